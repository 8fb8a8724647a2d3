package ru.dradatra.mylauncher;

import android.app.Activity;

/**
 * Общая основа активностей программы: знает, находится ли активность на переднем плане.
 */
public class ActivityBase extends Activity {

    /**
     * True between onResume and onPause.
     */
    private boolean foreground = false;

    @Override
    protected void onResume() {
        // Set only after super.onResume has run, so the flag is never true before the activity has
        // resumed.
        super.onResume();
        foreground = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so anything that reacts to the pause already sees the
        // activity as not in front.
        foreground = false;
        super.onPause();
    }

    /**
     * @return true while the activity is in front of the user
     */
    boolean isForeground() {
        return foreground;
    }
}
