/*
 * Composes and publishes a post from text, a topic picked in SelectTopicActivity and, in photo
 * mode, photos taken from a picker, a preview or the camera. On commit the text and topic are
 * checked first. A text-only post is published at once, while photos need an upload token, then
 * one Qiniu upload per file under a random key, then a publish with the collected keys.
 * selectedPhotos is one list shared with PhotoAdapter and always changed in place. capturePicPath
 * names the camera's output file, survives recreation and is deleted on destroy. isCancelled stops
 * the remaining uploads once one fails.
 */
package com.w.akvalley.module.dynamic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.w.akvalley.AkApplication;
import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.model.QiNiuTokenModel;
import com.w.akvalley.model.TopicModel;
import com.w.akvalley.module.dynamic.apapter.PhotoAdapter;
import com.w.akvalley.util.DateUtil;
import com.w.akvalley.util.DeviceUtil;
import com.w.akvalley.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.json.JSONObject;

/**
 * 发表动态页面
 */

public class ReleaseDynamicsActivity extends MVPBaseActivity<ReleaseDynamicInterface,ReleaseDynamicPresenter>implements ReleaseDynamicInterface{

    /**
     * Shows the selected photos in a three-column vertical staggered grid and is hidden in text
     * mode.
     */
    private RecyclerView recyclerView;

    private EditText releaseDynamicEdt;//发表的内容

    /**
     * The same list object is held by PhotoAdapter, so it is cleared or edited in place and then
     * the adapter is notified.
     */
    private ArrayList<String> selectedPhotos;//发表的图片路径集合

    private PhotoAdapter photoAdapter;//发表照片的适配器

    /**
     * Shows the name of the topic picked in SelectTopicActivity.
     */
    private TextView topicTV;

    public static final String typeKey = "type";//类型。1代表文字，2代表图片
    /**
     * Intent extra key for the photo paths the page starts with.
     */
    public static final String photos = "photos";
    public static final int type_word = 1;
    public static final int type_photo = 2;

    /**
     * Read once in doSelf, and decides whether commit looks at photos at all.
     */
    private int type;

    /**
     * Set true on any upload failure so the UpCancellationSignal of uploads still running reports
     * cancelled, and reset at the start of each upload round.
     */
    private volatile boolean isCancelled =false;

    /**
     * One slot per selected photo, filled with upload keys in the order uploads finish, which may
     * differ from the order of selectedPhotos.
     */
    private String[] photoKeys;

    /**
     * Request code that marks the camera result in onActivityResult.
     */
    private static final int REQUEST_TAKE_PHOTO = 0x37b;

    /**
     * File the camera writes the picture to, passed as EXTRA_OUTPUT.
     */
    private String capturePicPath;

    /**
     * Request code that marks the SelectTopicActivity result.
     */
    private static final int selectTopic=0x7b;

    /**
     * Set only from a SelectTopicActivity result, and commit is refused while it is empty.
     */
    private String topicId;//话题的编号

