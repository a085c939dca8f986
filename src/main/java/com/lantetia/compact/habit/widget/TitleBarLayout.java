/*
 * Stacks a code-built title bar above the children a layout file declares, in one vertical column.
 * The constructor creates the bar, makes it child 0 and then copies android:title from the
 * attributes into it; getTitle and setTitle on the outer layout only forward to the bar. The
 * nested bar is a RelativeLayout of three text views pinned left, centre and right, each 48dp high
 * and sized by its own dp helper. Tapping the left view walks its context chain to an Activity and
 * finishes it.
 */
package com.lantetia.compact.habit.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * A vertical LinearLayout whose first child is a title bar; the children from the layout file
 * follow below it. The title comes from android:title in the layout or from setTitle.
 */
public class TitleBarLayout extends LinearLayout {
    private final TitleBar titleBar;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new TitleBar(context);
        // Added before the inflater adds the layout's children, so the bar stays on top.
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Reads only android:title, so index 0 of the array is that one attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.title});
        // Without android:title getText returns null, which leaves the title empty.
        titleBar.setTitle(a.getText(0));
        a.recycle();
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public CharSequence getTitle() {
        return titleBar.getTitle();
    }

    public void setTitle(CharSequence title) {
        titleBar.setTitle(title);
    }

    /**
     * The bar: a left view that goes back, the title in the middle and a right view with its own
     * text (empty until setRightTitle).
     */
    public static class TitleBar extends RelativeLayout {
        private final TextView leftView;
        private final TextView titleView;
        private final TextView rightView;

        public TitleBar(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            // Matches the 48dp height each text view gets in addText.
            setMinimumHeight(dp(48));
            leftView = addText(context, ALIGN_PARENT_LEFT, 16);
            leftView.setText("返回");
            leftView.setOnClickListener(v -> {
                // getContext may be a wrapper around the Activity, so it is unwrapped rather than
                // cast.
                Activity activity = findActivity(getContext());
                if (activity != null) activity.finish();
            });
            titleView = addText(context, CENTER_IN_PARENT, 18);
            rightView = addText(context, ALIGN_PARENT_RIGHT, 16);
        }

        private TextView addText(Context context, int rule, int sp) {
            TextView view = new TextView(context);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            view.setTextColor(Color.parseColor("#333333"));
            view.setGravity(Gravity.CENTER);
            view.setPadding(dp(16), 0, dp(16), 0);
            // Fixed height with WRAP_CONTENT width; rule places the view left, centre or right
            // within the bar.
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
            lp.addRule(rule);
            addView(view, lp);
            return view;
        }

        private int dp(int value) {
            // Rounds dp times screen density, e.g. 16 at density 1.33125 gives 21.3, rounded to 21
            // pixels.
            return Math.round(value * getResources().getDisplayMetrics().density);
        }

        private static Activity findActivity(Context context) {
            // Follows getBaseContext down the wrappers until one is an Activity; reaching a
            // context that is no ContextWrapper ends the walk with null.
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) return (Activity) context;
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }

        public CharSequence getTitle() {
            return titleView.getText();
        }

        public void setTitle(CharSequence title) {
            titleView.setText(title);
        }

        public TextView getLeftView() {
            return leftView;
        }

        public TextView getRightView() {
            return rightView;
        }

        public CharSequence getRightTitle() {
            return rightView.getText();
        }

        public void setRightTitle(CharSequence rightTitle) {
            rightView.setText(rightTitle);
        }
    }
}
