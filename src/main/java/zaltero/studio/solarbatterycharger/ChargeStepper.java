/*
 * Runs one step of sensor-driven charging. While the activity's charging flag is set, it raises
 * the shown level by one, lengthens the wait before the next step and updates the status text,
 * then posts itself again through startCharging.
 */
package zaltero.studio.solarbatterycharger;

class ChargeStepper implements Runnable {
    final MainActivity activity;

    ChargeStepper(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.charging) {
            int lv = activity.getLevel();
            lv++;
            activity.setLevel(lv);

            // The wait grows by 5000 ms per step up to 60000 ms. Starting from the 5000 set by
            // BrightnessListener, later steps come 10000, 15000 ms apart and so on, reaching the
            // cap after eleven steps.
            if (activity.chargeDelay < 60000) {
                activity.chargeDelay += 5000;
            } else {
                activity.chargeDelay = 60000;
            }

            if (lv >= 100) {
                activity.statusView.setText("100%.\n BATTERY FULL. \nSTOP CHARGING");
                activity.batteryFull = true;
                activity.handAnimation.stop();
                activity.handImage.setBackgroundResource(R.drawable.hand7);
                activity.stopCharging();
            } else {
                activity.statusView.setText("CHARGING \n" + lv + "%");
            }
            activity.startCharging();
        }
    }
}
