/*
 * Drives the space home screen: a banner carousel, a grid of recommended teams, shortcut tiles
 * that open other screens, and an embedded ServiceFragment. doSelf shows a progress dialog and
 * starts both presenter requests. Each success or failure callback sets its own completion flag
 * and closes the dialog only if the other flag is already set. Banner data becomes parallel lists
 * of page images and dots that share indexes with brannerInfoModels; then the pager gets its
 * listener and adapter and the carousel starts. A pool task advances currentItem every 3 seconds
 * and posts a message so the handler moves the pager on its own looper thread, and onDestroyView
 * cancels that task.
 */
package com.w.akvalley.module.space;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.base.BaseActivity;
import com.w.akvalley.base.MVPBaseFragment;
import com.w.akvalley.base.WebViewActivity;
import com.w.akvalley.model.BrannerInfoModel;
import com.w.akvalley.model.TeamModel;
import com.w.akvalley.module.me.BuyMemberCardActivity;
import com.w.akvalley.module.service.ServiceFragment;
import com.w.akvalley.module.space.adapter.TeamGVAdapter;
import com.w.akvalley.module.space.help.HelpActivity;
import com.w.akvalley.module.space.station.StationActivity;
import com.w.akvalley.module.space.team.TeamActivity;
import com.w.akvalley.module.space.venue.VenueListActivity;
import com.w.akvalley.util.ThreadPoolUtil;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.utils.ImageUtils;
import com.w.akvalley.utils.Tools;
import com.w.akvalley.widget.MemberDialog;
import com.w.akvalley.widget.MemberDialogInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 空间界面
 */
public class SpaceFragment extends MVPBaseFragment<SpaceIndexInterface, SpaceIndexPresenter> implements SpaceIndexInterface {
    private ViewPager adViewPager;//广告栏
    private TeamGVAdapter adapter;//推荐团队
    /**
     * Null until a non-empty banner response arrives; MyAdapter reports zero pages while it is
     * null.
     */
    private List<BrannerInfoModel> brannerInfoModels;//存放广告实体信息
    private RelativeLayout bannerRL;//广告栏布局
    private GridView gridView;//推荐团队
    /**
     * Filled by addDynamicView in the same order as brannerInfoModels, so image i and dot i belong
     * to banner i; the pager adapter indexes into it and ScrollTask uses its size as the
     * wrap-around count.
     */
    private List<ImageView> imageViews;//存放分页图像
    private List<ImageView> dotImageViews;//存放小点图像
    private LinearLayout dotLL;//存放小点
    private ImageView img_more;//推荐团队更多
    private RelativeLayout rl_help;//预约参访/帮助
    private RelativeLayout rl_space;//空间列表
    private RelativeLayout rl_station;
    private RelativeLayout rl_site;//场地预定
    private ImageView img_help;
    private TextView tv_help;
    private ServiceFragment serviceFragment;
    /**
     * Index of the banner shown. ScrollTask writes it on the pool thread and onPageSelected writes
     * it on the main thread, both holding the pager's lock; the handler reads it when switching
     * pages.
     */
    private int currentItem = 0;//当前广告轮播的item
    /**
     * Kept so onDestroyView can cancel the repeating banner task; it stays null if the banner
     * never loaded.
     */
    private ScheduledFuture<?> scrollFuture;//轮播任务
    // 切换当前显示的图片
    private Handler handler = new Handler() {
        // The message carries no data: currentItem is read when the message is handled, on the
        // looper of the thread that created the handler, so the pool thread never touches the
        // pager itself.
        public void handleMessage(Message msg) {
            adViewPager.setCurrentItem(currentItem);// 切换当前显示的图
        };
    };

