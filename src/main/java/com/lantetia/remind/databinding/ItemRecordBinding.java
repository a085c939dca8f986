/*
 * Wraps the item_record layout, a LinearLayout root with three TextViews s1, s2 and s3, in final
 * fields. inflate builds the tree, and bind collects the three children, throwing instead of
 * returning when any is absent.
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

public final class ItemRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView s1;

  @NonNull
  public final TextView s2;

  @NonNull
  public final TextView s3;

  private ItemRecordBinding(@NonNull LinearLayout rootView, @NonNull TextView s1, @NonNull TextView s2,
      @NonNull TextView s3) {
    this.rootView = rootView;
    this.s1 = s1;
    this.s2 = s2;
    this.s3 = s3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run s1, s2, s3. Leaving the block early keeps id at the first missing view's id, so
    // only one missing view is reported even when several are absent.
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

      // This line is reached only after all three lookups succeed. The cast fails with
      // ClassCastException if the root is not a LinearLayout.
      return new ItemRecordBinding((LinearLayout) rootView, s1, s2, s3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false, so parent only informs the layout parameters. addView attaches the
    // root only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
