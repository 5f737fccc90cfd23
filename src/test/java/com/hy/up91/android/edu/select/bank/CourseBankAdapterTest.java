/*
 * Binds five Course rows through CourseBankAdapter and checks, for each row, the tv_open_status
 * label's text, visibility and color and the v_background highlight against the expected values.
 */
package com.hy.up91.android.edu.select.bank;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.service.AppUserState;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Course;
import com.nd.hy.android.hermes.assist.view.adapter.BaseViewHolder;
import com.nd.hy.android.hermes.assist.view.theme.ThemeUtils;
import com.up591.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseBankAdapterTest {

    @Test
    public void statusLabelFollowsPriceStatusAndBankType() {
        // Each index across these parallel arrays is one course. For example, index 1 (price
        // 29.50, status 3) should read "¥29.5/月" with the trailing zero dropped. Index 4 (price 0,
        // status 1) should have its label gone.
        double[] prices = {30, 29.50, 30, 45, 0};
        int[] status = {2, 3, 1, 2, 1};
        int[] bankTypes = {0, 0, 0, 1, 0};
        String[] labels = {"¥30/月", "¥29.5/月", "已开通", "专属题库", null};
        List<Course> courses = new ArrayList<>();
        for (int i = 0; i < prices.length; i++) {
            Course c = new Course();
            c.setCourseId(100 + i);
            c.setDisPrice(prices[i]);
            c.setStatu(status[i]);
            c.setBankType(bankTypes[i]);
            c.setPriceUnit("月");
            courses.add(c);
        }
        // Saving index 2 as the current user's study record is what makes only that row show
        // v_background.
        UserStudyRecord.saveCourse(AppUserState.currentUserId(), courses.get(2));
        Context context = RuntimeEnvironment.getApplication();
        CourseBankAdapter adapter = new CourseBankAdapter(context, courses);
        for (int i = 0; i < prices.length; i++) {
            // A fresh holder for each position, parented to a throwaway FrameLayout, so no row's
            // state carries into the next.
            BaseViewHolder<Course> holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
            adapter.onBindViewHolder(holder, i);
            TextView label = holder.itemView.findViewById(R.id.tv_open_status);
            assertEquals(labels[i] == null ? View.GONE : View.VISIBLE, label.getVisibility());
            if (labels[i] != null) {
                assertEquals(labels[i], label.getText().toString());
                // Status 1 uses the dark-blue theme color; every other status uses the orange
                // price color.
                assertEquals(ThemeUtils.getAttrColor(status[i] == 1 ? R.attr.color_primary_color_dark_blue
                        : R.attr.price_orange), label.getCurrentTextColor());
            }
            assertEquals(i == 2 ? View.VISIBLE : View.GONE,
                    holder.itemView.findViewById(R.id.v_background).getVisibility());
        }
    }
}
