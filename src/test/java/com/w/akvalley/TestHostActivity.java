/*
 * Hosts one fragment for tests: the content is an empty FrameLayout, show attaches the fragment to
 * android.R.id.content, and the other hooks do nothing.
 */
package com.w.akvalley;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.w.akvalley.base.BaseActivity;

/**
 * Hosts one fragment, as the app's own screens host theirs.
 */
public class TestHostActivity extends BaseActivity {

    /**
     * commitNow leaves the fragment's views in place before show returns, so a test can find them
     * on its next line.
     */
    public void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Override
    protected void loadXML() {
        setContentView(new FrameLayout(this));
    }

    @Override
    protected void initSelfView() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void doSelf() {
    }

    @Override
    public void onClickEvent(View v) {
    }
}
