/*
 * While started, the service listens for power-connected broadcasts through a
 * PowerConnectedReceiver that opens the Charger activity. The receiver is registered in onCreate
 * and unregistered in onDestroy. onBind returns null, so the service can be started but not bound.
 */
package com.dalbevex.instantcharge;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

public class ChargerService extends Service {
    BatteryManager BM;
    AlertDialog alertDialog;
    AlertDialog.Builder builder;
    public BroadcastReceiver batteryInfoReceiver = new PowerConnectedReceiver(this);

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        registerReceiver(this.batteryInfoReceiver, new IntentFilter("android.intent.action.ACTION_POWER_CONNECTED"));
    }

    public void onDestroy() {
        unregisterReceiver(this.batteryInfoReceiver);
        super.onDestroy();
    }
}
