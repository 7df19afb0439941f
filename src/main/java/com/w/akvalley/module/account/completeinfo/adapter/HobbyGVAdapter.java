/*
 * Binds a list of HobbyModel to grid cells, reusing inflated cells through a holder stored in the
 * view tag. Each cell's text is marked selected from isSelect. A tap on the last position opens
 * HobbyDialogView to add a custom tag; taps on other cells toggle selection. Selection is capped
 * at four items using HobbyActivity's selected list. The casts require the context to be a
 * HobbyActivity.
 */
package com.w.akvalley.module.account.completeinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.model.HobbyModel;
import com.w.akvalley.module.account.completeinfo.HobbyActivity;
import com.w.akvalley.module.account.completeinfo.HobbyDialogView;
import com.w.akvalley.util.ToastUtil;

import java.util.List;

public class HobbyGVAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mInflater;
	private List<HobbyModel> hobbyModels;
	
	public class HobbyGVHolder {
		TextView hobbyNameTV;
	}
	
	public void setHobbyModels(List<HobbyModel> hobbyModels) {
		this.hobbyModels = hobbyModels;
	}
	
	public HobbyGVAdapter(Context context, List<HobbyModel> hobbyModels) {
		this.context = context;
		this.hobbyModels = hobbyModels;
		mInflater = LayoutInflater.from(context);
	}


	@Override
	public int getCount() {
		// A null list yields an empty grid instead of an exception.
		return hobbyModels != null ? hobbyModels.size() : 0;
	}


	@Override
	public Object getItem(int position) {
		return hobbyModels.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HobbyModel hobbyModel = hobbyModels.get(position);
		HobbyGVHolder hobbyGVHolder;
		if(convertView==null){
			// Inflated with a null parent, so layout params from the root of item_hobby are not
			// applied to the cell.
			convertView = mInflater.inflate(R.layout.item_hobby, null);
			hobbyGVHolder = new HobbyGVHolder();
			hobbyGVHolder.hobbyNameTV = (TextView) convertView.findViewById(R.id.hobbyNameTV);
			convertView.setTag(hobbyGVHolder);
		}else{
			hobbyGVHolder = (HobbyGVHolder) convertView.getTag();
		}
		hobbyGVHolder.hobbyNameTV.setText(hobbyModel.name);
		// The selected state is set both ways because a recycled cell keeps the state of the item
		// it showed before.
		if(hobbyModel.isSelect){
			hobbyGVHolder.hobbyNameTV.setSelected(true);
		}else{
			hobbyGVHolder.hobbyNameTV.setSelected(false);
		}
		// A fresh listener is set on every bind, so a recycled cell never keeps the position or
		// model of its previous item.
		hobbyGVHolder.hobbyNameTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The last index is the "+" entry appended by HobbyActivity. For example, with
				// three hobbies plus "+" (size 4), a tap at position 3 opens the tag dialog.
				if(position==hobbyModels.size()-1){
					HobbyDialogView dialogView = new HobbyDialogView(context, new HobbyDialogView.OnClickInterface() {
						
						@Override
						public void onRightClickListenEvent(String name) {
							// Enforces the four-tag limit. With four already selected a toast is
							// shown; with three, the tag is added, making four. The tag is added
							// with isAddToList true so it is inserted before "+".
							if(((HobbyActivity)context).getSelectHobbyModels()!=null && ((HobbyActivity)context).getSelectHobbyModels().size()>=4){
								ToastUtil.showToast(R.string.text_four_tags);
							}else{
								HobbyModel hobbyModel = new HobbyModel();
								hobbyModel.name = name;
								((HobbyActivity)context).addHobby(hobbyModel,true);
							}
						}
						
						@Override
						public void onLeftClickListenEvent() {
							
						}
					});
					dialogView.show();
				}else{
					// The cell's selected flag mirrors isSelect from binding, so a selected cell
					// is treated as a deselect tap.
					if(v.isSelected()){
						((HobbyActivity)context).removeHobby(hobbyModel);
					}else{
						// The same four-item limit applies. An existing entry is added with
						// isAddToList false because it is already in the grid list.
						if(((HobbyActivity)context).getSelectHobbyModels()!=null && ((HobbyActivity)context).getSelectHobbyModels().size()>=4){
							ToastUtil.showToast(R.string.text_four_tags);
						}else{
							((HobbyActivity)context).addHobby(hobbyModel,false);
						}
					}
				}
			}
		});
		
		return convertView;
	}

}
