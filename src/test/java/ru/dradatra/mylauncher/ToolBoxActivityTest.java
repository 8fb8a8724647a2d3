/*
 * Checks the toolbox screen and the night light in Robolectric. The toolbox must show today's date
 * through Support.formatDateWeekday and a battery line built from a broadcast. Its buttons must
 * start the alarm list, the timers and the night light, or finish the screen. The night light must
 * keep the screen on at full brightness and finish on a tap.
 */
package ru.dradatra.mylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.AlarmClock;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/**
 * The toolbox and the night light.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolBoxActivityTest {

    /**
     * Clicks the button and names the activity the click started: the action for an implicit
     * intent with no component, such as the alarm ones, or the class name for an explicit one. It
     * throws NullPointerException if the click started nothing.
     */
    static String next(ToolBoxActivity activity, int button) {
        activity.findViewById(button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void toolboxShowsDateAndBatteryAndOpensItsTools() {
        ToolBoxActivity activity = Robolectric.setupActivity(ToolBoxActivity.class);
        assertEquals(Support.formatDateWeekday(new Date()),
                ((TextView) activity.findViewById(R.id.date)).getText().toString());
        // A plain broadcast, not a sticky one, so only a receiver the running activity has already
        // registered can get it.
        Host.app().sendBroadcast(Host.battery(85, BatteryManager.BATTERY_STATUS_CHARGING,
                BatteryManager.BATTERY_PLUGGED_AC));
        // Robolectric delivers the broadcast on the main looper; idling the looper runs the
        // receiver before the battery text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("85% charging", ((TextView) activity.findViewById(R.id.battery)).getText().toString());

        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, next(activity, R.id.button_alarm));
        assertEquals(AlarmClock.ACTION_SHOW_TIMERS, next(activity, R.id.button_timer));
        assertEquals(NightLightActivity.class.getName(), next(activity, R.id.button_nightlight));
        activity.findViewById(R.id.button_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nightLightKeepsTheScreenLitAtFullBrightnessUntilATap() {
        NightLightActivity activity = Robolectric.setupActivity(NightLightActivity.class);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // A delta of 0 holds because the constant is exactly 1.0f and the value is compared as
        // stored.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, params.screenBrightness, 0);

        // The tap goes to the root view, so a tap anywhere on the screen closes it.
        activity.findViewById(R.id.main_window).performClick();
        assertTrue(activity.isFinishing());
    }
}
