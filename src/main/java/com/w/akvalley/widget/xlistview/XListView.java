package com.w.akvalley.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and load-more at the end. The header and footer are plain text
 * rows. Pulling the header past a threshold at the top calls onRefresh; reaching the last item
 * (with auto load) or tapping the footer calls onLoadMore. The caller ends each with
 * stopRefresh or stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_RELEASE = "松开刷新";
    private static final String TEXT_REFRESHING = "正在刷新...";
    private static final String TEXT_LOAD_MORE = "加载更多";
    private static final String TEXT_LOADING = "正在加载...";

    /**
     * The header grows by the finger's movement divided by this, so it feels heavier than the
     * list.
     */
    private static final float PULL_RATIO = 1.8f;

    private TextView mHeaderView;
    private TextView mFooterView;
    /**
     * Header height, in pixels, that a release must reach to start a refresh.
     */
    private int mRefreshHeight;

    private IXListViewListener mListener;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    private boolean mEnableAutoLoad;
    private boolean mRefreshing;
    private boolean mLoading;

    /**
     * Last raw y of the touch, or -1 before the first event of a gesture.
     */
    private float mLastY = -1;

    /**
     * Scroll position seen by the previous onScroll, so a repeated layout at the same place does
     * not load again.
     */
    private int mLastFirstItem = -1;
    private int mLastVisibleCount = -1;
    private int mLastTotalCount = -1;
    private boolean mUserScrolled;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Adds the header and footer rows (before any adapter, as old platforms require) and listens
     * to scrolling.
     */
    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mRefreshHeight = (int) (60 * density);
        int padding = (int) (12 * density);

        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setText(TEXT_PULL);
        addHeaderView(row(context, mHeaderView), null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, padding, 0, padding);
        mFooterView.setText(TEXT_LOAD_MORE);
        View footerRow = row(context, mFooterView);
        footerRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerRow, null, false);

        super.setOnScrollListener(this);
    }

    /**
     * A list row holding text whose height setHeaderHeight and setFooterHeight change: the list
     * itself measures a row of height 0 at its full height.
     */
    private static View row(Context context, TextView text) {
        FrameLayout row = new FrameLayout(context);
        row.addView(text, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        return row;
    }

    /**
     * Allows or blocks pull-down refresh. Blocking it also hides the header.
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    /**
     * Shows the "load more" footer and allows loading more, or hides it and blocks loading.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        setFooterHeight(enable ? LayoutParams.WRAP_CONTENT : 0);
    }

    /**
     * With auto load, reaching the last item loads more without a tap on the footer.
     */
    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /**
     * Ends a refresh and collapses the header.
     */
    public void stopRefresh() {
        mRefreshing = false;
        mHeaderView.setText(TEXT_PULL);
        setHeaderHeight(0);
    }

    /**
     * Ends a load so the next one can start.
     */
    public void stopLoadMore() {
        if (mLoading) {
            mLoading = false;
            mFooterView.setText(TEXT_LOAD_MORE);
        }
    }

    /**
     * Grows the header while the list is pulled down at the top, and on release either starts a
     * refresh or collapses the header.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && !mRefreshing && isAtTop()
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATIO));
                    mHeaderView.setText(getHeaderHeight() >= mRefreshHeight ? TEXT_RELEASE : TEXT_PULL);
                    // keeps the growing header in view instead of scrolling the rows
                    setSelection(0);
                }
                break;
            default:
                mLastY = -1;
                if (!mRefreshing && getHeaderHeight() > 0) {
                    if (mEnablePullRefresh && getHeaderHeight() >= mRefreshHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            mUserScrolled = true;
        }
    }

    /**
     * Auto load: once the user has scrolled, when the last row (above the footer) is in view at a
     * new scroll position, and there are rows besides the header and footer, a load starts.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean moved = firstVisibleItem != mLastFirstItem || visibleItemCount != mLastVisibleCount
                || totalItemCount != mLastTotalCount;
        mLastFirstItem = firstVisibleItem;
        mLastVisibleCount = visibleItemCount;
        mLastTotalCount = totalItemCount;
        int footers = getFooterViewsCount();
        boolean hasRows = totalItemCount > getHeaderViewsCount() + footers;
        boolean lastRowVisible = firstVisibleItem + visibleItemCount >= totalItemCount - footers;
        if (moved && mUserScrolled && mEnableAutoLoad && hasRows && lastRowVisible) {
            startLoadMore();
        }
    }

    /**
     * Calls onLoadMore if loading is allowed and no load is running.
     */
    private void startLoadMore() {
        if (!mEnablePullLoad || mLoading) {
            return;
        }
        mLoading = true;
        mFooterView.setText(TEXT_LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    /**
     * Holds the header open at the threshold height and calls onRefresh.
     */
    private void startRefresh() {
        mRefreshing = true;
        mHeaderView.setText(TEXT_REFRESHING);
        setHeaderHeight(mRefreshHeight);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    /**
     * True when the header row is the first one and its top edge is in view.
     */
    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderView.getLayoutParams();
        params.height = Math.max(0, height);
        mHeaderView.setLayoutParams(params);
    }

    private void setFooterHeight(int height) {
        ViewGroup.LayoutParams params = mFooterView.getLayoutParams();
        params.height = height;
        mFooterView.setLayoutParams(params);
    }

    /**
     * Receives the pull-down refresh and load-more requests.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
