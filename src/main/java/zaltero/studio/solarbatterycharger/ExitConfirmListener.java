/*
 * Handles the OK button of the exit dialog by ending the whole process with System.exit(0), rather
 * than finishing the activity.
 */
package zaltero.studio.solarbatterycharger;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        System.exit(0);
    }
}
