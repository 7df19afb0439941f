package com.w.akvalley.base;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;

import com.anthonycr.grant.PermissionsManager;
import com.w.akvalley.AkApplication;

import java.lang.ref.WeakReference;

/**
 * Base of every screen. onCreate runs loadXML, initSelfView, initListener and doSelf in that
 * order, and clicks on views that use this as their listener arrive at onClickEvent.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * The display metrics, set in each onCreate before initSelfView.
     */
    public static DisplayMetrics dm;

    private LoadingDialogFragment loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A loading dialog restored from an earlier instance has none of this one's requests behind it.
        Fragment restored = getFragmentManager().findFragmentByTag("loading");
        if (restored != null) {
            getFragmentManager().beginTransaction().remove(restored).commitAllowingStateLoss();
        }
        AkApplication.getInstance().addActivity(this);
        dm = getResources().getDisplayMetrics();
        loadXML();
        initSelfView();
        initListener();
        doSelf();
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        AkApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Hands the answer to a permission request on to the PermissionsManager that asked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    protected abstract void loadXML();

    protected abstract void initSelfView();

    protected abstract void initListener();

    protected abstract void doSelf();

    public abstract void onClickEvent(View v);

    @Override
    public void onClick(View v) {
        onClickEvent(v);
    }

    /**
     * Shows the loading dialog unless it is already showing.
     */
    public void showProgressDialog() {
        if (loadingDialog != null || isFinishing()) {
            return;
        }
        loadingDialog = LoadingDialogFragment.newInstance();
        getFragmentManager().beginTransaction().add(loadingDialog, "loading").commitAllowingStateLoss();
    }

    /**
     * Does nothing when no dialog is showing.
     */
    public void dismissProgressDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

    /**
     * A main-thread handler that holds its activity weakly.
     */
    public static class WeakReferenceHandler extends Handler {
        protected final WeakReference<Object> owner;

        public WeakReferenceHandler(Object owner) {
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(owner);
        }
    }
}
