/*
 * Holds one interstitial ad built on the mobile ads library. The first getInstance creates it,
 * preload starts a load and showInterstitial shows a loaded ad. Closing the ad starts the next
 * load through the listener.
 */
package com.bralerix.klips.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The one full-screen ad of the app: kept loaded, shown on request, loaded again after closing.
 */
public class AdManager {
    public static final String INTERSTITIAL_AD_ID = "ca-app-pub-0000000000000000/0000000004";

    private static AdManager instance;
    private final InterstitialAd interstitialAd;

    private AdManager(Context context) {
        // The application context is used so the long-lived instance does not keep an activity
        // alive.
        interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(INTERSTITIAL_AD_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloads as soon as the ad is closed, so the next show has an ad ready if the
                // load finishes in time.
                load();
            }
        });
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    /** Starts a load unless an ad is loaded. */
    public static void preload(Context context) {
        getInstance(context).load();
    }

    public static boolean isAdLoaded() {
        // Gives false when no instance exists yet, without creating one.
        return instance != null && instance.interstitialAd.isLoaded();
    }

    private void load() {
        // A load is skipped while a loaded ad is waiting to be shown.
        if (!interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /** Shows the ad if one is loaded; placement only goes to the log. */
    public void showInterstitial(int placement) {
        Log.i("AdManager", "showInterstitial placement:" + placement + " loaded:" + interstitialAd.isLoaded());
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
