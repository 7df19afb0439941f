/*
 * Lets the user pick one topic and returns it to the calling page. The topic list is requested as
 * soon as the page is set up, and a progress dialog stays up until TopicPresenter answers. The
 * confirm button sends the adapter's selected topic back as the serializable extra "topic" with
 * RESULT_OK. A failed load shows the message and closes the page without a result.
 */
package com.w.akvalley.module.dynamic;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.model.TopicModel;
import com.w.akvalley.module.dynamic.apapter.TopicLVAdapter;
import com.w.akvalley.util.ToastUtil;

import java.util.List;

/**
 * 选择话题界面
 */

public class SelectTopicActivity extends MVPBaseActivity<TopicInterface,TopicPresenter>implements TopicInterface{

    private ListView topicLV;//话题列表

    private List<TopicModel> topicModels;//话题列表的数据

    private TopicLVAdapter topicLVAdapter;//话题列表的适配器

    @Override
    protected String getEventName() {
        return null;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_select_topic);
    }

    @Override
    protected void initSelfView() {
        topicLV=(ListView)findViewById(R.id.topicLV);
    }

    @Override
    protected void doSelf() {
        // The request starts right away, and the dialog is closed in both result callbacks.
        showProgressDialog();
        mPresenter.getTopicList();
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()){
            // A topic can be confirmed only after a non-empty list has built the adapter and the
            // user has selected an item, otherwise a toast asks for a choice.
            case R.id.sureBtn:
                if(topicLVAdapter!=null){
                    TopicModel selectTopic=topicLVAdapter.getSelectTopic();
                    if(selectTopic!=null){
                        Intent intent=new Intent();
                        // ReleaseDynamicsActivity reads this "topic" extra in onActivityResult
                        // under its selectTopic request code.
                        intent.putExtra("topic",selectTopic);
                        setResult(RESULT_OK,intent);
                        finish();
                    }else {
                        ToastUtil.showToast(R.string.text_please_select_topic);
                    }
                }else {
                    ToastUtil.showToast(R.string.text_please_select_topic);
                }
                break;
        }
    }

    @Override
    protected TopicPresenter createPresenter() {
        return new TopicPresenter();
    }

    @Override
    public void getTopicListSuccess(List<TopicModel> models) {
        // A null or empty list creates no adapter, so confirming later only shows the toast.
        if(models!=null && models.size()>0){
            topicModels=models;
            topicLVAdapter=new TopicLVAdapter(this,topicModels);
            topicLV.setAdapter(topicLVAdapter);
        }
        dismissProgressDialog();
    }

    @Override
    public void getTopicListFailed(int resultCode, String msg) {
        dismissProgressDialog();
        ToastUtil.showToast(msg);
        // The page finishes without setResult, so the caller gets RESULT_CANCELED and no topic.
        finish();
    }
}
