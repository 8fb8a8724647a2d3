/*
 * Wraps one grid cell of the app list: an icon image and a label text under a LinearLayout root.
 * inflate creates the tree and passes it to bind. bind requires both children, checking the icon
 * first, and throws a NullPointerException naming the first one missing.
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

public final class ListItemGridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemAppIcon;

  @NonNull
  public final TextView itemAppLabel;

  private ListItemGridBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemAppIcon,
      @NonNull TextView itemAppLabel) {
    this.rootView = rootView;
    this.itemAppIcon = itemAppIcon;
    this.itemAppLabel = itemAppLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemGridBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the cell is detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the cell layout params sized for that
    // container. Attaching happens separately, so the returned root is always the cell. When
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.list_item_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemGridBinding bind(@NonNull View rootView) {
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

      // The root is cast only after both lookups succeed, so a missing child is reported by name
      // before a wrong root type is noticed.
      return new ListItemGridBinding((LinearLayout) rootView, itemAppIcon, itemAppLabel);
    }
    // For example, if the icon exists but the label does not, id is item_app_label here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
