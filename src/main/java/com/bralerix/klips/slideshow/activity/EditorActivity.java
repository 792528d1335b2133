/*
 * Static helpers that other screens call. One shows a storage-switch confirmation on the main
 * thread; the other is the hook run when the HD purchase popup closes.
 */
package com.bralerix.klips.slideshow.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bralerix.klips.VideoEditorApplication;
import com.bralerix.klips.util.DialogUtil;

/**
 * The two calls other screens make into the editor; the editor itself is not in this program.
 */
public class EditorActivity {

    /**
     * Asks (on the main thread) whether to save to the other storage; useSDCard 1 proposes the
     * second card, 0 the first.
     */
    public static void showStorageSwitchTip(final Context context, final int msgRes, final int useSDCard) {
        // Posted to the main looper so callers on any thread can use it. The dialog appears after
        // the main thread's current work finishes.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showConfirmDialog(context, "", context.getString(msgRes), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the confirm button changes storage. useSDCard 1 selects the second
                        // storage, and any other value selects the first.
                        VideoEditorApplication.setSecondStorageSelected(useSDCard == 1);
                    }
                });
            }
        });
    }

    /**
     * The HD purchase prompt was closed without buying: the editor goes on at normal quality,
     * which needs nothing here.
     */
    public static void onHdDialogClosed() {
    }
}
