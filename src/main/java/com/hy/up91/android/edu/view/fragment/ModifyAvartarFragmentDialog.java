/*
 * Offers camera capture or a gallery pick, hiding itself while the other app runs. It then writes
 * the picked image to a new file in the app cache dir and posts that file's Uri on EventBus as
 * "CHANGE_PHOTO". A Bitmap under the "data" extra is compressed to JPEG; otherwise the bytes
 * behind the returned content Uri are copied unchanged.
 */
package com.hy.up91.android.edu.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.hy.up91.android.edu.view.base.EduBaseFragmentDialog;
import com.nd.hy.android.commons.bus.EventBus;
import com.up591.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Camera or gallery; the picture is saved in the cache and its file Uri posted as "CHANGE_PHOTO". */
public class ModifyAvartarFragmentDialog extends EduBaseFragmentDialog implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_modify_avartar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Bottom_dialog);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        findView(R.id.tv_avartar_camera).setOnClickListener(this);
        findView(R.id.tv_avartar_gallery).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Any other clicked view, which here can only be the gallery option, gets the gallery
        // intent.
        if (v.getId() == R.id.tv_avartar_camera) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
        try {
            // Request code 1 is not checked again in onActivityResult.
            startActivityForResult(intent, 1);
            // Hidden rather than dismissed, so the fragment stays attached and receives
            // onActivityResult.
            getDialog().hide();
        } catch (RuntimeException e) {
            // For example, ActivityNotFoundException when no app handles the intent; the dialog
            // then just closes.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes on every result, including a cancelled pick.
        dismissAllowingStateLoss();
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // The millisecond timestamp gives each pick its own file name.
        File file = new File(getActivity().getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                Object picture = data.getExtras() == null ? null : data.getExtras().get("data");
                // Quality 90 on the 0–100 JPEG scale.
                if (picture instanceof Bitmap) {
                    ((Bitmap) picture).compress(Bitmap.CompressFormat.JPEG, 90, out);
                } else {
                    // Gallery picks are copied in 8 KB chunks, in whatever format the source
                    // holds.
                    InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                }
            } finally {
                out.close();
            }
            // Posted only after the output stream is closed, so receivers see the complete file.
            EventBus.post("CHANGE_PHOTO", Uri.fromFile(file));
        } catch (Exception e) {
            // Any failure in reading or writing, such as a missing data Uri, ends in this toast
            // and no event.
            showToast(getString(R.string.avartar_read_fail));
        }
    }
}
