/*
 * Binds the activity_nightlight layout, which exposes no child views, only its root LinearLayout,
 * also available as mainWindow. inflate either returns the view unattached or adds it to the given
 * parent before binding it. With no lookups to fail, bind can only throw on a null root or on a
 * root that is not a LinearLayout.
 */
package ru.dradatra.mylauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.dradatra.mylauncher.R;

public final class ActivityNightlightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout mainWindow;

  private ActivityNightlightBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout mainWindow) {
    this.rootView = rootView;
    this.mainWindow = mainWindow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNightlightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNightlightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching to parent, and addView below attaches it only on
    // request.
    View root = inflater.inflate(R.layout.activity_nightlight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNightlightBinding bind(@NonNull View rootView) {
    // With no child lookups to fail first, this is the one explicit check and rejects a null root
    // by name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout mainWindow = (LinearLayout) rootView;

    return new ActivityNightlightBinding((LinearLayout) rootView, mainWindow);
  }
}
