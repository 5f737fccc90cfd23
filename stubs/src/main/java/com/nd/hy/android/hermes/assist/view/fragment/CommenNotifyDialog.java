// Stand-in for the hermes assist library's notice dialog: icon, title, text and one closing button.
package com.nd.hy.android.hermes.assist.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

public class CommenNotifyDialog extends DialogFragment {

    public static CommenNotifyDialog newInstance(int icon, String title, String content, String button) {
        CommenNotifyDialog dialog = new CommenNotifyDialog();
        Bundle args = new Bundle();
        args.putInt("icon", icon);
        args.putString("title", title);
        args.putString("content", content);
        args.putString("button", button);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String button = args.getString("button");
        return new AlertDialog.Builder(getActivity()).setIcon(args.getInt("icon")).setTitle(args.getString("title"))
                .setMessage(args.getString("content"))
                .setPositiveButton(TextUtils.isEmpty(button) ? "确定" : button, null).create();
    }
}
