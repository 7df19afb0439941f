/*
 * Shows one post's comments as ListView rows, one comment per row in a single TextView.
 * DynamicLVAdapter builds a new instance each time it binds a post and passes in that post's
 * comment list. getView reuses recycled rows through a holder kept in the view tag. It writes the
 * row's text on every call, so no text carries over from an earlier comment.
 */
package com.w.akvalley.module.dynamic.apapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.model.CommentModel;

import java.util.List;

public class DynamicCommentLVAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * The comment list is held by reference and may be null, which getCount reports as zero rows.
     */
    private List<CommentModel> items;
    private Context context;

    /**
     * Only swaps the reference; the rows show the new data once the caller calls
     * notifyDataSetChanged.
     */
    public void setItems(List<CommentModel> items) {
        this.items = items;
    }

    public DynamicCommentLVAdapter(Context context, List<CommentModel> items) {
        this.context = context;
        this.items = items;
        mInflater = LayoutInflater.from(context);
    }

    public class DynamicCommentLVHolder {
        TextView dynamicCommentTV;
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
        // Row ids are plain positions, so an id changes whenever the list is reordered or
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommentModel item = items.get(position);
        DynamicCommentLVHolder holder;
        // A new row is inflated and its TextView looked up once; later binds of a recycled row get
        // the holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_dynamic_comment, null);
            holder = new DynamicCommentLVHolder();
            holder.dynamicCommentTV = (TextView) convertView.findViewById(R.id.dynamicCommentTV);
            convertView.setTag(holder);
        } else {
            holder = (DynamicCommentLVHolder) convertView.getTag();
        }
        if (item != null) {
            if (item.user != null) {
                // With a known author, the nickname is shown in dark grey, then the comment text
                // in light grey, in one styled line. Both are escaped, so they show as typed.
                holder.dynamicCommentTV.setText(Html.fromHtml(  "<font color='#333333'>" + TextUtils.htmlEncode(String.valueOf(item.user.nickname)) + ":  " + "</font>" + "<font color='#999999'>" + TextUtils.htmlEncode(String.valueOf(item.content)) + "</font>"   ));
            } else {
                // Without an author the raw content is set as plain text, with no styling and no
                // name prefix.
                holder.dynamicCommentTV.setText(item.content);
            }
        } else {
            holder.dynamicCommentTV.setText("");
        }
        return convertView;
    }
}
