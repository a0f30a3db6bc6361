package com.bth.studio;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's start-up and banner calls: the banner is a plain placeholder view,
 * and init and start only log.
 */
public class BroadcastProcess {
    public static void init(Activity activity) {
        Log.i("BroadcastProcess", "init");
    }

    public static void start(Activity activity) {
        Log.i("BroadcastProcess", "start");
    }

    public static void loadBanner(View layout, Activity activity) {
        TextView banner = new TextView(activity);
        banner.setText("Ad banner");
        ViewGroup group = (ViewGroup) layout;
        group.removeAllViews();
        group.addView(banner);
    }
}
