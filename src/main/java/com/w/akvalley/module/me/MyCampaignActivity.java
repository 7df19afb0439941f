/*
 * Hosts two MyCampaignFragment pages in a ViewPager, joined campaigns at index 0 and posted
 * campaigns at index 1, with two tab labels and a cursor image under them. A userId extra is
 * passed to both pages; when it is empty the labels and title name the current user's own
 * campaigns, otherwise another user's. Tab clicks move the pager, and the page change listener
 * slides the cursor and recolors the labels, so clicking and swiping end in the same state. The
 * pages load their own data; this activity only switches between them.
 */
package com.w.akvalley.module.me;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.base.BaseActivity;
import com.w.akvalley.module.space.adapter.MyViewPagerAdapter;
import com.w.akvalley.utils.UIUtils;
import com.w.akvalley.widget.BackTitle;

import java.util.ArrayList;
import java.util.List;

public class MyCampaignActivity extends BaseActivity {
    private Context mContext;

    //父界面只负责切换fragment，不负责数据处理
    private MyCampaignFragment joinedCampaignFragment, postedCampaignFragment;

    private BackTitle titleRL;
    //上划线
    private ImageView cursorIV;
    //菜单选项
    private TextView tv_my_all_campaign, tv_my_rending_campaign;
    private ViewPager viewPager;
    /**
     * Read from the intent in initSelfView before the fragments are built, since each fragment
     * copies it when constructed.
     */
    private String userId;

    //菜单上划线的位置（默认从零开始）
    private int currIndex = 0;

    //存放Fragment对象的数组
    private List<Fragment> mListFragment = new ArrayList<Fragment>();

    /**
     * Builds the two fragments only while the list is empty, so later calls return the same
     * instances; the add order fixes index 0 as joined and index 1 as posted, which onClickEvent
     * and onPageSelected rely on.
     */
    public List<Fragment> getFragmentList() {
        if (mListFragment != null && mListFragment.size() == 0) {
            //Fragment的创建对象
            joinedCampaignFragment = new MyCampaignFragment(MyCampaignFragment.type_my_apply_campaign, userId);//参加的活动
            postedCampaignFragment = new MyCampaignFragment(MyCampaignFragment.type_my_campaign, userId);//发起的活动
            //Fragment的添加
            mListFragment.add(joinedCampaignFragment);//参加的活动
            mListFragment.add(postedCampaignFragment);//发起的活动
        }
        return mListFragment;
    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_my_campaign);
    }

    @Override
    protected void initSelfView() {
        mContext = this;
        // Must run before getFragmentList below, or both fragments would be constructed with a
        // null userId.
        userId = getIntent().getStringExtra("userId");
        //光标
        cursorIV = (ImageView) findViewById(R.id.cursorIV);

        //菜单
        tv_my_all_campaign = (TextView) findViewById(R.id.tv_my_all_campaign);
        tv_my_rending_campaign = (TextView) findViewById(R.id.tv_my_rending_campaign);
        //内容区
        viewPager = (ViewPager) findViewById(R.id.myCampaignViewPager);
        mListFragment = getFragmentList();
        viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), mListFragment));
        viewPager.setCurrentItem(0);
        // Only page selection does work; both scroll callbacks in the listener are empty.
        viewPager.setOnPageChangeListener(new MyCampaignOnPageChangeListener());
        titleRL= (BackTitle) findViewById(R.id.titleRL);
    }

    @Override
    protected void initListener() {
        tv_my_all_campaign.setOnClickListener(this);
        tv_my_rending_campaign.setOnClickListener(this);
    }

    @Override
    protected void doSelf() {

        // An empty or missing userId means the current user's own campaigns, so the "my" labels
        // and title are used.
        if (!TextUtils.isEmpty(userId)) {
            tv_my_all_campaign.setText(R.string.text_involved_campaign);
            tv_my_rending_campaign.setText(R.string.text_posted_campaign);
            titleRL.setTitle(R.string.text_campaign);
        } else {
            tv_my_all_campaign.setText(R.string.text_my_involved_campaign);
            tv_my_rending_campaign.setText(R.string.text_my_posted_campaign);
            titleRL.setTitle(R.string.text_my_campaign);
        }
    }


    //菜单点击事件处理
    @Override
    public void onClickEvent(View view) {
        // Tab clicks only change the page; the cursor and label colors then update through
        // onPageSelected.
        switch (view.getId()) {
            case R.id.tv_my_all_campaign:
                viewPager.setCurrentItem(0);
                break;

            case R.id.tv_my_rending_campaign:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Moves the cursor under the selected tab by translating it a fixed offset per page index.
     */
    public class MyCampaignOnPageChangeListener implements ViewPager.OnPageChangeListener {
        //动画图片的偏移量
        private int offset = UIUtils.getDPS(R.dimen.dp_135) + UIUtils.getDPS(R.dimen.dp_74);

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // position  当前页面，即点击滑动后的页面，索引值
        @Override
        public void onPageSelected(int position) {
            //创建位移动画
            //参数 移动前相对位置,移动后相对位置，0，0
            Animation animation = new TranslateAnimation(offset * currIndex, offset * position, 0, 0);
            //index是记录原始位置
            currIndex = position;
            //保持动画效果
            animation.setFillAfter(true);
            // currIndex is read as the start before being overwritten, so going from page 0 to 1
            // slides x from 0 to offset and back goes from offset to 0; fill-after leaves the
            // cursor where it stops.
            animation.setDuration(300);
            //动画效果开始
            cursorIV.startAnimation(animation);

            // Page 0 gives the first label the accent color and page 1 the second, with the other
            // label set to the plain text color.
            switch (position) {
                case 0:
                    tv_my_all_campaign.setTextColor(mContext.getResources().getColor(R.color.color_ff861b));
                    tv_my_rending_campaign.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    break;
                case 1:
                    tv_my_all_campaign.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    tv_my_rending_campaign.setTextColor(mContext.getResources().getColor(R.color.color_ff861b));
                    break;
                case 2:
                    tv_my_all_campaign.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    tv_my_rending_campaign.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    break;
                case 3:
                    tv_my_all_campaign.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    tv_my_rending_campaign.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    break;
            }
        }
    }
}
