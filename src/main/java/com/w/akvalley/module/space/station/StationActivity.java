/*
 * Shows two swipeable pages, each a fragment, under two header labels, with a cursor image that
 * slides beneath the chosen label. initSelfView places the cursor and builds the fragment list
 * once through getFragmentList. It also wires header clicks and page changes: both select a page
 * and recolour the labels, and page changes also animate the cursor. offset and bmpW must be
 * computed before MyOnPageChangeListener is created, because its step size is captured at
 * construction, and currIndex is shared with that listener so it can animate from the previous
 * page. refresh() reloads both fragments and moves to the second page.
 */
package com.w.akvalley.module.space.station;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class StationActivity extends MVPBaseActivity<StationInterface, StationPresenter> implements
        StationInterface {

    private ImageView cursorIV;
    private TextView reserveStationTV, myReservationTV;
    private ViewPager stationPager;
    private Context mContext;
    /**
     * Left margin in pixels that centres the cursor under the first label; set in initSelfView.
     */
    private int offset = 0;// 动画图片偏移量
    /**
     * Changed only in onPageSelected, after the animation's start point has been read from it.
     */
    private int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度
    private ReserveStationFragment reserveStationFragment;
    private MyStationFragment myStationFragment;
    /**
     * Holds the two pages in tab order: index 0 is the reservation fragment and index 1 is
     * MyStationFragment. The header indices, the casts in instantiateItem and refresh() all rely
     * on this order.
     */
    private List<Fragment> mListFragment = new ArrayList<>();
    private StationPagerAdapter stationPagerAdapter = null;

    public List<Fragment> getFragmentList() {
        // Fragments are created only while the list is empty, so repeated calls return the same
        // two instances instead of adding more.
        if (mListFragment != null && mListFragment.size() == 0) {
            reserveStationFragment = new ReserveStationFragment();
            myStationFragment = new MyStationFragment();
            mListFragment.add(reserveStationFragment);
            mListFragment.add(myStationFragment);
        }

        return mListFragment;
    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_station);
    }

    @Override
    protected void initSelfView() {
        mContext = this;

        cursorIV = (ImageView) findViewById(R.id.cursorIV);
        bmpW = getResources().getDimensionPixelOffset(R.dimen.dp_64);// 获取图片宽度
        // Centres the cursor within the left half of the screen; for example, dm.widthPixels 1080
        // and bmpW 192 give (540 - 192) / 2 = 174.
        offset = (dm.widthPixels / 2 - bmpW) / 2;// 计算偏移量

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cursorIV
                .getLayoutParams();
        // The margin places the cursor in the layout, and the TranslateAnimation offsets in
        // onPageSelected are measured from this position.
        layoutParams.leftMargin = offset;

        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursorIV.setImageMatrix(matrix);// 设置动画初始位置

        reserveStationTV = (TextView) findViewById(R.id.reserveStationTV);
        myReservationTV = (TextView) findViewById(R.id.myReservationTV);
        // Each label carries the page index it selects, which must match the fragment order in
        // getFragmentList.
        reserveStationTV.setOnClickListener(new MyOnClickListener(0));
        myReservationTV.setOnClickListener(new MyOnClickListener(1));
        stationPager = (ViewPager) findViewById(R.id.stationPager);
        mListFragment = getFragmentList();
        stationPagerAdapter = new StationPagerAdapter(getSupportFragmentManager(), mListFragment);
        stationPager.setAdapter(stationPagerAdapter);
        stationPager.setCurrentItem(0);
        // The listener is created here, after offset and bmpW are set, because its field one reads
        // them at construction.
        stationPager.setOnPageChangeListener(new MyOnPageChangeListener(this));
    }

    public void refresh(){
        // These fields are null before the fragments exist; after re-creation, instantiateItem
        // points them at the fragments actually on screen.
        if(myStationFragment!=null){
            myStationFragment.refresh();
        }
        if(reserveStationFragment!=null) {
            reserveStationFragment.refresh();
        }
        // Moving to the second page fires onPageSelected, which moves the cursor and recolours the
        // labels, unless that page is already current.
        stationPager.setCurrentItem(1);
    }

    @Override
    protected void doSelf() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected StationPresenter createPresenter() {
        return null;
    }

    @Override
    public void onClickEvent(View v) {

    }

    @Override
    protected String getEventName() {
        return null;
    }

    /**
     * 头标点击监听
     */
    private class MyOnClickListener implements View.OnClickListener {

        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {

            // Colours are also set here directly, because setCurrentItem fires no page change when
            // the requested page is already current.
            stationPager.setCurrentItem(index);
            switch (index) {
                case 0:
                    reserveStationTV.setTextColor(mContext.getResources().getColor(
                            R.color.color_ff861b));
                    myReservationTV.setTextColor(mContext.getResources().getColor(
                            R.color.color_333333));
                    break;
                case 1:
                    reserveStationTV.setTextColor(mContext.getResources().getColor(
                            R.color.color_333333));
                    myReservationTV.setTextColor(mContext.getResources().getColor(
                            R.color.color_ff861b));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Serves fragments by position from the list it was given. In this activity that list is
     * mListFragment itself, so replacing an entry in instantiateItem also updates the activity's
     * list.
     */
    public class StationPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public StationPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public StationPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * After re-creation the pager shows the restored page instead of getItem's; the list and
         * the page's field take the restored one, so refresh() reaches the page on screen.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            if (position == 0) {
                reserveStationFragment = (ReserveStationFragment) fragment;
            } else {
                myStationFragment = (MyStationFragment) fragment;
            }
            return fragment;
        }


        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
        }

        /**
         * These empty overrides keep a page's fragment attached whenever the pager would otherwise
         * discard it.
         */
        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Distance between the two label positions. offset * 2 + bmpW equals half the screen width
         * up to rounding; for example, 174 * 2 + 192 = 540 on a 1080-pixel screen.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量
        private Context context;

        public MyOnPageChangeListener(Context context) {
            super();
            this.context = context;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Animates from the old page's position to the new one in steps of one. With currIndex
            // 0 and position 1, the cursor moves from 0 to 540 pixels in the example above.
            Animation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
            currIndex = position;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            cursorIV.startAnimation(animation);
            switch (position) {
                case 0:
                    reserveStationTV.setTextColor(context.getResources().getColor(
                            R.color.color_ff861b));
                    myReservationTV.setTextColor(context.getResources().getColor(
                            R.color.color_333333));
                    break;
                case 1:
                    reserveStationTV.setTextColor(context.getResources().getColor(
                            R.color.color_333333));
                    myReservationTV.setTextColor(context.getResources().getColor(
                            R.color.color_ff861b));
                    break;
                default:
                    break;
            }

        }
    }
}
