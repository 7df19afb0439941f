/*
 * Shows a grid of hobbies fetched through HobbyPresenter and returns the ones the user picks to
 * the calling screen. doSelf shows a progress dialog and starts the request. Either
 * getHobbyListSuccess or getHobbyListFailed dismisses the dialog. On success a trailing "+" entry
 * is appended and the list goes to HobbyGVAdapter, whose taps call back into addHobby and
 * removeHobby. Those two methods flip isSelect, refresh the grid and keep selectHobbyModels in
 * step. The save button hands that list back as a result extra, or shows a toast if nothing is
 * chosen.
 */
package com.w.akvalley.module.account.completeinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.model.HobbyModel;
import com.w.akvalley.module.account.completeinfo.adapter.HobbyGVAdapter;
import com.w.akvalley.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HobbyActivity extends MVPBaseActivity<HobbyInterface, HobbyPresenter>
		implements HobbyInterface {
	
	private Context context;
	private GridView hobbyGV;
	private HobbyGVAdapter hobbyGVAdapter;
	private List<HobbyModel> hobbys;
	/**
	 * Intent extra key under which the chosen hobby models are returned with RESULT_OK.
	 */
	public final static String selectHobbys = "selectHobbys";
	/**
	 * Stays null until the first addHobby call, which is why the save handler and the adapter's
	 * four-item checks both test for null before size.
	 */
	private ArrayList<HobbyModel> selectHobbyModels;

	@Override
	protected void loadXML() {
		this.setContentView(R.layout.activity_hobby);
	}

	@Override
	protected void initSelfView() {
		this.context = this;
		hobbyGV = (GridView) this.findViewById(R.id.hobbyGV);
		
	}

	@Override
	protected void doSelf() {
		showProgressDialog();
		mPresenter.getHobbyList();

	}

	@Override
	protected void initListener() {
	
	}

	@Override
	protected String getEventName() {
		return null;
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.saveBtn:
			if(selectHobbyModels!=null && selectHobbyModels.size()>0){
				Intent data = new Intent();
				data.putExtra(selectHobbys, selectHobbyModels);
				setResult(RESULT_OK,data);
				finish();
			}else{
				ToastUtil.showToast(R.string.tip_please_select_hobby);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected HobbyPresenter createPresenter() {
		return new HobbyPresenter();
	}

	@Override
	public void getHobbyListSuccess(List<HobbyModel> hobbys) {
		// The list received is kept and modified in place: the "+" entry and any custom tags are
		// added to this same object.
		this.hobbys = hobbys;
		if(this.hobbys==null){
			// A null result still gets a list so that the "+" tile appears and custom tags can be
			// added.
			this.hobbys = new ArrayList<>();
		}
		HobbyModel addHobbyModel = new HobbyModel();
		addHobbyModel.name = "+";
		// The "+" entry must stay last, because the adapter treats the final position as the add
		// tile.
		this.hobbys.add(addHobbyModel);
		hobbyGVAdapter = new HobbyGVAdapter(context, this.hobbys);
		hobbyGV.setAdapter(hobbyGVAdapter);
		dismissProgressDialog();
	}

	@Override
	public void getHobbyListFailed(int code, String message) {
		dismissProgressDialog();
		ToastUtil.showToast(R.string.text_load_data_failed);
	}
	
	public void addHobby(HobbyModel hobbyModel,boolean isAddToList){
		hobbyModel.isSelect = true;
		if(isAddToList){
			// Inserts just before the "+" entry so it stays last. For example, with three hobbies
			// plus "+" (size 4), the new tag goes to index 3 and "+" moves to index 4. This relies
			// on getHobbyListSuccess having set hobbys.
			hobbys.add(hobbys.size()-1, hobbyModel);
		}
		if(hobbyGVAdapter!=null){
			hobbyGVAdapter.notifyDataSetChanged();
		}
		if(selectHobbyModels==null){
			selectHobbyModels = new ArrayList<>();
		}
		// Entries are kept in the order they were selected, and nothing here rejects an entry
		// already present.
		selectHobbyModels.add(hobbyModel);
	}
	
	public void removeHobby(HobbyModel hobbyModel){
		hobbyModel.isSelect = false;
		if(hobbyGVAdapter!=null){
			hobbyGVAdapter.notifyDataSetChanged();
		}
		if(selectHobbyModels!=null){
			selectHobbyModels.remove(hobbyModel);
		}
	}

	/**
	 * @return the selectHobbyModels
	 */
	public ArrayList<HobbyModel> getSelectHobbyModels() {
		return selectHobbyModels;
	}
	
	
	

}
