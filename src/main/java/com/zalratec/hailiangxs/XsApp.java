/*
 * Holds process-wide state for the reader app and starts its third-party SDKs. onCreate records
 * the singleton and, only in the process whose name equals the package name, runs initSdks, which
 * times each setup step and wires analytics, push, sharing, crash reporting and location.
 * Lifecycle callbacks keep isForeground and page analytics current, and other classes reach shared
 * fields such as adConfig, channel and the location through getInstance. startAdTimer runs a
 * 10-second timer that refreshes ad configuration every five minutes and counts down the free
 * reading time given to setFreeTimeRemaining, announcing changes over EventBus. reportChapterRead
 * sends each chapter of the current book once, on its second report.
 */
package com.zalratec.hailiangxs;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatformConfig;
import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.t0;
import com.blankj.utilcode.util.DeviceUtils;
import com.bumptech.glide.request.target.ViewTarget;
import com.bun.miitmdid.core.JLibrary;
import com.huawei.android.hms.agent.HMSAgent;
import com.zalratec.hailiangxs.ad.AdManager;
import com.zalratec.hailiangxs.ad.AppCache;
import com.zalratec.hailiangxs.ad.UserManager;
import com.zalratec.hailiangxs.api.BookApiClient;
import com.zalratec.hailiangxs.bean.AdBeanRefreshEvent;
import com.zalratec.hailiangxs.bean.AdInfoResp;
import com.zalratec.hailiangxs.bean.BaseBean;
import com.zalratec.hailiangxs.bean.Books;
import com.zalratec.hailiangxs.bean.PushBean;
import com.zalratec.hailiangxs.bean.RewardVideoEvent;
import com.zalratec.hailiangxs.bean.SysInitBean;
import com.zalratec.hailiangxs.bean.support.NightModelEvent;
import com.zalratec.hailiangxs.net.ApiObserver;
import com.zalratec.hailiangxs.service.InitializeService;
import com.zalratec.hailiangxs.utils.CryptoUtils;
import com.zalratec.hailiangxs.utils.FunUtils;
import com.zalratec.hailiangxs.utils.ImageUtils;
import com.zalratec.hailiangxs.utils.LocationHelper;
import com.zalratec.hailiangxs.utils.PackageInstallReceiver;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class XsApp extends Application {
    public static int retryLimit = 50;
    public double longitude = 0;
    public double latitude = 0;
    public boolean locationReady = false;
    public String oaid = "";
    public String userId = "0";
    private String signSalt = "wahaha";
    public Boolean enabled = true;
    public PushBean pushBean = null;
    public Boolean adShown = false;
    /**
     * Ad lists keyed by the server's result keys, replaced as a whole by each successful refresh
     * in startAdTimer; it may hold a "vip_status" entry.
     */
    public HashMap<String, List<AdInfoResp.AdBean>> adConfig;

    /**
     * Cache for getChannel, where empty means not yet resolved; startAdTimer overwrites it with
     * the user's channel id.
     */
    public String channel = "";
    public boolean vipLoaded = false;
    public boolean adEnabled = false;
    // True while one of the app's activities is resumed.
    public boolean isForeground = false;
    // Set until the first push opened through HuaweiPushCustomActivity has been kept in pushBean.
    public boolean isFirstPush = true;
    // Device-only accounts must sign in before paying when this is set.
    public boolean forceLogin = false;
    // Where a reader short of coins is sent: "0" nowhere, "1" the VIP page, "2" the coin page.
    public String rechargeType = "0";
    // Whether a push that asks to open the reader may do so.
    public boolean canShowPushRead = true;
    /**
     * Set at the very start of onCreate, so getInstance returns null before then.
     */
    private static XsApp instance;
    /**
     * Loaded lazily by getSysInitBean, but getOsKey reads this field directly.
     */
    private SysInitBean sysInitBean;

    /**
     * startTime is taken in attachBaseContext and measures start-up until SplashActivity starts;
     * lastTickTime marks the start of the step logTiming is measuring.
     */
    private long startTime;
    private long lastTickTime;

    /**
     * Logs the milliseconds since the previous tick and then restarts the tick, so each entry
     * covers one step only; a tick at 1000 and a call at 1045 logs 45 for that step.
     */
    private void logTiming(String step) {
        LogUtils.d(new Object[]{"耗时--" + step + " = " + (System.currentTimeMillis() - lastTickTime)});
        resetTickTimer();
    }

    private void resetTickTimer() {
        lastTickTime = System.currentTimeMillis();
    }

    private void initSdks() {
        // Logging is switched off before anything else, so the timing and lifecycle lines that
        // follow print nothing unless the switch is turned back on.
        LogUtils.getConfig().setLogSwitch(false);
        resetTickTimer();

        // Registered first so lifecycle tracking covers every activity started after
        // initialization.
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        logTiming("注册生命周期");

        TCAgent.init(this);
        logTiming("TD统计");

        InitializeService.start(this);
        logTiming("InitializeService");

        ImageUtils.ImageLoader.ImageLoader.init(this);
        logTiming("ImgLoader");

        Utils.init(this);
        logTiming("Utilscode");

        // close crash dialog for android p
        disableHiddenApiWarning();
        logTiming("closeAndroidPDialog");

        // Passes the singleton, which onCreate has already set.
        AdManager.INSTANCE.init(instance);
        logTiming("广告sdk");
        //set debug mode
        JPushInterface.setDebugMode(true);
        //init
        JPushInterface.init(this);

        LogUtils.i(new Object[]{"--机型--->" + DeviceUtils.getManufacturer()});


        //极光分享配置第三方
        PlatformConfig platformConfig = new PlatformConfig()
                .setQQ(FunUtils.INSTANCE.getResourceString(R.string.qq_appid),
                        FunUtils.INSTANCE.getResourceString(R.string.qq_appkey))
                .setWechat(FunUtils.INSTANCE.getResourceString(R.string.wechat_appid),
                        FunUtils.INSTANCE.getResourceString(R.string.wechat_appsecret));

        // The share SDK gets QQ and WeChat app ids and keys read from string resources.
        JShareInterface.init(instance, platformConfig);
        logTiming("极光分享");

        // 按手机厂商选择推送通道
        switch (DeviceUtils.getManufacturer()) {
            case "HUAWEI":
                boolean register = HMSAgent.init(instance);
                Log.d("_push", register ? "ok" : "no");
                logTiming("华为推送");
                com.llew.huawei.verifier.LoadedApkHuaWei.hookHuaWeiVerifier(instance);

                JPushInterface.setChannel(instance, getChannel());
                JPushInterface.stopPush(getApplicationContext());
                break;
            case "Xiaomi":
                logTiming("小米推送");
                break;
            default:
                JPushInterface.setChannel(instance, getChannel());
                logTiming("极光推送");
                break;
        }

        // Crash reporting starts with the app id read from resources and its debug flag off.
        CrashReport.initCrashReport(getApplicationContext(), FunUtils.INSTANCE.getResourceString(R.string.bugly_app_id), false);
        logTiming("Bugly");

        new PackageInstallReceiver().register(instance);

        // Each fix delivered to onLocationResult overwrites longitude and latitude;
        // onLocationChanged ignores updates.
        LocationHelper.getInstance(this).startLocation();
        LocationHelper.getInstance(this).setLocationListener(new LocationHelper.OnLocationListener() {
            @Override
            public void onLocationResult(Location location) {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
            }

            @Override
            public void onLocationChanged(Location location) {

            }
        });

        Log.d("_push", JPushInterface.getRegistrationID(this));
    }

    /**
     * True only when a running process entry has this process's pid and the package name as its
     * process name.
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        startTime = System.currentTimeMillis();
        MultiDex.install(this);
    }

    /**
     * Decrypts the os key id from the system configuration; any exception, including the
     * NullPointerException when the field has not been loaded yet, yields an empty string.
     */
    public String getOsKey() {
        try {
            return CryptoUtils.decrypt(sysInitBean.getSys_conf().getOs_key_id(), "YOUR_OS_KEY_SECRET");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Uses reflection to set mHiddenApiWarningShown to true on the current ActivityThread, so the
     * platform treats its hidden-API warning dialog as already shown. Each block catches its own
     * exceptions, so a failure in the first does not stop the second, and where these members are
     * absent both only print a stack trace.
     */
    private void disableHiddenApiWarning() {
        try {
            Class cls = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = cls.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tracks foreground state and page analytics for every activity. When activity A opens B, A
     * pauses (false) before B resumes (true), so isForeground ends true after in-app navigation.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            LogUtils.d(new Object[]{"------->>> Lifecycle " + activity.getClass().getSimpleName() + " is onActivityCreated"});

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LogUtils.d(new Object[]{"------->>> Lifecycle " + activity.getClass().getSimpleName() + " is onActivityDestroyed"});
        }

        @Override
        public void onActivityPaused(Activity activity) {
            isForeground = false;

            LogUtils.d(new Object[]{"------->>> Lifecycle " + activity.getClass().getSimpleName() + " is onActivityPaused"});

        }

        @Override
        public void onActivityResumed(Activity activity) {
            isForeground = true;

            LogUtils.d(new Object[]{"------->>> Lifecycle " + activity.getClass().getSimpleName() + " is onActivityResumed"});
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Page start here and page end in onActivityStopped are reported under the same simple
            // class name, so each visit is paired; start-up duration is logged when SplashActivity
            // starts.
            String activityName = activity.getClass().getSimpleName();
//            TD统计
            TCAgent.onPageStart(activity, activityName);
            if (activityName.equals("SplashActivity")) {
                LogUtils.d(new Object[]{"耗时--SplashActivity = " + (System.currentTimeMillis() - startTime)});
            }

            LogUtils.d(new Object[]{"------->>> Lifecycle " + activity.getClass().getSimpleName() + " is onActivityStarted"});

        }

        @Override
        public void onActivityStopped(Activity activity) {
//            TD统计
            TCAgent.onPageEnd(activity, activity.getClass().getSimpleName());
            LogUtils.d(new Object[]{"------->>> Lifecycle " + activity.getClass().getSimpleName() + " is onActivityStopped"});

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }
    };

    /**
     * Returns the name of the running process with this pid, or null when none matches, in which
     * case onCreate treats the process as secondary and skips initSdks.
     */
    private String getCurrentProcessName() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid) {
                return info.processName;
            }

        }
        return null;
    }

    public List<Books.Book> getBooks() {
        return books;
    }

    public static XsApp getInstance() {
        return instance;
    }

    public SysInitBean getSysInitBean() {
        // Loads from AppCache on first use; if that returns null, the next call tries again.
        if(sysInitBean == null) {
            sysInitBean = AppCache.getSysInit();
        }
        return sysInitBean;
    }

    public int getVersionCode() {
        //获取packagemanager的实例
        int versionCode = -1;
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public String getVersionName() {
        //获取packagemanager的实例
        String versionName = "1.0";
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Seconds counted since the last ad refresh, advanced by 10 on each timer tick.
     */
    private int adElapsedSeconds = 0;
    /**
     * Starts a Timer that ticks at once and then every 10 seconds; each call schedules another
     * Timer thread sharing the same counters. The channel is first replaced with the signed-in
     * user's channel id.
     */
    public void startAdTimer() {
        getInstance().channel = UserManager.INSTANCE.getUserInfo().getChannel_id();
        Log.d("xdd", getChannel());
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                Log.e("timead","----------------- loadAd");
                // The first tick fires at time 0 and already adds 10, so the count reaches 300 on
                // the 30th tick, 290 seconds after the start, and every 300 seconds after that.
                adElapsedSeconds += 10;
                if( adElapsedSeconds >= 300) {
                    Log.e("timead","----------------- loadAd_start");
                    adElapsedSeconds = 0;
                    //获取广告位信息
                    if(adEnabled) {
                        BookApiClient.getInstance()
                                .getAdInfoAsync()
                                .subscribe(new ApiObserver<AdInfoResp>() {
                                    @Override
                                    public void onSuccess(AdInfoResp resp) {
                                        if (FunUtils.INSTANCE.isSuccess(resp.code)) {
                                            // The new map is stored and announced before the vip
                                            // check, and requireNonNull throws there if the result
                                            // is null.
                                            XsApp.getInstance().adConfig = resp.getResult();
                                            org.greenrobot.eventbus.EventBus.getDefault().post(new AdBeanRefreshEvent());
                                            if (Objects.requireNonNull(resp.getResult()).containsKey("vip_status")) {
                                                List<AdInfoResp.AdBean> statusList = resp.getResult().get("vip_status");
                                                if (statusList.size() > 0) {
                                                    // A first vip_status entry reporting 0 clears the
                                                    // cached VIP flag; any other value leaves it
                                                    // unchanged.
                                                    if (statusList.get(0).is_vip() == 0) {
                                                        AppCache.setUserVip(0);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                }
                // 减计时
                if(freeTimeRemaining != 0 ) {
                    freeTimeRemaining -= 10;
                    if (freeTimeRemaining <= 0) {
                        freeTimeRemaining = 0;
                        org.greenrobot.eventbus.EventBus.getDefault().post(new RewardVideoEvent(false));
                    }
                }
            }
        }, 0, 1000 * 10);
    }

    @Override
    public void onCreate() {
        // instance is set before super.onCreate so code reached during start-up can call
        // getInstance.
        instance = this;
        super.onCreate();

        // SDKs start only in the process named after the package; the Glide tag id and JLibrary
        // below are set up in every process.
        if (getPackageName().equals(getCurrentProcessName())) {
            initSdks();
        }

        // 为 Glide 指定 View tag 使用的 id
        ViewTarget.setTagId(R.id.tag_glide);
        JLibrary.InitEntry(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        HMSAgent.destroy();
    }


    /**
     * Returns the cached channel, else reads the MTA_CHANNEL meta-data. If that key is missing the
     * channel stays null and the next call reads again; if the package is not found, "guan" is
     * used and cached.
     */
    public String getChannel() {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        try {
            ApplicationInfo appInfo = getInstance().getPackageManager()
                    .getApplicationInfo(getInstance().getPackageName(),
                            PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("MTA_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            channel = "guan";//默认官网渠道
        }
        return channel;
    }

    /**
     * Chapters reported once and chapters already sent, both for currentBookId only; both sets are
     * cleared when the book changes.
     */
    private Set<Integer> pendingIds = new HashSet<>();
    private Set<Integer> sentIds = new HashSet<>();
    private Integer currentBookId = 0;
    /**
     * Sends a chapter log only on a chapter's second report within the same book. For book 5,
     * chapter 12: the first call puts 12 in pendingIds, the second adds it to sentIds and calls
     * joinChapterLog, and any later call does nothing. The chapter is marked sent before the
     * request, so a failed request is not repeated.
     */
    public void reportChapterRead(Integer book,Integer chapter,Long time) {

        if (!this.currentBookId.equals(book)) {
            pendingIds.clear();
            sentIds.clear();
            currentBookId = book;
        }

        if (pendingIds.contains(chapter)) {
            if (sentIds.contains(chapter)) {
            } else {
                sentIds.add(chapter);
                BookApiClient.getInstance().joinChapterLog(book,chapter,book,1,String.valueOf(time)).subscribe(new ApiObserver<BaseBean>(){
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        super.onSuccess(baseBean);
                    }
                });
            }
        } else {
            pendingIds.add(chapter);
        }
    }

    public void logDebug(String msg) {
        Log.d("xdcheng---",msg);

    }

    /**
     * Remaining free reading time in seconds, counted down by the timer in startAdTimer.
     */
    private long freeTimeRemaining = 0;
    public long getFreeTimeRemaining() {
        return freeTimeRemaining;
    }

    /**
     * Returns the label the package manager gives for this app, or the built-in default name when
     * the package cannot be found.
     */
    public String getAppName() {
        String appName = "小说";
        try {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appName;
    }

    public static void setNightMode(boolean nightMode) {
        // Stores the mode, then posts a NightModelEvent carrying the value read back from
        // AppCache.
        AppCache.setNightMode(nightMode);
        org.greenrobot.eventbus.EventBus.getDefault().post(new NightModelEvent(AppCache.isNightMode()));
    }

    public void trackEvent(String event) {
        // Sends the event with an empty label.
        TCAgent.onEvent(instance, event,"");
    }

    public void trackEventWithLabel(String event, String label) {
        TCAgent.onEvent(instance, event,label);
    }

    public void trackPage(String name,boolean isStart) {
        // A true isStart reports a page start under name, false reports its end.
        if (isStart) {
            TCAgent.onPageStart(instance, name);
        } else {
            TCAgent.onPageEnd(instance, name);
        }
    }

    private List<Books.Book> books = new ArrayList<>();

    public void setBooks(List<Books.Book> books) {
        // Keeps the given list itself, so getBooks returns the same reference.
        this.books = books;
    }

    public void setSysInitBean(SysInitBean sysInitBean) {
        this.sysInitBean = sysInitBean;
    }

    public void setFreeTimeRemaining(long time) {

        // time is in seconds: it becomes the countdown value, and t0.c().b receives the key userId
        // + "freeTimeEnd" with the end instant in milliseconds, now plus 1000 * time; for example
        // 600 gives now + 600000.
        this.freeTimeRemaining = time;
        t0.c().b(UserManager.INSTANCE.getUserId() + "freeTimeEnd", System.currentTimeMillis() + 1000 * time);
        Log.d("time",String.valueOf(time));
    }
}
