package zaltero.studio.solarbatterycharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Sensor light;

    private static ShadowSensorManager sensors() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
    }

    private void addLightSensor() {
        light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        sensors().addSensor(light);
    }

    private void lux(float value) {
        sensors().sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] {value}).build());
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launchShowsFullScreenClockAndBanner() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(text(activity, R.id.txtTime).matches("\\d\\d : \\d\\d"));
        ViewGroup ads = activity.findViewById(R.id.linerlayout_ads);
        assertEquals(1, ads.getChildCount());
        assertEquals("Ad banner", ((TextView) ads.getChildAt(0)).getText().toString());
    }

    @Test
    public void needleTakesTheLuxBand() {
        addLightSensor();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        lux(6000);
        assertEquals(90, activity.angle);
        lux(20000);
        assertEquals(105, activity.angle);
    }
}
