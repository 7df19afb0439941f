package com.w.akvalley.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A fragment with a presenter. Subclasses inflate their view in onCreateView; the hooks
 * initSelfView, initListener and doSelf then run from onViewCreated. onFragmentResume runs when
 * the fragment is resumed and visible, including when its pager page becomes the current one;
 * onFragmentShow runs when it is shown again after being hidden.
 */
public abstract class MVPBaseFragment<V extends BaseViewInterface, P extends BasePresenter<V>> extends Fragment
        implements View.OnClickListener {

    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSelfView(view);
        initListener();
        doSelf();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            onFragmentResume();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onFragmentResume();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onFragmentShow();
        }
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        onClickEvent(v);
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    protected abstract P createPresenter();

    protected abstract void initSelfView(View view);

    protected abstract void initListener();

    protected abstract void doSelf();

    public abstract void onClickEvent(View v);

    protected void onFragmentResume() {
    }

    protected void onFragmentShow() {
    }
}
