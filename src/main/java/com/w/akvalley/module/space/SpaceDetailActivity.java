/*
 * Shows the details of one space. The id and name from the launching intent drive a single
 * presenter request, and getSpaceDetailSuccess then fills the header, the team and operator lists,
 * the amenity labels and up to three station description rows. When photos arrive, addDynamicView
 * builds one ImageView and one dot per photo. MyAdapter pages through those views, and ScrollTask
 * advances currentItem on a pool thread and posts to handler so the page change happens on the UI
 * thread. MyPageChangeListener keeps currentItem and the focused dot in step with manual swipes,
 * and onDestroy cancels the carousel task. Clicks open the reservation, contact, card purchase or
 * HTML description screens.
 */
package com.w.akvalley.module.space;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.base.BaseActivity;
import com.w.akvalley.base.LoadHtmlContentActivity;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.model.SpaceDetailModel;
import com.w.akvalley.module.me.BuyMemberCardActivity;
import com.w.akvalley.module.space.adapter.MemberRecyclerAdapter;
import com.w.akvalley.module.space.adapter.OperationRecyclerAdapter;
import com.w.akvalley.module.space.help.ContactUsActivity;
import com.w.akvalley.util.ThreadPoolUtil;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.utils.ImageUtils;
import com.w.akvalley.widget.BackTitle;
import com.w.akvalley.widget.recycleview.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 空间详情页
 **/
public class SpaceDetailActivity extends MVPBaseActivity<SpaceDetailInterface,SpaceDetailPresenter> implements SpaceDetailInterface {
    private TextView spaceNameTV;
    private TextView spaceAddressTV;
    private TextView tv_24hour;
    private TextView tv_windows;
    private TextView tv_boardroom;
    private TextView tv_wifi;
    private TextView tv_printer;
    private TextView tv_roadshow;
    private TextView tv_coffee;
    private TextView tv_water;
    private TextView tv_locker;
    private TextView microwaveTV;
    private TextView tv_phone;
    private TextView cardTV;
    private TextView buyMemberTV;
    private CustomRecyclerView memberCustomRecyclerView;
    private CustomRecyclerView operationCustomRecyclerView;
    private TextView reservationVisitTV;
    private TextView contactUsTV;
    private TextView openStationNameTV;
    private TextView openStationPriceTV;
    private RelativeLayout openStationRL;//场地描述
    private RelativeLayout openStationRL1;//场地描述1
    private RelativeLayout openStationRL2;//场地描述2


    /**
     * Besides showing the photos, this pager is the lock object that ScrollTask and onPageSelected
     * share whenever they write currentItem.
     */
    private ViewPager adViewPager;
    private LinearLayout dotLL;
    private List<ImageView> imageViews;// 滑动的图片集合
    private List<ImageView> dotImageViews;//小点集合
    private int currentItem  = 0; // 当前图片的索引号
    private ScheduledFuture<?> scrollFuture; // 轮播任务


    private BackTitle titleRL;

    /**
     * Set only in getSpaceDetailSuccess; the three station row clicks read their title and
     * description fields from it.
     */
    private SpaceDetailModel spaceDetailModel;

    /**
     * Read from the intent extra; when it is null or empty, no request is sent and the reservation
     * click does nothing.
     */
    private String spaceId;
    private String name;
    /**
     * Photo URLs taken from the model; MyAdapter's count and addDynamicView's loop both follow its
     * length, so page i always has a prebuilt view in imageViews.
     */
    private String[] photos;

    private TextView openStationNameTV1;
    private TextView openStationPriceTV1;
    private TextView openStationNameTV2;
    private TextView openStationPriceTV2;
    private LinearLayout lineLL2;
    private LinearLayout openStationLine1;
    private LinearLayout openStationLine2;


