/*
 * Shows one campaign, fetched by the id passed in the launching intent, and drives sign-up and
 * payment for it. doSelf asks the presenter for the detail, and getCampaignDetailSuccess fills the
 * text views, builds an image carousel when photos exist and decides whether the sign-up row is
 * enabled. Tapping that row asks the presenter to sign up. An order with status 1 opens a pay
 * dialog whose buttons request a charge; Pingpp.createPayment takes the charge over, and the
 * payment outcome comes back through onActivityResult. The carousel shares currentItem between a
 * background ticker and the page-change listener, both locking on adViewPager, and posts page
 * changes to the main thread through a Handler.
 */
package com.w.akvalley.module.dynamic.campaign;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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

import com.pingplusplus.android.Pingpp;
import com.w.akvalley.R;
import com.w.akvalley.base.BaseActivity;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.base.PayDialog;
import com.w.akvalley.base.PayDialogInterface;
import com.w.akvalley.constants.Params;
import com.w.akvalley.model.CampaignDetailModel;
import com.w.akvalley.model.StationOrderModel;
import com.w.akvalley.module.dynamic.apapter.CampaignJoinedRecyclerAdapter;
import com.w.akvalley.util.DateUtil;
import com.w.akvalley.util.ThreadPoolUtil;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.utils.ImageUtils;
import com.w.akvalley.widget.recycleview.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CampaignDetailActivity extends MVPBaseActivity<CampaignDetailInterface, CampaignDetailPresenter> implements CampaignDetailInterface{

    private TextView campaignNameTV, campaignDespTV, campaignTimeTV, addressTV,
            sponsorTV, applicantCountTV, signUpTV;

    /**
     * applicantRL opens the applicant list. signUpRL is the sign-up button and stays disabled
     * until a loaded detail shows the user can still join.
     */
    private RelativeLayout applicantRL, signUpRL;

    private ViewPager adViewPager;
    /**
     * One ImageView per photo, in photo order. MyAdapter hands these same instances to the pager,
     * so each list index must equal its page position.
     */
    private List<ImageView> imageViews;
    /**
     * Indicator dots, parallel to imageViews; the dot at the selected index shows dot_focused and
     * the others show dot_normal.
     */
    private List<ImageView> dotImageViews;
    private LinearLayout dotLL;

    private ImageView campaignNameIV, signUpIV, addressArrowIV;

    private CustomRecyclerView applicantRecyclerView;

    private CampaignJoinedRecyclerAdapter campaignJoinedRecyclerAdapter;

    /**
     * Campaign id read from the intent extra "aid". Detail and sign-up requests are sent only when
     * it is non-empty.
     */
    private String aid;

    /**
     * Photo URLs of the loaded campaign. It is set only when non-empty, and its length is the
     * pager's page count.
     */
    private String[] photos;

    /**
     * Index of the page the carousel shows next. The ticker thread and onPageSelected write it
     * under the adViewPager lock, and the handler reads it on the main thread.
     */
    private int currentItem = 0;

    /**
     * The carousel's periodic tick, cancelled in onDestroy.
     */
    private ScheduledFuture<?> adTask;

    /**
     * Last detail delivered by the presenter. It stays null until a non-null model arrives, which
     * is why the map case checks it.
     */
    private CampaignDetailModel campaignDetailModel;

    @Override
    protected CampaignDetailPresenter createPresenter() {
        return new CampaignDetailPresenter();
    }

    @Override
    protected String getEventName() {
        return null;
    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_campaign_detail);
    }

    @Override
    protected void initSelfView() {

        imageViews = new ArrayList<ImageView>();
        dotImageViews = new ArrayList<ImageView>();

        dotLL = (LinearLayout) findViewById(R.id.dotLL);

        adViewPager = (ViewPager) findViewById(R.id.vp);
        // Sizes the pager to a 750:380 width-to-height shape from the screen width; on a screen
        // 1080 pixels wide, 1080 * 380 / 750 gives 547 after integer division.
        adViewPager.getLayoutParams().height = BaseActivity.dm.widthPixels * 380 / 750;

        campaignNameTV = (TextView) findViewById(R.id.campaignNameTV);
        campaignDespTV = (TextView) findViewById(R.id.campaignDespTV);
        campaignTimeTV = (TextView) findViewById(R.id.campaignTimeTV);
        addressTV = (TextView) findViewById(R.id.addressTV);
        sponsorTV = (TextView) findViewById(R.id.sponsorTV);
        applicantCountTV = (TextView) findViewById(R.id.applicantCountTV);

        applicantRecyclerView = (CustomRecyclerView) findViewById(R.id.applicantRecyclerView);
        // A single span scrolling horizontally lays the applicants out in one sideways row.
        applicantRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));

        signUpTV = (TextView) findViewById(R.id.signUpTV);
        signUpIV = (ImageView) findViewById(R.id.signUpIV);
        campaignNameIV = (ImageView) findViewById(R.id.campaignNameIV);

        applicantRL = (RelativeLayout) findViewById(R.id.applicantRL);
        signUpRL = (RelativeLayout) findViewById(R.id.signUpRL);

        // Disabled until getCampaignDetailSuccess finds a campaign that is neither expired nor
        // joined, so no sign-up can be sent before the detail is known.
        signUpRL.setEnabled(false);

        addressArrowIV = (ImageView) findViewById(R.id.addressArrowIV);
    }

    @Override
    protected void initListener() {
        signUpRL.setOnClickListener(this);
        applicantRL.setOnClickListener(this);
    }

    @Override
    protected void doSelf() {

        // The detail request starts only with a non-empty id. Otherwise a toast is shown, the page
        // stays empty and the sign-up row stays disabled.
        aid = getIntent().getStringExtra("aid");

        if(!TextUtils.isEmpty(aid)){
            // The progress dialog opened here is closed by getCampaignDetailSuccess or
            // getCampaignDetailFailed.
            showProgressDialog();
            mPresenter.getCampaignDetail(aid);
        }
        else{
            ToastUtil.showToast(R.string.text_campaign_id_is_null);
        }
    }

    @Override
    public void onClickEvent(View v) {

        switch (v.getId()){

            case R.id.addressRL:
                // The campaign's place on the map, once the detail has loaded.
                if (campaignDetailModel != null) {
                    Intent mapIntent = new Intent(this, MyMapViewActivity.class);
                    mapIntent.putExtra(Params.lat, campaignDetailModel.lat);
                    mapIntent.putExtra(Params.lng, campaignDetailModel.lng);
                    startActivity(mapIntent);
                }
                break;

            case R.id.applicantRL:

                Intent intent = new Intent();
                intent.setClass(this, CampaignUserActivity.class);
                // Passes the whole applicant list to the list screen. After the detail loads, this
                // row is visible only when that list is non-empty.
                intent.putExtra("userInfoModels", campaignDetailModel.applyUsers);
                startActivity(intent);
                break;

            case R.id.signUpRL:

                // Sign-up also needs the id. The dialog opened here is closed by
                // signUpCampaignSuccess or signUpCampaignFailed.
                if(!TextUtils.isEmpty(aid)){
                    showProgressDialog();
                    mPresenter.signUpCampaign(aid);
                }
                else{
                    ToastUtil.showToast(R.string.text_campaign_id_is_null);
                }

                break;
        }
    }

    /**
     * 动态添加广告页
     */
    private void addDynamicView() {

        // Builds one page image and one dot per photo, in order, so index i in both imageViews and
        // dotImageViews belongs to photos[i]. The first dot starts focused and has no margins.
        // Every later dot gets a left margin for spacing and a bottom margin.
        for (int i = 0; i < photos.length; i++) {
            ImageView imageView = new ImageView(this);
            ImageUtils.loadImage(this, photos[i], R.drawable.load_space_default, imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            imageViews.add(imageView);

            ImageView dotView = new ImageView(this);

            dotView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dp_4), getResources().getDimensionPixelOffset(R.dimen.dp_4)));

            dotImageViews.add(dotView);

            if (i == 0) {
                dotLL.addView(dotView);
                dotView.setImageResource(R.drawable.dot_focused);
            } else {

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dp_4), getResources().getDimensionPixelOffset(R.dimen.dp_4));
                layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);

                layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dp_9);

                dotLL.addView(dotView, layoutParams);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Only a RESULT_OK return from the payment screen is read; any other result code is
            // dropped without a toast.
            if (resultCode == Activity.RESULT_OK) {
                // The outcome arrives as the "pay_result" string extra, and a value matching none
                // of the four cases shows nothing.
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - 支付成功
                 * "fail"    - 支付失败
                 * "cancel"  - 取消支付
                 * "invalid" - 支付无效
                 */
                if ("success".equals(result)) {

                    ToastUtil.showToast(R.string.text_pay_success);

                    // Success switches the button to the same joined look that a status-2 sign-up
                    // sets.
                    signUpTV.setText(getResources().getString(R.string.text_joined));
                    signUpIV.setImageResource(R.drawable.btn_joined);
                    signUpTV.setTextColor(getResources().getColor(R.color.color_999999));

                    //设置已经报名
                    signUpRL.setEnabled(false);

                } else if("fail".equals(result)){
                    ToastUtil.showToast(R.string.text_pay_fail);
                }
                else if ("cancel".equals(result)) {
                    ToastUtil.showToast(R.string.text_pay_cancel);
                }
                else if ("invalid".equals(result)) {
                    ToastUtil.showToast(R.string.text_pay_invalid_alipay);
                }
            }
        }
    }

    /**
     * 广告切换
     */
    private void startAd() {
        // 每3秒切换一次广告
        adTask = ThreadPoolUtil.getSingleThreadScheduledPool().scheduleAtFixedRate(new ScrollTask(), 3, 3, TimeUnit.SECONDS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adTask is null when the campaign had no photos, because startAd never ran. cancel(false)
        // stops further ticks but lets a tick that is already running finish, so that tick may
        // still post one message.
        if (adTask != null) {
            adTask.cancel(false);
        }
    }

    private class ScrollTask implements Runnable {

        @Override
        public void run() {
            // Advances with wrap-around: with 3 photos, currentItem goes 0, 1, 2, 0. imageViews is
            // never empty here, because startAd runs only after at least one photo has been added.
            synchronized (adViewPager) {
                currentItem = (currentItem + 1) % imageViews.size();
                // This runs on the pool thread, so it posts to the handler instead of touching the
                // pager itself.
                handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Moving the pager fires onPageSelected, which writes the same index back into
            // currentItem and moves the focused dot.
            adViewPager.setCurrentItem(currentItem);
        }
    };

    /**
     * 广告切换页数改变监听器
     *
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Index whose dot is currently focused. It starts at 0 to match the first dot, which
         * addDynamicView sets to focused.
         */
        private int oldPosition = 0;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // Keeps the auto-scroll index in step with manual swipes, so the next tick moves on
            // from the page the user chose. It takes the tick's lock, so neither update is lost.
            synchronized (adViewPager) {
                currentItem = index;
            }

            dotImageViews.get(oldPosition).setImageResource(R.drawable.dot_normal);
            dotImageViews.get(index).setImageResource(R.drawable.dot_focused);

            oldPosition = index;
        }
    }

    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            // Equals the number of ImageViews that addDynamicView built, one per photo.
            return photos.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return arg0 == arg1;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Object instantiateItem(ViewGroup arg0, int arg1) {
            // Reuses the prebuilt view for this position. destroyItem removes it from the pager,
            // so it can be added again when the page comes back into range.
            ImageView imageView = imageViews.get(arg1);
            ((ViewPager) arg0).addView(imageView);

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
        public void finishUpdate(View container) {
        }

        @Override
        public Parcelable saveState() {
            // Returns no state, and restoreState ignores whatever it is given.
            return null;
        }
    }


    @Override
    public void getCampaignDetailSuccess(CampaignDetailModel campaignDetailModel) {

        // A null model leaves the page unchanged, but the progress dialog is still closed at the
        // end.
        if(campaignDetailModel != null){

            this.campaignDetailModel = campaignDetailModel;

            // The carousel is set up only when photos exist. Without photos, neither the adapter
            // nor the ticker is created, and adTask stays null.
            if(campaignDetailModel.photos != null && campaignDetailModel.photos.length > 0){

                photos = campaignDetailModel.photos;

                addDynamicView();
                adViewPager.setOnPageChangeListener(new MyPageChangeListener());
                adViewPager.setAdapter(new MyAdapter());

                startAd();
            }

            campaignNameTV.setText(campaignDetailModel.name);

            // type 1 shows the name icon and the address arrow; any other type hides both.
            if(campaignDetailModel.type == 1){

                campaignNameIV.setVisibility(View.VISIBLE);
                addressArrowIV.setVisibility(View.VISIBLE);
            }
            else{
                campaignNameIV.setVisibility(View.GONE);
                addressArrowIV.setVisibility(View.GONE);
            }

            campaignDespTV.setText(campaignDetailModel.content);
            // Fills the format string with the start and end times, each formatted by
            // DateUtil.getMMddHHmmDate.
            campaignTimeTV.setText(String.format(getResources().getString(R.string.text_start_time_to_end_time),
                    DateUtil.getMMddHHmmDate(campaignDetailModel.startAt), DateUtil.getMMddHHmmDate(campaignDetailModel.endAt)));
            addressTV.setText(campaignDetailModel.address);
            sponsorTV.setText(campaignDetailModel.authorTeam);

            if(campaignDetailModel.applyUsers != null && campaignDetailModel.applyUsers.size() > 0){
                // The count goes in as text; for example, three applicants give "3".
                applicantCountTV.setText(String.format(getResources().getString(R.string.text_applicant_count), campaignDetailModel.applyUsers.size() + ""));

                campaignJoinedRecyclerAdapter = new CampaignJoinedRecyclerAdapter(this, campaignDetailModel.applyUsers);
                applicantRecyclerView.setAdapter(campaignJoinedRecyclerAdapter);

                applicantRL.setVisibility(View.VISIBLE);
            }
            else{
                applicantRL.setVisibility(View.GONE);
            }

            // 8 已过期
            if(campaignDetailModel.status == 8){

                signUpTV.setText(getResources().getString(R.string.text_expired));
                signUpIV.setImageResource(R.drawable.btn_joined);
                signUpTV.setTextColor(getResources().getColor(R.color.color_999999));
            }
            else{
                if(campaignDetailModel.currUserOrderStatus){

                    signUpTV.setText(getResources().getString(R.string.text_joined));
                    signUpIV.setImageResource(R.drawable.btn_joined);
                    signUpTV.setTextColor(getResources().getColor(R.color.color_999999));
                }
                else{
                    // A positive price puts the amount into the label through string
                    // concatenation, so a price of 20.0 shows "20.0". A price of zero or less
                    // shows the plain join text.
                    if(campaignDetailModel.price > 0d){
                        signUpTV.setText(String.format(getResources().getString(R.string.text_join_money), campaignDetailModel.price + ""));
                        signUpIV.setImageResource(R.drawable.btn_join);
                    }
                    else{
                        signUpTV.setText(getResources().getString(R.string.text_join));
                        signUpIV.setImageResource(R.drawable.btn_join);
                    }

                    signUpTV.setTextColor(getResources().getColor(R.color.color_014099));

                    signUpRL.setEnabled(true);
                }
            }

        }

        // Runs for null and non-null models alike, closing the dialog opened in doSelf.
        dismissProgressDialog();
    }

    @Override
    public void getCampaignDetailFailed(int code, String error) {
        dismissProgressDialog();
        // Shows the server's message. The sign-up row keeps the disabled state it was created
        // with.
        ToastUtil.showToast(error);
    }

    @Override
    public void signUpCampaignSuccess(final StationOrderModel stationOrderModel) {
        dismissProgressDialog();

        // Status 1 leads to payment through a dialog showing realPrice. Status 2 marks the user as
        // joined at once. Any other status only closes the dialog.
        if(stationOrderModel.status == 1) {

            // Each pay button sends the order id with its channel string, "wx" or "alipay", and
            // reopens the progress dialog until payOrderSuccess or payOrderFailed closes it.
            PayDialog.createPayDialog(this, R.style.MyFullHeightDialog, String.format(getString(R.string.text_payprice), stationOrderModel.realPrice + ""), new PayDialogInterface() {
                @Override
                public void onClickWxBtn() {
                    showProgressDialog();
                    mPresenter.payOrder(stationOrderModel.id, "wx");
                }

                @Override
                public void onClickAlipayBtn() {
                    showProgressDialog();
                    mPresenter.payOrder(stationOrderModel.id, "alipay");
                }
            }).show();
        }
        else if(stationOrderModel.status == 2){
            ToastUtil.showToast(R.string.text_sign_up_success);

            signUpTV.setText(getResources().getString(R.string.text_joined));
            signUpIV.setImageResource(R.drawable.btn_joined);
            signUpTV.setTextColor(getResources().getColor(R.color.color_999999));

            //设置已经报名
            signUpRL.setEnabled(false);
        }

    }

    @Override
    public void signUpCampaignFailed(int code, String error) {
        dismissProgressDialog();
        ToastUtil.showToast(error);
    }

    @Override
    public void payOrderSuccess(String charge) {
        dismissProgressDialog();

        // Hands the charge JSON to Pingpp. The payment flow then returns its outcome to
        // onActivityResult under Pingpp.REQUEST_CODE_PAYMENT.
        Pingpp.createPayment(this, charge);
    }

    @Override
    public void payOrderFailed(int code, String error) {
        dismissProgressDialog();
        ToastUtil.showToast(error);
    }
}
