/*
 * Second, optional profile screen. It collects birthday, sex, hobbies, introduction and website,
 * then saves them through CompleteMoreInfoPresenter or skips. Either way the user ends up on
 * MainActivity. The two sex options are built on a worker thread and handed to the main thread
 * through the handler, which fills the options picker and only then makes the sex row clickable.
 * Hobbies are chosen in HobbyActivity and come back as a list that is joined into one string.
 */
package com.w.akvalley.module.account.completeinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.model.HobbyModel;
import com.w.akvalley.model.SexModel;
import com.w.akvalley.model.UserInfoModel;
import com.w.akvalley.module.main.MainActivity;
import com.w.akvalley.util.DateUtil;
import com.w.akvalley.util.ThreadPoolUtil;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.widget.pickerview.OptionsPickerView;
import com.w.akvalley.widget.pickerview.TimePickerView;

import java.util.ArrayList;
import java.util.Date;

@SuppressLint("NewApi") public class CompleteMoreInfoActivity extends MVPBaseActivity<CompleteMoreInfoInterface, CompleteMoreInfoPresenter> implements
		CompleteMoreInfoInterface {
	private TextView birthdayTV, sexTV, hobbyTV;
	private TimePickerView pvTime;
	private OptionsPickerView pvOptions;
	private Context context;
	private ArrayList<SexModel> sexModels;
	private EditText introductionEdt, webSiteEdt;
	private RelativeLayout sexRL;
	/**
	 * Request code for the HobbyActivity result.
	 */
	private static final int selectHobby = 111;
	/**
	 * The handler is created with the activity, on the main thread, so handleMessage runs there
	 * and may touch views. The message code is not read.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//主线程
			pvOptions.setPicker(sexModels);// 添加数据源
			pvOptions.setCyclic(false);// 不循环滚动
			pvOptions.setSelectOptions(0);// 默认选中第一项
			sexRL.setClickable(true);
		}
	};

	@Override
	protected CompleteMoreInfoPresenter createPresenter() {
		return new CompleteMoreInfoPresenter();
	}

	@Override
	protected void doSelf() {
		//初始化时间选择器
		pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
		//读取系统时间
		pvTime.setTime(new Date());
		pvTime.setCyclic(true);
		pvTime.setCancelable(true);
		//时间选择后回调
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// The formatted date is put in birthdayTV. Its text is what the save sends as the
				// birthday.
				birthdayTV.setText(DateUtil.getDate(date));
			}
		});

		pvOptions = new OptionsPickerView<>(this);
		// Builds the option list off the main thread. If the list already exists, it only posts
		// the message again so the picker is set up.
		ThreadPoolUtil.getCachedThreadPool().execute(new Runnable() {
			@Override public void run() {
				if (sexModels != null) {
					handler.sendEmptyMessage(291);
					return;
				}
				sexModels = new ArrayList<>();
				SexModel male = new SexModel(context.getResources().getString(R.string.pickerview_sex_male));
				SexModel female = new SexModel(context.getResources().getString(R.string.pickerview_sex_female));
				sexModels.add(male);
				sexModels.add(female);
				handler.sendEmptyMessage(291);
			}
		});

		//性别选择后回调
		pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// options1 indexes sexModels in the order they were added: 0 is male, 1 is female.
				// The chosen text is what gets submitted.
				String sex = sexModels.get(options1).getPickerViewText();
				sexTV.setText(sex);
			}
		});
	}

	@Override
	protected void loadXML() {
		setContentView(R.layout.activity_complete_more_info);
	}

	@Override
	protected void initSelfView() {
		context = this;
		birthdayTV = (TextView) findViewById(R.id.birthdayTV);
		sexTV = (TextView) findViewById(R.id.sexTV);
		sexRL = (RelativeLayout) findViewById(R.id.sexRL);
		// Stays unclickable until the handler has given the picker its data.
		sexRL.setClickable(false);
		hobbyTV = (TextView) findViewById(R.id.hobbyTV);
		introductionEdt = (EditText) findViewById(R.id.introductionEdt);
		webSiteEdt = (EditText) findViewById(R.id.webSiteEdt);
	}

	@Override
	protected void initListener() {
		findViewById(R.id.hobbyRL).setOnClickListener(this);
	}

	@Override
	protected String getEventName() {
		return null;
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
			case R.id.skipBtn:
				Intent intent = new Intent();
				intent.setClass(context, MainActivity.class);
				startActivity(intent);
				break;
			case R.id.saveBtn:
				String introduction = introductionEdt.getText().toString();
				String date = birthdayTV.getText().toString();
				String sex = sexTV.getText().toString();
				String hobbys = hobbyTV.getText().toString();
				String webSite = webSiteEdt.getText().toString();
				// At least one field must be filled in. With all five empty, a toast is shown and
				// no request is sent.
				if (TextUtils.isEmpty(introduction) && TextUtils.isEmpty(date) && TextUtils.isEmpty(sex) && TextUtils.isEmpty(hobbys) &&
						TextUtils.isEmpty(webSite)) {
					ToastUtil.showToast(R.string.text_please_input_data);
					return;
				}
				showProgressDialog();
				mPresenter.completeMoreUserInfo(introduction, date, sex, hobbys, webSite);
				break;
			case R.id.birthdayRL:
				pvTime.show();
				break;
			case R.id.sexRL:
				pvOptions.show();
				break;
			case R.id.hobbyRL:
				Intent hobbyIntent = new Intent();
				hobbyIntent.setClass(context, HobbyActivity.class);
				startActivityForResult(hobbyIntent, selectHobby);
				break;
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results other than RESULT_OK leave the hobby text unchanged.
		if (requestCode == selectHobby && resultCode == RESULT_OK) {
			StringBuilder hobbyBuilder = null;
			ArrayList<HobbyModel> models = (ArrayList<HobbyModel>) intent.getSerializableExtra("selectHobbys");
			// Names are joined with commas and no spaces. For example, [Music, Tennis] becomes
			// "Music,Tennis". A null or empty list leaves the current text.
			if (models != null && models.size() > 0) {
				for (HobbyModel model : models) {
					if (hobbyBuilder == null) {
						hobbyBuilder = new StringBuilder();
						hobbyBuilder.append(model.name);
					} else {
						hobbyBuilder.append("," + model.name);
					}
				}
				hobbyTV.setText(hobbyBuilder.toString());
			}
		}
	}

	@Override
	public void completeMoreUserInfoSuccess(UserInfoModel userInfoModel) {
		dismissProgressDialog();
		// A null model skips the preference writes, but MainActivity still opens.
		if (userInfoModel != null) {
			SharedPrefHelper.getInstance().setUserRole(userInfoModel.role);
			SharedPrefHelper.getInstance().setIsMember(userInfoModel.isMember);
			if(userInfoModel.space!=null && !TextUtils.isEmpty(userInfoModel.space.id)){
				SharedPrefHelper.getInstance().setSpaceId(userInfoModel.space.id);
			}
		}
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		startActivity(intent);
	}

	/**
	 * The submitted values come back here but are not used. Only the message is shown.
	 */
	@Override public void completeMoreUserInfoFailed(String intro, String birthday, String sex, String interest, String job, int errorcode, String msg) {
		dismissProgressDialog();
		ToastUtil.showToast(msg);
	}
}
