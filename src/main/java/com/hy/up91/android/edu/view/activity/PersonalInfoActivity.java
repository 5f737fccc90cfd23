/*
 * Shows the signed-in user's profile rows, lets each row be edited, and handles avatar upload and
 * logout. On create the profile is fetched from the server, and showPersonalInfo fills both the
 * rows and the personalInfo field. Sex and area changes are staged in pendingSex or
 * pendingExamType and posted by submitPersonalInfo. Text edits change only their row. Leaving
 * through back copies every row into personalInfo with saveFormToPersonalInfo and caches it, so
 * the rows decide what is stored. Profile loads and avatar uploads both use the progress bar, and
 * while it is visible onClick ignores everything but back.
 */
package com.hy.up91.android.edu.view.activity;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hy.up91.android.edu.action.GetPersonalInfoAction;
import com.hy.up91.android.edu.action.UpdatePersonalInfoAction;
import com.hy.up91.android.edu.action.UploadAvatarAction;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.common.SetupHelper;
import com.hy.up91.android.edu.dimension.DimensionActivity;
import com.hy.up91.android.edu.select.SimpleSpecialManager;
import com.hy.up91.android.edu.service.RecentLiveCourseRemindService;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.view.fragment.ModifyAreaFragmentDialog;
import com.hy.up91.android.edu.view.fragment.ModifyAvartarFragmentDialog;
import com.hy.up91.android.edu.view.fragment.ModifySexFragmentDialog;
import com.hy.up91.android.edu.view.fragment.NotifyDialogFragment;
import com.hy.up91.android.edu.view.fragment.PersonalInfoEditDialog;
import com.hy.up91.android.edu.view.locate.ChooseLocationActivity;
import com.nd.android.lesson.course.area.AreaCache;
import com.nd.android.lesson.course.cache.PersonalInfoCache;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.client.LessonApiClient;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.hermes.assist.AssistConfig;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.data.Dimension;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.CounselChatUtils;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.assist.util.StackManagerUtil;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.hy.android.hermes.assist.view.base.SingleActivity;
import com.nd.hy.android.hermes.assist.view.support.CacheUtils;
import com.nd.hy.android.hermes.assist.view.support.ThemeUtils;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.hermes.frame.loader.BasicListLoader;
import com.nd.hy.android.hermes.frame.loader.IUpdateListener;
import com.nd.hy.android.hermes.frame.loader.query.Selections;
import com.nd.smartcan.accountclient.UCManager;
import com.up591.android.R;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Screen that shows and edits the user's profile. Sex, area and (by the edit dialog) the text
 * fields are submitted to the server right away; the displayed rows go to the local cache when
 * leaving.
 * Logout is also handled here.
 */
