/*
 * Static helpers that act on the current screen the way a user would. layout measures and lays out
 * an activity's decor view at the display size. The picker helpers search the dialog ShadowDialog
 * reports as latest, set its widgets and then press its confirm button. All of them rely on a
 * recursive walk that collects views of a type in tree order, and options and date index into that
 * order.
 */
package com.w.akvalley.module.space;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** What a user does on screen: lay a window out, work the picker dialog shown last (set its wheels or date, confirm). */
public final class Ui {
    private Ui() {
    }

    /** Lays the window out at the display's size, so lists and pagers make their rows. */
    public static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int w = decor.getResources().getDisplayMetrics().widthPixels;
        int h = decor.getResources().getDisplayMetrics().heightPixels;
        // EXACTLY specs force the decor to the full display size, whatever size its own layout
        // params ask for.
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
    }

    /**
     * Sets the i-th NumberPicker in tree order to values[i]. Fewer values than wheels leaves the
     * other wheels as they were, and more values than wheels throws IndexOutOfBoundsException. The
     * dialog is confirmed only after every wheel has been set.
     */
    public static void options(int... values) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> wheels = find(dialog.getWindow().getDecorView(), NumberPicker.class, new ArrayList<View>());
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) wheels.get(i)).setValue(values[i]);
        }
        confirm(dialog);
    }

    /**
     * Uses the first DatePicker found. Calendar.MONTH is zero-based, which is the form updateDate
     * takes.
     */
    public static void date(Calendar day) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePicker picker = (DatePicker) find(dialog.getWindow().getDecorView(), DatePicker.class,
                new ArrayList<View>()).get(0);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        confirm(dialog);
    }

    /** A day from today: 0 today, 1 tomorrow, -1 yesterday. */
    public static Calendar day(int fromToday) {
        Calendar day = Calendar.getInstance();
        // add carries over into the month and year, so day(1) on the last day of a month gives the
        // first day of the next month.
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        return day;
    }

    /**
     * Clicks the first Button whose text equals 确定 and stops there; if no button matches, the test
     * fails with an AssertionError.
     */
    private static void confirm(Dialog dialog) {
        for (View v : find(dialog.getWindow().getDecorView(), Button.class, new ArrayList<View>())) {
            if ("确定".contentEquals(((Button) v).getText())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no confirm button");
    }

    /**
     * Depth-first search: a view of the type is added and its children are not searched, while any
     * other ViewGroup is walked in child order. The method returns the same list it was given, so
     * callers can pass a new list inline.
     */
    private static List<View> find(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }
}
