/*
 * Shows the space rules and the common questions in two lists, each filled by its own request. The
 * contact button opens ContactUsActivity with the stored space id. Both requests start on every
 * fragment resume under one progress dialog. The two flags record which replies have come back,
 * and whichever reply arrives second dismisses the dialog, on success or failure alike.
 */
package com.w.akvalley.module.space.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseFragment;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.model.QuestionModel;
import com.w.akvalley.model.RuleModel;
import com.w.akvalley.module.space.adapter.QuestionLVAdapter;
import com.w.akvalley.module.space.adapter.SystemLVAdapter;

import java.util.List;

/**
 * 空间规范与常见问题
 */
public class SpaceSystemFragment extends MVPBaseFragment<SpaceSystemInterface,SpaceSystemPresenter> implements SpaceSystemInterface {
    private ListView systemLV,common_questionLV;
    private Button contactUsBtn;
    /**
     * Each is set true when its request answers, and both are reset together in onFragmentResume.
     */
    private boolean isGetRuleList,isGetQuestions;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_space_system,container,false);
	}

	@Override
	protected SpaceSystemPresenter createPresenter() {
		return new SpaceSystemPresenter();
	}

	@Override
	protected void initSelfView(View view) {
        systemLV = (ListView)view.findViewById(R.id.systemLV);
        common_questionLV = (ListView)view.findViewById(R.id.common_questionLV);
        contactUsBtn = (Button)view.findViewById(R.id.contactUsBtn);
	}

	@Override
	protected void initListener() {
        contactUsBtn.setOnClickListener(this);
	}

	@Override
	protected void doSelf() {
	}

    @Override
    protected void onFragmentResume() {
        // Reset before both requests fire, so the dialog waits for this round of replies. For
        // example, if questions answer first, getQuestionsSuccess sees isGetRuleList false and
        // leaves the dialog up; getRuleListSuccess then finds isGetQuestions true and dismisses
        // it.
        isGetRuleList = false;
        isGetQuestions = false;
        getBaseActivity().showProgressDialog();
        mPresenter.getQuestions();
        mPresenter.getRuleList();
    }

    @Override
	public void onClickEvent(View v) {
        if (v.getId() == R.id.contactUsBtn){
            Intent intent = new Intent();
            // The stored space id travels as the "spaceId" extra that ContactUsActivity reads.
            intent.putExtra("spaceId", SharedPrefHelper.getInstance().getSpaceId());
            intent.setClass(getActivity(),ContactUsActivity.class);
            startActivity(intent);
        }
	}
    @Override
    public void getRuleListSuccess(List<RuleModel> data) {
        isGetRuleList = true;
        // Null or empty data leaves any earlier adapter in place and still counts as a reply.
        if (data != null && data.size()>0){
            SystemLVAdapter systemLVAdapter = new SystemLVAdapter(getActivity(),data);
            systemLV.setAdapter(systemLVAdapter);
        }
        if (isGetQuestions){
            getBaseActivity().dismissProgressDialog();
        }
    }

    @Override
    public void getRuleListFailed(int errorCode, String msg) {
        isGetRuleList = true;
        if (isGetQuestions){
            getBaseActivity().dismissProgressDialog();
        }
    }

    @Override
    public void getQuestionsSuccess(List<QuestionModel> data) {
        isGetQuestions = true;
        if (data != null && data.size()>0){
            QuestionLVAdapter questionLVAdapter = new QuestionLVAdapter(getActivity(),data);
            common_questionLV.setAdapter(questionLVAdapter);
        }
        if(isGetRuleList){
            getBaseActivity().dismissProgressDialog();
        }
    }

    @Override
    public void getQuestionsFailed(int errorCode, String msg) {
        isGetQuestions = true;
        if (isGetRuleList){
            getBaseActivity().dismissProgressDialog();
        }
    }
}
