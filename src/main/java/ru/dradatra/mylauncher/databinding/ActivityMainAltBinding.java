/*
 * Binds the activity_main_alt layout, a variant of the main screen with a time, full date,
 * temperature, battery bar, quick-launch grid and an all-apps button. Seven child views are
 * required, and bind throws on the first one it cannot find. Four views are optional:
 * condition_alt, weather_minimal_alt, weather_minimal_alt_land and widget are stored as null when
 * the inflated layout lacks them. Code using these four fields must check them for null. As in the
 * other bindings, mainWindow is the root itself.
 */
package ru.dradatra.mylauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.dradatra.mylauncher.R;

public final class ActivityMainAltBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * all_apps is an ImageButton here but a GridView in ActivityAllBinding; the same id maps to
   * different view types in different layouts.
   */
  @NonNull
  public final ImageButton allApps;

  @NonNull
  public final ProgressBar batteryPercents;

  /**
   * Null when the inflated layout variant has no condition_alt view.
   */
  @Nullable
  public final TextView conditionAlt;

  @NonNull
  public final TextView dateFull;

  @NonNull
  public final LinearLayout mainWindow;

  @NonNull
  public final TextView noQuickLauncherApps;

  @NonNull
  public final GridView quickLaunch;

  @NonNull
  public final TextView temperature;

  @NonNull
  public final TextClock time;

  @Nullable
  public final TextView weatherMinimalAlt;

  @Nullable
  public final TextView weatherMinimalAltLand;

  /**
   * Required in ActivityMainBinding but optional here.
   */
  @Nullable
  public final LinearLayout widget;

  private ActivityMainAltBinding(@NonNull LinearLayout rootView, @NonNull ImageButton allApps,
      @NonNull ProgressBar batteryPercents, @Nullable TextView conditionAlt,
      @NonNull TextView dateFull, @NonNull LinearLayout mainWindow,
      @NonNull TextView noQuickLauncherApps, @NonNull GridView quickLaunch,
      @NonNull TextView temperature, @NonNull TextClock time, @Nullable TextView weatherMinimalAlt,
      @Nullable TextView weatherMinimalAltLand, @Nullable LinearLayout widget) {
    this.rootView = rootView;
    this.allApps = allApps;
    this.batteryPercents = batteryPercents;
    this.conditionAlt = conditionAlt;
    this.dateFull = dateFull;
    this.mainWindow = mainWindow;
    this.noQuickLauncherApps = noQuickLauncherApps;
    this.quickLaunch = quickLaunch;
    this.temperature = temperature;
    this.time = time;
    this.weatherMinimalAlt = weatherMinimalAlt;
    this.weatherMinimalAltLand = weatherMinimalAltLand;
    this.widget = widget;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainAltBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainAltBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main_alt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainAltBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name;
    // views that only exist in some layout variants may be null
    int id;
    // Only the required lookups assign id before searching, so on a break, id names the view that
    // was not found.
    missingId: {
      id = R.id.all_apps;
      ImageButton allApps = ViewBindings.findChildViewById(rootView, id);
      if (allApps == null) {
        break missingId;
      }

      id = R.id.battery_percents;
      ProgressBar batteryPercents = ViewBindings.findChildViewById(rootView, id);
      if (batteryPercents == null) {
        break missingId;
      }

      // Looked up with the literal id rather than through id, and never checked, so its absence
      // neither throws nor changes what an error would report.
      TextView conditionAlt = ViewBindings.findChildViewById(rootView, R.id.condition_alt);

      id = R.id.date_full;
      TextView dateFull = ViewBindings.findChildViewById(rootView, id);
      if (dateFull == null) {
        break missingId;
      }

      // The root doubles as mainWindow, so the root of every variant of this layout must be a
      // LinearLayout.
      LinearLayout mainWindow = (LinearLayout) rootView;

      id = R.id.no_quick_launcher_apps;
      TextView noQuickLauncherApps = ViewBindings.findChildViewById(rootView, id);
      if (noQuickLauncherApps == null) {
        break missingId;
      }

      id = R.id.quick_launch;
      GridView quickLaunch = ViewBindings.findChildViewById(rootView, id);
      if (quickLaunch == null) {
        break missingId;
      }

      id = R.id.temperature;
      TextView temperature = ViewBindings.findChildViewById(rootView, id);
      if (temperature == null) {
        break missingId;
      }

      id = R.id.time;
      TextClock time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // Both weather text views are optional, so a layout variant may hold either one, both or
      // neither.
      TextView weatherMinimalAlt = ViewBindings.findChildViewById(rootView, R.id.weather_minimal_alt);

      TextView weatherMinimalAltLand = ViewBindings.findChildViewById(rootView,
          R.id.weather_minimal_alt_land);

      // Optional here, unlike in ActivityMainBinding, where a missing widget throws.
      LinearLayout widget = ViewBindings.findChildViewById(rootView, R.id.widget);

      return new ActivityMainAltBinding((LinearLayout) rootView, allApps, batteryPercents,
          conditionAlt, dateFull, mainWindow, noQuickLauncherApps, quickLaunch, temperature, time,
          weatherMinimalAlt, weatherMinimalAltLand, widget);
    }
    // Reached only through a break, and id then still holds the id of the failed lookup, for
    // example ru.dradatra.mylauncher:id/quick_launch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
