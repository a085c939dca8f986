// Stand-in for the XPopup library, written from the app's callers: a popup laid over the
// activity's window, on a shadow that closes it when tapped; back closes it too (as set).
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    // Set by XPopup.Builder.
    public boolean dismissOnBackPressed = true, dismissOnTouchOutside = true;
    public int shadowBgColor = 0x7F000000;
    private boolean shown;

    public BasePopupView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (dismissOnTouchOutside) dismiss();
        });
        setFocusableInTouchMode(true);
        setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) return false;
            if (event.getAction() == KeyEvent.ACTION_UP && dismissOnBackPressed) dismiss();
            return true;
        });
    }

    /** The popup's content; placed by placeContent. */
    protected abstract View createContent();

    /** Runs once, when the content is in place. */
    protected void onCreate() {
    }

    protected void placeContent(LayoutParams params) {
        params.gravity = Gravity.CENTER;
    }

    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public BasePopupView show() {
        if (shown) return this;
        shown = true;
        if (getChildCount() == 0) {
            View content = createContent();
            content.setClickable(true);
            addView(content, content.getLayoutParams() instanceof LayoutParams
                    ? content.getLayoutParams() : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            onCreate();
        }
        placeContent((LayoutParams) getChildAt(0).getLayoutParams());
        setBackgroundColor(shadowBgColor);
        Context context = getContext();
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        ((ViewGroup) ((Activity) context).getWindow().getDecorView())
                .addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        requestFocus();
        return this;
    }

    public boolean isShow() {
        return shown;
    }

    public void dismiss() {
        dismissWith(null);
    }

    /** Closes the popup, then runs the runnable. */
    public void dismissWith(Runnable after) {
        if (!shown) return;
        shown = false;
        ((ViewGroup) getParent()).removeView(this);
        if (after != null) after.run();
    }
}
