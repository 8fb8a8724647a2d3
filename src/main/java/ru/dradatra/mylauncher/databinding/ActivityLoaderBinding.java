/*
 * Binds the activity_loader layout: the root LinearLayout, which doubles as mainWindow, and two
 * TextViews, app_title and preloader. The inflate overloads inflate the layout unattached, add it
 * to parent only when asked, and then call bind. bind fails with a NullPointerException naming the
 * first required view it cannot find.
 */
package ru.dradatra.mylauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.dradatra.mylauncher.R;

public final class ActivityLoaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appTitle;

  @NonNull
  public final LinearLayout mainWindow;

  @NonNull
  public final TextView preloader;

  private ActivityLoaderBinding(@NonNull LinearLayout rootView, @NonNull TextView appTitle,
      @NonNull LinearLayout mainWindow, @NonNull TextView preloader) {
    this.rootView = rootView;
    this.appTitle = appTitle;
    this.mainWindow = mainWindow;
    this.preloader = preloader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that adding to the parent happens only through the explicit addView
    // below; parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_loader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoaderBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name
    int id;
    // Each null lookup breaks out of this block to the error path, with id holding that view's id.
    missingId: {
      id = R.id.app_title;
      TextView appTitle = ViewBindings.findChildViewById(rootView, id);
      if (appTitle == null) {
        break missingId;
      }

      // mainWindow is the root cast to LinearLayout, not a child lookup, so it can never be
      // reported missing.
      LinearLayout mainWindow = (LinearLayout) rootView;

      id = R.id.preloader;
      TextView preloader = ViewBindings.findChildViewById(rootView, id);
      if (preloader == null) {
        break missingId;
      }

      return new ActivityLoaderBinding((LinearLayout) rootView, appTitle, mainWindow, preloader);
    }
    // The message uses the full resource name, so a missing preloader is reported as
    // ru.dradatra.mylauncher:id/preloader.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
