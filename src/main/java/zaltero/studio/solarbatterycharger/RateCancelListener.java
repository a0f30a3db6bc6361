/*
 * Handles the Cancel button of the rating dialog by cancelling the dialog. The launch counter that
 * triggered it stays as stored.
 */
package zaltero.studio.solarbatterycharger;

import android.content.DialogInterface;

class RateCancelListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    RateCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
