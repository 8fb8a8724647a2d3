package ru.dradatra.mylauncher;

import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * Список быстрого запуска, хранимый в настройках: quick_launcher_length записей,
 * quick_launcher_&lt;n&gt; (класс активности) и quick_launcher_pkg_&lt;n&gt; (пакет).
 */
class QuickLauncherControl {

    /**
     * The adapters keep this very list, so it is changed in place and never replaced.
     */
    final ArrayList<ApplicationData> applications = new ArrayList<>();

    /**
     * Rebuilds the list from the preferences. An entry whose activity no longer resolves keeps
     * only its two names.
     */
    void load(SharedPreferences prefs, PackageManager packageManager) {
        applications.clear();
        // A missing length gives an empty list. Keys at or past the stored length are never read,
        // even if they remain from a longer list.
        int length = prefs.getInt("quick_launcher_length", 0);
        for (int i = 0; i < length; i++) {
            String name = prefs.getString("quick_launcher_" + i, null);
            String packageName = prefs.getString("quick_launcher_pkg_" + i, null);
            ApplicationData app = null;
            // If either name is missing, no lookup is made and the entry stays a placeholder.
            if (name != null && packageName != null) {
                try {
                    app = ApplicationData.queryApplicationInfo(packageManager,
                            packageManager.getActivityInfo(new ComponentName(packageName, name), 0));
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
            if (app == null) {
                app = new ApplicationData();
                app.name = name;
                app.packageName = packageName;
            }
            // Every stored slot yields one entry, resolved or not, so list positions match the key
            // indexes.
            applications.add(app);
        }
    }

    /**
     * Writes the list back to the preferences in the same keys.
     */
    void save(SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < applications.size(); i++) {
            ApplicationData app = applications.get(i);
            // Keys past the new length are not deleted. load ignores them because it stops at
            // quick_launcher_length.
            editor.putString("quick_launcher_" + i, app.name == null ? null : app.name.toString());
            editor.putString("quick_launcher_pkg_" + i,
                    app.packageName == null ? null : app.packageName.toString());
        }
        editor.putInt("quick_launcher_length", applications.size());
        editor.putInt("quick_launcher_version", 1);
        // apply writes to disk later, but the in-memory preferences change at once, so an
        // immediate load sees the new list.
        editor.apply();
    }

    /**
     * Drops entry i and saves the list.
     */
    void remove(int i, SharedPreferences prefs) {
        // i must be a valid index, or ArrayList.remove throws and nothing is saved.
        applications.remove(i);
        save(prefs);
    }

    /**
     * Sets the notification title and text of every entry of the package; null clears them.
     */
    void mark(String packageName, String title, String text) {
        for (ApplicationData app : applications) {
            // Placeholder entries without a package are never marked, and a null packageName
            // argument matches no entry.
            if (app.packageName != null && app.packageName.toString().equals(packageName)) {
                app.notificationTitle = title;
                app.notificationText = text;
            }
        }
    }
}
