/*
 * Runs a seat-booking form: the user picks a space on another screen, start and end days in two
 * date pickers, a seat count and optional coupons, and the form keeps a pay price on screen. Most
 * changes to those inputs go through refreshPrice, which first drops selected coupons that fail
 * their validity check against the start day and then prices the unit price, seats, pay days,
 * coupon count and a role-based discount. At start-up the presenter fetches configuration and
 * coupons together, and two completion flags let whichever answer arrives second dismiss the
 * progress dialog. Paying validates the form and asks the presenter to create the order; the reply
 * either confirms the booking or opens a pay dialog, whose channel choice yields a charge that
 * Pingpp processes and reports back through onActivityResult.
 */
package com.w.akvalley.module.space.station;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;
import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseFragment;
import com.w.akvalley.base.PayDialog;
import com.w.akvalley.base.PayDialogInterface;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.model.ConfigurationModel;
import com.w.akvalley.model.CouponModel;
import com.w.akvalley.model.StationOrderModel;
import com.w.akvalley.module.me.BuyMemberCardActivity;
import com.w.akvalley.module.space.SpaceActivity;
import com.w.akvalley.util.DateUtil;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.utils.Tools;
import com.w.akvalley.widget.pickerview.TimePickerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 订座说明：
 * 开始时间最早从明天开始 ，结束时间不可小于开始时间。
 *
 */
public class ReserveStationFragment extends MVPBaseFragment<ReserveStationInterface, ReserveStationPresenter> implements ReserveStationInterface {

    // 请求码
    private static final int selectSpace = 111;
    /**
     * Request codes for the space and coupon screens; onActivityResult switches on them and checks
     * Pingpp.REQUEST_CODE_PAYMENT separately after the switch.
     */
    private static final int selectCoupon = 112;
    /**
     * Set from getActivity in initSelfView; the pickers built in doSelf and the screen intents
     * read it.
     */
    private Context context;

    private RelativeLayout reserveSpaceRL;
    private TextView reserveSpaceNameTV;
    private TextView startDateTV;
    private RelativeLayout startDateRL;
    private TextView endDateTV;
    private RelativeLayout endDateRL;
    private EditText stationMumberEdt;
    private RelativeLayout couponRL;
    private TextView couponTV;
    private TextView payTV;
    private RelativeLayout payRL;
    private TextView originalPriceTV;

    // 购买会员容器
    private RelativeLayout buyMemberRL;

    /**
     * Null until the space screen returns one; while it is empty, payment is refused and
     * refreshPrice returns before pricing.
     */
    private String spaceId; // 空间ID
    // picker
    private TimePickerView pvTime, endPvTime;
    /**
     * Coupons returned by the coupon screen; refreshPrice removes expired entries from this same
     * list, and their ids are sent with the booking.
     */
    private ArrayList<CouponModel> selectCoupons;
    /**
     * Kept equal to selectCoupons.size() whenever a non-empty coupon result or refreshPrice
     * updates the list, and reset to 0 by refresh; it feeds the price formula.
     */
    private int couponNum;// 使用的优惠券数量

    /**
     * Unit price read from the space screen's stationPrice extra, 0 when absent; it is passed with
     * seat count and pay days to the Tools price helpers.
     */
    private double stationPrice;// 空间Price

    /**
     * Replaced from configuration by user role; while it stays 10 and no coupon is used,
     * refreshPrice shows the plain total with no struck-through price.
     */
    private int discount = 10;// 个人/团队用户优惠率

    /**
     * Set by either the success or the failure callback of the matching start-up request;
     * whichever callback runs second sees the other flag and dismisses the progress dialog.
     */
    private boolean getConfigurationListComplete;
    private boolean getCouponsComplete;

