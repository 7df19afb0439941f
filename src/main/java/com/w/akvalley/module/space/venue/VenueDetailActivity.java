/*
 * Shows one venue for a chosen date, lets the user pick a start and end time and coupons, and
 * places and pays for the booking. doSelf sends three requests at once: place detail, the
 * configuration list and coupons. Each callback, on success or failure, sets its own completion
 * flag, and the progress dialog closes only when the last of the three arrives, whichever order
 * they come in. Place detail fills the header and builds the time picker. Configuration may set
 * the discount. Coupons are split into usable and unusable lists. refreshPrice recomputes the
 * shown price from the picked range, the coupon count and the discount. Booking goes through
 * reservePlace, and paying goes through Pingpp, whose result returns in onActivityResult.
 */
package com.w.akvalley.module.space.venue;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;
import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.base.PayDialog;
import com.w.akvalley.base.PayDialogInterface;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.model.AppointmentModel;
import com.w.akvalley.model.ConfigurationModel;
import com.w.akvalley.model.CouponModel;
import com.w.akvalley.model.PlaceModel;
import com.w.akvalley.model.StationOrderModel;
import com.w.akvalley.module.space.adapter.TimeRecyclerAdapter;
import com.w.akvalley.module.space.adapter.VenueReserveRecordLVAdapter;
import com.w.akvalley.module.space.station.CouponActivity;
import com.w.akvalley.util.DateUtil;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.utils.ImageUtils;
import com.w.akvalley.utils.Tools;
import com.w.akvalley.widget.BackTitle;
import com.w.akvalley.widget.pickerview.OptionsPickerView;
import com.w.akvalley.widget.recycleview.CustomRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VenueDetailActivity extends MVPBaseActivity<VenueDetailInterface, VenueDetailPresenter>
        implements VenueDetailInterface {

    private RelativeLayout venue_itemRL;

    private CustomRecyclerView timeCustomRecyclerView;

    private ListView reserveRecordLV;

    private LinearLayout tagLL;

    private TextView dateTV, startEndTV, reserveRecordTV, couponTV, tv_name, tv_seat_num, tv_price,
            originalPriceTV, payTV;

    private ImageView iv_venue;

    /**
     * The booking date string taken from the intent; it is compared with DateUtil.getDate(new
     * Date()) to detect today.
     */
    private String date;

    private String placeId;

    private int couponNum;//优惠券数量

    private BackTitle titleRL;

    /**
     * First picker column: the venue's appointment slots, used as start times.
     */
    private ArrayList<AppointmentModel> item1;

    /**
     * Second picker column: one entry per start slot, and each entry is the same slot list again,
     * so any slot can be chosen as the end.
     */
    private ArrayList<ArrayList<AppointmentModel>> item2 = new ArrayList<>();

    private OptionsPickerView pvOptions;

    /**
     * -1 means no valid range has been picked yet. The code divides (endDate - startDate) by 60 to
     * get hours, so the values are handled as minutes.
     */
    private int startDate = -1;

    private int endDate = -1;

    private double stationPrice;

    private ArrayList<CouponModel> availableCoupons;

    private ArrayList<CouponModel> unavailableCoupons;

    /**
     * With the value 10 and no coupons, refreshPrice shows the plain price.
     * getConfigurationListSuccess may replace it according to the user's role.
     */
    private int discount = 10;

    /**
     * This and the next three flags mark whether each of the three start-up requests has answered;
     * failures set them too.
     */
    private boolean isGetPlaceDetail;

    private boolean getCouponsComplete;

    private boolean isRequestedCoupons;//true:已经获取过券

    private boolean isGetConfigurationList;

    private ArrayList<CouponModel> selectCoupons;

    private PlaceModel placeModel;

    /**
     * Request code for CouponActivity, matched again in onActivityResult.
     */
    private final static int selectCoupon = 112;

    @SuppressLint("InflateParams")
    @Override
    protected void initSelfView() {
        reserveRecordLV = (ListView) findViewById(R.id.reserveRecordLV);
        // The detail section is added as a header of the reservation-record list, so it scrolls
        // together with the records.
        View view = getLayoutInflater().inflate(R.layout.header_venue_detai, null);
        reserveRecordLV.addHeaderView(view);
        timeCustomRecyclerView = (CustomRecyclerView) view.findViewById(R.id.timeCustomRecyclerView);
        // One span in the horizontal direction gives a single sideways-scrolling row of time
        // slots.
        timeCustomRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.HORIZONTAL));
        iv_venue = (ImageView) view.findViewById(R.id.iv_venue);
        couponTV = (TextView) view.findViewById(R.id.couponTV);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_seat_num = (TextView) view.findViewById(R.id.tv_seat_num);
        tv_price = (TextView) view.findViewById(R.id.tv_price);

        tagLL = (LinearLayout) view.findViewById(R.id.tagLL);
        venue_itemRL = (RelativeLayout) view.findViewById(R.id.venue_itemRL);
        dateTV = (TextView) view.findViewById(R.id.dateTV);
        startEndTV = (TextView) view.findViewById(R.id.startEndTV);
        reserveRecordTV = (TextView) view.findViewById(R.id.reserveRecordTV);

        titleRL = (BackTitle) findViewById(R.id.titleRL);

        payTV = (TextView) findViewById(R.id.tv_pay);
        originalPriceTV = (TextView) findViewById(R.id.originalPriceTV);
    }

    @Override
    protected void initListener() {
        startEndTV.setOnClickListener(this);
        // pvOptions does not exist until the place detail arrives. The handler re-enables this
        // click once the picker is filled. It comes after the listener, which makes it clickable.
        startEndTV.setClickable(false);
    }

    @Override
    protected void doSelf() {
        date = getIntent().getStringExtra("date");
        placeId = getIntent().getStringExtra("placeId");
        // Without both extras nothing is requested and no dialog is shown.
        if (TextUtils.isEmpty(placeId) || TextUtils.isEmpty(date)) {
            return;
        }
        showProgressDialog();
        mPresenter.getPlaceDetail(placeId, date);
        mPresenter.getConfigurationList();
        mPresenter.getCoupons();
    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_venue_detail);
    }

    @Override
    protected VenueDetailPresenter createPresenter() {
        return new VenueDetailPresenter();
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.startEndTV:
                // startEndTV stays unclickable until the handler has filled pvOptions, so the
                // picker exists here.
                pvOptions.show();
                break;
            case R.id.couponRL:
                Intent intent = new Intent();// 优惠券
                intent.setClass(this, CouponActivity.class);
                intent.putExtra("coupon_type", CouponActivity.type_meeting_room);
                intent.putExtra("isRequestedCoupons", isRequestedCoupons);
                // The whole hours of the picked range, or 0 before a valid range is picked.
                intent.putExtra("num", getNum());
                // When coupons have already been fetched, the split lists go along so
                // CouponActivity can use them as they are.
                if (isRequestedCoupons) {
                    intent.putExtra("available_coupon", availableCoupons);
                    intent.putExtra("unavailable_coupon", unavailableCoupons);
                }
                startActivityForResult(intent, selectCoupon);
                break;
            case R.id.payRL://下单
                if (startDate == -1 || endDate == -1) {
                    ToastUtil.showToast(R.string.text_please_select_time);
                    return;
                }
                // A selection with more coupons than booked hours is refused; for example, a
                // 2-hour range with 3 coupons shows the toast.
                if (selectCoupons != null && selectCoupons.size() > getNum()) {
                    ToastUtil.showToast(R.string.text_coupon_num);
                    return;
                }
                if (placeModel == null || TextUtils.isEmpty(placeModel.spaceId)
                        || TextUtils.isEmpty(placeId) || TextUtils.isEmpty(date)) {
                    return;
                }
                showProgressDialog();
                // Stays null when no coupon is selected, and is passed to reservePlace as null.
                String[] placeCouponIds = null;
                if (selectCoupons != null && selectCoupons.size() > 0) {
                    placeCouponIds = new String[selectCoupons.size()];
                    for (int i = 0; i < selectCoupons.size(); i++) {
                        placeCouponIds[i] = selectCoupons.get(i).id;
                    }
                }
                mPresenter.reservePlace(placeModel.spaceId, placeId, date, startDate, endDate,
                        placeCouponIds);
                break;
        }
    }

    @Override
    public void getPlaceDetailSuccess(PlaceModel placeModel) {
        if (null != placeModel) {
            this.stationPrice = placeModel.price;
            this.placeModel = placeModel;

            // The image and its container get a height of 380/750 of the screen width; for
            // example, 1080 px gives 1080*380/750 = 547 px with integer division.
            iv_venue.getLayoutParams().height = dm.widthPixels * 380 / 750;
            venue_itemRL.getLayoutParams().height = dm.widthPixels * 380 / 750;

            tv_name.setText(placeModel.name);
            titleRL.setTitle(placeModel.name);
            tv_seat_num.setText(String.format(getResources().getString(R.string.text_space_seat_num),
                    placeModel.seatNum + ""));

            if (placeModel.photos != null && placeModel.photos.length > 0) {
                ImageUtils.loadRoundCornerImage(this, placeModel.photos[0],
                        getResources().getDimensionPixelOffset(R.dimen.dp_8),
                        R.drawable.load_space_default, iv_venue);
            }

            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_7);
            // Old tag views are removed first so that filling the header again does not duplicate
            // the tags.
            tagLL.removeAllViews();
            if (null != placeModel.tag) {
                for (String string : placeModel.tag) {
                    View tagView = getLayoutInflater().inflate(R.layout.view_venue_tag, null);
                    ((TextView) tagView.findViewById(R.id.tv_tag_name)).setText(string);
                    tagLL.addView(tagView, layoutParams);
                }
            }
            // Today's date gets a "today" prefix in front of the date text.
            if (DateUtil.getDate(new Date()).equals(date)) {
                dateTV.setText("今天 " + date);
            } else {
                dateTV.setText(date);
            }
            timeCustomRecyclerView.setAdapter(new TimeRecyclerAdapter(this, placeModel.getAppointmentModels(),
                    R.layout.item_time));

            if (placeModel.orderDatas != null && placeModel.orderDatas.size() > 0) {
                reserveRecordTV.setVisibility(View.VISIBLE);
            } else {
                reserveRecordTV.setVisibility(View.GONE);
            }
            reserveRecordLV.setAdapter(new VenueReserveRecordLVAdapter(this, placeModel.orderDatas));

            item1 = placeModel.getAppointmentModels();
            // Adds one reference to the same item1 list for each slot; with 5 slots, item2 holds 5
            // references to item1.
            for (AppointmentModel model : item1) {
                item2.add(item1);
            }

            if (item1 != null && item2 != null) {
                pvOptions = new OptionsPickerView<>(this);
                // Fills the picker through the handler on the main looper, after this callback
                // returns; the handler ignores the message code.
                handler.sendEmptyMessage(291);
                pvOptions.setOnoptionsSelectListener((options1, option2, options3) -> {
                    //返回的分别是三个级别的选中位置
                    int start = item1.get(options1).date;
                    int end = item2.get(options1).get(option2).date;
                    // With maxHour unset (0) it is raised to 12. For example, start 540 and end
                    // 1320 give 780 / 60 = 13 hours, which is over 12 and shows the toast. A
                    // reversed range gives a negative time, passes this check and is caught by the
                    // start >= end test.
                    int currentTime = Integer.parseInt(DateUtil.getCurrentDateTimeHH());
                    int time = end - start;
                    if (placeModel.maxHour == 0) {
                        placeModel.maxHour = 12;
                    }
                    if (time / 60 > placeModel.maxHour) {
                        ToastUtil.showToast("您最多能预约" + placeModel.maxHour + "小时");
                        return;
                    }
                    if (start >= end) {
                        ToastUtil.showToast(R.string.text_end_hour_big_start_hour);
                        return;
                    }
                    // Only a range that passes both checks is stored, so startDate stays below
                    // endDate once it is set.
                    this.startDate = start;
                    this.endDate = end;
                    startEndTV.setText(String.format(getResources().getString(R.string.text_start_time_end_time),
                            item1.get(options1).getPickerViewText(),
                            item2.get(options1).get(option2).getPickerViewText()));
                    refreshPrice();
                });
            }
        }
        // Set even when placeModel is null, so the dialog can still close.
        isGetPlaceDetail = true;
        if (getCouponsComplete && isGetConfigurationList) {
            dismissProgressDialog();
        }
    }

    @Override
    public void getPlaceDetailFailed(int code, String msg) {
        isGetPlaceDetail = true;
        if (getCouponsComplete && isGetConfigurationList) {
            dismissProgressDialog();
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void reservePlaceSuccess(final StationOrderModel stationOrderModel) {
        // Status 1 still has a price to pay, so the channel dialog opens. Status 2 needs no
        // payment and goes straight to the reservation list, closing this screen.
        dismissProgressDialog();
        if (stationOrderModel.status == 1) {
            // Shows realPrice from the server's order as the amount to pay; each button passes the
            // channel string "wx" or "alipay" to payOrder.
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
        } else if (stationOrderModel.status == 2) {
            ToastUtil.showToast(R.string.text_reserve_success);
            Intent intent = new Intent();
            intent.setClass(this, MyReserveVenueActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void reservePlaceFailed(int code, String msg) {
        dismissProgressDialog();
        ToastUtil.showToast(msg);
    }

    @Override
    public void payOrderSuccess(String charge) {
        dismissProgressDialog();
        // Hands the server's charge string to the Pingpp SDK; the result comes back in
        // onActivityResult under Pingpp.REQUEST_CODE_PAYMENT.
        Pingpp.createPayment(this, charge);
    }

    @Override
    public void payOrderFailed(int code, String msg) {
        dismissProgressDialog();
        ToastUtil.showToast(msg);
    }

    @Override
    public void getConfigurationListSuccess(List<ConfigurationModel> list) {
        if (list != null && list.size() > 0) {
            // Role 2 members take the "member.order.discount" value parsed as an int, role 3 gets
            // 0, and other roles, or a null or empty list, keep the current value. A value that is
            // not a number makes parseInt throw.
            if (SharedPrefHelper.getInstance().getUserRole() == 2 && SharedPrefHelper.getInstance().getIsMember()) {
                for (ConfigurationModel model : list) {
                    if ("member.order.discount".equals(model.key)) {
                        discount = Integer.parseInt(model.value);
                        break;
                    }
                }
            } else if (SharedPrefHelper.getInstance().getUserRole() == 3) {
                discount = 0;
            }
        }
        isGetConfigurationList = true;
        if (isGetPlaceDetail && getCouponsComplete) {
            dismissProgressDialog();
        }
    }

    @Override
    public void getConfigurationListFailed(int code, String msg) {
        isGetConfigurationList = true;
        if (isGetPlaceDetail && getCouponsComplete) {
            dismissProgressDialog();
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void getCouponsSuccess(List<CouponModel> list) {
        // Marks the coupons as fetched, so CouponActivity is sent the split lists.
        isRequestedCoupons = true;
        if (list != null && list.size() > 0) {
            splitAvailableAndUnavailableCoupon(list);
        }
        // The label counts only usable coupons; with none it shows "0".
        if (availableCoupons != null && availableCoupons.size() > 0) {
            couponTV.setText(String.format(getString(R.string.text_available_use), availableCoupons.size() + ""));
        } else {
            couponTV.setText(String.format(getString(R.string.text_available_use), "0"));
        }
        getCouponsComplete = true;
        if (isGetPlaceDetail && isGetConfigurationList) {
            dismissProgressDialog();
        }
    }

    @Override
    public void getCouponsFailed(int code, String msg) {
        // A failure still counts as completion for closing the dialog, but isRequestedCoupons
        // stays false, so CouponActivity is not given any lists.
        getCouponsComplete = true;
        if (isGetPlaceDetail && isGetConfigurationList) {
            dismissProgressDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == selectCoupon && resultCode == RESULT_OK) {
            // The price and coupon label change only for a non-empty selection.
            selectCoupons = (ArrayList<CouponModel>) data.getSerializableExtra("coupons");
            if (selectCoupons != null && selectCoupons.size() > 0) {
                couponTV.setText(String.format(getString(R.string.text_also_use), selectCoupons.size() + ""));
                couponNum = selectCoupons.size();
                refreshPrice();
            }
        }
        // Pingpp reports one of "success", "fail", "cancel" or "invalid"; only success opens the
        // reservation list and closes this screen.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK) {
            String result = data.getExtras().getString("pay_result");
            if ("success".equals(result)) {
                ToastUtil.showToast(R.string.text_pay_success);
                Intent intent = new Intent();
                intent.setClass(this, MyReserveVenueActivity.class);
                startActivity(intent);
                finish();
            } else if ("fail".equals(result)) {
                ToastUtil.showToast(R.string.text_pay_fail);
            } else if ("cancel".equals(result)) {
                ToastUtil.showToast(R.string.text_pay_cancel);
            } else if ("invalid".equals(result)) {
                ToastUtil.showToast(R.string.text_pay_invalid_alipay);
            }
        }
    }

    @Override
    protected String getEventName() {
        return null;
    }

    /**
     * Recomputes the pay price only when a range is picked. Selected coupons that are not valid on
     * the booking date are dropped first, then the price is computed from the hours, couponNum and
     * discount.
     */
    private void refreshPrice() {
        int num;
        if (startDate != -1 && endDate != -1) {
            if (selectCoupons != null && selectCoupons.size() > 0) {
                // Expired coupons are collected first and removed afterwards, because removing
                // from selectCoupons while iterating over it would throw.
                ArrayList<CouponModel> needRemoveCoupons = new ArrayList<>();
                for (CouponModel couponModel : selectCoupons) {
                    if (!DateUtil.isInValidityPeriod(date, couponModel.endAt)) {
                        needRemoveCoupons.add(couponModel);
                    }
                }
                if (needRemoveCoupons.size() > 0) {
                    selectCoupons.removeAll(needRemoveCoupons);
                }
                couponTV.setText(String.format(getString(R.string.text_also_use), selectCoupons.size() + ""));
                couponNum = selectCoupons.size();
            }
            // Whole hours by integer division; for example, 540 to 720 gives 3.
            num = (endDate - startDate) / 60;
            if (discount == 10 && couponNum == 0) {//没有优惠券和打折
                payTV.setText(String.format(getString(R.string.text_payprice), Tools.getPlaceTotalPrice(stationPrice, num) + ""));
                originalPriceTV.setVisibility(View.GONE);
            } else {//有优惠券或者打折
                double currentTotalPrice = Tools.getPlacePayPrice(stationPrice, num, couponNum, discount);
                double totalPrice = Tools.getPlaceTotalPrice(stationPrice, num);
                // A negative result from getPlacePayPrice is shown as 0.
                payTV.setText(String.format(getString(R.string.text_payprice), (currentTotalPrice < 0 ? 0 : currentTotalPrice) + ""));
                // The struck-through original price shows only when it is higher than the shown
                // pay price.
                if (totalPrice > (currentTotalPrice < 0 ? 0 : currentTotalPrice)) {
                    originalPriceTV.setVisibility(View.VISIBLE);
                    originalPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                    originalPriceTV.setText(String.format(getString(R.string.text_totalprice), totalPrice + ""));
                } else {
                    originalPriceTV.setVisibility(View.GONE);
                }

            }
        } else {
            // With no range picked, only the original price is hidden; payTV keeps its text.
            originalPriceTV.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps only coupons of type 2, checks each one's endAt with the one-argument
     * isInValidityPeriod, records the outcome in isUsable, and sorts it into the matching list.
     * Existing lists are cleared and reused. A null or empty input leaves both lists untouched.
     */
    private void splitAvailableAndUnavailableCoupon(List<CouponModel> list) {
        if (list != null && list.size() > 0) {
            if (availableCoupons == null) {
                availableCoupons = new ArrayList<>();
            } else {
                availableCoupons.clear();
            }
            if (unavailableCoupons == null) {
                unavailableCoupons = new ArrayList<>();
            } else {
                unavailableCoupons.clear();
            }
            for (CouponModel model : list) {
                if (model != null && model.type == 2) {
                    if (DateUtil.isInValidityPeriod(model.endAt)) {
                        model.isUsable = true;
                        availableCoupons.add(model);
                    } else {
                        model.isUsable = false;
                        unavailableCoupons.add(model);
                    }
                }
            }
        }
    }

    /**
     * Hours in the picked range, rounded down by integer division; for example, 540 to 690 gives
     * 150 / 60 = 2. Returns 0 when no range is picked or the end is not after the start.
     */
    private int getNum() {
        if (startDate != -1 && endDate != -1 && endDate > startDate) {
            return (endDate - startDate) / 60;
        }
        return 0;
    }

    /**
     * Created during construction on the main thread, so messages run there. It loads item1 and
     * item2 into the picker as separate, unlinked columns, makes it non-cyclic, preselects the
     * first slot in both columns, and only then makes startEndTV clickable.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pvOptions.setPicker(item1, item2, false);
            pvOptions.setLabels(getResources().getString(R.string.text_to));
            pvOptions.setCyclic(false);
            pvOptions.setSelectOptions(0, 0);
            startEndTV.setClickable(true);
        }
    };
}
