/*
 * Binds the item_add_icon layout, whose only view is an ImageView root, so there are no id
 * lookups. bind casts the view it receives and stores it twice.
 */
package com.lantetia.remind.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lantetia.remind.R;

public final class ItemAddIconBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  /**
   * Refers to the same ImageView object as rootView.
   */
  @NonNull
  public final ImageView image;

  private ItemAddIconBinding(@NonNull ImageView rootView, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.image = imageView;
  }

  @NonNull
  public static ItemAddIconBinding bind(@NonNull View rootView) {
    // With no lookups to fail, the only checks are this explicit null test and the cast below. The
    // cast throws ClassCastException for a root that is not an ImageView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ImageView imageView = (ImageView) rootView;

    return new ItemAddIconBinding((ImageView) rootView, imageView);
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddIconBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_add_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
