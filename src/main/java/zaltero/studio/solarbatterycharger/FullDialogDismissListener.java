/*
 * Handles the OK button of the battery-full dialog by dismissing it. The charging state is left as
 * the caller set it.
 */
package zaltero.studio.solarbatterycharger;

import android.content.DialogInterface;

class FullDialogDismissListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    FullDialogDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
