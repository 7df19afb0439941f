/*
 * Lists OperationModel entries in a RecyclerView, inflating rows from a layout passed to the
 * constructor. Each row shows the attached user's nickname and rounded avatar, or clears both when
 * no user is attached, and also shows the model's job text.
 */
package com.w.akvalley.module.space.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.w.akvalley.R;
import com.w.akvalley.model.OperationModel;
import com.w.akvalley.utils.ImageUtils;

import java.util.List;

public class OperationRecyclerAdapter extends RecyclerView.Adapter<OperationRecyclerAdapter.ViewHolder> {
    private List<OperationModel> items;
    /**
     * Layout inflated for each row; it must hold iv_operation, tv_name, tv_job and operationRL,
     * which the ViewHolder looks up.
     */
    private int itemLayout;
    private Context context;

    public OperationRecyclerAdapter(Context context, List<OperationModel> items, int itemLayout) {
        this.items = items;
        this.itemLayout = itemLayout;
        this.context = context;
    }

    /**
     * Replaces the list reference without notifying the adapter; the caller has to trigger the
     * redraw.
     */
    public void setItems(List<OperationModel> items) {
        this.items = items;
    }

    @Override
    public OperationRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching the row, since RecyclerView attaches rows
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final OperationModel model = items.get(position);

        if (model != null) {
            // The nickname and avatar are set only when a user is attached, and cleared otherwise.
            // The avatar has 8dp rounded corners and uses the team placeholder. The job text is set
            // either way.
            if (model.user != null) {
                holder.tv_name.setText(model.user.nickname);
                //加载圆角图片
                ImageUtils.loadRoundCornerImage(context, model.user.avatar, context.getResources().getDimensionPixelOffset(R.dimen.dp_8), R.drawable.load_team_default, holder.iv_operation);
                holder.operationRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            } else {
                holder.tv_name.setText("");
                // Clearing Glide first stops a pending load of the row's previous avatar from
                // replacing the placeholder.
                Glide.clear(holder.iv_operation);
                holder.iv_operation.setImageResource(R.drawable.load_team_default);
            }
            holder.tv_job.setText(model.job);

        }


    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items != null ? items.size() : 0;
    }

    /**
     * Looks up the row's four views once, when the holder is created, so binding only sets their
     * content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_operation;
        public TextView tv_name,tv_job;
        public RelativeLayout operationRL;

        public ViewHolder(View view) {
            super(view);
            iv_operation = (ImageView) view.findViewById(R.id.iv_operation);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_job = (TextView) view.findViewById(R.id.tv_job);
            operationRL = (RelativeLayout)view.findViewById(R.id.operationRL);
        }
    }
}
