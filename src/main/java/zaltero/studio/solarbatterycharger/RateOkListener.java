/*
 * Turns a click in the rate dialog into a view intent for a market URI built from the activity's
 * package name.
 */
package zaltero.studio.solarbatterycharger;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's store page from the rate dialog.
 */
class RateOkListener implements DialogInterface.OnClickListener {
    /**
     * Used both to start the intent and to supply the package name.
     */
    final MainActivity activity;

    RateOkListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The dialog and button index are ignored, so any button this listener is attached to opens
     * the same page.
     */
    @Override public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
