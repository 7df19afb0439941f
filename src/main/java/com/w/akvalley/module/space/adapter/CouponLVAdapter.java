/*
 * Fills a ListView with coupon rows from a CouponModel list, reusing each row's views through a
 * holder stored in the row's tag. A row shows the name and end time, and shows the code only for
 * coupons whose type is CouponActivity.type_kind. When a coupon is usable and the adapter's type
 * is not CouponActivity.type_my, the row gets a selection icon and a click handler. That handler
 * toggles the coupon's isSelected flag and reports the change to the SelectCouponInterface,
 * refusing new selections once the interface's count reaches num.
 */
package com.w.akvalley.module.space.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.model.CouponModel;
import com.w.akvalley.module.space.station.CouponActivity;
import com.w.akvalley.module.space.station.SelectCouponInterface;
import com.w.akvalley.util.ToastUtil;

import java.util.List;

public class CouponLVAdapter extends BaseAdapter {
    private Context context;
    private List<CouponModel> items;
    private LayoutInflater mInflater;
    private SelectCouponInterface selectCouponInterface;
    /**
     * Compared with CouponActivity.type_my in getView; under that type no row offers selection,
     * whatever a coupon's isUsable says.
     */
    private int type;
    /**
     * Upper limit on selected coupons, checked against selectCouponInterface.getCount() and
     * inserted into the limit toast.
     */
    private int num;

    public CouponLVAdapter(Context context, List<CouponModel> items, SelectCouponInterface selectCouponInterface, int type, int num) {
        this.context = context;
        this.items = items;
        this.selectCouponInterface = selectCouponInterface;
        this.mInflater = LayoutInflater.from(context);
        this.type = type;
        this.num = num;
    }

    /**
     * Only swaps the list reference; the ListView shows the new rows after the caller notifies the
     * adapter.
     */
    public void setItems(List<CouponModel> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CouponModel item = items.get(position);
        CouponLVHolder holder = null;

        // A fresh row is inflated and its views are looked up once; a recycled row brings its
        // holder back through the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_coupon, null);
            holder = new CouponLVHolder();

            holder.couponStatusIV = (ImageView) convertView.findViewById(R.id.couponStatusIV);
            holder.couponNameTV = (TextView) convertView.findViewById(R.id.couponNameTV);
            holder.couponTimeTV = (TextView) convertView.findViewById(R.id.couponTimeTV);
            holder.couponRL = (RelativeLayout) convertView.findViewById(R.id.couponRL);
            holder.codeTV = (TextView) convertView.findViewById(R.id.codeTV);

            convertView.setTag(holder);
        } else {
            holder = (CouponLVHolder) convertView.getTag();
        }

        if (item != null) {
            if (item.type == CouponActivity.type_kind) {
                holder.codeTV.setText(item.code);
                holder.codeTV.setVisibility(View.VISIBLE);
            } else {
                holder.codeTV.setVisibility(View.GONE);
            }
            holder.couponNameTV.setText(item.name);
            holder.couponTimeTV.setText(String.format(context.getResources().getString(R.string.text_coupon_end_time), item.endAt));
            if (item.isUsable && type != CouponActivity.type_my) {
                holder.couponStatusIV.setVisibility(View.VISIBLE);
                // Rows are recycled, so the icon state is reset from the model on each bind rather
                // than kept from the row's previous coupon.
                holder.couponStatusIV.setSelected(item.isSelected);
                final CouponLVHolder finalHolder = holder;
                holder.couponRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // New selections stop at the limit, while deselection stays open: with num
                        // 2 and a count of 2, tapping an unselected coupon only shows the
                        // text_max_use toast, but tapping a selected one clears it and calls
                        // removeCoupon.
                        if (selectCouponInterface.getCount() >= num && !finalHolder.couponStatusIV.isSelected()) {
                            ToastUtil.showToast(String.format(context.getResources().getString(R.string.text_max_use), num + ""));
                        } else {
                            // The status image's selected state shows the coupon's selection record,
                            // which follows it. The interface is told after the toggle, so add or
                            // remove follows the new state.
                            finalHolder.couponStatusIV.setSelected(!finalHolder.couponStatusIV.isSelected());
                            item.isSelected = finalHolder.couponStatusIV.isSelected();
                            if (selectCouponInterface != null) {
                                if (finalHolder.couponStatusIV.isSelected()) {
                                    selectCouponInterface.addCoupon(item);
                                } else {
                                    selectCouponInterface.removeCoupon(item);
                                }
                            }
                        }
                    }
                });
            } else {
                holder.couponStatusIV.setVisibility(View.GONE);
                // Removing the listener keeps a recycled row from reacting with the handler of the
                // coupon it showed before.
                holder.couponRL.setOnClickListener(null);
            }

        }
        return convertView;
    }


    public class CouponLVHolder {
        ImageView couponStatusIV;
        TextView couponNameTV;
        TextView couponTimeTV;
        TextView codeTV;
        RelativeLayout couponRL;
    }
}
