/*
 * Wires the app's platform SDKs together from one lazily created instance. init must run first to
 * store the context, because start only logs and returns when the context is missing. start then
 * sets up push, the analytics agent, theme, image loader and actions, and registers the network
 * and media receivers that release later unregisters. initServices, initAccount and initCourse
 * separately configure user state, the account SDK and the course and download SDKs. Push
 * callbacks reach PushMsgHandler through the handler field, and the network receiver keeps its
 * state in wifiSyncing.
 */
package com.hy.up91.android.edu;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.gensee.common.GenseeConfig;
import com.gensee.vod.VodSite;
import com.google.gson.reflect.TypeToken;
import com.hy.up91.android.edu.base.config.ApiPaths;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.select.special.SimpleSpecial;
import com.hy.up91.android.edu.select.SimpleSpecialManager;
import com.hy.up91.android.edu.service.AppUserState;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Special;
import com.mob.MobSDK;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;
import com.nd.android.lesson.db.DownloadResourceDao;
import com.nd.android.lesson.download.LessonDownloadConfig;
import com.nd.android.lesson.download.StorageChangeHandler;
import com.nd.android.lesson.download.VideoResourceFilter;
import com.nd.cloudatlas.CloudAtlasAgent;
import com.nd.hy.android.commons.cache.DataCache;
import com.nd.hy.android.commons.util.code.StringEncoder;
import com.nd.hy.android.download.core.ResourceDownloadManager;
import com.nd.hy.android.hermes.assist.AssistManager;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.HttpClientProvider;
import com.nd.hy.android.hermes.assist.base.AssistActionProvider;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nd.hy.android.hermes.assist.util.UCServerTimeUpdateUitls;
import com.nd.hy.android.hermes.frame.action.ActionRegistry;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.platform.course.data.json.ObjectMapperFactory;
import com.nd.hy.android.platform.course.data.protocol.CourseDataConfig;
import com.nd.hy.android.platform.course.view.CoursePlatform;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.log.logreport.monitor.AppStateMonitor;
import com.nd.log.logreport.monitor.BatteryMonitor;
import com.nd.sdp.android.account.component.AucConfig;
import com.nd.sdp.android.account.component.LoginHelper;
import com.nd.sdp.android.account.component.LoginType;
import com.nd.smartcan.accountclient.UCEnv;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.frame.AppDelegate;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.util.HashMap;
import java.util.List;

