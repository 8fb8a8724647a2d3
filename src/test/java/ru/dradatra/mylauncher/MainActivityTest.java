/*
 * Tests the home screen started as the device starts it, through Host.startMain, using
 * Robolectric's package manager, default preferences, main looper and local broadcasts. Tests
 * write the quick list straight into preferences in the app's own keys. They then check what the
 * grid draws and what taps, long presses and dialog buttons do to it and to the stored entries.
 * Battery broadcasts are checked as the drivers of the bar, its colour and the screen-saver
 * countdown. Notification broadcasts are checked marking and clearing rows. Weather is fetched
 * from a local stub server, and a date change resets the weather counters.
 */
package ru.dradatra.mylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;

import weatherstub.WeatherServer;

/**
 * The home screen as the device starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each constant starts with the twelve characters "org.example.", which order() cuts off to
     * leave names such as notes.
     */
    static final String NOTES = "org.example.notes";
    static final String MAPS = "org.example.maps";
    static final String CHAT = "org.example.chat";

    @Before
    public void setUp() throws Exception {
        // Every test starts with a fresh LocalBroadcastManager, so no receiver of an earlier
        // activity hears this test's broadcasts.
        Host.forgetEarlierTests();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(Host.app());
    }

    /** Stores the quick list as the app writes it. */
    static void store(String... packages) {
        SharedPreferences.Editor editor = prefs().edit();
        for (int i = 0; i < packages.length; i++) {
            editor.putString("quick_launcher_" + i, packages[i] + ".Main");
            editor.putString("quick_launcher_pkg_" + i, packages[i]);
        }
        // commit writes at once rather than in the background as apply does, so the activity built
        // next already reads the entries. Version 1 matches what QuickLauncherControl.save writes.
        editor.putInt("quick_launcher_length", packages.length).putInt("quick_launcher_version", 1).commit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The quick row i as the grid's adapter draws it. */
    static View row(MainActivity activity, int i) {
        GridView grid = activity.findViewById(R.id.quick_launch);
        // Passing a null convert view makes the adapter build a new row on each call, so a row
        // fetched before a change does not show it; the tests fetch rows again after every change.
        return grid.getAdapter().getView(i, null, grid);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Presses a button of the most recently shown dialog, then runs what that click posted, which
     * may show the next dialog.
     */
    static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        idle();
    }

    static void longPress(MainActivity activity, int i) {
        GridView grid = activity.findViewById(R.id.quick_launch);
        // Unlike the all-apps helper, this passes the drawn row itself as the view, with the
        // position doubling as the id.
        grid.getOnItemLongClickListener().onItemLongClick(grid, row(activity, i), i, i);
        idle();
    }

    @Test
    public void startShowsTheLoaderThenTheMainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        // Right after create, before the looper has run, the loader layout is still on screen.
        assertNotNull(activity.findViewById(R.id.preloader));

        activity = Host.startMain().get();
        assertNull(activity.findViewById(R.id.preloader));
        assertEquals(Support.formatDateFull(new Date()), text(activity.getWindow().getDecorView(), R.id.date_full));
        // With no stored entries, the placeholder is shown and the quick-launch grid is gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_quick_launcher_apps).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.quick_launch).getVisibility());
        assertNotNull(activity.findViewById(R.id.all_apps));
    }

    @Test
    public void quickLaunchStartsTheStoredAppAndToastsForOneThatIsGone() {
        Host.allowLocation();
        Host.install(NOTES, "Notes", false);
        // MAPS is stored but not installed, so its entry keeps only its two names: row 1 draws "No
        // application", and tapping it shows a toast instead of starting anything.
        store(NOTES, MAPS);
        MainActivity activity = Host.startMain().get();
        GridView grid = activity.findViewById(R.id.quick_launch);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("Notes", text(row(activity, 0), R.id.item_app_label));
        assertEquals("No application", text(row(activity, 1), R.id.item_app_label));

        grid.performItemClick(row(activity, 0), 0, 0);
        assertEquals(NOTES + ".Main",
                shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());

        grid.performItemClick(row(activity, 1), 1, 1);
        assertEquals("Application is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    @Test
    public void removingTheLastQuickEntryBringsThePlaceholder() {
        Host.install(NOTES, "Notes", false);
        store(NOTES);
        MainActivity activity = Host.startMain().get();

        // Neutral on the entry's dialog, then positive on the next dialog, removes entry 0. The
        // in-memory list and the stored length both drop to zero, and the placeholder returns.
        longPress(activity, 0);
        click(DialogInterface.BUTTON_NEUTRAL);
        click(DialogInterface.BUTTON_POSITIVE);

        assertEquals(0, prefs().getInt("quick_launcher_length", -1));
        assertTrue(activity.quickLauncherControl.applications.isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_quick_launcher_apps).getVisibility());
    }

    static String order(MainActivity activity) {
        // Joins the labels of the in-memory list with the short names from preferences, so one
        // string shows whether the screen and storage agree on the order.
        StringBuilder stored = new StringBuilder();
        for (ApplicationData app : activity.quickLauncherControl.applications) {
            stored.append(app.label).append(' ');
        }
        for (int i = 0; i < prefs().getInt("quick_launcher_length", 0); i++) {
            // substring(12) drops the "org.example." prefix of each stored package.
            stored.append(prefs().getString("quick_launcher_pkg_" + i, "").substring(12)).append(' ');
        }
        return stored.toString().trim();
    }

    static void move(MainActivity activity, int i, int button) {
        GridView grid = activity.findViewById(R.id.reorder_apps);
        // Clicks the up or down button inside a freshly built reorder cell for position i.
        grid.getAdapter().getView(i, null, grid).findViewById(button).performClick();
    }

    @Test
    public void reorderSwapsWithTheNeighbourWrapsAtTheEndsAndSaves() {
        Host.install(NOTES, "Notes", false);
        Host.install(MAPS, "Maps", false);
        Host.install(CHAT, "Chat", false);
        store(NOTES, MAPS, CHAT);
        MainActivity activity = Host.startMain().get();
        longPress(activity, 0);
        // Positive on the long-press dialog opens the reorder grid instead of the quick-launch
        // grid.
        click(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(activity.findViewById(R.id.reorder_apps));

        // The list starts as Notes Maps Chat. Down on 0 swaps it with 1, giving Maps Notes Chat.
        // Up on 0 wraps to the last place, swapping Maps and Chat into Chat Notes Maps. Down on 2
        // wraps to the first place, swapping back to Maps Notes Chat. Preferences match after
        // every move, so each move is saved at once.
        move(activity, 0, R.id.button_down);
        assertEquals("Maps Notes Chat maps notes chat", order(activity));
        move(activity, 0, R.id.button_up);
        assertEquals("Chat Notes Maps chat notes maps", order(activity));
        move(activity, 2, R.id.button_down);
        assertEquals("Maps Notes Chat maps notes chat", order(activity));

        // Back in reorder mode returns to the quick-launch grid instead of leaving the screen.
        activity.onBackPressed();
        assertNotNull(activity.findViewById(R.id.quick_launch));
    }

    @Test
    public void navigationOpensTheOtherScreens() {
        ActivityController<MainActivity> controller = Host.startMain();
        MainActivity activity = controller.get();

        activity.findViewById(R.id.all_apps).performClick();
        assertEquals(AllAppsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // On the main screen, back opens the all-apps screen, just as a click on its button does.
        activity.onBackPressed();
        assertEquals(AllAppsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A long click on the all-apps button opens the system's notification-listener settings
        // instead.
        activity.findViewById(R.id.all_apps).performLongClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.widget).performClick();
        Intent weather = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeatherActivity.class.getName(), weather.getComponent().getClassName());
        // The weather screen receives the current weather state as a bundle extra.
        assertNotNull(weather.getBundleExtra("weatherCondition"));
        activity.findViewById(R.id.time).performClick();
        assertEquals(ToolBoxActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Coming back from the all-apps screen reloads the quick list that it added to.
        Host.install(NOTES, "Notes", false);
        // receiveResult calls onActivityResult as if the all-apps screen had returned, which
        // reloads the quick list from the entries just stored.
        store(NOTES);
        shadowOf(activity).receiveResult(new Intent(activity, AllAppsActivity.class), 0, null);
        assertEquals("Notes", activity.quickLauncherControl.applications.get(0).label);

        // Destroying the home screen stops the NotificationListener service, as the
        // stopped-service record shows.
        controller.destroy();
        assertEquals(NotificationListener.class.getName(),
                shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void weatherFillsTheBlockForTheFixAndRefetchesOnlyWhenAsked() throws Exception {
        // try-with-resources closes the stub server even when an assert fails.
        try (WeatherServer server = new WeatherServer()) {
            Host.locate(44.7, 37.8);
            ActivityController<MainActivity> controller = Host.startMain();
            MainActivity activity = controller.get();
            View screen = activity.getWindow().getDecorView();
            // Weather arrives from a background request, so the test waits for the temperature
            // text instead of reading it at once.
            assertTrue(Host.await(() -> text(screen, R.id.temperature).equals("20°C")));
            assertEquals("Novorossiysk: Broken clouds, visibility 10 km", text(screen, R.id.condition_alt));
            assertEquals("Pressure 755 mm Hg, humidity 88%, wind 4 m/s N", text(screen, R.id.weather_minimal_alt));

            // Fresh weather for the same place is only redrawn: no fetch starts.
            long fetches = activity.weatherCondition.counter_location;
            // Both counts are taken before pause and resume. counter_location shows that no
            // location fetch starts; the server's request count is the baseline that the forced
            // update must exceed.
            int requests = server.requests();
            controller.pause().resume();
            assertEquals(fetches, activity.weatherCondition.counter_location);
            assertEquals("20°C", text(activity.getWindow().getDecorView(), R.id.temperature));

            // The WEATHER_UPDATE_REQUESTED local broadcast forces a new fetch even though the
            // weather is fresh.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("WEATHER_UPDATE_REQUESTED"));
            assertTrue(Host.await(() -> server.requests() > requests));
        }
    }

    @Test
    public void weatherWithoutAFixOrPermission() {
        Host.allowLocation();
        MainActivity activity = Host.startMain().get();
        // The permission is granted but there is no fix, so the temperature slot says "No GPS".
        assertEquals("No GPS", text(activity.getWindow().getDecorView(), R.id.temperature));

        // A denied result for request code 99 shows the "Permission denied" toast.
        activity.onRequestPermissionsResult(99, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());

        // Denied once before: the reason is shown and the permission is asked for again.
        shadowOf(Host.app()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The permission is now denied and the system would show a rationale. A new start then
        // shows the rationale toast and asks again with the same code 99.
        shadowOf(Host.app().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        MainActivity again = Host.startMain().get();
        assertTrue(ShadowToast.showedToast(again.getString(R.string.location_permission)));
        assertEquals(99, shadowOf(again).getLastRequestedPermission().requestCode);
    }

    @Test
    public void batteryBroadcastSetsTheBarAndItsColour() {
        MainActivity activity = Host.startMain().get();
        // 85% while discharging and off power is above LOW_LEVEL, so the colour is normal.
        Host.app().sendBroadcast(Host.battery(85, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
        idle();
        assertEquals(85, ((ProgressBar) activity.findViewById(R.id.battery_percents)).getProgress());
        assertEquals(R.color.battery_normal, activity.batteryStatus.getColor());

        // The low check is "at most LOW_LEVEL", so exactly 15% discharging counts as low, and the
        // text carries no charging word.
        Host.app().sendBroadcast(Host.battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
        idle();
        assertEquals(R.color.battery_low, activity.batteryStatus.getColor());
        assertEquals("15%", activity.batteryStatus.getBatteryString(activity.getResources()));

        // Charging wins over low: the same 15% now gives the charging colour and "15% charging".
        Host.app().sendBroadcast(Host.battery(15, BatteryManager.BATTERY_STATUS_CHARGING,
                BatteryManager.BATTERY_PLUGGED_USB));
        idle();
        assertEquals(R.color.battery_charging, activity.batteryStatus.getColor());
        assertEquals("15% charging", activity.batteryStatus.getBatteryString(activity.getResources()));
    }

    static void plug(int plugged) {
        // Level and status are fixed; only plugged changes, and the screen saver reads only
        // whether it is non-zero.
        Host.app().sendBroadcast(Host.battery(50, BatteryManager.BATTERY_STATUS_UNKNOWN, plugged));
        idle();
    }

    static void wait(int seconds) {
        // idleFor advances Robolectric's clock and runs tasks that fall due, so a delayed post
        // fires without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void screenSaverOpensTheToolboxAfterFiveIdleMinutesOnPower() {
        Host.allowLocation();
        ActivityController<MainActivity> controller = Host.startMain();
        MainActivity activity = controller.get();
        // Plugging in starts the 300 s countdown. The interaction at 200 s restarts it, so at 400
        // s nothing has opened; 100 s later, 300 s after the interaction, the toolbox opens.
        // Unplugging then stops the countdown. Plugging in again and pausing the screen leaves
        // nothing to open.
        plug(BatteryManager.BATTERY_PLUGGED_AC);
        wait(200);
        activity.onUserInteraction();
        wait(200);
        assertNull(shadowOf(activity).getNextStartedActivity());
        wait(100);
        assertEquals(ToolBoxActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        plug(0);
        wait(400);
        assertNull(shadowOf(activity).getNextStartedActivity());

        plug(BatteryManager.BATTERY_PLUGGED_AC);
        controller.pause();
        wait(400);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void packageChangeUpdatesTheCollectionAndTheQuickList() {
        store(NOTES);
        MainActivity activity = Host.startMain().get();
        // Notes is stored but not installed yet, so its row reads "No application" until the
        // package-added broadcast updates the collection and the row.
        assertEquals("No application", text(row(activity, 0), R.id.item_app_label));

        Host.install(NOTES, "Notes", false);
        Host.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + NOTES)));
        idle();
        assertNotNull(Support.applicationCollection.find(NOTES));
        assertEquals("Notes", text(row(activity, 0), R.id.item_app_label));
    }

    static void post(String packageName, Bundle extras) {
        // Sends the same local broadcast that NotificationListener sends for a posted
        // notification.
        Intent intent = new Intent("NOTIFICATION_POSTED").putExtra("packageName", packageName);
        LocalBroadcastManager.getInstance(Host.app()).sendBroadcast(intent.putExtra("notification", extras));
        idle();
    }

    @Test
    public void notificationsMarkAndClearTheQuickRow() {
        Host.install(NOTES, "Notes", false);
        store(NOTES);
        ActivityController<MainActivity> controller = Host.startMain();
        MainActivity activity = controller.get();
        Bundle message = new Bundle();
        // android.title and android.text are the keys under which a notification's extras hold its
        // title and text.
        message.putString("android.title", "Anna");
        message.putString("android.text", "See you at six");
        post(NOTES, message);
        // The one row built here serves three asserts. The title replaces the label, the text
        // fills the package line, and the background takes the widget_background colour.
        View row = row(activity, 0);
        assertEquals("Anna", text(row, R.id.item_app_label));
        assertEquals("See you at six", text(row, R.id.item_app_package));
        assertEquals(activity.getColor(R.color.widget_background), ((ColorDrawable) row.getBackground()).getColor());

        // A removal for the package clears the mark, so the label returns to the app's name.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("NOTIFICATION_REMOVED").putExtra("packageName", NOTES));
        idle();
        assertEquals("Notes", text(row(activity, 0), R.id.item_app_label));

        // A notification without a title is no mark.
        post(NOTES, new Bundle());
        // A transparent background, colour 0, means the row is not marked.
        assertEquals(0, ((ColorDrawable) row(activity, 0).getBackground()).getColor());

        // Every quick-list load asks the listener for the active notifications.
        NotificationListener listener = Robolectric.setupService(NotificationListener.class);
        shadowOf(listener).addActiveNotification(NOTES, 1, new Notification.Builder(activity, "chat")
                .setContentTitle("Boris").setContentText("Call me").build());
        activity.findViewById(R.id.all_apps).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 0, null);
        idle();
        assertEquals("Boris", text(row(activity, 0), R.id.item_app_label));
    }

    @Test
    public void dateChangeRedrawsTheDateAndResetsTheWeatherCounters() {
        MainActivity activity = Host.startMain().get();
        // Both counters are set to non-zero values and the date is cleared, so the asserts below
        // can only pass if the date-change broadcast resets both counters to zero and redraws the
        // date.
        activity.weatherCondition.counter_weather = 3;
        activity.weatherCondition.counter_location = 2;
        TextView date = activity.findViewById(R.id.date_full);
        date.setText("");

        Host.app().sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        idle();
        assertEquals(0, activity.weatherCondition.counter_weather + activity.weatherCondition.counter_location);
        assertEquals(Support.formatDateFull(new Date()),
                ((TextView) activity.findViewById(R.id.date_full)).getText().toString());
    }
}
