package unnamed;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the analytics SDK: reporting only logs a line. */
public class AnalyticsReporter {
    public void report(Activity activity) {
        Log.i("AnalyticsReporter", "report " + activity.getLocalClassName());
    }
}
