/*
 * A filter screen where the user picks a space and a topic, and the choice is returned to the
 * caller as "spaceId" and "topicId" result extras. On start it reads the current ids from the
 * launching intent, shows a progress dialog and asks the presenter for both lists. Two completion
 * flags close the dialog only after both requests have answered, in either order. Each non-empty
 * list builds its grid adapter with the incoming id preselected. Touching the top area closes the
 * screen without setting a result.
 */
package com.w.akvalley.module.dynamic;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.model.SpaceModel;
import com.w.akvalley.model.TopicModel;
import com.w.akvalley.module.dynamic.apapter.SpaceGVAdapter;
import com.w.akvalley.module.dynamic.apapter.TopicGVAdapter;
import com.w.akvalley.util.ToastUtil;

import java.util.List;

public class DynamicFilterActivity extends MVPBaseActivity<DynamicFilterInterface, DynamicFilterPresenter>
        implements DynamicFilterInterface {

    private GridView spaceGV;

    private GridView topicGV;

    private RelativeLayout topRL;

    private SpaceGVAdapter spaceGVAdapter;

    private List<SpaceModel> spaceModelList;

    private TopicGVAdapter topicGVAdapter;

    private List<TopicModel> topicModels;

    /**
     * The topic selected when the screen opened, taken from the intent and handed to
     * TopicGVAdapter as its initial choice.
     */
    private String topicId;

    private String spaceId;

    /**
     * Both success and failure callbacks set these flags, so whichever request answers second
     * dismisses the progress dialog.
     */
    private boolean getTopicListComplete = false;
    private boolean getSpaceListComplete = false;

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_dynamic_filter);
    }

    @Override
    protected void initSelfView() {
        spaceGV = (GridView) findViewById(R.id.spaceGV);
        topicGV = (GridView) findViewById(R.id.topicGV);
        topRL = (RelativeLayout) findViewById(R.id.topRL);
    }

    @Override
    protected void initListener() {
        // Any touch on the top area finishes the screen. Returning false leaves the event
        // unconsumed.
        topRL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return false;
            }
        });
    }

    @Override
    protected void doSelf() {
        showProgressDialog();
        // Read before either request is sent, so the adapters built in the callbacks can preselect
        // these ids.
        spaceId = getIntent().getStringExtra("spaceId");
        topicId = getIntent().getStringExtra("topicId");
        mPresenter.getTopicList();
        mPresenter.getSpaceList();
    }

    @Override
    protected String getEventName() {
        return null;
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            // An adapter stays null when its list failed or came back empty, so the matching extra
            // is returned as null.
            case R.id.sureBtn:
                String spaceId = null;
                String topicId = null;
                if (spaceGVAdapter != null){
                    spaceId = spaceGVAdapter.getSelectSpaceId();
                }
                if (topicGVAdapter != null){
                    topicId = topicGVAdapter.getSelectTopicId();
                }
                Intent intent = new Intent();
                intent.putExtra("topicId",topicId);
                intent.putExtra("spaceId",spaceId);
                setResult(RESULT_OK,intent);
                finish();
                break;
            // Resets the selection in both grids but keeps the screen open; the user still has to
            // press sure to return it.
            case R.id.clearBtn:
                if (spaceGVAdapter != null){
                    spaceGVAdapter.clear();
                }
                if (topicGVAdapter != null){
                    topicGVAdapter.clear();
                }
                break;
        }
    }

    @Override
    protected DynamicFilterPresenter createPresenter() {
        return new DynamicFilterPresenter();
    }

    @Override
    public void getTopicListSuccess(List<TopicModel> topicDatas) {
        getTopicListComplete = true;
        // A null or empty list leaves the grid without an adapter. Completion is still recorded
        // above so the dialog can close.
        if (topicDatas != null && topicDatas.size() > 0) {
            topicModels = topicDatas;
            topicGVAdapter = new TopicGVAdapter(this, topicModels,topicId);
            topicGV.setAdapter(topicGVAdapter);
        }
        if (getSpaceListComplete){
            dismissProgressDialog();
        }
    }

    @Override
    public void getTopicListFailed(int code, String msg) {
        getTopicListComplete = true;
        ToastUtil.showToast(msg);
        if (getSpaceListComplete){
            dismissProgressDialog();
        }
    }

    @Override
    public void getSpaceListSuccess(List<SpaceModel> spaceDatas) {
        getSpaceListComplete = true;
        if (spaceDatas != null && spaceDatas.size() > 0) {
            spaceModelList = spaceDatas;
            spaceGVAdapter = new SpaceGVAdapter(this, spaceModelList,spaceId);
            spaceGV.setAdapter(spaceGVAdapter);
        }
        if (getTopicListComplete){
            dismissProgressDialog();
        }
    }

    @Override
    public void getSpaceListFailed(int code, String msg) {
        getSpaceListComplete = true;
        if (getTopicListComplete){
            dismissProgressDialog();
        }
    }
}
