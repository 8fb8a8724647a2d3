/*
 * Wraps the weather screen layout: a battery progress bar, nightlight and weather-app buttons,
 * city, condition, date, clock and times texts, plus temperature, pressure and humidity texts that
 * may be absent. Inflation passes the new tree to bind. bind checks the required children in a
 * fixed order, throws for the first one missing and leaves the optional ones null. The root must
 * be a RelativeLayout, and it is stored both as the root and as mainWindow.
 */
package ru.dradatra.mylauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.dradatra.mylauncher.R;

public final class ActivityWeatherBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar batteryPercents;

  @NonNull
  public final ImageButton buttonNightlight;

  @NonNull
  public final ImageButton buttonWeatherapp;

  @NonNull
  public final TextView cityExt;

  @NonNull
  public final TextView conditionExt;

  @NonNull
  public final TextView date;

  /**
   * Like pressure, tempExt, tempFeels, tempMinMax and weatherMinimalAltLand, this stays null when
   * the inflated layout lacks the view, so callers must check it before setting text.
   */
  @Nullable
  public final TextView humWind;

  /**
   * The same object that getRoot returns.
   */
  @NonNull
  public final RelativeLayout mainWindow;

  @Nullable
  public final TextView pressure;

  @Nullable
  public final TextView tempExt;

  @Nullable
  public final TextView tempFeels;

  @Nullable
  public final TextView tempMinMax;

  @NonNull
  public final TextClock time;

  @NonNull
  public final TextView times;

  @Nullable
  public final TextView weatherMinimalAltLand;

  private ActivityWeatherBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar batteryPercents, @NonNull ImageButton buttonNightlight,
      @NonNull ImageButton buttonWeatherapp, @NonNull TextView cityExt,
      @NonNull TextView conditionExt, @NonNull TextView date, @Nullable TextView humWind,
      @NonNull RelativeLayout mainWindow, @Nullable TextView pressure, @Nullable TextView tempExt,
      @Nullable TextView tempFeels, @Nullable TextView tempMinMax, @NonNull TextClock time,
      @NonNull TextView times, @Nullable TextView weatherMinimalAltLand) {
    this.rootView = rootView;
    this.batteryPercents = batteryPercents;
    this.buttonNightlight = buttonNightlight;
    this.buttonWeatherapp = buttonWeatherapp;
    this.cityExt = cityExt;
    this.conditionExt = conditionExt;
    this.date = date;
    this.humWind = humWind;
    this.mainWindow = mainWindow;
    this.pressure = pressure;
    this.tempExt = tempExt;
    this.tempFeels = tempFeels;
    this.tempMinMax = tempMinMax;
    this.time = time;
    this.times = times;
    this.weatherMinimalAltLand = weatherMinimalAltLand;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWeatherBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWeatherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params for the root; attaching is a separate step.
    // When attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_weather, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWeatherBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Required views are checked in this order: battery_percents, button_nightlight,
    // button_weatherapp, city_ext, condition_ext, date, time, times. Optional lookups run between
    // them and never end the block.
    missingId: {
      id = R.id.battery_percents;
      ProgressBar batteryPercents = ViewBindings.findChildViewById(rootView, id);
      if (batteryPercents == null) {
        break missingId;
      }

      id = R.id.button_nightlight;
      ImageButton buttonNightlight = ViewBindings.findChildViewById(rootView, id);
      if (buttonNightlight == null) {
        break missingId;
      }

      id = R.id.button_weatherapp;
      ImageButton buttonWeatherapp = ViewBindings.findChildViewById(rootView, id);
      if (buttonWeatherapp == null) {
        break missingId;
      }

      id = R.id.city_ext;
      TextView cityExt = ViewBindings.findChildViewById(rootView, id);
      if (cityExt == null) {
        break missingId;
      }

      id = R.id.condition_ext;
      TextView conditionExt = ViewBindings.findChildViewById(rootView, id);
      if (conditionExt == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.hum_wind;
      // There is no null check, so a missing humidity/wind text is stored as null. The id set here
      // is replaced before any later break, so the error message can only name a required view.
      TextView humWind = ViewBindings.findChildViewById(rootView, id);

      // If the root is not a RelativeLayout, this cast throws ClassCastException instead of the
      // named missing-view error.
      RelativeLayout mainWindow = (RelativeLayout) rootView;

      id = R.id.pressure;
      TextView pressure = ViewBindings.findChildViewById(rootView, id);

      id = R.id.temp_ext;
      TextView tempExt = ViewBindings.findChildViewById(rootView, id);

      id = R.id.temp_feels;
      TextView tempFeels = ViewBindings.findChildViewById(rootView, id);

      id = R.id.temp_min_max;
      TextView tempMinMax = ViewBindings.findChildViewById(rootView, id);

      id = R.id.time;
      // Once the optional lookups are done, id is reset to time before this check, so a missing
      // clock is reported under its own name.
      TextClock time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.times;
      TextView times = ViewBindings.findChildViewById(rootView, id);
      if (times == null) {
        break missingId;
      }

      id = R.id.weather_minimal_alt_land;
      // The last lookup is optional, so when it is absent the holder is still built with this
      // field null.
      TextView weatherMinimalAltLand = ViewBindings.findChildViewById(rootView, id);

      return new ActivityWeatherBinding((RelativeLayout) rootView, batteryPercents,
          buttonNightlight, buttonWeatherapp, cityExt, conditionExt, date, humWind,
          (RelativeLayout) rootView, pressure, tempExt, tempFeels, tempMinMax, time, times,
          weatherMinimalAltLand);
    }
    // For example, if button_weatherapp is missing, the two views before it have already passed
    // and every later lookup is skipped, so the message names button_weatherapp.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
