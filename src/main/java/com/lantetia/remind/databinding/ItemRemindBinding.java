/*
 * Wraps the item_remind layout, whose root is a CardView, and exposes it with seven children (a
 * RelativeLayout, an ImageView and five TextViews) through final fields. Both inflate overloads
 * inflate the layout and pass it to bind. bind casts the root, looks up each child by id and
 * builds the binding only when all are found. The root is exposed twice, as rootView and as
 * cardview.
 */
package com.lantetia.remind.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.lantetia.remind.R;

public final class ItemRemindBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Holds the same CardView object as rootView, since bind passes the cast root for both
   * arguments.
   */
  @NonNull
  public final CardView cardview;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView times;

  @NonNull
  public final TextView tvClock;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  private ItemRemindBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull RelativeLayout content, @NonNull TextView desc, @NonNull ImageView ivIcon,
      @NonNull TextView times, @NonNull TextView tvClock, @NonNull TextView tvName,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.cardview = cardView;
    this.content = content;
    this.desc = desc;
    this.ivIcon = ivIcon;
    this.times = times;
    this.tvClock = tvClock;
    this.tvName = tvName;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRemindBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a CardView throws
      // ClassCastException at once, before a missing child could be reported.
      CardView cardView = (CardView) rootView;

      // Lookups follow content, desc, iv_icon, times, tv_clock, tv_name, tv_time. The first null
      // breaks out with id holding its id for the error below.
      id = R.id.content;
      RelativeLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = rootView.findViewById(id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.times;
      TextView times = rootView.findViewById(id);
      if (times == null) {
        break missingId;
      }

      id = R.id.tv_clock;
      TextView tvClock = rootView.findViewById(id);
      if (tvClock == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      return new ItemRemindBinding((CardView) rootView, cardView, content, desc, ivIcon, times,
          tvClock, tvName, tvTime);
    }
    // The resource name of that first missing id becomes part of the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemRemindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRemindBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches the root. addView below does so only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_remind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
