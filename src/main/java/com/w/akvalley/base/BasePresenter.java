package com.w.akvalley.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Holds its view weakly. Once the view is detached or gone, getViewInterface returns null and
 * late responses are dropped by the callers.
 */
public class BasePresenter<V extends BaseViewInterface> {
    private WeakReference<V> viewReference;

    public void attachView(V view) {
        viewReference = new WeakReference<>(view);
    }

    public void detachView() {
        viewReference = null;
    }

    protected V getViewInterface() {
        return viewReference == null ? null : viewReference.get();
    }

    /**
     * The view's activity: the view itself, or the activity a fragment view sits in.
     */
    protected Activity getActivity() {
        V view = getViewInterface();
        if (view instanceof Activity) {
            return (Activity) view;
        }
        if (view instanceof Fragment) {
            return ((Fragment) view).getActivity();
        }
        return null;
    }
}