    //网络请求是否完成
    private boolean getBrannerInfoComplete = false;
    /**
     * Each request's callback sets its own flag whether it succeeds or fails, and closes the
     * progress dialog only when the other flag is already true, so the dialog closes when the
     * later of the two responses arrives.
     */
    private boolean getIndexTeamInfoComplete = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_space, container, false);
        return view;
    }

    @Override
    protected void initSelfView(View view) {
        imageViews = new ArrayList<ImageView>();
        dotImageViews = new ArrayList<ImageView>();
        bannerRL = (RelativeLayout) view.findViewById(R.id.bannerRL);
        dotLL = (LinearLayout) view.findViewById(R.id.dotLL);
        adViewPager = (ViewPager) view.findViewById(R.id.vp);
        //设置广告栏高度
        adViewPager.getLayoutParams().height = BaseActivity.dm.widthPixels*400/750;
        // Pager and container both get width × 400 / 750, a 750:400 shape; on a 1080 px wide
        // screen 1080 × 400 = 432000, and 432000 / 750 = 576 px. Multiplying first keeps the
        // integer division from truncating early.
        bannerRL.getLayoutParams().height = BaseActivity.dm.widthPixels*400/750;
        gridView = (GridView) view.findViewById(R.id.gv_team);
        img_more = (ImageView) view.findViewById(R.id.img_more);
        rl_help = (RelativeLayout) view.findViewById(R.id.rl_help);
        rl_space = (RelativeLayout) view.findViewById(R.id.rl_space);
        rl_station = (RelativeLayout) view.findViewById(R.id.rl_station);
        rl_site = (RelativeLayout) view.findViewById(R.id.rl_site);
        img_help = (ImageView) view.findViewById(R.id.img_help);
        tv_help = (TextView) view.findViewById(R.id.tv_help);
        // Embeds ServiceFragment into the rl_third container of this layout, once: a rebuilt view
        // gets back the one the child manager kept.
        serviceFragment = (ServiceFragment) getChildFragmentManager().findFragmentById(R.id.rl_third);
        if (serviceFragment == null) {
            serviceFragment = new ServiceFragment();
            getChildFragmentManager().beginTransaction().add(R.id.rl_third, serviceFragment).commit();
        }
    }

    @Override
    protected void initListener() {
        img_more.setOnClickListener(this);
        rl_help.setOnClickListener(this);
        rl_space.setOnClickListener(this);
        rl_station.setOnClickListener(this);
        rl_site.setOnClickListener(this);
    }

    @Override
    protected void doSelf() {
        // The dialog is shown before both requests start, and the callbacks, not this method,
        // close it; the team request goes out with a null token.
        getBaseActivity().showProgressDialog();
        mPresenter.getBrannerInfo();
        mPresenter.getIndexTeamInfo(null);

        // Team and staff users get the help tile, everyone else the visit-reservation tile;
        // onClickEvent later picks the destination from this label.
        if(Tools.isTeam() || Tools.isStaff()){
            img_help.setImageResource(R.drawable.img_help);
            tv_help.setText(R.string.text_help);
        }else {
            img_help.setImageResource(R.drawable.btn_visit);
            tv_help.setText(R.string.text_reservation_visit);
        }
    }

    @Override
    public void onClickEvent(View v) {
        // Stays null for any id not handled below, and the visitor branch returns early, so
        // nothing starts in those cases.
        Intent intent = null;
        switch (v.getId()){
            case R.id.img_more://更多推荐团队
                intent = new Intent();
                intent.setClass(getActivity(), TeamActivity.class);
                break;
            case R.id.rl_site://场地预定
                // Visitors cannot book a venue: they get the membership dialog, whose button opens
                // BuyMemberCardActivity, plus a toast, and the method returns before an intent is
                // built.
                if(Tools.isVisitors()){
                    MemberDialog.createMemberDialog(getContext() ,R.style.MyFullHeightDialog, new MemberDialogInterface() {
                        @Override
                        public void onClickMemberBtn() {
                            //开通会员
                            Intent intent = new Intent();
                            intent.setClass(getContext() , BuyMemberCardActivity.class);
                            getContext().startActivity(intent);

                        }
                    }).show();
                    ToastUtil.showToast("入驻团队才可以预约");
                    return;
                }
                intent = new Intent();
                intent.putExtra("type_space", VenueListActivity.type_meeting_room);
                intent.setClass(getActivity(), VenueListActivity.class);
                break;
            case R.id.rl_help:
                // Compares the tile's current text with the help string set by doSelf: the help
                // label leads to HelpActivity, the reservation label to ReserveSpaceActivity.
                if(tv_help.getText().toString().equals(getString(R.string.text_help))){
                    intent = new Intent();
                    intent.setClass(getActivity(), HelpActivity.class);
                }else {
                    intent = new Intent();
                    intent.setClass(getActivity(), ReserveSpaceActivity.class);
                }
                break;
            case R.id.rl_space://空间列表
                intent = new Intent();
                intent.setClass(getActivity(), SpaceActivity.class);
                break;
            case R.id.rl_station:
                intent = new Intent();
                intent.setClass(getActivity(), StationActivity.class);
                break;
        }
        if(intent != null) {
            getContext().startActivity(intent);
        }
    }

    /**
     * 广告栏的适配器
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Zero pages while no banner list has been stored.
            return brannerInfoModels != null?brannerInfoModels.size():0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the ImageView prebuilt for this position instead of creating one, which
            // relies on imageViews and brannerInfoModels sharing indexes; the click listener is
            // set again each time the page is instantiated.
            ImageView imageView = imageViews.get(position);
            container.addView(imageView);
            final BrannerInfoModel brannerInfoModel = brannerInfoModels.get(position);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    if(brannerInfoModel != null){
                        // The link value go_order_membership opens the membership purchase screen;
                        // any other link, null included, opens WebViewActivity with the link as
                        // the url extra and the banner name as the name extra.
                        if("go_order_membership".equals(brannerInfoModel.link)){
                            intent = new Intent();
                            intent.setClass(getActivity(), BuyMemberCardActivity.class);
                            startActivity(intent);
                        }else {
                            intent = new Intent();
                            intent.setClass(getActivity(), WebViewActivity.class);
                            intent.putExtra("url", brannerInfoModel.link);
                            intent.putExtra("name", brannerInfoModel.name);
                            startActivity(intent);
                        }
                    }
                }
            });
            return imageView;
        }

        /**
         * Only detaches the view; it stays in imageViews so instantiateItem can add it again when
         * the page comes back.
         */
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

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores whatever it is given.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

    }

    /**
     * 监听viewpager改变的接口
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Index of the dot currently drawn as focused; it starts at 0 because addDynamicView
         * focuses the first dot.
         */
        private int oldPosition = 0;

        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Runs for both swipes and carousel switches; the write takes the same lock as ScrollTask
         * so a swipe and a scheduled advance do not interleave their updates of currentItem.
         */
        public void onPageSelected(int position) {
            // 得到当前页码
            synchronized (adViewPager) {
                currentItem = position;
            }

            // Unfocuses the previous dot before focusing the new one; when both are the same
            // index, the focused image is set last and wins.
            dotImageViews.get(oldPosition).setImageResource(
                    R.drawable.dot_normal);
            dotImageViews.get(position).setImageResource(
                    R.drawable.dot_focused);
            oldPosition = position;
        }
    }

    /**
     * 执行轮播图切换任务的任务类
     */
    private class ScrollTask implements Runnable {
        public void run() {
            // Holding the pager's lock keeps this read-modify-write of currentItem from mixing
            // with onPageSelected's write.
            synchronized (adViewPager) {
                // 3秒变化一次
                currentItem = (currentItem + 1) % imageViews.size();
                // Posts an empty message; the handler applies currentItem on its own thread,
                // because views may only be changed from the thread that owns them, not from the
                // pool thread.
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * 动态添加dot点和广告栏图像
     */
    private void addDynamicView() {
        // Builds one page image and one dot per banner, in list order; it runs after
        // getBrannerInfoSuccess has removed null entries, so every index here matches the
        // adapter's.
        for (int i = 0; i < brannerInfoModels.size(); i++) {
            //动态添加图像和下面指示的dot点
            BrannerInfoModel brannerInfoModel = brannerInfoModels.get(i);
            if(brannerInfoModel != null){
                ImageView imageView = new ImageView(getActivity());
                // Only the first photo is shown, with the default banner drawable as placeholder;
                // a banner without photos gets an empty ImageView but still takes a page and a
                // dot.
                if(brannerInfoModel.photos != null && brannerInfoModel.photos.length > 0){
                    ImageUtils.loadImage(getActivity(),brannerInfoModel.photos[0],R.drawable.load_banner_default,imageView);
                }
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageViews.add(imageView);
                ImageView dotImageView = new ImageView(getActivity());
                dotImageView.setLayoutParams(new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelOffset(
                                R.dimen.dp_4),
                        getResources().getDimensionPixelOffset(R.dimen.dp_4)));
                dotImageViews.add(dotImageView);
                // The first dot starts focused and is added with its dp_4 square size and no
                // margins; later dots get dp_15 on the left and dp_9 below to space them out.
                if (i == 0) {
                    dotLL.addView(dotImageView);
                    dotImageView.setImageResource(R.drawable.dot_focused);
                } else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            getResources().getDimensionPixelOffset(
                                    R.dimen.dp_4),
                            getResources().getDimensionPixelOffset(R.dimen.dp_4));
                    layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                    layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dp_9);
                    dotLL.addView(dotImageView, layoutParams);
                }
            }
        }
    }

    /**
     * 广告栏轮播
     */
    private void startAd() {//线程池
        // The first switch comes 3 seconds after start, then every 3 seconds. Each call schedules
        // another task on the shared pool; onDestroyView cancels it.
        scrollFuture = ThreadPoolUtil.getSingleThreadScheduledPool().scheduleAtFixedRate(
                new ScrollTask(), 3, 3, TimeUnit.SECONDS);
    }

    @Override
    public void onDestroyView() {
        if (scrollFuture != null) {
            // cancel(false) lets a tick already running finish but stops later ones; the null
            // check covers a banner that never loaded.
            scrollFuture.cancel(false);
        }
        super.onDestroyView();
    }

    @Override
    protected SpaceIndexPresenter createPresenter() {
        return new SpaceIndexPresenter();
    }

    @Override
    public void getBrannerInfoSuccess(List<BrannerInfoModel> brannerInfo) {//获取广告栏数据
        // The flag is set first, even for a null or empty list, so the progress dialog can still
        // close.
        getBrannerInfoComplete = true;
        // Null entries are dropped, so pages, images and dots keep the same indexes. A null or
        // empty list leaves the banner without pages, dots or carousel.
        if(brannerInfo != null){
            brannerInfo.removeAll(Collections.singleton(null));
        }
        if(brannerInfo != null && brannerInfo.size() > 0){
            // Stores the caller's list itself, already pruned in place by removeAll.
            brannerInfoModels = brannerInfo;
            //动态添加图像与dot点
            addDynamicView();
            //设置监听函数
            adViewPager.setOnPageChangeListener(new MyPageChangeListener());

            //设置适配器
            adViewPager.setAdapter(new MyAdapter());
            //开启轮播任务
            startAd();
        }
        if(getIndexTeamInfoComplete){
            getBaseActivity().dismissProgressDialog();
        }
    }

    @Override
    public void getBrannerInfoFailed(int statusCode, String errorMsg) {
        // A failed banner request leaves the banner empty but still counts as done for closing the
        // dialog.
        getBrannerInfoComplete = true;
        if(getIndexTeamInfoComplete){
            getBaseActivity().dismissProgressDialog();
        }
    }

    @Override
    public void getIndexTeamInfoSuccess(List<TeamModel> teams) {
        getIndexTeamInfoComplete = true;
        // A null or empty list leaves the grid without an adapter.
        if(teams != null && teams.size()>0){
            // At most 12 teams are shown: with 20 results, subList(0, 12) keeps indexes 0 to 11 as
            // a view of the original list.
            if(teams.size()>12){
                teams = teams.subList(0, 12);
            }
            adapter = new TeamGVAdapter(getActivity(), teams);
            gridView.setAdapter(adapter);
        }
        if(getBrannerInfoComplete){
            getBaseActivity().dismissProgressDialog();
        }
    }

    @Override
    public void getIndexTeamInfoFailed(int statusCode, String errorMsg) {
        // Failure leaves the grid empty but still counts as done for closing the dialog.
        getIndexTeamInfoComplete = true;
        if(getBrannerInfoComplete){
            getBaseActivity().dismissProgressDialog();
        }
    }
}
