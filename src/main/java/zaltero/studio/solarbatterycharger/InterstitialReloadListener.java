/*
 * Listens to the activity's Google Mobile Ads interstitial. Each time one is closed, it loads a
 * fresh ad into the same object, so the next call to showInterstitial can show it.
 */
package zaltero.studio.solarbatterycharger;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class InterstitialReloadListener extends AdListener {
    final MainActivity activity;

    InterstitialReloadListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        AdRequest adRequest = new AdRequest.Builder().build();
        activity.adMobInterstitial.loadAd(adRequest);
    }
}
