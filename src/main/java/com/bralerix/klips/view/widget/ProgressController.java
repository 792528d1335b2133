/*
 * Wraps one progress view; hide uses GONE, so the view also stops taking layout space.
 */
package com.bralerix.klips.view.widget;

import android.view.View;

/**
 * Shows and hides a progress view.
 */
public class ProgressController {
    private final View progressView;

    public ProgressController(View progressView) {
        this.progressView = progressView;
    }

    public void hide() {
        progressView.setVisibility(View.GONE);
    }
}
