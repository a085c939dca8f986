/*
 * Gives typed access to the activity_main layout, whose LinearLayout root holds a
 * BottomNavigationView and a ViewPager2. The inflate overloads feed bind, which casts the root and
 * then requires both children to be present.
 */
package com.lantetia.remind.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lantetia.remind.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final BottomNavigationView navView;

  @NonNull
  public final ViewPager2 viewpager;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull BottomNavigationView navView, @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.container = container;
    this.navView = navView;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // container is the root itself, the same object that getRoot returns. A root that is not a
      // LinearLayout throws ClassCastException before any lookup runs.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.nav_view;
      BottomNavigationView navView = (BottomNavigationView) rootView.findViewById(id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = (ViewPager2) rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      return new ActivityMainBinding((LinearLayout) rootView, container, navView, viewpager);
    }
    // The only IDs that can reach this point are nav_view and viewpager. nav_view is checked
    // first, so it is the one reported when both are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
