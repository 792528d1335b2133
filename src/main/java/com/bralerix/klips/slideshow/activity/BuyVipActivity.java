/*
 * Shows a purchase screen whose buy view opens the app market through
 * VideoEditorApplication.openMarketWithReferrer, passing a fixed referrer string. onCreate must
 * call initViews before setBuyClickListener, because the listener is attached to the view that
 * initViews looks up.
 */
package com.bralerix.klips.slideshow.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bralerix.klips.R;
import com.bralerix.klips.VideoEditorApplication;

public class BuyVipActivity extends BaseActivity {

    private TextView buyButton ;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip);

        initViews();//初始化view
        setBuyClickListener();//设置点击事件
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow follows the same path as back, which just finishes the screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return (super.onOptionsItemSelected(item));
        }
    }


    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.vip_buy_title_name));
        // Sets the toolbar colour in code here; the other screens in this package do not.
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_color));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        buyButton = (TextView) findViewById(R.id.tv_vip_buy);
    }
    private void setBuyClickListener() {
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The referrer is already percent-encoded and is passed exactly as written.
                VideoEditorApplication.openMarketWithReferrer(BuyVipActivity.this,"utm_source%3Dexampleapp%2520main%2520PRO%26utm_medium%3Dbanner%26utm_term%3Dexampleapphq%2520pro%26utm_content%3Dexampleapphq%2520for%2520exampleapp%2520main%2520PRO%26utm_campaign%3Dexampleapphq%2520pro");

            }
        });
    }

}
