/*
 * Gives typed access to the fragment_stopwatch layout: a LinearLayout root, three ImageViews, two
 * TextViews and a nested LinearLayout, held in final fields. The inflate overloads inflate the
 * layout and delegate to bind. bind finds the six children by id and refuses to build a binding if
 * any is absent. Beyond these references the class keeps no state.
 */
package com.lantetia.remind.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lantetia.remind.R;

public final class FragmentStopwatchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView fab;

  @NonNull
  public final ImageView lapButton;

  /**
   * A LinearLayout inside the tree, found by the lapLayout id. It is a different view from
   * rootView, which is the tree's own root.
   */
  @NonNull
  public final LinearLayout lapLayout;

  @NonNull
  public final TextView milliTextView;

  @NonNull
  public final ImageView resetFab;

  @NonNull
  public final TextView secTextView;

  private FragmentStopwatchBinding(@NonNull LinearLayout rootView, @NonNull ImageView fab,
      @NonNull ImageView lapButton, @NonNull LinearLayout lapLayout,
      @NonNull TextView milliTextView, @NonNull ImageView resetFab, @NonNull TextView secTextView) {
    this.rootView = rootView;
    this.fab = fab;
    this.lapButton = lapButton;
    this.lapLayout = lapLayout;
    this.milliTextView = milliTextView;
    this.resetFab = resetFab;
    this.secTextView = secTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStopwatchBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go fab, lapButton, lapLayout, milliTextView, resetFab, secTextView. A null breaks
    // out with id holding that lookup's id, so only the earliest missing view is reported.
    missingId: {
      id = R.id.fab;
      ImageView fab = rootView.findViewById(id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.lapButton;
      ImageView lapButton = rootView.findViewById(id);
      if (lapButton == null) {
        break missingId;
      }

      id = R.id.lapLayout;
      LinearLayout lapLayout = rootView.findViewById(id);
      if (lapLayout == null) {
        break missingId;
      }

      id = R.id.milliTextView;
      TextView milliTextView = rootView.findViewById(id);
      if (milliTextView == null) {
        break missingId;
      }

      id = R.id.resetFab;
      ImageView resetFab = rootView.findViewById(id);
      if (resetFab == null) {
        break missingId;
      }

      id = R.id.secTextView;
      TextView secTextView = rootView.findViewById(id);
      if (secTextView == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only now, so a wrong root type surfaces as
      // ClassCastException after all six lookups pass.
      return new FragmentStopwatchBinding((LinearLayout) rootView, fab, lapButton, lapLayout,
          milliTextView, resetFab, secTextView);
    }
    // The message is built from the resource name of the failing id, not from the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FragmentStopwatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStopwatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. addView does so below only when attachToParent
    // is true, and bind sees the same inflated tree in both cases.
    View root = inflater.inflate(R.layout.fragment_stopwatch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
