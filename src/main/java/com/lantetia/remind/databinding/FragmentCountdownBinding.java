/*
 * Gives typed access to the views of the fragment_countdown layout through one object whose final
 * fields hold the root LinearLayout and eleven child views. Both inflate overloads build the tree
 * from that layout and pass it to bind. bind finds each child by id in a fixed order and only then
 * calls the private constructor. bind can also be called on a tree inflated elsewhere. Apart from
 * those view references the class holds no state.
 */
package com.lantetia.remind.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.lantetia.remind.R;
import com.zyyoona7.wheel.WheelView;

public final class FragmentCountdownBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final FrameLayout container1;

  @NonNull
  public final FrameLayout container2;

  @NonNull
  public final CircleProgressBar lineProgress;

  @NonNull
  public final ImageView puse;

  @NonNull
  public final WheelView s1;

  @NonNull
  public final WheelView s2;

  @NonNull
  public final WheelView s3;

  @NonNull
  public final ImageView start;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView tvPause;

  private FragmentCountdownBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull FrameLayout container1, @NonNull FrameLayout container2,
      @NonNull CircleProgressBar lineProgress, @NonNull ImageView puse, @NonNull WheelView s1,
      @NonNull WheelView s2, @NonNull WheelView s3, @NonNull ImageView start, @NonNull TextView text,
      @NonNull TextView tvPause) {
    this.rootView = rootView;
    this.back = back;
    this.container1 = container1;
    this.container2 = container2;
    this.lineProgress = lineProgress;
    this.puse = puse;
    this.s1 = s1;
    this.s2 = s2;
    this.s3 = s3;
    this.start = start;
    this.text = text;
    this.tvPause = tvPause;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCountdownBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup leaves this labeled block at its first null, skipping the constructor, and id
    // still holds that lookup's id for the message below. If back and text were both absent, only
    // back would be reported, since it is searched first.
    missingId: {
      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.container1;
      FrameLayout container1 = rootView.findViewById(id);
      if (container1 == null) {
        break missingId;
      }

      id = R.id.container2;
      FrameLayout container2 = rootView.findViewById(id);
      if (container2 == null) {
        break missingId;
      }

      id = R.id.line_progress;
      CircleProgressBar lineProgress = rootView.findViewById(id);
      if (lineProgress == null) {
        break missingId;
      }

      id = R.id.puse;
      ImageView puse = rootView.findViewById(id);
      if (puse == null) {
        break missingId;
      }

      id = R.id.s1;
      WheelView s1 = rootView.findViewById(id);
      if (s1 == null) {
        break missingId;
      }

      id = R.id.s2;
      WheelView s2 = rootView.findViewById(id);
      if (s2 == null) {
        break missingId;
      }

      id = R.id.s3;
      WheelView s3 = rootView.findViewById(id);
      if (s3 == null) {
        break missingId;
      }

      id = R.id.start;
      ImageView start = rootView.findViewById(id);
      if (start == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      id = R.id.tv_pause;
      TextView tvPause = rootView.findViewById(id);
      if (tvPause == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the tree's root is not a LinearLayout, even if all
      // eleven children were found.
      return new FragmentCountdownBinding((LinearLayout) rootView, back, container1, container2,
          lineProgress, puse, s1, s2, s3, start, text, tvPause);
    }
    // getResourceName turns the failing id into its package:type/name form. Throwing here means
    // bind never returns a binding with a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FragmentCountdownBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCountdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a non-null parent only supplies layout parameters. The root joins
    // the parent through addView, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_countdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
