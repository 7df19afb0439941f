package com.w.akvalley.widget.lrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Row that can be dragged sideways to reveal menu buttons. The first child is the content and
 * fills the width; the other children are the menu, laid out beside the content and hidden until
 * the row is dragged.
 */
public class SwipeMenuView extends ViewGroup {

    private boolean mIos = true;
    private boolean mLeftSwipe = true;
    private boolean mSwipeEnable = true;

    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    /**
     * True once the current gesture has turned into a sideways drag.
     */
    private boolean mDragging;
    /**
     * True when the current touch landed on the content of an open row in iOS mode; its release
     * closes the menu.
     */
    private boolean mCloseOnUp;

    public SwipeMenuView(Context context) {
        this(context, null);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * In iOS mode, a tap on the content of an open row only closes the menu. Otherwise the menu
     * closes and the tap still reaches the content.
     */
    public SwipeMenuView setIos(boolean ios) {
        mIos = ios;
        return this;
    }

    /**
     * True puts the menu on the right, revealed by dragging left; false puts it on the left,
     * revealed by dragging right. Changing the side closes the menu.
     */
    public SwipeMenuView setLeftSwipe(boolean leftSwipe) {
        if (mLeftSwipe != leftSwipe) {
            mLeftSwipe = leftSwipe;
            scrollTo(0, 0);
            requestLayout();
        }
        return this;
    }

    /**
     * Turns dragging on or off. Turning it off also closes the menu.
     */
    public SwipeMenuView setSwipeEnable(boolean swipeEnable) {
        mSwipeEnable = swipeEnable;
        if (!swipeEnable) {
            scrollTo(0, 0);
        }
        return this;
    }

    /**
     * The content takes the full width and its own height; each menu child takes its own width
     * and the content's height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        int count = getChildCount();
        if (count > 0) {
            View content = getChildAt(0);
            int heightSpec = getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            height = content.getMeasuredHeight();
        }
        for (int i = 1; i < count; i++) {
            View menu = getChildAt(i);
            int widthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    0, menu.getLayoutParams().width);
            menu.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    /**
     * Content at the left edge, menu children one after another beyond the right edge (or beyond
     * the left edge when swiping right).
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int width = r - l;
        View content = getChildAt(0);
        int height = content.getMeasuredHeight();
        content.layout(0, 0, width, height);
        int x = mLeftSwipe ? width : 0;
        for (int i = 1; i < count; i++) {
            View menu = getChildAt(i);
            int menuWidth = menu.getMeasuredWidth();
            if (mLeftSwipe) {
                menu.layout(x, 0, x + menuWidth, height);
                x += menuWidth;
            } else {
                menu.layout(x - menuWidth, 0, x, height);
                x -= menuWidth;
            }
        }
    }

    /**
     * Takes over the gesture once it moves sideways past the touch slop, so the children keep
     * taps and the row keeps drags.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastX = mDownX;
                mDragging = false;
                mCloseOnUp = false;
                if (getScrollX() != 0 && isOnContent(ev.getX())) {
                    if (mIos) {
                        mCloseOnUp = true;
                        return true;
                    }
                    scrollTo(0, 0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfSideways(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch, or when it is closing an open iOS row.
                if (!mCloseOnUp) {
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    mLastX = mDownX;
                    mDragging = false;
                }
                return mSwipeEnable || mCloseOnUp;
            case MotionEvent.ACTION_MOVE:
                startDragIfSideways(ev);
                if (mDragging) {
                    int target = getScrollX() + (int) (mLastX - ev.getX());
                    int menuWidth = getMenuWidth();
                    int min = mLeftSwipe ? 0 : -menuWidth;
                    int max = mLeftSwipe ? menuWidth : 0;
                    scrollTo(Math.max(min, Math.min(max, target)), 0);
                    mLastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // Past half of the menu it snaps open, otherwise closed.
                    int menuWidth = getMenuWidth();
                    boolean open = Math.abs(getScrollX()) > menuWidth / 2;
                    scrollTo(open ? (mLeftSwipe ? menuWidth : -menuWidth) : 0, 0);
                } else if (mCloseOnUp) {
                    scrollTo(0, 0);
                }
                mDragging = false;
                mCloseOnUp = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * An open row is closed when RecyclerView recycles it, so a reused row starts closed.
     */
    @Override
    protected void onDetachedFromWindow() {
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }

    /**
     * Marks the gesture as a drag when swiping is on and the finger has moved more sideways than
     * up or down, past the touch slop. Gives true if it started a drag now.
     */
    private boolean startDragIfSideways(MotionEvent ev) {
        if (!mSwipeEnable || mDragging) {
            return false;
        }
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        if (dx > mTouchSlop && dx > dy) {
            mDragging = true;
            mLastX = ev.getX();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    /**
     * True if x, in this view's coordinates, falls on the content rather than a menu child.
     */
    private boolean isOnContent(float x) {
        float contentX = x + getScrollX();
        return contentX >= 0 && contentX <= getWidth();
    }

    /**
     * Summed width of the menu children.
     */
    private int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }
}
