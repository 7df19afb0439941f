package com.w.akvalley.base;

import android.os.Bundle;

import com.w.akvalley.utils.StatisticsUtil;

/**
 * A screen with a presenter. The presenter is created and attached before the BaseActivity hooks
 * run, so doSelf can use mPresenter. createPresenter may return null.
 */
public abstract class MVPBaseActivity<V extends BaseViewInterface, P extends BasePresenter<V>> extends BaseActivity {

    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onResume(this);
        if (getEventName() != null) {
            StatisticsUtil.onPageStart(getEventName());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getEventName() != null) {
            StatisticsUtil.onPageEnd(getEventName());
        }
        StatisticsUtil.onPause(this);
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    protected abstract P createPresenter();

    /**
     * The page name for the statistics, or null for none.
     */
    protected abstract String getEventName();
}
