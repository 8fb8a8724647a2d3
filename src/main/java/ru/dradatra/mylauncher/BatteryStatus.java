package ru.dradatra.mylauncher;

import android.content.Intent;
import android.content.res.Resources;
import android.os.BatteryManager;

import java.util.Locale;

/**
 * Состояние батареи по последнему сообщению ACTION_BATTERY_CHANGED.
 */
class BatteryStatus {

    /**
     * At this percentage and below, off power, the battery counts as low.
     */
    static final int LOW_LEVEL = 15;

    /**
     * These defaults stand until the first set call: 0 of 100 reads as 0 percent, with status
     * unknown and not on power.
     */
    int level = 0;
    int scale = 100;
    int status = BatteryManager.BATTERY_STATUS_UNKNOWN;
    int plugged = 0;

    /**
     * Takes the state from the extras of an ACTION_BATTERY_CHANGED intent.
     */
    void set(Intent intent) {
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
    }

    /**
     * @return the charge in percent, 0 to 100
     */
    float getPercentage() {
        // A zero or negative scale gives 0 instead of dividing by zero. For example, level 170 of
        // scale 200 gives 85.0.
        return scale > 0 ? level * 100f / scale : 0;
    }

    /**
     * @return true while the device is on external power (AC, USB or wireless)
     */
    boolean isOnPower() {
        return plugged != 0;
    }

    boolean isCharging() {
        return status == BatteryManager.BATTERY_STATUS_CHARGING;
    }

    /**
     * @return the colour resource for the state: charging, low or normal
     */
    int getColor() {
        if (isCharging()) {
            return R.color.battery_charging;
        }
        // Charging status is checked first, so a charging battery at 5 percent still gets the
        // charging colour. Otherwise exactly 15.0 already counts as low.
        return getPercentage() <= LOW_LEVEL ? R.color.battery_low : R.color.battery_normal;
    }

    /**
     * @return for example "85% charging"
     */
    String getBatteryString(Resources resources) {
        // The percentage is cut, not rounded, so 85.9 shows as 85.
        return String.format(Locale.getDefault(),
                resources.getString(isCharging() ? R.string.battery_charging : R.string.battery_discharging),
                (int) getPercentage());
    }
}
