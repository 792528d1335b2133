/*
 * Runs the app's settings screen. onCreate calls initViews once; initViews binds each row, sets
 * its visibility from purchase state, locale, debug mode, screen size and login state, and wires
 * listeners that write choices through FacebookUtil preferences and FxSettings statics. Most
 * option rows share one listener that stores the chosen row in the static settingItem and then
 * calls showOptionDialog, whose radio listener switches on that same field to decide what to
 * write, so the field must be set before the dialog opens. A language change sends
 * "SETTING_LANGUAGE_BROADER", which the receiver registered in onResume catches to finish this
 * activity.
 */
package com.bralerix.klips.slideshow.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.bralerix.common.SystemInfo;
import com.bralerix.klips.AdPreferences;
import com.bralerix.klips.R;
import com.bralerix.klips.VideoEditorApplication;
import com.bralerix.klips.adapter.ChangelogAdapter;
import com.bralerix.klips.tool.DensityUtil;
import com.bralerix.klips.storage.NativeLibPaths;
import com.bralerix.klips.tool.AppLogger;
import com.bralerix.klips.tool.FacebookUtil;
import com.bralerix.klips.tool.LanguageUtil;
import com.bralerix.klips.tool.ListDialog;
import com.bralerix.klips.tool.ToastUtil;
import com.bralerix.klips.util.DeviceInfo;
import com.bralerix.klips.util.DialogUtil;
import com.bralerix.klips.util.FileUtil;
import com.bralerix.klips.util.UserSession;
import com.xvideostudio.videoeditor.activity.Tools;
import hl.productor.fxlib.FxSettings;

import java.util.ArrayList;
import java.util.Locale;

import org.xvideo.videoeditor.database.ConfigServer;

