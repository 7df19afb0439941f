/*
 * Five-tab bottom navigation bar that inflates its own layout and tags each tab with its index 0
 * to 4, matching its position in itemList, so a tag can fetch the tab back. Clicking the third tab
 * opens TeamActivity and leaves the selection alone. Any other click clears the previous tab,
 * selects the clicked one, notifies the listener and records it in lastButton, which is -1 until a
 * tab is selected. Selection only takes effect once a listener is set.
 */
package com.w.akvalley.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.w.akvalley.R;
import com.w.akvalley.module.space.team.TeamActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏
 */
public class BottomBar extends LinearLayout implements View.OnClickListener {
    private List<View> itemList;
    private int last = 0;
    private int lastButton = -1;
    private Context mContext;

    public static final int TAG_0 = 0, TAG_1 = 1, TAG_2 = 2, TAG_3 = 3, TAG_4 = 4;

    public BottomBar(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the layout's own root layout params, so width, height
        // and weight 1 are set here by hand.
        View mView = mInflater.inflate(R.layout.bottom_bar, null);
        mView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1));
        LinearLayout llBottomOne = mView.findViewById(R.id.ll_bottom_one);
        LinearLayout llBottomTwo = mView.findViewById(R.id.ll_bottom_two);
        LinearLayout llBottomThree = mView.findViewById(R.id.ll_bottom_three);
        LinearLayout llBottomFour = mView.findViewById(R.id.ll_bottom_four);
        LinearLayout llBottomFive = mView.findViewById(R.id.ll_bottom_five);
        llBottomOne.setOnClickListener(this);
        llBottomTwo.setOnClickListener(this);
        llBottomThree.setOnClickListener(this);
        llBottomFour.setOnClickListener(this);
        llBottomFive.setOnClickListener(this);


        llBottomOne.setTag(TAG_0);
        llBottomTwo.setTag(TAG_1);
        llBottomThree.setTag(TAG_2);
        llBottomFour.setTag(TAG_3);
        llBottomFive.setTag(TAG_4);
        itemList = new ArrayList<>();
        itemList.add(llBottomOne);
        itemList.add(llBottomTwo);
        itemList.add(llBottomThree);
        itemList.add(llBottomFour);
        itemList.add(llBottomFive);
        addView(mView);
    }

    @Override
    public void onClick(View view) {
        int current = (int) view.getTag();
        // The third tab returns early, so a click never records it in lastButton.
        if (current == TAG_2) {
            Intent intent = new Intent(getContext(), TeamActivity.class);
            getContext().startActivity(intent);
            return;
        }

        switch (current) {
            case TAG_0:
            case TAG_2:
            case TAG_3:
            case TAG_4: {
                // If no listener is set, the previous tab is cleared but the new one is not
                // selected, leaving no tab highlighted while lastButton keeps its old value.
                setNormalState(lastButton);
                setSelectedState(current);
            }
            break;
            case TAG_1: {
                setNormalState(lastButton);
                setSelectedState(current);
            }
            break;
        }
    }

    /**
     * Re-clicks the last selected tab through performClick, which runs onClick and notifies the
     * listener again; does nothing when no tab has been selected.
     */
    public void selectLast() {
        if (lastButton != -1 && lastButton != TAG_2) {
            itemList.get(lastButton).performClick();
        }
    }

    public void setSelectedState(int position) {
        // Ignored for -1 or when no listener is set; positions above the list size throw.
        if (position != -1 && onItemChangedListener != null) {
            if (position > itemList.size()) {
                throw new RuntimeException("the value of default bar item can not bigger than string array's length");
            }
            if (lastButton != -1) {
                itemList.get(lastButton).setSelected(false);
            }
            itemList.get(position).setSelected(true);
            onItemChangedListener.onItemChanged(position);
            lastButton = position;
        }
    }

    private void setNormalState(int position) {
        if (position != -1) {
            if (position > itemList.size()) {
                throw new RuntimeException("the value of default bar item can not bigger than string array's length");
            }
            itemList.get(position).setSelected(false);
        }
    }

    public void setOnItemChangedListener(OnItemChangedListener onItemChangedListener) {
        this.onItemChangedListener = onItemChangedListener;
    }

    public interface OnItemChangedListener {
        void onItemChanged(int position);
    }

    private OnItemChangedListener onItemChangedListener;
}
