/*
 * Gives typed access to the activity_setting layout, a TitleBarLayout root holding a WebView. Both
 * inflate overloads end in bind. bind exposes the root twice, as getRoot and as title, and
 * requires the WebView to be present.
 */
package com.lantetia.remind.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lantetia.compact.habit.widget.TitleBarLayout;
import com.lantetia.remind.R;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private final TitleBarLayout rootView;

  @NonNull
  public final TitleBarLayout title;

  @NonNull
  public final WebView webview;

  private ActivitySettingBinding(@NonNull TitleBarLayout rootView, @NonNull TitleBarLayout title,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.title = title;
    this.webview = webview;
  }

  @Override
  @NonNull
  public TitleBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the view to the parent only when attachToParent is
    // true. That path needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // title is the root cast directly. A root of another type throws ClassCastException before
      // the WebView lookup runs.
      TitleBarLayout title = (TitleBarLayout) rootView;

      id = R.id.webview;
      WebView webview = (WebView) rootView.findViewById(id);
      if (webview == null) {
        break missingId;
      }

      return new ActivitySettingBinding((TitleBarLayout) rootView, title, webview);
    }
    // The only ID that can be reported here is R.id.webview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
