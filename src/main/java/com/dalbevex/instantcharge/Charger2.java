/*
 * Holds nothing: the constructor ignores its Charger and onAdLoaded has no body.
 */
package com.dalbevex.instantcharge;

class Charger2 {
    Charger2(Charger charger) {
    }

    public void onAdLoaded() {
    }
}
