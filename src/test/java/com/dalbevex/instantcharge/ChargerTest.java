package com.dalbevex.instantcharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChargerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetStatics() {
        Charger.ig = null;
        Charger.pb = null;
        Charger.instance = null;
        Charger.textViewBatteryDetails = null;
        Charger.textViewPowerStatus = null;
        Charger.tvChargerLevel = null;
        Charger.healthString = null;
        Charger.batterPlug = null;
    }

    /** Sends the sticky battery broadcast a device sends, and runs what it reaches. */
    private void battery(int status, int health, int plugged) {
        Intent i = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("status", status).putExtra("health", health).putExtra("present", true)
                .putExtra("level", 57).putExtra("scale", 100).putExtra("plugged", plugged)
                .putExtra("technology", "Li-ion").putExtra("temperature", 315).putExtra("voltage", 4200);
        app.sendStickyBroadcast(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app as the launcher does. */
    private Activity launch() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, launch).setup().get();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String details(String health, String plugged) {
        return "Health: " + health + "\nCharge: 57%\nPlugged: " + plugged + "\nPresent: Yes\nScale: 100\n"
                + "Technology: Li-ion\nTemperature: 31°C\nVoltage: 4200 mV\n";
    }

    @Test
    public void startShowsBatteryStateAndStartsService() throws Exception {
        battery(2, 2, 2);
        Activity a = launch();
        assertEquals(Charger.class, a.getClass());
        assertEquals("57%", text(a, R.id.chargelevel));
        assertEquals("PLUGGED IN, charging", text(a, R.id.textView2));
        assertEquals(details("Good", "USB"), text(a, R.id.text));
        ImageView image = a.findViewById(R.id.imageView1);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.donut_progress).getVisibility());
        assertEquals(ChargerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(app.getSharedPreferences("first_time", 0).getBoolean("firstTime", true));
    }

    @Test
    public void laterBroadcastsFollowChargerOneRules() throws Exception {
        battery(2, 2, 1);
        Activity a = launch();
        battery(3, 3, 0);
        assertEquals("PLUGGED OUT, not charging", text(a, R.id.textView2));
        assertEquals(details("Over heat", "None"), text(a, R.id.text));
        battery(2, 4, 2);
        assertEquals("PLUGGED IN, charging", text(a, R.id.textView2));
        assertEquals(details("battery dead", "USB"), text(a, R.id.text));
    }
}
