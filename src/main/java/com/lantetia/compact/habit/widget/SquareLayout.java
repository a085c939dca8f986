/*
 * Sizes a LinearLayout from its width alone by handing the width measure spec to the normal
 * measuring in place of the height spec.
 */
package com.lantetia.compact.habit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * A LinearLayout kept square: its height is measured from its width.
 */
public class SquareLayout extends LinearLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an EXACTLY width spec the height is forced to that same size.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
