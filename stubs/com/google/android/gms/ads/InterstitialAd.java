package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the AdMob interstitial: loads at once with no network, and shows a plain dialog
 * naming its unit id. Closing it unloads the ad and tells the listener.
 */
public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        new AlertDialog.Builder(context).setTitle("Interstitial ad").setMessage(adUnitId)
                .setPositiveButton("Close", null)
                .setOnDismissListener(dialog -> {
                    loaded = false;
                    if (listener != null) listener.onAdClosed();
                }).show();
    }
}
