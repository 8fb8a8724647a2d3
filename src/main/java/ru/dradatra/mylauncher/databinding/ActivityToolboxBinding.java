/*
 * Wraps the toolbox screen layout so callers get its clock, date, battery text and four image
 * buttons as typed fields instead of looking each one up. Either inflate overload builds the view
 * tree and passes it to bind. bind looks up each child by id, stops at the first required one that
 * is absent and throws with its name, and otherwise builds a holder whose fields never change. The
 * root must be a LinearLayout, because bind casts it and also returns it a second time as
 * mainWindow.
 */
package ru.dradatra.mylauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.dradatra.mylauncher.R;

public final class ActivityToolboxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView battery;

  @NonNull
  public final ImageButton buttonAlarm;

  @NonNull
  public final ImageButton buttonBack;

  @NonNull
  public final ImageButton buttonNightlight;

  @NonNull
  public final ImageButton buttonTimer;

  /**
   * bind looks this view up without checking the result, so it stays null when the layout has no
   * clock_widget child, and every use needs a null check.
   */
  @Nullable
  public final LinearLayout clockWidget;

  @NonNull
  public final TextView date;

  /**
   * The same object that getRoot returns; it comes from casting the root in bind, not from a child
   * lookup.
   */
  @NonNull
  public final LinearLayout mainWindow;

  @NonNull
  public final TextClock time;

  private ActivityToolboxBinding(@NonNull LinearLayout rootView, @NonNull TextView battery,
      @NonNull ImageButton buttonAlarm, @NonNull ImageButton buttonBack,
      @NonNull ImageButton buttonNightlight, @NonNull ImageButton buttonTimer,
      @Nullable LinearLayout clockWidget, @NonNull TextView date, @NonNull LinearLayout mainWindow,
      @NonNull TextClock time) {
    this.rootView = rootView;
    this.battery = battery;
    this.buttonAlarm = buttonAlarm;
    this.buttonBack = buttonBack;
    this.buttonNightlight = buttonNightlight;
    this.buttonTimer = buttonTimer;
    this.clockWidget = clockWidget;
    this.date = date;
    this.mainWindow = mainWindow;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityToolboxBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityToolboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build the root's layout params
    // from the parent, while bind still gets the layout's own root rather than the parent. When
    // attachToParent is true, parent must not be null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_toolbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityToolboxBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.battery;
      TextView battery = ViewBindings.findChildViewById(rootView, id);
      if (battery == null) {
        break missingId;
      }

      id = R.id.button_alarm;
      ImageButton buttonAlarm = ViewBindings.findChildViewById(rootView, id);
      if (buttonAlarm == null) {
        break missingId;
      }

      id = R.id.button_back;
      ImageButton buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.button_nightlight;
      ImageButton buttonNightlight = ViewBindings.findChildViewById(rootView, id);
      if (buttonNightlight == null) {
        break missingId;
      }

      id = R.id.button_timer;
      ImageButton buttonTimer = ViewBindings.findChildViewById(rootView, id);
      if (buttonTimer == null) {
        break missingId;
      }

      // id is not set and there is no break here, so a missing clock widget gives null instead of
      // an exception.
      LinearLayout clockWidget = ViewBindings.findChildViewById(rootView, R.id.clock_widget);

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      // If the root is not a LinearLayout, this cast throws ClassCastException instead of the
      // named missing-view error.
      LinearLayout mainWindow = (LinearLayout) rootView;

      id = R.id.time;
      TextClock time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      return new ActivityToolboxBinding((LinearLayout) rootView, battery, buttonAlarm, buttonBack,
          buttonNightlight, buttonTimer, clockWidget, date, mainWindow, time);
    }
    // id still holds the lookup that failed. For example, if battery and all four buttons are
    // found but date is absent, the message names date's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
