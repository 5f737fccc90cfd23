/*
 * Drives the answer-sheet photograph screen: the constructor opens and configures the camera,
 * sizes the preview and starts loading the paper's questions. takePicture hands a JPEG to
 * onPictureTaken, which saves, rotates and shows it off the main thread, then sends its path to
 * recognizePictures, the same path uploadPictures uses. That method uploads the images, creates a
 * recognition session and polls it. mergeResult and validateAnswers then fold each result into
 * ocrResult and the shared counters reported to the view. reset clears that state, submitResult
 * passes it to the answer cart screen, and release frees the camera and stops the focus loop.
 */
package com.hy.up91.android.edu.photograph;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.gensee.utils.StringUtil;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.camera.CameraUtil;
import com.mars.smartbaseutils.utils.StringUtils;
import com.nd.android.lesson.model.OcrSession;
import com.nd.android.lesson.model.UserPaperAnswerPicVO;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.hermes.assist.AuthProvider;
import com.nd.hy.android.hermes.assist.model.OcrPicResult;
import com.nd.hy.android.hermes.assist.model.OcrQuestionResult;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.smartcan.content.base.authorize.IGetSession;
import com.nd.smartcan.content.base.bean.Dentry;
import com.nd.smartcan.content.obj.CSClient;
import com.nd.smartcan.datatransfer.DataTransfer;
import com.nd.smartcan.datatransfer.DataTransferConfiguration;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.question.QuestionRequestBody;
import com.up91.android.exercise.service.model.question.SimpleQuesitonsWapper;
import com.up91.android.exercise.service.model.question.SimpleQuestion;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.view.activity.PaperOnLineAnswerCartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @类 ClassName:PhotographPresenter
 */

