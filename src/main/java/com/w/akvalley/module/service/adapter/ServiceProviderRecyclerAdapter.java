/*
 * RecyclerView adapter that shows one company logo per cell and opens a company detail page when a
 * logo is tapped. Each cell holds only the ImageView kept by ViewHolder. onBindViewHolder loads
 * the logo with rounded corners and attaches a click listener. The listener starts WebViewActivity
 * with the detail URL from NetWorkManager and passes the company id and name as extras.
 */
package com.w.akvalley.module.service.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.w.akvalley.R;
import com.w.akvalley.base.WebViewActivity;
import com.w.akvalley.model.CompanyModel;
import com.w.akvalley.network.NetWorkManager;
import com.w.akvalley.utils.ImageUtils;

import java.util.List;

/**
 * 类名：ServiceProviderRecyclerAdapter
 * 功能：服务提供商 RecyclerAdapter
 */
public class ServiceProviderRecyclerAdapter extends RecyclerView.Adapter<ServiceProviderRecyclerAdapter.ViewHolder> {
    /**
     * May be null. getItemCount then reports zero, so no cell is ever bound.
     */
    private List<CompanyModel> items;
    private Context context;

    public ServiceProviderRecyclerAdapter(Context context, List<CompanyModel>items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Only swaps the reference. No notify call is made here, so visible cells change only after
     * the caller refreshes the adapter.
     */
    public void setItems(List<CompanyModel>items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_service_provider, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null entry leaves the recycled cell as it was, including any image and click listener
        // from an earlier binding.
        final CompanyModel item = items.get(position);
        if (item != null) {
            // The corner radius is the dp_8 dimension resolved to whole pixels for the current
            // screen density.
            ImageUtils.loadRoundCornerImage(context, item.logo, context.getResources().getDimensionPixelOffset(R.dimen.dp_8), R.drawable.load_team_default, holder.serviceProviderIV);
            holder.serviceProviderIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, WebViewActivity.class);
                    intent.putExtra("url", NetWorkManager.getCompanyDetail(item.id));
                    intent.putExtra("isShowBottomBtn",true);
                    intent.putExtra("companyId",item.id);
                    intent.putExtra("name",item.name);
                    context.startActivity(intent);
                }
            });
        }


    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    //自定义的ViewHolder，持有每个Item的的所有界面元素
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView serviceProviderIV;          //logo

        public ViewHolder(View view) {
            super(view);
            serviceProviderIV = (ImageView) view.findViewById(R.id.serviceProviderIV);
        }
    }
}
