// Stand-in for the XPopup library, written from the app's callers: a title, a content text,
// and cancel and confirm buttons; confirm runs the listener and closes the popup.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    private final CharSequence title, content;
    private final OnConfirmListener listener;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content, OnConfirmListener listener) {
        super(context);
        this.title = title;
        this.content = content;
        this.listener = listener;
    }

    @Override
    protected View createContent() {
        Context context = getContext();
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(dp(20), dp(20), dp(20), dp(8));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFFFFF);
        bg.setCornerRadius(dp(12));
        box.setBackground(bg);
        box.setLayoutParams(new LayoutParams(getResources().getDisplayMetrics().widthPixels * 4 / 5, LayoutParams.WRAP_CONTENT));
        // The title row is added even when the title is empty, whereas XPopup hides an empty
        // title.
        box.addView(text(title, 18, 0xFF333333));
        ((TextView) box.getChildAt(0)).setTypeface(Typeface.DEFAULT_BOLD);
        TextView body = text(content, 15, 0xFF666666);
        body.setPadding(0, dp(12), 0, dp(12));
        box.addView(body);
        LinearLayout buttons = new LinearLayout(context);
        TextView cancel = text("取消", 16, 0xFF999999);
        // Cancel only closes the popup, and this stub has no cancel listener, while XPopup's
        // asConfirm can also take one for the cancel button.
        cancel.setOnClickListener(v -> dismiss());
        TextView confirm = text("确定", 16, 0xFF209E4D);
        confirm.setOnClickListener(v -> {
            if (listener != null) listener.onConfirm();
            dismiss();
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, dp(44), 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, dp(44), 1));
        box.addView(buttons);
        return box;
    }

    private TextView text(CharSequence value, int sp, int color) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
