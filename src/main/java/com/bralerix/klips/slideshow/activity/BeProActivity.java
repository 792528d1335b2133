/*
 * Shows three tasks whose completion is stored through AppPrefs, plus a footer button that
 * switches pro mode on. onCreate runs initViews before initList because initList needs listView
 * and the footer to exist. Tapping a row records that task as done and opens the matching screen
 * or share intent. onResume redraws the rows and enables the footer button once the skill, share
 * and follow flags are all set. The skill flag is written by BeProEditingSkillActivity, which the
 * first row opens.
 */
package com.bralerix.klips.slideshow.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.bralerix.klips.R;
import com.bralerix.klips.adapter.BeProTaskAdapter;
import com.bralerix.klips.model.BeProTask;
import com.bralerix.klips.tool.AppPrefs;
import com.bralerix.klips.util.DeviceInfo;
import com.bralerix.klips.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class BeProActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;

    private ViewGroup footerView;
    /**
     * Enabled in onResume once all three task flags are stored.
     */
    private Button  activateButton;

    /**
     * Filled only by initList and handed to the adapter, so row positions 0 to 2 follow the order
     * built there.
     */
    private List<BeProTask> items = new ArrayList<>();
    private BeProTaskAdapter adapter;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bepro);
        initViews();
        initList();
    }

    /**
     * initialize controller
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.be_pro_title));

        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the bar after setSupportActionBar has run on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.ic_back_white);

        listView = (ListView) findViewById(R.id.list_task);
        listView.setOnItemClickListener(this);
        // The footer is added here, before initList sets the adapter, which keeps the order that
        // older ListView versions require.
        addActivateFooter();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is routed through onBackPressed, so both ways out simply finish
        // this screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return (super.onOptionsItemSelected(item));
        }

    }

    /**
     * init list data
     */
    private void initList() {
        // images and titles are parallel arrays read with the same index. The loop is bounded by
        // images.length, so titles needs at least as many entries.
        int[] images = new int[]{
                R.drawable.ic_editing_skill, R.drawable.ic_share_to_friends, R.drawable.ic_follow_us,

        };
        String[] titles = new String[]{
                getString(R.string.be_pro_editing_skill),
                getString(R.string.be_pro_share_to_friends),
                getString(R.string.be_pro_follow_on_facebook),


        };
        for (int i = 0; i < images.length; i++) {
            BeProTask item = new BeProTask();
            item.setIcon(images[i]);
            if (i == 0) {
                // The first title is a format string filled with the tutorial count. With the nine
                // names in gifFileNames it receives 9.
                item.setTitle(String.format(titles[i], BeProEditingSkillActivity.gifFileNames.length));
            } else {
                item.setTitle(titles[i]);
            }
            // Every row in this list starts with completed set to false.
            item.setCompleted(false);
            items.add(item);
        }

        adapter = new BeProTaskAdapter(this, items);
                listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Rebuilds the row views when the user comes back from a task screen.
        adapter.notifyDataSetChanged();

        boolean isEnable = AppPrefs.isSkillTaskDone(this) && AppPrefs.isShareTaskDone(this)
                && AppPrefs.isFollowTaskDone(this);
        // The button is only ever enabled here, never disabled again.
        if (isEnable) {
            activateButton.setEnabled(true);
        }
    }

    /**
     * 激活按钮底部
     */
    private void addActivateFooter() {
        // Inflating with a null parent means the XML root's layout parameters are not applied to
        // the footer.
        footerView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.view_activate_tail_layout, null);
        activateButton = (Button) footerView.findViewById(R.id.bt_bepro_activate);
        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the pro flag and skips the write if it is already set.
                if (!AppPrefs.isProActivated(BeProActivity.this)) {
                    AppPrefs.setProActivated(BeProActivity.this, true);
                }

                // The cancel button of the returned dialog is hidden, so the only choice left is
                // confirm, which finishes this activity.
                DialogUtil.showConfirmDialog(
                        BeProActivity.this,
                        getString(R.string.pro_usable_title),
                        getString(R.string.pro_usable_content),
                        true,

                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }
                ).findViewById(R.id.bt_dialog_cancel).setVisibility(View.GONE);

            }
        });
        listView.addFooterView(footerView);
    }

    /**
     * 列表中点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The positions match the row order built in initList: 0 is the skill row, 1 is the share
        // row, 2 is the follow row.
        switch (position) {
            case 0: {
                ActivityLauncher.start(this,BeProEditingSkillActivity.class);
                break;
            }
            case 1: {
                // The share flag is stored before the chooser opens, so the task counts even if
                // the user cancels the share.
                if (!AppPrefs.isShareTaskDone(this)) {
                    AppPrefs.setShareTaskDone(this, true);
                }
                Intent intent;
                String shareUrl;
                String language = DeviceInfo.getLocaleTag();
                // The device locale tag decides which of the two links is added to the share text.
                if (language.equals("zh-CN")) {//中文语言，使用qq下载链接
                    shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.xvideostudio.videoeditor";
                } else {
                    shareUrl = "http://exampleapphq.example/get";
                }
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The share text is the tips string followed directly by the link, with no
                // separator.
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.setting_send_app_tips) + shareUrl);
                startActivity(Intent.createChooser(intent, getString(R.string.setting_recommend_to_friend)));
                break;
            }
            case 2: {
                // The follow flag is stored before either page is opened.
                if (!AppPrefs.isFollowTaskDone(this)) {
                    AppPrefs.setFollowTaskDone(this, true);
                }
                // When no app handles the first URI, startActivity throws and the catch opens the
                // web page in a browser instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("fb://page/YOUR_FACEBOOK_PAGE_ID")));
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://m.facebook.com/exampleapphq")));
                }
                break;
            }
            case 3: {
                if (!AppPrefs.isWatchAdTaskDone(this)) {
                    AppPrefs.setWatchAdTaskDone(this, true);
                }
                System.out.println("看广告!");
                break;
            }
        }

    }
}
