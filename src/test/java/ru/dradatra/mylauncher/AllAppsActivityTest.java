/*
 * Drives the all-apps screen under Robolectric. Before each test, three fake packages are
 * installed, one of them flagged as system, and loaded into the shared static application
 * collection. The tests check the grid's labels and the count in the title, the battery bar,
 * launching on tap, and the long-press dialogs that add an app to the quick list or ask the system
 * to uninstall it. They also check switching between the system and user lists, and a refresh
 * after a package-added broadcast. The helpers read views through the adapter and idle the main
 * looper after each dialog action.
 */
package ru.dradatra.mylauncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The all-apps screen, opened after the home screen has loaded the app collection.
 */
@RunWith(RobolectricTestRunner.class)
public class AllAppsActivityTest {

    @Before
    public void setUp() throws Exception {
        // Resets the shared LocalBroadcastManager so that receivers of activities from earlier
        // tests cannot react to this test's broadcasts.
        Host.forgetEarlierTests();
        Host.install("org.example.notes", "Notes", false);
        Host.install("org.example.camera", "Camera", true);
        Host.install("org.example.calculator", "Calculator", false);
        // Support.applicationCollection is static and shared across screens, so it must be filled
        // before the activity is built.
        Support.applicationCollection.load(Host.app().getPackageManager());
    }

    static String title(AllAppsActivity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    static String label(AllAppsActivity activity, int i) {
        GridView grid = activity.findViewById(R.id.all_apps);
        // Asks the adapter for a fresh cell at position i, so each label is read without any
        // layout pass.
        return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_app_label)).getText().toString();
    }

    static void longPress(AllAppsActivity activity, int i, int button) {
        GridView grid = activity.findViewById(R.id.all_apps);
        // Calls the long-click listener directly, with a null view and the position doubling as
        // the id.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, i, i);
        // Clicks the chosen button of the latest dialog, then the positive button of the dialog
        // that is latest after that. The looper is idled after each click so the next dialog is
        // shown before it is fetched.
        for (int which : new int[]{button, DialogInterface.BUTTON_POSITIVE}) {
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void gridShowsTheAppsWithTheirCountAndATapLaunches() {
        AllAppsActivity activity = Robolectric.setupActivity(AllAppsActivity.class);
        // The three apps are in alphabetical order: Calculator at 0, Camera at 1, Notes at 2.
        assertEquals("All applications: 3", title(activity));
        assertEquals("Calculator", label(activity, 0));
        assertEquals("Notes", label(activity, 2));

        Host.app().sendBroadcast(Host.battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Host.battery fixes the scale at 100, so a discharging level of 40 puts 40 on the bar.
        assertEquals(40, ((ProgressBar) activity.findViewById(R.id.battery_percents)).getProgress());

        GridView grid = activity.findViewById(R.id.all_apps);
        // Position 1 is Camera, so its launchable activity, org.example.camera.Main, is the one
        // started.
        grid.performItemClick(null, 1, 1);
        assertEquals("org.example.camera.Main",
                shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addPutsTheAppOnTheHomeScreenAndUninstallAsksTheSystem() {
        AllAppsActivity activity = Robolectric.setupActivity(AllAppsActivity.class);
        // Position 2 is Notes. Confirming twice stores it as quick entry 0, and a home screen
        // started afterwards draws it in row 0.
        longPress(activity, 2, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, MainActivityTest.prefs().getInt("quick_launcher_length", 0));
        assertEquals("org.example.notes", MainActivityTest.prefs().getString("quick_launcher_pkg_0", null));
        Host.allowLocation();
        MainActivity home = Host.startMain().get();
        assertEquals("Notes", MainActivityTest.text(MainActivityTest.row(home, 0), R.id.item_app_label));

        // Neutral on position 0, Calculator, then positive, leads to an ACTION_UNINSTALL_PACKAGE
        // request with a package URI.
        longPress(activity, 0, DialogInterface.BUTTON_NEUTRAL);
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals(Uri.parse("package:org.example.calculator"), uninstall.getData());
    }

    @Test
    public void titleClickSwitchesBetweenSystemAndUserAppsAndTheChoiceIsKept() {
        AllAppsActivity activity = Robolectric.setupActivity(AllAppsActivity.class);
        // The first click leaves the list of all apps for the system list; after that, clicks
        // alternate between the system and user lists. Camera is the one system app; Notes and
        // Calculator are the two user apps. The last click leaves the user list chosen, and the
        // final assert shows that a newly started activity opens on it.
        activity.findViewById(R.id.title).performClick();
        assertEquals("System applications: 1", title(activity));
        assertEquals("Camera", label(activity, 0));
        activity.findViewById(R.id.title).performClick();
        assertEquals("User applications: 2", title(activity));
        activity.findViewById(R.id.title).performClick();
        assertEquals("System applications: 1", title(activity));
        activity.findViewById(R.id.title).performClick();

        assertEquals("User applications: 2", title(Robolectric.setupActivity(AllAppsActivity.class)));
    }

    @Test
    public void packageChangeRefreshesTheLists() {
        AllAppsActivity activity = Robolectric.setupActivity(AllAppsActivity.class);
        Host.install("org.example.maps", "Maps", false);
        // After the package-added broadcast the screen reloads. Maps sorts between Camera and
        // Notes, so it lands at index 2 and the count becomes 4.
        Host.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.maps")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("All applications: 4", title(activity));
        assertEquals("Maps", label(activity, 2));
    }
}
