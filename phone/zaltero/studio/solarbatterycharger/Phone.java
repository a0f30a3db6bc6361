/*
 * Runs the app's main screen on Robolectric as if on a phone, driven by standard input. `main`
 * runs `run` through JUnit, since the Robolectric environment only exists inside its runner. `run`
 * reads one command a line and hands it to `command`. It then runs the main looper's due work and
 * has `print` write the screen. Three fields carry state across commands: the current activity's
 * controller, the light sensor and the last started intent. Setup commands such as "sensor" and
 * "battery" have to come before "start" for the activity to see them at launch.
 */
package zaltero.studio.solarbatterycharger;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * Starts the app on Robolectric, which plays the phone: commands come from standard input, one a
 * line, and after each the screen is printed. See the README for the commands.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class Phone {
    /**
     * Null until the first "start"; each later "start" tears down the held activity before
     * replacing it.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Set by "sensor"; "lux" refuses to send events while it is null.
     */
    private Sensor lightSensor;
    /**
     * Kept across commands, so `print` repeats the latest started intent after every command until
     * a newer one replaces it.
     */
    private Intent lastStarted;

    /**
     * Failure traces go to standard output, and the exit code is 0 only if the test passed, else
     * 1.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.out.println("phone ready: sensor, battery N, app PACKAGE, start, lux N, wait S, tap ID, back, ok, cancel");
        // Input ends the loop at end of stream. A blank line trims to "", whose split is [""], so
        // the empty-word check skips it.
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) continue;
            System.out.println("> " + line.trim());
            try {
                command(words);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                System.out.println("'" + words[0] + "' needs a number or a name after it");
                continue;
            }
            // Runs only tasks already due. Delayed timers fire only through "wait", which advances
            // the clock.
            shadowOf(Looper.getMainLooper()).idle();
            print();
        }
    }

    private void command(String[] w) {
        Application app = RuntimeEnvironment.getApplication();
        // Null before "start", so commands that need the screen check it.
        MainActivity activity = controller == null ? null : controller.get();
        switch (w[0]) {
            case "sensor":
                // Must be added before "start": the activity finds its sensor while it is being
                // created, as the "lux" message below says.
                lightSensor = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
                shadowOf(app.getSystemService(SensorManager.class)).addSensor(lightSensor);
                break;
            case "battery":
                // Sticky, so an activity that registers for battery changes later still receives
                // it. For example, "battery 50" followed by "start" launches at level 50.
                app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                        .putExtra("level", Integer.parseInt(w[1])));
                break;
            case "app":
                // Registers a fake installed app that answers ACTION_SEND for text/plain, so the
                // share button sees a handler in that package.
                ResolveInfo info = new ResolveInfo();
                info.activityInfo = new ActivityInfo();
                info.activityInfo.packageName = w[1];
                info.activityInfo.name = w[1] + ".Share";
                shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                        new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
                break;
            case "start":
                // Ends the old activity's lifecycle so its sensor listener and receivers are
                // released before a new activity is built and resumed by `setup`.
                if (controller != null) controller.pause().stop().destroy();
                controller = Robolectric.buildActivity(MainActivity.class).setup();
                break;
            case "lux":
                // Parsed before the checks, so a bad number is reported even when no sensor is
                // listening.
                float lux = Float.parseFloat(w[1]);
                if (lightSensor == null || activity == null) {
                    System.out.println("no light sensor listening: say 'sensor' before 'start'");
                    break;
                }
                shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(
                        SensorEventBuilder.newBuilder().setSensor(lightSensor).setValues(new float[] {lux}).build());
                break;
            case "wait":
                // Seconds may be fractional: "wait 1.5" idles 1500 ms, running every delayed task
                // that falls due in that span.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(w[1]) * 1000)));
                break;
            case "tap":
                // Looks up the view by its resource name, for example "tap btnFB". Unknown names
                // yield 0, which is treated as no view.
                int id = app.getResources().getIdentifier(w[1], "id", app.getPackageName());
                View view = activity == null || id == 0 ? null : activity.findViewById(id);
                if (view == null) System.out.println("no view '" + w[1] + "' on the screen");
                else view.performClick();
                break;
            case "back":
                if (activity != null) activity.onBackPressed();
                break;
            case "ok":
            case "cancel":
                // The latest dialog may already be dismissed, so it must still be showing for its
                // button to be pressed.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog instanceof AlertDialog && dialog.isShowing()) {
                    ((AlertDialog) dialog).getButton(w[0].equals("ok")
                            ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                } else {
                    System.out.println("no dialog is open");
                }
                break;
            default:
                System.out.println("unknown command '" + w[0] + "'");
        }
    }

    private void print() {
        // `getNextStartedActivity` pops one intent per call. The loop drains the queue and keeps
        // only the newest.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            lastStarted = next;
        }
        // The screen lines are only printed once an activity exists.
        if (controller != null) {
            MainActivity a = controller.get();
            System.out.println("  time: " + text(a, R.id.txtTime) + " | brightness: " + text(a, R.id.txtDoSang)
                    + " | status: " + text(a, R.id.txtPin));
            System.out.println("  background: " + drawable(a, R.id.bg) + " | hand: " + drawable(a, R.id.imgPin));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            AlertDialog alert = (AlertDialog) dialog;
            System.out.println("  dialog: " + flat(shadowOf(alert).getTitle()) + " / " + flat(shadowOf(alert).getMessage())
                    + " [" + button(alert, AlertDialog.BUTTON_POSITIVE) + button(alert, AlertDialog.BUTTON_NEGATIVE) + " ]");
        }
        // The latest toast stays recorded, so once one has appeared it is printed after every
        // later command.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (lastStarted != null) {
            System.out.println("  started: " + lastStarted.getAction() + " " + lastStarted.getDataString()
                    + " package=" + lastStarted.getPackage() + " text=" + lastStarted.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    /**
     * Assumes the view with this id is a TextView.
     */
    private static String text(MainActivity a, int id) {
        return flat(((TextView) a.findViewById(id)).getText());
    }

    private static String drawable(MainActivity a, int id) {
        View view = a.findViewById(id);
        if (view.getBackground() == null) return "none";
        // The resource id the background drawable was created from. A value of 0 or less means
        // unknown and prints "?"; otherwise the entry name is printed, such as "bg_day".
        int res = shadowOf(view.getBackground()).getCreatedFromResId();
        return res <= 0 ? "?" : a.getResources().getResourceEntryName(res);
    }

    private static String button(AlertDialog alert, int which) {
        View b = alert.getButton(which);
        // Only visible buttons are listed, so a dialog without a negative button prints just its
        // positive label.
        return b != null && b.getVisibility() == View.VISIBLE ? " " + ((TextView) b).getText() : "";
    }

    private static String flat(CharSequence s) {
        // Quotes the text and escapes newlines so multi-line labels stay on one output line:
        // "CHARGING \n40%" prints as "CHARGING \\n40%" in quotes. Null becomes an empty string.
        return s == null ? "" : "\"" + s.toString().replace("\n", "\\n") + "\"";
    }
}
