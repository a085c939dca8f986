/*
 * Gives typed access to the views of the activity_calendar layout: a CalendarView, its previous
 * and next arrows, and several text, image and container views. Inflating always ends in bind.
 * bind checks every required child in field order and throws as soon as one is absent, naming its
 * ID. The root must be a TitleBarLayout, and it is exposed both through getRoot and as
 * titleLayout.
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
import androidx.viewbinding.ViewBinding;

import com.haibin.calendarview.CalendarView;
import com.lantetia.compact.habit.widget.SquareLayout;
import com.lantetia.compact.habit.widget.TitleBarLayout;
import com.lantetia.remind.R;

public final class ActivityCalendarBinding implements ViewBinding {
  @NonNull
  private final TitleBarLayout rootView;

  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView edit;

  @NonNull
  public final TextView finish;

  @NonNull
  public final View flag;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivPre;

  @NonNull
  public final TextView name;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final TitleBarLayout titleLayout;

  @NonNull
  public final SquareLayout topLayout;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvNodata;

  @NonNull
  public final TextView tvStart;

  @NonNull
  public final TextView tvTime;

  /**
   * Private and reached only from bind, once all nineteen child lookups and the root cast have
   * succeeded, so no public field is ever null.
   */
  private ActivityCalendarBinding(@NonNull TitleBarLayout rootView,
      @NonNull CalendarView calendarView, @NonNull TextView cancel, @NonNull TextView edit,
      @NonNull TextView finish, @NonNull View flag, @NonNull ImageView icon,
      @NonNull ImageView ivNext, @NonNull ImageView ivPre, @NonNull TextView name,
      @NonNull RelativeLayout rlContainer, @NonNull TitleBarLayout titleLayout,
      @NonNull SquareLayout topLayout, @NonNull TextView tv1, @NonNull TextView tv2,
      @NonNull TextView tv3, @NonNull TextView tvDate, @NonNull TextView tvNodata,
      @NonNull TextView tvStart, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.calendarView = calendarView;
    this.cancel = cancel;
    this.edit = edit;
    this.finish = finish;
    this.flag = flag;
    this.icon = icon;
    this.ivNext = ivNext;
    this.ivPre = ivPre;
    this.name = name;
    this.rlContainer = rlContainer;
    this.titleLayout = titleLayout;
    this.topLayout = topLayout;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.tvDate = tvDate;
    this.tvNodata = tvNodata;
    this.tvStart = tvStart;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public TitleBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach, so the returned root is detached and the caller places
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, and addView is called afterwards only when requested. A null
    // parent combined with attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCalendarBinding bind(@NonNull View rootView) {
    int id;
    // Each failed check breaks out with id still set to the failing ID. The return at the end of
    // the block is the only way out when every view is found.
    missingId: {
      id = R.id.calendarView;
      CalendarView calendarView = (CalendarView) rootView.findViewById(id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = (TextView) rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.edit;
      TextView edit = (TextView) rootView.findViewById(id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.finish;
      TextView finish = (TextView) rootView.findViewById(id);
      if (finish == null) {
        break missingId;
      }

      id = R.id.flag;
      // flag is taken as a plain View with no cast, so any view type carrying that ID is accepted.
      View flag = rootView.findViewById(id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = (ImageView) rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iv_next;
      ImageView ivNext = (ImageView) rootView.findViewById(id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.iv_pre;
      ImageView ivPre = (ImageView) rootView.findViewById(id);
      if (ivPre == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.rl_container;
      RelativeLayout rlContainer = (RelativeLayout) rootView.findViewById(id);
      if (rlContainer == null) {
        break missingId;
      }

      // titleLayout is the root cast in place. A root that is not a TitleBarLayout throws
      // ClassCastException here, after the ten lookups before it have already run.
      TitleBarLayout titleLayout = (TitleBarLayout) rootView;

      id = R.id.top_layout;
      SquareLayout topLayout = (SquareLayout) rootView.findViewById(id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = (TextView) rootView.findViewById(id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = (TextView) rootView.findViewById(id);
      if (tv2 == null) {
        break missingId;
      }

      // The tv3 field is bound from R.id.tv_3, while tv1 and tv2 use IDs spelled exactly like
      // their fields. Renaming either the ID or the field means changing both places.
      id = R.id.tv_3;
      TextView tv3 = (TextView) rootView.findViewById(id);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = (TextView) rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_nodata;
      TextView tvNodata = (TextView) rootView.findViewById(id);
      if (tvNodata == null) {
        break missingId;
      }

      id = R.id.tv_start;
      TextView tvStart = (TextView) rootView.findViewById(id);
      if (tvStart == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = (TextView) rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      return new ActivityCalendarBinding((TitleBarLayout) rootView, calendarView, cancel, edit,
          finish, flag, icon, ivNext, ivPre, name, rlContainer, titleLayout, topLayout, tv1, tv2,
          tv3, tvDate, tvNodata, tvStart, tvTime);
    }
    // Turns the ID left from the failed check into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
