// Stand-in for the CalendarView library, written from the app's callers: a month grid of day
// cells (Sunday first) within a range of days; marked days get their scheme colour, picked days
// a ring. A tap on a day runs the intercept listener, then the multi-select listener.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarMultiSelectListener {
        void onCalendarMultiSelectOutOfRange(Calendar calendar);

        void onMultiSelectOutOfSize(Calendar calendar, int maxSize);

        void onCalendarMultiSelect(Calendar calendar, int curSize, int maxSize);
    }

    // The app's calendars keep one picked day: a tap on another goes to onMultiSelectOutOfSize.
    private static final int MAX_MULTI_SELECT = 1;
    private final TextView[] cells = new TextView[42];
    private final Map<String, Calendar> selected = new LinkedHashMap<>();
    private Map<String, Calendar> schemes = new HashMap<>();
    // Days as yyyyMMdd numbers; the shown month as year * 12 + month - 1.
    private int minDay = 19710101, maxDay = 20551231, shown;
    private int curDayColor = 0xFFE94B4B, curMonthColor = 0xFF333333, otherMonthColor = 0xFFCCCCCC;
    private OnMonthChangeListener monthListener;
    private OnCalendarInterceptListener interceptListener;
    private OnCalendarMultiSelectListener multiSelectListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int height = (int) (44 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = -7; i < 42; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(context);
                addView(row, LayoutParams.MATCH_PARENT, height);
            }
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            if (i < 0) {
                cell.setText("日一二三四五六".substring(i + 7, i + 8));
                cell.setTextColor(0xFF999999);
            } else {
                cells[i] = cell;
                cell.setOnClickListener(v -> onDayClick((Calendar) v.getTag()));
            }
        }
        shown = getCurYear() * 12 + getCurMonth() - 1;
        render();
    }

    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
    }

    public void setOnCalendarMultiSelectListener(OnCalendarMultiSelectListener listener) {
        multiSelectListener = listener;
    }

    /** Limits the days and months shown; the shown month is told again, kept within the range. */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        this.minDay = minYear * 10000 + minMonth * 100 + minDay;
        this.maxDay = maxYear * 10000 + maxMonth * 100 + maxDay;
        showMonth(shown, true);
    }

    public void scrollToPre() {
        showMonth(shown - 1, false);
    }

    public void scrollToNext() {
        showMonth(shown + 1, false);
    }

    /** Shows the month of that day if the day is within the range. */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll, boolean invokeListener) {
        // This stub ignores smoothScroll and invokeListener and switches the month at once, unlike
        // the library, which animates the page change when smoothScroll is true.
        if (inRange(year * 10000 + month * 100 + day)) showMonth(year * 12 + month - 1, false);
    }

    /** Marks the days, keyed by Calendar.toString(), in their scheme colour. */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        this.schemes = schemes;
        render();
    }

    /**
     * The two lunar colours are ignored because this stub draws no lunar text, unlike the library,
     * whose default day views show lunar text in these colours.
     */
    public void setTextColor(int curDayTextColor, int curMonthTextColor, int otherMonthTextColor,
                             int curMonthLunarTextColor, int otherMonthLunarTextColor) {
        curDayColor = curDayTextColor;
        curMonthColor = curMonthTextColor;
        otherMonthColor = otherMonthTextColor;
        render();
    }

    public void putMultiSelect(Calendar calendar) {
        selected.put(calendar.toString(), calendar);
        render();
    }

    public void clearMultiSelect() {
        selected.clear();
        render();
    }

    private boolean inRange(int day) {
        return day >= minDay && day <= maxDay;
    }

    private void showMonth(int month, boolean tell) {
        month = Math.max(minDay / 10000 * 12 + minDay / 100 % 100 - 1,
                Math.min(month, maxDay / 10000 * 12 + maxDay / 100 % 100 - 1));
        boolean changed = month != shown;
        shown = month;
        render();
        if ((changed || tell) && monthListener != null) monthListener.onMonthChange(month / 12, month % 12 + 1);
    }

    private void onDayClick(Calendar calendar) {
        if (interceptListener != null && interceptListener.onCalendarIntercept(calendar)) {
            interceptListener.onCalendarInterceptClick(calendar, true);
            return;
        }
        if (!inRange(calendar.getYear() * 10000 + calendar.getMonth() * 100 + calendar.getDay())) {
            if (multiSelectListener != null) multiSelectListener.onCalendarMultiSelectOutOfRange(calendar);
            return;
        }
        String key = calendar.toString();
        if (selected.remove(key) == null) {
            if (selected.size() >= MAX_MULTI_SELECT) {
                if (multiSelectListener != null) multiSelectListener.onMultiSelectOutOfSize(calendar, MAX_MULTI_SELECT);
                return;
            }
            selected.put(key, calendar);
        }
        render();
        if (multiSelectListener != null) multiSelectListener.onCalendarMultiSelect(calendar, selected.size(), MAX_MULTI_SELECT);
    }

    private void render() {
        String today = String.valueOf(getCurYear() * 10000 + getCurMonth() * 100 + getCurDay());
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(shown / 12, shown % 12, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, 1 - c.get(java.util.Calendar.DAY_OF_WEEK));
        for (TextView cell : cells) {
            Calendar day = new Calendar();
            day.setYear(c.get(java.util.Calendar.YEAR));
            day.setMonth(c.get(java.util.Calendar.MONTH) + 1);
            day.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
            String key = day.toString();
            Calendar scheme = schemes.get(key);
            cell.setTag(day);
            cell.setText(String.valueOf(day.getDay()));
            cell.setTextColor(key.equals(today) ? curDayColor
                    : c.get(java.util.Calendar.MONTH) == shown % 12 ? curMonthColor : otherMonthColor);
            GradientDrawable bg = null;
            if (scheme != null || selected.containsKey(key)) {
                bg = new GradientDrawable();
                bg.setCornerRadius(getResources().getDisplayMetrics().density * 8);
                if (scheme != null) {
                    day.setScheme(scheme.getScheme());
                    day.setSchemeColor(scheme.getSchemeColor());
                    bg.setColor(scheme.getSchemeColor());
                }
                if (selected.containsKey(key)) bg.setStroke((int) (getResources().getDisplayMetrics().density * 2), 0xFF999999);
            }
            cell.setBackground(bg);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
    }
}
