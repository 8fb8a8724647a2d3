/*
 * Plays the device for the tests. It installs fake launchable packages in Robolectric's package
 * manager, builds battery-changed intents, grants location access and optionally gives a last
 * known fix. It also starts the home screen and runs the main looper until the loader gives way.
 * forgetEarlierTests resets the LocalBroadcastManager singleton, which otherwise keeps its
 * receivers from one test to the next in the same process, so tests call it before building any
 * activity.
 */
package ru.dradatra.mylauncher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * The device's part in tests and in the start example: installed apps, battery, location.
 */
final class Host {

    private Host() {
    }

    /**
     * Forgets the LocalBroadcastManager of an earlier test, whose receivers would outlive it.
     */
    static void forgetEarlierTests() throws ReflectiveOperationException {
        // Reads the private static mInstance field by reflection; setting it to null makes the
        // next getInstance build a manager with no receivers. A different field name in the
        // library would make getDeclaredField throw NoSuchFieldException.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Lets the app ask for the location, with no fix yet.
     */
    static void allowLocation() {
        // Only the permission is granted: no provider is enabled and no location is set, so no fix
        // can be found.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Installs a package with one launchable activity, pkg + ".Main", labelled label.
     */
    static void install(String pkg, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_SYSTEM is the only flag ever set, so a package installed with system false carries
        // no flags at all.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app().getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo activity = shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = info.applicationInfo;
        // Launcher queries match ACTION_MAIN with CATEGORY_LAUNCHER, so without this filter the
        // activity would not be listed as launchable.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
        } catch (Exception e) {
            // addIntentFilterForActivity declares a checked exception; it is rethrown unchecked so
            // that callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    static Intent battery(int level, int status, int plugged) {
        // With the scale fixed at 100 the level is the percentage itself, so for example level 85
        // reads as 85%.
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
    }

    /**
     * Grants the location permission, enables network location and gives it a last known fix.
     */
    static void locate(double latitude, double longitude) {
        allowLocation();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(100);
        // The fix is stamped with the current time and given an accuracy of 100.
        fix.setTime(System.currentTimeMillis());
        ShadowLocationManager manager =
                shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        manager.setLocationEnabled(true);
        manager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        manager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    /**
     * Runs the main looper until done holds, for 10 s at most.
     */
    static boolean await(BooleanSupplier done) {
        // The deadline is wall-clock time, because the work being awaited may run on other
        // threads.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Each pass runs every task due on the main looper, then checks done. The 10 ms sleep
            // gives background work, such as a network request, time to post its result back.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
    }

    /**
     * Starts the home screen as the device does and waits until the loader gives way to it.
     */
    static ActivityController<MainActivity> startMain() {
        // setup drives the activity through create, start, resume and becoming visible, as a
        // launch by the system does.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Waits for the activity's layout field to be MAIN_LAYOUT. If 10 s pass first, the
        // AssertionError fails the calling test.
        if (!await(() -> activity.layout == activity.MAIN_LAYOUT)) {
            throw new AssertionError("the loader screen did not give way to the main screen");
        }
        return controller;
    }
}
