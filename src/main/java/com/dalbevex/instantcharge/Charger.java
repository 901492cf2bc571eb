/*
 * Activity that, once the user taps start while the battery reports charging, plays a 5.6 second
 * progress dialog and then enters an instant charging screen. Entering that screen starts a timer
 * that advances the donut progress every 100 ms, records which radios are on, disables Bluetooth,
 * kills background processes of other non-system apps and tries to turn mobile data off by
 * reflection. onDestroy cancels the timer and turns back on what was recorded. Views sit in static
 * fields so receivers and timer tasks can reach them. onCreate also starts ChargerService, which
 * reopens this activity on power connection, and shows an interstitial as soon as it loads.
 */
package com.dalbevex.instantcharge;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.indris.material.RippleView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Charger extends Activity {
    public static ImageView ig;
    /**
     * Set to the running activity in onCreate; ctx holds the application context, which Charger3
     * uses for its toast.
     */
    public static Charger instance = null;
    public static Context ctx;
    private PublisherInterstitialAd interstitialAd;
    /**
     * Set when the progress dialog starts and never cleared, so later taps on start do nothing
     * while this instance lives.
     */
    private boolean mIsInstantModeEnabled;
    public static DonutProgress pb;
    public static TextView textViewBatteryDetails;
    public static TextView textViewPowerStatus;
    public static TextView tvChargerLevel;
    AlertDialog.Builder builder;
    public BroadcastReceiver batteryInfoReceiver;
    boolean btCheck;
    /**
     * Both fields hold the same default adapter, which is null on a device without Bluetooth.
     */
    BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
    BluetoothAdapter btEnable = BluetoothAdapter.getDefaultAdapter();
    float density;
    boolean mobDataCheck;
    boolean mobileDataSet = false;
    View rootView;
    /**
     * Progress-bar timer created in onFinish; it stays null until instant mode completes, which is
     * why onDestroy checks it before cancelling.
     */
    private Timer timer;
    boolean wifiCheck;
    boolean x;
    boolean y;
    int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Cached result of the first-launch check; null means the preference has not been read yet in
     * this instance.
     */
    private Boolean firstTime = null;
    public static String healthString;
    public static String batterPlug;
    /**
     * On the first call it reads the stored flag (default true) and, if true, stores false with a
     * synchronous commit. A fresh install therefore sees true once and every later launch sees
     * false. Repeated calls in one instance return the cached value without touching preferences.
     */
    private boolean isFirstTime() {
        if (this.firstTime == null) {
            SharedPreferences mPreferences = getSharedPreferences("first_time", MODE_PRIVATE);
            this.firstTime = Boolean.valueOf(mPreferences.getBoolean("firstTime", true));
            if (this.firstTime.booleanValue()) {
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putBoolean("firstTime", false);
                editor.commit();
            }
        }
        return this.firstTime.booleanValue();
    }

    public void Exit() {
        finish();
    }

    public void btDisable() {
        if (this.bluetooth.isEnabled()) {
            this.bluetooth.disable();
        }
        this.bluetooth.disable();
    }

    /**
     * Re-enables Bluetooth only when checkNetworkStatus saw it on before instant mode switched it
     * off.
     */
    public void btEnable() {
        if (this.btCheck) {
            this.bluetooth.enable();
        }
    }

    /**
     * registerReceiver with a null receiver registers nothing and just returns the last sticky
     * battery intent. Only status CHARGING passes; a full battery on the charger reports
     * BATTERY_STATUS_FULL and so gets the not-plugged-in dialog.
     */
    public void checkBatteryState(View v) {
        if (registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED")).getIntExtra("status", -1) == BatteryManager.BATTERY_STATUS_CHARGING) {
            if (!this.mIsInstantModeEnabled) {
                enablingFastChargingMode();
            }
        } else {
            // Goes through onCreateDialog, which ignores the id.
            showDialog(1);
        }
    }

    /**
     * Records which radios are on so onDestroy can restore them. Network type 1 is TYPE_WIFI and 0
     * is TYPE_MOBILE. The flags are only ever set to true here, never back to false. A device
     * without a mobile radio has no mobile NetworkInfo; Bluetooth is still checked.
     */
    public void checkNetworkStatus() {
        try {
            if (((ConnectivityManager) getSystemService("connectivity")).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                this.wifiCheck = true;
            }
            // Runs on the main thread when called from the dialog's onFinish, so the screen stops
            // responding for this second.
            Thread.sleep(1000);
            NetworkInfo mobile = ((ConnectivityManager) getSystemService("connectivity")).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile != null && mobile.isConnectedOrConnecting()) {
                this.mobDataCheck = true;
            }
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                this.btCheck = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Entry point of the start button; checkBatteryState does not use its view argument.
     */
    public void fastcharge() {
        checkBatteryState(this.rootView);
    }

    public void gps() {
        Intent gpsChange = new Intent("android.location.GPS_ENABLED_CHANGE");
        gpsChange.putExtra("enabled", false);
        sendBroadcast(gpsChange);
        if (Settings.Secure.getString(getContentResolver(), "location_providers_allowed").contains("gps")) {
            Intent poke = new Intent();
            poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
            poke.addCategory("android.intent.category.ALTERNATIVE");
            poke.setData(Uri.parse("3"));
            sendBroadcast(poke);
        }
    }

    public void gpsEnable() {
        Intent gpsChange = new Intent("android.location.GPS_ENABLED_CHANGE");
        gpsChange.putExtra("enabled", true);
        sendBroadcast(gpsChange);
        if (Settings.Secure.getString(getContentResolver(), "location_providers_allowed").contains("gps")) {
            Intent poke = new Intent();
            poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
            poke.addCategory("android.intent.category.ALTERNATIVE");
            poke.setData(Uri.parse("3"));
            sendBroadcast(poke);
        }
    }

    /**
     * Walks every installed package, not only running ones. killBackgroundProcesses affects only
     * processes the system treats as background and needs the KILL_BACKGROUND_PROCESSES
     * permission.
     */
    public void killing() {
        PackageManager pkm = getPackageManager();
        List<ApplicationInfo> apps = pkm.getInstalledApplications(0);
        ActivityManager am = (ActivityManager) getSystemService("activity");
        for (ApplicationInfo ai : apps) {
            // Skips system apps and this app's own package so the activity does not end its own
            // process.
            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM && !ai.packageName.equals(getPackageName())) {
                am.killBackgroundProcesses(ai.packageName);
            }
        }
    }

    AlertDialog alertDialog;
    /**
     * Incremented before each switch in the progress dialog, so starting from 1 the first tick
     * picks case 2; onFinish resets it to -1.
     */
    int tickCount = 1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charger);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        instance = this;

        // The banner loads at once; the interstitial below is shown from onAdLoaded as soon as
        // loading completes, with no user action.
        InitAdmobBanner();
        interstitialAd = new PublisherInterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        this.density = getResources().getDisplayMetrics().density;
        String[] consumerToken1 = {"YOUR_CONSUMER_TOKEN"};
        ctx = getApplicationContext();
        ig = (ImageView) findViewById(R.id.imageView1);
        textViewBatteryDetails = (TextView) findViewById(R.id.text);
        textViewPowerStatus = (TextView) findViewById(R.id.textView2);
        pb = (DonutProgress) findViewById(R.id.donut_progress);
        // Hidden until instant mode finishes; the battery image shows instead.
        pb.setVisibility(View.INVISIBLE);
        tvChargerLevel = (TextView) findViewById(R.id.chargelevel);
        superfast = (Button) findViewById(R.id.Superfast);
        rippleViewStart = (RippleView) findViewById(R.id.fast);
        rippleViewStop = (RippleView) findViewById(R.id.exit_id);
        // BATTERY_CHANGED is sticky, so the receiver may fire right away with the current state,
        // even inside registerReceiver. It is registered after the static views it writes are set.
        this.batteryInfoReceiver = new BatteryInfoReceiver(this);
        registerReceiver(this.batteryInfoReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        isFirstTime();
        // Keeps ChargerService running so that connecting power reopens this activity later.
        startService(new Intent(this, ChargerService.class));
        rippleViewListeners();


    }

    RippleView rippleViewStart;
    Button superfast;
    RippleView rippleViewStop;

    /**
     * set rippleview listeners
     */
    private void rippleViewListeners() {
        rippleViewStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fastcharge();
            }
        });

        rippleViewStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayToast(Charger.this, "Good bye thanks for your time :)");

                // A local Timer rather than the field, so onDestroy does not cancel it. The 1500
                // ms delay lets the toast appear before finish runs on the timer's thread.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);


            }
        });
    }

    /**
     * Returning null leaves the framework no managed dialog to cache, so every showDialog call
     * shows a fresh SweetAlert error.
     */
    @Deprecated protected Dialog onCreateDialog(int id) {
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops...")
                .setContentText("Not plugged in, Please plug in your charger first!")
                .show();
        return null;
    }

    @Override
    protected void onDestroy() {
        // Static views outlive this instance; resetting them here restores the idle look.
        pb.setVisibility(View.INVISIBLE);
        ig.setVisibility(View.VISIBLE);
        if (this.timer != null) {
            this.timer.cancel();
        }
        // btCheck and mobDataCheck are set only by checkNetworkStatus, so radios are restored only
        // if instant mode completed.
        if (this.btCheck) {
            btEnable();
        }
        if (this.mobDataCheck) {
            turnOnDataConnection(true, this);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Toggles mobile data through hidden framework members: the private mService field of
     * ConnectivityManager and its setMobileDataEnabled(boolean). On API 8 it first also calls
     * ITelephony.enableDataConnectivity. Any failure, such as a missing field or method or a
     * SecurityException, lands in the catch and returns false; true only means the invoke finished
     * without throwing.
     */
    boolean turnOnDataConnection(boolean isTurnOn, Charger mainActivity) {
        try {
            if (this.sdkVersion == Build.VERSION_CODES.FROYO) {
                TelephonyManager telephonyService = (TelephonyManager) getSystemService("phone");
                Method getITelephonyMethod = Class.forName(telephonyService.getClass().getName()).getDeclaredMethod("getITelephony", new Class[0]);
                getITelephonyMethod.setAccessible(true);
                Object telephonyObj = getITelephonyMethod.invoke(telephonyService, new Object[0]);
                Method enableDataConnectivityMethod = Class.forName(telephonyObj.getClass().getName()).getDeclaredMethod("enableDataConnectivity", new Class[0]);
                enableDataConnectivityMethod.setAccessible(true);
                enableDataConnectivityMethod.invoke(telephonyObj, new Object[0]);
            }
            ConnectivityManager dataManager = (ConnectivityManager) getSystemService("connectivity");
            Field connectivityManagerField = Class.forName(dataManager.getClass().getName()).getDeclaredField("mService");
            connectivityManagerField.setAccessible(true);
            Object connectivityManager = connectivityManagerField.get(dataManager);
            Method setMobileDataEnabledMethod = Class.forName(connectivityManager.getClass().getName()).getDeclaredMethod("setMobileDataEnabled", new Class[]{Boolean.TYPE});
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(connectivityManager, new Object[]{Boolean.valueOf(isTurnOn)});
            return true;
        } catch (Exception e) {
            this.mobileDataSet = false;
            return this.mobileDataSet;
        }
    }

    /**
     * Runs once per instance because of mIsInstantModeEnabled; the dialog is not cancelable, so
     * the user waits out the full countdown.
     */
    private void enablingFastChargingMode() {
        this.mIsInstantModeEnabled = true;
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("Enabling instant mode");
        pDialog.show();
        pDialog.setCancelable(false);
        // Ticks roughly every 800 ms over 5600 ms, about six or seven ticks, with tickCount going
        // 2, 3, 4, 5, 6 and then 7 or 8, which fall to default and keep the last color.
        new CountDownTimer(5600, 800) {
            public void onTick(long millisUntilFinished) {
                Charger.this.tickCount++;
                switch (Charger.this.tickCount) {
                    case 0:
                        pDialog.getProgressHelper().setBarColor(Charger.this.getResources().getColor(R.color.blue_btn_bg_color));
                        return;
                    case 1:
                        pDialog.getProgressHelper().setBarColor(Charger.this.getResources().getColor(R.color.material_deep_teal_50));
                        return;
                    case 2:
                        pDialog.getProgressHelper().setBarColor(Charger.this.getResources().getColor(R.color.success_stroke_color));
                        return;
                    case 3:
                        pDialog.getProgressHelper().setBarColor(Charger.this.getResources().getColor(R.color.material_deep_teal_20));
                        return;
                    case 4:
                        pDialog.getProgressHelper().setBarColor(Charger.this.getResources().getColor(R.color.material_blue_grey_80));
                        return;
                    case 5:
                        pDialog.getProgressHelper().setBarColor(Charger.this.getResources().getColor(R.color.warning_stroke_color));
                        return;
                    case 6:
                        pDialog.getProgressHelper().setBarColor(Charger.this.getResources().getColor(R.color.success_stroke_color));
                        return;
                    default:
                        return;
                }
            }

            // checkNetworkStatus runs before btDisable and turnOnDataConnection(false), so the
            // flags hold the state from before anything is switched off, which onDestroy then
            // restores.
            public void onFinish() {
                Charger.this.tickCount = -1;
                pDialog.setTitleText("Instant mode enabled!").setConfirmText("OK").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                Charger.this.timer = new Timer();
                // TimerTask runs on a background thread, so each update is posted to the UI
                // thread. After a 1000 ms delay it adds 1 every 100 ms, which is 10 points per
                // second.
                Charger.this.timer.schedule(new TimerTask() {
                    public void run() {
                        Charger.this.runOnUiThread(new Runnable() {

                            public void run() {
                                Charger.pb.setProgress(Charger.pb.getProgress() + 1);

                            }
                        });
                    }
                }, 1000, 100);
                Charger.ig.setVisibility(View.GONE);
                Charger.pb.setVisibility(View.VISIBLE);
                Charger.this.checkNetworkStatus();
                Charger.textViewPowerStatus.setText("INSTANT CHARGING MODE");
                Charger.this.btDisable();
                Charger.this.killing();
                Charger.this.turnOnDataConnection(false, Charger.this);
            }
        }.start();
    }

    private void InitAdmobBanner() {
        // Requests a banner for the AdView declared in the layout.
        AdView adview = (AdView) findViewById(R.id.adView);
        adview.loadAd(new AdRequest.Builder().build());
    }

    public void displayToast(Context context, String msg) {
        // make a Toast.
        Toast toast = null;
        View toastView;


        // setup the layout
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent because the Toast owns the view; the layout must contain a
        // TextView with id text.
        toastView = inflater.inflate(R.layout.toast_layout, null);

        // setup the text
        TextView text = (TextView) toastView.findViewById(R.id.text);


        // use the custom layout, view and text in the toast.
        text.setText(msg);
        toast = new Toast(context);
        // Centers the toast vertically with no offset instead of the default bottom placement.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }
}
