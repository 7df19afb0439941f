/*
 * Hosts a three-tab screen (campaign, myConcern and allDynamic) in a ViewPager, with a city
 * picker, a search entry, a filter entry and a banner for new notifications. doSelf reads the
 * saved city and asks DynamicHomePresenter for the city list and the notifications, and the
 * presenter answers through the DynamicHomeInterface callbacks below. The pager is built once:
 * right away when a city is already saved, otherwise after the city-list call returns, with
 * isLoadFragment guarding against a second build. Page changes slide cursorIV and swap which
 * header controls show, and filter results come back through onActivityResult to the two post
 * tabs.
 */
package com.w.akvalley.module.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.base.BaseActivity;
import com.w.akvalley.base.MVPBaseFragment;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.model.CityModel;
import com.w.akvalley.model.DynamicNotifyModel;
import com.w.akvalley.model.UserInfoModel;
import com.w.akvalley.module.dynamic.campaign.CampaignFragment;
import com.w.akvalley.module.dynamic.search.SearchActivity;
import com.w.akvalley.module.space.adapter.MyViewPagerAdapter;
import com.w.akvalley.util.DateUtil;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.utils.ImageUtils;
import com.w.akvalley.utils.UIUtils;
import com.w.akvalley.widget.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

public class DynamicHomeFragment extends MVPBaseFragment<DynamicHomeInterface, DynamicHomePresenter> implements DynamicHomeInterface {

    private ImageView cursorIV;

    private RelativeLayout searchEdtRL;

    private TextView cityNameTV;

    private ViewPager viewPager;

    /**
     * Index of the tab the cursor sits under; it is the start point of the next slide animation.
     */
    private int currIndex = 0;

    private TextView activityTV;

    /**
     * Current city name, empty until the saved preference or the first city of the list supplies
     * one; it is given to CampaignFragment and written back to SharedPrefHelper.
     */
    private String city;

    private TextView myConcernTV;

    private TextView allDynamicTV;

    /**
     * Position in this list equals the tab index used by onClickEvent and onPageSelected: 0
     * campaign, 1 myConcern, 2 allDynamic.
     */
    private List<Fragment> mListFragment = new ArrayList<>();

    private DynamicFragment allDynamicFragment, myConcernFragment;

    private CampaignFragment campaignFragment;

    /**
     * Set by loadFragment so that the city-list callbacks do not attach a second adapter when
     * doSelf already built the pager.
     */
    private boolean isLoadFragment;

    private Context mContext;

    private RelativeLayout selectCityRL, screenRL;

    /**
     * Last non-empty city list; the picker's selected index is looked up in it.
     */
    private ArrayList<CityModel> cityModels;

    /**
     * Message code for handler, which configures the picker.
     */
    private static final int selectCity = 1112;

    /**
     * Request code for the filter screen, matched in onActivityResult.
     */
    private static final int filter = 1113;

    private OptionsPickerView cityOptions;

    private RelativeLayout dynamicNotifyRL, dynamicNotifyRL1;

    private TextView dyanmicNotifyTV;

    private ImageView dyanmicAvatarIV;

    /**
     * Last non-empty notification list; its size fills the banner and it is passed whole to
     * DynamicNotifyActivity.
     */
    private ArrayList<DynamicNotifyModel> dynamicNotifyModels;

    /**
     * Becomes true once the banner is opened; after that, page changes no longer bring the banner
     * back.
     */
    private boolean isRead;

    /**
     * Filter last returned by DynamicFilterActivity, sent back to it as extras on the next open.
     */
    private String spaceId, topicId;

