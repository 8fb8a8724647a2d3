/*
 * Binds the activity_reorder layout: its root LinearLayout, also exposed as mainWindow, and the
 * reorder_apps GridView. The inflate overloads inflate the layout unattached, add it to parent on
 * request, and call bind. bind fails with a NullPointerException naming reorder_apps if that grid
 * is absent.
 */
package ru.dradatra.mylauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.dradatra.mylauncher.R;

public final class ActivityReorderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout mainWindow;

  @NonNull
  public final GridView reorderApps;

  private ActivityReorderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout mainWindow, @NonNull GridView reorderApps) {
    this.rootView = rootView;
    this.mainWindow = mainWindow;
    this.reorderApps = reorderApps;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReorderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; when attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_reorder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReorderBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name
    int id;
    // The single required lookup breaks out of this block on failure, leaving id set to
    // reorder_apps.
    missingId: {
      // The cast comes before the lookup, so a root that is not a LinearLayout fails with
      // ClassCastException before a missing grid could be reported.
      LinearLayout mainWindow = (LinearLayout) rootView;

      id = R.id.reorder_apps;
      GridView reorderApps = ViewBindings.findChildViewById(rootView, id);
      if (reorderApps == null) {
        break missingId;
      }

      return new ActivityReorderBinding((LinearLayout) rootView, mainWindow, reorderApps);
    }
    // getResourceName turns the id into ru.dradatra.mylauncher:id/reorder_apps for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
