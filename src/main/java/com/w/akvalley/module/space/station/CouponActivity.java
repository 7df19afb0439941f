/*
 * Shows the user's coupons in two lists, usable and unusable, and lets the user tick usable ones
 * and return them to the caller. Coupons come from the starting Intent, or from CouponPresenter
 * when the isRequestedCoupons extra is false. A presenter result arrives in getCouponsSuccess and
 * is split by type and end date. The activity is also the selection listener of the usable-list
 * adapter: addCoupon and removeCoupon keep selectCoupons and the button label in step, and the use
 * button returns the chosen coupons with RESULT_OK.
 */
package com.w.akvalley.module.space.station;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.model.CouponModel;
import com.w.akvalley.module.space.adapter.CouponLVAdapter;
import com.w.akvalley.util.DateUtil;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.widget.BackTitle;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends MVPBaseActivity<CouponInterface, CouponPresenter> implements CouponInterface,SelectCouponInterface {

    private Context mContext;
    private ListView availableCouponsLV;
    private CouponLVAdapter availableCouponLVAdapter;
    private List<CouponModel> availableCoupons;
    private ListView unavailableCouponsLV;
    private CouponLVAdapter unavailableCouponLVAdapter;
    private List<CouponModel> unavailableCoupons;
    private TextView availableCouponsTV;
    private TextView unavailableCouponsTV;
    private TextView noCouponsTV;
    /**
     * kind
     */
    public static final int type_kind = 1;
    /**
     * meeting room
     */
    public static final int type_meeting_room = 2;
    /**
     * station
     */
    public static final int type_station = 3;
    /**
     * Coupon category read from the coupon_type extra in doSelf, and 0 until then. When splitting
     * it is matched against CouponModel.type, except type_my, which keeps every coupon and hides
     * the use button.
     */
    private int type = 0;
    private Button useBtn;
    /**
     * Coupons ticked in the usable list, in tick order; it is created on the first addCoupon, so
     * it stays null until then.
     */
    private ArrayList<CouponModel> selectCoupons;
    private BackTitle titleRL;
    private int num;
    /**
     * Type value for browsing the user's own coupons: the title switches to text_my_interests and
     * the use button is never shown.
     */
    public static final int type_my = 10;

    @Override
    protected CouponPresenter createPresenter() {
        return new CouponPresenter();
    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_coupon);
    }

    @Override
    protected void initSelfView() {
        mContext = this;
        unavailableCouponsLV = (ListView) findViewById(R.id.unavailableCouponsLV);
        availableCouponsLV = (ListView) findViewById(R.id.availableCouponsLV);
        availableCouponsTV = (TextView) findViewById(R.id.availableCouponsTV);
        unavailableCouponsTV = (TextView) findViewById(R.id.unavailableCouponsTV);
        noCouponsTV = (TextView) findViewById(R.id.noCouponsTV);
        useBtn = (Button) findViewById(R.id.useBtn);
        // Stays hidden until doSelf or getCouponsSuccess finds at least one usable coupon outside
        // type_my mode.
        useBtn.setVisibility(View.GONE);
        titleRL = (BackTitle) findViewById(R.id.titleRL);
    }

    @Override
    protected void initListener() {
        useBtn.setOnClickListener(this);
    }

    @Override
    protected void doSelf() {
        type = getIntent().getIntExtra("coupon_type", 0);
        num = getIntent().getIntExtra("num",0);
        if(type == type_my){
            titleRL.setTitle(R.string.text_my_interests);
        }
        // Lists passed in the Intent are shown as given, with no type filter and no isUsable
        // marking; only the network path goes through splitAvailableAndUnavailableCoupon.
        if (getIntent().getBooleanExtra("isRequestedCoupons", false)) {
            availableCoupons = (List<CouponModel>) getIntent().getSerializableExtra("available_coupon");
            unavailableCoupons = (List<CouponModel>) getIntent().getSerializableExtra("unavailable_coupon");
            if (availableCoupons != null && availableCoupons.size() > 0) {
                // The caller hands the same coupons to every visit; a visit starts with none ticked.
                for (CouponModel couponModel : availableCoupons) {
                    couponModel.isSelected = false;
                }
                if(type!=type_my) {
                    useBtn.setVisibility(View.VISIBLE);
                }
                // Only the usable adapter gets this activity as its selection listener; the
                // unusable adapter below is given null.
                availableCouponLVAdapter = new CouponLVAdapter(this, availableCoupons,this,type,num);
                availableCouponsLV.setAdapter(availableCouponLVAdapter);
            } else {
                availableCouponsTV.setVisibility(View.GONE);
            }
            if (unavailableCoupons != null && unavailableCoupons.size() > 0) {
                unavailableCouponLVAdapter = new CouponLVAdapter(this, unavailableCoupons,null,type,num);
                unavailableCouponsLV.setAdapter(unavailableCouponLVAdapter);
            } else {
                unavailableCouponsTV.setVisibility(View.GONE);
            }
            // When both lists are missing or empty, neither header is visible, so the no-coupons
            // text is shown instead.
            if ((unavailableCoupons == null || unavailableCoupons.size() <= 0) && (availableCoupons == null || availableCoupons.size() <= 0)) {
                noCouponsTV.setVisibility(View.VISIBLE);
            }
        } else {
            showProgressDialog();
            mPresenter.getCoupons();
        }
    }

    @Override
    protected String getEventName() {
        return null;
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.useBtn:
                // Builds couponIds in the same order as selectCoupons, so couponIds[i] is the id
                // of the i-th coupon in the coupons extra. With nothing ticked, the activity stays
                // open and shows a toast.
                if (selectCoupons != null && selectCoupons.size() > 0) {
                    String[] couponIds = new String[selectCoupons.size()];
                    for(int i = 0; i < selectCoupons.size(); i++){
                        couponIds[i] = selectCoupons.get(i).id;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("coupon_ids",couponIds);
                    intent.putExtra("coupons",selectCoupons);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    ToastUtil.showToast(R.string.text_please_select_coupon);
                }
                break;
        }
    }

    @Override
    public void getCouponsSuccess(List<CouponModel> data) {
        // A null or empty server list hides both headers and shows the no-coupons text. A
        // non-empty list whose coupons are all filtered out reaches the same display through the
        // final check below.
        if(data != null && data.size() > 0){
            splitAvailableAndUnavailableCoupon(data);
            if (availableCoupons != null && availableCoupons.size() > 0) {
                if(type != type_my) {
                    useBtn.setVisibility(View.VISIBLE);
                }
                availableCouponLVAdapter = new CouponLVAdapter(this, availableCoupons,this,type,num);
                availableCouponsLV.setAdapter(availableCouponLVAdapter);
            }else{
                availableCouponsTV.setVisibility(View.GONE);
            }
            if(unavailableCoupons != null && unavailableCoupons.size() > 0) {
                unavailableCouponLVAdapter = new CouponLVAdapter(this, unavailableCoupons,null,type,num);
                unavailableCouponsLV.setAdapter(unavailableCouponLVAdapter);
            }else{
                unavailableCouponsTV.setVisibility(View.GONE);
            }
            if ((unavailableCoupons == null || unavailableCoupons.size() <= 0) && (availableCoupons == null || availableCoupons.size() <= 0)) {
                noCouponsTV.setVisibility(View.VISIBLE);
            }
        }else{
            availableCouponsTV.setVisibility(View.GONE);
            unavailableCouponsTV.setVisibility(View.GONE);
            noCouponsTV.setVisibility(View.VISIBLE);
        }
        // Dismissed after either branch, just as getCouponsFailed dismisses it before its toast.
        dismissProgressDialog();
    }

    @Override
    public void getCouponsFailed(int code, String msg) {
        dismissProgressDialog();
        ToastUtil.showToast(msg);
    }

    /**
     * Rebuilds the two lists in place, clearing them when they exist, so a second result replaces
     * the first rather than appending to it. For example, with type 2 a coupon of type 3 is
     * dropped. A type 2 coupon goes to availableCoupons with isUsable true when
     * DateUtil.isInValidityPeriod(endAt) returns true, and otherwise to unavailableCoupons with
     * isUsable false. Null entries are skipped, and a null or empty input leaves both lists
     * untouched.
     */
    private void splitAvailableAndUnavailableCoupon(List<CouponModel> coupons){
        if(coupons != null && coupons.size() > 0){
            if(availableCoupons == null){
                availableCoupons = new ArrayList<>();
            }else{
                availableCoupons.clear();
            }
            if(unavailableCoupons == null){
                unavailableCoupons = new ArrayList<>();
            }else{
                unavailableCoupons.clear();
            }
            for(CouponModel couponModel: coupons) {
                if(couponModel != null && (couponModel.type == type || type == type_my)) {
                    if (DateUtil.isInValidityPeriod(couponModel.endAt)) {
                        couponModel.isUsable = true;
                        availableCoupons.add(couponModel);
                    } else {
                        couponModel.isUsable = false;
                        unavailableCoupons.add(couponModel);
                    }
                }
            }
        }
    }

    @Override
    public void addCoupon(CouponModel couponModel) {
        if(selectCoupons == null){
            selectCoupons = new ArrayList<>();
        }
        selectCoupons.add(couponModel);
        // The label shows the running count: after two ticks, text_use_a_few is formatted with
        // "2".
        useBtn.setText(String.format(getResources().getString(R.string.text_use_a_few),""+selectCoupons.size()));
    }

    @Override
    public void removeCoupon(CouponModel couponModel) {
        if(selectCoupons != null) {
            // List.remove drops only the first element equal to couponModel; once no coupons
            // remain, the label returns to plain text_use.
            selectCoupons.remove(couponModel);
            if(selectCoupons.size() > 0) {
                useBtn.setText(String.format(getResources().getString(R.string.text_use_a_few), "" + selectCoupons.size()));
            }else{
                useBtn.setText(R.string.text_use);
            }
        }
    }

    @Override
    public int getCount() {
        // Current number of ticked coupons, which is 0 before the first addCoupon.
        return selectCoupons != null?selectCoupons.size():0;
    }

}
