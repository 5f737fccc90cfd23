// Stand-in for the hermes assist library's share panel: shares the app through the system share sheet.
package com.nd.hy.android.hermes.assist.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ShareFragment extends DialogFragment {
    public static final String TAG = "ShareFragment";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final CharSequence app = getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager());
        return new AlertDialog.Builder(getActivity()).setMessage("把「" + app + "」推荐给好友")
                .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                                .putExtra(Intent.EXTRA_TEXT, "我在用「" + app + "」备考，一起来吧！");
                        startActivity(Intent.createChooser(send, "分享到"));
                    }
                }).setNegativeButton("取消", null).create();
    }
}
