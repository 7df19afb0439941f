/*
 * Shows one team's detail. doSelf reads the team id from the launching intent and asks
 * TeamDetailPresenter for it; getAssignedTeamDetailSuccess then fills a list header with the name
 * and description, sets the title, and builds a photo carousel with dot indicators plus the member
 * list. addDynamicView builds one page view and one dot per photo, in the same order, and
 * MyAdapter and MyPageChangeListener then index them by position. ScrollTask runs on a scheduled
 * pool thread, advances currentItem under the vpAdvert lock and posts to handler, which moves the
 * pager on the main thread; onDestroy cancels the schedule.
 */
package com.w.akvalley.module.space.team;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.base.BaseActivity;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.model.AssignedTeamDetail;
import com.w.akvalley.module.me.MyTeamActivity;
import com.w.akvalley.util.ThreadPoolUtil;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.utils.ImageUtils;
import com.w.akvalley.widget.BackTitle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 社团界面
 */
public class TeamDetailActivity extends MVPBaseActivity<TeamDetailInterface, TeamDetailPresenter>
        implements
        TeamDetailInterface {
    /**
     * 图片轮播条
     */
    private ViewPager vpAdvert;
    /**
     * 圆点View列表
     */
    private List<ImageView> dotList;
    private LinearLayout ll_dot;

    /**
     * Photo addresses, set only from a detail that has at least one photo; their count is
     * MyAdapter's page count.
     */
    private String[] photos;

    private TextView tv_right;
    /**
     * Carousel page index, written by ScrollTask on the pool thread and by onPageSelected on the
     * main thread, both inside synchronized (vpAdvert).
     */
    private int currentItem = 0;
    /**
     * Null until a detail with photos starts the carousel, so onDestroy checks it before
     * cancelling.
     */
    private ScheduledFuture<?> scrollFuture;
    private TextView teamNameTV, teamDespTV;
    private ListView teamMemberLV;
    private BackTitle titleRL;
    private String teamId;

    @Override
    protected TeamDetailPresenter createPresenter() {
        return new TeamDetailPresenter();
    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_team_detail);
    }

    @Override
    protected void initSelfView() {
        teamMemberLV = (ListView) findViewById(R.id.teamMemberLV);
        // The name and description live in a header view of the member list so they scroll with
        // the rows. The header is added here, before the list gets its adapter in the success
        // callback.
        View item = getLayoutInflater().inflate(R.layout.view_team_detail, null);
        teamNameTV = (TextView) item.findViewById(R.id.teamNameTV);
        teamDespTV = (TextView) item.findViewById(R.id.teamDespTV);
        teamMemberLV.addHeaderView(item);
        // Both lists are created before any response arrives, because addDynamicView appends to
        // them.
        imageViews = new ArrayList<>();
        dotList = new ArrayList<>();
        ll_dot = (LinearLayout) findViewById(R.id.dotLL);
        vpAdvert = (ViewPager) findViewById(R.id.vp);
        // Keeps a 750:400 ratio to the screen width; for example, a 1080-pixel-wide screen gives a
        // 576-pixel-high carousel.
        vpAdvert.getLayoutParams().height = BaseActivity.dm.widthPixels * 400 / 750;
        titleRL = (BackTitle) findViewById(R.id.titleRL);
        tv_right = (TextView) findViewById(R.id.tv_right);
    }

    @Override
    protected void initListener() {
        tv_right.setOnClickListener(this);

    }

    @Override
    protected void doSelf() {
        teamId = getIntent().getStringExtra("teamId");
        // Without a team id, no request is sent and no dialog is shown.
        if(!TextUtils.isEmpty(teamId)){
            showProgressDialog();
            mPresenter.getAssignedTeamDetail(teamId);
        }

    }

    @Override
    public void onClickEvent(View v) {
        if (v.getId() == R.id.tv_right) {
            Intent intent = new Intent();
            intent.setClass(this, MyTeamActivity.class);
            startActivity(intent);
        }

    }

    private void addDynamicView() {
        // Each photo adds one page view and one dot at the same index, so photos, imageViews and
        // dotList stay aligned for MyAdapter and MyPageChangeListener.
        if (photos != null && photos.length > 0)
            for (int i = 0; i < photos.length; i++) {
                ImageView imageView = new ImageView(this);

                ImageUtils.loadImage(this, photos[i], R.drawable.load_space_default, imageView);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                //往ImageView里面添加数据
                imageViews.add(imageView);
                //往LinearLayout里面添加"点"
                ImageView dotView = new ImageView(this);
                dotView.setLayoutParams(new LinearLayout.LayoutParams(getResources
                        ().getDimensionPixelOffset(R.dimen.dp_4), getResources()
                        .getDimensionPixelOffset(R.dimen.dp_4)));
                dotList.add(dotView);
                // The first dot starts focused and has no margins; each later dot gets a 15dp left
                // gap and a 9dp bottom margin.
                if (i == 0) {
                    ll_dot.addView(dotView);
                    dotView.setImageResource(R.drawable.dot_focused);
                } else {
                    //给每一个点初始化布局参数
                    LinearLayout.LayoutParams layoutParams = new
                            LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R
                            .dimen.dp_4), getResources()
                            .getDimensionPixelOffset(R.dimen.dp_4));
                    //点之间的空隙
                    layoutParams.leftMargin = (getResources()
                            .getDimensionPixelOffset(R.dimen.dp_15));
                    layoutParams.bottomMargin = (getResources()
                            .getDimensionPixelOffset(R.dimen.dp_9));
                    ll_dot.addView(dotView, layoutParams);
                }

            }
    }

    @Override
    protected String getEventName() {
        return null;
    }

    /**
     * Pages are the prebuilt views in imageViews. instantiateItem attaches the view for a position
     * and destroyItem detaches it, so the same view can be attached again when the user returns to
     * that page.
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return null != photos ? photos.length : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself, so an identity check matches a page to its
            // view.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = imageViews.get(position);
            container.addView(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            return imageView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * No pager state is saved, and restoreState ignores whatever it is given.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    /**
     * 一个ViewPager的改变监听器类
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Index of the focused dot; it starts at 0 to match the dot that addDynamicView focuses.
         */
        private int oldPosition = 0;

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Storing the position, under the lock ScrollTask holds, lets the auto-scroll continue
            // from a page the user swiped to.
            synchronized (vpAdvert) {
                currentItem = position;
            }
            // Moves focus between dots. Going from page 0 to page 1 sets dot 0 to normal, dot 1 to
            // focused, and oldPosition to 1.
            dotList.get(oldPosition).setImageResource(R.drawable.dot_normal);
            dotList.get(position).setImageResource(R.drawable.dot_focused);
            oldPosition = position;

        }
    }

    /**
     * 用于设置图片轮播自动播放
     */
    private void startAd() {
        // The first advance comes after 3 s and then every 3 s, on the shared single-thread
        // scheduled pool, until onDestroy cancels it.
        scrollFuture = ThreadPoolUtil.getSingleThreadScheduledPool().scheduleAtFixedRate(new ScrollTask(), 3, 3,
                TimeUnit.SECONDS);
    }

    @Override
    protected void onDestroy() {
        if (scrollFuture != null) {
            // cancel(false) lets a run already in progress finish but stops any further runs.
            scrollFuture.cancel(false);
        }
        super.onDestroy();
    }

    /**
     * Page views in photo order, filled by addDynamicView; ScrollTask uses the list's size as its
     * wrap length.
     */
    private List<ImageView> imageViews;
    /**
     * The handler is created while the activity is constructed, so it is bound to the main
     * thread's looper. handleMessage therefore moves the pager there, instead of on the pool
     * thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            vpAdvert.setCurrentItem(currentItem);
        }
    };

    private class ScrollTask implements Runnable {

        @Override
        public void run() {
            synchronized (vpAdvert) {
                // Wraps to the first page after the last; with 3 photos, index 2 becomes 0. The
                // pager change that follows fires onPageSelected, which stores the same index and
                // moves the dot focus.
                currentItem = (currentItem + 1) % imageViews.size();
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    @Override
    public void getAssignedTeamDetailSuccess(AssignedTeamDetail data) {
        // A null detail leaves the screen as it is and only closes the dialog.
        if (data != null ) {
            teamNameTV.setText(data.name);
            teamDespTV.setText(data.content);
            titleRL.setTitle(data.name);
            // The carousel is set up only when there are photos: views and dots first, then the
            // listener and adapter that index them, then auto-scroll.
            if(data.photos!=null&&data.photos.length>0) {
                photos = data.photos;
                addDynamicView();
                vpAdvert.setOnPageChangeListener(new MyPageChangeListener());
                vpAdvert.setAdapter(new MyAdapter());
                startAd();
            }
            // Members are shown even without photos, and a null member list gives the adapter a
            // count of zero.
            teamMemberLV.setAdapter(new TeamMemberLVAdapter(this,data.members));
        }
        dismissProgressDialog();

    }

    @Override
    public void getAssignedTeamDetailFailed(int state, String msg) {
        // The dialog closes and the presenter's message is shown as a toast.
        dismissProgressDialog();
        ToastUtil.showToast(msg);

    }
}
