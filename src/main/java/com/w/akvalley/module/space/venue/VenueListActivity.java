/*
 * A screen that lists bookable venues of a space by day, with one VenueListFragment page for
 * today, one for tomorrow and an optional third page for a picked date. initSelfView reads the
 * venue type and space id from the launching Intent, builds the first two pages, and wires up the
 * ViewPager and a date picker. doSelf then adapts the header to the type and, for non-roadshow
 * types, asks the presenter for user details to fill in the space name. The third page is appended
 * when a date is picked and removed when page 0 or 1 is selected again. Choosing another space
 * through SpaceActivity reloads every existing page with the new space id.
 */
package com.w.akvalley.module.space.venue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.model.UserDetailModel;
import com.w.akvalley.module.space.SpaceActivity;
import com.w.akvalley.util.DateUtil;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.widget.BackTitle;
import com.w.akvalley.widget.pickerview.TimePickerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VenueListActivity extends MVPBaseActivity<VenueListInterface, VenueListPresenter> implements VenueListInterface {

    /**
     * Request code for the space picker; onActivityResult reacts only to results that carry this
     * code together with RESULT_OK.
     */
    private static final int selectSpace = 111;
    private Context mContext;
    /**
     * 会议室
     */
    public static final int type_meeting_room = 1;
    /**
     * 路演厅
     */
    public static final int type_roadshow = 2;
    /**
     *  路演
     */
    private RelativeLayout roadshowRL;

    /**
     * 当前页卡编号
     */
    private int currIndex = 0;

    private ImageView cursorIV;
    private TextView todayTV, tomorrowTV, selectDateTV, tv_my_resever_venue;

    private ViewPager venuePager;

    /**
     *  Tab页面列表
     */
    private List<Fragment> mListFragment = new ArrayList<Fragment>();
    private VenuePagerAdapter venuePagerAdapter = null;

    /**
     * instantiateItem reassigns these fields to the instances the pager actually shows, so refresh
     * calls from the picker and from onActivityResult reach the visible pages.
     */
    private VenueListFragment todayFragment, tomorrowFragment, selectDateFragment;
    private RelativeLayout selectSpaceRL;

    /**
     * 场馆类型标示
     */
    private int type;
    private String spaceId;
    private BackTitle titleRL;
    private TextView spaceNameTV;


    private TimePickerView pvTime;

    /**
     * Creates the today and tomorrow pages only while the list is empty, so repeated calls return
     * the same two-entry list. Tomorrow is the current time plus 86,400,000 ms (1000 × 60 × 60 ×
     * 24) before DateUtil formats it. type and spaceId must already be read from the Intent,
     * because both pages are built with them.
     */
    public List<Fragment> getFragmentList() {

        if (mListFragment != null && mListFragment.size() == 0) {
            todayFragment = new VenueListFragment(DateUtil.getDate(new Date()), type, spaceId);
            tomorrowFragment = new VenueListFragment(DateUtil.getDate(new Date().getTime() + (1000 * 60 * 60 * 24)), type, spaceId);
            mListFragment.add(todayFragment);
            mListFragment.add(tomorrowFragment);
        }

        return mListFragment;
    }

    @Override
    protected VenueListPresenter createPresenter() {
        return new VenueListPresenter();
    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_venue_list);
    }

    @Override
    protected void initSelfView() {
        mContext = this;
        // type falls back to 0 when the extra is absent, and doSelf treats 0 like any type other
        // than roadshow; spaceId may be null.
        type = getIntent().getIntExtra("type_space", 0);
        spaceId = getIntent().getStringExtra("spaceId");

        roadshowRL = (RelativeLayout) findViewById(R.id.roadshowRL);
        cursorIV = (ImageView) findViewById(R.id.cursorIV);
        todayTV = (TextView) findViewById(R.id.todayTV);
        tomorrowTV = (TextView) findViewById(R.id.tomorrowTV);
        selectDateTV = (TextView) findViewById(R.id.selectDateTV);
        tv_my_resever_venue = (TextView) findViewById(R.id.tv_my_resever_venue);
        spaceNameTV = (TextView) findViewById(R.id.spaceNameTV);
        titleRL = (BackTitle) findViewById(R.id.titleRL);
        // Tabs 0 and 1 switch the pager to that page, while tab 2 opens the date picker, because
        // page 2 exists only after a date is chosen.
        todayTV.setOnClickListener(new VenueOnClickListener(0));
        tomorrowTV.setOnClickListener(new VenueOnClickListener(1));
        selectDateTV.setOnClickListener(new VenueOnClickListener(2));

        venuePager = (ViewPager) findViewById(R.id.venuePager);
        // Must run after type and spaceId are read, and before the adapter is created, which
        // shares this same list instance.
        mListFragment = getFragmentList();
        venuePagerAdapter = new VenuePagerAdapter(getSupportFragmentManager(), mListFragment);
        venuePager.setAdapter(venuePagerAdapter);
        venuePager.setCurrentItem(0);
        // mContext has to be set before this point, because the listener's offset field reads
        // dimension resources from it when the listener is constructed.
        venuePager.setOnPageChangeListener(new VenueOnPageChangeListener(this));

        selectSpaceRL = (RelativeLayout) findViewById(R.id.selectSpaceRL);

        //时间选择器
        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setTime(new Date());
        pvTime.setCyclic(true);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // Refuses any date at or before now minus 24 hours. Example: at 10:00, a picked
                // value holding 09:00 yesterday is 25 hours back and gets the toast, while one
                // holding 11:00 yesterday is 23 hours back and is accepted.
                if (date.getTime() <= DateUtil.getCurrentMilliseconds() - (1000 * 60 * 60 * 24)){
                    ToastUtil.showToast(R.string.text_reserve_today_or_after);
                }
                else {
                    String dateStr = DateUtil.getMMDddate(date);
                    if (!TextUtils.isEmpty(dateStr)) {
                        selectDateTV.setText(dateStr);
                        // Already on the date page, which is in the list at index 2, so only its
                        // contents are reloaded with the new date.
                        if (venuePager.getCurrentItem() == 2) {
                            selectDateFragment.refresh(DateUtil.getDate(date));
                        } else {
                            // From page 0 or 1 the list holds only today and tomorrow, because
                            // onPageSelected drops the third entry. The date fragment is created
                            // or reused, appended as index 2, and then shown.
                            if (selectDateFragment == null) {
                                selectDateFragment = new VenueListFragment(DateUtil.getDate(date), type, spaceId);
                            } else {
                                selectDateFragment.refresh(DateUtil.getDate(date));
                            }
                            mListFragment.add(selectDateFragment);
                            if (venuePagerAdapter != null) {
                                venuePagerAdapter.notifyDataSetChanged();
                            }
                            // Changing to page 2 triggers onPageSelected, which slides and widens
                            // the cursor and highlights the date tab.
                            venuePager.setCurrentItem(2);

                        }

                    }
                }
            }
        });

    }

    @Override
    protected void initListener() {
        tv_my_resever_venue.setOnClickListener(this);
    }

    @Override
    protected void doSelf() {
        // Roadshow mode hides the roadshow entry, the my-reservations link and the space picker,
        // and skips the user-detail request, so spaceNameTV is never filled in this mode.
        if (type == type_roadshow) {
            roadshowRL.setVisibility(View.GONE);
            tv_my_resever_venue.setVisibility(View.GONE);
            titleRL.setTitle(R.string.text_resever_roadshow);
            selectSpaceRL.setVisibility(View.GONE);
        } else {
            roadshowRL.setVisibility(View.VISIBLE);
            tv_my_resever_venue.setVisibility(View.VISIBLE);
            titleRL.setTitle(R.string.text_site);
            selectSpaceRL.setVisibility(View.VISIBLE);
            // The reply arrives in getUserDetailSuccess or getUserDetailFailed.
            mPresenter.getUserDetail();
        }
    }


    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {

            // Opens another instance of this screen in roadshow mode for the current space id.
            case R.id.roadshowRL:
                Intent intent1 = new Intent();
                intent1.setClass(this, VenueListActivity.class);
                intent1.putExtra("type_space", VenueListActivity.type_roadshow);
                intent1.putExtra("spaceId", spaceId);
                startActivity(intent1);
                break;
            // SpaceActivity is opened in selection mode and returns its choice to onActivityResult
            // under the selectSpace request code.
            case R.id.selectSpaceRL:
                Intent intent2 = new Intent();
                intent2.setClass(this, SpaceActivity.class);
                intent2.putExtra("isSelectSpace", true);
                startActivityForResult(intent2, selectSpace);
                break;
            case R.id.tv_my_resever_venue:
                Intent intent = new Intent();
                intent.setClass(this, MyReserveVenueActivity.class);
                startActivity(intent);
                break;
            default:
                break;

        }
    }


    /**
     * <br>
     * 类描述:选择页卡事件处理 <br>
     */
    public class VenueOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * 记录移动条偏移宽度
         */
        int offset = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_50) + mContext.getResources().getDimensionPixelOffset(R.dimen.dp_32);

        private Context context;

        public VenueOnPageChangeListener(Context context) {
            this.context = context;
        }

        @Override
        public void onPageScrolled(int index, float arg1, int arg2) {

        }

        /**
         * Slides the cursor from the old page's slot to the new one: x goes from offset ×
         * currIndex to offset × index, where offset is dp_50 plus dp_32 in pixels. For example,
         * going from page 0 to page 2 moves it from 0 to 2 × offset over 300 ms.
         */
        @Override
        public void onPageSelected(int index) {
            /**
             * TranslateAnimation的四个属性分别为 float fromXDelta 动画开始的点离当前View X坐标上的差值 float
             * toXDelta 动画结束的点离当前View X坐标上的差值 float fromYDelta 动画开始的点离当前View Y坐标上的差值
             * float toYDelta 动画结束的点离当前View Y坐标上的差值
             */
            Animation animation = new TranslateAnimation(offset * currIndex, offset * index, 0, 0);
            // Updated right after the animation is built, because the next selection starts its
            // slide from this value.
            currIndex = index;
            animation.setFillAfter(true);
            // True:图片停在动画结束位置
            animation.setDuration(300);
            cursorIV.startAnimation(animation);

            // The selected tab gets color_333333 and the others color_999999. The cursor is dp_40
            // wide under the date tab and dp_32 wide under the day tabs.
            switch (index) {
                case 0:
                    todayTV.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    tomorrowTV.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                    selectDateTV.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                    cursorIV.getLayoutParams().width = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_32);
                    cursorIV.requestLayout();
                    break;
                case 1:
                    todayTV.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                    tomorrowTV.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    selectDateTV.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                    cursorIV.getLayoutParams().width = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_32);
                    cursorIV.requestLayout();
                    break;
                case 2:
                    todayTV.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                    tomorrowTV.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                    selectDateTV.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    cursorIV.getLayoutParams().width = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_40);
                    cursorIV.requestLayout();
                    break;
                default:
                    break;

            }

            // Leaving the date page for today or tomorrow removes the third page and restores the
            // tab label, so the next pick appends it again. The size check keeps this from running
            // when no date page is present.
            if ((index == 0 || index == 1) && mListFragment.size() == 3) {
                mListFragment.remove(selectDateFragment);
                if (venuePagerAdapter != null) {
                    venuePagerAdapter.notifyDataSetChanged();
                }
                selectDateTV.setText(R.string.text_select_date);
            }

        }

        @Override
        public void onPageScrollStateChanged(int index) {

        }

    }

    /**
     * Reads pages from the activity's shared list, so adding or removing entries there followed by
     * notifyDataSetChanged changes getCount and what getItem returns.
     */
    public class VenuePagerAdapter extends FragmentPagerAdapter {

        public VenuePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private List<Fragment> fragments;

        public VenuePagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.fragments = list;
        }

        @Override
        public Fragment getItem(int index) {
            return fragments.get(index);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Both destroyItem overloads are empty, so the adapter never detaches a fragment when its
         * page leaves the pager.
         */
        @Override
        public void destroyItem(View pager, int position, Object view) {

        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps the default, POSITION_UNCHANGED, so existing pages stay in place after
            // notifyDataSetChanged.
            return super.getItemPosition(object);
        }

        /**
         * After re-creation the pager shows the restored page instead of getItem's. The restored
         * one takes the date, type and space of the one it replaces and loads them; the list and
         * the page's field take it, so later refreshes reach the page on screen.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            VenueListFragment fragment = (VenueListFragment) super.instantiateItem(container, position);
            if (fragment != fragments.get(position)) {
                fragment.getArguments().putAll(fragments.get(position).getArguments());
                fragment.doSelf();
                fragments.set(position, fragment);
            }
            // Any position other than 0 and 1 is the picked-date page.
            if (position == 0) {
                todayFragment = fragment;
            } else if (position == 1) {
                tomorrowFragment = fragment;
            } else {
                selectDateFragment = fragment;
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    @Override
    protected String getEventName() {
        return null;
    }


    /**
     * Click handler bound to a fixed tab index at construction.
     */
    private class VenueOnClickListener implements View.OnClickListener {
        private int index = 0;

        public VenueOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            if (index == 2) {
                pvTime.show();
            } else {
                // Skips setCurrentItem when the tab's page is already showing, so no redundant
                // page-change callback runs.
                if (index != venuePager.getCurrentItem()) {
                    venuePager.setCurrentItem(index);
                }
            }
        }
    }

    @Override
    public void getUserDetailSuccess(UserDetailModel model) {
        // The name is shown only when the user has a space with a non-empty name; otherwise the
        // header keeps its layout text.
        if (model.space != null && !TextUtils.isEmpty(model.space.name)){
            spaceNameTV.setText(model.space.name);
        }
    }

    /**
     * Failures are ignored here, and the header keeps its default text.
     */
    @Override
    public void getUserDetailFailed(int code, String message) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick applies. The new spaceId reloads today, tomorrow and the date
        // page, whichever page shows.
        if (requestCode == selectSpace && resultCode == Activity.RESULT_OK){
            // If the returned spaceId is empty, the name label still changes, but the pages keep
            // loading the old space, because refreshBySpaceId ignores empty ids.
            spaceId = data.getStringExtra("spaceId");
            spaceNameTV.setText(data.getStringExtra("name"));
            if (todayFragment != null){
                todayFragment.refreshBySpaceId(spaceId);
            }
            if (tomorrowFragment != null){
                tomorrowFragment.refreshBySpaceId(spaceId);
            }
            if (selectDateFragment != null){
                selectDateFragment.refreshBySpaceId(spaceId);
            }
        }
    }
}
