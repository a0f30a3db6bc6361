/*
 * Runs a solar-charging display. At startup it reads the battery level once, then raises a shown
 * level one step at a time: while the light sensor reports bright light, or on a timer if there is
 * no light sensor. The helper classes share its package-private fields, so level, charging,
 * batteryFull, the views and one Handler form a single state that the receiver, the listener and
 * both charging loops read and write on the main thread. It also loads interstitial ads from one
 * of two SDKs and asks for a rating at set launch counts.
 */
package zaltero.studio.solarbatterycharger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bth.studio.BroadcastProcess;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.plus.PlusOneButton;

import java.util.List;

import unnamed.AdUnitIdProvider;
import unnamed.AnalyticsReporter;
import unnamed.StartupHelper;

public class MainActivity extends Activity implements InterstitialAdListener {

    TextView timeView;
    TextView brightnessView;
    TextView statusView;
    ImageView handImage;
    RelativeLayout background;
    boolean batteryFull = false;
    boolean charging = false;
    /**
     * Created with the activity on the main thread, so every runnable posted here (the clock and
     * both charging loops) runs on the UI thread and may touch views. onDestroy clears it.
     */
    Handler handler = new Handler();
    int level;
    int receiveCount = 0;
    /**
     * lastAngle, fromAngle and toAngle hold the arrow's previous target, so updateArrow rotates
     * from where the last animation ended.
     */
    float lastAngle = 0;
    int angle = 0, toAngle = 0, fromAngle = 0;
    String brightnessText;
    com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    private PlusOneButton plusOneButton;
    private InterstitialAd fbInterstitial;

    /**
     * Chooses the ad SDK by the id it gets. An id starting with ca-app-pub- builds a
     * com.google.android.gms.ads interstitial and drops the other one; any other id builds a
     * com.facebook.ads one. Only one of the two fields is non-null afterwards. A null or empty id
     * returns at once and leaves both as they were.
     */
    private void loadInterstitial() {
        String adId = new AdUnitIdProvider(this).getAdUnitId("");
        if (adId == null || adId.equals("")) return;
        if (adId.startsWith("ca-app-pub-")) {
            if (fbInterstitial != null) {
                fbInterstitial.destroy();
            }
            fbInterstitial = null;
            adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
            adMobInterstitial.setAdUnitId(adId);
            adMobInterstitial.setAdListener(new InterstitialReloadListener(this));
            AdRequest adRequest = new AdRequest.Builder().build();
            adMobInterstitial.loadAd(adRequest);
        } else {
            adMobInterstitial = null;
            if (fbInterstitial != null) {
                fbInterstitial.destroy();
            }
            fbInterstitial = new InterstitialAd(this, adId);
            fbInterstitial.setAdListener(this);
            fbInterstitial.loadAd();
        }
    }