    @Override
    protected SpaceDetailPresenter createPresenter() {
        return new SpaceDetailPresenter();
    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_space_detail);
    }

    @Override
    protected void initSelfView() {
        imageViews = new ArrayList<ImageView>();
        dotImageViews = new ArrayList<ImageView>();


        dotLL = (LinearLayout) findViewById(R.id.dotLL);
        adViewPager = (ViewPager) findViewById(R.id.vp);
        // Keeps a 750:380 aspect ratio against the screen width, multiplying before the integer
        // division; for example, 1080 px wide gives 1080*380/750 = 547 px tall.
        adViewPager.getLayoutParams().height = BaseActivity.dm.widthPixels*380/750;

        titleRL = (BackTitle) findViewById(R.id.titleRL);

        openStationNameTV = (TextView) findViewById(R.id.openStationNameTV);
        openStationPriceTV = (TextView) findViewById(R.id.openStationPriceTV);

        operationCustomRecyclerView = (CustomRecyclerView) findViewById(R.id.operationCustomRecyclerView);
        // A single span with horizontal orientation makes each list scroll sideways as one strip.
        operationCustomRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        memberCustomRecyclerView = (CustomRecyclerView) findViewById(R.id.memberCustomRecyclerView);
        memberCustomRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));

        spaceNameTV = (TextView) findViewById(R.id.spaceNameTV);
        spaceAddressTV = (TextView) findViewById(R.id.spaceAddressTV);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        cardTV = (TextView) findViewById(R.id.cardTV);
        microwaveTV = (TextView) findViewById(R.id.microwaveTV);
        tv_locker = (TextView) findViewById(R.id.tv_locker);
        tv_water = (TextView) findViewById(R.id.tv_water);
        tv_coffee = (TextView) findViewById(R.id.tv_coffee);
        tv_roadshow = (TextView) findViewById(R.id.tv_roadshow);
        tv_printer = (TextView) findViewById(R.id.tv_printer);
        tv_wifi = (TextView) findViewById(R.id.tv_wifi);
        tv_boardroom = (TextView) findViewById(R.id.tv_boardroom);
        tv_windows = (TextView) findViewById(R.id.tv_windows);
        tv_24hour = (TextView) findViewById(R.id.tv_24hour);

        reservationVisitTV = (TextView) findViewById(R.id.reservationVisitTV);

        openStationRL = (RelativeLayout) findViewById(R.id.openStationRL);
        openStationRL1 = (RelativeLayout) findViewById(R.id.openStationRL1);
        openStationRL2 = (RelativeLayout) findViewById(R.id.openStationRL2);
        contactUsTV = (TextView) findViewById(R.id.contactUsTV);
        buyMemberTV = (TextView) findViewById(R.id.buyMemberTV);

        openStationNameTV1 = (TextView) findViewById(R.id.openStationNameTV1);
        openStationPriceTV1= (TextView) findViewById(R.id.openStationPriceTV1);
        openStationNameTV2 = (TextView) findViewById(R.id.openStationNameTV2);
        openStationPriceTV2 = (TextView) findViewById(R.id.openStationPriceTV2);

        lineLL2 = (LinearLayout) findViewById(R.id.lineLL2);
        openStationLine1 = (LinearLayout) findViewById(R.id.openStationLine1);
        openStationLine2 = (LinearLayout) findViewById(R.id.openStationLine2);
    }

    @Override
    protected void initListener() {
        reservationVisitTV.setOnClickListener(this);
        openStationRL.setOnClickListener(this);
        openStationRL1.setOnClickListener(this);
        openStationRL2.setOnClickListener(this);
        contactUsTV.setOnClickListener(this);
        buyMemberTV.setOnClickListener(this);
    }

    @Override
    protected void doSelf() {
        // Both extras may be absent; the title is set from name even when it is null.
        name = getIntent().getStringExtra("name");
        spaceId = getIntent().getStringExtra("spaceId");
        titleRL.setTitle(name);
        if(!TextUtils.isEmpty(spaceId)){
            // The dialog is dismissed in getSpaceDetailSuccess or getSpaceDetailFailed, whichever
            // callback the presenter makes.
            showProgressDialog();
            mPresenter.getSpaceDetail(spaceId);
        }else{
            ToastUtil.showToast(R.string.text_space_id_is_null);
        }
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()){
            case R.id.reservationVisitTV:
                // Reservation needs a space id, so the click is ignored when the id is missing.
                if(!TextUtils.isEmpty(spaceId)){
                    Intent intent = new Intent();
                    intent.putExtra("name",name);
                    intent.putExtra("spaceId",spaceId);
                    intent.setClass(this,ReserveSpaceActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.contactUsTV:
                Intent intent = new Intent();
                intent.setClass(this,ContactUsActivity.class);
                // Here spaceId is passed even when it is null or empty.
                intent.putExtra("spaceId",spaceId);
                startActivity(intent);
                break;
            case R.id.buyMemberTV:
                Intent intent1 = new Intent();
                intent1.setClass(this,BuyMemberCardActivity.class);
                startActivity(intent1);

                break;
            // The three station rows read spaceDetailModel, which is only filled after a
            // successful load; the rows are made visible only in that handler.
            case R.id.openStationRL:

                Intent intent2 = new Intent();
                // LoadHtmlContentActivity receives the row title and its HTML description under
                // the keys html_content_title and html_content.
                intent2.putExtra("html_content_title",spaceDetailModel.title);
                intent2.putExtra("html_content",spaceDetailModel.stationDesc);
                intent2.setClass(this, LoadHtmlContentActivity.class);
                startActivity(intent2);
                break;
            case R.id.openStationRL1:
                Intent intent3 = new Intent();
                intent3.putExtra("html_content_title",spaceDetailModel.title1);
                intent3.putExtra("html_content",spaceDetailModel.stationDesc1);
                intent3.setClass(this, LoadHtmlContentActivity.class);
                startActivity(intent3);
                break;
            case R.id.openStationRL2:
                Intent intent4 = new Intent();
                intent4.putExtra("html_content_title",spaceDetailModel.title2);
                intent4.putExtra("html_content",spaceDetailModel.stationDesc2);
                intent4.setClass(this, LoadHtmlContentActivity.class);
                startActivity(intent4);
                break;
            default:
                break;
        }
    }

    /**
     * 动态添加图片和底部小点
     */
    private void addDynamicView() {
        // 初始化图片资源
        if(photos!= null && photos.length > 0){
            // Each photo yields a page view and a dot at the same index, so pager position i and
            // dot i always refer to the same photo; both lists are appended to here, never
            // cleared.
            for (int i = 0; i < photos.length; i++) {
                ImageView view = new ImageView(this);
                ImageUtils.loadImage(this,photos[i],R.drawable.load_space_default , view);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageViews.add(view);
                ImageView dotView = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Both branches size each dot to a dp_4 square.
                params.width = getResources().getDimensionPixelOffset(R.dimen.dp_4);
                params.height = getResources().getDimensionPixelOffset(R.dimen.dp_4);
                dotView.setLayoutParams(params);
                dotImageViews.add(dotView);

                // 第一个点默认选中
                if (i == 0) {
                    // The first dot keeps these margin-free params and starts focused, which
                    // matches currentItem 0 and MyPageChangeListener's starting oldPosition.
                    dotLL.addView(dotView);
                    dotView.setImageResource(R.drawable.dot_focused);
                } else {
                    // 加入点的LinearLayout布局及左边距、下边距
                    params = new LinearLayout.LayoutParams(
                            getResources().getDimensionPixelOffset(R.dimen.dp_4),
                            getResources().getDimensionPixelOffset(R.dimen.dp_4));
                    // Every later dot gets a dp_15 gap from the dot before it plus a dp_9 bottom
                    // margin; the first dot has neither.
                    params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                    params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dp_9);
                    dotLL.addView(dotView, params);
                }
            }
        }
    }
    /**
     * First advance comes after 3 seconds, then one every 3 seconds on the shared single-thread
     * scheduled pool; each call adds another repeating task, which onDestroy cancels.
     */
    private void startAd(){
        scrollFuture = ThreadPoolUtil.getSingleThreadScheduledPool().scheduleAtFixedRate(new ScrollTask(),3,3, TimeUnit.SECONDS);
    }

    @Override
    protected void onDestroy() {
        if(scrollFuture != null){
            // Passing false stops future runs without interrupting a run in progress; the null
            // check covers loads where no photos arrived and startAd never ran.
            scrollFuture.cancel(false);
        }
        super.onDestroy();
    }

    private class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The page count follows photos, which matches the size of imageViews once
            // addDynamicView has run.
            return photos != null ?photos.length:0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key object, so a plain identity
            // check is enough.
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager saves no adapter state, and restoreState ignores what
            // it receives.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is the one prebuilt for this position; it is not created per call, so it
            // must already sit in imageViews.
            ImageView imageView = imageViews.get(position);
            container.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return imageView;
        }

        /**
         * Removes the same view that instantiateItem added; it stays in imageViews so it can be
         * re-added later.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts at 0, the dot that addDynamicView focuses first.
         */
        private int oldPosition = 0;

        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Unfocuses the previous dot before focusing the new one; currentItem is updated, under
         * the lock ScrollTask holds, so the timer continues from a page the user swiped to.
         */
        public void onPageSelected(int position) {
            synchronized (adViewPager) {
                currentItem = position;
            }
            // For example, moving from page 2 to page 0 resets dot 2 to normal and focuses dot 0.
            dotImageViews.get(oldPosition).setImageResource(R.drawable.dot_normal);
            dotImageViews.get(position).setImageResource(R.drawable.dot_focused);
            oldPosition = position;
        }
    }

    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there; this lets ScrollTask change the pager from its pool thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            adViewPager.setCurrentItem(currentItem);
        };
    };

    private class ScrollTask implements Runnable {

        public void run() {
            synchronized (adViewPager) {
                // Wraps around at the end; with 3 photos the index goes 0, 1, 2, 0. The size is
                // non-zero because startAd only runs after imageViews is filled.
                currentItem = (currentItem + 1) % imageViews.size();
                // The message carries no data; handleMessage simply shows whatever currentItem
                // holds when it runs.
                handler.obtainMessage().sendToTarget();
            }
        }
    }
    @Override
    protected String getEventName() {
        return null;
    }

    @Override
    public void getSpaceDetailSuccess(SpaceDetailModel spaceDetailModel) {
        // A null model skips all view updates, but the progress dialog is still dismissed below.
        if(spaceDetailModel!=null){
            this.spaceDetailModel = spaceDetailModel;
            if(spaceDetailModel!= null && spaceDetailModel.photos!= null && spaceDetailModel.photos.length > 0){
                photos = spaceDetailModel.photos;
                addDynamicView();
                adViewPager.setOnPageChangeListener(new MyPageChangeListener());
                adViewPager.setAdapter(new MyAdapter());
                // The carousel is started only on this path, after addDynamicView has filled
                // imageViews and dotImageViews.
                startAd();
            }
            // An empty or missing list leaves the recycler view without an adapter.
            if(spaceDetailModel.teams != null && spaceDetailModel.teams.size() > 0){
                memberCustomRecyclerView.setAdapter(new MemberRecyclerAdapter(
                        this,spaceDetailModel.teams,R.layout.item_member));
            }
            if(spaceDetailModel.operators != null && spaceDetailModel.operators.size() > 0){
                operationCustomRecyclerView.setAdapter(new OperationRecyclerAdapter(
                        this,spaceDetailModel.operators,R.layout.item_operation));
            }
            spaceNameTV.setText(spaceDetailModel.name);
            spaceAddressTV.setText(spaceDetailModel.address);
            // The tag array is copied into a list so each amenity can be checked with contains.
            List<String> tags = new ArrayList<String>();
            if(spaceDetailModel.tag != null && spaceDetailModel.tag.length > 0){
                for (String tag:spaceDetailModel.tag) {
                    tags.add(tag);
                }
            }
            // Amenities are matched by exact equality with the string resource text, so a tag that
            // differs in case or spacing counts as missing.
            if(!tags.contains(getResources().getString(R.string.text_24hour))){
                // A missing tag draws the label struck through; the paint's other flags stay.
                tv_24hour.setPaintFlags(tv_24hour.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            if(!tags.contains(getResources().getString(R.string.text_windows))){
                tv_windows.setPaintFlags(tv_windows.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            if(!tags.contains(getResources().getString(R.string.text_boardroom))){
                tv_boardroom.setPaintFlags(tv_boardroom.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            if(!tags.contains(getResources().getString(R.string.text_wifi))){
                tv_wifi.setPaintFlags(tv_wifi.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            if(!tags.contains(getResources().getString(R.string.text_printer))){
                tv_printer.setPaintFlags(tv_printer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            if(!tags.contains(getResources().getString(R.string.text_roadshow))){
                tv_roadshow.setPaintFlags(tv_roadshow.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            if(!tags.contains(getResources().getString(R.string.text_coffee))){
                tv_coffee.setPaintFlags(tv_coffee.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            if(!tags.contains(getResources().getString(R.string.text_water))){
                tv_water.setPaintFlags(tv_water.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            if(!tags.contains(getResources().getString(R.string.text_locker))){
                tv_locker.setPaintFlags(tv_locker.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            if(!tags.contains(getResources().getString(R.string.text_microwave))){
                microwaveTV.setPaintFlags(microwaveTV.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            if(!tags.contains(getResources().getString(R.string.text_card))){
                cardTV.setPaintFlags(cardTV.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            if(!tags.contains(getResources().getString(R.string.text_phone))){
                tv_phone.setPaintFlags(tv_phone.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // A station row is shown only when both its title and its description are non-empty,
            // and its divider follows the row's visibility; the other two rows use the same rule.
            if(!TextUtils.isEmpty(spaceDetailModel.title) && !TextUtils.isEmpty(spaceDetailModel.stationDesc)){
                openStationNameTV.setText(spaceDetailModel.title);
                openStationRL.setVisibility(View.VISIBLE);
                lineLL2.setVisibility(View.VISIBLE);
            }else{
                openStationRL.setVisibility(View.GONE);
                lineLL2.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(spaceDetailModel.title1) && !TextUtils.isEmpty(spaceDetailModel.stationDesc1)){
                openStationNameTV1.setText(spaceDetailModel.title1);
                openStationRL1.setVisibility(View.VISIBLE);
                openStationLine1.setVisibility(View.VISIBLE);
            }else{
                openStationRL1.setVisibility(View.GONE);
                openStationLine1.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(spaceDetailModel.title2) && !TextUtils.isEmpty(spaceDetailModel.stationDesc2)){
                openStationNameTV2.setText(spaceDetailModel.title2);
                openStationRL2.setVisibility(View.VISIBLE);
                openStationLine2.setVisibility(View.VISIBLE);
            }
            else{
                openStationRL2.setVisibility(View.GONE);
                openStationLine2.setVisibility(View.GONE);
            }


        }
        // Dismissed on every call, whether or not a model arrived.
        dismissProgressDialog();
    }

    @Override
    public void getSpaceDetailFailed(String spaceId,int errorCode,String errorMessage) {
        // The failed spaceId is not used here; the server message is shown as given.
        dismissProgressDialog();
        ToastUtil.showToast(errorMessage);
    }
}