import retrofit.RequestInterceptor;
import retrofit.client.Client;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class ComponentHelper {
    private static ComponentHelper instance;

    private String logTag = "BeikaoPlatformComponenttHelper";

    /**
     * Set by init; start checks it for null, while the other methods use it as is.
     */
    private Context context;

    /**
     * Created in registerMobPush and used by the MobPush receiver callbacks to post messages to
     * the thread that created it.
     */
    private Handler handler;

    private NetworkChangeReceiver networkReceiver;
    private MediaReceiver mediaReceiver;
    /**
     * Set at most once by initAccount, which uses it as its already-done marker.
     */
    protected AppDelegate appDelegate;
    /**
     * Raised when a Wi-Fi broadcast starts a sync; the next broadcast of any kind clears it.
     */
    private boolean wifiSyncing;

    private ComponentHelper() {

    }

    /**
     * Created lazily on first call with no synchronization; the constructor does nothing, so all
     * setup comes from init and the other entry points.
     */
    public static ComponentHelper getInstance() {
        if (instance == null) {
            instance = new ComponentHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // AppContextHolder must be filled here, because start, push and course setup read the
        // context back through it.
        this.context = context;
        AppContextHolder.init(context);
        AppContextUtils.init(context);
    }

    public void start() {
        if (context == null) {
            Log.d(logTag, " not init");
            return;
        }
        initPush();

        initCloudAtlas();

        //设置皮肤
        AppContextHolder.getContext().setTheme(com.nd.hy.android.hermes.assist.R.style.Theme_App_Days);

        ImageLoaderHelper.init(context);

        ActionRegistry.register(new AssistActionProvider());

        // Both receivers are registered on the stored context; release unregisters these same two
        // instances.
        registerNetworkReceiver();
        registerMediaReceiver();
    }

    private void initCloudAtlas() {
        CloudAtlasAgent.prepare();
        CloudAtlasAgent.start();

        CloudAtlasAgent.init(context, false);

        CloudAtlasAgent.setEnabled(true);
    }

    public void initServices() {
        // AppConfig is loaded first because ENABLE_SPECIAL and the later SDK setup read its
        // values.
        AppConfig.init();

        // User state must be set before initSpecial, which builds its cache key from
        // getUserState().getUserId().
        AssistModule.INSTANCE.setUserState(new AppUserState());

        if (AppConfig.ENABLE_SPECIAL) {
            SimpleSpecialManager.INSTANCE.reloadForCurrentUser();
            initSpecial();
        }

        AuthProvider.INSTANCE.init(context);

        // In simple mode the video SDK is not initialized, but everything above this check has
        // already run.
        if (AssistManager.getInstance().isSimpleMode()) {
            return;
        }

        VodSite.init(context, null);
        GenseeConfig.isNeedChatMsg = true;

    }

    public void initAccount(UCEnv env) {

        // A second call returns here only if the first call created the delegate, which happens
        // only when the context is an Application; otherwise the environment and login setup run
        // again.
        if (appDelegate != null) {
            return;
        }

        if (context instanceof Application)
            appDelegate = new AppDelegate((Application) context, false);

        // sdk配置部分
        switch (env) {
            case PreProduct:
                UCManager.getInstance().setEnv(UCEnv.PreProduct);
                break;
            case Product:
                UCManager.getInstance().setEnv(UCEnv.Product);
                break;

            // Any other environment value falls back to Product.
            default:
                UCManager.getInstance().setEnv(UCEnv.Product);
                break;
        }
        UCServerTimeUpdateUitls.updateUCServerTime();

        // Login setup reads the app id (converted to a string), key, name, login option and test
        // flag from AppConfig, which initServices loads by calling AppConfig.init.
        LoginHelper.getInstance().init(context, LoginType.UC, new AucConfig(String.valueOf(AppConfig.APP_ID), AppConfig.APP_KEY, AppConfig.getAppName(), null), AppConfig.LOGIN_OPTION, AppConfig.IS_TEST_ENV);

    }

    public void release() {
        // All four unregister calls share one try, so an IllegalArgumentException from any of them
        // skips the calls after it and is only logged; VodSite.release still runs afterwards.
        try {
            BatteryMonitor.getInstance().unregister(context);
            AppStateMonitor.getInstance().unregister(context);
            context.unregisterReceiver(networkReceiver);
            context.unregisterReceiver(mediaReceiver);
        } catch (IllegalArgumentException e) {
            Log.d(logTag, "Aboat netState and sdcart Recceive not registered");
        }

        //关闭视频播放器
        VodSite.release();
    }

    /**
     * 初始化课程SDK
     */
    public void initCourse() {
        // Only delegates; the simple-mode check lives in configureCourseSdk.
        configureCourseSdk();
    }

    /**
     * 配置一些资源下载需要的信息
     */
    private void configureCourseSdk() {
        // Simple mode skips the course platform and download manager setup entirely.
        if (AssistManager.getInstance().isSimpleMode()) {
            return;
        }

        CoursePlatform.init(context, new CourseDataConfig() {

            @NonNull
            @Override
            public String getBaseUrl() {
                // The URL is resolved into AppConfig.COURSE_BASE_URL, with IS_TEST_ENV choosing
                // the branch; later calls return the stored value as long as it is non-empty.
                if (TextUtils.isEmpty(AppConfig.COURSE_BASE_URL)) {
                    // 环境测试
                    if (AppConfig.IS_TEST_ENV) {
                        // 测试环境
                        AppConfig.COURSE_BASE_URL = "";
                    } else {
                        // 正式环境
                        AppConfig.COURSE_BASE_URL = "";
                    }
                }
                return AppConfig.COURSE_BASE_URL;
            }

            @Override
            public Client getClient() {

                // Course requests share the app-wide client from HttpClientProvider.
                return HttpClientProvider.getInstance().getClient();
            }

            @Override
            public ObjectMapper getObjectMapper() {
                // Each call builds a fresh mapper that maps camelCase Java names to snake_case
                // JSON, so packageId becomes package_id.
                ObjectMapper mapper = ObjectMapperFactory.create();
                mapper.setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);
                return mapper;
            }

            @Override
            public RequestInterceptor getRequestInterceptor() {

                return new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                    }
                };
            }
        });
        CoursePlatform.setContext(AppContextHolder.getContext());

        // Video resources go through VideoResourceFilter, registered under the enum name of
        // ResourceType.VIDEO; the download config takes the package name after
        // StringEncoder.encode.
        ResourceDownloadManager.getInstance().registerResourceFilter(ResourceType.VIDEO.name(), new VideoResourceFilter());
        ResourceDownloadManager.getInstance().setConfig(new LessonDownloadConfig(true, StringEncoder.encode(context.getPackageName())));
    }


    /**
     * 恢复当前用户缓存的专业信息
     */
    private void initSpecial() {
        // This runs right after reloadForCurrentUser in initServices. A null current special
        // clears the cached study records before the cached special is looked up.
        if (SimpleSpecialManager.INSTANCE.getCurrentSpecial() == null) {
            Log.d("999", "clean course cache");
            //当转专业置空， 要清空课程缓存
            UserStudyRecord.clearCache();
        }
        // For user id 42 the key is "COURSE_SPECIAL_42", read from the DataCache that is named by
        // the "COURSE_SPECIAL_" prefix.
        String key = "COURSE_SPECIAL_" + AssistModule.INSTANCE.getUserState().getUserId();

        Special special = (new DataCache<Special>(AppContextHolder.getContext(), "COURSE_SPECIAL_", Special.class).get(key));
        // A cached special is restored only if it has a nonzero package id and a non-null title;
        // otherwise the current special stays as it was.
        if (special != null && special.getPackageId() != 0 && special.getTitle() != null)
            SimpleSpecialManager.INSTANCE.setCurrentSpecial(new SimpleSpecial(special.getPackageId(), special.getTitle()));
    }



    private void initPush() {
        // Devices that support PushManager register with it and all others fall back to MobPush,
        // so each start sets up exactly one push service.
        if (PushManager.isSupportPush(AppContextHolder.getContext())) {
            registerPush();
        } else {
            registerMobPush();
        }
    }

    private void registerPush() {
        // The keys come from ApiPaths; of the callbacks, only onRegister acts, and it logs the
        // returned string.
        PushManager.getInstance().register(AppContextHolder.getContext(),
                ApiPaths.OPPO_APP_KEY,
                ApiPaths.OPPO_APP_SECRET,
                new PushCallback() {
                    @Override
                    public void onRegister(int i, String s) {
                        Log.d(logTag, "onRegister:" + s);
                    }

                    @Override
                    public void onUnRegister(int i) {

                    }

                    @Override
                    public void onGetPushStatus(int i, int i1) {

                    }

                    @Override
                    public void onGetNotificationStatus(int i, int i1) {

                    }

                    @Override
                    public void onSetPushTime(int i, String s) {

                    }

                    @Override
                    public void onGetAliases(int i, List<SubscribeResult> list) {

                    }

                    @Override
                    public void onSetAliases(int i, List<SubscribeResult> list) {

                    }

                    @Override
                    public void onUnsetAliases(int i, List<SubscribeResult> list) {

                    }

                    @Override
                    public void onGetUserAccounts(int i, List<SubscribeResult> list) {

                    }

                    @Override
                    public void onSetUserAccounts(int i, List<SubscribeResult> list) {

                    }

                    @Override
                    public void onUnsetUserAccounts(int i, List<SubscribeResult> list) {

                    }

                    @Override
                    public void onGetTags(int i, List<SubscribeResult> list) {

                    }

                    @Override
                    public void onSetTags(int i, List<SubscribeResult> list) {

                    }

                    @Override
                    public void onUnsetTags(int i, List<SubscribeResult> list) {

                    }
                });
    }

    private void registerMobPush() {
        // MobSDK is initialized before any MobPush call.
        MobSDK.init(context);
        MobPush.getRegistrationId(new MobPushCallback() {
            @Override
            public void onCallback(Object o) {
                // The registration id arrives asynchronously as an Object and is cast to String
                // for logging.
                logRegistrationId((String) o);
            }

            public void logRegistrationId(String id) {
                Log.d(logTag, "RegistrationId:" + id);
            }
        });

        MobPush.addPushReceiver(new MobPushReceiver() {
            @Override
            public void onTagsCallback(Context context, String[] strings, int i, int i1) {

            }

            @Override
            public void onAliasCallback(Context context, String s, int i, int i1) {

            }

            @Override
            public void onCustomMessageReceive(Context context, MobPushCustomMessage mobPushCustomMessage) {

            }

            @Override
            public void onNotifyMessageReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
                // Received notifications are posted as what 1 with their text, which the handler
                // callback does not act on.
                Message message = new Message();
                message.what = 1;
                message.obj = "Message Receive:" + mobPushNotifyMessage.toString();
                handler.sendMessage(message);
            }

            @Override
            public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
                // Opened notifications are posted as what 2 carrying the extras map, the only case
                // the handler forwards.
                Message message = new Message();
                message.what = 2;
                message.obj = mobPushNotifyMessage.getExtrasMap();
                handler.sendMessage(message);
            }
        });

        // Built with no Looper argument, so it binds to the looper of the thread running
        // registerMobPush and handles messages there.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 2) {
                    // The extras are cast to HashMap<String, String> and handed to PushMsgHandler,
                    // which classifies them and notifies its listeners.
                    HashMap<String, String> extrasMap = (HashMap<String, String>) msg.obj;
                    PushMsgHandler.getInstance().setExtras(extrasMap);
                }
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });
    }

    /**
     * 注册监听SD卡变化
     */
    private void registerMediaReceiver() {
        mediaReceiver = new MediaReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry a file: URI, so the filter needs this scheme to match them at
        // all.
        filter.addDataScheme("file");
        context.registerReceiver(mediaReceiver, filter);
    }

    /**
     * 注册监听网络变化
     */
    private void registerNetworkReceiver() {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        // CONNECTIVITY_ACTION fires on every connectivity change; the receiver does the Wi-Fi
        // check.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // 只有 在WIFI状态下，才可以执行广播所作的行为。
        context.registerReceiver(networkReceiver, filter);
    }

    /**
     * SD卡变化广播接收
     */
    private class MediaReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On unmount the removed volume's path from the intent data is passed on; on mount
            // StorageChangeHandler gets null.
            if (action.equals("android.intent.action.MEDIA_UNMOUNTED")) {
                // SD卡移除
                StorageChangeHandler.onStorageChanged(context, intent.getData().getPath());
            } else if (action.equals("android.intent.action.MEDIA_MOUNTED")) {
                // SD卡挂载
                StorageChangeHandler.onStorageChanged(context, null);
            }
        }

    }



    /**
     * 网络变化广播接收
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 若为wifi 的状态， 则 同步 已经下载过的 课程资源
            if (CommonUtils.isWifi(context) && !wifiSyncing) {
                // The flag is set before the query starts, so the very next Wi-Fi broadcast does
                // not start another sync.
                wifiSyncing = true;
                // defer delays the DAO query until subscription, so the query runs on the io
                // scheduler; the id list is then passed to syncResources on the main thread.
                Observable.defer(new Func0<Observable<List<Long>>>() {
                            @Override
                            public Observable<List<Long>> call() {
                                return loadDownloadIds();
                            }

                            public Observable<List<Long>> loadDownloadIds() {
                                return Observable.just(DownloadResourceDao.getDownloadedIds());
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<Long>>() {
                                   @Override
                                   public void call(List<Long> ids) {
                                       saveDownloadIds(ids);
                                   }

                                   public void saveDownloadIds(List<Long> ids) {
                                       ResourceDownloadManager.getInstance().syncResources(ids);
                                   }
                               }, new Action1<Throwable>() {
                                   @Override
                                   public void call(Throwable e) {
                                       handleError(e);
                                   }

                                   public void handleError(Throwable e) {
                                   }
                               }

                        );
            } else {
                // This branch runs when the device is not on Wi-Fi or when the flag is already
                // set. As a result, a second Wi-Fi broadcast clears the flag and a third starts
                // another sync.
                wifiSyncing = false;
            }

        }

    }

    /** Gson type of a map from a string key to a map of string keys to int arrays. */
    static class NestedIntArrayMapType extends TypeToken<HashMap<String, HashMap<String, int[]>>> {
    }

}
