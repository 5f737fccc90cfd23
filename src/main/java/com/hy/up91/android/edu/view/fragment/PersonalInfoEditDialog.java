/*
 * Edits one profile field chosen by the editType argument, showing the title and current content
 * from the arguments. Confirm trims the input and checks it against that type's rule. It then
 * sends UpdatePersonalInfoAction on the io thread with every field copied from the passed
 * PersonalInfo except the edited one. On success it sets the new value on that PersonalInfo and
 * calls the matching host listener method; a failure only shows a toast.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hy.up91.android.edu.action.UpdatePersonalInfoAction;
import com.hy.up91.android.edu.view.base.EduBaseFragmentDialog;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.up591.android.R;
import com.up91.android.exercise.util.ValidateUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Edits one profile field; editType 4 nickname, 5 real name, 6 QQ, 7 email, 8 mobile. A valid (or
 * empty) value is sent in the handed profile; once stored, it is set there and goes to the host
 * activity.
 */
public class PersonalInfoEditDialog extends EduBaseFragmentDialog implements View.OnClickListener {

    private EditText input;
    /**
     * Must be 4 to 8; it picks the texts slot as editType - 4 and the listener method in the
     * switch.
     */
    private int editType;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_personal_info_edit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommonsDialog);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        editType = getArguments().getInt("editType");
        ((TextView) findView(R.id.tv_edit_title)).setText(getArguments().getString("title"));
        input = findView(R.id.et_edit_content);
        String content = getArguments().getString("content");
        // The "not filled" placeholder is not copied into the box, so the field starts empty.
        if (content != null && !content.equals(getString(R.string.not_filled))) {
            input.setText(content);
        }
        findView(R.id.tv_edit_cancel).setOnClickListener(this);
        findView(R.id.tv_edit_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_edit_cancel) {
            dismissAllowingStateLoss();
            return;
        }
        String value = input.getText().toString().trim();
        // Empty is always allowed, and types 4 and 5 accept anything. QQ needs 5 to 11 digits not
        // starting with 0, so "12345" passes and "01234" fails. Email uses Patterns, mobile uses
        // ValidateUtil.
        boolean valid = value.isEmpty()
                || editType == 6 && value.matches("[1-9][0-9]{4,10}")
                || editType == 7 && Patterns.EMAIL_ADDRESS.matcher(value).matches()
                || editType == 8 && ValidateUtil.isMobileNumber(value)
                || editType < 6;
        if (!valid) {
            showToast(getString(R.string.personal_info_wrong_value));
            return;
        }
        // The dialog closes before the request; the toasts and listener calls come later from the
        // Rx callbacks.
        dismissAllowingStateLoss();
        final OnInfoEditListener listener = (OnInfoEditListener) getActivity();
        final PersonalInfo info = (PersonalInfo) getArguments().getSerializable("personalInfo");
        // Order matches UpdatePersonalInfoAction's first five parameters.
        String[] texts = {info.getNickName(), info.getRealName(), info.getQq(), info.getEmail(), info.getMobile()};
        // editType 6 replaces texts[2], the QQ slot.
        texts[editType - 4] = value;
        // City, province, sex and exam type are resent unchanged.
        Observable.fromCallable(new UpdatePersonalInfoAction(texts[0], texts[1], texts[2], texts[3], texts[4],
                info.getCity(), info.getProvince(), info.getSex(), info.getExamType())::execute)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stored -> {
                    showToast(AppContextUtil.getString(R.string.modify_success));
                    switch (editType) {
                        case 4:
                            info.setNickName(value);
                            listener.onNickNameEdited(value);
                            break;
                        case 5:
                            info.setRealName(value);
                            listener.onRealNameEdited(value);
                            break;
                        case 6:
                            info.setQq(value);
                            listener.onQqEdited(value);
                            break;
                        case 7:
                            info.setEmail(value);
                            listener.onEmailEdited(value);
                            break;
                        // Covers editType 8, the mobile number.
                        default:
                            info.setMobile(value);
                            listener.onMobileEdited(value);
                            break;
                    }
                }, error -> showToast(AppContextUtil.getString(R.string.modify_fail)));
    }

    public interface OnInfoEditListener {
        void onNickNameEdited(String nickName);

        void onRealNameEdited(String realName);

        void onQqEdited(String qq);

        void onEmailEdited(String email);

        void onMobileEdited(String phoneNumber);
    }
}
