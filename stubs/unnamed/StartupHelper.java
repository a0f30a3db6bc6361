package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/** Stand-in for the SDK start-up helper: each call only logs a line. */
public class StartupHelper {
    public StartupHelper(Activity activity) {
    }

    public void init(Activity activity) {
        Log.i("StartupHelper", "init");
    }

    public void start(Activity activity) {
        Log.i("StartupHelper", "start");
    }

    public void setup(Context context) {
        Log.i("StartupHelper", "setup");
    }
}
