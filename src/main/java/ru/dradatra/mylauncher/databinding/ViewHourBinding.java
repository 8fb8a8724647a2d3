/*
 * Wraps the hour view layout. It has no child fields, so the binding only holds and returns the
 * inflated root, which may be any View type. bind does no id lookups and only rejects a null root.
 */
package ru.dradatra.mylauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.dradatra.mylauncher.R;

public final class ViewHourBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ViewHourBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHourBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; when attachToParent is true it must not be null, or
    // addView throws.
    View root = inflater.inflate(R.layout.view_hour, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHourBinding bind(@NonNull View rootView) {
    // This is the only check, since there are no required children to look up.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewHourBinding(rootView);
  }
}