    @Override
    protected String getEventName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera may return to a recreated page, which needs the path it was given.
        if (savedInstanceState != null) {
            capturePicPath = savedInstanceState.getString("capturePicPath");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("capturePicPath", capturePicPath);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_release_dynamics);
    }

    @Override
    protected void initSelfView() {
        recyclerView=(RecyclerView)findViewById(R.id.recycler_view);
        StaggeredGridLayoutManager staggeredGridLayoutManager=new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        releaseDynamicEdt=(EditText)findViewById(R.id.releaseDynamicEdt);

        topicTV=(TextView)findViewById(R.id.topicTV);
    }

    @Override
    protected void doSelf() {
        // A missing extra means photo mode.
        type=getIntent().getIntExtra(typeKey,type_photo);

        if(type==type_photo){
            recyclerView.setVisibility(View.VISIBLE);//开启照片选择View

            // A missing photo list becomes an empty one so the adapter and the later add and clear
            // calls always have a list.
            selectedPhotos=getIntent().getStringArrayListExtra(photos);
            if(selectedPhotos==null){
                selectedPhotos=new ArrayList<>();
            }

            photoAdapter=new PhotoAdapter(this, selectedPhotos, true, new DeletePicInterface() {
                @Override
                public void onDelete(String photoPath) {
                    if(selectedPhotos!=null){
                        // Removes the first entry equal to the path, and only the list changes,
                        // never the file on disk.
                        selectedPhotos.remove(photoPath);
                        if(photoAdapter!=null){
                            photoAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onAdd() {
                    new AddDynamicDialogView(ReleaseDynamicsActivity.this, new AddDynamicDialogView.AddDynamicInterface() {
                        // The picker allows at most three photos, starts with the current
                        // selection ticked and returns the whole new selection to
                        // onActivityResult.
                        @Override
                        public void onClickPickBtn() {
                            //去选择本地照片
                            PhotoPicker.builder()
                                    .setPhotoCount(3)
                                    .setShowCamera(false)
                                    .setSelected(selectedPhotos)
                                    .start(ReleaseDynamicsActivity.this);
                        }

                        // Each capture gets a new time-named file, for example storage dir plus
                        // "/capture_" plus the current time plus ".jpg", and the camera result is
                        // matched by REQUEST_TAKE_PHOTO.
                        @Override
                        public void onClickCaptureBtn() {
                            //调起照相机去拍照
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // An earlier capture file that is not among the selected photos is
                            // deleted before a new path, named by the current time, is built.
                            if (!TextUtils.isEmpty(capturePicPath)) {
                                File file = new File(capturePicPath);
                                if (file.exists() && !selectedPhotos.contains(capturePicPath)) {
                                    file.delete();
                                }
                                capturePicPath = null;
                            }
                            capturePicPath = DeviceUtil.getStorageDir(ReleaseDynamicsActivity.this) + "/" + "capture_" + DateUtil.getCurrentTimeForPicName() + ".jpg";
                            // The camera writes the full image to this file URI, and
                            // onActivityResult checks the file rather than the returned intent.
                            takePictureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePicPath)));
                            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                        }

                        @Override
                        public void onClickCancelBtn() {
                            //取消
                        }

                        @Override
                        public void onWrittenWordsBtn() {

                        }
                    },true).show();
                }

                // Preview opens at the tapped index, and its result comes back under
                // PhotoPreview.REQUEST_CODE like the picker's.
                @Override
                public void onClickItem(int startPosition) {
                    PhotoPreview.builder()
                            .setPhotos(selectedPhotos)
                            .setCurrentItem(startPosition)
                            .start(ReleaseDynamicsActivity.this);
                }
            });
            recyclerView.setAdapter(photoAdapter);
        }else if(type==type_word){
            // In text mode selectedPhotos and photoAdapter stay null.
            recyclerView.setVisibility(View.GONE);//关闭照片选择View
        }
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()){
            // Checks run in order, first content, then topic, then photos, and the first failure
            // shows a toast and stops.
            case R.id.commitBtn:
                String content=releaseDynamicEdt.getText().toString();
                if(TextUtils.isEmpty(content)){
                    ToastUtil.showToast(R.string.text_please_input_content);
                    return;
                }

                if(TextUtils.isEmpty(topicId)){
                    ToastUtil.showToast(R.string.text_please_select_topid);
                    return;
                }

                if(type==type_photo){
                    if(selectedPhotos!=null && selectedPhotos.size()>0){
                        // Counts paths whose file still exists, for example three paths with one
                        // file gone gives count 2, not equal to 3, so the damage toast shows and
                        // nothing is sent.
                        int count=0;
                        for(String path:selectedPhotos){
                            if(!TextUtils.isEmpty(path)){
                                File file=new File(path);
                                if(file.exists()){
                                    count++;
                                }
                            }
                        }
                        if(count==selectedPhotos.size()){
                            //可以进行上传操作
                            showProgressDialog();
                            // Only the token is requested here, and uploading and publishing
                            // continue in getQiNiuTokenSuccess.
                            mPresenter.getQiNiuToken();
                        }else {
                            ToastUtil.showToast(R.string.text_picture_damage);
                        }
                    }else {
                        // Photo mode with no photos publishes like a text post, with pics null.
                        showProgressDialog();
                        mPresenter.publishDynamic(content,topicId,null);
                    }
                }else {
                    showProgressDialog();
                    mPresenter.publishDynamic(content,topicId,null);
                }
                break;
            case R.id.topicRL:
                Intent intent=new Intent();
                intent.setClass(this,SelectTopicActivity.class);
                startActivityForResult(intent,selectTopic);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker and the preview both return the full selection, so the list is cleared and
        // refilled in place instead of appended to.
        if (resultCode == RESULT_OK && (requestCode == PhotoPicker.REQUEST_CODE||requestCode==PhotoPreview.REQUEST_CODE)) {
            ArrayList<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            }
            // A null data intent leaves photos null, so the selection ends up empty.
            selectedPhotos.clear();

            if (photos != null) {
                selectedPhotos.addAll(photos);
            }
            photoAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            File file = new File(capturePicPath);
            if (file.exists()) {
                if (selectedPhotos == null) {
                    selectedPhotos = new ArrayList<>();
                }
                // Appended after any picked photos, and this path does not check the count.
                selectedPhotos.add(file.toString());
                photoAdapter.notifyDataSetChanged();
            }
        }else if(requestCode==selectTopic && resultCode == RESULT_OK && data!=null){
            TopicModel topicModel=(TopicModel)data.getSerializableExtra("topic");
            if(topicModel!=null){
                if(!TextUtils.isEmpty(topicModel.id)){
                    topicTV.setText(topicModel.name);
                    topicId=topicModel.id;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The last capture file is removed when the page is destroyed, but not when it is only
        // recreated, since the camera may be returning to the new page.
        if (!TextUtils.isEmpty(capturePicPath) && !isChangingConfigurations()) {
            File file = new File(capturePicPath);
            if (file.exists()) {
                file.delete();
            }
            capturePicPath = null;
        }
    }

    @Override
    protected ReleaseDynamicPresenter createPresenter() {
        return new ReleaseDynamicPresenter();
    }

    /**
     * 发表动态成功
     */
    @Override
    public void publishDynamicSuccess() {
        dismissProgressDialog();
        ToastUtil.showToast(R.string.text_publish_success);
        // RESULT_OK tells the caller that a post was published.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 发表动态失败
     */
    @Override
    public void publishDynamicFailed(int resultCode, String msg) {
        dismissProgressDialog();
        ToastUtil.showToast(msg);
    }

    /**
     * 成功获取能够上传到七牛的密钥
     */
    @Override
    public void getQiNiuTokenSuccess(QiNiuTokenModel model) {
        // A null token closes the dialog and shows a toast, and nothing is uploaded.
        if(model!=null){
            // Cleared so a failure from an earlier round does not cancel the new uploads.
            isCancelled=false;
            // A one-element array lets the anonymous handlers share and increment a counter, since
            // captured locals must be effectively final.
            final int[] uploadedCount = {0};
            // For example, 3 photos give 3 slots. The third successful completion brings
            // uploadedCount to 3 and triggers publishing.
            photoKeys=new String[selectedPhotos.size()];
            // Starts one upload per path. An empty path or a missing file sets isCancelled, stops
            // further uploads from starting and returns, and uploads already started then see the
            // cancel signal.
            for(String path:selectedPhotos){
                if(!TextUtils.isEmpty(path)){
                    File file=new File(path);
                    if(file.exists()){
                        // A fresh random key per file keeps keys distinct across photos and
                        // attempts.
                        String key= UUID.randomUUID().toString();
                        String token=model.token;
                        UploadManager uploadManager=AkApplication.getInstance().getUploadManager();
                        uploadManager.put(file, key, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                // A successful upload stores its key at the next free slot, chosen
                                // by the count of completed uploads.
                                if (info.isOK()) {
                                    photoKeys[uploadedCount[0]] =key;
                                } else {
                                    // After a failure the counter can no longer reach the photo
                                    // count, so publish is never called for this round.
                                    isCancelled=true;
                                    dismissProgressDialog();
                                    ToastUtil.showToast(R.string.text_upload_pic_failed);
                                    return;
                                }

                                uploadedCount[0]++;
                                // Compared with the list size at completion time, so publishing
                                // happens once, when the last upload succeeds.
                                if (uploadedCount[0] == selectedPhotos.size()){
                                    // The text is read again from the edit box here, not taken
                                    // from the value checked at commit.
                                    mPresenter.publishDynamic(releaseDynamicEdt.getText().toString(),topicId,photoKeys);
                                }
                            }
                        }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                            @Override
                            public boolean isCancelled() {
                                return isCancelled;
                            }
                        }));
                    }else {
                        // Same handling as an empty path, so no further uploads start.
                        isCancelled=true;
                        ToastUtil.showToast(R.string.text_picture_damage);
                        dismissProgressDialog();
                        return;
                    }
                }else {
                    isCancelled=true;
                    ToastUtil.showToast(R.string.text_picture_damage);
                    dismissProgressDialog();
                    return;
                }
            }
        }else {
            dismissProgressDialog();
            ToastUtil.showToast(R.string.text_qiniu_token_null);
        }
    }

    /**
     * 获取能够上传的七牛密钥失败
     */
    @Override
    public void getQiNiuTokenFailed(int resultCode, String msg) {
        // A token failure only closes the dialog and shows the server message, and the selection
        // stays for another try.
        dismissProgressDialog();
        ToastUtil.showToast(msg);
    }
}
