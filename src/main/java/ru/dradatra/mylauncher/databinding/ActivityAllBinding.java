/*
 * Binds the activity_all layout to typed fields: the root LinearLayout, the all_apps GridView, the
 * battery_percents ProgressBar and the title TextView. Both inflate overloads end in bind. bind
 * looks up each required view in turn and throws on the first one missing. mainWindow is not
 * looked up; it is the root view itself.
 */
package ru.dradatra.mylauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.dradatra.mylauncher.R;

public final class ActivityAllBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GridView allApps;

  @NonNull
  public final ProgressBar batteryPercents;

  @NonNull
  public final LinearLayout mainWindow;

  @NonNull
  public final TextView title;

  private ActivityAllBinding(@NonNull LinearLayout rootView, @NonNull GridView allApps,
      @NonNull ProgressBar batteryPercents, @NonNull LinearLayout mainWindow,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.allApps = allApps;
    this.batteryPercents = batteryPercents;
    this.mainWindow = mainWindow;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated without attaching, so the parent only supplies layout
    // parameters; attaching is done explicitly below.
    View root = inflater.inflate(R.layout.activity_all, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAllBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name
    int id;
    // A break out of this labeled block skips the constructor and goes to error reporting, with id
    // still naming the view that was not found.
    missingId: {
      id = R.id.all_apps;
      GridView allApps = ViewBindings.findChildViewById(rootView, id);
      if (allApps == null) {
        break missingId;
      }

      id = R.id.battery_percents;
      ProgressBar batteryPercents = ViewBindings.findChildViewById(rootView, id);
      if (batteryPercents == null) {
        break missingId;
      }

      // The root itself serves as mainWindow, so the root of the layout must be a LinearLayout or
      // this cast throws ClassCastException.
      LinearLayout mainWindow = (LinearLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ActivityAllBinding((LinearLayout) rootView, allApps, batteryPercents, mainWindow,
          title);
    }
    // getResourceName gives the full "package:type/entry" form, for example
    // ru.dradatra.mylauncher:id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
