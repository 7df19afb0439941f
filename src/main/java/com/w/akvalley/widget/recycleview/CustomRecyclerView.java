/*
 * Subclasses RecyclerView without adding behavior; each constructor only passes its arguments to
 * the matching RecyclerView constructor.
 */
package com.w.akvalley.widget.recycleview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Plain RecyclerView that layouts refer to by this name.
 */
public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor, with attrs holding the attributes set on the XML
     * tag.
     */
    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * defStyle is a theme attribute naming a default style that attrs can override.
     */
    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
