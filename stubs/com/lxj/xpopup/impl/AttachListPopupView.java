// Stand-in for the XPopup library, written from the app's callers: a list of texts shown below
// the view it is attached to; a tap reports the item and closes the list.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class AttachListPopupView extends BasePopupView {
    private final View atView;
    private final String[] data;
    private final int[] iconIds;
    private final OnSelectListener listener;

    public AttachListPopupView(Context context, View atView, String[] data, int[] iconIds, OnSelectListener listener) {
        super(context);
        this.atView = atView;
        this.data = data;
        this.iconIds = iconIds;
        this.listener = listener;
    }

    @Override
    protected View createContent() {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFFFFF);
        bg.setCornerRadius(dp(6));
        list.setBackground(bg);
        list.setElevation(dp(4));
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(data[i]);
            item.setTextSize(15);
            item.setTextColor(0xFF333333);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(dp(16), dp(10), dp(16), dp(10));
            // A null iconIds throws here, unlike XPopup, whose attach list takes null as no icons.
            if (i < iconIds.length) item.setCompoundDrawablesWithIntrinsicBounds(iconIds[i], 0, 0, 0);
            item.setOnClickListener(v -> {
                if (listener != null) listener.onSelect(position, data[position]);
                dismiss();
            });
            list.addView(item);
        }
        return list;
    }

    /**
     * The list is always placed below atView at its left edge, while XPopup opens its attach list
     * above the view when there is too little room below.
     */
    @Override
    protected void placeContent(LayoutParams params) {
        int[] at = new int[2];
        atView.getLocationInWindow(at);
        params.gravity = Gravity.TOP | Gravity.START;
        params.leftMargin = at[0];
        params.topMargin = at[1] + atView.getHeight();
    }
}