    /**
     * Picker setup runs from the message queue, after getCityListSuccess has attached the select
     * listener; only then is the city button made clickable again.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case selectCity://点击城市选择
                    cityOptions.setPicker(cityModels);
                    cityOptions.setCyclic(false);
                    cityOptions.setCancelable(true);
                    // Preselects the first city in the list.
                    cityOptions.setSelectOptions(0);
                    selectCityRL.setClickable(true);
                    break;
            }
        }

    };

    public List<Fragment> getFragmentList() {
        // A list that already has entries is returned unchanged, so the three fragments are
        // created only once.
        if (mListFragment != null && mListFragment.size() == 0) {//保证只会创建1次
            allDynamicFragment = new DynamicFragment(0);
            myConcernFragment = new DynamicFragment(1);
            // CampaignFragment takes the city as it is now; later changes reach it only through
            // refresh(city).
            campaignFragment = new CampaignFragment(city);
            mListFragment.add(campaignFragment);
            mListFragment.add(myConcernFragment);
            mListFragment.add(allDynamicFragment);
        }
        return mListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dynamic_home, container, false);
    }

    @Override
    protected void initSelfView(View rootView) {
        mContext = getActivity();
        cursorIV = (ImageView) rootView.findViewById(R.id.cursorIV);
        allDynamicTV = (TextView) rootView.findViewById(R.id.allDynamicTV);
        myConcernTV = (TextView) rootView.findViewById(R.id.myConcernTV);
        activityTV = (TextView) rootView.findViewById(R.id.activityTV);
        viewPager = (ViewPager) rootView.findViewById(R.id.dynamicViewPager);
        cityNameTV = (TextView) rootView.findViewById(R.id.cityNameTV);
        searchEdtRL = (RelativeLayout) rootView.findViewById(R.id.searchEdtRL);
        selectCityRL = (RelativeLayout) rootView.findViewById(R.id.selectCityRL);
        // The button stays unclickable until handler has configured cityOptions, so a tap cannot
        // reach the picker before it exists.
        selectCityRL.setClickable(false);
        screenRL = (RelativeLayout) rootView.findViewById(R.id.screenRL);
        // The pager opens on tab 0, the campaigns, which show the city picker and not the filter.
        screenRL.setVisibility(View.INVISIBLE);
        dynamicNotifyRL = (RelativeLayout) rootView.findViewById(R.id.dynamicNotifyRL);
        dynamicNotifyRL1 = (RelativeLayout) rootView.findViewById(R.id.dynamicNotifyRL1);
        dyanmicAvatarIV = (ImageView) rootView.findViewById(R.id.dyanmicAvatarIV);
        dyanmicNotifyTV = (TextView) rootView.findViewById(R.id.dyanmicNotifyTV);
    }

    @Override
    protected void initListener() {
        allDynamicTV.setOnClickListener(this);
        myConcernTV.setOnClickListener(this);
        activityTV.setOnClickListener(this);
        searchEdtRL.setOnClickListener(this);
        selectCityRL.setOnClickListener(this);
        screenRL.setOnClickListener(this);
        dynamicNotifyRL1.setOnClickListener(this);
    }

    @Override
    protected void doSelf() {
        // With a saved city the pager is built now; otherwise building waits for the city-list
        // callbacks, so the campaign tab can get a city first.
        city = SharedPrefHelper.getInstance().getCurrentCityName();
        if (!TextUtils.isEmpty(city)) {
            cityNameTV.setText(city);
            loadFragment();
        }
        mPresenter.getCityList();
        // Asks for notifications newer than the stored request time, which dynamicNotifySuccess
        // moves forward.
        mPresenter.dynamicNotify(0, SharedPrefHelper.getInstance().getRequestNotifyTime());
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
    }

    private void loadFragment() {
        isLoadFragment = true;
        mListFragment = getFragmentList();
        // The adapter takes the activity's fragment manager and the fragment list in tab order.
        viewPager.setAdapter(new MyViewPagerAdapter(getActivity().getSupportFragmentManager(), mListFragment));
        viewPager.setCurrentItem(0);
        // The header starts in the tab-0 state set by initSelfView; this listener updates it on
        // each later page change.
        viewPager.setOnPageChangeListener(new DynamicOnPageChangeListener());
    }

    @Override
    public void onClickEvent(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.activityTV://活动
                // Each tab label jumps to its pager index, in the order set by getFragmentList.
                viewPager.setCurrentItem(0);
                break;
            case R.id.myConcernTV://我的关注
                viewPager.setCurrentItem(1);
                break;
            case R.id.allDynamicTV://全部动态
                viewPager.setCurrentItem(2);
                break;
            case R.id.searchEdtRL:
                intent = new Intent();
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.dynamicNotifyRL1://动态提醒
                // Marked read before the banner is hidden, so onPageSelected will not show it
                // again.
                isRead = true;
                intent = new Intent();
                intent.setClass(getActivity(), DynamicNotifyActivity.class);
                intent.putExtra("notifyModels", dynamicNotifyModels);
                startActivity(intent);
                dynamicNotifyRL.setVisibility(View.GONE);
                break;
            case R.id.selectCityRL://选择城市
                // With a list, the picker opens. Without one, the button is disabled and a
                // progress dialog is shown while the list is fetched again; both city-list
                // callbacks close the dialog, and the button is made clickable again either by the
                // handler message or directly.
                if (cityModels != null && cityModels.size() > 0) {
                    cityOptions.show();
                } else {
                    ToastUtil.showToast(R.string.text_loading_city);
                    selectCityRL.setClickable(false);
                    getBaseActivity().showProgressDialog();
                    mPresenter.getCityList();
                }
                break;
            case R.id.screenRL://筛选
                intent = new Intent();
                intent.setClass(getActivity(), DynamicFilterActivity.class);
                // The last returned filter goes back in, and the result arrives in
                // onActivityResult under the filter code.
                intent.putExtra("spaceId", spaceId);
                intent.putExtra("topicId", topicId);
                startActivityForResult(intent, filter);
                break;
            default:
                break;
        }
    }

    @Override
    protected DynamicHomePresenter createPresenter() {
        return new DynamicHomePresenter();
    }

    public class DynamicOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Step in pixels between tab starts: the screen width minus two dp_20 margins and three
         * dp_62 tabs, split into two gaps, plus one tab width. For example, a width of 1080 with
         * dp_20 = 40 and dp_62 = 124 gives (1080 - 80 - 372) / 2 + 124 = 438.
         */
        private int offset = (BaseActivity.dm.widthPixels - UIUtils.getDPS(R.dimen.dp_20) * 2 -
                UIUtils.getDPS(R.dimen.dp_62) * 3) / 2 + UIUtils.getDPS(R.dimen.dp_62);

