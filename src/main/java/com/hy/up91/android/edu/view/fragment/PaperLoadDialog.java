/*
 * Streams a paper's download URL on the io scheduler into a ".tmp" file beside the paper's target
 * file, and shows percent progress on the main thread. The temp file is then renamed into place.
 * On completion the paper's state is refreshed, it is recorded for the offline list,
 * "paper_list_notifychange" is posted, the paper is opened and the dialog closes. A failure leaves
 * the dialog open showing the fail text. Destroying the view unsubscribes, which stops the copy
 * and discards the temp file.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hy.up91.android.edu.view.base.EduBaseFragmentDialog;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.model.PaperModel;
import com.nd.hy.android.hermes.assist.paper.PaperDownloadHelper;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.up591.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Downloads a paper's file with progress; when done it posts "paper_list_notifychange", records
 * the paper for the offline list and opens it.
 */
public class PaperLoadDialog extends EduBaseFragmentDialog {

    /**
     * Set only by newInstance and not kept in the arguments, so a dialog recreated by the system
     * has no model.
     */
    private PaperModel model;
    private Subscription subscription;

    public static PaperLoadDialog newInstance(PaperModel model) {
        PaperLoadDialog dialog = new PaperLoadDialog();
        dialog.model = model;
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_paper_load;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommonsDialog);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (model == null) {
            // Without a model there is nothing to download, so the dialog closes at once.
            dismissAllowingStateLoss();
            return;
        }
        ((TextView) findView(R.id.tv_paper_load_title)).setText(model.getTitle());
        final ProgressBar progressBar = findView(R.id.pb_paper_load);
        final TextView progressText = findView(R.id.tv_paper_load_progress);
        final File target = PaperDownloadHelper.getPaperFile(getActivity(), model);
        // Kept so onDestroyView can cancel the download.
        subscription = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    download(model.getDownloadUrl(), target, subscriber);
                    // Reached only after the rename succeeded, because download throws in every
                    // other case.
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
            @Override
            public void onNext(Integer percent) {
                progressBar.setProgress(percent);
            }

            @Override
            public void onCompleted() {
                // The state is refreshed before the paper is recorded and announced, so what
                // follows sees the finished file.
                PaperDownloadHelper.refreshDownloadState(model);
                OfflinePaperFragment.recordDownloadedPaper(model);
                EventBus.post("paper_list_notifychange", model);
                PaperDownloadHelper.openPaper(getActivity(), model);
                dismissAllowingStateLoss();
            }

            @Override
            public void onError(Throwable e) {
                // The dialog stays open with this text; the user has to close it.
                progressText.setText(R.string.paper_load_fail);
            }
        });
    }

    /**
     * Runs on the io thread; subscriber gets each percent and is polled to detect cancellation.
     */
    private static void download(String url, File target, Subscriber<? super Integer> subscriber) throws IOException {
        // Creates the target's folders if needed; the result is not checked.
        target.getParentFile().mkdirs();
        // A blocking call, fine here because the io scheduler runs it.
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        // Any non-2xx status becomes an IOException, which reaches onError.
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        // Writing to ".tmp" keeps a partial file off the target path; OfflineCourseFragment skips
        // such names.
        File temp = new File(target.getPath() + ".tmp");
        // -1 when the server sends no length.
        long total = response.body().contentLength();
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(temp);
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            // The loop ends early once the subscriber is unsubscribed.
            for (int n; (n = in.read(buffer)) != -1 && !subscriber.isUnsubscribed(); ) {
                out.write(buffer, 0, n);
                done += n;
                // 4096 of 16384 bytes gives 25; multiplying in long before dividing keeps large
                // sizes exact. An unknown length reports 0 throughout.
                subscriber.onNext(total > 0 ? (int) (done * 100 / total) : 0);
            }
        } finally {
            out.close();
            in.close();
        }
        // A cancelled copy or a failed rename deletes the temp file and fails, so the target never
        // holds partial data.
        if (subscriber.isUnsubscribed() || !temp.renameTo(target)) {
            temp.delete();
            throw new IOException("not saved");
        }
    }

    @Override
    public void onDestroyView() {
        // Null when initViews dismissed early for a missing model.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }
}
