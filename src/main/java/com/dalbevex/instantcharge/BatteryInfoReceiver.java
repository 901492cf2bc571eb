/*
 * Turns each battery-status broadcast into text on Charger's shared static views. It reads level,
 * scale, health, presence, plug type, technology, temperature and voltage from the intent extras,
 * then takes one of two branches by plug type. The unplugged branch first calls back into
 * Charger.instance to turn Bluetooth and, when mobDataCheck is set, mobile data back on. Both
 * branches then rewrite the same level and details views several times in a fixed order, so the
 * text left on screen comes from the last write that runs. Charger.healthString carries over
 * between broadcasts, and the first write reads it before it is reset.
 */
package com.dalbevex.instantcharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;

/**
 * Receiver for BATTERY_CHANGED, registered by Charger. The constructor argument is ignored. It
 * writes to Charger's static views, so it depends on Charger.onCreate having assigned them.
 */
class BatteryInfoReceiver extends BroadcastReceiver {
    BatteryInfoReceiver(Charger charger) {
    }

    /**
     * Runs on the main thread for each delivery, including the sticky broadcast handed over when
     * the receiver is registered. It returns nothing; its whole effect is the static fields and
     * views it writes.
     */
    public void onReceive(Context context, Intent intent) {
        // The charging status is read but its value is discarded.
        intent.getIntExtra("status", 0);
        // A missing health extra gives 0, which matches none of GOOD, OVERHEAT, DEAD or COLD, so
        // such a broadcast ends showing "Good".
        int health = intent.getIntExtra("health", 0);
        // Read from the extras bundle, where a missing key gives false.
        boolean present = intent.getExtras().getBoolean("present");
        // Level and scale default to 0 when absent; scale is only printed, as in "Scale: 100".
        int level = intent.getIntExtra("level", 0);
        int scale = intent.getIntExtra("scale", 0);
        int plugged = intent.getIntExtra("plugged", 0);
        // getString returns null for a missing key, and string concatenation then prints
        // "Technology: null".
        String technology = intent.getExtras().getString("technology");
        // The temperature extra is in tenths of a degree. Integer division truncates it, so 315
        // becomes 31 °C. The voltage extra is in millivolts.
        int temperature = intent.getIntExtra("temperature", 0);
        int voltage = intent.getIntExtra("voltage", 0);

        // neither AC (1), USB (2) nor wireless (4) power
        if (plugged != BatteryManager.BATTERY_PLUGGED_USB && plugged != BatteryManager.BATTERY_PLUGGED_AC && plugged != BatteryManager.BATTERY_PLUGGED_WIRELESS) {
            // Restores the radios that instant mode switched off on the open screen.
            Charger charge = Charger.instance;
            // Charger.instance is dereferenced here, so it must be set before any unplugged
            // broadcast arrives. Bluetooth is re-enabled on every unplugged broadcast, not only
            // after instant mode.
            charge.btEnable();
            // Data is restored only when mobDataCheck is set; with it unset, only Bluetooth comes
            // back.
            if (charge.mobDataCheck) {
                charge.turnOnDataConnection(true, Charger.instance);
            }
            // Set before any write below, so every details text from this branch shows "Plugged:
            // None".
            Charger.batterPlug = "None";
            Charger.textViewPowerStatus.setText("PLUGGED OUT, not charging");
            // Only this branch changes the visibility of these two views; the plugged branch
            // leaves them as they were.
            Charger.ig.setVisibility(View.VISIBLE);
            Charger.pb.setVisibility(View.INVISIBLE);
            // Health 2 is BATTERY_HEALTH_GOOD. This first text uses healthString left over from
            // the previous broadcast, because it is only updated below.
            if (health != BatteryManager.BATTERY_HEALTH_GOOD) {
                // For any health other than GOOD, this writes a first text with "Present: Yes". A
                // later write replaces it unless health is COLD.
                Charger.tvChargerLevel.setText(level + "%");
                Charger.textViewBatteryDetails.setText("Health: " + Charger.healthString + "\nCharge: " + level + "%" + "\nPlugged: " + Charger.batterPlug + "\nPresent: " + "Yes" + "\nScale: " + scale + "\nTechnology: " + technology + "\nTemperature: " + (temperature / 10) + "°C" + "\nVoltage: " + voltage + " mV" + "\n");
                if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                    Charger.batterPlug = "Charger";
                    Charger.textViewPowerStatus.setText("PLUGGED IN, charging");
                }
            }
            // healthString is reset to Good on every broadcast. It is then overridden for health 3
            // (overheat) and 4 (dead).
            Charger.healthString = "Good";
            // A missing battery is written here with "Good", but the write further down replaces
            // it before the method returns.
            if (!present) {
                String presentText = "No";
                Charger.tvChargerLevel.setText(new StringBuilder(String.valueOf(level)).append("%").toString());
                Charger.textViewBatteryDetails.setText(new StringBuilder("Health: ").append(Charger.healthString).append(
                        "\nCharge: ").append(level).append("%").append("\nPlugged: ").append(Charger.batterPlug).append(
                        "\nPresent: ").append(presentText).append("\nScale: ").append(scale).append(
                        "\nTechnology: ").append(technology).append("\nTemperature: ").append(temperature / 10).append(
                        "°C").append("\nVoltage: ").append(voltage).append(" mV").append("\n").toString());
            }
            // Overheat (3) only changes the string; with a battery present, the next write to show
            // it is the one guarded by the COLD check.
            if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
                Charger.healthString = "Over heat";
                if (!present) {
                    String presentText = "No";
                    Charger.tvChargerLevel.setText(new StringBuilder(String.valueOf(level)).append("%").toString());
                    Charger.textViewBatteryDetails.setText(new StringBuilder("Health: ").append(Charger.healthString).append(
                            "\nCharge: ").append(level).append("%").append("\nPlugged: ").append(Charger.batterPlug).append(
                            "\nPresent: ").append(presentText).append("\nScale: ").append(scale).append(
                            "\nTechnology: ").append(technology).append("\nTemperature: ").append(temperature / 10).append(
                            "°C").append("\nVoltage: ").append(voltage).append(" mV").append("\n").toString());
                }
            }
            // Dead (4) works the same way: with a battery present it is shown by the COLD-guarded
            // write, e.g. "Health: battery dead".
            if (health == BatteryManager.BATTERY_HEALTH_DEAD) {
                Charger.healthString = "battery dead";
                if (!present) {
                    String presentText = "No";
                    Charger.tvChargerLevel.setText(new StringBuilder(String.valueOf(level)).append("%").toString());
                    Charger.textViewBatteryDetails.setText(new StringBuilder("Health: ").append(Charger.healthString).append(
                            "\nCharge: ").append(level).append("%").append("\nPlugged: ").append(Charger.batterPlug).append(
                            "\nPresent: ").append(presentText).append("\nScale: ").append(scale).append(
                            "\nTechnology: ").append(technology).append("\nTemperature: ").append(temperature / 10).append(
                            "°C").append("\nVoltage: ").append(voltage).append(" mV").append("\n").toString());
                }
            }
            // 7 is BATTERY_HEALTH_COLD. The level is shown as sent, without dividing by scale, so
            // level 57 shows "57%".
            if (health != BatteryManager.BATTERY_HEALTH_COLD) {
                // Trace for unplugged, overheat and present: the first write uses the old string,
                // the reset gives "Good", the overheat check gives "Over heat", and this write
                // leaves "Health: Over heat … Plugged: None". For COLD with a battery present,
                // nothing runs after the first write, so the shown health is the previous
                // broadcast's string.
                Charger.tvChargerLevel.setText(new StringBuilder(String.valueOf(level)).append("%").toString());
                Charger.textViewBatteryDetails.setText(new StringBuilder("Health: ").append(Charger.healthString).append(
                        "\nCharge: ").append(level).append("%").append("\nPlugged: ").append(Charger.batterPlug).append(
                        "\nPresent: ").append("Yes").append("\nScale: ").append(scale).append(
                        "\nTechnology: ").append(technology).append("\nTemperature: ").append(temperature / 10).append(
                        "°C").append("\nVoltage: ").append(voltage).append(" mV").append("\n").toString());
            }
            // The write just above always says "Present: Yes", so a missing battery must be
            // written again last for "Present: No" to stay on screen.
            if (!present) {
                String presentText = "No";
                Charger.tvChargerLevel.setText(new StringBuilder(String.valueOf(level)).append("%").toString());
                Charger.textViewBatteryDetails.setText(new StringBuilder("Health: ").append(Charger.healthString).append(
                        "\nCharge: ").append(level).append("%").append("\nPlugged: ").append(Charger.batterPlug).append(
                        "\nPresent: ").append(presentText).append("\nScale: ").append(scale).append(
                        "\nTechnology: ").append(technology).append("\nTemperature: ").append(temperature / 10).append(
                        "°C").append("\nVoltage: ").append(voltage).append(" mV").append("\n").toString());
            }
        } else {
            // Reached for AC (1), USB (2) and wireless (4) power.
            Charger.batterPlug = plugged == BatteryManager.BATTERY_PLUGGED_USB ? "USB" : "Charger";
            // The ternary above also gives "Charger" for wireless (4), so AC and wireless
            // broadcasts produce identical details text.
            Charger.textViewPowerStatus.setText("PLUGGED IN, charging");
            // As in the unplugged branch, this first write uses healthString from the previous
            // broadcast.
            if (health != BatteryManager.BATTERY_HEALTH_GOOD) {
                Charger.tvChargerLevel.setText(level + "%");
                Charger.textViewBatteryDetails.setText("Health: " + Charger.healthString + "\nCharge: " + level + "%" + "\nPlugged: " + Charger.batterPlug + "\nPresent: " + "Yes" + "\nScale: " + scale + "\nTechnology: " + technology + "\nTemperature: " + (temperature / 10) + "°C" + "\nVoltage: " + voltage + " mV" + "\n");
                // For AC, batterPlug already holds "Charger" from the ternary, so these two lines
                // leave both values unchanged.
                if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                    Charger.batterPlug = "Charger";
                    Charger.textViewPowerStatus.setText("PLUGGED IN, charging");
                }
            }
            // The same health rules as in the unplugged branch apply here.
            Charger.healthString = "Good";
            // Written with "Good" and the USB or Charger label; the final write at the end of the
            // branch replaces it.
            if (!present) {
                String presentText = "No";
                Charger.tvChargerLevel.setText(new StringBuilder(String.valueOf(level)).append("%").toString());
                Charger.textViewBatteryDetails.setText(new StringBuilder("Health: ").append(Charger.healthString).append(
                        "\nCharge: ").append(level).append("%").append("\nPlugged: ").append(Charger.batterPlug).append(
                        "\nPresent: ").append(presentText).append("\nScale: ").append(scale).append(
                        "\nTechnology: ").append(technology).append("\nTemperature: ").append(temperature / 10).append(
                        "°C").append("\nVoltage: ").append(voltage).append(" mV").append("\n").toString());
            }
            // Trace with plugged 2 and health 4 after an overheat broadcast: the first write shows
            // "Over heat". The string is then reset to "Good", changed to "battery dead", and
            // shown by the COLD-guarded write below as "Health: battery dead … Plugged: USB".
            if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
                Charger.healthString = "Over heat";
                if (!present) {
                    String presentText = "No";
                    Charger.tvChargerLevel.setText(new StringBuilder(String.valueOf(level)).append("%").toString());
                    Charger.textViewBatteryDetails.setText(new StringBuilder("Health: ").append(Charger.healthString).append(
                            "\nCharge: ").append(level).append("%").append("\nPlugged: ").append(Charger.batterPlug).append(
                            "\nPresent: ").append(presentText).append("\nScale: ").append(scale).append(
                            "\nTechnology: ").append(technology).append("\nTemperature: ").append(temperature / 10).append(
                            "°C").append("\nVoltage: ").append(voltage).append(" mV").append("\n").toString());
                }
            }
            // Sets the dead string before the COLD-guarded write, which is what shows it while a
            // battery is present.
            if (health == BatteryManager.BATTERY_HEALTH_DEAD) {
                Charger.healthString = "battery dead";
                if (!present) {
                    String presentText = "No";
                    Charger.tvChargerLevel.setText(new StringBuilder(String.valueOf(level)).append("%").toString());
                    Charger.textViewBatteryDetails.setText(new StringBuilder("Health: ").append(Charger.healthString).append(
                            "\nCharge: ").append(level).append("%").append("\nPlugged: ").append(Charger.batterPlug).append(
                            "\nPresent: ").append(presentText).append("\nScale: ").append(scale).append(
                            "\nTechnology: ").append(technology).append("\nTemperature: ").append(temperature / 10).append(
                            "°C").append("\nVoltage: ").append(voltage).append(" mV").append("\n").toString());
                }
            }
            // For any health but COLD, this write leaves the current string and "Present: Yes" on
            // screen.
            if (health != BatteryManager.BATTERY_HEALTH_COLD) {
                Charger.tvChargerLevel.setText(new StringBuilder(String.valueOf(level)).append("%").toString());
                Charger.textViewBatteryDetails.setText(new StringBuilder("Health: ").append(Charger.healthString).append(
                        "\nCharge: ").append(level).append("%").append("\nPlugged: ").append(Charger.batterPlug).append(
                        "\nPresent: ").append("Yes").append("\nScale: ").append(scale).append(
                        "\nTechnology: ").append(technology).append("\nTemperature: ").append(temperature / 10).append(
                        "°C").append("\nVoltage: ").append(voltage).append(" mV").append("\n").toString());
            }
            // Repeats the missing-battery text after the "Yes" write above, so that "Present: No"
            // is what remains.
            if (!present) {
                String presentText = "No";
                Charger.tvChargerLevel.setText(new StringBuilder(String.valueOf(level)).append("%").toString());
                Charger.textViewBatteryDetails.setText(new StringBuilder("Health: ").append(Charger.healthString).append(
                        "\nCharge: ").append(level).append("%").append("\nPlugged: ").append(Charger.batterPlug).append(
                        "\nPresent: ").append(presentText).append("\nScale: ").append(scale).append(
                        "\nTechnology: ").append(technology).append("\nTemperature: ").append(temperature / 10).append(
                        "°C").append("\nVoltage: ").append(voltage).append(" mV").append("\n").toString());
            }
        }
    }
}
