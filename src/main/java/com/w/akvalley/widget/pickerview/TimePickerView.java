package com.w.akvalley.widget.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Bottom dialog for picking a date, or a date and a time, with a confirm button.
 */
public class TimePickerView {

    /**
     * YEAR_MONTH_DAY picks a day (reported at midnight); ALL picks a day and an hour and minute.
     */
    public enum Type {
        ALL, YEAR_MONTH_DAY
    }

    private Context mContext;
    private Type mType;
    private Date mTime = new Date();
    private boolean mCancelable = true;
    private OnTimeSelectListener mListener;

    /**
     * context must be an Activity, since the picker is shown as a dialog.
     */
    public TimePickerView(Context context, Type type) {
        mContext = context;
        mType = type;
    }

    /**
     * The date and time selected when the picker opens.
     */
    public void setTime(Date date) {
        mTime = date;
    }

    /**
     * Kept for callers. The platform spinners used here always wrap around, so this changes
     * nothing.
     */
    public void setCyclic(boolean cyclic) {
    }

    /**
     * Whether back or a tap outside closes the picker without choosing.
     */
    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    /**
     * Opens the picker. Confirming reports the chosen Date, remembers it for the next show, and
     * closes the picker.
     */
    public void show() {
        // The Holo theme gives the compact spinner style instead of the Material calendar.
        Context themed = new ContextThemeWrapper(mContext, android.R.style.Theme_Holo_Light);
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(mCancelable);

        LinearLayout root = new LinearLayout(themed);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        Button confirm = new Button(themed);
        confirm.setText("确定");
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmParams.gravity = Gravity.END;
        root.addView(confirm, confirmParams);

        LinearLayout pickers = new LinearLayout(themed);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.setGravity(Gravity.CENTER);
        root.addView(pickers, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mTime == null ? new Date() : mTime);

        final DatePicker datePicker = new DatePicker(themed);
        datePicker.setCalendarViewShown(false);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        pickers.addView(datePicker);

        final TimePicker timePicker;
        if (mType == Type.ALL) {
            timePicker = new TimePicker(themed);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            pickers.addView(timePicker);
        } else {
            timePicker = null;
        }

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks up a value still being typed into a spinner.
                datePicker.clearFocus();
                Calendar chosen = Calendar.getInstance();
                chosen.clear();
                chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                if (timePicker != null) {
                    timePicker.clearFocus();
                    chosen.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                    chosen.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                }
                mTime = chosen.getTime();
                dialog.dismiss();
                if (mListener != null) {
                    mListener.onTimeSelect(chosen.getTime());
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Receives the chosen date and time.
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
