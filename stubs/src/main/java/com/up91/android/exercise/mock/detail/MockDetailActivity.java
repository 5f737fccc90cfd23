// Stand-in for the exercise SDK's mock exam detail screen: shows the mock it was opened for.
package com.up91.android.exercise.mock.detail;

import android.content.Context;
import android.content.Intent;

import com.nd.android.lesson.view.StandInScreenActivity;

public class MockDetailActivity extends StandInScreenActivity {

    public static final String EXTRA_MOCK_ID = "mock_id";

    public static void start(Context context, int mockId) {
        Intent intent = new Intent(context, MockDetailActivity.class);
        intent.putExtra(EXTRA_MOCK_ID, mockId);
        open(context, intent);
    }
}
