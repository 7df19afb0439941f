package com.w.akvalley.widget.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Bottom dialog with one or two option wheels and a confirm button. An item's label comes from
 * its getPickerViewText() method when it has one, otherwise from toString().
 */
public class OptionsPickerView<T> {

    private Context mContext;
    private ArrayList<T> mOptions1Items;
    private ArrayList<ArrayList<T>> mOptions2Items;
    private boolean mLinkage;
    private String mLabel;
    private boolean mCyclic;
    private boolean mCancelable = true;
    private int mOption1;
    private int mOption2;
    private OnOptionsSelectListener mListener;

    /**
     * context must be an Activity, since the picker is shown as a dialog.
     */
    public OptionsPickerView(Context context) {
        mContext = context;
    }

    /**
     * One wheel with these items.
     */
    public void setPicker(ArrayList<T> optionsItems) {
        setPicker(optionsItems, null, false);
    }

    /**
     * Two wheels. With linkage, the second wheel shows options2Items.get(i) for the first
     * wheel's selection i; without it, it always shows options2Items.get(0).
     */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mLinkage = linkage;
    }

    /**
     * Text shown after the first wheel, for example "至" between a start and an end.
     */
    public void setLabels(String label) {
        mLabel = label;
    }

    /**
     * Whether the wheels wrap around from the last item to the first.
     */
    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    /**
     * Whether back or a tap outside closes the picker without choosing.
     */
    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    /**
     * Initial selection of the first wheel.
     */
    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0);
    }

    /**
     * Initial selection of both wheels.
     */
    public void setSelectOptions(int option1, int option2) {
        mOption1 = option1;
        mOption2 = option2;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    /**
     * Opens the picker. Does nothing until setPicker has been given a non-empty list. Confirming
     * reports the selected indices, remembers them for the next show, and closes the picker.
     */
    public void show() {
        if (mOptions1Items == null || mOptions1Items.isEmpty()) {
            return;
        }
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(mCancelable);

        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        Button confirm = new Button(mContext);
        confirm.setText("确定");
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmParams.gravity = Gravity.END;
        root.addView(confirm, confirmParams);

        LinearLayout wheels = new LinearLayout(mContext);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        root.addView(wheels, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final NumberPicker wheel1 = newWheel();
        fill(wheel1, mOptions1Items, mOption1);
        wheels.addView(wheel1);
        if (mLabel != null) {
            TextView label = new TextView(mContext);
            label.setText(mLabel);
            wheels.addView(label);
        }
        final NumberPicker wheel2;
        if (mOptions2Items != null && !mOptions2Items.isEmpty()) {
            wheel2 = newWheel();
            fill(wheel2, mOptions2Items.get(mLinkage ? wheel1.getValue() : 0), mOption2);
            wheels.addView(wheel2);
            if (mLinkage) {
                wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        fill(wheel2, mOptions2Items.get(newVal), 0);
                    }
                });
            }
        } else {
            wheel2 = null;
        }

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOption1 = wheel1.getValue();
                mOption2 = wheel2 == null ? 0 : wheel2.getValue();
                dialog.dismiss();
                if (mListener != null) {
                    mListener.onOptionsSelect(mOption1, mOption2, 0);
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
     * A wheel whose values cannot be typed in.
     */
    private NumberPicker newWheel() {
        NumberPicker wheel = new NumberPicker(mContext);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return wheel;
    }

    /**
     * Puts the labels of items on wheel and selects selected, kept within range. An empty list
     * shows a single blank entry.
     */
    private void fill(NumberPicker wheel, ArrayList<T> items, int selected) {
        int size = items == null ? 0 : items.size();
        String[] labels = new String[Math.max(1, size)];
        labels[0] = "";
        for (int i = 0; i < size; i++) {
            labels[i] = labelOf(items.get(i));
        }
        // The old labels must go first, since they may be fewer than the new range.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setWrapSelectorWheel(mCyclic);
        wheel.setValue(Math.max(0, Math.min(selected, labels.length - 1)));
    }

    /**
     * getPickerViewText() of item when it declares one, else toString(). Null gives "".
     */
    private static String labelOf(Object item) {
        if (item == null) {
            return "";
        }
        Object text;
        try {
            Method method = item.getClass().getMethod("getPickerViewText");
            text = method.invoke(item);
        } catch (Exception e) {
            text = item.toString();
        }
        return text == null ? "" : text.toString();
    }

    /**
     * Receives the selected index of each wheel; unused wheels report 0.
     */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
