/*
 * Runs the charging loop used when the device has no light sensor. Each run raises the shown level
 * by one and replays the hand animation, but only for the first three runs. It then reposts itself
 * on the activity's shared handler, with a delay that grows by 5000 ms per run up to 60000 ms.
 */
package zaltero.studio.solarbatterycharger;

import android.graphics.drawable.AnimationDrawable;

class ChargeTicker implements Runnable {
    final MainActivity activity;

    ChargeTicker(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.tickCount += 1;
        if (activity.tickCount == 1 || activity.tickCount == 2 || activity.tickCount == 3) {
            activity.handImage.setBackgroundResource(R.drawable.hand7);
            activity.handImage.setBackgroundResource(R.drawable.animation);
            activity.handAnimation = (AnimationDrawable) activity.handImage.getBackground();
            activity.handAnimation.start();
        }

        // showDayMode starts tickDelay at 0, so runs come 5000, 10000, ... ms apart, and the cap
        // is reached on the twelfth run.
        if (activity.tickDelay < 60000) {
            activity.tickDelay += 5000;
        } else {
            activity.tickDelay = 60000;
        }

        int lv = activity.getLevel();
        lv++;
        activity.setLevel(lv);
        if (lv >= 100) {
            activity.statusView.setText("100%.\n BATTERY FULL. \nSTOP CHARGING");
            activity.statusView.setTextColor(activity.getResources().getColor(R.color.green));
            activity.handAnimation.stop();
            activity.handImage.setBackgroundResource(R.drawable.hand7);
            activity.showFullDialog();
        } else {
            activity.statusView.setText("CHARGING \n" + lv + "%");
        }
        activity.handler.postDelayed(activity.chargeTicker, activity.tickDelay);
        // At 100 or more, the post just made is removed again, so the loop ends with this run.
        if (lv >= 100) {
            activity.handler.removeCallbacks(activity.chargeTicker);
        }
    }
}
