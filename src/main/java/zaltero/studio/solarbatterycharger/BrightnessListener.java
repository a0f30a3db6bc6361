/*
 * Handles each light-sensor reading by moving the activity's gauge arrow and switching between a
 * day look, where charging runs, and a night look, where it stops. A reading of 300 or more counts
 * as bright. stage tracks how many bright readings in a row have arrived, so charging is started
 * only on the first of them, and any dim reading sets it back to 1. Once the activity's
 * batteryFull flag is set, every reading forces the full state again, and fullCount lets the full
 * dialog appear only the first time.
 */
package zaltero.studio.solarbatterycharger;

import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class BrightnessListener implements SensorEventListener {
    final MainActivity activity;
    /**
     * stage starts at 1, meaning no bright reading yet. fullCount counts the readings seen while
     * the battery is full.
     */
    int stage, fullCount;

    BrightnessListener(MainActivity activity) {
        this.activity = activity;
        stage = 1;
        fullCount = 0;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        if (sensor.getType() == Sensor.TYPE_LIGHT) {
            float bright = event.values[0];
            activity.brightnessText = "Current brightness \n " + String.valueOf(bright);

            activity.updateArrow(bright);
            activity.handImage.setBackgroundResource(R.drawable.animation);
            activity.handAnimation = (AnimationDrawable) activity.handImage.getBackground();
            activity.handAnimation.start();

            // While stage is 1, the next charge step is reset to 5000 ms. The direct run changes
            // the level only if charging is already on.
            if (stage == 1) {
                activity.chargeDelay = 5000;
                activity.chargeStepper.run();
            }

            if (bright >= 300) {
                stage++;
                activity.statusView.setText("CHARGING \n" + activity.getLevel() + "%");
                // Only the first bright reading in a row reaches this block, because stage has
                // just gone from 1 to 2. For example, readings of 400 then 500 give stage 2 then
                // 3, so charging is posted once.
                if (stage == 1 || stage == 2) {
                    activity.startCharging();
                    activity.background.setBackgroundResource(R.drawable.bg_day);
                    activity.timeView.setBackgroundResource(R.drawable.time_day);
                    activity.timeView.setTextColor(activity.getResources().getColor(R.color.color_timeDay));
                    activity.statusView.setTextColor(activity.getResources().getColor(R.color.red));
                }
            } else {
                // Dropping below 300 resets stage, so the next bright reading restarts charging
                // with a fresh 5000 ms delay.
                stage = 1;
                activity.stopCharging();
                activity.handAnimation.stop();
                activity.background.setBackgroundResource(R.drawable.bg_night);
                activity.timeView.setBackgroundResource(R.drawable.time_night);
                activity.timeView.setTextColor(activity.getResources().getColor(R.color.color_timeNight));
                activity.statusView.setTextColor(activity.getResources().getColor(R.color.green));
                activity.statusView.setText("Battery Level \n" + activity.getLevel() + "%");
                activity.updateHandImage(activity.getLevel());
            }
            activity.brightnessView.setText(activity.brightnessText);
            // This runs after both branches above, so its text and image override theirs and keep
            // the full state on screen.
            if (activity.batteryFull) {
                fullCount = fullCount + 1;
                if (fullCount == 1) {
                    activity.showFullDialog();
                }
                activity.handAnimation.stop();
                activity.handImage.setBackgroundResource(R.drawable.hand7);
                activity.statusView.setText("100%.\n BATTERY FULL. \nSTOP CHARGING");
                activity.stopCharging();
            }
        }
    }
}
