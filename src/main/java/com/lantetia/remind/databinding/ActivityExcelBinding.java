/*
 * Binds the activity_excel layout to typed fields: inflate builds the view tree and passes its
 * root to bind, which looks up seven TextView ids in a fixed order and keeps them with the root
 * cast to TitleBarLayout. The first id that finds no view ends the search and its resource name
 * goes into a NullPointerException, so bind either returns every field set or throws.
 */
package com.lantetia.remind.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lantetia.compact.habit.widget.TitleBarLayout;
import com.lantetia.remind.R;

/**
 * Holds the seven required TextViews of activity_excel under a TitleBarLayout root.
 */
public final class ActivityExcelBinding implements ViewBinding {
  @NonNull
  private final TitleBarLayout rootView;

  @NonNull
  public final TextView browser;

  @NonNull
  public final TextView end;

  @NonNull
  public final TextView export;

  @NonNull
  public final TextView generate;

  @NonNull
  public final TextView start;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView tvSelect;

  private ActivityExcelBinding(@NonNull TitleBarLayout rootView, @NonNull TextView browser,
      @NonNull TextView end, @NonNull TextView export, @NonNull TextView generate,
      @NonNull TextView start, @NonNull TextView status, @NonNull TextView tvSelect) {
    this.rootView = rootView;
    this.browser = browser;
    this.end = end;
    this.export = export;
    this.generate = generate;
    this.start = start;
    this.status = status;
    this.tvSelect = tvSelect;
  }

  @Override
  @NonNull
  public TitleBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExcelBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout_ attributes produce no LayoutParams and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExcelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes inflate return the layout's own root rather than the
    // parent, so bind gets the right view even when it is then added by hand.
    View root = inflater.inflate(R.layout.activity_excel, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExcelBinding bind(@NonNull View rootView) {
    // id holds the id last tried, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.browser;
      TextView browser = (TextView) rootView.findViewById(id);
      if (browser == null) {
        break missingId;
      }

      id = R.id.end;
      TextView end = (TextView) rootView.findViewById(id);
      if (end == null) {
        break missingId;
      }

      id = R.id.export;
      TextView export = (TextView) rootView.findViewById(id);
      if (export == null) {
        break missingId;
      }

      id = R.id.generate;
      TextView generate = (TextView) rootView.findViewById(id);
      if (generate == null) {
        break missingId;
      }

      id = R.id.start;
      TextView start = (TextView) rootView.findViewById(id);
      if (start == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = (TextView) rootView.findViewById(id);
      if (status == null) {
        break missingId;
      }

      id = R.id.tv_select;
      TextView tvSelect = (TextView) rootView.findViewById(id);
      if (tvSelect == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; a root that is no TitleBarLayout fails the
      // cast here.
      return new ActivityExcelBinding((TitleBarLayout) rootView, browser, end, export, generate,
          start, status, tvSelect);
    }
    // getResourceName gives the package:type/entry form, e.g. com.lantetia.remind:id/status.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
