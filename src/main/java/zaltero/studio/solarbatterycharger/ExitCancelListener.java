/*
 * Handles the Cancel button of the exit dialog by cancelling the dialog, which leaves the activity
 * running.
 */
package zaltero.studio.solarbatterycharger;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
