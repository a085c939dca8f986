/*
 * Gives typed access to the activity_remind_manager layout: a TitleBarLayout root wrapping a
 * single FrameLayout found by ID. The inflate overloads end in bind, which requires that
 * FrameLayout and reports its ID if it is absent.
 */
package com.lantetia.remind.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lantetia.compact.habit.widget.TitleBarLayout;
import com.lantetia.remind.R;

public final class ActivityRemindManagerBinding implements ViewBinding {
  @NonNull
  private final TitleBarLayout rootView;

  @NonNull
  public final FrameLayout container;

  private ActivityRemindManagerBinding(@NonNull TitleBarLayout rootView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public TitleBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRemindManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRemindManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the root to the parent only when asked. Asking to
    // attach with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_remind_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRemindManagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This lookup is the only check, so the exception below can only name R.id.container.
      id = R.id.container;
      FrameLayout container = (FrameLayout) rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      // The root is cast only here, after the lookup. A root of the wrong type therefore fails
      // with ClassCastException only once container has been found.
      return new ActivityRemindManagerBinding((TitleBarLayout) rootView, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
