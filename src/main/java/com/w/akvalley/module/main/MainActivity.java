/*
 * Main tabbed screen. Each BottomBar selection goes to showDetails, which creates that tab's
 * fragment the first time and reuses it afterwards. switchContent then swaps the visible fragment
 * inside content_frame. Fragments are hidden rather than removed, so each tab keeps its view and
 * state across switches. currentFragment is the state shared between these steps: it records what
 * is shown now, so the next switch knows what to hide. Pressing Back quits the whole application
 * through AkApplication.
 */
package com.w.akvalley.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.w.akvalley.AkApplication;
import com.w.akvalley.R;
import com.w.akvalley.base.BaseActivity;
import com.w.akvalley.chatv2.ChatFrangment;
import com.w.akvalley.module.dynamic.DynamicHomeFragment;
import com.w.akvalley.module.me.MeFragment;
import com.w.akvalley.module.service.ServiceFragment;
import com.w.akvalley.module.space.SpaceFragment;
import com.w.akvalley.module.space.team.TeamActivity;
import com.w.akvalley.utils.Tools;
import com.w.akvalley.widget.BottomBar;

public class MainActivity extends BaseActivity {

    private BottomBar bottomBar;
    private DynamicHomeFragment dynamicHomeFragment;
    private ServiceFragment serviceFragment;
    private MeFragment meFragment;
    /**
     * Fragment currently visible in content_frame; it stays null until the first switchContent
     * call, and switchContent uses it to skip repeat selections.
     */
    private Fragment currentFragment;
    /**
     * Created lazily in showDetails case 3, like the other tab fragments.
     */
    private ChatFrangment conversationListFragment;
    private SpaceFragment spaceFragment;

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initSelfView() {
        bottomBar = findViewById(R.id.ll_bottom_bar);
        bottomBar.setOnItemChangedListener(new BottomBar.OnItemChangedListener() {
            @Override
            public void onItemChanged(int position) {
                // Position 2 opens TeamActivity instead of swapping content, so the
                // ServiceFragment branch in showDetails is never reached through this listener.
                if (position == 2) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, TeamActivity.class);
                    startActivity(intent);
                    bottomBar.selectLast();
                } else {
                    showDetails(position);
                }
            }
        });

        // Marks position 0 selected at startup; in showDetails that position maps to
        // SpaceFragment.
        bottomBar.setSelectedState(0);
    }

    @Override
    protected void doSelf() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClickEvent(View v) {

    }

    @Override
    public void onBackPressed() {
        // Overrides the default Back behaviour of finishing this activity and leaves it to
        // AkApplication.quit.
        AkApplication.getInstance().quit();
    }

    /**
     * Maps a bar position to its fragment, creating that fragment on first use; an index outside 0
     * to 4 matches no case and changes nothing.
     */
    public void showDetails(int bottomIndex) {
        switch (bottomIndex) {
            case 0:
                if (spaceFragment == null) {
                    spaceFragment = new SpaceFragment();
                }
                switchContent(currentFragment, spaceFragment);
                break;
            case 1:
                if (dynamicHomeFragment == null) {
                    dynamicHomeFragment = new DynamicHomeFragment();
                }
                switchContent(currentFragment, dynamicHomeFragment);
                break;
            case 2:
                if (serviceFragment == null) {
                    serviceFragment = new ServiceFragment();
                }
                switchContent(currentFragment, serviceFragment);
                break;
            case 3:
                if (conversationListFragment == null) {
                    // The arguments are set only when the fragment is created, so is_visitor
                    // reflects Tools.isVisitors at the first visit to tab 3, not at later visits.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_visitor", Tools.isVisitors());
                    conversationListFragment = new ChatFrangment();
                    conversationListFragment.setArguments(bundle);
                }
                switchContent(currentFragment, conversationListFragment);
                break;
            case 4:
                if (meFragment == null) {
                    meFragment = new MeFragment();
                }
                switchContent(currentFragment, meFragment);
                break;
        }
    }


    /**
     * 切换fragment
     */
    public void switchContent(Fragment from, Fragment to) {
        // 判断是否为当前fragment，如果是不用处理
        if (to != currentFragment) {
            // currentFragment is updated before the commit, so the identity check above turns a
            // second tap on the same tab into a no-op.
            currentFragment = to;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.zoom_in, R.anim.zoom_out);
            // A fragment that was never added is added to content_frame; one added earlier has
            // only been hidden and just needs show.
            if (!to.isAdded()) { // 判断to是否已经添加
                // from is null only on the first switch, when nothing is on screen to hide.
                if (from != null) {
                    transaction.hide(from).add(R.id.content_frame, to).commit();
                } else {
                    transaction.add(R.id.content_frame, to).commit(); // 添加to
                }
            } else {
                if (from != null) {
                    transaction.hide(from).show(to).commit(); // 隐藏from,显示to
                } else {
                    transaction.show(to).commit(); // 显示to
                }
            }
        }
    }
}
