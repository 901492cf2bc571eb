/*
 * Dialog click listener that does nothing on click; the constructor ignores its Charger.
 */
package com.dalbevex.instantcharge;

import android.content.DialogInterface;

class Charger4 implements DialogInterface.OnClickListener {
    Charger4(Charger charger) {
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