/**
 * Implements View.OnClickListener so that the eight follow buttons share the onClick at the end of
 * the class; every other row gets its own anonymous listener inside initViews.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the log tag when the changelog row logs its file path and entry count.
     */
    final String TAG = SettingActivity.class.getSimpleName();
    private Toolbar toolbar;
    private Button debugButton;
    private Context activityContext;
    private LinearLayout groupBuyLayout;
    private LinearLayout buyProBetaLayout;
    private TextView probetaText;
    private LinearLayout editGuideLayout;
    private LinearLayout editorLayout;
    private LinearLayout exportModeLayout;
    private LinearLayout watermarkLayout;
    private LinearLayout videoBackgroundLayout;
    private LinearLayout pathLayout;
    private LinearLayout languageLayout;
    private LinearLayout rateLayout;
    private RelativeLayout updateLayout;
    private ImageView updateBadge;
    TextView hintText = null;
    boolean flag = false;
    private LinearLayout evaluateLayout;
    private LinearLayout aboutLayout;
    private LinearLayout squareModeLayout;
    private LinearLayout wipeoffWatermarkLayout;
    //背景推送设置
    private LinearLayout pushLayout;
    /**
     * Its checked state is loaded from FacebookUtil.isPushOn before the listener is attached, and
     * each toggle after that writes the new state straight back.
     */
    private SwitchButton pushSwitch;
    //媒体数据库更新开关
    private SwitchButton fileScanSwitch;
    //硬抽开关
    private LinearLayout hardwareAccelLayout;
    /**
     * Toggling it writes the preference and sets both FxSettings.hardwareEncode and
     * FxSettings.hardwareDecode to the same value, so code reading those statics sees the change
     * at once.
     */
    private SwitchButton hardwareAccelSwitch;

    private Button facebookButton;
    private Button twitterButton;
    private Button instagramButton;
    private Button youtubeButton;
    private Button qqButton;
    private Button wechatButton;
    private Button sinaButton;
    private Button youkuButton;
    private LinearLayout guideLayout;

    private LinearLayout feedbackLayout;
    private LinearLayout tipsLayout;
    private LinearLayout helpLayout;
    private LinearLayout termsLayout;
    private LinearLayout changelogLayout;
    private LinearLayout shareAppLayout;
    private LinearLayout signOutLayout;

    /**
     * Subtitles under the quality row and the save path row; initViews fills them and the option
     * dialog listener refreshes them after it writes a new value.
     */
    private TextView qualitySubtitle;
    private TextView exportSubtitle;

    /**
     * These four values are both the stored quality codes and indexes into the exportModeTitles
     * arrays, so the titles must stay in this order: stored 2 shows the HD title.
     */
    final int manualQuality = 0;
    final int fastQuality = 1;
    final int hdQuality = 2;
    final int quality1080p = 3;
    /**
     * Set once in initViews and read by the buy row's click. Only 1 and 2 give showPurchaseDialog
     * any text; for 0 and 3 initViews hides the row that opens it.
     */
    int purchaseState = 0;// 0:不显示 1:显示购买pro版本 2:update to normal 3:不显示
    /**
     * Compared with "CHUANYIN" at the end of initViews; a match hides the watermark removal row
     * and both purchase rows.
     */
    String channelName;
    /**
     * Time of the last accepted first tap on the hidden debug button; 0 means no tap has been
     * recorded yet.
     */
    private long lastClickTime = 0;
    private Handler handler;

    /**
     * Receives the broadcast that the language branch of showOptionDialog sends, and finishes this
     * screen so it is not left showing the old language.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            SettingActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        handler = new Handler();
        // activityContext must be set before initViews, because DensityUtil, the preference calls
        // and every listener created there read it.
        activityContext = this;
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A failure to register is printed and ignored; the screen keeps working, but a language
        // change will then not close it.
        try {
            IntentFilter filter = new IntentFilter();
            // Must match the action string sent by the language branch of showOptionDialog, or
            // finishReceiver never fires.
            filter.addAction("SETTING_LANGUAGE_BROADER");
            registerReceiver(this.finishReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // When the start flag reads "false" MainActivity is started before finishing; for any
        // other value the screen only finishes and the back stack below it shows.
        if (FacebookUtil.getStartFlag(activityContext).equals("false")) {
            Intent intent = new Intent();
            intent.setClass(activityContext, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // The up arrow enabled in initViews goes through onBackPressed, so it follows the same
        // start-flag rule as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle(getResources().getText(R.string.setting));
        // The toolbar has to be installed with setSupportActionBar before getSupportActionBar is
        // called on the next line; otherwise that call has no action bar to return.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);

        // 两秒内连点两次显示设备信息
        debugButton = new Button(activityContext);
        // The transparent background makes this button an invisible tap target inside the toolbar.
        debugButton.setBackgroundColor(getResources()
                .getColor(R.color.transparent));
        // 56dp is converted to pixels for both sides, and RIGHT gravity places the square at the
        // toolbar's trailing edge.
        LinearLayout.LayoutParams debugButtonParams = new LinearLayout.LayoutParams(
                DensityUtil.dpToPx(activityContext, 56),
                DensityUtil.dpToPx(activityContext, 56));
        debugButtonParams.gravity = Gravity.RIGHT;
        toolbar.addView(debugButton, debugButtonParams);

        debugButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap, or any tap more than 2000 ms after the stored one, only records
                // the time. Taps at 10000 and 11500 ms are 1500 ms apart, so the second one shows
                // the report. lastClickTime is not reset afterwards, so a third tap at 11900 ms
                // (1900 ms after the first) shows it again.
                if (lastClickTime <= 0 || System.currentTimeMillis() - lastClickTime > 2000) {
                    lastClickTime = System.currentTimeMillis();
                    return;
                }
                // Any exception while the report is being built is discarded, so a failing probe
                // means no toast rather than a crash.
                try {

                    // The channel is read from a manifest meta-data entry; the third argument is
                    // used when the entry is missing.
                    String deviceReport = "umeng:" + FileUtil.getMetaData(activityContext, "UMENG_CHANNEL", "GOOGLEPLAY");
                    deviceReport = deviceReport + "\npackagename:" + DeviceInfo.getPackageName(activityContext);
                    deviceReport += "\nphoneModel:" + DeviceInfo.getPhoneModel() + "\nProduct:"
                            + DeviceInfo.getProduct();
                    deviceReport += "\nbrandHW:" + DeviceInfo.getBrand();
                    deviceReport = deviceReport + "\nAndroidId:" + DeviceInfo.getAndroidId(activityContext);

                    deviceReport += "\nAndroidOS:" + DeviceInfo.getOsRelease() + "(" + DeviceInfo.getSdkVersion() + ")";

                    // If either cached screen dimension is still 0, measureScreen fills them in
                    // first, so the size line below does not print a zero.
                    if (DeviceInfo.getScreenHeight(activityContext) == 0
                            || DeviceInfo.getScreenWidth(activityContext) == 0) {
                        DeviceInfo.measureScreen(activityContext);
                    }
                    deviceReport += "\nwidthHeight=" + DeviceInfo.getScreenWidth(activityContext) + "*" + DeviceInfo.getScreenHeight(activityContext);
                    deviceReport += "\ncurCpuName:" + DeviceInfo.getCpuName() + "\ncoreNum:" + DeviceInfo.getCoreCount();
                    deviceReport += "\ncommand=" + DeviceInfo.getCpuCommand() + "\nmaxCpu:" + DeviceInfo.getMaxCpuFreq() + "\nminCpu:" + DeviceInfo.getMinCpuFreq() + "\ncurCpu:" + DeviceInfo.getCurCpuFreq();
                    deviceReport += SystemInfo.getDeviceReport(activityContext);
                    deviceReport += "\nphoneNet=" + DeviceInfo.getNetworkType(activityContext) + "\n";
                    ToastUtil.showToast(deviceReport, -1, 10000);
                } catch (Exception e) {

                }
            }
        });

        groupBuyLayout = (LinearLayout) findViewById(R.id.ln_setting_group_buy);
        buyProBetaLayout = (LinearLayout) findViewById(R.id.ln_setting_buyprobeta);
        probetaText = (TextView) findViewById(R.id.tex_setting_probeta);
        wipeoffWatermarkLayout = (LinearLayout) findViewById(R.id.ln_wipeoff_watermark);
        watermarkLayout = (LinearLayout) findViewById(R.id.ln_setting_watermark);
        videoBackgroundLayout = (LinearLayout) findViewById(R.id.ln_setting_video_background);
        // Final so the anonymous evaluate listener can read it later; the value is taken once
        // here, and several visibility and link choices compare it with "zh-CN".
        final String language = DeviceInfo.getLocaleTag();
        // The first true check wins. A build that can buy pro gets state 1 and shows the purchase
        // rows unless the locale tag is zh-CN; a beta build gets state 2, a pro build gets 3 and
        // any other build keeps 0, and all three hide the rows. A build that is both beta and able
        // to buy pro is treated as state 1.
        if (VideoEditorApplication.canPurchasePro()) {
            purchaseState = 1;
            probetaText.setText(R.string.setting_pay);
            updateBuyProVisibility(!language.equals("zh-CN"));
        } else if (VideoEditorApplication.isBetaVersion()) {
            purchaseState = 2;
            probetaText.setText(R.string.setting_updateto_normal_version);
            updateBuyProVisibility(false);
        } else if (VideoEditorApplication.isProVersion()) {
            purchaseState = 3;
            updateBuyProVisibility(false);
        } else {
            updateBuyProVisibility(false);
        }
        // The watermark removal row is hidden here whatever the purchase state.
        wipeoffWatermarkLayout.setVisibility(View.GONE);
        editGuideLayout = (LinearLayout) findViewById(R.id.ln_setting_edit_guide);
        editorLayout = (LinearLayout) findViewById(R.id.ln_setting_editor);
        exportModeLayout = (LinearLayout) findViewById(R.id.ln_setting_export_mode);
        //不支持时隐藏导出方式设置
        if (!FxSettings.exportModeForced && !FxSettings.isExportModeSupported(SettingActivity.this)) {
            exportModeLayout.setVisibility(View.GONE);
        }

        qualitySubtitle = (TextView) findViewById(R.id.tv_setting_quality_subtitle);
        exportSubtitle = (TextView) findViewById(R.id.tv_setting_export_subtitle);

        String[] exportModeTitles = new String[]{
                getString(R.string.export_mode_manual), getString(R.string.export_mode_fast), getString(R.string.export_mode_hd), getString(R.string.export_mode_1080p)
        };
        // The stored quality is used directly as an array index, so it must stay in the 0 to 3
        // range that the option dialog writes; stored 1 shows the fast title.
        qualitySubtitle.setText(exportModeTitles[FacebookUtil.getExportQuality(activityContext, manualQuality)]);

        pathLayout = (LinearLayout) findViewById(R.id.ln_setting_path);
        String[] pathList = getResources().getStringArray(R.array.set_path_list);
        // An out-of-range stored path index falls back to entry 0: with a two-entry array and
        // stored index 2, the subtitle shows entry 0.
        exportSubtitle.setText(pathList[FacebookUtil.getSavePathIndex(activityContext, 0) >= pathList.length ? 0 : FacebookUtil.getSavePathIndex(activityContext, 0)]);

        languageLayout = (LinearLayout) findViewById(R.id.ln_setting_language);
        rateLayout = (LinearLayout) findViewById(R.id.ln_setting_rate);
        updateLayout = (RelativeLayout) findViewById(R.id.ln_setting_update);
        updateBadge = (ImageView) findViewById(R.id.iv_need_update_setting);
        evaluateLayout = (LinearLayout) findViewById(R.id.ln_setting_evaluate);
        aboutLayout = (LinearLayout) findViewById(R.id.ln_setting_about);
        // 设置正方形切换界面
        squareModeLayout = (LinearLayout) findViewById(R.id.ln_square_mode);
        pushLayout = (LinearLayout) findViewById(R.id.ln_setting_push_z);

        // 长按切换正式服务器地址开关
        if (Tools.isDebugMode(VideoEditorApplication.getInstance())) {
            TextView setting_open_conn_rel_url = (TextView) findViewById(R.id.setting_open_conn_rel_url);
            setting_open_conn_rel_url.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    ConfigServer.isConnRelUrl = !ConfigServer.isConnRelUrl;
                    String isConnRelUrlStr = ConfigServer.isConnRelUrl ? "Release URL Open!"
                            : "Release URL Close!";
                    ToastUtil.showToast(isConnRelUrlStr);
                    return false;
                }
            });
        }
        // In debug builds a long press on the about text flips the AdPreferences block flag and
        // shows a toast naming the new ad order.
        if (Tools.isDebugMode(VideoEditorApplication.getInstance())) {
            TextView aboutText = (TextView) findViewById(R.id.text_about);
            aboutText
                    .setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            if (AdPreferences.isFacebookAdBlocked(activityContext)) {
                                AdPreferences
                                        .setFacebookAdBlocked(activityContext, false);
                                ToastUtil
                                        .showToast("展示facebook广告，获取不到时再展示solo广告");
                            } else {
                                AdPreferences
                                        .setFacebookAdBlocked(activityContext,
                                                true);
                                ToastUtil.showToast("屏蔽facebook广告，只展示solo广告");
                            }
                            return false;
                        }
                    });
        }
        pushSwitch = (SwitchButton) findViewById(R.id.bt_setting_push_switch);
        fileScanSwitch = (SwitchButton) findViewById(R.id.bt_setting_file_scan);
        hardwareAccelLayout = (LinearLayout) findViewById(R.id.rl_setting_hardware_acceleration);
        hardwareAccelSwitch = (SwitchButton) findViewById(R.id.bt_setting_hardware_acceleration);

        facebookButton = (Button) findViewById(R.id.setting_follow_facebook);
        twitterButton = (Button) findViewById(R.id.setting_follow_twitter);
        instagramButton = (Button) findViewById(R.id.setting_follow_instagram);
        youtubeButton = (Button) findViewById(R.id.setting_follow_youtube);
        qqButton = (Button) findViewById(R.id.setting_follow_qq);
        wechatButton = (Button) findViewById(R.id.setting_follow_wechat);
        sinaButton = (Button) findViewById(R.id.setting_follow_sina);
        youkuButton = (Button) findViewById(R.id.setting_follow_youku);
        // This branch uses getAppLanguage rather than the getLocaleTag value held in language.
        // Under zh-CN the four domestic follow buttons are shown and three international ones are
        // hidden; otherwise it is the reverse. youtubeButton is handled separately near the end of
        // initViews.
        if ("zh-CN".equals(DeviceInfo.getAppLanguage(this))) {
            facebookButton.setVisibility(View.GONE);
            twitterButton.setVisibility(View.GONE);
            instagramButton.setVisibility(View.GONE);
            qqButton.setVisibility(View.VISIBLE);
            wechatButton.setVisibility(View.VISIBLE);
            sinaButton.setVisibility(View.VISIBLE);
            youkuButton.setVisibility(View.VISIBLE);

        } else {
            facebookButton.setVisibility(View.VISIBLE);
            twitterButton.setVisibility(View.VISIBLE);
            instagramButton.setVisibility(View.VISIBLE);
            qqButton.setVisibility(View.GONE);
            wechatButton.setVisibility(View.GONE);
            sinaButton.setVisibility(View.GONE);
            youkuButton.setVisibility(View.GONE);
        }

        guideLayout = (LinearLayout) findViewById(R.id.ln_setting_guide);
        feedbackLayout = (LinearLayout) findViewById(R.id.ln_setting_feekback);
        tipsLayout = (LinearLayout) findViewById(R.id.ln_setting_tips);
        helpLayout = (LinearLayout) findViewById(R.id.ln_setting_help);
        termsLayout = (LinearLayout) findViewById(R.id.ln_setting_terms_privacy);
        changelogLayout = (LinearLayout) findViewById(R.id.ln_setting_changelog);
        shareAppLayout = (LinearLayout) findViewById(R.id.ln_setting_sendapp);
        signOutLayout = (LinearLayout) findViewById(R.id.ln_setting_sign_out);
        // Logged out (state 0) hides the sign-out row and the share row's split line, which gives
        // the same layout that a sign-out click leaves behind; logged in shows the sign-out row.
        if (UserSession.getLoginState() == 0) {
            shareAppLayout.findViewById(R.id.split_line).setVisibility(View.INVISIBLE);
            signOutLayout.setVisibility(View.GONE);
        } else {
            signOutLayout.setVisibility(View.VISIBLE);
        }
        // The sign-out row's own split line is hidden in both login states.
        signOutLayout.findViewById(R.id.split_line).setVisibility(View.INVISIBLE);
        signOutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After logout the same two views are changed as for the logged-out branch above,
                // so the screen matches a fresh logged-out load without being rebuilt.
                UserSession.logout();
                ToastUtil.showToast(getResources().getString(R.string.user_logout));
                shareAppLayout.findViewById(R.id.split_line).setVisibility(View.INVISIBLE);
                signOutLayout.setVisibility(View.GONE);
            }
        });
        buyProBetaLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the field at click time and passes it as a parameter, so the dialog
                // callback works on the value captured when this click happened.
                SettingActivity.this.showPurchaseDialog(SettingActivity.this.purchaseState);
            }
        });

        editGuideLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppLogger.logInfo("cxs", "SETTING_CLICK_EDIT_TIPS");
                ActivityLauncher.start(activityContext, EditGuideActivity.class);
            }
        });

        shareAppLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The download link depends on the locale tag, and the shared text is the invite
                // prefix string followed by that link.
                String downloadLink = DeviceInfo.getLocaleTag().equals("zh-CN")
                        ? "http://a.app.qq.com/o/simple.jsp?pkgname=com.xvideostudio.videoeditor"
                        : "http://samplemovieapp.example/get";
                Intent inviteIntent = new Intent(Intent.ACTION_SEND);
                inviteIntent.setType("text/plain");
                inviteIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_friend_prefix) + downloadLink);
                startActivity(Intent.createChooser(inviteIntent, getString(R.string.setting_recommend_to_friend)));
            }
        });

        // The feedback row is always hidden, so it never receives clicks.
        feedbackLayout.setVisibility(View.GONE);

        // Shared by the option rows: maps the clicked row's id to a mode constant in settingItem
        // and then opens the option dialog for it. The push id returns before the dialog opens. An
        // id not listed leaves settingItem unchanged, so the dialog opens for the item chosen
        // last.
        OnClickListener settingClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ln_setting_editor:
                        // settingItem is static, so the last chosen item survives into later
                        // instances of this activity.
                        settingItem = editorMode;
                        break;
                    case R.id.ln_setting_path:
                        settingItem = pathMode;
                        break;
                    case R.id.ln_setting_language:
                        settingItem = languageMode;
                        break;
                    case R.id.ln_setting_push_z:
                        settingItem = pushMode;
                        return;
                    case R.id.ln_square_mode:
                        settingItem = squareMode;
                        break;
                    case R.id.ln_setting_watermark:
                        settingItem = watermarkMode;
                        break;
                    case R.id.ln_setting_video_background:
                        settingItem = backgroundMode;
                        break;
                    case R.id.ln_setting_export_mode:
                        settingItem = exportMode;
                        break;
                }
                showOptionDialog();
            }
        };

        editorLayout.setOnClickListener(settingClickListener);
        exportModeLayout.setOnClickListener(settingClickListener);
        watermarkLayout.setOnClickListener(settingClickListener);
        videoBackgroundLayout.setOnClickListener(settingClickListener);
        pathLayout.setOnClickListener(settingClickListener);
        squareModeLayout.setOnClickListener(settingClickListener);

        // The saved state is set before the listener is attached, so restoring it does not trigger
        // a write back.
        pushSwitch.setChecked(FacebookUtil.isPushOn(this));
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FacebookUtil.setPushOn(activityContext, isChecked);
            }
        });

        //硬抽设置仅在18以上有效
        int screenPixel = 0;
        // screenPixel stays 0 unless screenSize holds at least two entries, and a 0 value hides
        // the hardware row through the check below.
        if (VideoEditorApplication.screenSize != null && VideoEditorApplication.screenSize.length >= 2) {
            screenPixel = VideoEditorApplication.screenSize[0] * VideoEditorApplication.screenSize[1];
        }
        // Pixel count from DeviceInfo's own width and height, compared against the application's
        // screenSize product below.
        int videoPixel = DeviceInfo.getScreenWidth(activityContext) * DeviceInfo.getScreenHeight(activityContext);
        // && binds tighter than ||, so the row hides when (videoPixel <= 384000 and equal to
        // screenPixel), or when screenPixel < 384000, or when the SDK is below 18. A 1920x1080
        // device on SDK 21 gives 2073600 for both counts, passes all three tests and shows the
        // row; a missing screenSize gives 0 and hides it.
        if (videoPixel <= 384000 && videoPixel == screenPixel || screenPixel < 384000 || DeviceInfo.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            hardwareAccelLayout.setVisibility(View.GONE);
        } else {
            hardwareAccelLayout.setVisibility(View.VISIBLE);
            // When the hardware configuration is fixed, both the switch and the stored preference
            // are overwritten with FxSettings.hardwareEncode; otherwise the switch shows the
            // stored preference. Both happen before the listener below is attached, so neither
            // shows a toast.
            if (FxSettings.hardwareConfigFixed) {
                hardwareAccelSwitch.setChecked(FxSettings.hardwareEncode);
                FacebookUtil.setHardwareAccelerationOn(activityContext, FxSettings.hardwareEncode);
            } else {
                hardwareAccelSwitch.setChecked(FacebookUtil.isHardwareAccelerationOn(this));
            }
        }
        hardwareAccelSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FacebookUtil.setHardwareAccelerationOn(activityContext, isChecked);
                FxSettings.hardwareEncode = isChecked;
                FxSettings.hardwareDecode = isChecked;
                if (isChecked) {
                    ToastUtil.showToast(R.string.setting_hw_acc_toast_2);
                } else {
                    ToastUtil.showToast(R.string.setting_hw_acc_toast_1);
                }
            }
        });
        // Mode 0 hides the row. Otherwise 1 shows the switch checked and any other value shows it
        // unchecked, and the listener writes only 1 or 2, so a row that has appeared once stays
        // visible on later visits. Example: stored 2 shows an unchecked switch, and turning it on
        // writes 1.
        int scanMode = FacebookUtil.getFileScanMode(this);
        LinearLayout fileScanLayout = (LinearLayout) findViewById(R.id.rl_setting_file_scan);
        if (scanMode == 0) {
            fileScanLayout.setVisibility(View.GONE);
        } else {
            fileScanSwitch.setChecked(scanMode == 1);
            fileScanSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        FacebookUtil.setFileScanMode(activityContext, 1);
                    } else {
                        FacebookUtil.setFileScanMode(activityContext, 2);
                    }
                }
            });
        }

        // The language row joins the shared option listener only when LanguageUtil reports
        // support; otherwise it is hidden and never opens the language dialog.
        if (LanguageUtil.isSupported()) {
            languageLayout.setOnClickListener(settingClickListener);
        } else {
            languageLayout.setVisibility(View.GONE);
        }

        rateLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AppLogger
                        .logInfo("cxs", "TELL_A_FRIEND");
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/*");
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        activityContext.getResources()
                                .getString(
                                        R.string.settingg_share_friend_title));
                intent.putExtra(Intent.EXTRA_TEXT,
                        activityContext.getResources()
                                .getString(
                                        R.string.settingg_share_friend_text));

                intent.putExtra(
                        Intent.EXTRA_TITLE,
                        activityContext.getResources()
                                .getString(
                                        R.string.settingg_share_friend_title));
                activityContext.startActivity(Intent.createChooser(intent,
                        "Share Text"));
            }
        });

        SharedPreferences preferences = activityContext.getSharedPreferences(
                "update_info", Context.MODE_PRIVATE);

        if (language.equals("zh-CN")) {
            preferences.getString("app_down_url", ConfigServer.SERVER_URL + "/download/X-VideoEditor_latest.apk");
        } else {
            preferences.getString("app_down_url", VideoEditorApplication.appMarketUrl);
        }
        // The need_update flag defaults to false; the badge is only ever made visible here, never
        // hidden.
        boolean needUpdate = preferences.getBoolean(
                "need_update", false);
        if (needUpdate) {
            updateBadge.setVisibility(View.VISIBLE);
        }

        // This opens a market search for marketPackageName. If nothing handles the market scheme,
        // appMarketUrl opens instead.
        updateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String marketSearchUrl = "market://search?q=pname:"
                        + VideoEditorApplication.marketPackageName;
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(marketSearchUrl));
                if (intent.resolveActivity(getPackageManager()) == null) {
                    intent.setData(Uri.parse(VideoEditorApplication.appMarketUrl));
                }
                startActivity(intent);
            }
        });

        evaluateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the row click, then opens the evaluate dialog with two callbacks: the first
                // only logs, and the second also builds a store intent.
                AppLogger
                        .trackEvent("cxs", SettingActivity.this,
                                "CLICK_SETTING_EVALUATE");
                DialogUtil.showEvaluateDialog(SettingActivity.this, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppLogger.trackEvent("cxs", SettingActivity.this,
                                "CLICK_SETTING_EVALUATE_DIALOG_FEEDBACK");
                    }
                }, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppLogger.trackEvent("cxs", SettingActivity.this,
                                        "CLICK_SETTING_EVALUATE_DIALOG_EVALUATE");
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                // zh-CN opens a market details link for this package. Other
                                // locales use the component named by com.android.vending with
                                // appMarketUrl when isGooglePlayAvailable is true, and the same
                                // market details link when it is false.
                                if (language.equals("zh-CN")) {
                                    intent
                                            .setData(Uri
                                                    .parse("market://details?id="
                                                            + VideoEditorApplication
                                                            .getInstance()
                                                            .getApplicationContext()
                                                            .getPackageName()));
                                } else {
                                    if (VideoEditorApplication.isGooglePlayAvailable()) {
                                        intent
                                                .setClassName("com.android.vending",
                                                        "com.android.vending.AssetBrowserActivity");
                                        intent
                                                .setData(Uri
                                                        .parse(VideoEditorApplication.appMarketUrl));
                                    } else {
                                        intent.setData(Uri
                                                .parse("market://details?id="
                                                        + VideoEditorApplication
                                                        .getInstance()
                                                        .getApplicationContext()
                                                        .getPackageName()));
                                    }
                                }

                                // If nothing resolves the intent built above, its data is replaced
                                // with appMarketUrl before starting, so the tap still opens
                                // something when no market app is installed.
                                if (intent.resolveActivity(getPackageManager()) == null) {
                                    intent
                                            .setData(Uri
                                                    .parse(VideoEditorApplication.appMarketUrl));
                                }
                                startActivity(intent);
                            }
                        });
            }
        });
        aboutLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on each click, using the fade dialog style.
                AboutDialog aboutDialog = new AboutDialog(activityContext,
                        R.style.fade_dialog_style);
                aboutDialog.show();
            }
        });

        // All eight follow buttons route to this activity's onClick, whichever of them the locale
        // branch left visible.
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        youtubeButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        sinaButton.setOnClickListener(this);
        youkuButton.setOnClickListener(this);

        twitterButton
                .setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // The debug check runs at long-press time. In debug builds it opens an
                        // edit dialog whose OK button reads the text and dismisses the dialog and
                        // whose cancel button is recoloured; the return value of false leaves the
                        // long press unconsumed.
                        if (Tools.isDebugMode(VideoEditorApplication
                                .getInstance())) {
                            final Dialog adminDialog = DialogUtil.showEditDialog(activityContext, null, null);
                            final EditText editText = (EditText) adminDialog.findViewById(R.id.dialog_edit);
                            Button okButton = (Button) adminDialog.findViewById(R.id.bt_dialog_ok);
                            okButton.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    String enteredText = editText.getText().toString();
                                    adminDialog.dismiss();
                                }
                            });

                            Button cancelButton = (Button) adminDialog.findViewById(R.id.bt_dialog_cancel);
                            cancelButton.setTextColor(getResources().getColor(R.color.bt_dialog_cancel_color));
                        }
                        return false;
                    }
                });
        guideLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sets twelve guide flags to true, each through its own edit and synchronous
                // commit, then starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes
                // activities stacked above an existing MainActivity instance.
                SharedPreferences guidePreferences = VideoEditorApplication.getAppPreferences();
                guidePreferences.edit().putBoolean("main_menu", true).commit();
                guidePreferences.edit().putBoolean("choose_menu", true).commit();
                guidePreferences.edit().putBoolean("choose_menu_new", true).commit();
                guidePreferences.edit().putBoolean("choose_menu_new_one", true).commit();
                guidePreferences.edit().putBoolean("editop_menu", true).commit();
                guidePreferences.edit().putBoolean("editop_trim", true).commit();
                guidePreferences.edit().putBoolean("editop_text", true).commit();
                guidePreferences.edit().putBoolean("editor_voice", true).commit();
                guidePreferences.edit().putBoolean("editor_voice_set", true).commit();
                guidePreferences.edit().putBoolean("editop_music", true).commit();
                guidePreferences.edit().putBoolean("editop_fx", true).commit();
                guidePreferences.edit().putBoolean("editor_text", true).commit();
                AppLogger.logInfo("cxs", "--------------");
                Intent intent = new Intent();
                intent.setClass(activityContext, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SettingActivity.this.startActivity(intent);
            }
        });
        tipsLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });

        // The tips row is hidden, so its empty click listener is never reached.
        tipsLayout.setVisibility(View.GONE);

        changelogLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Reads the changelog from the path given for false; if that read returns an empty
                // string, it retries with the path given for true. The text is then parsed into a
                // list that ChangelogAdapter shows in a ListDialog.
                String filePath = Tools.getChangelogPath(activityContext, false);
                AppLogger.logInfo(TAG, "filePath======" + filePath);
                String changelogText = Tools.readFile(activityContext,
                        filePath);
                if ("".equals(changelogText)) {
                    filePath = Tools.getChangelogPath(activityContext, true);
                    changelogText = Tools.readFile(activityContext,
                            filePath);
                }
                ArrayList infs = Tools.parseAppInfos(changelogText);
                AppLogger.logInfo(TAG, "infs======" + infs.size());
                ChangelogAdapter changelogAdapter = new ChangelogAdapter(
                        activityContext, infs);
                ListDialog changelogDialog = (ListDialog) DialogUtil.showListDialog(activityContext, getString(R.string.changelog_setting), changelogAdapter, null);
                changelogDialog.display(changelogDialog, false);
            }
        });
        helpLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AppLogger
                        .logInfo("cxs", "SETTING_CLICK_FAQ");
                Intent intent = new Intent();
                intent.setClass(activityContext,
                        SettingHelpActivity.class);
                startActivity(intent);
            }
        });

        termsLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AppLogger
                        .logInfo("cxs", "SETTING_CLICK_TERMS_PRIVACY");
                Intent intent = new Intent();
                intent.setClass(activityContext,
                        SettingTermsPrivacyActivity.class);
                startActivity(intent);
            }
        });

        if (language.equals("zh-CN")) {
            youtubeButton.setVisibility(View.GONE);
        } else {
            youtubeButton.setVisibility(View.GONE);
        }

        // This runs last in initViews, so it overrides the purchase-row visibility set from
        // purchaseState earlier.
        if ("CHUANYIN".equals(channelName)) {
            wipeoffWatermarkLayout.setVisibility(View.GONE);
            updateBuyProVisibility(false);
        }
    }

    /**
     * Both purchase rows are always switched together, so one is never shown without the other.
     */
    private void updateBuyProVisibility(boolean isVi) {
        if (!isVi) {
            groupBuyLayout.setVisibility(View.GONE);
            buyProBetaLayout.setVisibility(View.GONE);
        } else {
            buyProBetaLayout.setVisibility(View.VISIBLE);
            groupBuyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the button label, title and message for state 1 or 2 and logs the matching event, then
     * shows a confirm dialog whose OK callback branches on the same final parameter.
     */
    private void showPurchaseDialog(final int purchaseState) {
        String pos_text = "";
        String title = "";
        String msg = "";
        switch (purchaseState) {
            case 1:
                AppLogger.trackEvent("cxs", this, "SETTING_BUY_PRO_VERSION");
                pos_text = getString(R.string.setting_purchase);
                title = getString(R.string.app_pro_version);
                msg = getString(R.string.buy_pro_tip_content_new);
                break;
            case 2:
                AppLogger.trackEvent("cxs", this, "SETTING_UPDATE_TO_NORMAL_VERSION");
                pos_text = getString(R.string.setting_updateto_normal_version_ok);
                title = getString(R.string.setting_updateto_normal_version_title);
                msg = getString(R.string.setting_updateto_normal_version_content);
                break;
        }
        Dialog dialog = DialogUtil.showConfirmDialog(this, title, msg, true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (purchaseState == 1) {
                    AppLogger.trackEvent("cxs", SettingActivity.this, "SETTING_BUY_PRO_VERSION_OK");
                    // State 1 opens the market through VideoEditorApplication with an already
                    // URL-encoded referrer string; state 2 opens normalVersionUrl through
                    // openMarketUrl.
                    VideoEditorApplication.openMarketWithReferrer(activityContext, "utm_source%3Dsetting_pro");
                } else if (purchaseState == 2) {
                    AppLogger.trackEvent("cxs", SettingActivity.this, "SETTING_UPDATE_TO_NORMAL_VERSION_OK");
                    openMarketUrl(VideoEditorApplication.normalVersionUrl);
                }
            }
        });
        // The OK label is set after showConfirmDialog returns, replacing the label the dialog was
        // built with. The lookups rely on the dialog layout using the bt_dialog_ok and
        // bt_dialog_cancel ids.
        Button positiveButton = (Button) dialog.findViewById(R.id.bt_dialog_ok);
        positiveButton.setText(pos_text);
        Button neutralButton = (Button) dialog.findViewById(R.id.bt_dialog_cancel);
        neutralButton.setTextColor(getResources().getColor(R.color.bt_dialog_cancel_color));
    }

    /**
     * A null url does nothing. When the store is available, the intent is pinned to the component
     * named by com.android.vending. Any exception, such as ActivityNotFoundException when that
     * component is missing, is swallowed, so a failed launch is silent.
     */
    private void openMarketUrl(String url) {
        try {
            if (null != url) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                if (VideoEditorApplication.isGooglePlayAvailable()) {
                    intent.setClassName("com.android.vending",
                            "com.android.vending.AssetBrowserActivity");
                }
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Static and starting at 1 (editorMode); the shared row listener writes it and
     * showOptionDialog's switches read it.
     */
    private static int settingItem = 1;
    /**
     * These are final and set from constants, so they count as constant expressions; that lets
     * them serve as case labels in showOptionDialog's switches.
     */
    public final int editorMode = 1, pathMode = 2, languageMode = 3, pushMode = 4, squareMode = 5,
            watermarkMode = 6, backgroundMode = 7, exportMode = 8;

    /**
     * Builds the radio listener first, then the title, item list and initial selection for the
     * current settingItem, and passes all of them to DialogUtil.showChoiceDialog.
     */
    private void showOptionDialog() {

        RadioGroup.OnCheckedChangeListener radioButtonClickListener = new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // settingItem is read when a radio button is checked, not when the listener is
                // built, so changing it while the dialog is open would redirect the write.
                switch (settingItem) {
                    case languageMode:
                        switch (checkedId) {
                            case R.id.rb_0:
                                // rb_0 stores language 0, rb_1 stores 1 and also calls
                                // refreshLocale.
                                LanguageUtil.setLanguage(activityContext, 0);
                                break;

                            case R.id.rb_1:
                                LanguageUtil.setLanguage(activityContext, 1);
                                refreshLocale();
                                break;
                        }
                        // Sent after either choice, so finishReceiver closes this screen whenever
                        // a language is picked.
                        sendBroadcast(new Intent("SETTING_LANGUAGE_BROADER"));
                        break;
                    case editorMode:
                        switch (checkedId) {
                            case R.id.rb_0:
                                FacebookUtil.setExportQuality(activityContext, manualQuality);
                                break;

                            case R.id.rb_1:
                                FacebookUtil.setExportQuality(activityContext, fastQuality);
                                break;

                            case R.id.rb_2:
                                FacebookUtil.setExportQuality(activityContext, hdQuality);
                                break;
                            case R.id.rb_3:
                                FacebookUtil.setExportQuality(activityContext, quality1080p);
                                break;
                            default:
                                break;
                        }
                        // After the write, the subtitle is rebuilt with the same value-to-title
                        // mapping that initViews uses.
                        String[] exportModeTitles = new String[]{
                                getString(R.string.export_mode_manual),
                                getString(R.string.export_mode_fast),
                                getString(R.string.export_mode_hd),
                                getString(R.string.export_mode_1080p)
                        };
                        qualitySubtitle.setText(exportModeTitles[FacebookUtil.getExportQuality(activityContext, manualQuality)]);

                        break;
                    case squareMode:
                        switch (checkedId) {
                            case R.id.rb_0: {
                                // The radio position is stored directly as the square mode (0, 1
                                // or 2), the same value getSquareMode feeds back as the initial
                                // selection.
                                FacebookUtil.setSquareMode(activityContext, 0);
                                AppLogger.logInfo("cxs", "SETTING_SQUARE_MODE_MANUALLY");
                                break;
                            }
                            case R.id.rb_1: {
                                FacebookUtil.setSquareMode(activityContext, 1);
                                AppLogger.logInfo("cxs", "SETTING_SQUARE_MODE_ON");
                                break;
                            }
                            case R.id.rb_2: {
                                FacebookUtil.setSquareMode(activityContext, 2);
                                AppLogger.logInfo("cxs", "SETTING_SQUARE_MODE_OFF");
                                break;
                            }
                        }
                        break;
                    case watermarkMode:
                        switch (checkedId) {
                            case R.id.rb_0: {
                                // rb_0 stores 0 (watermark on) and rb_1 stores 1 (off), matching
                                // the order of the two items the dialog lists.
                                FacebookUtil.setWatermarkMode(activityContext, 0);
                                AppLogger.logInfo("cxs", "SETTING_WATERMARK_ON");
                                break;
                            }
                            case R.id.rb_1: {
                                FacebookUtil.setWatermarkMode(activityContext, 1);
                                AppLogger.logInfo("cxs", "SETTING_WATERMARK_OFF");
                                break;
                            }
                        }
                        break;
                    case backgroundMode:
                        switch (checkedId) {
                            case R.id.rb_0: {
                                // Besides the stored value, the FxSettings statics are set at
                                // once: backgroundColorType copies the stored 1, 2 or 3, and
                                // gaussianBackground is true only for the third choice.
                                FacebookUtil.setVideoBackground(activityContext, 1);
                                FxSettings.gaussianBackground = false;
                                FxSettings.backgroundColorType = 1;
                                AppLogger.logInfo("cxs", "SETTING_VIDEO_BACKGROUND_WHITE");
                                break;
                            }
                            case R.id.rb_1: {
                                FacebookUtil.setVideoBackground(activityContext, 2);
                                FxSettings.gaussianBackground = false;
                                FxSettings.backgroundColorType = 2;
                                AppLogger.logInfo("cxs", "SETTING_VIDEO_BACKGROUND_BLACK");
                                break;
                            }
                            case R.id.rb_2: {
                                FacebookUtil.setVideoBackground(activityContext, 3);
                                FxSettings.gaussianBackground = true;
                                FxSettings.backgroundColorType = 3;
                                AppLogger.logInfo("cxs", "SETTING_VIDEO_BACKGROUND_GAUSE");
                                break;
                            }
                        }
                        break;
                    case pathMode:
                        switch (checkedId) {
                            case R.id.rb_0:
                                // The radio position is stored as the path index; the steps below
                                // then run whichever of the three was picked.
                                FacebookUtil.setSavePathIndex(activityContext, 0);
                                break;
                            case R.id.rb_1:
                                FacebookUtil.setSavePathIndex(activityContext, 1);
                                break;
                            case R.id.rb_2:
                                FacebookUtil.setSavePathIndex(activityContext, 2);
                                break;
                        }
                        // After the index is written, storage is reset, directories are created,
                        // the storage state is saved and materials are reloaded, all before the
                        // subtitle is refreshed.
                        VideoEditorApplication.getInstance().resetStorage();
                        VideoEditorApplication app = (VideoEditorApplication) getApplicationContext();
                        NativeLibPaths.createDirectories();
                        FacebookUtil.saveStorageState(activityContext, false, DeviceInfo.getStorageState(activityContext));
                        app.reloadMaterials(true, true, true, true, true);
                        String[] pathList = getResources().getStringArray(R.array.set_path_list);
                        // No bounds check is applied here, unlike initViews; the listener itself
                        // writes only 0 to 2.
                        exportSubtitle.setText(pathList[FacebookUtil.getSavePathIndex(activityContext, 0)]);
                        break;
                    case pushMode:
                        switch (checkedId) {
                            case R.id.rb_0: {
                                FacebookUtil.setPushOn(activityContext, true);
                                AppLogger.logInfo("cxs", "SETTING_RECEIVE_NOTIFICATIONS_ON");
                                break;
                            }
                            case R.id.rb_1: {
                                FacebookUtil.setPushOn(activityContext, false);
                                AppLogger.logInfo("cxs", "SETTING_RECEIVE_NOTIFICATIONS_OFF");
                                break;
                            }
                        }
                        break;
                    case exportMode:
                        switch (checkedId) {
                            case R.id.rb_0:
                                FacebookUtil.setExportMode(activityContext, 0);
                                break;
                            case R.id.rb_1:
                                FacebookUtil.setExportMode(activityContext, 1);
                                break;
                            case R.id.rb_2:
                                FacebookUtil.setExportMode(activityContext, 2);
                                break;
                        }
                        break;
                }
            }
        };

        // These defaults remain for push mode and any unknown item: an empty title, no items and
        // the first position checked.
        String title = "";
        String[] items = new String[]{};
        int defaultCheck = 0;
        switch (settingItem) {
            case pathMode:
                defaultCheck = FacebookUtil.getSavePathIndex(this, 0);
                title = getString(R.string.export_output_set);
                items = getResources().getStringArray(R.array.set_path_list);
                // When hasTwoSdCards is false, or the array has a single entry, the list is cut
                // down to its first entry and the check is forced to 0. Example: three entries,
                // stored index 2 and one card give one item checked at 0; with two cards the full
                // list is used and the stored index is kept.
                items = (VideoEditorApplication.hasTwoSdCards ? items.length : 1) == 1 ? new String[]{items[0]} : items;
                defaultCheck = items.length == 1 ? 0 : defaultCheck;
                break;
            case languageMode:
                // The stored language (0 or 1) selects between the auto and English items, which
                // are the values the language branch writes.
                defaultCheck = LanguageUtil.getLanguage(SettingActivity.this);
                title = getString(R.string.setting_language);
                items = new String[]{getString(R.string.setting_language_auto),
                        getString(R.string.setting_language_english)
                };
                break;
            case pushMode:
                defaultCheck = 0;
                break;
            case editorMode:
                defaultCheck = FacebookUtil.getExportQuality(this, manualQuality);
                title = getString(R.string.set_quality_info1);
                // The 1080p item is added only when FxSettings allows 1080p, the device counts as
                // high performance and its smaller dimension is at least 1080. A 1920x1080 device
                // gives a minimum of 1080 and passes; 1280x720 gives 720 and gets three items.
                if (FxSettings.support1080p && VideoEditorApplication.isHighPerformanceDevice() && Math.min(VideoEditorApplication.deviceWidth, VideoEditorApplication.deviceHeight) >= 1080) {
                    //支持1080时增加1080P选项
                    items = new String[]{getString(R.string.export_mode_manual),
                            getString(R.string.export_mode_fast),
                            getString(R.string.export_mode_hd),
                            getString(R.string.export_mode_1080p)
                    };
                } else {
                    items = new String[]{getString(R.string.export_mode_manual),
                            getString(R.string.export_mode_fast),
                            getString(R.string.export_mode_hd)
                    };
                }
                break;
            case squareMode:
                // The stored square mode is used as the initial index, in the same 0 to 2 order as
                // the three items.
                defaultCheck = FacebookUtil.getSquareMode(this);
                title = getString(R.string.setting_edit_mode);
                items = new String[]{getString(R.string.setting_edit_mode_manually),
                        getString(R.string.setting_edit_mode_crop),
                        getString(R.string.setting_edit_mode_fit)
                };
                break;
            case watermarkMode:
                // The stored watermark mode (0 open, 1 closed) is used directly as the initial
                // index.
                defaultCheck = FacebookUtil.getWatermarkMode(this);
                title = getString(R.string.set_watermark);
                items = new String[]{getString(R.string.setting_watermark_open),
                        getString(R.string.setting_watermark_close)
                };
                break;
            case backgroundMode:
                // The stored background value is 1-based and defaults to 3, so 1 selects index 0
                // (white), 2 selects index 1 (black) and 3 index 2 (gaussian). This matches the
                // 1/2/3 written by the background branch of the listener.
                defaultCheck = FacebookUtil.getVideoBackground(this, 3) - 1;
                title = getString(R.string.set_video_background);
                items = new String[]{getString(R.string.setting_video_background_white),
                        getString(R.string.setting_video_background_black),
                        getString(R.string.setting_video_background_gaussian)
                };
                break;
            case exportMode:
                // The stored export mode defaults to 0 and is used as the initial index into the
                // two items below.
                defaultCheck = FacebookUtil.getExportMode(this, 0);
                title = getString(R.string.set_export_mode);
                items = new String[]{
                        getString(R.string.export_mode_background),
                        getString(R.string.export_mode_foreground)
                };
                break;
        }
        // The listener built above receives the checked radio ids and maps them back to stored
        // values through its switch on settingItem.
        DialogUtil.showChoiceDialog(this, title, items, defaultCheck, radioButtonClickListener);
    }

    private void refreshLocale() {
        Locale.getDefault().getCountry();
        Locale.getDefault().getLanguage();
    }

    /**
     * A null url does nothing. Unlike openMarketUrl there is no catch, so an exception from
     * startActivity reaches the caller.
     */
    private void openWebUrl(String url) {
        if (null != url) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the request code, result code and data; no result is acted on.
        AppLogger.logDebug("onActivityResult", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key applies the same start-flag rule as onBackPressed. When it opens
        // MainActivity it finishes here and takes the key, so onBackPressed does not open it again;
        // otherwise the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && FacebookUtil.getStartFlag(activityContext).equals("false")) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example when registration failed in onResume; the catch keeps that
            // from breaking teardown.
            unregisterReceiver(this.finishReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the eight follow buttons registered in initViews. Buttons with no case here,
        // such as youtubeButton, do nothing when clicked.
        switch (v.getId()) {
            case R.id.setting_follow_facebook:
                // The app deep link is tried first; if startActivity throws because nothing
                // handles that scheme, the web page opens instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));
                    startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/samplemovieapp"));
                    startActivity(intent);
                }
                break;
            case R.id.setting_follow_twitter:
                openWebUrl("https://twitter.com/samplemovieapp");
                break;
            case R.id.setting_follow_instagram:
                openWebUrl("https://www.instagram.com/samplemovieapp");
                break;
            case R.id.setting_follow_qq:
                // The group number and key are formatted into the join_qq_group_way resource
                // string and shown in a message dialog rather than opened as a link.
                String qqNumber = FacebookUtil.getQqGroupNumber();
                String qqKey = FacebookUtil.getQqGroupKey();
                String qqContent = String.format(getString(R.string.join_qq_group_way), qqNumber, qqKey);
                DialogUtil.showMessageDialog(activityContext, qqContent, true);
                break;
            case R.id.setting_follow_wechat:
                // The id is formatted into the join_wechat_way resource string and shown in a
                // message dialog, the same way as the QQ case.
                String weChatId = FacebookUtil.getWechatId();
                String wechatContent = String.format(getString(R.string.join_wechat_way), weChatId);
                DialogUtil.showMessageDialog(activityContext, wechatContent, true);
                break;
            case R.id.setting_follow_sina:
                openWebUrl("http://www.weibo.com/u/1000000000");
                break;
            case R.id.setting_follow_youku:
                openWebUrl("http://i.youku.com/samplemovieapp");
                break;
        }
    }
}
