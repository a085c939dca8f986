/*
 * Gives typed access to the views of the activity_add_emind layout. Both inflate overloads end in
 * bind, and bind can also take a view tree that is already inflated. bind finds each required
 * child by ID in a fixed order and stops at the first one it cannot find, putting that ID's
 * resource name in the exception message. The root must be a TitleBarLayout, and it is returned
 * both by getRoot and as the title field.
 */
package com.lantetia.remind.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lantetia.compact.habit.widget.TitleBarLayout;
import com.lantetia.remind.R;

public final class ActivityAddEmindBinding implements ViewBinding {
  @NonNull
  private final TitleBarLayout rootView;

  @NonNull
  public final CheckedTextView option1;

  @NonNull
  public final CheckedTextView option2;

  @NonNull
  public final CheckedTextView option3;

  @NonNull
  public final CheckedTextView option4;

  @NonNull
  public final CheckedTextView option5;

  @NonNull
  public final CheckedTextView option6;

  @NonNull
  public final CheckedTextView option7;

  @NonNull
  public final TextView endTime;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView save;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final TitleBarLayout title;

  @NonNull
  public final EditText tvName;

  @NonNull
  public final TextView tvSelectIcon;

  /**
   * Private, so bind is the only way to create an instance. bind calls it only after every lookup
   * has returned non-null, which is what the NonNull annotations on the public fields rely on.
   */
  private ActivityAddEmindBinding(@NonNull TitleBarLayout rootView,
      @NonNull CheckedTextView option1, @NonNull CheckedTextView option2,
      @NonNull CheckedTextView option3, @NonNull CheckedTextView option4,
      @NonNull CheckedTextView option5, @NonNull CheckedTextView option6,
      @NonNull CheckedTextView option7, @NonNull TextView endTime,
      @NonNull RecyclerView recyclerView, @NonNull TextView save, @NonNull TextView startTime,
      @NonNull TitleBarLayout title, @NonNull EditText tvName, @NonNull TextView tvSelectIcon) {
    this.rootView = rootView;
    this.option1 = option1;
    this.option2 = option2;
    this.option3 = option3;
    this.option4 = option4;
    this.option5 = option5;
    this.option6 = option6;
    this.option7 = option7;
    this.endTime = endTime;
    this.recyclerView = recyclerView;
    this.save = save;
    this.startTime = startTime;
    this.title = title;
    this.tvName = tvName;
    this.tvSelectIcon = tvSelectIcon;
  }

  @Override
  @NonNull
  public TitleBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddEmindBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and attachToParent false, so the returned root is detached and the caller
    // must add it to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddEmindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view by hand only when asked. The
    // parent is still passed so the root gets layout parameters for it. With attachToParent true
    // and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_add_emind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddEmindBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block with id still holding the ID that failed,
    // so the code after the block can name it. Control reaches that code only by a break, because
    // the block ends in a return.
    missingId: {
      // The IDs c1 to c7 fill option1 to option7 in order. If c3 is absent, c1 and c2 resolve, id
      // is left as R.id.c3, and the message names that ID.
      id = R.id.c1;
      CheckedTextView option1 = (CheckedTextView) rootView.findViewById(id);
      if (option1 == null) {
        break missingId;
      }

      id = R.id.c2;
      CheckedTextView option2 = (CheckedTextView) rootView.findViewById(id);
      if (option2 == null) {
        break missingId;
      }

      id = R.id.c3;
      CheckedTextView option3 = (CheckedTextView) rootView.findViewById(id);
      if (option3 == null) {
        break missingId;
      }

      id = R.id.c4;
      CheckedTextView option4 = (CheckedTextView) rootView.findViewById(id);
      if (option4 == null) {
        break missingId;
      }

      id = R.id.c5;
      CheckedTextView option5 = (CheckedTextView) rootView.findViewById(id);
      if (option5 == null) {
        break missingId;
      }

      id = R.id.c6;
      CheckedTextView option6 = (CheckedTextView) rootView.findViewById(id);
      if (option6 == null) {
        break missingId;
      }

      id = R.id.c7;
      CheckedTextView option7 = (CheckedTextView) rootView.findViewById(id);
      if (option7 == null) {
        break missingId;
      }

      id = R.id.endTime;
      TextView endTime = (TextView) rootView.findViewById(id);
      if (endTime == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.save;
      TextView save = (TextView) rootView.findViewById(id);
      if (save == null) {
        break missingId;
      }

      id = R.id.startTime;
      TextView startTime = (TextView) rootView.findViewById(id);
      if (startTime == null) {
        break missingId;
      }

      // title is the root itself, cast without a lookup. A root of any other type fails here with
      // ClassCastException instead of the missing-view error.
      TitleBarLayout title = (TitleBarLayout) rootView;

      id = R.id.tv_name;
      EditText tvName = (EditText) rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_select_icon;
      TextView tvSelectIcon = (TextView) rootView.findViewById(id);
      if (tvSelectIcon == null) {
        break missingId;
      }

      return new ActivityAddEmindBinding((TitleBarLayout) rootView, option1, option2, option3,
          option4, option5, option6, option7, endTime, recyclerView, save, startTime, title, tvName,
          tvSelectIcon);
    }
    // getResourceName gives the fully qualified package:type/entry name of the ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
