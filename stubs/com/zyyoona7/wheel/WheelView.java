// Stand-in for the wheel picker library, written from the app's callers: draws the picked item
// between its neighbours; a drag or a tap on another row picks an item and tells the listener.
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends View {

    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<T> data = new ArrayList<>();
    private int selected, visibleItems = 5, normalColor = 0xFF999999;
    private boolean cyclic, curved, soundEffect;
    private float downY, lastY;
    private OnItemSelectedListener<T> listener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(18, true);
    }

    // List<?> so that callers holding a WheelView<*> can set it too.
    @SuppressWarnings("unchecked")
    public void setData(List<?> data) {
        this.data = (List<T>) data;
        if (selected >= data.size()) selected = 0;
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        pick(position);
    }

    public void setTextSize(float textSize, boolean isSp) {
        paint.setTextSize(isSp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                getResources().getDisplayMetrics()) : textSize);
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int visibleItems) {
        this.visibleItems = visibleItems;
        requestLayout();
        invalidate();
    }

    /** Curved: rows farther from the middle are drawn smaller. */
    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    /** With sound effect on, each pick plays the click sound. */
    public void setSoundEffect(boolean soundEffect) {
        this.soundEffect = soundEffect;
    }

    public void setNormalItemTextColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        return paint.getTextSize() * 1.6f;
    }

    private void pick(int position) {
        int size = data.size();
        if (size == 0) return;
        position = cyclic ? Math.floorMod(position, size) : Math.max(0, Math.min(position, size - 1));
        if (position == selected) return;
        selected = position;
        if (soundEffect) playSoundEffect(SoundEffectConstants.CLICK);
        invalidate();
        if (listener != null) listener.onItemSelected(this, data.get(position), position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (T item : data) width = Math.max(width, paint.measureText(String.valueOf(item)));
        setMeasuredDimension(resolveSize((int) width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) (rowHeight() * visibleItems) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = data.size();
        float textSize = paint.getTextSize(), row = rowHeight(), top = (getHeight() - row * visibleItems) / 2;
        for (int i = 0; size > 0 && i < visibleItems; i++) {
            int offset = i - visibleItems / 2, position = selected + offset;
            if (cyclic) position = Math.floorMod(position, size);
            else if (position < 0 || position >= size) continue;
            // The picked row always uses this fixed colour, while the library lets callers set it
            // with setSelectedItemTextColor.
            paint.setColor(offset == 0 ? 0xFF333333 : normalColor);
            // Curved here only shrinks the text by 15% for each row away from the middle, so two
            // rows off is drawn at 70% size, while the library draws a 3D curved wheel.
            if (curved) paint.setTextSize(textSize * (1 - 0.15f * Math.abs(offset)));
            float y = top + row * i + row / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(data.get(position)), getWidth() / 2f, y, paint);
            paint.setTextSize(textSize);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float row = rowHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Each full row dragged picks an item at once and tells the listener mid-drag,
                // with no fling or settling scroll, whereas the library reports the item when
                // scrolling stops.
                int steps = (int) ((lastY - event.getY()) / row);
                if (steps != 0) {
                    lastY -= steps * row;
                    pick(selected + steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getY() - downY) < row / 2) {
                    int middle = visibleItems / 2;
                    int rows = (int) Math.floor((event.getY() - (getHeight() - row * visibleItems) / 2) / row) - middle;
                    pick(selected + Math.max(-middle, Math.min(middle, rows)));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