        @Override
        public void onPageSelected(int position) {
            // Slides from the old tab's x to the new one's. With offset 438, going from tab 0 to
            // tab 2 moves from 0 to 876; setFillAfter keeps the cursor where the slide ends.
            Animation animation = new TranslateAnimation(offset * currIndex, offset
                    * position, 0, 0);

            currIndex = position;
            animation.setFillAfter(true);

            animation.setDuration(300);
            cursorIV.startAnimation(animation);
            switch (position) {

                // Tab 0, the campaigns, hides the banner and filter and shows the city picker.
                // INVISIBLE keeps the filter's layout space, so the header does not shift.
                case 0:
                    // The banner shows only on tabs 1 and 2, and only while notifications are
                    // unread.
                    if (!isRead && dynamicNotifyModels != null && dynamicNotifyModels.size() > 0) {
                        dynamicNotifyRL.setVisibility(View.GONE);
                    }
                    screenRL.setVisibility(View.INVISIBLE);
                    selectCityRL.setVisibility(View.VISIBLE);
                    activityTV.setTextColor(mContext.getResources().getColor(R.color.color_ff861b));
                    myConcernTV.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    allDynamicTV.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    break;
                case 1:
                    if (!isRead && dynamicNotifyModels != null && dynamicNotifyModels.size() > 0) {
                        dynamicNotifyRL.setVisibility(View.VISIBLE);
                    }
                    screenRL.setVisibility(View.VISIBLE);
                    selectCityRL.setVisibility(View.GONE);
                    allDynamicTV.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    myConcernTV.setTextColor(mContext.getResources().getColor(R.color.color_ff861b));
                    activityTV.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    break;
                case 2:
                    if (!isRead && dynamicNotifyModels != null && dynamicNotifyModels.size() > 0) {
                        dynamicNotifyRL.setVisibility(View.VISIBLE);
                    }
                    screenRL.setVisibility(View.VISIBLE);
                    selectCityRL.setVisibility(View.GONE);
                    activityTV.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    myConcernTV.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    allDynamicTV.setTextColor(mContext.getResources().getColor(R.color.color_ff861b));
                    break;

            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    @Override
    public void getCityListSuccess(ArrayList<CityModel> cityModels) {
        // Only a non-empty list replaces the stored one and builds a picker; a null or empty list
        // just makes the button clickable again.
        if (cityModels != null && cityModels.size() > 0) {
            this.cityModels = cityModels;
            // With no saved city, the first city in the list becomes current and is saved before
            // loadFragment below, so the campaign tab is created with it.
            if (TextUtils.isEmpty(city)) {
                CityModel cityModel = this.cityModels.get(0);
                if (cityModel != null && !TextUtils.isEmpty(cityModel.name)) {
                    city = cityModel.name;
                    cityNameTV.setText(city);
                    SharedPrefHelper.getInstance().setCurrentCityName(city);
                }
            }
            // A new picker is made on each successful load; the queued message configures it after
            // the listener below is attached.
            cityOptions = new OptionsPickerView<CityModel>(getActivity());
            handler.sendEmptyMessage(selectCity);
            cityOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // options1 indexes cityModels, the list given to the picker by setPicker.
                    CityModel cityModel = DynamicHomeFragment.this.cityModels.get(options1);
                    if (cityModel != null && !TextUtils.isEmpty(cityModel.name)) {
                        String content = cityNameTV.getText().toString();
                        // Choosing the city already shown does nothing; a different city is
                        // displayed, saved and pushed to the campaign tab.
                        if (!cityModel.name.equals(content)) {
                            city = cityModel.name;
                            cityNameTV.setText(city);
                            SharedPrefHelper.getInstance().setCurrentCityName(city);
                            if (campaignFragment != null) {
                                campaignFragment.refresh(city);
                            }
                        }
                    }
                }

            });
        } else {
            selectCityRL.setClickable(true);
        }
        // Closes the dialog the city button shows while it asks for the list again.
        getBaseActivity().dismissProgressDialog();
        // Builds the pager when doSelf had no saved city to build it with.
        if (!isLoadFragment) {
            loadFragment();
        }
    }

    @Override
    public void getCityListFailed(int errorCode, String msg) {
        // The pager is still built on failure, so the campaign tab gets whatever city is set,
        // possibly none.
        if (!isLoadFragment) {
            loadFragment();
        }
        selectCityRL.setClickable(true);
        getBaseActivity().dismissProgressDialog();
    }

    @Override
    public void dynamicNotifySuccess(ArrayList<DynamicNotifyModel> dynamicNotifyModels) {
        if (dynamicNotifyModels != null && dynamicNotifyModels.size() > 0) {
            this.dynamicNotifyModels = dynamicNotifyModels;
            // The first entry's createAt plus one second is stored as the next request time; for
            // example, 12:00:00 is stored as 12:00:01.
            DynamicNotifyModel dynamicNotifyModel = this.dynamicNotifyModels.get(0);
            if (dynamicNotifyModel != null) {
                String createAt = dynamicNotifyModel.createAt;
                long time = DateUtil.getMillisecondsFromString(createAt);
                time += 1000;
                SharedPrefHelper.getInstance().setRequestNotifyTime(DateUtil.getyyyy_MM_dd_HHmmssStringDateFromMilli(time));
                UserInfoModel userInfoModel = dynamicNotifyModel.user;
                if (userInfoModel != null) {
                    ImageUtils.loadCropCircleImage(getActivity(), userInfoModel.avatar, R.drawable.icon_avatar, dyanmicAvatarIV);
                }
            }
            // Puts the entry count into the string resource; three entries give "3".
            dyanmicNotifyTV.setText(String.format(getString(R.string.text_dynamic_notify_num), "" + this.dynamicNotifyModels.size()));
            // Shown on whatever tab is open; onPageSelected hides it when tab 0 is selected later.
            dynamicNotifyRL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dynamicNotifyFailed(int errorCode, String msg) {
    }

    /**
     * 筛选返回后刷新数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed filter result with data is applied; anything else leaves spaceId and
        // topicId as they were.
        if (requestCode == filter && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                spaceId = data.getStringExtra("spaceId");
                topicId = data.getStringExtra("topicId");
                // Both post tabs get the same filter, while the campaign tab is left alone; the
                // fragments are null until the pager has been built.
                if (allDynamicFragment != null) {
                    allDynamicFragment.refresh(spaceId, topicId);
                }
                if (myConcernFragment != null) {
                    myConcernFragment.refresh(spaceId, topicId);
                }
            }
        }
    }
}
