/*
 * On each broadcast it receives, it starts the Charger activity; the constructor ignores its
 * service argument.
 */
package com.dalbevex.instantcharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PowerConnectedReceiver extends BroadcastReceiver {
    PowerConnectedReceiver(ChargerService chargerService) {
    }

    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, Charger.class);
        // The receiving context is not an Activity, so starting one needs a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
