/*
 * Gives typed access to the views of the fragment_emind layout, whose root is a FrameLayout,
 * through final fields for eight children including a RecyclerView. The inflate overloads inflate
 * that layout and delegate to bind, which requires every child and fails on the first missing one.
 * A binding that exists therefore has no null field. The class keeps no state beyond these
 * references.
 */
package com.lantetia.remind.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lantetia.remind.R;

public final class FragmentEmindBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView floating;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivManager;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView t1;

  @NonNull
  public final TextView t2;

  @NonNull
  public final TextView t3;

  private FragmentEmindBinding(@NonNull FrameLayout rootView, @NonNull TextView desc,
      @NonNull ImageView floating, @NonNull ImageView ivAdd, @NonNull ImageView ivManager,
      @NonNull RecyclerView recyclerView, @NonNull TextView t1, @NonNull TextView t2,
      @NonNull TextView t3) {
    this.rootView = rootView;
    this.desc = desc;
    this.floating = floating;
    this.ivAdd = ivAdd;
    this.ivManager = ivManager;
    this.recyclerView = recyclerView;
    this.t1 = t1;
    this.t2 = t2;
    this.t3 = t3;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmindBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run from desc to t3. A break skips the return and leaves id as the id of the first
    // view not found, which the code after the block reports.
    missingId: {
      id = R.id.desc;
      TextView desc = rootView.findViewById(id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.floating;
      ImageView floating = rootView.findViewById(id);
      if (floating == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = rootView.findViewById(id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_manager;
      ImageView ivManager = rootView.findViewById(id);
      if (ivManager == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.t1;
      TextView t1 = rootView.findViewById(id);
      if (t1 == null) {
        break missingId;
      }

      id = R.id.t2;
      TextView t2 = rootView.findViewById(id);
      if (t2 == null) {
        break missingId;
      }

      id = R.id.t3;
      TextView t3 = rootView.findViewById(id);
      if (t3 == null) {
        break missingId;
      }

      // The root must be a FrameLayout. Otherwise the cast throws ClassCastException, after all
      // eight lookups have already succeeded.
      return new FragmentEmindBinding((FrameLayout) rootView, desc, floating, ivAdd, ivManager,
          recyclerView, t1, t2, t3);
    }
    // Failure ends with a NullPointerException whose message carries the resource name of the
    // missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FragmentEmindBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null and false gives a detached root with no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching it, so addView below, guarded by attachToParent, is
    // the only step that places the root in parent.
    View root = inflater.inflate(R.layout.fragment_emind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
