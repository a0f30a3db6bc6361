/*
 * Robolectric tests of the main activity, built from small helpers that fake the phone: a light
 * sensor, sticky battery broadcasts, installed share targets and an ad unit id property. Each test
 * launches the activity, drives it with sensor events, looper time or clicks, and checks texts,
 * background resources, the battery level, dialogs and started intents. Timed checks measure from
 * the recorded launch time, so timers the activity posts at creation can be hit just before and
 * just after they fire.
 */
package zaltero.studio.solarbatterycharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Sensor light;
    /**
     * Uptime at launch, the zero point used by `idleUntil`.
     */
    private long launched;
    private ActivityController<MainActivity> controller;

    /**
     * Clears the ad unit id so a value set by one test does not carry into the next.
     */
    @After
    public void clearAdUnitId() {
        System.clearProperty("ad.unit.id");
    }

    private ShadowSensorManager sensors() {
        return shadowOf(app.getSystemService(SensorManager.class));
    }

    private void addLightSensor() {
        light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        sensors().addSensor(light);
    }

    /**
     * Needs `addLightSensor` first, since the event names that sensor.
     */
    private void lux(float value) {
        sensors().sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] {value}).build());
    }

    /**
     * Sticky, so a broadcast sent before `launch` still reaches the receiver the activity
     * registers.
     */
    private void battery(int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
    }

    private MainActivity launch() {
        launched = SystemClock.uptimeMillis();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper until the given seconds after the launch, about when onCreate posted its timers. */
    private void idleUntil(double seconds) {
        // Measures from launch, not from now. For example, launched at 1000 ms with 59.5 s gives
        // 60500, so it idles whatever time is left until then.
        long until = launched + (long) (seconds * 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(until - SystemClock.uptimeMillis()));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int background(MainActivity activity, int id) {
        // Compared against R.drawable ids to tell which background a view got.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static boolean dialogShowing() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing();
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs the work the click posted before the test checks the result.
        ShadowLooper.idleMainLooper();
    }

    private Intent started() {
        // Pops one intent per call and returns null when none is left, so each call consumes what
        // it checks.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launchShowsFullScreenClockAndBanner() {
        MainActivity activity = launch();
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(text(activity, R.id.txtTime).matches("\\d\\d : \\d\\d"));
        ViewGroup ads = activity.findViewById(R.id.linerlayout_ads);
        assertEquals(1, ads.getChildCount());
        assertEquals("Ad banner", ((TextView) ads.getChildAt(0)).getText().toString());
    }

    @Test
    public void clockRefreshesEveryMinute() {
        MainActivity activity = launch();
        // Blanking the clock shows when the timer rewrites it: still blank at 59.5 s after launch,
        // filled again at 60.5 s.
        activity.timeView.setText("");
        idleUntil(59.5);
        assertEquals("", text(activity, R.id.txtTime));
        idleUntil(60.5);
        assertTrue(text(activity, R.id.txtTime).matches("\\d\\d : \\d\\d"));
    }

    @Test
    public void firstBatteryBroadcastSeedsLevelAndLaterOnesAreIgnored() {
        addLightSensor();
        battery(50);
        MainActivity activity = launch();
        assertEquals(50, activity.getLevel());
        assertEquals(R.drawable.hand4, background(activity, R.id.imgPin));
        // A second battery broadcast at 90 must not change the level taken from the first.
        battery(90);
        ShadowLooper.idleMainLooper();
        assertEquals(50, activity.getLevel());
        assertEquals(R.drawable.hand4, background(activity, R.id.imgPin));
    }

    @Test
    public void brightLightChargesWithGrowingStepDelay() {
        addLightSensor();
        battery(40);
        MainActivity activity = launch();
        lux(500);
        assertEquals("Current brightness \n 500.0", text(activity, R.id.txtDoSang));
        assertEquals("CHARGING \n40%", text(activity, R.id.txtPin));
        assertEquals(R.drawable.bg_day, background(activity, R.id.bg));
        assertEquals(R.drawable.time_day, background(activity, R.id.txtTime));
        // Brighter light moves the hand to 90. After 5 s the level steps to 41, but the next step
        // takes 10 s: still 41 at 14 s, 42 at 15 s.
        lux(6000);
        assertEquals(90, activity.angle);
        idle(5);
        assertEquals("CHARGING \n41%", text(activity, R.id.txtPin));
        idle(9);
        assertEquals(41, activity.getLevel());
        idle(1);
        assertEquals(42, activity.getLevel());
        // After destroy, the sensor listener and every receiver are gone, and 120 s of idling adds
        // no charge.
        controller.pause().stop().destroy();
        assertFalse(sensors().hasListener(activity.brightnessListener));
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
        idle(120);
        assertEquals(42, activity.getLevel());
    }

    @Test
    public void darkStopsChargingAndABrightRunChargesAgain() {
        addLightSensor();
        battery(40);
        MainActivity activity = launch();
        lux(500);
        idle(5);
        // Dim light switches to night backgrounds and the "Battery Level" label and freezes
        // charging, until bright light restarts it 5 s later.
        lux(20);
        assertEquals("Battery Level \n41%", text(activity, R.id.txtPin));
        assertEquals(R.drawable.bg_night, background(activity, R.id.bg));
        assertEquals(R.drawable.time_night, background(activity, R.id.txtTime));
        assertEquals(R.drawable.hand4, background(activity, R.id.imgPin));
        idle(120);
        assertEquals(41, activity.getLevel());
        lux(500);
        idle(5);
        assertEquals(42, activity.getLevel());
    }

    @Test
    public void fullBatteryShowsTheDialogOnceOnTheNextSensorEvent() {
        addLightSensor();
        battery(99);
        MainActivity activity = launch();
        // From 99, one step reaches 100 and shows the full text, but the dialog only appears on
        // the next sensor event and not again after it is confirmed.
        lux(500);
        idle(5);
        assertEquals("100%.\n BATTERY FULL. \nSTOP CHARGING", text(activity, R.id.txtPin));
        assertFalse(dialogShowing());
        lux(500);
        assertEquals("Battery full ! Please stop charging.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialogShowing());
        lux(500);
        assertFalse(dialogShowing());
        assertEquals("100%.\n BATTERY FULL. \nSTOP CHARGING", text(activity, R.id.txtPin));
    }

    @Test
    public void withoutSensorTicksAt0And5And15And30Seconds() {
        // With no light sensor, day mode and charging start at once: 10 becomes 11 at launch, then
        // a step lands at 5, 15 and 30 s. The loop checks 0.5 s either side, for example 12 at
        // 14.5 s and 13 at 15.5 s.
        battery(10);
        MainActivity activity = launch();
        assertEquals(R.drawable.bg_day, background(activity, R.id.bg));
        assertEquals("CHARGING \n11%", text(activity, R.id.txtPin));
        int start = 11;
        int[] ticks = {5, 15, 30};
        for (int i = 0; i < ticks.length; i++) {
            idleUntil(ticks[i] - 0.5);
            assertEquals(start + i, activity.getLevel());
            idleUntil(ticks[i] + 0.5);
            assertEquals(start + i + 1, activity.getLevel());
        }
    }

    @Test
    public void withoutSensorFullShowsTheDialogAndTickingStops() {
        // Without a sensor, the launch step reaches 100 and opens the full dialog at once, and no
        // later tick goes past 100.
        battery(99);
        MainActivity activity = launch();
        assertEquals("Battery full ! Please stop charging.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        idleUntil(120);
        assertEquals(100, activity.getLevel());
    }

    @Test
    public void ratePromptShowsOnTheFifthAndThirtiethLaunch() {
        // Launches 1 to 4 show no prompt; the fifth does. Setting the "rate" count in "rate1" to
        // 29 makes the next launch the thirtieth.
        for (int i = 1; i <= 4; i++) {
            launch();
            assertFalse(dialogShowing());
        }
        launch();
        assertEquals("Rate this app", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=zaltero.studio.solarbatterycharger", started().getDataString());

        app.getSharedPreferences("rate1", 0).edit().putInt("rate", 29).commit();
        launch();
        assertTrue(dialogShowing());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialogShowing());
        // The positive press's intent was already popped, so null means the negative button
        // started nothing.
        assertNull(started());
    }

    @Test
    public void rateButtonOpensTheStorePage() {
        MainActivity activity = launch();
        // The rate button opens the store page and shows the rateApp string as a toast.
        activity.findViewById(R.id.btnAction).performClick();
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=zaltero.studio.solarbatterycharger", intent.getDataString());
        assertEquals(activity.getString(R.string.rateApp), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Makes the package manager report an ACTION_SEND text/plain handler in the given package.
     */
    private void install(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    @Test
    public void shareGoesToTheFirstInstalledAppElseTheWebSharer() {
        View share = launch().findViewById(R.id.btnFB);
        String link = "https://play.google.com/store/apps/details?id=zaltero.studio.solarbatterycharger";
        // With no handler, sharing opens the web sharer link carrying the store link. Once
        // handlers exist, the intent is addressed to a package with the store link as EXTRA_TEXT,
        // and after the second install the test expects the second package.
        share.performClick();
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + link, started().getDataString());
        install("com.twitter.android");
        share.performClick();
        Intent intent = started();
        assertEquals("com.twitter.android", intent.getPackage());
        assertEquals(link, intent.getStringExtra(Intent.EXTRA_TEXT));
        install("com.facebook.katana");
        share.performClick();
        assertEquals("com.facebook.katana", started().getPackage());
    }

    @Test
    public void backAsksToExitAndCancelKeepsTheApp() {
        MainActivity activity = launch();
        // Back opens an "EXIT" dialog, and cancelling it must leave the activity running.
        activity.onBackPressed();
        assertEquals("EXIT", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialogShowing());
        assertFalse(activity.isFinishing());
    }

    /** Taps the clock, closes the ad it shows and taps again: the next ad has loaded by then. */
    private MainActivity clockTapShowsAnAdEachTime(String adUnitId) {
        // Set before launch, because the ad unit id is read from this system property when the
        // activity sets up its interstitial.
        System.setProperty("ad.unit.id", adUnitId);
        MainActivity activity = launch();
        View clock = activity.findViewById(R.id.layoutDongHo);
        // The second tap proves a new ad is ready to show once the first has been closed.
        for (int i = 0; i < 2; i++) {
            clock.performClick();
            assertEquals(adUnitId, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            press(AlertDialog.BUTTON_POSITIVE);
            assertFalse(dialogShowing());
        }
        return activity;
    }

    @Test
    public void clockTapShowsTheInterstitialOfTheAdUnitsNetwork() {
        // An id starting "ca-app-pub-" is expected to fill `adMobInterstitial`; any other id
        // leaves it null. With no property set, a clock tap shows no dialog.
        assertNotNull(clockTapShowsAnAdEachTime("ca-app-pub-1234").adMobInterstitial);
        assertNull(clockTapShowsAnAdEachTime("placement-1234").adMobInterstitial);
        System.clearProperty("ad.unit.id");
        launch().findViewById(R.id.layoutDongHo).performClick();
        assertFalse(dialogShowing());
    }
}
