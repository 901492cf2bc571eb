/*
 * Dialog click listener that shows a short plug-in toast through Charger.ctx, which
 * Charger.onCreate must have set first.
 */
package com.dalbevex.instantcharge;

import android.content.DialogInterface;
import android.widget.Toast;

class Charger3 implements DialogInterface.OnClickListener {
    Charger3(Charger charger) {
    }

    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(Charger.ctx, "To Start the App, You Need to Plugged IN", Toast.LENGTH_SHORT).show();
    }
}
