/*
 * Lists nine editing tutorials. Tapping one marks it learned in AppPrefs by its list position and
 * shows its animated GIF in a dialog loaded from ConfigServer's base URL. The footer button stays
 * disabled until every index from 0 to gifFileNames.length - 1 is marked learned. Pressing it
 * stores the skill flag that BeProActivity reads in onResume. gifFileNames is public and also
 * gives BeProActivity its tutorial count.
 */
package com.bralerix.klips.slideshow.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bralerix.klips.R;
import com.bralerix.klips.adapter.SkillAdapter;
import com.bralerix.klips.model.SkillItem;
import com.bralerix.klips.tool.AppLogger;
import com.bralerix.klips.tool.AppPrefs;
import com.bralerix.klips.tool.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.xvideo.videoeditor.database.ConfigServer;

/**
 * 教程教学列表
 */
@SuppressLint("SetJavaScriptEnabled")
public class BeProEditingSkillActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView skillList;
    private Button   completeButton;

    /**
     * Index i is both the list position and the AppPrefs key for tutorial i. Reordering these
     * names would attach stored learned flags to different tutorials.
     */
    public static final String[] gifFileNames = new String[]{
            "audio_add_1.gif", "camera_1.gif", "export_1.gif", "ff_speed_1.gif", "music_add_1.gif",
            "rotate_zoom_1.gif", "sticker_add_1.gif", "text_add_1.gif", "draw_add_1.gif"
    };

    private List<SkillItem> items = new ArrayList<>();
    private SkillAdapter adapter;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bepro_editing_skill);
        initViews();
        // initViews runs first so skillList and its footer exist before initList sets the adapter.
        initList();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.gif_learn_title));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.ic_back_white);

        skillList = (ListView) findViewById(R.id.list_skill);
        // The footer is attached before initList calls setAdapter.
        addCompleteFooter();
        skillList.setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return (super.onOptionsItemSelected(item));
        }

    }


    /**
     * 初始化列表数据
     */
    private void initList() {
        // Looped over alongside gifFileNames with the same index, so both arrays must have the
        // same length: nine each.
        String[] itemNames = new String[]{
                getString(R.string.be_pro_edit_skill_audio_add),
                getString(R.string.be_pro_edit_skill_camera),
                getString(R.string.be_pro_edit_skill_export),
                getString(R.string.be_pro_edit_skill_ff_speed),
                getString(R.string.be_pro_edit_skill_music_add),
                getString(R.string.be_pro_edit_skill_rotate_zoom),
                getString(R.string.be_pro_edit_skill_sticker_add),
                getString(R.string.be_pro_edit_skill_text_add),
                getString(R.string.be_pro_edit_skill_draw_add)
        };

        for (int i = 0; i < itemNames.length; i++) {
            SkillItem item = new SkillItem();
            item.setTitle(itemNames[i]);
            // The model starts unlearned. The footer's enabled state is taken from AppPrefs, not
            // from these items.
            item.setLearned(false);
            item.setGifName(gifFileNames[i]);
            items.add(item);
        }
        adapter = new SkillAdapter(this, items);
        skillList.setAdapter(adapter);

    }

    /**
     * 点击底部完成按钮
     */
    private void addCompleteFooter() {
        ViewGroup completeFooter = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.view_activate_tail_layout, null);
        completeButton = (Button) completeFooter.findViewById(R.id.bt_bepro_activate);
        // Reuses the activation footer layout and only changes the button text.
        completeButton.setText(R.string.task_complete);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppPrefs.isSkillTaskDone(BeProEditingSkillActivity.this)) {
                    // The flag is written before finish, so BeProActivity's onResume already sees
                    // it when it returns to the front.
                    AppPrefs.setSkillTaskDone(BeProEditingSkillActivity.this, true);
                }
                finish();
            }
        });
        // Computed from stored flags, so a user who learned all nine tutorials earlier gets an
        // enabled button right away.
        completeButton.setEnabled(isAllSkillsLearned());
        skillList.addFooterView(completeFooter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showGifDialog(String fileName) {
        final View gifView = LayoutInflater.from(this).inflate(R.layout.dialog_gif_editing_skill, null);
        final CustomDialog gifDialog = new CustomDialog(this, R.style.fade_dialog_style);
        gifDialog.setContentView(gifView);
        gifDialog.setupWindow(gifDialog, true, 40);
        // The loading hint stays visible until onPageFinished hides it.
        final TextView tvLoadingHint = (TextView) gifDialog.findViewById(R.id.tv_loading_hint);

        final WebView gifWebView = (WebView) gifDialog.findViewById(R.id.webview_skill);
        WebSettings webSettings = gifWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true); // 设置可以支持缩放
        webSettings.setBuiltInZoomControls(false); // 不显示缩放工具
        webSettings.setUseWideViewPort(true);
        // Together with the wide viewport and overview mode, this scales the page to fit the
        // dialog's width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        gifWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                AppLogger.logInfo(null, "加载完成--->" + url);
                tvLoadingHint.setVisibility(View.GONE);
            }
        });
        // %% becomes a literal percent sign in String.format, giving 100% height and width. The
        // single %s receives the base URL plus a file name, for example the base URL followed by
        // camera_1.gif. The full-size centred table keeps the image in the middle.
        final String data = String.format("<style> table{ height:100%%; width:100%%; text-align:center;} "
                + "</style> <body><div> <table> <tr> <td> <img src='%s'> </td> </tr> </table> </div> </body>", ConfigServer.getEditGifUrl() + fileName);
        // No base URL is given, so the image loads only because its src is an absolute URL.
        gifWebView.loadData(data, "text/html", "UTF-8");

        Button knownButton = (Button) gifDialog.findViewById(R.id.bt_known);
        knownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifDialog.dismiss();
            }
        });
        Button rescanButton = (Button) gifDialog.findViewById(R.id.bt_rescan);
        rescanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the same HTML. The loading hint is not shown again for this reload.
                gifWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
            }
        });
        gifDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Redraws the list after the dialog closes so the row for the tutorial just viewed
                // is refreshed.
                adapter.notifyDataSetChanged();
            }
        });
        gifDialog.show();
    }

    /**
     * 列表点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is used directly as the tutorial index in AppPrefs.
        if (!AppPrefs.isSkillLearned(BeProEditingSkillActivity.this, position)) {
            AppPrefs.setSkillLearned(BeProEditingSkillActivity.this, true, position);
        }
        // Checked after the flag is written, so viewing the last unlearned tutorial enables the
        // button straight away.
        completeButton.setEnabled(isAllSkillsLearned());//每学习一项技能后，判断所有技能是否都学习完
        //显示ｇｉｆ动画
        showGifDialog(adapter.getSkill(position).getGifName());
    }

    /**
     * 判断教程都是否看完
     */
    private boolean isAllSkillsLearned() {
        // Returns false at the first unlearned index. For example, with indices 0 to 7 learned and
        // 8 not, the loop reaches i = 8 and returns false.
        for (int i = 0; i < gifFileNames.length; i++) {
            if (!AppPrefs.isSkillLearned(this, i)) {
                return false;
            }
        }
        return true;
    }

}
