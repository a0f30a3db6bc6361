/*
 * Writes the current time as 24-hour hours and minutes to the clock view. It then reposts itself
 * every 60 seconds on the activity's shared handler; the first call comes from onCreate.
 */
package zaltero.studio.solarbatterycharger;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class ClockUpdater implements Runnable {
    final MainActivity activity;

    ClockUpdater(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH : mm");
        Calendar fortime = Calendar.getInstance();
        activity.timeView.setText(sdf.format(fortime.getTime()));
        activity.handler.postDelayed(activity.clockTicker, 60000);
    }
}
