/*
 * Wraps the fragment_setting layout, whose root is a LinearLayout, and holds four TextViews named
 * s1 to s4 and one named version as final fields. inflate creates the tree and passes it to bind.
 * bind looks up all five children and builds the binding only if each one is present, so no field
 * of a returned binding is null.
 */
package com.lantetia.remind.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lantetia.remind.R;

public final class FragmentSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView s1;

  @NonNull
  public final TextView s2;

  @NonNull
  public final TextView s3;

  @NonNull
  public final TextView s4;

  @NonNull
  public final TextView version;

  private FragmentSettingBinding(@NonNull LinearLayout rootView, @NonNull TextView s1,
      @NonNull TextView s2, @NonNull TextView s3, @NonNull TextView s4, @NonNull TextView version) {
    this.rootView = rootView;
    this.s1 = s1;
    this.s2 = s2;
    this.s3 = s3;
    this.s4 = s4;
    this.version = version;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    int id;
    // The five lookups go s1, s2, s3, s4, version. The first null breaks out of the block with id
    // set to that view's id, so the thrown message names only the earliest missing view.
    missingId: {
      id = R.id.s1;
      TextView s1 = rootView.findViewById(id);
      if (s1 == null) {
        break missingId;
      }

      id = R.id.s2;
      TextView s2 = rootView.findViewById(id);
      if (s2 == null) {
        break missingId;
      }

      id = R.id.s3;
      TextView s3 = rootView.findViewById(id);
      if (s3 == null) {
        break missingId;
      }

      id = R.id.s4;
      TextView s4 = rootView.findViewById(id);
      if (s4 == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = rootView.findViewById(id);
      if (version == null) {
        break missingId;
      }

      // All five children exist by this point, but the root cast can still fail with
      // ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentSettingBinding((LinearLayout) rootView, s1, s2, s3, s4, version);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached. A given parent shapes the layout parameters, and addView
    // attaches the root only when asked.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
