/*
 * Base for login screens hosted in AucLoginActivity. It forwards loading and login calls to that
 * activity and owns a picture-code dialog that subclasses show, refresh and submit. afterCreate
 * builds that dialog, so showVerifyCode, hideVerifyDialog and setCodeEnabled rely on it having
 * run. Subclasses implement onSubmit to send the typed code and onRefreshCode to fetch a new
 * picture. showVerifyCode with a non-empty code opens the dialog, and with an empty code closes
 * it. checkInput validates account, password and code fields before a request and shows a message
 * on failure.
 */
package com.hy.up91.android.edu.view.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hy.up91.android.edu.service.model.LoginSolutionType;
import com.hy.up91.android.edu.view.user.AucLoginActivity;
import com.nd.hy.android.commons.util.code.BitmapCodec;
import com.nd.hy.android.hermes.assist.view.base.RxBaseFragment;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.up591.android.R;

public abstract class BaseLoginFragment extends RxBaseFragment {

    private TextView cancelButton;
    /**
     * Drops a single typed space: when the inserted text equals " " it returns an empty string,
     * and otherwise returns null to keep the input as typed. A pasted "a b" is not equal to " ",
     * so it passes through unchanged.
     */
    private InputFilter spaceFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.equals(" ")) { // 输入的内容为空格
                return "";
            }
            return null;
        }
    };
    private TextView submitButton;
    private Dialog verifyDialog;
    private View dialogView;
    private ImageView codeImage;
    protected EditText codeInput;

    private AucLoginActivity getLoginActivity() {
        // Casts the host, so a host that is not an AucLoginActivity throws ClassCastException on
        // first use; the cast returns null when the fragment is detached.
        return (AucLoginActivity) getActivity();
    }

    protected void showLoading() {
        AucLoginActivity loginActivity = getLoginActivity();
        if (loginActivity != null) {
            loginActivity.showLoading();
        }
    }

    protected void hideLoading() {
        AucLoginActivity activity = getLoginActivity();
        if (activity != null) {
            activity.hideLoading();
        }
    }

    protected boolean isActivityUnavailable() {
        // True when detached or finishing; loginBySolution checks this before it touches the
        // activity.
        return getActivity() == null || getActivity().isFinishing();
    }

    protected void loginBySolution(LoginSolutionType type) {
        if (isActivityUnavailable()) {
            return;
        }
        getLoginActivity().loginWithSolution(type);
    }

    protected void refreshLoginState() {
        // Has no availability check, unlike loginBySolution, so it needs an attached
        // AucLoginActivity.
        getLoginActivity().logoutAll();
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        createVerifyDialog();
    }

    private void createVerifyDialog() {
        // Builds the dialog from the activity, so afterCreate must run while the fragment is
        // attached.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);

        dialogView = inflater.inflate(R.layout.verify_code_dlg, null);
        verifyDialog = new Dialog(getActivity(), R.style.banktype_dlg);
        verifyDialog.setContentView(dialogView);
        codeInput = dialogView.findViewById(R.id.register_input_verify_code);
        // Replaces any filters declared in the layout with only the space filter.
        codeInput.setFilters(new InputFilter[]{spaceFilter});
        codeImage = dialogView.findViewById(R.id.iv_verify_code);
        submitButton = dialogView.findViewById(R.id.btn_submit);
        cancelButton = dialogView.findViewById(R.id.btn_cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideVerifyDialog();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onSubmit runs before hideVerifyDialog clears codeInput, so a subclass can still
                // read the typed code; swapping these two calls would hand it an empty field.
                onSubmit();
                hideVerifyDialog();
            }
        });
        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshCode();
            }
        });
    }


    protected abstract void onSubmit();

    protected abstract void onRefreshCode();

    protected void hideVerifyDialog() {
        verifyDialog.dismiss();
        codeInput.setText("");
    }

    protected void showVerifyCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            setCodeEnabled(true);
            // Chooses a loader by content. A string containing "https" is loaded as an image
            // address by Glide with disk and memory caching off, so every refresh fetches a fresh
            // picture. Any other string is decoded as bitmap data by BitmapCodec.
            if (code.contains("https")) {
                Glide.with(AppContextUtil.getContext()).load(code).placeholder(R.drawable.ic_pic_none_light)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(codeImage);
            } else {
                Bitmap bitmap = BitmapCodec.decode(code);
                codeImage.setImageBitmap(bitmap);
            }
            codeInput.setText("");
            // Clears any earlier typed code before showing; if the dialog is already up, only the
            // picture and field change.
            verifyDialog.show();

        } else {
            codeInput.setText("");
            if (verifyDialog.isShowing()) {
                verifyDialog.dismiss();
            }
        }
    }

    protected void setCodeEnabled(boolean enable) {
        codeImage.setEnabled(enable);
    }

    /**
     * 验证输入合法性 type: 1 账号, 2 密码, 4 图片验证码；其他类型视为不合法
     */
    protected boolean checkInput(EditText et, int type) {
        // Trimmed first, so "  ab " counts as length 2.
        String currentString = et.getText().toString().trim();
        int currentStringLength = currentString.length();
        // Type 1 accepts 4 to 50 characters; for example, "abc" has length 3 and gets the
        // wrong-length message, while an empty field gets the please-enter message. Type 2 accepts
        // any non-empty text up to 50 characters. Type 4 only requires non-empty input.
        switch (type) {
            case 1: {//登录账号
                if (currentStringLength > 0) {
                    if (currentStringLength < 4 || currentStringLength > 50) {
                        showMessage(getString(R.string.wrong_account_length));
                        return false;
                    }
                } else {
                    showMessage(getString(R.string.please_enter_account));
                    return false;
                }
                break;
            }
            case 2: {//登录密码
                if (currentStringLength > 0) {
                    if (currentStringLength < 1 || currentStringLength > 50) {
                        showMessage(getString(R.string.wrong_password_length));
                        return false;
                    }
                } else {
                    showMessage(getString(R.string.please_enter_password));
                    return false;
                }
                break;
            }

            case 4: {//图形验证码
                if (currentStringLength == 0) {
                    showMessage(getString(R.string.please_enter_verify_code));
                    return false;
                }
                break;
            }
            default:
                // Any other type returns false and shows no message.
                return false;
        }
        return true;
    }
}
