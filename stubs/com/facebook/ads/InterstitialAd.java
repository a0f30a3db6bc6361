package com.facebook.ads;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the Facebook Audience Network interstitial: loads at once with no network, and
 * shows a plain dialog naming its placement id. Closing it unloads the ad and tells the listener.
 */
public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = true;
        if (listener != null) listener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        new AlertDialog.Builder(context).setTitle("Interstitial ad").setMessage(placementId)
                .setPositiveButton("Close", null)
                .setOnDismissListener(dialog -> {
                    loaded = false;
                    if (listener != null) listener.onInterstitialDismissed(this);
                }).show();
        if (listener != null) listener.onInterstitialDisplayed(this);
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
