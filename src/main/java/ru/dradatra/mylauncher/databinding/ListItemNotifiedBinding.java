/*
 * Wraps a list row for an app that is flagged as notified: icon, label, package text and a plain
 * View used as a notification mark, under a LinearLayout root. The structure and checks match the
 * plain list row. bind requires all four children in declaration order and throws naming the first
 * one missing, so the notified layout must contain every id the plain row needs.
 */
package ru.dradatra.mylauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.dradatra.mylauncher.R;

public final class ListItemNotifiedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemAppIcon;

  @NonNull
  public final TextView itemAppLabel;

  @NonNull
  public final TextView itemAppPackage;

  /**
   * Typed as View, so whatever view class the layout uses for the mark is accepted; callers must
   * cast it if they need a more specific type.
   */
  @NonNull
  public final View notificationMark;

  private ListItemNotifiedBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemAppIcon,
      @NonNull TextView itemAppLabel, @NonNull TextView itemAppPackage,
      @NonNull View notificationMark) {
    this.rootView = rootView;
    this.itemAppIcon = itemAppIcon;
    this.itemAppLabel = itemAppLabel;
    this.itemAppPackage = itemAppPackage;
    this.notificationMark = notificationMark;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemNotifiedBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the row is created detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemNotifiedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; when attachToParent is true it must not be null,
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.list_item_notified, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemNotifiedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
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

      // The mark is checked last; by this point icon, label and package text have all been found.
      id = R.id.notification_mark;
      View notificationMark = ViewBindings.findChildViewById(rootView, id);
      if (notificationMark == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after every lookup succeeds, so a wrong root type shows
      // up as ClassCastException.
      return new ListItemNotifiedBinding((LinearLayout) rootView, itemAppIcon, itemAppLabel,
          itemAppPackage, notificationMark);
    }
    // For example, if only notification_mark is missing, id is notification_mark and the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
