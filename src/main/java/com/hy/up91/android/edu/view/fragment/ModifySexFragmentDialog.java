/*
 * Bottom-sheet dialog with three text options; tapping one closes it and passes that view's
 * displayed text to the host activity's OnSexModifyListener.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.hy.up91.android.edu.view.base.EduBaseFragmentDialog;
import com.up591.android.R;

/** Male, female or secret; the picked label goes to the host activity. */
public class ModifySexFragmentDialog extends EduBaseFragmentDialog implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_modify_sex;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Bottom_dialog);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        findView(R.id.tv_sex_male).setOnClickListener(this);
        findView(R.id.tv_sex_female).setOnClickListener(this);
        findView(R.id.tv_sex_secret).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The value sent is the option's visible label, so it is whatever text the layout shows,
        // not a fixed code.
        dismissAllowingStateLoss();
        ((OnSexModifyListener) getActivity()).onSexModified(((TextView) v).getText().toString());
    }

    /**
     * The host activity must implement this; onClick casts to it without a check.
     */
    public interface OnSexModifyListener {
        void onSexModified(String sex);
    }
}
