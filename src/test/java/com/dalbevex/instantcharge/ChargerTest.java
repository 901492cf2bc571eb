/*
 * Drives Charger the way a device would, under Robolectric. Each test posts a sticky battery
 * broadcast with fixed extras, launches the activity through the launcher intent, clicks its
 * buttons and advances the main looper. It then asserts on view text, visibility, dialogs, toasts,
 * Bluetooth state and started services or broadcasts. Because Charger keeps its views and state in
 * static fields, these are cleared before every test so one test's activity cannot leak into the
 * next. Some assertions depend on real elapsed time, so those tests call Thread.sleep before
 * idling the looper.
 */
package com.dalbevex.instantcharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.lzyzsd.circleprogress.DonutProgress;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChargerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The static fields outlive each activity; without this reset, a view or string set in an
     * earlier test would still be read by the receiver.
     */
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
        // Most tests want a battery present, so this overload passes true.
        battery(status, health, plugged, true);
    }

    private void battery(int status, int health, int plugged, boolean present) {
        // The fixed extras are the values that details expects: level 57, scale 100, temperature
        // 315 shown as 31°C, and voltage 4200.
        Intent i = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("status", status).putExtra("health", health).putExtra("present", present)
                .putExtra("level", 57).putExtra("scale", 100).putExtra("plugged", plugged)
                .putExtra("technology", "Li-ion").putExtra("temperature", 315).putExtra("voltage", 4200);
        // Being sticky, the broadcast also reaches a receiver registered later in launch. idle
        // with Duration.ZERO then runs the queued delivery without moving the clock.
        app.sendStickyBroadcast(i);
        idle(Duration.ZERO);
    }

    private static void idle(Duration time) {
        // Advances the paused main looper's clock by the given time and runs every task that falls
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Starts the app as the launcher does. */
    private ActivityController<Charger> launch() {
        // Fails early unless the manifest's launcher entry points at Charger. setup then runs
        // create, start, resume and visible in order.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Charger.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(Charger.class, launch).setup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Mirrors the receiver's details format with "Present: Yes"; only health and plug label vary
     * between cases.
     */
    private static String details(String health, String plugged) {
        return "Health: " + health + "\nCharge: 57%\nPlugged: " + plugged + "\nPresent: Yes\nScale: 100\n"
                + "Technology: Li-ion\nTemperature: 31°C\nVoltage: 4200 mV\n";
    }

    private static SweetAlertDialog dialog() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Health 2 with USB power (2) takes the plugged branch, which gives "Good" and "USB". The
     * first_time preference must also be cleared by this first launch.
     */
    @Test
    public void startShowsBatteryStateAndStartsService() throws Exception {
        battery(2, 2, 2);
        Activity a = launch().get();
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
    public void laterBroadcastsFollowBatteryInfoReceiverRules() throws Exception {
        // AC (1), then wireless (4), both give "Charger". Unplugged overheat gives "Over heat"
        // with "None", and USB with health 4 gives "battery dead", as traced in the receiver.
        battery(2, 2, 1);
        Activity a = launch().get();
        assertEquals(details("Good", "Charger"), text(a, R.id.text));
        battery(2, 2, 4);
        assertEquals("PLUGGED IN, charging", text(a, R.id.textView2));
        assertEquals(details("Good", "Charger"), text(a, R.id.text));
        battery(3, 3, 0);
        assertEquals("PLUGGED OUT, not charging", text(a, R.id.textView2));
        assertEquals(details("Over heat", "None"), text(a, R.id.text));
        battery(2, 4, 2);
        assertEquals("PLUGGED IN, charging", text(a, R.id.textView2));
        assertEquals(details("battery dead", "USB"), text(a, R.id.text));
        // Without a battery present, both branches show it once and return.
        battery(2, 2, 2, false);
        assertTrue(text(a, R.id.text).contains("\nPresent: No\n"));
        // Unplugged and missing: the status comes from the unplugged branch, and the details end
        // with "Present: No".
        battery(3, 2, 0, false);
        assertEquals("PLUGGED OUT, not charging", text(a, R.id.textView2));
        assertTrue(text(a, R.id.text).contains("\nPresent: No\n"));
    }

    /** Instant mode while charging, and what closing the screen restores afterwards. */
    @Test
    public void instantModeSwitchesRadiosOffAndCloseRestoresThem() throws Exception {
        // A second installed package gives instant mode something to pass to ActivityManager; the
        // getBackgroundPackage assertion checks that it was passed.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts on so that instant mode switching it off, and close switching it back
        // on, can be observed.
        bluetooth.enable();
        battery(2, 2, 2);
        ActivityController<Charger> controller = launch();
        Charger a = controller.get();
        a.findViewById(R.id.fast).performClick();
        SweetAlertDialog progress = dialog();
        assertEquals("Enabling instant mode", progress.getTitleText());
        // Six seconds of looper time takes the progress dialog from its first title to the enabled
        // title.
        idle(Duration.ofSeconds(6));
        assertEquals("Instant mode enabled!", progress.getTitleText());
        assertEquals("INSTANT CHARGING MODE", text(a, R.id.textView2));
        assertEquals(View.GONE, a.findViewById(R.id.imageView1).getVisibility());
        DonutProgress donut = a.findViewById(R.id.donut_progress);
        assertEquals(View.VISIBLE, donut.getVisibility());
        assertFalse(bluetooth.isEnabled());
        ActivityManager am = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
        assertEquals("com.example.other", shadowOf(am).getBackgroundPackage());
        // The donut advances in real time, so the test sleeps before idling to let progress rise
        // above zero.
        Thread.sleep(1500);
        idle(Duration.ZERO);
        assertTrue(donut.getProgress() > 0);
        // A second click while instant mode is on leaves the same dialog as the latest one, so no
        // new dialog is shown.
        a.findViewById(R.id.fast).performClick();
        assertSame(progress, dialog());

        // Tearing down the activity must turn Bluetooth back on and swap the donut for the image.
        controller.pause().stop().destroy();
        assertTrue(bluetooth.isEnabled());
        assertEquals(View.INVISIBLE, donut.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.imageView1).getVisibility());
        // The donut stops rising once the screen is gone.
        Thread.sleep(300);
        idle(Duration.ZERO);
        int shown = donut.getProgress();
        Thread.sleep(300);
        idle(Duration.ZERO);
        assertEquals(shown, donut.getProgress());
    }

    /** A device without a mobile radio, unplugged after instant mode, gets its Bluetooth back. */
    @Test
    public void instantModeWithoutMobileRadioRestoresBluetoothOnUnplug() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // Removing the mobile network info makes the device look as if it has no mobile radio.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        bluetooth.enable();
        battery(2, 2, 2);
        ActivityController<Charger> controller = launch();
        Charger a = controller.get();
        a.findViewById(R.id.Superfast).performClick();
        idle(Duration.ofSeconds(6));
        assertEquals("INSTANT CHARGING MODE", text(a, R.id.textView2));
        assertFalse(bluetooth.isEnabled());
        // The unplugged broadcast reaches the receiver's btEnable call, which brings Bluetooth
        // back while the screen is still open.
        battery(3, 2, 0);
        assertTrue(bluetooth.isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.imageView1).getVisibility());
        controller.destroy();
    }

    @Test
    public void notPluggedInShowsErrorFromBothButtons() throws Exception {
        // With power unplugged at launch, each button must open a new error dialog; assertNotSame
        // shows that every click creates its own.
        battery(3, 2, 0);
        Activity a = launch().get();
        for (int button : new int[] {R.id.fast, R.id.Superfast}) {
            Dialog before = ShadowDialog.getLatestDialog();
            a.findViewById(button).performClick();
            assertNotSame(before, dialog());
            assertEquals("Oops...", dialog().getTitleText());
            assertEquals("Not plugged in, Please plug in your charger first!", dialog().getContentText());
        }
        // Even after six seconds, an unplugged start never switches to instant mode.
        idle(Duration.ofSeconds(6));
        assertEquals("PLUGGED OUT, not charging", text(a, R.id.textView2));
    }

    @Test
    public void exitShowsToastThenFinishes() throws Exception {
        battery(2, 2, 2);
        Activity a = launch().get();
        // The toast appears at once, but the finish comes later, so the test sleeps two real
        // seconds before checking isFinishing.
        a.findViewById(R.id.exit_id).performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("Good bye thanks for your time :)", toast.getText().toString());
        assertFalse(a.isFinishing());
        Thread.sleep(2000);
        assertTrue(a.isFinishing());
    }

    @Test
    public void serviceReopensScreenOnPower() {
        // Creating the service registers its power receiver. The connect broadcast must then start
        // Charger with FLAG_ACTIVITY_NEW_TASK.
        Robolectric.buildService(ChargerService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle(Duration.ZERO);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Charger.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void gpsCallsBroadcastAndPokeSettingsWhereGpsIsAllowed() throws Exception {
        battery(2, 2, 2);
        Charger a = launch().get();
        // With only network allowed, gps must broadcast GPS_ENABLED_CHANGE with enabled false.
        Settings.Secure.putString(app.getContentResolver(), "location_providers_allowed", "network");
        a.gps();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("android.location.GPS_ENABLED_CHANGE", last.getAction());
        assertFalse(last.getBooleanExtra("enabled", true));
        // With gps allowed, gpsEnable must send an enabled change and then a broadcast to the
        // settings widget provider, which is why the second-to-last and last intents are checked.
        Settings.Secure.putString(app.getContentResolver(), "location_providers_allowed", "gps,network");
        a.gpsEnable();
        sent = shadowOf(app).getBroadcastIntents();
        Intent change = sent.get(sent.size() - 2);
        assertEquals("android.location.GPS_ENABLED_CHANGE", change.getAction());
        assertTrue(change.getBooleanExtra("enabled", false));
        assertEquals("com.android.settings.widget.SettingsAppWidgetProvider",
                sent.get(sent.size() - 1).getComponent().getClassName());
    }
}
