/*
 * Wraps a list row used for reordering apps: down and up image buttons, icon, label and package
 * text under a LinearLayout root. inflate builds the tree and passes it to bind. bind checks the
 * five children in a fixed order, down, up, icon, label, package, and throws with the name of the
 * first one missing. Otherwise it builds a holder whose fields are all non-null, so callers can
 * set click listeners on both buttons without checks.
 */
package ru.dradatra.mylauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.dradatra.mylauncher.R;

public final class ListItemReorderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Required: the row cannot be bound without a down button, even when the item is last in the
   * list.
   */
  @NonNull
  public final ImageButton buttonDown;

  /**
   * Required in the same way, even when the item is first in the list.
   */
  @NonNull
  public final ImageButton buttonUp;

  @NonNull
  public final ImageView itemAppIcon;

  @NonNull
  public final TextView itemAppLabel;

  @NonNull
  public final TextView itemAppPackage;

  private ListItemReorderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonDown, @NonNull ImageButton buttonUp,
      @NonNull ImageView itemAppIcon, @NonNull TextView itemAppLabel,
      @NonNull TextView itemAppPackage) {
    this.rootView = rootView;
    this.buttonDown = buttonDown;
    this.buttonUp = buttonUp;
    this.itemAppIcon = itemAppIcon;
    this.itemAppLabel = itemAppLabel;
    this.itemAppPackage = itemAppPackage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemReorderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the row is detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemReorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params; attaching is done separately, so bind always sees the
    // row's own root. When attachToParent is true, parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.list_item_reorder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemReorderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The buttons are checked before the app views, so a layout missing both a button and the
      // icon reports the button.
      id = R.id.button_down;
      ImageButton buttonDown = ViewBindings.findChildViewById(rootView, id);
      if (buttonDown == null) {
        break missingId;
      }

      id = R.id.button_up;
      ImageButton buttonUp = ViewBindings.findChildViewById(rootView, id);
      if (buttonUp == null) {
        break missingId;
      }

      id = R.id.item_app_icon;
      ImageView itemAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemAppIcon == null) {
        break missingId;
      }

      id = R.id.item_app_label;
      TextView itemAppLabel = ViewBindings.findChildViewById(rootView, id);
      if (itemAppLabel == null) {
        break missingId;
      }

      id = R.id.item_app_package;
      TextView itemAppPackage = ViewBindings.findChildViewById(rootView, id);
      if (itemAppPackage == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every lookup passes; a different root type
      // throws ClassCastException here.
      return new ListItemReorderBinding((LinearLayout) rootView, buttonDown, buttonUp, itemAppIcon,
          itemAppLabel, itemAppPackage);
    }
    // For example, if button_up is missing, button_down has already passed and every later lookup
    // is skipped, so the message names button_up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