    /**
     * Shows whichever interstitial is set, and only once it has finished loading; otherwise the
     * call does nothing.
     */
    final void showInterstitial() {
        if (adMobInterstitial == null) {
            if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                fbInterstitial.show();
            }
        } else if (adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        }
    }

    /**
     * Must run after setContentView and before anything that uses the views, since the receiver,
     * the sensor listener and showDayMode all rely on these fields. It also caches the window
     * attributes that setScreenBrightness edits.
     */
    void bindViews() {
        windowParams = getWindow().getAttributes();
        brightnessView = findViewById(R.id.txtDoSang);
        timeView = findViewById(R.id.txtTime);
        statusView = findViewById(R.id.txtPin);
        handImage = findViewById(R.id.imgPin);
        background = findViewById(R.id.bg);
        plusOneButton = findViewById(R.id.plus_one_button);
        background.setBackgroundResource(R.drawable.bg_night);
    }

    private WindowManager.LayoutParams windowParams;

    /**
     * Values outside (0, 1] are ignored and the window brightness stays unchanged. For example, 0
     * or 1.5 does nothing, while 0.5 sets half brightness.
     */
    public void setScreenBrightness(float level) {
        if ((level > 0) && (level <= 1)) {
            windowParams.screenBrightness = level;
            getWindow().setAttributes(windowParams);
        }
    }

    void setLevel(int level) {
        this.level = level;
    }

    /**
     * Finds every activity that accepts a plain-text ACTION_SEND, then tries four package names in
     * a fixed order. Each loop scans the whole list, so the first installed name in that order
     * wins regardless of the list's order, and the link is sent to it directly.
     */
    public final void shareLink(String strLink) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, strLink);

        PackageManager pm = getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);

        for (final ResolveInfo app : activityList) {
            if (app.activityInfo.packageName.equals("com.facebook.katana")) {
                intent.setPackage(app.activityInfo.packageName);
                startActivity(intent);
                return;
            }
        }

        for (final ResolveInfo app : activityList) {
            if (app.activityInfo.packageName.equals("com.google.android.apps.plus")) {
                intent.setPackage(app.activityInfo.packageName);
                startActivity(intent);
                return;
            }
        }

        for (final ResolveInfo app : activityList) {
            if (app.activityInfo.packageName.equals("com.instagram.android")) {
                intent.setPackage(app.activityInfo.packageName);
                startActivity(intent);
                return;
            }
        }

        for (final ResolveInfo app : activityList) {
            if (app.activityInfo.packageName.equals("com.twitter.android")) {
                intent.setPackage(app.activityInfo.packageName);
                startActivity(intent);
                return;
            }
        }

        // No known sharing app installed: fall back to the web sharer
        strLink = "https://www.facebook.com/sharer/sharer.php?u=" + strLink;
        Intent sharingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strLink));
        startActivity(sharingIntent);
    }

    int getLevel() {
        return level;
    }

    /**
     * Maps lux to one of seven gauge angles from -105 to 105 degrees; for example, 500 lux falls
     * in (299, 900] and gives -45. The arrow rotates only when the angle differs from the previous
     * reading's, going from fromAngle over 2000 ms about a pixel pivot at mid-width and 3 pixels
     * above the bottom. fillAfter keeps it at the end angle between calls.
     */
    void updateArrow(float lux) {
        String angleS;
        if (lux <= 10) {
            angle = -105;
        } else if (lux > 10 && lux <= 299) {
            angle = -90;
        } else if (lux > 299 && lux <= 900) {
            angle = -45;
        } else if (lux > 900 && lux <= 1600) {
            angle = 0;
        } else if (lux > 1600 && lux <= 5000) {
            angle = 45;
        } else if (lux > 5000 && lux <= 10000) {
            angle = 90;
        } else {
            angle = 105;
        }

        // angleS is Khac when the band changed and Giong when it stayed the same; only Khac starts
        // a rotation.
        if (angle == lastAngle) {
            angleS = "Giong";
        } else {
            angleS = "Khac";
        }
        lastAngle = angle;
        if (angleS.equals("Khac")) {
            if (fromAngle >= -105 && fromAngle <= 105) {
                ImageView arrow = findViewById(R.id.arrow);
                int w = arrow.getLayoutParams().width;
                int h = arrow.getLayoutParams().height;
                toAngle = angle;
                RotateAnimation anim = new RotateAnimation(fromAngle, toAngle, w / 2, h - 3);
                anim.setDuration(2000);
                anim.setFillAfter(true);
                arrow.startAnimation(anim);
            }
        }
        // When no rotation ran, toAngle is unchanged, so fromAngle still matches where the arrow
        // rests.
        fromAngle = toAngle;
    }

    /**
     * Picks one of seven hand images by level band: 0-15, 16-20, 21-40, 41-60, 61-80, 81-95 and
     * 96-100. For example, 50 gives hand4. Levels below 0 or above 100 match no band and leave the
     * image as it was.
     */
    void updateHandImage(int l) {
        if (l >= 0 && l <= 15) {
            handImage.setBackgroundResource(R.drawable.hand1);
        }
        if (l > 15 && l <= 20) {
            handImage.setBackgroundResource(R.drawable.hand2);
        }
        if (l > 20 && l <= 40) {
            handImage.setBackgroundResource(R.drawable.hand3);
        }
        if (l > 40 && l <= 60) {
            handImage.setBackgroundResource(R.drawable.hand4);
        }
        if (l > 60 && l <= 80) {
            handImage.setBackgroundResource(R.drawable.hand5);
        }
        if (l > 80 && l <= 95) {
            handImage.setBackgroundResource(R.drawable.hand6);
        }
        if (l > 95 && l <= 100) {
            handImage.setBackgroundResource(R.drawable.hand7);
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

    /**
     * Without a light sensor, the activity goes straight to day mode, where ChargeTicker raises
     * the level on a timer. Otherwise BrightnessListener drives charging from the readings.
     */
    void registerSensor() {
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (lightSensor == null) {
            showDayMode();
        } else {
            Log.v("Bright", "Bright Max: " + String.valueOf(lightSensor.getMaximumRange()));
            sensorManager.registerListener(brightnessListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    SensorEventListener brightnessListener = new BrightnessListener(this);

    /**
     * Used only when there is no light sensor. It sets the day look, swings the arrow from -90 to
     * 0 degrees, and starts ChargeTicker with tickDelay at 0, so its first repost comes 5000 ms
     * later.
     */
    public void showDayMode() {
        handImage.setBackgroundResource(R.drawable.animation);
        handAnimation = (AnimationDrawable) handImage.getBackground();
        handAnimation.start();

        ImageView arrow = findViewById(R.id.arrow);
        int w = arrow.getLayoutParams().width;
        int h = arrow.getLayoutParams().height;
        RotateAnimation anim = new RotateAnimation(-90, 0, w / 2, h);
        anim.setDuration(2000);
        anim.setFillAfter(true);
        arrow.startAnimation(anim);

        background.setBackgroundResource(R.drawable.bg_day);
        timeView.setBackgroundResource(R.drawable.time_day);
        timeView.setTextColor(getResources().getColor(R.color.time));
        statusView.setTextColor(getResources().getColor(R.color.red));

        tickDelay = 0;
        chargeTicker.run();
    }

    /**
     * Shown by the charging code once the level reaches 100; its OK button only dismisses it.
     */
    void showFullDialog() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle("Solar Battery Charger Prank");
        builder.setMessage("Battery full ! Please stop charging.");
        builder.setPositiveButton("OK", new FullDialogDismissListener(this));

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Counts ChargeTicker runs; only the first three replay the hand animation.
     */
    int tickCount = 0;

    Runnable chargeTicker = new ChargeTicker(this);

    /**
     * Next repost delay for ChargeTicker, 0 to 60000 ms.
     */
    int tickDelay;

    /**
     * Next post delay for ChargeStepper, reset to 5000 by BrightnessListener.
     */
    int chargeDelay;

    /**
     * Clearing the flag and removing the pending step go together: a step that is already running
     * checks charging first, and a removed step never runs.
     */
    public void stopCharging() {
        charging = false;
        handler.removeCallbacks(chargeStepper);
    }

    /**
     * Posts one step. ChargeStepper calls this again at its end, which keeps the loop going.
     */
    public void startCharging() {
        charging = true;
        handler.postDelayed(chargeStepper, chargeDelay);
    }

    AnimationDrawable handAnimation;

    /**
     * Counts launches in the private preferences file rate1 under the key rate. commit writes
     * synchronously, so the value read back is the new count. The rating dialog appears on exactly
     * the 5th and 30th call.
     */
    public void promptRateIfDue() {
        SharedPreferences pre1 = getSharedPreferences("rate1", Context.MODE_PRIVATE);
        SharedPreferences.Editor edr = pre1.edit();
        int count = pre1.getInt("rate", 0);
        count = count + 1;
        edr.putInt("rate", count);
        edr.commit();
        if (pre1.getInt("rate", 0) == 5 || pre1.getInt("rate", 0) == 30) {
            showRateDialog();
        }
    }

    void showRateDialog() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle("Rate this app");
        builder.setMessage("Do you want to rate this app?");
        builder.setPositiveButton("OK", new RateOkListener(this));
        builder.setNegativeButton("Cancel", new RateCancelListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    // ********************** ADS ***********************

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError error) {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Reloads after every dismissal, so the next tap on the clock has an ad. This also
        // replaces the interstitial object.
        loadInterstitial();
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    /**
     * Replaces the default back action with a confirm dialog: OK ends the process and Cancel
     * closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle("EXIT");
        builder.setMessage("Do you want to exit?");
        builder.setPositiveButton("OK", new ExitConfirmListener(this));
        builder.setNegativeButton("Cancel", new ExitCancelListener(this));
        builder.show();
    }

    /**
     * btnAction opens the app's store page through a market: URI and shows the rateApp string as a
     * toast. btnFB passes the store web link to shareLink. Other view ids are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAction:
                String rateText = getResources().getString(R.string.rateApp);
                Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName()));
                startActivity(rateIntent);
                Toast.makeText(MainActivity.this, "" + rateText, Toast.LENGTH_LONG).show();
                break;
            case R.id.btnFB:
                String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
                shareLink(link);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        BroadcastProcess.loadBanner(findViewById(R.id.linerlayout_ads), this);
        bindViews();
        setScreenBrightness(getLevel());

        loadInterstitial();
        // bindViews must come first because the receiver callback writes to the views.
        // ACTION_BATTERY_CHANGED is sticky, so a broadcast arrives right after registration and
        // sets the starting level.
        registerReceiver(batteryReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        registerSensor();
        // Runs the clock once now; it then reposts itself every minute.
        clockTicker.run();
        promptRateIfDue();

        StartupHelper startupHelper = new StartupHelper(this);
        startupHelper.init(this);
        startupHelper.start(this);
        startupHelper.setup((Context) this);
        new AnalyticsReporter().report(this);
        BroadcastProcess.init(this);
        BroadcastProcess.start(this);
        BroadcastProcess.loadBanner(this.findViewById(R.id.linerlayout_ads), this);
        RelativeLayout viewlayout = findViewById(R.id.layoutDongHo);
        viewlayout.setOnClickListener(new ClockClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fbInterstitial != null) {
            fbInterstitial.destroy();
        }
        unregisterReceiver(batteryReceiver);
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(brightnessListener);
        // Removes every pending clock and charging runnable, so none runs against the destroyed
        // views.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String PlusUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
        // Initialised again on each resume with the store URL and request code 0.
        plusOneButton.initialize(PlusUrl, 0);
    }

    /**
     * Single instances that post themselves. removeCallbacks in stopCharging and ChargeTicker
     * works by matching these same objects.
     */
    Runnable clockTicker = new ClockUpdater(this);
    Runnable chargeStepper = new ChargeStepper(this);
}
