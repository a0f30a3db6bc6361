/*
 * Reads the battery level from battery-change broadcasts and copies it into the activity only on
 * the first broadcast, then shows the matching hand image.
 */
package zaltero.studio.solarbatterycharger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryReceiver extends BroadcastReceiver {
    final MainActivity activity;

    BatteryReceiver(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.receiveCount++;
        // Later broadcasts only raise the counter. After startup, the shown level changes only
        // through the activity's own charging loops.
        if (activity.receiveCount == 1) {
            activity.setLevel(intent.getIntExtra("level", 0));
            activity.updateHandImage(activity.getLevel());
        }
    }
}
