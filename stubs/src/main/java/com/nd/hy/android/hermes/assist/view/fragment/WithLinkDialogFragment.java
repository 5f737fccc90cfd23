// Stand-in for the hermes assist library's two-button dialog whose text carries a link.
package com.nd.hy.android.hermes.assist.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

public class WithLinkDialogFragment extends DialogFragment {

    public interface Callback {
        void onLeftBtnCallBack();

        void onRightBtnCallBack();

        void onContentClickCallBack();
    }

    private Callback callback;

    // linksInText: the links inside the text open by themselves; a tap on the text also reaches the callback
    public static WithLinkDialogFragment newInstance(String title, CharSequence content, boolean linksInText, String left, String right) {
        WithLinkDialogFragment dialog = new WithLinkDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putCharSequence("content", content);
        args.putBoolean("links", linksInText);
        args.putString("left", left);
        args.putString("right", right);
        dialog.setArguments(args);
        dialog.setCancelable(false);
        return dialog;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        TextView content = new TextView(getActivity());
        content.setPadding(48, 24, 48, 24);
        content.setText(args.getCharSequence("content"));
        if (args.getBoolean("links")) {
            content.setMovementMethod(LinkMovementMethod.getInstance());
        }
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onContentClickCallBack();
            }
        });
        DialogInterface.OnClickListener buttons = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    callback.onLeftBtnCallBack();
                } else {
                    callback.onRightBtnCallBack();
                }
            }
        };
        return new AlertDialog.Builder(getActivity()).setTitle(args.getString("title")).setView(content)
                .setNegativeButton(args.getString("left"), buttons).setPositiveButton(args.getString("right"), buttons).create();
    }
}