    /**
     * Both lists are filled only by splitAvailableAndUnavailableCoupon and are sent to the coupon
     * screen only after isRequestedCoupons is true.
     */
    private ArrayList<CouponModel> availableCoupons;// 可用优惠券
    private ArrayList<CouponModel> unavailableCoupons;// 不可用优惠券
    /**
     * Becomes true on the first successful coupon fetch and stays true; it tells the coupon screen
     * whether the two lists came with the intent.
     */
    private boolean isRequestedCoupons;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reserve_station, container, false);
        return view;
    }

    @Override
    protected ReserveStationPresenter createPresenter() {
        return new ReserveStationPresenter();
    }

    @Override
    protected void initSelfView(View view) {
        this.context = getActivity();

        this.reserveSpaceNameTV = (TextView) view.findViewById(R.id.reserveSpaceNameTV);
        this.startDateTV = (TextView) view.findViewById(R.id.startDateTV);
        this.endDateTV = (TextView) view.findViewById(R.id.endDateTV);
        this.stationMumberEdt = (EditText) view.findViewById(R.id.stationMumberEdt);
        this.couponTV = (TextView) view.findViewById(R.id.couponTV);

        this.reserveSpaceRL = (RelativeLayout) view.findViewById(R.id.reserveSpaceRL);
        this.startDateRL = (RelativeLayout) view.findViewById(R.id.startDateRL);
        this.couponRL = (RelativeLayout) view.findViewById(R.id.couponRL);
        this.endDateRL = (RelativeLayout) view.findViewById(R.id.endDateRL);
        this.payTV = (TextView) view.findViewById(R.id.payTV);
        this.payRL = (RelativeLayout) view.findViewById(R.id.payRL);
        this.originalPriceTV = (TextView) view.findViewById(R.id.originalPriceTV);

        // Both dates default to tomorrow: now plus 86,400,000 ms, which is 24 hours, formatted by
        // DateUtil.getDate.
        startDateTV.setText(DateUtil.getDate(new Date(DateUtil.getCurrentMilliseconds() + 86400000L)));
        endDateTV.setText(DateUtil.getDate(new Date(DateUtil.getCurrentMilliseconds() + 86400000L)));

        this.buyMemberRL = (RelativeLayout) view.findViewById(R.id.buyMemberRL);
        // Only visitors see the buy-member row; INVISIBLE still reserves its layout space, unlike
        // GONE.
        if (Tools.isVisitors()) {
            buyMemberRL.setVisibility(View.VISIBLE);
        } else {
            buyMemberRL.setVisibility(View.INVISIBLE);
        }

        // Puts the cursor after any text the layout preset in the seat-count field.
        stationMumberEdt.setSelection(stationMumberEdt.getText().toString().length());

    }

    @Override
    protected void initListener() {
        startDateRL.setOnClickListener(this);
        endDateRL.setOnClickListener(this);
        reserveSpaceRL.setOnClickListener(this);
        couponRL.setOnClickListener(this);
        payRL.setOnClickListener(this);
        buyMemberRL.setOnClickListener(this);
        // Every edit to the seat count reprices; refreshPrice rereads the field, so an empty field
        // hides the original price and leaves the last pay text in place.
        stationMumberEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                refreshPrice();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    protected void doSelf() {
        pvTime = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
        // The start picker opens on tomorrow's date.
        pvTime.setTime(new Date(DateUtil.getCurrentMilliseconds() + 86400000L));
        pvTime.setCyclic(true);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A chosen date whose time is not later than the current instant is rejected with
                // a toast, and the shown start date is kept.
                if (date.getTime() <= DateUtil.getCurrentMilliseconds()) {
                    ToastUtil.showToast(R.string.text_earliest_tomorrow);
                } else {
                    startDateTV.setText(DateUtil.getDate(date));
                    // The price is refreshed only when the new start is not after the shown end;
                    // otherwise the text changes but the price stays, and the pay check later
                    // rejects start after end.
                    if (date.getTime() <= DateUtil.getMillisecondsFromyyyyMMddString(endDateTV.getText().toString())) {
                        refreshPrice();
                    }
                }
            }
        });

        endPvTime = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
        // The end picker opens on the current date, unlike the start picker.
        endPvTime.setTime(new Date());
        endPvTime.setCyclic(true);
        endPvTime.setCancelable(true);
        endPvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                if (date.getTime() <= DateUtil.getCurrentMilliseconds()) {
                    ToastUtil.showToast(R.string.text_earliest_tomorrow);
                } else {
                    endDateTV.setText(DateUtil.getDate(date));
                    // Mirror of the start check: reprice only when the new end is not before the
                    // shown start.
                    if (date.getTime() >= DateUtil.getMillisecondsFromyyyyMMddString(startDateTV.getText().toString())) {
                        refreshPrice();
                    }
                }
            }
        });
        // Shown once for both requests; the completion flags set by their callbacks decide when it
        // is dismissed.
        getBaseActivity().showProgressDialog();
        mPresenter.getConfigurationList(); //获取个人用户或团队的优惠率
        mPresenter.getCoupons();

    }

    /**
     * 刷新
     */
    public void refresh() {
        // Resets the form to its start-up state: no space, price 0, both dates tomorrow, one seat,
        // no coupons.
        spaceId = null;
        reserveSpaceNameTV.setText("");
        stationPrice = 0;
        startDateTV.setText(DateUtil.getDate(new Date(DateUtil.getCurrentMilliseconds() + 86400000L)));
        endDateTV.setText(DateUtil.getDate(new Date(DateUtil.getCurrentMilliseconds() + 86400000L)));
        // Setting the text fires the TextWatcher, so refreshPrice runs here too; with spaceId now
        // null it returns before pricing.
        stationMumberEdt.setText("1");
        if (selectCoupons != null) {
            // Cleared in place; couponTV is not reset here and is rewritten only when
            // getCouponsSuccess runs.
            selectCoupons.clear();
        }
        couponNum = 0;
        refreshPrice();
        // Only coupons are fetched again; the discount from configuration is kept.
        mPresenter.getCoupons();
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.reserveSpaceRL:// 选择空间
                // SpaceActivity is opened in selection mode via isSelectSpace; its answer arrives
                // in onActivityResult under selectSpace.
                Intent intent = new Intent();
                intent.setClass(context, SpaceActivity.class);
                intent.putExtra("isSelectSpace", true);
                startActivityForResult(intent, selectSpace);
                break;
            case R.id.startDateRL:// 选择开始日期
                pvTime.show();
                break;
            case R.id.couponRL:// 选择优惠卷
                Intent intent1 = new Intent();
                intent1.setClass(context, CouponActivity.class);
                // The coupon screen gets the coupon type, whether coupons were fetched, the cap
                // from getNum, and the two lists once they exist.
                intent1.putExtra("coupon_type", CouponActivity.type_station);
                intent1.putExtra("isRequestedCoupons", isRequestedCoupons);
                // For example 2 seats over 3 pay days give a cap of 6 coupons.
                intent1.putExtra("num", getNum());
                if (isRequestedCoupons) {
                    intent1.putExtra("available_coupon", availableCoupons);
                    intent1.putExtra("unavailable_coupon", unavailableCoupons);
                }
                startActivityForResult(intent1, selectCoupon);
                break;
            case R.id.endDateRL:// 选择结束日期
                endPvTime.show();
                break;
            case R.id.payRL:// 支付
                // Checks run in order: space, dates present, seat text present, start not after
                // end, coupon cap, seat count a positive number; the first failure shows a toast
                // and sends nothing.
                String startTime = startDateTV.getText().toString();
                String endTime = endDateTV.getText().toString();
                String num = stationMumberEdt.getText().toString();

                // 空间
                if (TextUtils.isEmpty(spaceId)) {
                    ToastUtil.showToast(R.string.text_please_select_space);
                    return;
                }

                // 开始时间
                if (TextUtils.isEmpty(startTime)) {
                    ToastUtil.showToast(R.string.text_please_input_start_date);
                    return;
                }

                // 结束时间
                if (TextUtils.isEmpty(endTime)) {
                    ToastUtil.showToast(R.string.text_please_input_end_date);
                    return;
                }

                // 工位数
                if (TextUtils.isEmpty(num)) {
                    ToastUtil.showToast(R.string.text_please_input_station_count);
                    return;
                }

                long startMilliseconds = DateUtil.getMillisecondsFromyyyyMMddString(startTime);
                long endMilliseconds = DateUtil.getMillisecondsFromyyyyMMddString(endTime);
                // Equal start and end dates pass, so a single-day booking is allowed.
                if (startMilliseconds > endMilliseconds) {
                    ToastUtil.showToast(R.string.text_end_time_big_start_time);
                    return;
                }

                //优惠券
                if (selectCoupons != null && selectCoupons.size() > getNum()) {
                    ToastUtil.showToast(R.string.text_coupon_num);
                    return;
                }

                int count;
                try {
                    // A non-numeric text such as "a" throws, and a value of 0 or less is refused;
                    // both show the same toast.
                    count = Integer.parseInt(num);
                    if (count <= 0) {
                        ToastUtil.showToast(R.string.text_please_input_correct_station_count);
                        return;
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(R.string.text_please_input_correct_station_count);
                    return;
                }
                // Dismissed by reserveStationSuccess or reserveStationFailed.
                getBaseActivity().showProgressDialog();
                // With no coupons chosen the ids stay null rather than an empty array.
                String[] couponIds = null;
                if (selectCoupons != null && selectCoupons.size() > 0) {
                    couponIds = new String[selectCoupons.size()];
                    for (int i = 0; i < selectCoupons.size(); i++) {
                        couponIds[i] = selectCoupons.get(i).id;
                    }
                }
                mPresenter.reserveStation(spaceId, count, startTime, endTime, couponIds);

                break;
            case R.id.buyMemberRL:// 跳转购买会员页面
                Intent intent3 = new Intent();
                intent3.setClass(getActivity(), BuyMemberCardActivity.class);
                startActivity(intent3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // On success the space id, name and unit price are stored, the price extra defaulting
            // to 0, and the form is repriced.
            case selectSpace:
                if (resultCode == Activity.RESULT_OK) {
                    spaceId = data.getStringExtra("spaceId");
                    reserveSpaceNameTV.setText(data.getStringExtra("name"));
                    stationPrice = data.getDoubleExtra("stationPrice", 0);
                    refreshPrice();
                }
                break;
            case selectCoupon:
                if (resultCode == Activity.RESULT_OK) {
                    // The returned list replaces the old one; couponTV, couponNum and the price
                    // change only when it holds at least one coupon.
                    selectCoupons = (ArrayList<CouponModel>) data.getSerializableExtra("coupons");
                    if (selectCoupons != null && selectCoupons.size() > 0) {
                        couponTV.setText(String.format(getString(R.string.text_also_use), "" + selectCoupons.size()));
                        couponNum = selectCoupons.size();
                        refreshPrice();
                    }
                }
                break;
            default:
                break;
        }

        // Checked after the switch because Pingpp's request code is not one of the two handled
        // there; only an OK result is read, and its pay_result string maps to one of four toasts.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - 支付成功
                 * "fail"    - 支付失败
                 * "cancel"  - 取消支付
                 * "invalid" - 支付插件未安装
                 */
                if ("success".equals(result)) {
                    // On success the hosting activity, which must be a StationActivity for the
                    // cast to hold, is refreshed.
                    ToastUtil.showToast(R.string.text_pay_success);
                    ((StationActivity) getActivity()).refresh();
                } else if ("fail".equals(result)) {
                    ToastUtil.showToast(R.string.text_pay_fail);
                } else if ("cancel".equals(result)) {
                    ToastUtil.showToast(R.string.text_pay_cancel);
                } else if ("invalid".equals(result)) {
                    ToastUtil.showToast(R.string.text_pay_invalid_alipay);
                }
            }
        }
    }

    @Override
    public void reserveStationSuccess(final StationOrderModel model) {
        getBaseActivity().dismissProgressDialog();
        // Status 1 opens the pay dialog; status 2 shows the reserved toast and refreshes the
        // hosting activity; any other status only dismisses the progress dialog.
        if (model.status == 1) {

            // The dialog shows the server's realPrice, not the price computed locally by
            // refreshPrice.
            PayDialog payDialog = PayDialog.createPayDialog(getActivity(), R.style.MyFullHeightDialog, String.format(getString(R.string.text_payprice), "" + model.realPrice), new PayDialogInterface() {
                @Override
                public void onClickWxBtn() {
                    getBaseActivity().showProgressDialog();
                    // Each button sends the order id with a channel string, wx or alipay; the
                    // resulting charge arrives in payOrderSuccess.
                    mPresenter.payOrder(model.id, "wx");
                }

                @Override
                public void onClickAlipayBtn() {
                    getBaseActivity().showProgressDialog();
                    mPresenter.payOrder(model.id, "alipay");
                }
            });

            payDialog.show();
        } else if (model.status == 2) {
            ToastUtil.showToast(R.string.text_reserve_success);
            ((StationActivity) getActivity()).refresh();
        }
    }

    @Override
    public void reserveStationFailed(int errCode, String errMsg) {
        getBaseActivity().dismissProgressDialog();
        ToastUtil.showToast(errMsg);
    }

    @Override
    public void payOrderSuccess(String charge) {
        getBaseActivity().dismissProgressDialog();
        // Pingpp takes over with the charge; its outcome comes back to onActivityResult under
        // Pingpp.REQUEST_CODE_PAYMENT.
        Pingpp.createPayment(this, charge);
    }

    @Override
    public void payOrderFailed(int errCode, String errMsg) {
        getBaseActivity().dismissProgressDialog();
        ToastUtil.showToast(errMsg);

    }

    @Override
    public void getConfigurationListSuccess(List<ConfigurationModel> configurationModels) {
        if (configurationModels != null && configurationModels.size() > 0) {
            // Role 2 members read member.order.discount and role 3 reads team.order.discount; the
            // first matching key wins, and any other role, or a missing key, keeps the current
            // discount.
            if (SharedPrefHelper.getInstance().getUserRole() == 2 && SharedPrefHelper.getInstance().getIsMember()) { // 个人用户
                for (ConfigurationModel c : configurationModels) {
                    if ("member.order.discount".equals(c.key)) {
                        discount = Integer.parseInt(c.value);
                        break;
                    }
                }
            } else if (SharedPrefHelper.getInstance().getUserRole() == 3) { // 团队
                for (ConfigurationModel c : configurationModels) {
                    if ("team.order.discount".equals(c.key)) {
                        discount = Integer.parseInt(c.value);
                        break;
                    }
                }
            }
        }

        // Set even when the list is null or empty, so the dialog can still close.
        getConfigurationListComplete = true;
        if (getCouponsComplete) {
            getBaseActivity().dismissProgressDialog();
        }

    }

    @Override
    public void getConfigurationListFailed(int errCode, String errMsg) {
        // A failed configuration fetch keeps discount as it was, 10 by default.
        getConfigurationListComplete = true;
        if (getCouponsComplete) {
            getBaseActivity().dismissProgressDialog();
        }

    }

    @Override
    public void getCouponsSuccess(List<CouponModel> couponModels) {
        // Set before splitting. A null list leaves lists from an earlier fetch untouched; an empty
        // one empties them.
        isRequestedCoupons = true;
        if (couponModels != null) {
            splitAvailableAndUnavailableCoupon(couponModels);
        }
        // The label counts available coupons, or 0 when none are held; it overwrites any text set
        // from an earlier selection.
        if (availableCoupons != null && availableCoupons.size() > 0) {
            couponTV.setText(String.format(getString(R.string.text_available_use), "" + availableCoupons.size()));
        } else {
            couponTV.setText(String.format(getString(R.string.text_available_use), "" + 0));
        }
        getCouponsComplete = true;
        if (getConfigurationListComplete) {
            getBaseActivity().dismissProgressDialog();
        }

    }

    @Override
    public void getCouponsFailed(int errCode, String errMsg) {

        // Failure leaves the coupon lists and isRequestedCoupons as they were, but still counts as
        // done for the dialog.
        getCouponsComplete = true;
        if (getConfigurationListComplete) {
            getBaseActivity().dismissProgressDialog();
        }
    }

    /**
     * 刷新价格
     */
    private void refreshPrice() {

        // Steps: prune expired selected coupons, return if any input is missing, then compute days
        // and show either the plain total or the discounted price with the struck-through total.
        String startTime = startDateTV.getText().toString();
        String endTime = endDateTV.getText().toString();
        String num = stationMumberEdt.getText().toString();

        // 在选择使用优惠券时判断优惠券是否过期，过期则剔除
        if (selectCoupons != null && selectCoupons.size() > 0) {
            // Expired coupons are gathered first and removed after the loop, because removing from
            // selectCoupons while iterating it would throw ConcurrentModificationException.
            List<CouponModel> couponModels = new ArrayList<>();
            for (CouponModel cm : selectCoupons) {
                String startDate = startDateTV.getText().toString();
                String endDate = cm.endAt;
                // Each coupon is checked against the chosen start date and its endAt; one that
                // fails isInValidityPeriod is dropped from the selection.
                if (!DateUtil.isInValidityPeriod(startDate, endDate)) { // 不在有效期内
                    couponModels.add(cm);
                }
            }
            if (couponModels.size() > 0) {
                selectCoupons.removeAll(couponModels);
            }
            // The label and couponNum are rewritten whenever a selection exists, even if nothing
            // was removed.
            couponTV.setText(String.format(getString(R.string.text_also_use), "" + selectCoupons.size()));
            couponNum = selectCoupons.size();
        }

        // With any input missing the struck-through total is hidden and payTV keeps its last text.
        if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime) || TextUtils.isEmpty(num)) {
            originalPriceTV.setVisibility(View.GONE);
            return;
        }

        int count = 0;
        int days = 0;
        // A failure sets days to 0; count also stays 0 if its own parse failed, so the price
        // helpers get zeros.
        try {
            count = Integer.parseInt(num);
            days = DateUtil.getPayDays(startTime, endTime);
        } catch (Exception e) {
            days = 0;
        }

        // No discount and no coupon: the pay text shows the plain total and the original-price
        // line is hidden.
        if (discount == 10 && couponNum == 0) {
            double totalPrice = Tools.getStationTotalPrice(stationPrice, count, days);
            payTV.setText(String.format(getString(R.string.text_payprice), "" + totalPrice));
            originalPriceTV.setVisibility(View.GONE);
            return;
        }

        // 获取实际支付价格
        double actualPrice = Tools.getStationPayPrice(stationPrice, count, days, couponNum, discount);
        if (actualPrice < 0) {
            actualPrice = 0;
        }
        payTV.setText(String.format(getString(R.string.text_payprice), "" + actualPrice));
        // 获取总价
        double totalPrice = Tools.getStationTotalPrice(stationPrice, count, days);

        // The struck-through total appears only when it exceeds the pay price, e.g. total 300
        // against pay 240; equal values hide it.
        if (totalPrice > actualPrice) {
            originalPriceTV.setVisibility(View.VISIBLE);
            // setFlags replaces all of the paint's flags with just the strike-through flag.
            originalPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceTV.setText(String.format(getString(R.string.text_totalprice), "" + totalPrice));
        } else {
            originalPriceTV.setVisibility(View.GONE);
        }
    }

    /**
     * 在获取优惠券后，将优惠券划分为可用和不可用
     */
    private void splitAvailableAndUnavailableCoupon(List<CouponModel> coupons) {
        // A null input returns before the clear, so the previous lists survive.
        if (coupons == null) {
            return;
        }
        // The lists are created once and then cleared and refilled, so every non-null fetch
        // replaces their content.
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
        for (CouponModel cm : coupons) {
            // Only non-null coupons of type 3 are sorted; every other coupon lands in neither
            // list.
            if (cm != null && cm.type == 3) {
                // Usability here uses the one-argument isInValidityPeriod on endAt alone, while
                // refreshPrice checks endAt against the start date; the isUsable flag is written
                // onto the model itself.
                if (DateUtil.isInValidityPeriod(cm.endAt)) {
                    cm.isUsable = true;
                    availableCoupons.add(cm);
                } else {
                    cm.isUsable = false;
                    unavailableCoupons.add(cm);
                }
            }
        }

    }

    /**
     * 根据日期和数量计算所需要的数量
     */
    private int getNum() {
        // Same inputs as refreshPrice; the result is the coupon cap used by the coupon screen and
        // the pay check.
        String startTime = startDateTV.getText().toString();
        String endTime = endDateTV.getText().toString();
        String num = stationMumberEdt.getText().toString();

        int count;
        try {
            count = Integer.parseInt(num);
        } catch (NumberFormatException e) {
            // 工位数为空或无法解析
            return 0;
        }
        int days = DateUtil.getPayDays(startTime, endTime);
        // Zero or negative seats or days give 0; e.g. 3 seats with 2 pay days return 6.
        if (count <= 0 || days <= 0) {
            return 0;
        }
        return count * days;
    }
}
