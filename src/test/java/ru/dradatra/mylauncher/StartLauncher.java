/*
 * Installs three apps, the camera with the flag set true, posts a sticky battery broadcast and a
 * location at 44.7, 37.8, and only then starts MainActivity. It waits until the WeatherServer has
 * answered at least once and the activity's weather holds a non-empty city, so the printout
 * includes the weather. Then it walks the window's view tree, printing each visible non-empty
 * text, and ends with the battery ProgressBar value.
 */
package ru.dradatra.mylauncher;

import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weatherstub.WeatherServer;

/**
 * Not a test: starts MyLauncher's home screen in its host, Robolectric, as a device would, and
 * prints what the main screen shows. README: mvn -q test -Dtest=StartLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class StartLauncher {

    @Test
    public void start() throws Exception {
        // Closing the server at the end of the block stops it and restores the JVM proxy
        // properties its constructor changed.
        try (WeatherServer weather = new WeatherServer()) {
            Host.install("org.example.notes", "Notes", false);
            Host.install("org.example.camera", "Camera", true);
            Host.install("org.example.calculator", "Calculator", false);
            // Sent sticky so that a receiver registered after this call, once the activity starts,
            // still receives the 85% charging state.
            Host.app().sendStickyBroadcast(Host.battery(85, BatteryManager.BATTERY_STATUS_CHARGING,
                    BatteryManager.BATTERY_PLUGGED_AC));
            Host.locate(44.7, 37.8);

            MainActivity activity = Host.startMain().get();
            Host.await(() -> weather.requests() > 0 && !activity.weatherCondition.city.isEmpty());

            System.out.println("MyLauncher main screen:");
            print(activity.getWindow().getDecorView());
            ProgressBar battery = activity.findViewById(R.id.battery_percents);
            System.out.println("  [battery bar " + battery.getProgress() + "%]");
        }
    }

    private static void print(View view) {
        // A view that is invisible or gone is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with text is printed as one line and its children are not walked; an empty
        // TextView is no ViewGroup either, so it prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
