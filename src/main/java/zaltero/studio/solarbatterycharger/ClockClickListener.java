/*
 * Handles a tap on the clock area by asking the activity to show an interstitial ad, which appears
 * only if one has loaded.
 */
package zaltero.studio.solarbatterycharger;

import android.view.View;

class ClockClickListener implements View.OnClickListener {
    final MainActivity activity;

    ClockClickListener(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.showInterstitial();
    }
}
