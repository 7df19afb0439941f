package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Stand-in for LRecyclerView, a pull-to-refresh list library no registry serves here: a plain
 * RecyclerView without pull-to-refresh.
 */
public class LRecyclerView extends RecyclerView {
    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Does nothing: this stand-in has no pull-to-refresh (the app turns it off). */
    public void setPullRefreshEnabled(boolean enabled) {
    }
}
