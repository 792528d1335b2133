/*
 * Home screen that picks one of several layouts from the package name, wires its buttons or grid
 * entries to start the media chooser, trim and studio screens, and runs startup checks 500 ms
 * after creation. onCreate fills static references (instance, appContext, currentActivity), builds
 * the billing client and reads the paid and dialog-shown flags from SharedPreferences before any
 * ad is requested. It also loads AdMob banner and rewarded ads only for unpaid users. The delayed
 * mainHandler checks storage and native libraries, finishing the activity if either fails, then
 * reports any export crash left in ExportStateStore and may zip and upload its files. onResume and
 * onPause resume and pause the ad views and start and stop the background image timer; the
 * language receiver registered in onResume is removed in onDestroy.
 */
package com.bralerix.klips.slideshow.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.iap.SkuDetails;
import com.iap.TransactionDetails;
import com.bralerix.klips.R;
import com.bralerix.klips.SettingsHelper;
import com.bralerix.klips.VideoEditorApplication;
import com.bralerix.klips.adapter.GridMenuAdapter;
import com.bralerix.klips.ads.AdManager;
import com.bralerix.klips.ads.AppConfig;
import com.bralerix.klips.entity.ExportCrashInfo;
import com.bralerix.klips.entity.FxSoundEntity;
import com.bralerix.klips.entity.MediaClipEntity;
import com.bralerix.klips.entity.MusicEntity;
import com.bralerix.klips.entity.VoiceEntity;
import com.bralerix.klips.event.EventCenter;
import com.bralerix.klips.event.TabSwitchEvent;
import com.bralerix.klips.event.TabSwitchListener;
import com.bralerix.klips.service.BadgesService;
import com.bralerix.klips.session.SessionManager;
import com.bralerix.klips.storage.NativeLibPaths;
import com.bralerix.klips.tool.AppLogger;
import com.bralerix.klips.tool.AppPrefs;
import com.bralerix.klips.tool.AppStartupHelper;
import com.bralerix.klips.tool.CustomDialog;
import com.bralerix.klips.tool.EditorItem;
import com.bralerix.klips.tool.ToastUtil;
import com.bralerix.klips.tool.MyViewPager;
import com.bralerix.klips.util.ArchiveUtil;
import com.bralerix.klips.util.DeviceInfo;
import com.bralerix.klips.util.ExportStateStore;
import com.bralerix.klips.util.FileHasher;
import com.bralerix.klips.util.FileUtil;
import com.bralerix.klips.util.MemoryCleaner;
import com.bralerix.klips.util.PermissionChecker;
import com.bralerix.klips.util.StorageChecker;
import com.bralerix.klips.util.TimingLogger;
import com.bralerix.klips.util.UuidProvider;
import com.bralerix.klips.view.widget.ProgressController;
import com.bralerix.log.LogcatHelper;
import com.xvideostudio.videoeditor.activity.Tools;
import hl.productor.fxlib.MediaType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xvideo.videoeditor.database.AppInfo;
import org.xvideo.videoeditor.database.MediaDatabase;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RewardedVideoAdListener {

    /**
     * Static so the static launchPurchase, the billing callbacks and their worker thread can reach
     * it. It stays null until onCreate assigns it, and every use in this class comes after that
     * assignment or behind billingReady.
     */
    private static com.iap.c billingClient;
    /**
     * Assigned in onCreate. showPurchaseDialog, launchPurchase, the remove-ads buttons and the
     * billing callbacks all log through it, so they rely on onCreate having run first.
     */
    private static FirebaseAnalytics analytics;

    /**
     * Points at the most recently created MainActivity. It is set in onCreate and is not cleared
     * in onDestroy.
     */
    public static MainActivity instance;


    private int selectedIndex = 0;

    private MyViewPager viewPager;

    private String packageName;

    private Button startButton;
    private Button myVideosButton;

    private ImageView recommendButton;

    GridMenuAdapter gridAdapter;

    private ImageButton mainEditor;
    private ImageButton contestTabButton;
    private ImageButton recommendTabButton;
    private ImageButton myStudioTabButton;

    private String[] tabTitles;

    private ImageView tabIndicator;
    private ViewGroup.MarginLayoutParams indicatorParams;
    private LinearLayout tabLayout;

    private boolean firstTabAnimation;
    private View rootView;

    private GridView mainGridView;
    /**
     * Rows for the grid layout. Each map has an "icon" key holding a drawable id as decimal text
     * and a "text" key holding the resolved label. setupGridMenu fills it and the adapter from
     * setupGridAdapter reads it, so setupGridMenu must run first.
     */
    private List<HashMap<String, String>> gridItems = new ArrayList<HashMap<String, String>>();

    public static List<EditorItem> tabItems = new ArrayList<EditorItem>();
    public static List<EditorItem> contestItems = new ArrayList<EditorItem>();
    public static List<EditorItem> recommendItems = new ArrayList<EditorItem>();

    public Context activityContext;
    /**
     * Holds this activity, not the application context. openEditorFromStatic starts activities
     * through it and launchPurchase casts it to Activity, so both need a MainActivity to have been
     * created.
     */
    public static Context appContext;

    /**
     * Public and static, so it keeps whatever the last launch handler wrote. Most handlers set it
     * to "image/video" just before building their intent.
     */
    public static String loadType = "";
    public static boolean loadMediaFlag = true;
    private final String logTag = "MainActivity";
    /**
     * Created by initImageSwitcher, which runs only for layout 0. backgroundTask checks it for
     * null, so in the other layouts the timer ticks without effect.
     */
    public static Handler imageSwitchHandler;
    /**
     * adDialogHandler acts only while this dialog is non-null and showing. It then shows an
     * interstitial and dismisses the dialog.
     */
    public static ProgressDialog adProgressDialog;
    /**
     * Set true in the billing callback b(), as shown in onCreate. The remove-ads buttons and
     * launchPurchase start no purchase while it is false.
     */
    private static boolean billingReady = false;

    /**
     * Filled on a worker thread after billing setup, from the o field of the details returned for
     * remove_ads_item. It stays null until then, and also if that lookup returns null or throws.
     */
    public static String priceText = null;

    public static Uri pendingUri = null;

    private LinearLayout bannerContainer;
    private AdView adView;
    public static RewardedVideoAd rewardedVideoAd;

    /**
     * remove(View) hides it only when it is non-null.
     */
    public static ProgressController progressController;

    int[] tabIconIds = {
            R.drawable.main_edit_normal,
            R.drawable.main_export_normal
    };
    /**
     * Nine frames cycled by imageSwitchHandler. backgroundIndex wraps back to 0 once it reaches
     * this length.
     */
    int[] backgroundImages = {R.drawable.pa, R.drawable.pb, R.drawable.pc, R.drawable.pd, R.drawable.pe, R.drawable.pf, R.drawable.pg, R.drawable.ph, R.drawable.pi};

    private ImageView backgroundView = null;
    private ImageView exportButton = null;

    public static final String REQUEST_AUTH_ACTION = VideoEditorApplication.appPackageName + ".RequestAuth";
    public static final String REQUEST_AUTH_PARAM_ACTION = VideoEditorApplication.appPackageName + ".RequestAuth.param";

    private boolean bannerRequested = false;
    private int tabOffset = 0;
    private TabSwitchHandler tabSwitchHandler = new TabSwitchHandler();
    private MediaScannerConnection mediaScanner = null;
    private boolean mediaScanPending = false;

    /**
     * Taken from the REQUEST_CODE extra in onCreate, defaulting to 0. When it is 1, the first
     * indicator animation in moveToTab first resets the indicator's left margin to 0.
     */
    private int requestCode = 0;

    /**
     * Index into tabTitles used by moveToTab. onPageSelected sets it to 0 through 3 and leaves it
     * unchanged for any other position.
     */
    private int currentTab = 0;
    /**
     * Pixel offset added to a tab's left edge when placing the indicator. It is read from the
     * nav_ndicator_margin dimension in onCreate.
     */
    private int indicatorMargin = 0;
    private boolean paused = false;
    private boolean visible = true;
    /**
     * Index of the next image to show. It is kept across pauses, so after onResume the cycle
     * carries on from where it stopped.
     */
    private int backgroundIndex = 0;
    /**
     * Null while the activity is paused. stopBackgroundTimer cancels the timer and clears this
     * field; startBackgroundTimer then builds a new one.
     */
    private Timer backgroundTimer = null;

    private static Handler defaultHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                default:
                    return;
            }
        }
    };

    /**
     * Runs on the Timer thread and only sends message 0 to imageSwitchHandler. That handler is
     * created on the main thread in onCreate, so the view change happens there. Exceptions are
     * caught and printed, because an exception thrown out of a TimerTask would end the Timer's
     * thread.
     */
    private TimerTask backgroundTask = new TimerTask() {
        @Override
        public void run() {
            try {
                if (imageSwitchHandler != null) {
                    imageSwitchHandler.sendEmptyMessage(0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Called from onResume. An existing timer is purged of cancelled tasks and reused; otherwise a
     * new Timer is made. Any exception is swallowed, including the IllegalStateException that
     * schedule throws on a Timer that was already cancelled.
     */
    void startBackgroundTimer() {
        try {
            if (backgroundTimer != null) {
                // purge only drops cancelled tasks from the queue. Tasks that are still scheduled
                // keep running, so this pairs with stopBackgroundTimer in onPause to keep a single
                // repeating task.
                backgroundTimer.purge();
            } else {
                backgroundTimer = new Timer();
            }
            // The first switch comes after 100 ms and then one every 3000 ms. With nine images, a
            // full cycle takes 27 s. A TimerTask can be scheduled only once, so each start
            // schedules a new one that runs backgroundTask.
            backgroundTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    backgroundTask.run();
                }
            }, 100, 3000);
        } catch (Exception ex) {

        }
    }

    /**
     * Cancels the Timer and clears the reference so the next onResume builds a new Timer.
     */
    void stopBackgroundTimer() {
        try {
            if (backgroundTimer != null) {
                // cancel stops future runs, but a run already in progress still finishes and may
                // post one last message.
                backgroundTimer.cancel();
                backgroundTimer = null;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Meant for layout 0, after setupStartButtons has found backgroundView. Only what 0 does
     * anything; other message codes are ignored.
     */
    public void initImageSwitcher() {
        imageSwitchHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        final int length = backgroundImages.length;
                        // The image is set before the index moves on. With backgroundIndex 8 the
                        // ninth image is shown, the index becomes 9, which equals the length 9,
                        // and it wraps to 0 for the next tick.
                        backgroundView.setBackgroundResource(backgroundImages[backgroundIndex]);
                        backgroundIndex++;
                        Log.e("TEMPTEST", "mImageIndex:" + backgroundIndex + ",length:" + length);
                        if (backgroundIndex >= length) {
                            backgroundIndex = 0;
                        }
                        break;
                }
            }
        };
    }


    /**
     * Runs on a worker thread started by mainHandler. The threshold is 20480 KB (20 MB). Card 1 is
     * checked, or card 2 when isSecondStorageSelected. If that card is short and a second card
     * exists, the other card is checked. Returns false only when no card with enough room was
     * found. Example: 15000 KB free on card 1 and 50000 KB on card 2 shows the switch tip and
     * returns true.
     */
    private boolean hasEnoughSpace() {
        boolean hasSpace = true;
        long minFreeSpaceKb = 1024L * 20;
        int defaultSDCard = 1;
        if (VideoEditorApplication.isSecondStorageSelected()) {
            defaultSDCard = 2;
        }
        // Tools.getFreeSpaceKb takes the card number chosen just above, 1 or 2.
        long freeSpaceKb = Tools.getFreeSpaceKb(defaultSDCard);
        if (freeSpaceKb < minFreeSpaceKb) {
            if (VideoEditorApplication.hasTwoSdCards == false) {
                // The text is built but not shown
                String tip = "Only one sd card~";
                tip = tip + getResources().getString(R.string.noenough_space_ex) + ",";
                tip = tip + getResources().getString(R.string.noenough_space_ex_need);
                tip = tip + " " + minFreeSpaceKb + " KB";
                tip = tip + ", " + getResources().getString(R.string.noenough_space_ex_cur);
                tip = tip + " " + freeSpaceKb + " KB ";
                hasSpace = false;
            } else {
                // useSDCard is the value passed to the tip: 1 when card 1 is short and card 2 is
                // offered, 0 when card 2 is short and card 1 is offered.
                int useSDCard = 0;
                int tipResId = 0;
                long useSpace = 0;
                if (defaultSDCard == 1) {
                    defaultSDCard = 2;
                    useSDCard = 1;
                    tipResId = R.string.export_not_enough_space_change_config_tip_sd_udisk;
                    useSpace = Tools.getFreeSpaceKb(defaultSDCard);
                } else {
                    defaultSDCard = 1;
                    useSDCard = 0;
                    tipResId = R.string.export_not_enough_space_change_config_tip_udisk_sd;
                    useSpace = Tools.getFreeSpaceKb(defaultSDCard);
                }
                // The test is strictly greater here. A card with exactly 20480 KB free therefore
                // counts as too small on this path, while the first check above accepts exactly
                // 20480.
                if (minFreeSpaceKb < useSpace) {
                    EditorActivity.showStorageSwitchTip(this, tipResId, useSDCard);
                } else {
                    String tip = "Have two sd card~";
                    tip = tip + getResources().getString(R.string.noenough_space_ex) + ",";
                    tip = tip + getResources().getString(R.string.noenough_space_ex_need);
                    tip = tip + " " + minFreeSpaceKb + " KB";
                    tip = tip + ", " + getResources().getString(R.string.noenough_space_ex_cur);
                    tip = tip + " " + useSpace + " KB ";
                    hasSpace = false;
                }
            }
        }
        return hasSpace;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLogger.logInfo("MainActivity", "xxw onNewIntent()");
    }


    /**
     * Returns true only the first time, as tracked by the stored IAP_DIALOG_SHOWN flag loaded in
     * onCreate. In that case it stores the flag and schedules message 0 on handler after 300 ms.
     * The launch handlers skip their own intent when it returns true. The entry event is logged on
     * every call.
     */
    private boolean showPurchaseDialog() {
        boolean ret = false;
        Bundle bundle = new Bundle();
        analytics.logEvent("PURCHASE_DIALOG_ENTRY", bundle);

        // The in-memory AppConfig flag is set before the asynchronous apply(), so a second tap
        // right away already sees 1 and returns false.
        if (AppConfig.iapDialogShown != 1) {
            AppConfig.iapDialogShown = 1;
            SharedPreferences settings = getSharedPreferences("IAP_DIALOG_SHOWN", 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("IAP_DIALOG_SHOWN", 1);
            editor.apply();

            // The thread only queues a delayed message; the handler counts the 300 ms, not the
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessageDelayed(0, 300);

                }
            }).start();

            Bundle bundle2 = new Bundle();
            analytics.logEvent("PURCHASE_DIALOG_SHOW_NEW", bundle2);
            ret = true;
        }

        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logDebug("ADMOB", "MainActivity onCreate");

        // Static references are set before anything else. The billing callbacks, launchPurchase,
        // openEditorFromStatic and showDebugModeTip read them later.
        activityContext = this;
        appContext = this;
        instance = this;

        created = true;

        currentActivity = this;
        VideoEditorApplication.getInstance().initialize();

        AppLogger.logDebug("IAP_TEST", "MainActivity onCreate start");

        String tokenID = FirebaseInstanceId.getInstance().getToken();
        AppLogger.logDebug("FCMDEBUG", "FCM Token:" + (tokenID != null ? "available" : "null"));

        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        analytics.logEvent("start_firebase_new", bundle);

        Locale.getDefault().getCountry();
        // dialogType picks the purchase event names: 0 logs the _01_FIRST events, 1 the _02_MUSIC
        // events, and any other value the _03_HD events. It is reset to 0 on every create.
        dialogType = 0;

        // When the static check a(this) returns false, a toast and an analytics event are the only
        // effect; setup continues regardless.
        if (!com.iap.c.a(this)) {
            ToastUtil.showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
            Bundle bundle2 = new Bundle();
            analytics.logEvent("IAP_SERVICE_UNVAILABLE", bundle2);
        }

        // The four overrides in the callback object record a purchase, ignore errors, mark billing
        // ready and fetch the price, and restore ownership. They all write the same static fields
        // that onCreate reads just below.
        billingClient = new com.iap.c(this, "YOUR_LICENSE_KEY",
                "YOUR_MERCHANT_ID", new com.iap.c.b_2() {
            @Override
            public void a(String productId, TransactionDetails details) {
                ToastUtil.showToast(R.string.purchase_success);
                // A purchase is kept both in memory and under IS_PAYED_USER in SharedPreferences.
                // onCreate reads that preference back on the next launch, so the paid state
                // survives restarts.
                AppConfig.payedUser = 1;

                if (dialogType == 0) {
                    Bundle bundle = new Bundle();
                    analytics.logEvent("PURCHASE_OK_01_FIRST", bundle);
                } else if (dialogType == 1) {
                    Bundle bundle = new Bundle();
                    analytics.logEvent("PURCHASE_OK_02_MUSIC", bundle);
                } else {
                    Bundle bundle = new Bundle();
                    analytics.logEvent("PURCHASE_OK_03_HD", bundle);
                }

                SharedPreferences settings = getSharedPreferences("IS_PAYED_USER", 0);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("IS_PAYED_USER", 1);
                editor.apply();
                AppLogger.logDebug("IAP_TEST", "onProductPurchased productId:" + productId);
            }

            @Override
            public void a(int errorCode, Throwable error) {
            }

            @Override
            public void b() {
                Log.d("IAP_TEST", "onBillingInitialized");
                // billingReady is set before the price thread starts, so a purchase can be
                // launched while priceText is still null.
                billingReady = true;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs off the main thread. Both a null result and an exception only
                            // lead to logging; nothing else waits for the price.
                            SkuDetails details = billingClient.d("remove_ads_item");
                            if (details != null) {
                                priceText = details.o;
                                Double priceValue = details.f;
                                String currency = details.e;
                                Log.d("IAP_TEST", "priceText:" + priceText + ",priceValue:" + priceValue + ",currency:" + currency);
                            } else {
                                Log.d("IAP_TEST", "SkuDetails is null");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }).start();

            }

            @Override
            public void a() {
                Bundle bundle = new Bundle();
                analytics.logEvent("PURCHASE_RESTORE_ENTRY", bundle);

                // Goes through the strings returned by d(). The first one equal to remove_ads_item
                // shows the restore toast, stores paid status and breaks out, so a repeated entry
                // is handled only once. Finding no match changes nothing.
                for (String product : billingClient.d()) {
                    Log.d("iabv3", "Owned Managed Product: " + product);
                    String PRODUCT_ID = "remove_ads_item";
                    Log.d("iabv3", "PRODUCT_ID: " + PRODUCT_ID);

                    if (product.equals(PRODUCT_ID) == true) {
                        ToastUtil.showToast(R.string.restore_success);
                        Log.d("iabv3", "PURCHASE BINGO!");

                        Bundle bundle2 = new Bundle();
                        analytics.logEvent("PURCHASE_RESTORE_OK_REAL", bundle2);

                        SharedPreferences settings = getSharedPreferences("IS_PAYED_USER", 0);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("IS_PAYED_USER", 1);
                        editor.apply();
                        AppConfig.payedUser = 1;
                        break;
                    }

                }
            }
        });


        Log.d("IAP_TEST", "onCreate: Check consume start");
        // The boolean result is only logged; nothing below depends on it.
        boolean consumed = billingClient.c("remove_ads_item");
        Log.d("IAP_TEST", "onCreate: Check consume done, consumed:" + consumed);


        // Both flags default to 0 when they were never stored, so a first launch counts as unpaid
        // and the purchase dialog as not yet shown.
        AppConfig.payedUser = activityContext.getSharedPreferences("IS_PAYED_USER", 0).getInt("IS_PAYED_USER", 0);
        AppConfig.iapDialogShown = activityContext.getSharedPreferences("IAP_DIALOG_SHOWN", 0).getInt("IAP_DIALOG_SHOWN", 0);

        AdManager.getInstance(this);
        AdManager.preload(this);
        AppConfig.inForeground = true;

        // adInitRequested is cleared on every create. An interstitial is shown right away only
        // when the user is unpaid and the public static pendingAdInit is already true.
        adInitRequested = false;
        if(AppConfig.payedUser == 0){
            if(pendingAdInit){
                AdManager.getInstance(this).showInterstitial(1);
            }
        }

        // Home screen layout depends on the package flavour
        int uiType = 0;
        // Package mapping: two listed packages give layout 1, one gives layout 0, and any other
        // gives layout 2. If reading the name throws, uiType stays 0.
        try {
            packageName = getPackageName();
            AppLogger.logDebug("PPPPP", "pkName:" + packageName);
            if (packageName.equals("com.slideshowapp.videoeditor")) {
                uiType = 0;
            } else if (packageName.equals("com.freevideomaker.videoeditor")) {
                uiType = 1;
            } else {
                if (packageName.equals("com.bralerix.klips")) {
                    uiType = 1;
                } else {
                    uiType = 2;
                }
            }
        } catch (Exception ex) {
        }
        // Marks the app as running; onDestroy writes "false" back.
        AppPrefs.setAppRunning(activityContext, "true");

        if (PermissionChecker.hasPermission(this, "android.permission.KILL_BACKGROUND_PROCESSES")) {
            AppLogger.trackEvent("cxs", this, "MEMORY_CLEAR_TASK_CAN_INIT");
            MemoryCleaner.getInstance().init(this);
        } else {
            // Only the logged event name depends on the API level; neither of these branches
            // initialises MemoryCleaner.
            if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.M) {
                AppLogger.trackEvent("cxs", this, "MEMORY_CLEAR_TASK_CANNOT_INIT_ABOVE23");
            } else {
                AppLogger.trackEvent("cxs", this, "MEMORY_CLEAR_TASK_CANNOT_INIT_BELOW23");
            }
        }
        VideoEditorApplication.activityMap.put("MainActivity", activityContext);


        AppLogger.logInfo(logTag, "onCreate Load OpenGLES2 lib");
        TimingLogger.log(logTag + " onCreate" + " before:");

        // admobFlag is only restored from the bundle here and saved again in onSaveInstanceState.
        if (savedInstanceState != null) {
            admobFlag = savedInstanceState.getBoolean("admobFlag");
            AppLogger.logInfo(logTag, "admobFlag=====>" + admobFlag);
        }
        AppLogger.logDebug("PPPPP", "homepage_UI_Type:" + uiType);
        // Layouts 1 and 2 read packageName again. They are reached only when getPackageName
        // succeeded, because a failure leaves uiType at 0.
        if (uiType == 0) {
            rootView = LayoutInflater.from(this).inflate(
                    R.layout.mainvideo_activity, null);
            setContentView(rootView);
        } else if (uiType == 1) {
            if (packageName.equals("com.bralerix.klips")) {
                AppLogger.logDebug("PPPPP", "Load KlipMix layout:mainvideo_activity_new_klipmix");
                rootView = LayoutInflater.from(this).inflate(
                        R.layout.mainvideo_activity_new_klipmix, null);
                setContentView(rootView);
            } else {
                AppLogger.logDebug("PPPPP", "Load New layout:mainvideo_activity_new");
                rootView = LayoutInflater.from(this).inflate(
                        R.layout.mainvideo_activity_new, null);
                setContentView(rootView);
            }

        } else {
            if (packageName.equals("com.bralerix.photostory")) {
                rootView = LayoutInflater.from(this).inflate(
                        R.layout.mainvideo_activity_oldone_story, null);
                setContentView(rootView);

            } else {
                rootView = LayoutInflater.from(this).inflate(
                        R.layout.mainvideo_activity_oldone, null);
                setContentView(rootView);
            }
        }


        indicatorMargin = getResources().getDimensionPixelSize(R.dimen.nav_ndicator_margin);
        requestCode = getIntent().getIntExtra("REQUEST_CODE", requestCode);

        firstTabAnimation = true;

        AppLogger.logInfo("onCreate BeginTime", System.currentTimeMillis() + "");

        // Each setup method expects the view ids of its own layout. Layout 0 also gets the
        // background image cycler. The grid path needs setupGridMenu to fill gridItems before
        // setupGridAdapter binds them.
        if (uiType == 0) {
            setupStartButtons();
            initImageSwitcher();
        } else if (uiType == 1) {
            setupTileButtons();
        } else {
            setupGridMenu();
            setupGridAdapter();
        }


        // The startup checks run 500 ms later on mainHandler, so the layout is on screen before
        // storage and library checks, either of which may finish the activity.
        mainHandler.sendEmptyMessageDelayed(0, 500);

        MobileAds.initialize(this, AppConfig.admobAppId);
        // Paid users never get a rewarded ad instance. That is why onResume, onPause and onDestroy
        // null-check rewardedVideoAd.
        if (AppConfig.payedUser == 0) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            rewardedVideoAd.setRewardedVideoAdListener(this);
            loadRewardedAd();
        }

        // REWARDED_FLAG is reset to 0 on every create. onRewarded sets it to 1 when a reward is
        // granted.
        SharedPreferences settings = getSharedPreferences("REWARD_VIDEO", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("REWARDED_FLAG", 0);
        editor.apply();


        // The container is looked up in both branches. Paid users get it set to INVISIBLE, which
        // keeps the space it takes in the layout.
        if (AppConfig.payedUser == 0) {
            bannerContainer = (LinearLayout) findViewById(R.id.ly_banner);
            loadBannerAd(false);
        } else {
            bannerContainer = (LinearLayout) findViewById(R.id.ly_banner);
            bannerContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With forceDefault false, a banner is built only if none exists yet, using the high unit ID.
     * With true, a new AdView on the default ID always replaces the current one. Each AdView gets
     * its own listener, whose no-fill branch calls this method with true.
     */
    private void loadBannerAd(boolean forceDefault) {
        if (adView == null || forceDefault) {
            adView = new AdView(this);
            if (!forceDefault) {
                Log.e("BANNERADS", "Admob Banner initAdview:NEW_BANNER_HIGH_ID");
                adView.setAdUnitId(AppConfig.highBannerAdId);
            } else {
                Log.e("BANNERADS", "Admob Banner initAdview:BANNER_ADMOB_ID");
                adView.setAdUnitId(AppConfig.bannerAdId);
            }

            adView.setAdSize(AdSize.BANNER);
            AdListener bannerListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("BANNERADS", "Admob Banner onAdLoaded:");
                    if (adView != null) {
                        // The unit ID comparison only chooses which load-success event name is
                        // logged.
                        if (adView.getAdUnitId() == AppConfig.highBannerAdId) {
                            Bundle bundle = new Bundle();
                            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("EDITOR_BANNER_AD_HIGH_LOAD_OK", bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("EDITOR_BANNER_AD_DEFAULT_LOAD_OK", bundle);
                        }
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("BANNERADS", "Admob Banner onAdFailedToLoad:" + errorCode);
                    Log.e("BANNERADS", "Admob Banner ERROR_CODE_INTERNAL_ERROR is 0");
                    Log.e("BANNERADS", "Admob Banner ERROR_CODE_INVALID_REQUEST is 1");
                    Log.e("BANNERADS", "Admob Banner ERROR_CODE_NETWORK_ERROR is 2");
                    Log.e("BANNERADS", "Admob Banner ERROR_CODE_NO_FILL is 3");
                    super.onAdFailedToLoad(errorCode);
                    // Only error code 3, which the log lines above label no fill, switches to the
                    // default ID. Other error codes leave the current banner in place.
                    if (errorCode == 3) {
                        Log.e("BANNERADS", "Admob Banner onAdFailedToLoad: Bingo! Switch to default ID");
                        loadBannerAd(true);
                    }

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            };

            adView.setAdListener(bannerListener);
            // The container is cleared first, so a replaced banner is removed before the new one
            // is added.
            bannerContainer.removeAllViews();
            bannerContainer.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
            Log.e("BANNERADS", "Admob Banner addView and loadAd");
        }
    }


    /**
     * Requests a new ad only when none is loaded. The caller must have created rewardedVideoAd,
     * which onCreate does only for unpaid users.
     */
    private void loadRewardedAd() {
        if (!rewardedVideoAd.isLoaded()) {
            AppLogger.logDebug("PPPPP", "loadRewardedVideoAd");
            rewardedVideoAd.loadAd(AppConfig.rewardedAdId, new AdRequest.Builder().build());
        }
    }

    /**
     * Set by onRewarded and consumed by onRewardedVideoAdClosed, so the unlock toast appears once
     * per granted reward.
     */
    private int rewardFlag = 0;

    @Override
    public void onRewarded(RewardItem reward) {

        // The stored REWARDED_FLAG outlives this activity; onCreate resets it to 0 on the next
        // create.
        SharedPreferences settings = getSharedPreferences("REWARD_VIDEO", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("REWARDED_FLAG", 1);
        editor.apply();
        rewardFlag = 1;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        AppLogger.logDebug("PPPPP", "onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // The toast appears only if a reward was granted before the ad closed, so closing early
        // shows nothing. Either way a new ad is requested.
        if (rewardFlag == 1) {
            Toast.makeText(this, R.string.unlock_now, Toast.LENGTH_LONG).show();
            rewardFlag = 0;
        }
        loadRewardedAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        AppLogger.logDebug("PPPPP", "onRewardedVideoAdFailedToLoad");
        loadRewardedAd();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        AppLogger.logDebug("PPPPP", "onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        AppLogger.logDebug("PPPPP", "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        AppLogger.logDebug("PPPPP", "onRewardedVideoStarted");
    }

    private boolean started = true;

    /**
     * Any message triggers it. The interstitial is shown and adProgressDialog dismissed only while
     * that dialog is showing; otherwise the message has no effect.
     */
    public Handler adDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e("ADMOB", "handleMessage");
            if (adProgressDialog != null && adProgressDialog.isShowing()) {
                Log.e("ADMOB", "handleMessage initAdMode ready");
                showInterstitialAd();
                adProgressDialog.dismiss();
            }
        }
    };

    private int displayMode = 1;
    private boolean exitPending = false;
    private int exitClickCount = 0;
    long lastBackPressTime = 0;
    private boolean dialogShown = false;

    private void showInterstitialAd() {
        Log.e("ADMOB", "initAdMode");
        AdManager.getInstance(this).showInterstitial(1);
    }

    /**
     * Uses the application context to reach ConnectivityManager. Returns true only when there is
     * an active network that reports isAvailable. A missing manager or no active network gives
     * false.
     */
    public boolean isNetworkAvailable(Activity activity) {
        Context context = activity.getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {

                return true;
            }
        }
        return false;
    }


    @Override
    public void onRestart() {
        super.onRestart();
        AppLogger.logInfo(logTag, "====>onRestart");
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Maps the page to its tab button and to currentTab, then calls moveToTab. A position outside
     * 0–3 selects no button, keeps the old currentTab and moves to tab 0.
     */
    @Override
    public void onPageSelected(int position) {
        int moveToTabIndex = 0;
        switch (position) {
            case 0:
                selectTabButton(mainEditor);
                currentTab = 0;

                break;
            case 1:
                selectTabButton(contestTabButton);
                currentTab = 1;
                moveToTabIndex = 1;

                break;
            case 2:
                selectTabButton(recommendTabButton);
                currentTab = 2;
                moveToTabIndex = 2;

                break;
            case 3:
                selectTabButton(myStudioTabButton);
                currentTab = 3;
                moveToTabIndex = 3;
                break;
        }
        moveToTab(moveToTabIndex);

    }

    /**
     * Slides the indicator from the last stored offset, tabOffset, to the target tab's left edge
     * plus indicatorMargin over slider_anim_duration. setFillAfter keeps it at the end point. The
     * new offset is then stored for the next slide. Example: a tab at left 200 px with a 10 px
     * margin animates to 210 and stores 210.
     */
    private void moveToTab(int tabIndex) {
        viewPager.setCurrentItem(tabIndex, true);

        if (tabIndex == 1) {
            AppLogger.logInfo("cxs", "VSC_CLICK_MAIN_CONTEST_FRAGMENT");
        } else if (tabIndex == 2) {
            AppLogger.logInfo("cxs", "VSC_CLICK_MAIN_RECOMMEND_FRAGMENT");
        }

        TranslateAnimation ta = new TranslateAnimation(tabOffset,
                tabLayout.getChildAt(tabIndex).getLeft() + indicatorMargin, 0.0f, 0.0f);
        ta.setInterpolator(new LinearInterpolator());
        ta.setDuration(getResources().getInteger(R.integer.slider_anim_duration));
        ta.setFillAfter(true);

        // Only on the very first call after a start with REQUEST_CODE 1 is the layout margin reset
        // to 0. firstTabAnimation is cleared after the first call whatever the request code.
        if (firstTabAnimation && requestCode == 1) {
            indicatorParams.leftMargin = 0;
            tabIndicator.setLayoutParams(indicatorParams);
        }
        firstTabAnimation = false;
        tabIndicator.startAnimation(ta);
        tabOffset = tabLayout.getChildAt(tabIndex).getLeft() + indicatorMargin;


        // The title comes from currentTab, not from tabIndex, so the caller must set currentTab
        // first, as onPageSelected does.
        setTabTitle(tabTitles[currentTab]);

    }

    /**
     * Returns the JSON text of the device fields, or null if any lookup or put throws. osType is
     * always 1. clientTime is 17 digits from year to milliseconds, formatted in the default
     * locale.
     */
    public static String buildDeviceInfoJson(Context context) {
        String ret = null;

        try {
            JSONObject deviceInfoObj = new JSONObject();

            deviceInfoObj.put("osVersion",
                    DeviceInfo.getOsRelease());
            deviceInfoObj.put("phoneModel",
                    DeviceInfo.getPhoneModel());
            deviceInfoObj.put("appVersion",
                    DeviceInfo.getAppVersionName(context));
            deviceInfoObj.put("appVerCode",
                    DeviceInfo.getAppVersionCode(context));
            deviceInfoObj.put("osId",
                    DeviceInfo.getOsId(context));
            deviceInfoObj.put("imei",
                    DeviceInfo.getImei(context));
            deviceInfoObj.put("uuId",
                    UuidProvider.getUuid(context));
            deviceInfoObj.put("osLang",
                    DeviceInfo.getOsLanguage(context));
            deviceInfoObj.put("osType", 1);
            deviceInfoObj.put("clientTime",
                    new SimpleDateFormat("yyyyMMddHHmmssSSS")
                            .format(new Date()));
            ret = deviceInfoObj.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    /**
     * Called first by mainHandler; a false result finishes the activity. On a failed check the
     * selected storage is flipped and checked again, and the flipped choice stays in place even if
     * that second check also fails.
     */
    private boolean checkSdPermission() {
        ArrayList<String> errorPathList = new ArrayList<String>();
        boolean result = StorageChecker.checkStorage(errorPathList);
        if (!result) {
            // Retry on the other storage
            VideoEditorApplication.setSecondStorageSelected(!VideoEditorApplication.isSecondStorageSelected());
            errorPathList.clear();
            result = StorageChecker.checkStorage(errorPathList);
        }

        if (!result) {
            // The message is chosen from the first error path only: one containing EACCES gives
            // the permission toast, and anything else, including an empty list, gives the general
            // SD error.
            if (errorPathList.size() > 0 && errorPathList.get(0).contains("EACCES")) {
                ToastUtil.showToast(R.string.sd_permission_invalid, -1, 6000);
            } else {
                ToastUtil.showToast(R.string.error_sd, -1, 6000);
            }
        }
        return result;
    }

    /**
     * Returns true at once when VideoEditorApplication.environmentReady is set. CPU names
     * containing neither ARM nor X86 (case-insensitive) show a toast and give false. X86 names
     * load nothing here and return true. ARM with arch version 6 takes the downloaded-library path
     * below; any other ARM version loads the packaged ffmpeg.
     */
    private boolean loadNativeLibraries() {
        boolean result = true;

        boolean environmentReady = VideoEditorApplication.environmentReady;
        try {
            if (!environmentReady) {
                String hostCPUName = DeviceInfo.getCpuName();
                AppLogger.logInfo(logTag, "MainActivity.initEnvironment cpuName:" + hostCPUName);
                if (hostCPUName != null && (
                        hostCPUName.toUpperCase().contains("ARM")
                                || hostCPUName.toUpperCase().contains("X86")
                )) {
                    boolean soDownloaded = getSharedPreferences("so_info", 0)
                            .getBoolean("is_download", false);
                    if (hostCPUName.toUpperCase().contains("ARM")) {
                        if (6 == Tools.getCpuArchVersion()) {
                            AppLogger.logInfo(logTag, "loadLibrary ffmpegv6");
                            File ffmpeg6SoFile = new File(NativeLibPaths.getFfmpegSoPath(1));
                            // The downloaded file is used only when the so_info download flag is
                            // true and the file at getFfmpegSoPath(1) exists; otherwise the hash
                            // is stored and nothing is loaded in this run.
                            if (soDownloaded && ffmpeg6SoFile.exists()) {
                                String md5Str = FileHasher.md5(getApplicationInfo().dataDir + "/lib/libffmpeg.so");
                                // The hash is taken from dataDir/lib/libffmpeg.so and compared
                                // with the stored one. On a mismatch the new hash is stored and
                                // nothing is loaded in this run.
                                if (SettingsHelper.getFfmpegMd5(this).equalsIgnoreCase(md5Str)) {
                                    try {
                                        AppLogger.trackEvent("cxs",
                                                VideoEditorApplication.appContext,
                                                "LOAD_LIB_CHECK_V6SO_OK_ARMV6");
                                        // If loading the downloaded library throws an Exception
                                        // or a link error, the packaged "ffmpeg" library is loaded
                                        // instead.
                                        System.load(NativeLibPaths.getFfmpegSoPath(1));
                                    } catch (Exception | UnsatisfiedLinkError e) {
                                        e.printStackTrace();
                                        AppLogger.trackEvent("cxs", VideoEditorApplication.appContext, "LOAD_LIB_CHECK_V6SO_OK_ARMV7");
                                        System.loadLibrary("ffmpeg");
                                    }
                                } else {
                                    SettingsHelper.setFfmpegMd5(this, md5Str);
                                    AppLogger.trackEvent("cxs", VideoEditorApplication.appContext, "LOAD_LIB_CHECK_V6SO_UPDATE");
                                }
                            } else {
                                String soPath = getApplicationInfo().dataDir + "/lib/libffmpeg.so";
                                String md5Str = FileHasher.md5(soPath);
                                SettingsHelper.setFfmpegMd5(this, md5Str);
                                AppLogger.trackEvent("cxs", VideoEditorApplication.appContext, "LOAD_LIB_CHECK_V6SO_MISS");
                            }
                        } else {
                            AppLogger.logInfo(logTag, "loadLibrary ffmpeg");
                            AppLogger.trackEvent("cxs", VideoEditorApplication.appContext, "LOAD_LIB_CHECK_V6SO_NOTOK_ARMV7");
                            System.loadLibrary("ffmpeg");
                        }
                    }

                } else {
                    ToastUtil.showToast(R.string.cpunotcompatible, -1, 6000);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("device", DeviceInfo.getPhoneModel());

                    result = false;
                }
            }
        } catch (Exception e) {
            AppLogger.logInfo("initEnviroment", "The load problem");
            try {
                AppLogger.trackEvent("cxs", this, "LOAD_LIB_CHECK_TRY_RELOAD");
                Tools.reloadLibraries();
            } catch (Exception e1) {
                AppLogger.trackEvent("cxs", this, "LOAD_LIB_CHECK_DEVICE_NOT_COMPATIBLE");
                ToastUtil.showToast(R.string.cpunotcompatible2, -1, 6000);
                result = false;
            }
        }
        return result;
    }

    private void postLayoutInit() {

    }


    @Override
    public void onResume() {
        super.onResume();
        AppLogger.logDebug("ADMOB", "MainActivity onResume");

        // rewardedVideoAd is null for paid users, and adView is null for them as well, because no
        // banner is built.
        if (rewardedVideoAd != null){
            rewardedVideoAd.resume(this);
        }
        if (adView != null) {
            adView.resume();
        }

        AppLogger.logInfo(logTag, "====>onResume");
        TimingLogger.log(logTag + " onResume" + " before:");

        // The timer starts in every layout. Outside layout 0, imageSwitchHandler is null and the
        // ticks do nothing.
        startBackgroundTimer();

        // Registered on each resume. onDestroy unregisters it inside a try because
        // unregisterReceiver throws for a receiver that is not registered.
        IntentFilter filter = new IntentFilter();
        filter.addAction("SETTING_LANGUAGE_BROADER");
        registerReceiver(languageReceiver, filter);

        TimingLogger.log(logTag + " onResume" + " after:");
        AppLogger.logInfo("onresume endTime", System.currentTimeMillis() + "");

        Log.e("ADMOB", "MainActivity onResume");
        AdManager.getInstance(this);
        AdManager.preload(this);
        AppConfig.inForeground = true;

        boolean networkReady = isNetworkAvailable(this);
        Log.e("ADMOB", "MainActivity onResume exportSuccessStaticFlag:" + exportSuccessFlag);
        // The post-export interstitial needs all four conditions: unpaid, exportSuccessFlag set, a
        // network, and an ad already loaded in AdManager. The flag is cleared only when the ad is
        // shown, so an ad that was not yet loaded is tried again on the next resume.
        if (AppConfig.payedUser == 0 && exportSuccessFlag && networkReady) {
            AdManager.getInstance(this);
            if (AdManager.isAdLoaded()) {
                Log.e("ADMOB", "MainActivity onResume initAdmode");
                exportSuccessFlag = false;
                adInitRequested = true;
                AdManager.getInstance(this).showInterstitial(1);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        paused = false;
        AppLogger.logDebug("ADMOB", "MainActivity onPause");

        if (rewardedVideoAd != null){
            rewardedVideoAd.pause(this);
        }

        if (adView != null) {
            adView.pause();
        }

        // Stopping here means no image ticks arrive while the activity is hidden; onResume builds
        // a fresh timer.
        stopBackgroundTimer();

        TimingLogger.log(logTag + " onPause" + " after:");
        // The other half of the inForeground flag that onCreate and onResume set to true.
        AppConfig.inForeground = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLogger.logInfo(logTag, "=====>onStart");
        TimingLogger.log(logTag + " onStart" + " after:");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLogger.logDebug("ADMOB", "MainActivity onStop");
        AppLogger.logInfo(logTag, "=====>onStop");
        TimingLogger.log(logTag + " onStop" + " after:");
    }

    /**
     * Called from setupTileButtons and setupStartButtons. The grid layout never calls it, so with
     * that layout editorReady is not set here.
     */
    private void markEditorReady() {
        VideoEditorApplication.editorReady = true;
    }


    /**
     * Reports a crash left over from an interrupted export and, in debug mode,
     * collects the related files into a zip for upload.
     */
    public static void reportExportCrash() {
        boolean hasExportCrash = false;
        HashMap<String, String> exportStateHashMap = ExportStateStore.getInstance().getStateMap();
        String exportFlag = exportStateHashMap.get("export_state");
        String crashLogPath = exportStateHashMap.get("debug_log_path");
        String crashDataPath = exportStateHashMap.get("crash_data_path");
        String curExportingClipPath = exportStateHashMap.get("current_exporting_clip_path");
        String curExportingClipType = exportStateHashMap.get("current_exporting_clip_type");
        String crashProgress = exportStateHashMap.get("exporting_progress");
        String crashRunningOnBackground = exportStateHashMap.get("exporting_running_on_background");
        String isHWEncoding = exportStateHashMap.get("exporting_with_hwencoding");
        AppLogger.logInfo("ExportCrashUtil", "export_flag:" + exportFlag);

        ExportCrashInfo exportCrashInfo = null;

        // Any export_state other than "idle", compared without case, means an export stopped
        // before it reset the state.
        if (!exportFlag.equalsIgnoreCase("idle")) {
            hasExportCrash = true;
            AppLogger.logInfo("ExportCrashUtil", "debug_log_path:" + crashLogPath);
            AppLogger.logInfo("ExportCrashUtil", "crash_data_path:" + crashDataPath);
            AppLogger.logInfo("ExportCrashUtil", "current_exporting_clip_type:" + curExportingClipType);
            AppLogger.logInfo("ExportCrashUtil", "current_exporting_clip_path:" + curExportingClipPath);
            AppLogger.logInfo("ExportCrashUtil", "crash_progress:" + crashProgress);
            AppLogger.logInfo("ExportCrashUtil", "crash_runnnig_on_bg:" + crashRunningOnBackground);
            AppLogger.logInfo("ExportCrashUtil", "isHWEncoding:" + isHWEncoding);
            exportCrashInfo = ExportStateStore.getInstance().loadCrashInfo(crashDataPath);
            if (exportCrashInfo != null) {
                String crashType = null;
                // Export types 1–7 map to event names. Any other type leaves crashType null, which
                // skips the whole report block below, but the state is still reset afterwards.
                switch (exportCrashInfo.exportType) {
                    case 1:
                        crashType = "EXPORT_VIDEO_ERROR_OPENGL";
                        break;
                    case 2:
                        crashType = "EXPORT_VIDEO_ERROR_OPENGL_FAST";
                        break;
                    case 3:
                        crashType = "EXPORT_VIDEO_ERROR_OPENGL_COPY";
                        break;
                    case 4:
                        crashType = "EXPORT_VIDEO_ERROR_TOOLS_TRIM";
                        break;
                    case 5:
                        crashType = "EXPORT_VIDEO_ERROR_TOOLS_TRIM_MULTI";
                        break;
                    case 6:
                        crashType = "EXPORT_VIDEO_ERROR_TOOLS_COMPRESS";
                        break;
                    case 7:
                        crashType = "EXPORT_VIDEO_ERROR_TOOLS_MP3";
                        break;
                }
                // crashDataStr builds up the plain-text report that ends up in crashInfo.txt under
                // crashLogPath.
                String crashDataStr = LogcatHelper.getDeviceInfo(VideoEditorApplication.getInstance()) + "\n\n";
                crashDataStr = crashDataStr + "exportCrashInfo:" + "\n";
                crashDataStr = crashDataStr + "crashType" + ":" + crashType;

                // crashParams is only written to the log; the tracked events carry just their names.
                if (crashType != null) {
                    AppLogger.logInfo("ExportCrashUtil", "umId:" + crashType);
                    HashMap<String, String> crashParams = new HashMap<>();
                    // Version and model fields use "name(detail)" form, for example the OS release
                    // followed by the SDK level in parentheses.
                    String osVersion = DeviceInfo.getOsRelease() + "(" + DeviceInfo.getSdkVersion() + ")";
                    String appVersion = DeviceInfo.getAppVersionName(VideoEditorApplication.getInstance()) + "(" + DeviceInfo.getAppVersionCode(VideoEditorApplication.getInstance()) + ")";
                    String model = DeviceInfo.getPhoneModel() + "(" + DeviceInfo.getBrand() + ")";
                    String totalDuration = exportCrashInfo.mediaTotalTime + "";
                    crashParams.put("osVer", osVersion);
                    crashParams.put("appVer", appVersion);
                    crashParams.put("model", model);
                    crashParams.put("totalDuration", totalDuration);
                    crashParams.put("crashProgress", crashProgress);
                    crashParams.put("crash_runnnig_on_bg", crashRunningOnBackground);
                    crashParams.put("isHWEncoding", isHWEncoding);
                    crashDataStr = crashDataStr + "\n";
                    crashDataStr = crashDataStr + "crash_runnnig_on_bg:" + crashRunningOnBackground + "\n";
                    crashDataStr = crashDataStr + "isHWEncoding:" + isHWEncoding + "\n";
                    crashDataStr = crashDataStr + "crashProgress:" + crashProgress + "\n";
                    crashDataStr = crashDataStr + "totalDuration:" + totalDuration;
                    if (exportCrashInfo.fxThemeU3DEntity != null) {
                        int fxId = exportCrashInfo.fxThemeU3DEntity.fxThemeId;
                        String fxPath = exportCrashInfo.fxThemeU3DEntity.u3dThemePath;
                        // Theme id 1 is reported as "fade" and ids of 0 or below as "none"; any
                        // other id keeps its theme path.
                        if (fxId == 1) {
                            fxPath = "fade";
                        } else {
                            if (fxId <= 0) {
                                fxPath = "none";
                            }
                        }
                        crashDataStr += "\nu3dThemeInfo{" + fxId + "," + fxPath + "}";

                    } else {
                        crashDataStr += "\nu3dThemeInfo{null}";
                    }

                    if (exportCrashInfo.musicList != null) {
                        int musicCount = exportCrashInfo.musicList.size();
                        String musicExtraInfo = "";
                        for (int i = 0; i < musicCount; i++) {
                            MusicEntity musicEntity = exportCrashInfo.musicList.get(i);
                            String musicInfo = "path:" + musicEntity.srcPath + ",duration:" + musicEntity.musicDuration;
                            musicInfo += ",trimTime[" + musicEntity.trimStartTime + "," + musicEntity.trimEndTime + "]";
                            musicInfo += ",gVideoTime[" + musicEntity.gVideoStartTime + "," + musicEntity.gVideoEndTime + "]";
                            // Only the last entry of each list goes into crashParams. Every entry goes
                            // into the text report.
                            if (i == musicCount - 1) {
                                crashParams.put("music", i + ":" + musicInfo);
                            }

                            musicExtraInfo += "\n" + i + " : " + musicInfo + " fileSize:" + FileUtil.formatSize(FileUtil.getFileSize(musicEntity.srcPath), 1024L * 1024 * 1024);
                        }
                        // An empty list leaves the text empty, so the report reads "music = null".
                        // A null list adds no music line at all.
                        if (musicExtraInfo.length() == 0) {
                            crashDataStr += "\nmusic = null";
                        } else {
                            crashDataStr += "\nmusic = " + musicExtraInfo;
                        }
                    }
                    if (exportCrashInfo.fxSoundList != null) {
                        int fxSoundCount = exportCrashInfo.fxSoundList.size();
                        String fxSoundExtraInfo = "";
                        for (int i = 0; i < fxSoundCount; i++) {
                            FxSoundEntity fxSoundEntity = exportCrashInfo.fxSoundList.get(i);
                            String fxSoundInfo = "path:" + fxSoundEntity.srcPath + ",duration:" + fxSoundEntity.soundDuration;
                            fxSoundInfo += ",trimTime[" + fxSoundEntity.trimStartTime + "," + fxSoundEntity.trimEndTime + "]";
                            fxSoundInfo += ",gVideoTime[" + fxSoundEntity.gVideoStartTime + "," + fxSoundEntity.gVideoEndTime + "]";
                            if (i == fxSoundCount - 1) {
                                crashParams.put("fx_sound", i + ":" + fxSoundInfo);
                            }

                            fxSoundExtraInfo += "\n" + i + " : " + fxSoundInfo + " fileSize:" + FileUtil.formatSize(FileUtil.getFileSize(fxSoundEntity.srcPath), 1024L * 1024 * 1024);
                        }
                        if (fxSoundExtraInfo.length() == 0) {
                            crashDataStr += "\nfx_sound = null";
                        } else {
                            crashDataStr += "\nfx_sound = " + fxSoundExtraInfo;
                            // This event is tracked only when the sound list has at least one
                            // entry.
                            AppLogger.trackEvent("cxs", appContext, "EXPORT_ERROR_WTTH_FX_SOUND");
                        }
                    }
                    if (exportCrashInfo.voiceList != null) {
                        int voiceCount = exportCrashInfo.voiceList.size();
                        String voiceExtraInfo = "";
                        for (int i = 0; i < voiceCount; i++) {
                            VoiceEntity voiceEntity = exportCrashInfo.voiceList.get(i);
                            String voiceInfo = "path:" + voiceEntity.srcPath + ",duration:" + voiceEntity.voiceDuration;
                            voiceInfo += ",trimTime[" + voiceEntity.trimStartTime + "," + voiceEntity.trimEndTime + "]";
                            voiceInfo += ",gVideoTime[" + voiceEntity.gVideoStartTime + "," + voiceEntity.gVideoEndTime + "]";
                            if (i == voiceCount - 1) {
                                crashParams.put("voice", i + ":" + voiceInfo);
                            }

                            voiceExtraInfo += "\n" + i + ":" + voiceInfo + " fileSize:" + FileUtil.formatSize(FileUtil.getFileSize(voiceEntity.srcPath), 1024L * 1024 * 1024);
                        }
                        if (voiceExtraInfo.length() == 0) {
                            crashDataStr += "\nvoice = null";
                        } else {
                            crashDataStr += "\nvoice = " + voiceExtraInfo;
                        }
                    }

                    // clipsCount stays null when mediaClipsList is null, and the report then
                    // contains "clipsCnt:null"; crashParams gets no clipsCnt entry in that case.
                    String clipsCount = null;
                    if (exportCrashInfo.mediaClipsList != null) {
                        int clipsSize = exportCrashInfo.mediaClipsList.size();
                        int imageCnt = 0;
                        int videoCnt = 0;

                        crashDataStr += "\nclipsInfo:";

                        for (int i = 0; i < clipsSize; i++) {
                            MediaClipEntity mediaClipEntity = exportCrashInfo.mediaClipsList.get(i);

                            // Any clip type other than MediaType.Image is counted as video.
                            if (mediaClipEntity.type == MediaType.Image) {
                                imageCnt++;
                            } else {
                                videoCnt++;
                            }
                            String clipInfo = "duration:" + mediaClipEntity.duration;
                            clipInfo += ",trimTime[" + mediaClipEntity.trimStartTime + "," + mediaClipEntity.trimEndTime + "]";
                            clipInfo += ",gVideoTime[" + mediaClipEntity.gVideoClipStartTime + "," + mediaClipEntity.gVideoClipEndTime + "]";

                            // When a cache image path is set, it is reported, with its size,
                            // instead of the source path.
                            if (mediaClipEntity.cacheImagePath == null) {
                                crashDataStr += "\n" + i + ":path:" + mediaClipEntity.path + "," + clipInfo + ",fileSize:" + FileUtil.formatSize(FileUtil.getFileSize(mediaClipEntity.path), 1024L * 1024 * 1024);
                            } else {
                                crashDataStr += "\n" + i + ":cacheImgPath:" + mediaClipEntity.cacheImagePath + "," + clipInfo + ",fileSize:" + FileUtil.formatSize(FileUtil.getFileSize(mediaClipEntity.cacheImagePath), 1024L * 1024 * 1024);
                            }
                        }
                        clipsCount = "imageCnt:" + imageCnt + "," + "videoCnt:" + videoCnt;
                        crashParams.put("clipsCnt", clipsCount);
                    }

                    crashDataStr += "\nclipsCnt:" + clipsCount;


                    int crashProgressInteger = 0;
                    try {
                        // crashProgress may be null or not a number. parseInt then throws and the
                        // progress counts as 0, which selects the "_0" events below.
                        crashProgressInteger = Integer.parseInt(crashProgress);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // For OpenGL exports the progress picks the event: exactly 80, 92–93, any
                    // other value above 80, and exactly 0 each have their own event. Values 1–79
                    // and negatives instead add the current clip path to the params and the
                    // report. Example: 85 gives the 8099 event, while 50 records curClip.
                    if (exportCrashInfo.exportType == 1) {
                        if (crashProgressInteger == 80) {
                            AppLogger.trackEvent("cxs", VideoEditorApplication.getInstance(), "EXPORT_VIDEO_ERROR_OPENGL_80_NEW");
                        } else {
                            if (crashProgressInteger >= 92 && crashProgressInteger <= 93) {
                                AppLogger.trackEvent("cxs", VideoEditorApplication.getInstance(), "EXPORT_VIDEO_ERROR_OPENGL_93_NEW");
                            } else {
                                if (crashProgressInteger > 80) {
                                    AppLogger.trackEvent("cxs", VideoEditorApplication.getInstance(), "EXPORT_VIDEO_ERROR_OPENGL_8099_NEW");
                                } else {
                                    if (crashProgressInteger == 0) {
                                        AppLogger.trackEvent("cxs", VideoEditorApplication.getInstance(), "EXPORT_VIDEO_ERROR_OPENGL_0_NEW");
                                    } else {
                                        crashParams.put("curClip", curExportingClipPath);
                                        crashDataStr += "\ncurExportingClip:" + curExportingClipPath;
                                    }
                                }
                            }
                        }
                    } else {
                        if (crashProgressInteger == 0) {
                            AppLogger.trackEvent("cxs", VideoEditorApplication.getInstance(), "EXPORT_VIDEO_ERROR_NOT_OPENGL_0_NEW");
                        } else {
                            AppLogger.trackEvent("cxs", VideoEditorApplication.getInstance(), "EXPORT_VIDEO_ERROR_NOT_OPENGL_ABOVE_0_NEW");
                        }
                    }
                    AppLogger.logInfo("ExportCrashUtil", "umHash:" + crashParams);
                    // The type-specific event is tracked with a "_NEW" suffix, for example
                    // EXPORT_VIDEO_ERROR_TOOLS_MP3_NEW.
                    AppLogger.trackEvent("cxs", VideoEditorApplication.getInstance(), crashType + "_NEW");

                    AppLogger.logInfo("ExportCrashUtil", "crashInfo:" + crashDataStr);
                    AppLogger.trackEvent("cxs", VideoEditorApplication.getInstance(), "EXPORT_VIDEO_ERROR_ALL_NEW");

                    if (crashLogPath != null) {
                        // The file name is appended to crashLogPath without adding a separator.
                        FileUtil.writeText(crashLogPath + "crashInfo.txt", crashDataStr, false);
                    }
                }
            }

            // The reset runs for every non-idle state, including when loadCrashInfo returned null
            // or crashType was null, so one interrupted export is reported only once.
            ExportStateStore.getInstance().resetState();
        }

        // Log handling runs only while LogcatHelper is enabled. After a crash with upload allowed,
        // the logs are zipped and uploaded. After a crash without upload, logging restarts. With
        // no crash, the old log folder is deleted and logging restarts.
        if (LogcatHelper.isEnabled(VideoEditorApplication.getInstance())) {
            if (hasExportCrash) {
                if (VideoEditorApplication.canUploadLogs(VideoEditorApplication.getInstance())) {
                    // The Handler is created on the calling thread. reportExportCrash is called
                    // from mainHandler on the main thread, so messages the worker thread sends are
                    // handled there.
                    logcatHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                // zip finished
                                case 4: {
                                    AppLogger.logInfo("LogcatHelper", "LogcatHelper.LOGCAT_PROGRESS_ZIP_END");
                                    if (msg.obj != null) {
                                        String zipFilePath = (String) msg.obj;
                                        // The upload receives this same handler together with the
                                        // crash progress text; message 8 below handles its end.
                                        LogcatHelper.upload(logcatHandler, zipFilePath, crashProgress);
                                    }
                                    break;
                                }
                                // upload finished
                                case 8: {
                                    AppLogger.logInfo("LogcatHelper", "LogcatHelper.LOGCAT_PROGRESS_UPLOAD_END");
                                    try {
                                        if (msg.obj != null) {
                                            String logPath = (String) msg.obj;
                                            // The uploaded file is deleted right away. Clearing
                                            // the log folder and restarting the logger happen on a
                                            // new thread, off the main thread that handles this
                                            // message.
                                            FileUtil.deletePath(logPath);
                                        }
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                FileUtil.deletePath(LogcatHelper.getLogDir(VideoEditorApplication.getInstance()));
                                                LogcatHelper.resetLog();
                                                LogcatHelper.getInstance(VideoEditorApplication.getInstance()).start();
                                            }
                                        }).start();
                                        if (Tools.isDebugMode(VideoEditorApplication.getInstance())) {
                                            showDebugModeTip();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    break;
                                }
                            }
                        }
                    };
                    LogcatHelper.getInstance(VideoEditorApplication.getInstance());
                    if (crashLogPath != null) {
                        // Copied to a final local so the worker thread can capture it. The other
                        // locals it uses are never reassigned and can be captured directly.
                        final ExportCrashInfo crashInfoCopy = exportCrashInfo;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                if (logcatHandler != null) {
                                    logcatHandler.sendEmptyMessage(1);
                                }

                                long copyFileSize = 0;
                                // One budget is shared by the music, voice and image copies.
                                // Example with sizes of 6, 5 and 3 MiB: the first is copied (6),
                                // the second is skipped (11 is over 10), the third is copied (9).
                                long maxCopyFileSize = 10 * 1024 * 1024;

                                if (crashInfoCopy != null) {
                                    if (crashInfoCopy.musicList != null) {
                                        int musicCount = crashInfoCopy.musicList.size();
                                        HashMap<String, String> fileCopyHash = new HashMap<>();
                                        for (int i = 0; i < musicCount; i++) {
                                            MusicEntity musicEntity = crashInfoCopy.musicList.get(i);
                                            // fileCopyHash is kept separately for each list, and
                                            // only copied paths go into it. A repeated path is
                                            // skipped after its first copy, while a path skipped
                                            // for size is tried again at its next index.
                                            if (fileCopyHash.containsKey(musicEntity.srcPath)) {
                                                continue;
                                            }
                                            long fileSize = FileUtil.getFileSize(musicEntity.srcPath);
                                            AppLogger.logInfo("ExportCrashUtil", "music copyFileSize:" + FileUtil.formatSize(copyFileSize, 1024L * 1024 * 1024) +
                                                    " fileSize:" + FileUtil.formatSize(fileSize, 1024L * 1024 * 1024) +
                                                    " allSize:" + FileUtil.formatSize(copyFileSize + fileSize, 1024L * 1024 * 1024));

                                            if ((copyFileSize + fileSize) <= maxCopyFileSize) {
                                                copyFileSize += fileSize;
                                                fileCopyHash.put(musicEntity.srcPath, i + "");
                                                // The list index is part of the copy name, so two
                                                // different files with the same name do not
                                                // overwrite each other.
                                                String destPath = crashLogPath + "music_" + i + "_" + FileUtil.getFileName(musicEntity.srcPath);
                                                FileUtil.copyFile(musicEntity.srcPath, destPath);
                                            }
                                        }
                                    }
                                    if (crashInfoCopy.voiceList != null) {
                                        int voiceCount = crashInfoCopy.voiceList.size();
                                        HashMap<String, String> fileCopyHash = new HashMap<>();
                                        for (int i = 0; i < voiceCount; i++) {
                                            VoiceEntity voiceEntity = crashInfoCopy.voiceList.get(i);
                                            if (fileCopyHash.containsKey(voiceEntity.srcPath)) {
                                                continue;
                                            }
                                            long fileSize = FileUtil.getFileSize(voiceEntity.srcPath);
                                            AppLogger.logInfo("ExportCrashUtil", "voice copyFileSize:" + FileUtil.formatSize(copyFileSize, 1024L * 1024 * 1024) +
                                                    " fileSize:" + FileUtil.formatSize(fileSize, 1024L * 1024 * 1024) +
                                                    " allSize:" + FileUtil.formatSize(copyFileSize + fileSize, 1024L * 1024 * 1024));

                                            if ((copyFileSize + fileSize) <= maxCopyFileSize) {
                                                copyFileSize += fileSize;
                                                fileCopyHash.put(voiceEntity.srcPath, i + "");
                                                String destPath = crashLogPath + "voice_" + i + "_" + FileUtil.getFileName(voiceEntity.srcPath);
                                                FileUtil.copyFile(voiceEntity.srcPath, destPath);
                                            }
                                        }
                                    }
                                }

                                // The current clip is copied only when its recorded type is
                                // clip_image, compared without case, and only if it still fits in
                                // the budget.
                                if (curExportingClipType != null && curExportingClipType.equalsIgnoreCase("clip_image")) {
                                    if (curExportingClipPath != null) {
                                        long fileSize = FileUtil.getFileSize(curExportingClipPath);
                                        AppLogger.logInfo("ExportCrashUtil", "image copyFileSize:" + FileUtil.formatSize(copyFileSize, 1024L * 1024 * 1024) +
                                                " fileSize:" + FileUtil.formatSize(fileSize, 1024L * 1024 * 1024) +
                                                " allSize:" + FileUtil.formatSize(copyFileSize + fileSize, 1024L * 1024 * 1024));

                                        if ((copyFileSize + fileSize) <= maxCopyFileSize) {
                                            copyFileSize += fileSize;
                                            String destPath = crashLogPath + "pre_" + FileUtil.getFileName(curExportingClipPath);
                                            FileUtil.copyFile(curExportingClipPath, destPath);
                                        }
                                    }
                                }

                                String zipFilePath = LogcatHelper.getZipPath(VideoEditorApplication.getInstance());
                                try {
                                    // The folder is zipped only if it holds log files. Success
                                    // sends message 4 with the zip path, and an exception sends
                                    // message 3; with no log files, neither message is sent.
                                    if (LogcatHelper.hasLogFiles(crashLogPath)) {
                                        ArchiveUtil.zip(crashLogPath, zipFilePath);
                                        if (logcatHandler != null) {
                                            Message msgZipFileCreated = new Message();
                                            msgZipFileCreated.what = 4;
                                            msgZipFileCreated.obj = zipFilePath;
                                            logcatHandler.sendMessage(msgZipFileCreated);
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    if (logcatHandler != null) {
                                        logcatHandler.sendEmptyMessage(3);
                                    }
                                }
                            }
                        }).start();
                    }
                } else {
                    // Crash found but upload not allowed: logging restarts on a new thread,
                    // re-checking isEnabled there.
                    try {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {

                                if (LogcatHelper.isEnabled(VideoEditorApplication.getInstance())) {
                                    LogcatHelper.resetLog();
                                    LogcatHelper.getInstance(VideoEditorApplication.getInstance()).start();
                                }
                            }
                        }).start();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            } else {
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FileUtil.deletePath(LogcatHelper.getLogDir(VideoEditorApplication.getInstance()));
                            if (LogcatHelper.isEnabled(VideoEditorApplication.getInstance())) {
                                LogcatHelper.getInstance(
                                        VideoEditorApplication.getInstance()).start();
                            }

                        }
                    }).start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }


    }

    /**
     * Event types 11 and 12 move the pager to pages 1 and 2; both select recommendTabButton. Any
     * other type is ignored.
     */
    private class TabSwitchHandler implements TabSwitchListener {
        @Override
        public void onTabEvent(TabSwitchEvent e) {
            switch (e.getType()) {
                case 11:
                    viewPager.setCurrentItem(1);
                    selectTabButton(recommendTabButton);
                    break;
                case 12:
                    viewPager.setCurrentItem(2);
                    selectTabButton(recommendTabButton);
                    break;
            }
        }
    }


    public void setTabTitle(String title) {
    }


    /**
     * One specific package swaps the title icon and background and uses a four-entry menu; every
     * other package gets six entries. gridItems follows the order of these arrays, and the click
     * positions below depend on that order.
     */
    private void setupGridMenu() {

        if (packageName.equals("com.bralerix.photostory")) {
            ImageView videoMakerIcon = (ImageView) findViewById(R.id.imageViewTitle);
            videoMakerIcon.setImageResource(R.drawable.videomaker_photostory);
            View layout = findViewById(R.id.main_layout);
            layout.setBackgroundResource(R.drawable.videomaker_homebg);
        }


        recommendButton = (ImageView) findViewById(R.id.btn_recommend);
        exportButton = (ImageView) findViewById(R.id.btn_export);

        Locale.getDefault().getCountry();
        recommendButton.setVisibility(View.GONE);
        // Paid users get no remove-ads button; unpaid users tap it to start the purchase once
        // billing is ready.
        if (AppConfig.payedUser == 1) {
            exportButton.setVisibility(View.GONE);
        }

        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (billingReady == false) {
                    ToastUtil.showToast("Billing not initialized.");
                } else {
                    billingClient.a((Activity) activityContext, "remove_ads_item");
                    Log.d("iabv3", "REMOVEADS_BUTTON_CLICK");
                    Bundle bundle = new Bundle();
                    analytics.logEvent("REMOVEADS_BUTTON_CLICK", bundle);
                }

            }
        });


        mainGridView = (GridView) findViewById(R.id.main_gridview);
        mainGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id
            ) {
                // Positions 0 and 1 open the same normal editor chooser, and only when
                // showPurchaseDialog declines. Position 3 opens the studio for the four-entry
                // package and the slow-motion chooser otherwise. Positions 4 and 5 exist only in
                // the six-entry menu.
                if (gridItems != null) {
                    AppLogger.logVerbose("cxs", "gridview press postion = " + position);
                    switch (position) {
                        case 0: {
                            if (!showPurchaseDialog()) {
                                Intent intent = new Intent();
                                loadType = "image/video";
                                loadMediaFlag = true;
                                intent.setClass(MainActivity.this, EditorChooseActivityTab.class);
                                intent.putExtra("type", "input");
                                intent.putExtra("load_type", loadType);
                                intent.putExtra("bottom_show", "true");
                                intent.putExtra("editortype", "editor_video");
                                intent.putExtra("edit_type_new", "NORMALTYPE");
                                AppLogger.logDebug("PPPPP", "Mainctivity edit_type_new:NORMALTYPE");
                                startActivity(intent);
                            }
                        }
                        break;
                        case 1: {
                            if (!showPurchaseDialog()) {
                                Intent intent = new Intent();
                                loadType = "image/video";
                                loadMediaFlag = true;
                                intent.setClass(MainActivity.this, EditorChooseActivityTab.class);
                                intent.putExtra("type", "input");
                                intent.putExtra("load_type", loadType);
                                intent.putExtra("bottom_show", "true");
                                intent.putExtra("editortype", "editor_video");
                                intent.putExtra("edit_type_new", "NORMALTYPE");
                                AppLogger.logDebug("PPPPP", "Mainctivity edit_type_new:NORMALTYPE");
                                startActivity(intent);
                            }
                        }
                        break;
                        // Trim opens the chooser for videos only, with the bottom bar hidden, and
                        // does not go through showPurchaseDialog.
                        case 2: {
                            Intent intent = new Intent();
                            intent.setClass(activityContext, EditorChooseActivityTab.class);
                            intent.putExtra("type", "input");
                            intent.putExtra("load_type", "video");
                            intent.putExtra("bottom_show", "false");
                            intent.putExtra("editortype", "trim");
                            startActivity(intent);
                        }
                        break;
                        case 3: {
                            if (packageName.equals("com.bralerix.photostory")) {
                                Intent intent = new Intent();
                                loadType = "image/video";
                                intent.setClass(MainActivity.this, MyStudioActivity.class);
                                intent.putExtra("type", "input");
                                intent.putExtra("load_type", loadType);
                                intent.putExtra("bottom_show", "true");
                                intent.putExtra("editortype", "editor");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                loadType = "image/video";
                                loadMediaFlag = true;
                                intent.setClass(MainActivity.this, EditorChooseActivityTab.class);
                                intent.putExtra("type", "input");
                                intent.putExtra("load_type", "video");
                                intent.putExtra("bottom_show", "true");
                                intent.putExtra("editortype", "editor_video");
                                intent.putExtra("edit_type_new", "SLOWMOTIONTYPE");
                                AppLogger.logDebug("PPPPP", "Mainctivity edit_type_new:NORMALTYPE");
                                startActivity(intent);
                            }

                        }
                        break;
                        case 4: {
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, EditorChooseActivityTab.class);
                            intent.putExtra("type", "input");
                            intent.putExtra("load_type", "video");
                            intent.putExtra("bottom_show", "false");
                            intent.putExtra("editortype", "mp3");
                            startActivity(intent);

                        }
                        break;
                        case 5: {
                            Intent intent = new Intent();
                            loadType = "image/video";
                            intent.setClass(MainActivity.this, MyStudioActivity.class);
                            intent.putExtra("type", "input");
                            intent.putExtra("load_type", loadType);
                            intent.putExtra("bottom_show", "true");
                            intent.putExtra("editortype", "editor");
                            startActivity(intent);
                        }


                    }
                }
            }
        });


        int[] texts = new int[]{
                R.string.editor,
                R.string.main_merge,
                R.string.main_trim,
                R.string.main_slowmotion,
                R.string.main_mp3,
                R.string.my_videos_new};

        int[] icons = new int[]{
                R.drawable.main_edit_editor,
                R.drawable.main_edit_merge,
                R.drawable.main_edit_trim,
                R.drawable.main_edit_slowmotion,
                R.drawable.main_edit_videomp3,
                R.drawable.main_edit_myvideos
        };
        if (packageName.equals("com.bralerix.photostory")) {
            texts = new int[]{
                    R.string.editor,
                    R.string.main_merge,
                    R.string.editor_trim,
                    R.string.my_videos_new};
            icons = new int[]{
                    R.drawable.main_edit_editor,
                    R.drawable.main_edit_merge,
                    R.drawable.main_edit_trim,
                    R.drawable.main_edit_myvideos
            };
        }
        // The size comes from icons. Both variants keep texts the same length as icons, which the
        // texts[i] lookup needs.
        int size = icons.length;

        for (int i = 0; i < size; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            // The drawable id is stored as decimal text, because the map holds only strings.
            map.put("icon", String.valueOf(icons[i]));
            map.put("text", getResources().getString(texts[i]));

            gridItems.add(map);
        }


    }


    /**
     * The adapter also serves as the grid's scroll listener. The manual onScroll call, with first
     * item 0 and all items visible, gives it the same callback a scroll would before any scrolling
     * happens.
     */
    public void setupGridAdapter() {

        gridAdapter = new GridMenuAdapter<HashMap<String, String>>(
                activityContext,
                gridItems,
                R.layout.gridview_item,
                new String[]{"icon", "text"},
                new int[]{R.id.itemImage, R.id.itemSize}
        );

        mainGridView.setAdapter(gridAdapter);

        mainGridView.setOnScrollListener(gridAdapter);
        gridAdapter.onScroll(mainGridView, 0, gridAdapter.getCount(), gridAdapter.getCount());


    }

    /**
     * Used only with layout 1. Editor, merge, slow-motion and reverse go through
     * showPurchaseDialog first; trim and My Videos do not. The slow-motion and reverse tiles are
     * wired for every package except the one that also gets the alternative icon and background.
     */
    private void setupTileButtons() {
        ImageView videoMakerIcon = (ImageView) findViewById(R.id.video_maker_icon);
        if (packageName.equals("com.bralerix.klips")) {
            videoMakerIcon.setImageResource(R.drawable.videomaker_klipmix);
            View layout = findViewById(R.id.main_layout);
            layout.setBackgroundResource(R.drawable.videomaker_homebg_oldone);
        } else {
            videoMakerIcon.setImageResource(R.drawable.videoeditor);

        }
        recommendButton = (ImageView) findViewById(R.id.btn_recommend);
        exportButton = (ImageView) findViewById(R.id.btn_export);

        Locale.getDefault().getCountry();
        recommendButton.setVisibility(View.GONE);
        if (AppConfig.payedUser == 1) {
            exportButton.setVisibility(View.GONE);
        }

        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (billingReady == false) {
                    ToastUtil.showToast("Billing not initialized.");
                } else {
                    billingClient.a((Activity) activityContext, "remove_ads_item");
                    Log.d("iabv3", "REMOVEADS_BUTTON_CLICK");
                    Bundle bundle = new Bundle();
                    analytics.logEvent("REMOVEADS_BUTTON_CLICK", bundle);
                }

            }
        });


        markEditorReady();

        findViewById(R.id.rl_editor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!showPurchaseDialog()) {
                    Intent intent = new Intent();
                    loadType = "image/video";
                    loadMediaFlag = true;
                    intent.setClass(MainActivity.this, EditorChooseActivityTab.class);
                    intent.putExtra("type", "input");
                    intent.putExtra("load_type", loadType);
                    intent.putExtra("bottom_show", "true");
                    intent.putExtra("editortype", "editor_video");
                    intent.putExtra("edit_type_new", "NORMALTYPE");
                    AppLogger.logDebug("PPPPP", "Mainctivity edit_type_new:NORMALTYPE");
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.rl_merge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!showPurchaseDialog()) {
                    Intent intent = new Intent();
                    loadType = "image/video";
                    loadMediaFlag = true;
                    intent.setClass(MainActivity.this, EditorChooseActivityTab.class);
                    intent.putExtra("type", "input");
                    intent.putExtra("load_type", loadType);
                    intent.putExtra("bottom_show", "true");
                    intent.putExtra("editortype", "editor_video");
                    intent.putExtra("edit_type_new", "NORMALTYPE");
                    AppLogger.logDebug("PPPPP", "Mainctivity edit_type_new:NORMALTYPE");
                    startActivity(intent);
                }
            }
        });


        findViewById(R.id.rl_trim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activityContext, EditorChooseActivityTab.class);
                intent.putExtra("type", "input");
                intent.putExtra("load_type", "video");
                intent.putExtra("bottom_show", "false");
                intent.putExtra("editortype", "trim");
                startActivity(intent);
            }
        });

        findViewById(R.id.rl_myvideos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                loadType = "image/video";
                intent.setClass(MainActivity.this, MyStudioActivity.class);
                intent.putExtra("type", "input");
                intent.putExtra("load_type", loadType);
                intent.putExtra("bottom_show", "true");
                intent.putExtra("editortype", "editor");
                startActivity(intent);
            }
        });


        if (!packageName.equals("com.bralerix.klips")) {
            findViewById(R.id.rl_slowmotion).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!showPurchaseDialog()) {
                        Intent intent = new Intent();
                        loadType = "image/video";
                        loadMediaFlag = true;
                        intent.setClass(MainActivity.this, EditorChooseActivityTab.class);
                        intent.putExtra("type", "input");
                        intent.putExtra("load_type", "video");
                        intent.putExtra("bottom_show", "true");
                        intent.putExtra("editortype", "editor_video");
                        intent.putExtra("edit_type_new", "SLOWMOTIONTYPE");
                        AppLogger.logDebug("PPPPP", "Mainctivity edit_type_new:NORMALTYPE");
                        startActivity(intent);
                    }
                }
            });

            findViewById(R.id.rl_reverse).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!showPurchaseDialog()) {
                        Intent intent = new Intent();
                        loadType = "image/video";
                        loadMediaFlag = true;
                        intent.setClass(MainActivity.this, EditorChooseActivityTab.class);
                        intent.putExtra("type", "input");
                        intent.putExtra("load_type", "video");
                        intent.putExtra("bottom_show", "true");
                        intent.putExtra("editortype", "editor_video");
                        intent.putExtra("edit_type_new", "SLOWMOTIONTYPE");
                        AppLogger.logDebug("PPPPP", "Mainctivity edit_type_new:NORMALTYPE");
                        startActivity(intent);
                    }
                }
            });

        }

    }

    /**
     * Used only with layout 0. It finds backgroundView, which initImageSwitcher's handler draws
     * into; the timer starts in onResume, after onCreate has set both up.
     */
    private void setupStartButtons() {
        markEditorReady();

        startButton = (Button) findViewById(R.id.img_start_button);
        myVideosButton = (Button) findViewById(R.id.img_myvideos_button);


        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!showPurchaseDialog()) {
                    Intent intent = new Intent();
                    loadType = "image/video";
                    loadMediaFlag = true;
                    intent.setClass(MainActivity.this, EditorChooseActivityTab.class);
                    intent.putExtra("type", "input");
                    intent.putExtra("load_type", loadType);
                    intent.putExtra("bottom_show", "true");
                    intent.putExtra("editortype", "editor_video");
                    intent.putExtra("edit_type_new", "NORMALTYPE");
                    AppLogger.logDebug("PPPPP", "Mainctivity edit_type_new:NORMALTYPE");
                    startActivity(intent);
                }
            }
        });


        myVideosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                loadType = "image/video";
                intent.setClass(MainActivity.this, MyStudioActivity.class);
                intent.putExtra("type", "input");
                intent.putExtra("load_type", loadType);
                intent.putExtra("bottom_show", "true");
                intent.putExtra("editortype", "editor");
                startActivity(intent);
            }
        });

        backgroundView = (ImageView) findViewById(R.id.img_background);
    }


    // Deferred startup: storage and native library checks, then app initialisation
    private Handler mainHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Each failed check finishes the activity and returns, so later steps run only with
            // storage usable and libraries loaded.
            if (checkSdPermission() == false) {
                finish();
                return;
            }
            if (loadNativeLibraries() == false) {

                finish();
                return;
            }

            AppStartupHelper.init(activityContext);
            NativeLibPaths.createDirectories();

            // The mounted check comes after AppStartupHelper.init and directory creation, and
            // finishes the activity when external storage is not mounted.
            String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                ToastUtil.showToast(getResources().getString(R.string.error_sd), -1, 1);
                finish();
                return;
            }


            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (hasEnoughSpace() == false) {
                        // post runs the Runnable on the main thread without calling handleMessage,
                        // so showing the tip does not restart this startup sequence.
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                ToastUtil.showToast(getResources().getString(R.string.noenough_space_20m_tip), -1, 6000);
                            }
                        });


                    }
                }
            }).start();


            // The old shortcut is removed now and a new one created one second later, and the flag
            // is cleared at once, so this happens only once after it is set.
            if (SettingsHelper.shouldRecreateShortcut(activityContext)) {
                try {
                    removeDesktopShortcut();
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            createDesktopShortcut();
                        }
                    }, 1000);

                    SettingsHelper.setRecreateShortcut(activityContext, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            reportExportCrash();

            SessionManager.start(MainActivity.this);

            // Both branches end in an event of type 22: "china" here, "pro" or null from
            // showChangelogDialog, where null is posted when the changelog dialog is dismissed.
            if (VideoEditorApplication.isChinaVersion()) {
                EventCenter.getInstance().post(22, "china");
            } else {
                showChangelogDialog();
            }

            postLayoutInit();

            // The draft conversion runs 10 ms later on the main thread, only while the preference
            // asks for it, and then clears that preference.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppPrefs.isDraftMigrationNeeded(activityContext)) {
                        VideoEditorApplication.getInstance().getDraftManager().draftSerialToJson();
                        AppPrefs.setDraftMigrationNeeded(activityContext, false);
                    }
                }
            }, 10);

            AppLogger.logInfo("MainActivity", "---manufacturer---:" + Build.MANUFACTURER + "=======time=="
                    + SettingsHelper.getFirstLaunchTime(activityContext));
            // The badges service is started only for that manufacturer combined with one specific
            // package name, and only if it is not already running.
            if (Build.MANUFACTURER.equalsIgnoreCase("samsung")
                    && VideoEditorApplication.appPackageName.equals("com.xvideostudio.videoeditorlite")) {
                if (!VideoEditorApplication.isServiceRunning(activityContext, BadgesService.class.getName())) {
                    Intent intent = new Intent(activityContext, BadgesService.class);
                    startService(intent);
                    AppLogger.logInfo("MainActivity", "MainActivity BadgesService starting\uff01");
                } else {
                    AppLogger.logInfo("MainActivity", "MainActivity BadgesService has started\uff01");
                }
            }

            JSONObject adTypeJsonObject = new JSONObject();
            try {
                adTypeJsonObject.put("\u8bed\u8a00", VideoEditorApplication.language);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };

    AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            adView.setVisibility(View.VISIBLE);
            bannerContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int error) {
            super.onAdFailedToLoad(error);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();

        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }
    };

    /**
     * All four tab buttons are cleared before one is selected, so exactly one stays selected. All
     * of them must be non-null.
     */
    private void selectTabButton(ImageButton button) {
        mainEditor.setSelected(false);
        contestTabButton.setSelected(false);
        recommendTabButton.setSelected(false);
        myStudioTabButton.setSelected(false);
        button.setSelected(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result goes to billingClient first. The default handling runs only when a(...)
        // returns false.
        if (!billingClient.a(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Shown on the home screen that started the crash-report flow: a dialog on the application
     * context has no window token to show with.
     */
    public static void showDebugModeTip() {
        LayoutInflater inflater = (LayoutInflater) (VideoEditorApplication.getInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        final View layout = inflater.inflate(R.layout.layout_debug_mode_tip, null);
        // currentActivity is set in onCreate; the dialog uses it as its window owner.
        final Dialog debugModeTipDialog = new Dialog(currentActivity, R.style.Transparent);
        debugModeTipDialog.setContentView(layout);

        Button okButton = (Button) debugModeTipDialog.findViewById(R.id.bt_dialog_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                debugModeTipDialog.dismiss();
            }
        });
        debugModeTipDialog.show();
    }


    /**
     * The view argument is not used; only progressController is hidden, when it is non-null.
     */
    public static void remove(View view) {

        if (progressController != null) {
            progressController.hide();
        }
    }


    /**
     * Static so callers without a MainActivity reference can open the normal editor chooser. It
     * uses appContext, so a MainActivity must have been created. It sets the same extras as the
     * start button, without the purchase dialog check.
     */
    public static void openEditorFromStatic() {
        Intent intent = new Intent();
        loadType = "image/video";
        loadMediaFlag = true;
        intent.setClass(appContext, EditorChooseActivityTab.class);
        intent.putExtra("type", "input");
        intent.putExtra("load_type", loadType);
        intent.putExtra("bottom_show", "true");
        intent.putExtra("editortype", "editor_video");
        intent.putExtra("edit_type_new", "NORMALTYPE");
        AppLogger.logDebug("PPPPP", "Mainctivity edit_type_new:NORMALTYPE");
        appContext.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back ends the whole process instead of finishing the activity. Every other key
            // returns false, which leaves it unhandled here.
            System.exit(0);
        }
        return false;
    }


    /**
     * Only round-tripped through the saved state: written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static boolean admobFlag;

    /**
     * Read in onCreate: when true for an unpaid user, an interstitial is shown at once.
     */
    public static boolean pendingAdInit = false;
    /**
     * Checked in onResume and cleared there only when the post-export interstitial is actually
     * shown.
     */
    public static boolean exportSuccessFlag = false;
    public static boolean adInitRequested = false;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        AppLogger.logInfo(logTag, "onSaveInstanceState===>");
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("admobFlag", admobFlag);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Static so the static reportExportCrash, its handler callbacks and its worker thread all
     * share one reference.
     */
    private static Handler logcatHandler = null;

    @Override
    public void finish() {
        super.finish();
        AppLogger.logInfo(logTag, "=====>finish");
    }

    @Override
    protected void onDestroy() {
        // Ad views and the logger are released before super.onDestroy. The running flag goes back
        // to "false", matching the "true" written in onCreate.
        if (rewardedVideoAd != null) rewardedVideoAd.destroy(this);

        if (adView != null) {
            adView.destroy();
        }

        if (LogcatHelper.isEnabled(this)) {
            LogcatHelper.getInstance(this).stop();
        }

        SessionManager.stop();
        AppPrefs.setAppRunning(activityContext, "false");
        // Registered in onResume; unregisterReceiver throws for a receiver never registered.
        try {
            unregisterReceiver(languageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.logInfo(logTag, "onDestroy()");

        super.onDestroy();
    }


    private boolean created = false;


    private static Activity currentActivity = null;

    /**
     * Pro versions post event 22 "pro" and show nothing. Otherwise the dialog appears once per app
     * version code. Its width is 85% of the screen width, halved on tablets: on a 1080 px screen
     * that is 918 px, or 459 px on a tablet.
     */
    private void showChangelogDialog() {
        if (VideoEditorApplication.isProVersion()) {
            EventCenter.getInstance().post(22, "pro");
        } else if (AppPrefs.shouldShowChangelog(activityContext, DeviceInfo.getAppVersionCode(activityContext))) {
            View view = LayoutInflater.from(activityContext)
                    .inflate(R.layout.dialog_facebook_mian_activity_share, null);
            Dialog dialog = new CustomDialog(activityContext, R.style.fade_dialog_style);
            dialog.setContentView(view);
            int width = (int) (VideoEditorApplication.getScreenWidth(activityContext, true) * 0.85F);
            int dialogWidth = DeviceInfo.isTablet(activityContext) ? width / 2 : width;
            view.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            TextView titleView = (TextView) dialog.findViewById(R.id.tv_changelog_new_title);
            TextView contentView = (TextView) dialog.findViewById(R.id.tv_changelog_new);
            String filePath = Tools.getChangelogPath(activityContext, false);
            AppLogger.logInfo("MainActivity", "filePath======" + filePath);
            String content = Tools.readFile(activityContext, filePath);
            // An empty read from the first changelog path falls back to the second path.
            if ("".equals(content)) {
                // Fall back to the other changelog file
                String fallbackPath = Tools.getChangelogPath(activityContext, true);
                content = Tools.readFile(activityContext, fallbackPath);
            }
            // Only the first parsed entry is shown, and the last character of its text is dropped.
            AppInfo info = Tools.parseAppInfos(content).get(0);
            titleView.setText(info.title);
            contentView.setText(info.info.substring(0, info.info.length() - 1));
            LinearLayout shareLayout = (LinearLayout) dialog.findViewById(R.id.ll_share_facebook);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    EventCenter.getInstance().post(22, null);
                }
            });
            // The per-version flag is cleared right after the dialog is shown, so it appears once
            // per version even if it is never dismissed.
            AppPrefs.setShouldShowChangelog(activityContext, DeviceInfo.getAppVersionCode(activityContext), false);
        }
    }

    /**
     * Sends the launcher's install-shortcut broadcast with the app name, the launcher icon and an
     * intent that opens SplashActivity. The "duplicate" extra is false.
     */
    public void createDesktopShortcut() {
        AppLogger.trackEvent("cxs", this, "CREATE_DESK_SHORT_CUT");

        AppLogger.logInfo("coder", "------createShortCut--------");
        Intent shortCut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        shortCut.putExtra("duplicate", false);

        if (VideoEditorApplication.useCustomShortcutIcon()) {

        }

        shortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher));

        Intent launchIntent = new Intent(getApplicationContext(), SplashActivity.class);
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        sendBroadcast(shortCut);
    }

    /**
     * Uses the same name and SplashActivity launch intent as createDesktopShortcut, so the two
     * broadcasts refer to the same shortcut. Exceptions are printed and ignored.
     */
    public void removeDesktopShortcut() {
        try {
            Intent shortcut = new Intent(
                    "com.android.launcher.action.UNINSTALL_SHORTCUT");
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                    getString(R.string.app_name));
            Intent launchIntent = new Intent();
            launchIntent.setClass(getApplicationContext(), SplashActivity.class);
            launchIntent.setAction(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
            sendBroadcast(shortcut);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    MediaScannerConnection.MediaScannerConnectionClient mediaScanClient = new MediaScannerConnection.MediaScannerConnectionClient() {

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Disconnects after the first completed scan, so each scan needs a new connection.
            mediaScanner.disconnect();
            AppLogger.logDebug("tag",
                    "onScanCompleted");
        }

        @Override
        public void onMediaScannerConnected() {
            AppLogger.logDebug("tag",
                    "onMediaScannerConnected");
        }
    };

    private MediaDatabase mediaDatabase = null;
    /**
     * On a language change it finishes this activity and starts MainActivity again with
     * FLAG_ACTIVITY_CLEAR_TOP, so the new instance's onCreate builds its layout again.
     */
    private BroadcastReceiver languageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLogger.logInfo("MainActivity", "SETTING_LANGUAGE_BROADER=====<<>>");
            finish();
            Intent restartIntent = new Intent();
            restartIntent.setClass(context, MainActivity.class);
            restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(restartIntent);

        }

    };

    Dialog tipDialog = null;
    int pendingRequestCode = -1;
    int pendingResultCode = -1;


    /**
     * Static so other screens can start the purchase. It does nothing until billingReady. The
     * click event is chosen by dialogType, like the purchase events in onCreate. appContext holds
     * the last created MainActivity, which makes the cast to Activity valid.
     */
    public static void launchPurchase() {
        if (billingReady) {
            if (dialogType == 0) {
                Bundle bundle = new Bundle();
                analytics.logEvent("PURCHASE_CLICK_01_FIRST", bundle);
            } else if (dialogType == 1) {
                Bundle bundle = new Bundle();
                analytics.logEvent("PURCHASE_CLICK_02_MUSIC", bundle);
            } else {
                Bundle bundle = new Bundle();
                analytics.logEvent("PURCHASE_CLICK_03_HD", bundle);
            }
            billingClient.a((Activity) appContext, "remove_ads_item");
            Bundle bundle = new Bundle();
            analytics.logEvent("PURCHASE_DIALOG_CLICKBUY_NEW", bundle);
            AppLogger.logDebug("IAP_TEST", "bp.purchase start");
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // After the default handling, the request code, permissions and results are only logged;
        // no decision here depends on them.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppLogger.logInfo(null, "onRequestPermissionsResult requestCode:" + requestCode +
                " permissions:" + AppLogger.joinStrings(permissions) + " grantResults:" + AppLogger.joinInts(grantResults));
    }
}
