/*
 * Runs the repair form. On start it loads server configuration, turns the comma-separated
 * "feedback.question" value into picker options, and unlocks the question row once the picker is
 * filled. Submitting needs a chosen question, a station number and a description, then calls
 * RepairPresenter.repair. If a space id is stored, the space's operators are fetched next, and
 * each one is sent the report as a chat message. The dialog opened at submit stays up across these
 * chained requests, and each final success or failure callback dismisses it.
 */
package com.w.akvalley.module.space.help;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.ChatHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseFragment;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.model.ConfigurationModel;
import com.w.akvalley.model.OperationModel;
import com.w.akvalley.model.RepairModel;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.widget.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

public class RepairFragment extends MVPBaseFragment<RepairInterface,RepairPresenter> implements RepairInterface {
	private TextView selectTV;
	private RelativeLayout selectRL;
	private EditText stationNumberEdt,problemDespEdt;
	private Button commitBtn;
	private OptionsPickerView pvOptions;
	/**
	 * Options built from the configuration value; the picker's selected index maps straight into
	 * this list.
	 */
	private ArrayList<RepairModel> repairModels;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_repair,container,false);
	}

	@Override
	protected RepairPresenter createPresenter() {
		return new RepairPresenter();
	}

	@Override
	protected void initSelfView(View view) {
		selectTV = (TextView)view.findViewById(R.id.selectTV);
		selectRL = (RelativeLayout)view.findViewById(R.id.selectRL);
		selectRL.setClickable(false);
		stationNumberEdt = (EditText)view.findViewById(R.id.stationNumberEdt);
		problemDespEdt = (EditText)view.findViewById(R.id.problemDespEdt);
		commitBtn = (Button)view.findViewById(R.id.commitBtn);
	}

	@Override
	protected void initListener() {
		selectRL.setOnClickListener(this);
		// Setting the listener makes the row clickable; it stays off until the handler fills the picker.
		selectRL.setClickable(false);
		commitBtn.setOnClickListener(this);
	}

	@Override
	protected void doSelf() {

		getBaseActivity().showProgressDialog();
		// The dialog opened here is dismissed by getConfigurationListSuccess or
		// getConfigurationListFailed.
		mPresenter.getConfigurationList();
	}

	@Override
	public void onClickEvent(View v) {
		int i = v.getId();
		if (i == R.id.commitBtn) {
			// The question text is set from the picker selection and stays empty until an option
			// has been chosen.
			String question = selectTV.getText().toString();
			String seatNo = stationNumberEdt.getText().toString();
			String content = problemDespEdt.getText().toString();
			if (TextUtils.isEmpty(question)){
				ToastUtil.showToast(R.string.text_select_question);
				return;
			}
			if (TextUtils.isEmpty(seatNo)){
				ToastUtil.showToast(R.string.text_please_input_station_number);
				return;
			}
			if (TextUtils.isEmpty(content)){
				ToastUtil.showToast(R.string.text_please_input_question_desp);
				return;
			}
			getBaseActivity().showProgressDialog();
			mPresenter.repair(question,seatNo,content);

		} else if (i == R.id.selectRL) {
			// Reachable only after the handler has made selectRL clickable, and by then pvOptions
			// exists.
			pvOptions.show();

		}
	}
	@Override
	public void getConfigurationListSuccess(List<ConfigurationModel> data) {
		String feedbackQuestion = null;
		// Example: the value "Network,Power" yields two options, Network and Power. The first
		// matching key wins. Java's split drops trailing empty pieces, so "A,B," also yields two
		// options.
		if (data != null && data.size()>0){

			for (ConfigurationModel model : data){
				if ("feedback.question".equals(model.key)){
					feedbackQuestion = model.value;
					break;
				}
			}
			if (!TextUtils.isEmpty(feedbackQuestion)){
				String[] names = feedbackQuestion.split(",");
				if (names != null && names.length>0){
					repairModels = new ArrayList<>();
					for (String name : names){
						RepairModel repairModel = new RepairModel();
						repairModel.setName(name);
						repairModels.add(repairModel);
					}
				}
			}
		}
		// Without options the picker is never created and selectRL stays unclickable.
		if (repairModels != null && repairModels.size()>0) {
			pvOptions = new OptionsPickerView(getActivity());
			// Filling the picker is posted through the handler, so it runs as a later message on
			// the handler's looper, after this method and the listener setup below have finished.
			handler.sendEmptyMessage(0x123);
			pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
				@Override
				public void onOptionsSelect(int options1, int option2, int options3) {
					String name = repairModels.get(options1).getName();
					selectTV.setText(name);
				}
			});
		}
		getBaseActivity().dismissProgressDialog();
	}

	@Override
	public void getConfigurationListFailed(int errorCode, String msg) {
		ToastUtil.showToast(msg);
		getBaseActivity().dismissProgressDialog();
	}


	/**
	 * Binds the options, starts on the first one without wrap-around, and only then makes the
	 * question row clickable.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			pvOptions.setPicker(repairModels);
			pvOptions.setCyclic(false);
			pvOptions.setSelectOptions(0);
			selectRL.setClickable(true);
		}
	};

	@Override
	public void repairSuccess(String question, String seatNo, String content) {
		// With no stored space id the report ends here. Otherwise the dialog stays up while the
		// operator list is fetched.
		if (!TextUtils.isEmpty(SharedPrefHelper.getInstance().getSpaceId())){
			mPresenter.getSpaceOperator(SharedPrefHelper.getInstance().getSpaceId(),question,seatNo,content);
		}else {
			getBaseActivity().dismissProgressDialog();
			ToastUtil.showToast(R.string.text_submit_success);
			getActivity().finish();
		}

	}

	@Override
	public void repairFailed(int errorCode, String error) {
		ToastUtil.showToast(error);
		getBaseActivity().dismissProgressDialog();
	}
	@Override
	public void getSpaceOperatorSuccess(List<OperationModel> operationModels,final String  question,final String seatNo,final String content) {
		// Each operator with a non-empty userId gets one chat message that combines the question,
		// station number and description as labeled parts; operators without a userId are skipped.
		// The page closes even when the list is empty.
		if (operationModels != null && operationModels.size()>0){
			for (OperationModel operationModel : operationModels){
				if (operationModel != null && !TextUtils.isEmpty(operationModel.userId)) {
					sendTextMessage("问题:" + question + " 工位号:" +seatNo+" 问题描述:"+content,operationModel.userId,operationModel);
				}
			}
		}
		getBaseActivity().dismissProgressDialog();
		ToastUtil.showToast(R.string.text_submit_success);
		getActivity().finish();
	}

	@Override
	public void getSpaceOperatorFailed(int errorCode, String error) {
		ToastUtil.showToast(error);
		getBaseActivity().dismissProgressDialog();
	}
	/**
	 * send message
	 */
	protected void sendTextMessage(String content,String tousernames,OperationModel operationModel) {
		// create a message
		EMMessage message = EMMessage.createTxtSendMessage(content,tousernames);
		// Contact details are attached before the message is handed to the chat manager for
		// sending.
		ChatHelper.getInstance().attachContactIntoMessage(message);
		// send message
		EMClient.getInstance().chatManager().sendMessage(message);
		// The operator is saved as a local contact, with its userId, nickname and avatar, only
		// when user details came with it.
		if(operationModel != null && operationModel.user != null){
			EaseUser easeUser = new EaseUser(operationModel.userId,operationModel.user.nickname,operationModel.user.avatar);
			ChatHelper.getInstance().saveContact(easeUser);
		}
	}
}