public class PersonalInfoActivity extends SingleActivity implements View.OnClickListener,
        ModifyAreaFragmentDialog.OnAreaModifyListener, ModifySexFragmentDialog.OnSexModifyListener,
        NotifyDialogFragment.OnConfirmListener, PersonalInfoEditDialog.OnInfoEditListener {

    ImageButton backButton;
    TextView headerTitle;
    RelativeLayout avatarLayout;
    ImageView avatarImage;
    TextView userNameText;
    TextView nickNameText;
    TextView realNameText;
    TextView userIdText;
    TextView sexText;
    TextView areaText;
    TextView qqText;
    TextView emailText;
    TextView mobilePhoneText;
    TextView nickNameTagText;
    TextView realNameTagText;
    TextView qqTagText;
    TextView emailTagText;
    TextView mobilePhoneTagText;
    RelativeLayout loginNameLayout;
    RelativeLayout nickNameLayout;
    RelativeLayout realNameLayout;
    RelativeLayout qqLayout;
    RelativeLayout emailLayout;
    RelativeLayout mobilePhoneLayout;
    RelativeLayout sexLayout;
    RelativeLayout areaLayout;
    /**
     * Its visibility is also the busy flag that onClick checks.
     */
    ProgressBarCircularIndeterminate progressBar;
    LinearLayout logoutLayout;
    TextView editPasswordText;
    TextView editDimensionText;

    private PersonalInfo personalInfo;
    /**
     * Sex label chosen in the dialog. submitPersonalInfo maps it to a code, and the request's
     * success callback writes the label into the row.
     */
    private String pendingSex;
    /**
     * Area value staged for submitPersonalInfo. showPersonalInfo sets it from the server profile
     * and saveFormToPersonalInfo sets it from the area row.
     */
    private String pendingExamType;
    private String pendingValueOne;
    private String pendingValueTwo;
    /**
     * Set from the start of an upload until it succeeds or fails. While it is set, tapping the
     * avatar row shows a message instead of opening the picker.
     */
    private boolean avatarUploading = false;
    private boolean avatarUploadPending = false;
    /**
     * URL returned by the last successful upload. saveFormToPersonalInfo applies it only when it
     * is non-empty, so without an upload the profile keeps its stored image URL.
     */
    private String avatarUrl;

    /**
     * Fixed for each instance, so each restartLoader call in loadLiveSchedules replaces the
     * earlier schedule query instead of adding another one.
     */
    private int scheduleLoaderId = generateLoaderId();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        backButton = findView(R.id.ib_left);
        headerTitle = findView(R.id.tv_header_title);
        avatarLayout = findView(R.id.rl_personal_avartar);
        avatarImage = findView(R.id.iv_user_avartar);
        userNameText = findView(R.id.tv_user_name);
        nickNameText = findView(R.id.tv_nick_name);
        realNameText = findView(R.id.tv_real_name);
        userIdText = findView(R.id.tv_user_id);
        sexText = findView(R.id.tv_sex);
        areaText = findView(R.id.tv_area_personal_info);
        qqText = findView(R.id.tv_qq);
        emailText = findView(R.id.tv_email);
        mobilePhoneText = findView(R.id.tv_mobile_phone);
        nickNameTagText = findView(R.id.tv_nick_name_tag);
        realNameTagText = findView(R.id.tv_real_name_tag);
        qqTagText = findView(R.id.tv_qq_tag);
        emailTagText = findView(R.id.tv_email_tag);
        mobilePhoneTagText = findView(R.id.tv_mobile_phone_tag);
        loginNameLayout = findView(R.id.rl_login_name);
        nickNameLayout = findView(R.id.rl_nick_name);
        realNameLayout = findView(R.id.rl_real_name);
        qqLayout = findView(R.id.rl_QQ);
        emailLayout = findView(R.id.rl_email);
        mobilePhoneLayout = findView(R.id.rl_mobile_phone);
        sexLayout = findView(R.id.rl_sex);
        areaLayout = findView(R.id.rl_area);
        progressBar = findView(R.id.pb_loading);
        logoutLayout = findView(R.id.ll_logout);
        editPasswordText = findView(R.id.tv_edit_password);
        editDimensionText = findView(R.id.tv_edit_dimension);

        SetupHelper.init();

        // The logout row is GONE for the unregistered state, so it cannot be tapped even though
        // its listener is bound below.
        if (AssistModule.INSTANCE.isNoneRegisterState()) {
            logoutLayout.setVisibility(View.GONE);
        }
        // The cached profile backs the dialogs and saveFormToPersonalInfo. The rows themselves are
        // filled only when loadPersonalInfo succeeds.
        personalInfo = PersonalInfoCache.get();
        loadPersonalInfo();

        bindClickListeners();

        headerTitle.setText(R.string.personal_info);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        headerTitle.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);

        loginNameLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        realNameLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        mobilePhoneLayout.setOnClickListener(this);

        logoutLayout.setOnClickListener(this);
        editPasswordText.setOnClickListener(this);
        editDimensionText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // while loading, only the back button reacts
        if (progressBar.getVisibility() == View.VISIBLE) {
            if (view.getId() != R.id.ib_left) {
                return;
            }
        }
        switch (view.getId()) {
            case R.id.ib_left:
                // The rows are copied back into personalInfo and cached before closing, so the
                // cache holds what the screen shows.
                saveFormToPersonalInfo();
                savePersonalInfoLocal();
                finish();
                break;
            case R.id.rl_personal_avartar:
                if (avatarUploading) {
                    showMessage(getResources().getString(R.string.mine_file_uploading));
                    return;
                }
                showAvatarDialog();
                break;
            case R.id.rl_nick_name:
                // The numbers 4 to 8 go to the dialog as editType, one for each text row. Edited
                // values come back through the OnInfoEditListener callbacks further down.
                showEditDialog(nickNameTagText.getText().toString(), nickNameText.getText().toString(), 4);
                break;
            case R.id.rl_real_name:
                showEditDialog(realNameTagText.getText().toString(), realNameText.getText().toString(), 5);
                break;
            case R.id.rl_QQ:
                showEditDialog(qqTagText.getText().toString(), qqText.getText().toString(), 6);
                break;
            case R.id.rl_email:
                showEditDialog(emailTagText.getText().toString(), emailText.getText().toString(), 7);
                break;
            case R.id.rl_mobile_phone:
                showEditDialog(mobilePhoneTagText.getText().toString(), mobilePhoneText.getText().toString(), 8);
                break;
            case R.id.rl_sex:
                showSexDialog();
                break;
            case R.id.rl_area:
                // A result with code 1000 is handled in onActivityResult, which writes it into the
                // area row.
                ChooseLocationActivity.start(PersonalInfoActivity.this, false, areaText.getText().toString());
                break;
            case R.id.ll_logout:
                DialogUtils.show(getSupportFragmentManager(), new DialogUtils.DialogBuilder<DialogFragment>() {
                    @Override
                    public DialogFragment build() {
                        NotifyDialogFragment dialogFragment = NotifyDialogFragment.newInstance(
                                null,
                                PersonalInfoActivity.this.getResources().getString(R.string.logout_tip),
                                PersonalInfoActivity.this.getResources().getString(R.string.confirm_logout)
                        );
                        // Confirming leads to onConfirm, which runs the logout sequence.
                        dialogFragment.setOnConfirmListener(PersonalInfoActivity.this);
                        return dialogFragment;
                    }
                }, "notify_dialog");

                break;
            case R.id.tv_edit_password:
                AdvertisementActivity.start(this, getString(R.string.edit_password), AppConfig.EDIT_PASSWORD_URL, true, false);
                break;
            case R.id.tv_edit_dimension:
                // Without a loaded or built profile the dimension screen is not opened.
                if (personalInfo != null) {
                    DimensionActivity.Companion.start(this, personalInfo.getDimensionWapper(), true);
                }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the area row changes here. personalInfo picks up the new value when the screen is
        // left and the rows are copied back. An empty extra shows the not-filled placeholder.
        if (resultCode == 1000 && data != null) {
            CharSequence area = data.getCharSequenceExtra("exam_type");
            setFieldText(areaText, area.toString(), TextUtils.isEmpty(area));
        }
    }

    /**
     * Copies every row into personalInfo, creating the object if none was loaded, so the rows
     * override what it held. A row showing the placeholder becomes null through rowValue. The sex
     * label maps to 1 for male, 2 for female and 0 for anything else, including the secret label.
     * For example, a sex row with the female label and an unfilled QQ row give sex 2 and qq null.
     */
    private void saveFormToPersonalInfo() {
        if (personalInfo == null) {
            personalInfo = new PersonalInfo();
        }
        personalInfo.setUserName(rowValue(userNameText));
        personalInfo.setNickName(rowValue(nickNameText));
        personalInfo.setRealName(rowValue(realNameText));
        personalInfo.setQq(rowValue(qqText));
        personalInfo.setEmail(rowValue(emailText));
        personalInfo.setMobile(rowValue(mobilePhoneText));
        // Keeps the staged area value in step with what the row shows.
        pendingExamType = rowValue(areaText);
        personalInfo.setExamType(rowValue(areaText));
        if (getString(R.string.male).equals(sexText.getText().toString())) {
            personalInfo.setSex(1);
        } else if (getString(R.string.female).equals(sexText.getText().toString())) {
            personalInfo.setSex(2);
        } else {
            personalInfo.setSex(0);
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            personalInfo.setImageUrl(avatarUrl);
        }
    }

    /** The row's text; null while it shows the not-filled placeholder. */
    private String rowValue(TextView row) {
        String text = row.getText().toString();
        // The placeholder compared here is the same resource that setFieldText writes for unknown
        // values, so the two methods stay paired.
        return getString(R.string.not_filled).equals(text) ? null : text;
    }

    /**
     * The dialog is built lazily through DialogUtils with an empty tag, the same way as the sex
     * dialog.
     */
    private void showAvatarDialog() {
        DialogUtils.show(getSupportFragmentManager(), () -> {
            return new ModifyAvartarFragmentDialog();
        }, "");
    }

    private void showSexDialog() {

        DialogUtils.show(getSupportFragmentManager(), new DialogUtils.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                return new ModifySexFragmentDialog();
            }
        }, "");

    }

    @Override
    public void onSexModified(String sex) {
        // With no profile loaded, one is built from the rows first, so the comparison and the
        // submit have an object to read and change.
        if (personalInfo == null) {
            saveFormToPersonalInfo();
        }
        // Turns the stored code back into a label: 0 is secret, 1 is male and anything else is
        // female. Picking the label already stored, such as male when sex is 1, sends no request.
        String curSex = personalInfo.getSex() == 0 ? getString(R.string.secret) : personalInfo.getSex() == 1 ?
                getString(R.string.male) : getString(R.string.female);
        if (curSex.equals(sex)) {
            return;
        }
        pendingSex = sex;
        submitPersonalInfo(personalInfo, "sex");
    }

    private void loadPersonalInfo() {

        // When offline, nothing is requested and the progress bar stays hidden, so clicks are not
        // blocked.
        if (!CommonUtils.isNetworkConnected(this)) {
            Toast.makeText(this, getString(R.string.network_connet_fail), Toast.LENGTH_SHORT).show();
            return;
        }
        // While the bar is shown, onClick ignores every view except back.
        progressBar.show();
        postAction(new GetPersonalInfoAction(), new RequestCallback<PersonalInfo>() {
            @Override
            public void onSuccess(PersonalInfo o) {
                progressBar.hide();
                showPersonalInfo(o);
                // The fresh server copy replaces the cache. A failure leaves both the cache and
                // the rows unchanged.
                PersonalInfoCache.save(o);
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                progressBar.hide();
            }
        });

    }

    private void showPersonalInfo(final PersonalInfo personalInfo) {
        // The field is replaced even by null. A null result leaves personalInfo null until
        // saveFormToPersonalInfo or a later load fills it.
        this.personalInfo = personalInfo;
        if (personalInfo == null) {
            return;
        }
        pendingExamType = personalInfo.getExamType();
        // Without an image URL, the avatar view keeps whatever the layout set.
        if (personalInfo.getImageUrl() != null) {
            Glide.with(AppContextHolder.getContext())
                    .load(this.personalInfo.getImageUrl())
                    .placeholder(R.drawable.user_face_default_circle)
                    .bitmapTransform(new CropCircleTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool()))
                    .into(avatarImage);
        }
        setFieldText(userNameText, personalInfo.getUserName(), TextUtils.isEmpty(personalInfo.getUserName()));
        setFieldText(nickNameText, personalInfo.getNickName(), TextUtils.isEmpty(personalInfo.getNickName()));
        setFieldText(realNameText, personalInfo.getRealName(), TextUtils.isEmpty(personalInfo.getRealName()));

        //set user id
        long id = AssistConfig.getInstance().getUserId();
        // A zero id from the config falls back to the account client's current user id.
        id = id == 0L ? UCManager.getInstance().getCurrentUserId() : id;
        setFieldText(userIdText, String.valueOf(id), false);
        if (!TextUtils.isEmpty(personalInfo.getSex() + "")) {
            // A code outside 0 to 2 leaves the sex row unchanged.
            switch (personalInfo.getSex()) {
                case 0:
                    sexText.setText(getString(R.string.secret));
                    break;
                case 1:
                    sexText.setText(getString(R.string.male));
                    break;
                case 2:
                    sexText.setText(getString(R.string.female));
                    break;
            }
        }
        setFieldText(areaText, personalInfo.getExamType(), TextUtils.isEmpty(personalInfo.getExamType()));
        setFieldText(qqText, personalInfo.getQq(), TextUtils.isEmpty(personalInfo.getQq()));
        setFieldText(emailText, personalInfo.getEmail(), TextUtils.isEmpty(personalInfo.getEmail()));
        setFieldText(mobilePhoneText, personalInfo.getMobile(), TextUtils.isEmpty(personalInfo.getMobile()));
        // The area list is fetched only while the cache is empty. Until it arrives, the area row
        // keeps its current visibility.
        if (AreaCache.getAreas() == null) {
            loadAreaList();
        } else {
            updateAreaVisibility();
        }

        //维度管理
        List<Dimension> dimensions = this.personalInfo.getDimensions();
        // Nothing in this class makes the dimension entry visible again once it is hidden here.
        if (dimensions == null || dimensions.isEmpty()) {
            editDimensionText.setVisibility(View.GONE);
        }
    }

    private void updateAreaVisibility() {
        // The area can be changed only when there is a choice and the config does not lock it.
        // With a single cached area, or a locked area, the row is GONE.
        if (AreaCache.getAreas().length > 1 && !AssistConfig.getInstance().isAreaLocked()) {
            areaLayout.setVisibility(View.VISIBLE);
        } else {
            areaLayout.setVisibility(View.GONE);
        }
    }

    private void loadAreaList() {

        // The request runs on the io scheduler and the result is handled on the main thread, where
        // the area row can be changed.
        LessonApiClient.getAreaList(AssistConfig.getInstance().getProjectId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseEntry<List<String>>>() {
                    @Override
                    public void call(BaseEntry<List<String>> entry) {
                        saveAreas(entry);
                    }

                    void saveAreas(BaseEntry<List<String>> entry) {
                        // An error entry throws before setAreas, so the cache stays null and the
                        // next showPersonalInfo requests the list again.
                        entry.throwRuntimeExceptionIfError();
                        AreaCache.setAreas(entry.getData());
                        updateAreaVisibility();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    void handleError(Throwable throwable) {
                        // errors are ignored
                    }
                });
    }

    /**
     * An empty value shows the not-filled string in the unknown colour, and rowValue later reads
     * that string back as null.
     */
    private void setFieldText(TextView textView, String text, boolean isUnknown) {
        if (isUnknown) {
            textView.setTextColor(ThemeUtils.getColor(R.attr.color_personal_info_item_right_unknown_text));
            textView.setText(R.string.not_filled);
        } else {
            textView.setTextColor(ThemeUtils.getColor(R.attr.color_personal_info_item_right_text));
            textView.setText(text);
        }
    }

    private void showEditDialog(String tip, String value, int type) {
        PersonalInfoEditDialog dialog = new PersonalInfoEditDialog();
        Bundle args = new Bundle();
        args.putString("title", tip);
        args.putString("content", value);
        args.putInt("editType", type);
        // personalInfo may still be null here when no profile has loaded. It is handed to the
        // dialog as a serializable argument.
        args.putSerializable("personalInfo", personalInfo);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "edit_dialog");
    }

    @Override
    public void onFirstValueSelected(String str) {
        pendingValueOne = str;
    }

    @Override
    public void onSecondValueSelected(String str) {
        pendingValueTwo = str;
    }

    @Override
    public void onAreaModified(String str) {
        if (personalInfo == null) {
            saveFormToPersonalInfo();
        }
        // The current area is rebuilt as province and city joined by one space. For example,
        // province A and city B give "A B", and choosing exactly that sends nothing.
        String curArea = personalInfo.getProvince() + " " + personalInfo.getCity();
        if (str.equals(curArea)) {
            return;
        }
        pendingExamType = str;
        submitPersonalInfo(personalInfo, "area");
    }

    /**
     * Posts the whole profile with one field replaced by its staged value. modifyType "sex" maps
     * pendingSex to a code the same way saveFormToPersonalInfo does. Any other type copies
     * pendingExamType into the exam type. The object changes before the request, but the row
     * changes only on success. After a failure, leaving the screen copies the unchanged row back
     * over the object.
     */
    private void submitPersonalInfo(PersonalInfo personalInfo, final String modifyType) {

        if (!CommonUtils.isNetworkConnected(this)) {
            Toast.makeText(this, getString(R.string.network_connet_fail), Toast.LENGTH_SHORT).show();
            return;
        }

        if (personalInfo == null) {
            return;
        }

        if (modifyType.equals("sex")) {
            if (getString(R.string.male).equals(pendingSex)) {
                personalInfo.setSex(1);
            } else if (getString(R.string.female).equals(pendingSex)) {
                personalInfo.setSex(2);
            } else {
                personalInfo.setSex(0);
            }
        } else {
            personalInfo.setExamType(pendingExamType);
        }

        // City and province are sent as currently stored, because an area change updates only the
        // exam type.
        postAction(new UpdatePersonalInfoAction(personalInfo.getNickName(), personalInfo.getRealName(),
                        personalInfo.getQq(), personalInfo.getEmail(), personalInfo.getMobile(), personalInfo.getCity(),
                        personalInfo.getProvince(), personalInfo.getSex(), personalInfo.getExamType()),
                new RequestCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean o) {
                        // The row receives the label or the area text, not the code, which is what
                        // saveFormToPersonalInfo reads back when the screen is left.
                        if (modifyType.equals("sex")) {
                            sexText.setText(pendingSex);
                        } else {
                            areaText.setText(pendingExamType);
                        }
                        showMessage(getString(R.string.modify_success));
                    }

                    @Override
                    public void onFail(RequestCallback.RequestError error) {
                        showMessage(getString(R.string.modify_fail));
                    }
                });
    }

    @Override
    public void onNickNameEdited(String nickName) {
        // A text edit changes only its row. The value reaches personalInfo and the cache when the
        // screen is left.
        setFieldText(nickNameText, nickName, TextUtils.isEmpty(nickName));
    }

    @Override
    public void onRealNameEdited(String realName) {
        setFieldText(realNameText, realName, TextUtils.isEmpty(realName));
    }

    @Override
    public void onQqEdited(String qq) {
        setFieldText(qqText, qq, TextUtils.isEmpty(qq));
    }

    @Override
    public void onEmailEdited(String email) {
        setFieldText(emailText, email, TextUtils.isEmpty(email));
    }

    @Override
    public void onMobileEdited(String phoneNumber) {
        setFieldText(mobilePhoneText, phoneNumber, TextUtils.isEmpty(phoneNumber));
    }

    private void savePersonalInfoLocal() {
        // Writes the object as it is in memory. Each caller first refreshes it from the rows or
        // from the upload result.
        PersonalInfoCache.save(personalInfo);
    }

    @Override
    public void onBackPressed() {
        // The rows can still be read after super returns, so the same copy-and-cache step as the
        // back button runs here.
        super.onBackPressed();
        saveFormToPersonalInfo();
        savePersonalInfoLocal();
    }

    @ReceiveEvents(name = "CHANGE_PHOTO")
    private void changeUserAvatar(final Uri fileUri) {
        // Runs on a CHANGE_PHOTO bus event carrying the picked file. A null Uri does nothing.
        if (fileUri == null) {
            return;
        }
        // The progress bar blocks all other clicks until the upload finishes.
        progressBar.show();
        avatarUploading = true;
        avatarUploadPending = true;
        postAction(new UploadAvatarAction(fileUri.getPath()), new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("dev_user", result);
                // The in-memory profile is replaced by the cached copy. If the cache is empty,
                // personalInfo becomes null and the new URL is displayed but not stored.
                personalInfo = PersonalInfoCache.get();
                showMessage("头像上传成功");
                progressBar.hide();
                Glide.with(AppContextHolder.getContext())
                        .load(result)
                        .bitmapTransform(new CropCircleTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool()))
                        .into(avatarImage);
                if (personalInfo != null && result != null) {
                    avatarUrl = result;
                    personalInfo.setImageUrl(result);
                    savePersonalInfoLocal();
                }
                // remove the temporary picture from the media store
                String[] selectionArgs = {fileUri.getPath()};
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data LIKE ?", selectionArgs);
                // This flag is cleared only after the cache save and the media cleanup, so the
                // avatar row stays blocked until then.
                avatarUploading = false;
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                progressBar.hide();
                avatarUploading = false;
                avatarUploadPending = false;
                showMessage("头像上传失败");
            }
        });
    }

    /**
     * Logout was confirmed in the dialog. The stored live schedules are queried first, while the
     * uid is still the signed-in user's, and their alarms cancelled when they load; then the
     * session is torn down and notifications removed.
     */
    @Override
    public void onConfirm() {
        loadLiveSchedules(false);
        logout();
        cancelNotifications();
    }

    private void loadLiveSchedules(final boolean isScheduleAlarms) {
        // The uid is passed as a string argument for the equality selection on the uid column.
        String where = Selections.equalTo("uid");
        String[] whereArgs = new String[]{"" + AssistModule.INSTANCE.getUserState().getUid()};
        // restartLoader drops any earlier loader under the same id, so repeated calls do not stack
        // queries.
        getSupportLoaderManager()
                .restartLoader(scheduleLoaderId,
                        null,
                        new BasicListLoader<>(LiveCourseSchedules.class,
                                new IUpdateListener<List<LiveCourseSchedules>>() {
                                    @Override
                                    public void onUpdate(List<LiveCourseSchedules> data) {
                                        // The listener may fire again whenever the stored
                                        // schedules change. A null or empty list does nothing, and
                                        // the flag chooses between setting and cancelling alarms.
                                        if (data != null && data.size() > 0) {
                                            if (isScheduleAlarms) {
                                                scheduleLiveAlarms(data);
                                            } else {
                                                cancelLiveAlarms(data);
                                            }
                                        }
                                    }
                                }).setSelection(where, whereArgs));
    }

    /**
     * For each schedule, rebuilds the same service intent and the same request code, the live id,
     * that scheduleLiveAlarms registers. AlarmManager.cancel matches a PendingIntent only by an
     * equal action and component plus the same request code; extras are not compared. Each
     * schedule is then marked as having no alarm and saved, and the reminder service is stopped
     * once after the loop.
     */
    private void cancelLiveAlarms(List<LiveCourseSchedules> data) {
        if (data != null && data.size() > 0) {
            int length = data.size();
            for (int i = 0; i < length; i++) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent intent = new Intent(this, RecentLiveCourseRemindService.class);
                Bundle bundle = new Bundle();
                bundle.putString("RECENT_LIVE_COURSE_REMIND", String.valueOf(data.get(i).getLiveId()));
                intent.putExtras(bundle);
                intent.setAction(getPackageName() + ".recent_course_live_remind");
                alarmManager.cancel(
                        PendingIntent.getService(
                                this,
                                data.get(i).getLiveId(),
                                intent,
                                PendingIntent.FLAG_CANCEL_CURRENT));
                data.get(i).setIsSetAlarm(false);
                data.get(i).save();
            }
            Intent recentService = new Intent(this, RecentLiveCourseRemindService.class);
            stopService(recentService);
        }
    }

    private void scheduleLiveAlarms(List<LiveCourseSchedules> data) {
        if (data != null && data.size() > 0) {
            Observable.from(data).subscribe(new Action1<LiveCourseSchedules>() {
                @Override
                public void call(LiveCourseSchedules liveCourseSchedules) {
                    scheduleAlarm(liveCourseSchedules);
                }

                void scheduleAlarm(LiveCourseSchedules schedule) {
                    if (schedule.isSetAlarm()) {
                        return;
                    }
                    // The time until the course starts is measured against server time, not the
                    // device clock.
                    long millis = DateUtil.formatLong(schedule.getBeginTime()) - AssistConfig.getInstance().getServerTime();
                    int advanceTime = 1000 * 60 * 5;
                    // The advance is 1000 * 60 * 5 = 300000 ms. A course starting in 20 minutes
                    // gives millis of 1200000, so the alarm fires 900000 ms, or 15 minutes, after
                    // the device's current time. A course less than five minutes away, or already
                    // started, gets no alarm.
                    if (millis >= advanceTime) {
                        long triggerTime = System.currentTimeMillis() + (millis - advanceTime);
                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                        Intent intent = new Intent(PersonalInfoActivity.this, RecentLiveCourseRemindService.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("RECENT_LIVE_COURSE_REMIND", String.valueOf(schedule.getLiveId()));
                        intent.putExtras(bundle);
                        intent.setAction(PersonalInfoActivity.this.getPackageName() + ".recent_course_live_remind");
                        // 设置 RTC 闹钟，与系统时钟同步，不唤醒 CPU
                        alarmManager.set(
                                AlarmManager.RTC,
                                triggerTime,
                                // 防止不同课程 id 的 RecentLiveCourseRemindService 是同一个
                                // 这样保证设置不同场次的时候，PendingIntent.getService 能获取 intent 获取不同的 liveId
                                PendingIntent.getService(
                                        PersonalInfoActivity.this,
                                        schedule.getLiveId(),
                                        intent,
                                        PendingIntent.FLAG_CANCEL_CURRENT));
                        // The check at the top of scheduleAlarm reads this flag, so a course that
                        // already has an alarm is skipped on later onUpdate calls.
                        schedule.setIsSetAlarm(true);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    handleError(throwable);
                }

                void handleError(Throwable throwable) {
                    // do nothing
                }
            });
        }
    }

    /**
     * Clears the selected special, the chat SDK session, the local caches and the downloads, then
     * signs out and clears the activity stack. Resetting the user state comes last. Clearing
     * PersonalInfoCache here removes the profile that the back path would otherwise keep.
     */
    private void logout() {
        SimpleSpecialManager.INSTANCE.setCurrentSpecial(null);
        CounselChatUtils.logoutXNSDK();
        clearCaches();
        DownloadManager.getInstance().stopAll();
        AuthProvider.INSTANCE.logout();
        StackManagerUtil.clearAllActivitys();
        AssistModule.INSTANCE.getUserState().reset(this);
    }

    private void clearCaches() {
        CacheUtils.clear();
        PersonalInfoCache.clear();
    }

    private void cancelNotifications() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted.
        notificationManager.cancelAll();
    }

    @ReceiveEvents(name = "DIMENSION_UPDATE")
    private void updateInfo() {
        // The event is removed by name, then loadPersonalInfo fetches the profile again so the
        // rows and dimensions come from the server.
        EventBus.removeEvents(new String[]{"DIMENSION_UPDATE"});
        loadPersonalInfo();
    }
}
