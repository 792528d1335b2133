/*
 * Common base of the app's screens. Each screen registers with AppActivityManager on create,
 * leaves it on destroy, reports every resume to VideoEditorApplication's resume listener, and
 * records whether finish was called. A handler turns messages 0, 1 and 2 into a full-screen
 * purchase popup. The static dialogType picks the popup's analytics event and its close action.
 * Buying always goes to MainActivity.launchPurchase.
 */
package com.bralerix.klips.slideshow.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bralerix.klips.AppActivityManager;
import com.bralerix.klips.R;
import com.bralerix.klips.VideoEditorApplication;

/**
 * Activity基类
 */

public class BaseActivity extends AppCompatActivity {
    /**
     * True from finish() until the next onResume clears it, so code holding the activity can tell
     * it is closing.
     */
    public boolean isFinished;

    /**
     * Static, so shared by all screens. The last handled message sets it, and the close button
     * reads it when tapped, not when the popup was shown.
     */
    public static int dialogType = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppActivityManager.getInstance().addActivity(this);
        // Runs after super.onCreate but before any subclass calls setContentView, which a window
        // feature request must precede.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);

    }

    protected void clearActionBarElevation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setElevation(0.0F);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        isFinished = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFinished = false;
        // The listener is optional and skipped while unset. When set, it gets a null activity and
        // true on every resume.
        if(VideoEditorApplication.activityResumeListener != null) {
            VideoEditorApplication.activityResumeListener.onResumed(null, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with addActivity in onCreate, so the manager holds only activities that have not
        // been destroyed.
        AppActivityManager.getInstance().removeActivity(this);
    }
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity. A what value other than 0, 1 or 2 is ignored and leaves dialogType
     * unchanged.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    dialogType = 0;
                    showBuyDialog();
                    break;
                case 1:
                    //音乐
                    dialogType = 1;
                    showBuyDialog();
                    break;
                case 2:
                    //高清
                    dialogType = 2;
                    showBuyDialog();
                    break;
            }
        }
    };


    /**
     * Builds and shows a new popup on each call. For analytics, 0 logs the FIRST event, 1 the
     * MUSIC event, and any other value the HD event, each with an empty bundle.
     */
    private void showBuyDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.v1_dialog_buy,null);

        Bundle bundle;
        if (dialogType == 0) {
            bundle = new Bundle();
            FirebaseAnalytics.getInstance(this).logEvent("DIAPLAY_DIALOG_01_FIRST", bundle);
        } else if (dialogType == 1) {
            bundle = new Bundle();
            FirebaseAnalytics.getInstance(this).logEvent("DIAPLAY_DIALOG_02_MUSIC", bundle);
        }else {
            bundle = new Bundle();
            FirebaseAnalytics.getInstance(this).logEvent("DIAPLAY_DIALOG_03_HD", bundle);
        }

        final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 0x0000 is a fully transparent color, so only the inflated layout is visible over the
        // screen.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.showAtLocation(getWindow().getDecorView(),Gravity.CENTER,0,0);

        // Closing dismisses first. Type 0 then calls MainActivity.openEditorFromStatic and type 2
        // calls EditorActivity.onHdDialogClosed; type 1 only closes the popup.
        ImageView closeView = (ImageView) layout.findViewById(R.id.closeView);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                if(dialogType == 0){
                    MainActivity.openEditorFromStatic();
                }else if(dialogType == 2){
                    EditorActivity.onHdDialogClosed();
                }
            }
        });

        RelativeLayout buyView = (RelativeLayout) layout.findViewById(R.id.buyView);
        TextView tv = (TextView) layout.findViewById(R.id.buyText);
        // Uses the price text MainActivity holds when it is set, otherwise the fixed label $1.99.
        if (MainActivity.priceText != null)
            tv.setText(MainActivity.priceText);
        else
            tv.setText("$1.99");
        // Buying closes the popup before starting the purchase, whatever the type.
        buyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                MainActivity.launchPurchase();
            }
        });



    }
}
