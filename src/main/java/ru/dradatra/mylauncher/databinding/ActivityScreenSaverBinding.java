/*
 * Binds the activity_screen_saver layout, whose root, unlike the other screens, is a
 * RelativeLayout. It holds a clock_widget container with a TextClock time and a date text, plus a
 * battery view that is a TextView rather than a progress bar. The inflate overloads inflate
 * unattached, attach on request and call bind. bind requires all four child views and throws a
 * NullPointerException naming the first one not found.
 */
package ru.dradatra.mylauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.dradatra.mylauncher.R;

public final class ActivityScreenSaverBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Battery level here is a TextView, while the main screens use a ProgressBar under
   * battery_percents.
   */
  @NonNull
  public final TextView battery;

  @NonNull
  public final LinearLayout clockWidget;

  @NonNull
  public final TextView date;

  @NonNull
  public final RelativeLayout mainWindow;

  @NonNull
  public final TextClock time;

  private ActivityScreenSaverBinding(@NonNull RelativeLayout rootView, @NonNull TextView battery,
      @NonNull LinearLayout clockWidget, @NonNull TextView date,
      @NonNull RelativeLayout mainWindow, @NonNull TextClock time) {
    this.rootView = rootView;
    this.battery = battery;
    this.clockWidget = clockWidget;
    this.date = date;
    this.mainWindow = mainWindow;
    this.time = time;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScreenSaverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScreenSaverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; when attachToParent is true, parent must be non-null so the root can be
    // added.
    View root = inflater.inflate(R.layout.activity_screen_saver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScreenSaverBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name
    int id;
    // Lookups run battery, clock_widget, date, then time, so the first absent one in that order is
    // the one reported.
    missingId: {
      id = R.id.battery;
      TextView battery = ViewBindings.findChildViewById(rootView, id);
      if (battery == null) {
        break missingId;
      }

      id = R.id.clock_widget;
      LinearLayout clockWidget = ViewBindings.findChildViewById(rootView, id);
      if (clockWidget == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; it is cast here and reused as mainWindow.
      RelativeLayout mainWindow = (RelativeLayout) rootView;

      id = R.id.time;
      TextClock time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so none of the fields can be null.
      return new ActivityScreenSaverBinding((RelativeLayout) rootView, battery, clockWidget, date,
          mainWindow, time);
    }
    // On failure, id still holds the failed id, and getResourceName yields a name such as
    // ru.dradatra.mylauncher:id/clock_widget.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
