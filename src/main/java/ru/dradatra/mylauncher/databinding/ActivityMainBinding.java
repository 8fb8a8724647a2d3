/*
 * Binds the activity_main layout: clock, weekday, short date, temperature, condition and weather
 * texts, the quick-launch grid with its empty-state text, the all-apps button and the widget
 * container. Every child view is required; bind looks them up in field order and throws a
 * NullPointerException naming the first one missing. Unlike ActivityMainAltBinding, no field here
 * can be null once bind returns. mainWindow is the root view itself, so it is never looked up.
 */
package ru.dradatra.mylauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.dradatra.mylauncher.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton allApps;

  @NonNull
  public final TextView condition;

  @NonNull
  public final TextView dateShort;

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

  @NonNull
  public final TextView weatherMinimal;

  @NonNull
  public final TextView weekday;

  @NonNull
  public final LinearLayout widget;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull ImageButton allApps,
      @NonNull TextView condition, @NonNull TextView dateShort, @NonNull LinearLayout mainWindow,
      @NonNull TextView noQuickLauncherApps, @NonNull GridView quickLaunch,
      @NonNull TextView temperature, @NonNull TextClock time, @NonNull TextView weatherMinimal,
      @NonNull TextView weekday, @NonNull LinearLayout widget) {
    this.rootView = rootView;
    this.allApps = allApps;
    this.condition = condition;
    this.dateShort = dateShort;
    this.mainWindow = mainWindow;
    this.noQuickLauncherApps = noQuickLauncherApps;
    this.quickLaunch = quickLaunch;
    this.temperature = temperature;
    this.time = time;
    this.weatherMinimal = weatherMinimal;
    this.weekday = weekday;
    this.widget = widget;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout parameters; the view is added below
    // only when attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name
    int id;
    // Lookups run in this order, so if both condition and widget are missing, only condition is
    // reported.
    missingId: {
      id = R.id.all_apps;
      ImageButton allApps = ViewBindings.findChildViewById(rootView, id);
      if (allApps == null) {
        break missingId;
      }

      id = R.id.condition;
      TextView condition = ViewBindings.findChildViewById(rootView, id);
      if (condition == null) {
        break missingId;
      }

      id = R.id.date_short;
      TextView dateShort = ViewBindings.findChildViewById(rootView, id);
      if (dateShort == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type fails with ClassCastException here,
      // before the remaining lookups.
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

      id = R.id.weather_minimal;
      TextView weatherMinimal = ViewBindings.findChildViewById(rootView, id);
      if (weatherMinimal == null) {
        break missingId;
      }

      id = R.id.weekday;
      TextView weekday = ViewBindings.findChildViewById(rootView, id);
      if (weekday == null) {
        break missingId;
      }

      // widget is required here, so a layout without it throws, whereas ActivityMainAltBinding
      // accepts one.
      id = R.id.widget;
      LinearLayout widget = ViewBindings.findChildViewById(rootView, id);
      if (widget == null) {
        break missingId;
      }

      return new ActivityMainBinding((LinearLayout) rootView, allApps, condition, dateShort,
          mainWindow, noQuickLauncherApps, quickLaunch, temperature, time, weatherMinimal, weekday,
          widget);
    }
    // id still holds the failed lookup's id, which getResourceName turns into a name such as
    // ru.dradatra.mylauncher:id/weekday.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