public class PhotographPresenter implements Camera.PictureCallback, PhotographContract.Presenter {
    /**
     * Retries auto-focus every second on the main thread: it reposts itself before focusing, and
     * the focus callback removes the pending run on the first success. Exceptions are only
     * printed; because the next run was already posted, the loop continues until focus succeeds or
     * releaseCamera removes it.
     */
    Runnable autoFocusRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                getHandler().postDelayed(this, 1000);
                camera.autoFocus(null);
                camera.autoFocus((success, camera) -> {
                    if (success) {
                        getHandler().removeCallbacks(autoFocusRunnable);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    private PhotographContract.View view;
    private Camera camera;
    private File photoFile;
    private final String tag = "PhotographPresenter";

    //屏幕大小
    private Point screenSize;

    //预览界面大小
    private Point previewSize;

    //照片大小
    private Point pictureSize;

    /**
     * Supplies the course id, question ids, paper id, version and expected sheet count used by
     * loading, recognition and submission.
     */
    private Paper paper;
    /**
     * Set only when loadQuestions succeeds; while null, validateAnswers counts nothing and returns
     * zero.
     */
    private List<SimpleQuestion> questions;
    /**
     * Result merged across sheets: null after reset, set by the first result, then replaced or
     * merged, and handed to the answer cart on submit.
     */
    private OcrPicResult ocrResult;

    //已经识别的答题卡数量
    private int sheetCount;
    // 试题的题量
    private int totalCount;
    //已答数量
    private int answerCount;
    //空选数量
    private int blankCount;
    //无效答案数量
    private int invalidCount;
    /**
     * Created lazily so the focus loop is posted and removed through the same main-looper handler.
     */
    private Handler mainHandler;

    /**
     * Order matters: setPresenter runs first, and openCamera fills screenSize before
     * setupPreviewLayout reads it. Questions load asynchronously, so they may arrive after the
     * first photo.
     */
    public PhotographPresenter(PhotographContract.View view, Paper paper) {
        this.paper = paper;
        this.view = view;
        this.view.setPresenter(this);
        openCamera();
        setupPreviewLayout();
        loadQuestions();
    }

    private void setupPreviewLayout() {
        // Without a camera there is no screenSize; the view is told that no camera is there.
        if (screenSize == null) {
            view.setupPreview(null, null);
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenSize.x,
                screenSize.y);
        layoutParams.gravity = Gravity.CENTER;
        view.setupPreview(layoutParams, camera);
    }

    /**
     * CameraUtil.open may return null; configuration is then skipped and screenSize stays null.
     */
    private void openCamera() {
        camera = CameraUtil.open();
        // 配置相机
        if (camera != null) {
            configureCamera(camera, camera.getParameters());
        }
    }

    /**
     * Picks the preview size that best fits the screen, then the picture size that best fits that
     * preview, and requests rotated JPEG output. All parameters go through one setParameters call
     * at the end. The focus loop is only posted here, so it runs later on the main thread.
     */
    private void configureCamera(Camera camera, Camera.Parameters parameters) {
        WindowManager wm = (WindowManager) AppContextUtil.getContext().getSystemService
                (Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        this.screenSize = screenSize;
        Log.d(tag, "screenSize:" + this.screenSize.y + "X" + this.screenSize.x);
        //获取预览界面大小
        previewSize = CameraUtil.getBestPreviewSize(parameters, screenSize);
        parameters.setPreviewSize(previewSize.x, previewSize.y);
        Log.d(tag, "PreviewSize:" + this.previewSize.y + "X" + this.previewSize.x);
        // 1.2. 确定最佳的PictureSize
        pictureSize = CameraUtil.getBestPictureSize(parameters, previewSize);
        Log.d(tag, "pictureSize:" + this.pictureSize.y + "X" + this.pictureSize.x);
        parameters.setPictureSize(pictureSize.x, pictureSize.y);
        // 2. 确定最佳的用于显示图片
        parameters.setRotation(90);
        // For example, a 1080x1920 screen with a 1920x1080 preview does not match, so previewSize
        // becomes 1080x1920. setPreviewSize has already run, so only the stored Point changes.
        boolean isScreenLandscape = screenSize.x < screenSize.y;
        boolean isPreviewLandscape = previewSize.x < previewSize.y;
        if (isScreenLandscape != isPreviewLandscape) {
            // PreviewSize的长、宽置反
            previewSize = new Point(previewSize.y, previewSize.x);
        }
        // 2.1. Picture图片格式
        parameters.setPictureFormat(ImageFormat.JPEG);
        //  2.2. 相机显示的特性
        CameraUtil.setCameraFeatures(parameters, true, false, true);

        //设置预览聚焦
        CameraUtil.setFocusMode(parameters, Camera.Parameters.FOCUS_MODE_AUTO);
        getHandler().post(autoFocusRunnable);
        CameraUtil.setDefaultParams(parameters);
        camera.setParameters(parameters);
        camera.setDisplayOrientation(90);
    }

    private Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * The focus loop is removed first so no queued run uses the camera after release. Nulling the
     * field makes later calls skip the camera steps.
     */
    private void releaseCamera() {
        getHandler().removeCallbacks(autoFocusRunnable);
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Loading shown here is hidden by onPictureTaken only if decoding fails; on success the
     * recognition result hides it.
     */
    @Override
    public void takePicture() {
        view.showLoading();
        //拍照
        camera.takePicture(null, null, this);
    }

    /**
     * Pictures obtained elsewhere take the same upload and recognition path as a taken photo.
     */
    @Override
    public void uploadPictures(String[] results) {
        recognizePictures(results);
    }

    /**
     * May return null, in which case recognizePictures uses the path as given.
     */
    private File createFile(String path) {
        return CameraUtil.getFile(path);
    }

    /**
     * Receives the JPEG bytes and moves writing and decoding to a background task; the result
     * comes back through onSuccess.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {

        new SafeAsyncTask<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return decodePhoto();
            }

            @Override
            protected void onSuccess(Bitmap bitmap) throws Exception {
                handlePhoto(bitmap);
            }

            // Writes the raw JPEG to a new media file, then decodes the bytes. A bitmap that is
            // wider than tall or square, e.g. 4000x3000, is rotated 90 degrees to 3000x4000. An
            // IOException is printed and yields a null bitmap.
            public Bitmap decodePhoto() throws Exception {
                Bitmap resizeBitmap = null;
                try {// 创建位图文件
                    PhotographPresenter.this.photoFile = CameraUtil.createMediaFile();
                    try (FileOutputStream fos = new FileOutputStream(photoFile)) {
                        fos.write(data);
                    }
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    resizeBitmap = bitmap;
                    if (bitmap.getWidth() >= bitmap.getHeight()) {
                        //竖屏拍照需要手动旋转90度
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90);
                        resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
                                .getHeight(), matrix, true);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    resizeBitmap = null;
                }
                return resizeBitmap;
            }

            // Shows the bitmap if there is one, asks the media scanner to index the saved file,
            // then sends its path to recognition. photoFile is an outer field, so the next capture
            // replaces it.
            protected void handlePhoto(Bitmap bitmap) throws Exception {
                super.onSuccess(bitmap);
                if (bitmap != null) {
                    Log.d(tag, "BitmapSize:" + bitmap.getHeight() + "X" + bitmap.getWidth());
                    view.showPhoto(bitmap);
                }

                if (PhotographPresenter.this.photoFile != null) {
                    //通知系统刷新媒体源
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(PhotographPresenter.this.photoFile));
                    AppContextUtil.getContext().sendBroadcast(intent);
                    //开始识别
                    recognizePictures(new String[]{PhotographPresenter.this.photoFile.getPath()});
                }
            }

            // Hides the loading that takePicture showed.
            @Override
            protected void onException(Exception ex) throws RuntimeException {
                super.onException(ex);
                view.hideLoading();
            }
        }.execute();
    }

    /**
     * Requests the questions for the paper's question ids on the io scheduler and stores them on
     * the main thread. throwRuntimeExceptionIfError turns an error result into an exception, which
     * goes to onLoadQuestionsError.
     */
    private void loadQuestions() {
        AppClient.INSTANCE.getApi().getSimpleQuestions(paper.getCourseId(), new QuestionRequestBody(paper
                .getQuestionIds()), true)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(loadQuestionsResult -> {
                    loadQuestionsResult.throwRuntimeExceptionIfError();
                    questions = loadQuestionsResult.getData();
                    view.setQuestions(questions);
                }, this::onLoadQuestionsError);
    }

    /**
     * Only logs, so questions stays null and the next recognition requests them again.
     */
    final void onLoadQuestionsError(Throwable throwable) {
        Log.d(tag, String.valueOf(throwable.getMessage()));
    }

    /**
     * Uploads each image, asks the server to recognize them and merges the result into the running
     * counts. DataTransfer is initialized once before any upload. The blocking work runs on the io
     * scheduler; success and failure are handled on the main thread.
     */
    private void recognizePictures(final String[] recognizePath) {
        view.showLoading();

        if (!DataTransfer.getInstance().isInited()) {
            DataTransferConfiguration config = new DataTransferConfiguration.Builder(AppContextUtil
                    .getContext()).handler(new Handler()).build();
            DataTransfer.getInstance().init(config);
        }

        //试题尚未加载时重新加载
        if (questions == null) {
            // This reload is asynchronous, so the current recognition may still validate without
            // questions.
            loadQuestions();
        }

        // defer postpones the uploads and polling until subscription, which subscribeOn places on
        // an io thread.
        Observable.defer(() -> {
            String bucketName;
            if (AppConfig.isPreproduction) {
                bucketName = "preproduction_content_logupload";
            } else {
                bucketName = "uploadlog";
            }
            try{
                // All uploads in this call share one provider, so the session is fetched once and
                // reused.
                SessionProvider sessionProvider = new SessionProvider();
                List<Dentry> entries = new ArrayList<Dentry>();
                for (String path : recognizePath) {
                    File file = createFile(path);
                    if (file != null) {
                        Log.d(tag, file.getAbsolutePath());
                        path = file.getAbsolutePath();
                    }
                    // The file name is the last path segment, e.g. /sdcard/a/b.jpg gives b.jpg.
                    // The remote path puts that name under the bucket, a fixed folder and the
                    // current user id.
                    String[] pathSegments = path.split("/");
                    String fileName = pathSegments[pathSegments.length - 1];
                    Dentry dentry = CSClient.uploadSync(bucketName, path, "/" + bucketName + "/" +
                            "useranswersheets" +
                            "/" + AuthProvider.getInstance().getUserId() + "/" + fileName, "bk", 1, null, sessionProvider);
                    entries.add(dentry);
                }

                List<String> paths = new ArrayList<String>();
                // Each uploaded entry's path is appended to a static-content prefix chosen by
                // environment, giving the URLs sent for recognition.
                String header = AppConfig.isPreproduction ? "http://beta.cs.example/v0.1/static" : "http://cs.example/v0.1/static";
                for (Dentry dentry : entries) {
                    String url = header + dentry.getPath();
                    Log.d(tag, url);
                    paths.add(url);
                }

                UserPaperAnswerPicVO paperAnswerPicVO = new UserPaperAnswerPicVO();
                paperAnswerPicVO.setAnswerPicUrls(paths);
                paperAnswerPicVO.setPaperId(paper.getPaperId());
                paperAnswerPicVO.setVersion(paper.getVersion());

                // Created synchronously; its session id is the key for every poll below.
                OcrSession ocrSession = com.nd.android.lesson.service.api.AppClient.INSTANCE.getApi()
                        .createOcrSession(paperAnswerPicVO);


                // 最多查询10次识别结果
                int i = 0;
                OcrPicResult ocrPicResult;
                // Polls at most ten times and sleeps 600 ms before each poll except the first,
                // adding at most 5.4 s of waiting. Polling stops early once the result is null or
                // its status is no longer 0.
                do {
                    if (i != 0) {
                        SystemClock.sleep(600);
                    }
                    ocrPicResult = com.nd.android.lesson.service.api.AppClient.INSTANCE.getApi()
                            .getOcrResult(ocrSession.getSessionId());
                } while (++i < 10 && ocrPicResult != null && ocrPicResult.getStatus() == 0);

                // A null result or status 2 is a failure, and a status still 0 means all ten polls
                // ran out. Any other status is returned as a result.
                if (ocrPicResult == null || ocrPicResult.getStatus() == 2) {
                    throw new RuntimeException("识别失败，请重新拍照");
                }
                if (ocrPicResult.getStatus() == 0) {
                    throw new RuntimeException("识别超时");
                }

                return Observable.just(ocrPicResult);
            }catch(Exception e){
                throw new RuntimeException(e.getMessage());
            }
        })
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe((OcrPicResult result) -> {
                    // The first result becomes ocrResult. If isSameCart matches a later result,
                    // that result replaces ocrResult and the counts are reset to it. Otherwise it
                    // is merged into ocrResult and its counts are added as a new sheet.
                    view.hideLoading();
                    if (ocrResult == null) {
                        ocrResult = result;
                    } else {
                        if (ocrResult.isSameCart(result)) {
                            ocrResult = result;
                            mergeResult(result, true);
                            return;
                        } else {
                            ocrResult.mergeResult(result);
                        }
                    }
                    mergeResult(result, false);
                }, (Throwable throwable) -> {
                    // Closes open dialogs and loading, shows the message, then offers a retry.
                    view.dismissDialogs();
                    view.hideLoading();
                    view.showError(throwable.getMessage());
                    view.showRetryDialog();
                });

    }

    /**
     * 合并识别结果
     *
     * @param result    识别结果
     * @param cleanData 是否清除老的数据
     */
    private void mergeResult(OcrPicResult result, boolean cleanData) {
        // A question with one answer counts once, as blank if that answer is the empty string.
        // With several answers, each non-null entry counts: answers {"A", "", null} add 2 to the
        // total and 1 to blanks.
        Map<Integer, OcrQuestionResult> map = result.genOcrQuestionResultMap();
        int answerTotal = 0;
        int blankedCount = 0;

        for (Integer qid : map.keySet()) {
            OcrQuestionResult questionResult = map.get(qid);
            String[] answers = questionResult.getAnswer();
            // 只有1个答案时按单题计数
            if (answers.length == 1) {
                answerTotal++;
                if ("".equals(answers[0])) {
                    blankedCount++;
                }
                continue;
            }
            for (String answer : answers) {
                if (answer != null) {
                    if ("".equals(answer)) {
                        blankedCount++;
                    }
                    answerTotal++;
                }
            }
        }
        //校验答案是否有效
        if (cleanData) {
            this.totalCount = 0;
        }
        // Runs after counting, so answers it clears are not counted as blanks. It rewrites the
        // answer arrays held in the map.
        int invalid = validateAnswers(map);

        // Replacing keeps sheetCount, so re-shooting a sheet does not advance it. A new sheet
        // increments it and adds its counts.
        if (cleanData) {
            this.answerCount = answerTotal;
            this.blankCount = blankedCount;
            this.invalidCount = invalid;
        } else {
            this.sheetCount++;
            this.answerCount += answerTotal;
            this.blankCount += blankedCount;
            this.invalidCount += invalid;
        }
        // isDone is true only when the sheet count equals the paper's answer sheet count exactly.
        view.updateAnswerStats(sheetCount == paper.getAnswerSheetCn(),
                answerCount, blankCount, invalidCount);
    }

    /**
     * 验证答案的有效性
     *
     * @param map
     */
    private int validateAnswers(Map<Integer, OcrQuestionResult> map) {
        // Returns the number of invalid answers and adds the number of checked questions to
        // totalCount. Invalid answers become empty strings, and valid answers longer than one
        // character are filtered by their sub-question. With no questions loaded, it returns 0 and
        // leaves totalCount unchanged.
        int invalidCnt = 0;
        int questionCount = 0;
        if (questions == null || questions.isEmpty()) {
            return invalidCnt;
        } else {
            for (SimpleQuestion question : questions) {
                int type = question.getBaseQuestionType();
                // 类型为25和20的试题不校验
                if (type == 25 || type == 20) {
                    continue;
                }
                List<SubQuestion> subQuestions = question.getSubQuestions();
                if (subQuestions == null || subQuestions.isEmpty()) {
                    continue;
                }
                //找到试题对应的识别结果
                OcrQuestionResult result = map.get(question.getQuestionId());
                if (result == null) {
                    continue;
                }
                String[] answers = result.getAnswer();
                //如果是合并试题
                if (type == 50) {
                    //合并试题的小问数量必须和识别答案的数量相符合
                    if (subQuestions.size() != answers.length) {
                        // A mismatch skips the whole question, so none of its sub-questions add to
                        // questionCount.
                        continue;
                    }
                    for (SubQuestion subQuestion : subQuestions) {
                        int subType = subQuestion.getType();
                        // 类型为25或20的小问不计入总题量
                        if (subType == 25 || subType == 20) {
                            continue;
                        }
                        questionCount++;

                        if (answers == null || answers.length == 0) {
                            continue;
                        }
                        // indexOf aligns the answer with the sub-question's position, and the size
                        // check above keeps that index in range.
                        int index = subQuestions.indexOf(subQuestion);
                        String answer = answers[index];

                        if (StringUtils.isEmpty(answer)) {
                            continue;
                        }
                        if (!subQuestion.isValidAnswer(answer)) {
                            invalidCnt++;
                            answers[index] = "";
                        } else if (answer.length() > 1) {
                            answers[index] = subQuestion.filterInalidAnswer(answer);
                        }
                    }
                } else {
                    // Every other type counts as one question and checks only the first answer
                    // against the first sub-question.
                    questionCount++;
                    if (answers == null || answers.length == 0) {
                        continue;
                    }
                    SubQuestion subQuestion = subQuestions.get(0);
                    String answer = answers[0];

                    if (StringUtils.isEmpty(answer)) {
                        continue;
                    }
                    if (!subQuestion.isValidAnswer(answer)) {
                        invalidCnt++;
                        answers[0] = "";
                    } else if (answer.length() > 1) {
                        answers[0] = subQuestion.filterInalidAnswer(answer);
                    }
                }
            }

            totalCount += questionCount;
            return invalidCnt;
        }
    }

    /**
     * Frees only the camera and the focus loop; recognition state stays until reset.
     */
    public void release() {
        releaseCamera();
    }

    /**
     * Clears the counters and the merged result so the next result counts as a first sheet.
     * Questions and camera are kept.
     */
    @Override
    public void reset() {
        this.sheetCount = 0;
        this.invalidCount = 0;
        this.blankCount = 0;
        this.answerCount = 0;
        this.totalCount = 0;
        this.ocrResult = null;
    }

    /**
     * Opens the answer cart with the merged result, the questions and the counts, then finishes
     * the calling activity.
     */
    @Override
    public void submitResult(Activity context) {
        PaperOnLineAnswerCartActivity.start(context, paper, paper.getCourseId(), ocrResult, new SimpleQuesitonsWapper(questions,
                totalCount, answerCount, blankCount, invalidCount));
        context.finish();
    }


    /**
     * Fetches the session from the API on first use and then reuses it. The stored string must
     * parse as a UUID.
     */
    public class SessionProvider implements IGetSession {
        private String sessionId;

        @Override
        public UUID getSession() {
            if (StringUtil.isEmpty(this.sessionId)) {
                this.sessionId = com.nd.android.lesson.service.api.AppClient.INSTANCE.getApi()
                        .getCsSession().getSession();
            }
            return UUID.fromString(this.sessionId);
        }
    }
}
