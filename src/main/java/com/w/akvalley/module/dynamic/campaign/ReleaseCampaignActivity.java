/*
 * A form for publishing a campaign in the city given by the "city" extra: name, description, start
 * and end time, address, and at least one photo. A photo comes from the gallery (request 1) or the
 * camera (request 2). Either way it goes through the system crop (request 3), whose output file is
 * added to selectedPhotos. PhotoPicker and PhotoPreview results replace the whole list. On submit
 * the fields are checked, a Qiniu token is requested, and each photo is uploaded under a random
 * key. When the count of successful uploads reaches the list size, the presenter publishes the
 * campaign with those keys. The presenter reports back through the ReleaseCampaignInterface
 * methods, which close the progress dialog.
 */
package com.w.akvalley.module.dynamic.campaign;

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
import com.qiniu.android.storage.UploadOptions;
import com.w.akvalley.AkApplication;
import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.model.QiNiuTokenModel;
import com.w.akvalley.module.dynamic.AddDynamicDialogView;
import com.w.akvalley.module.dynamic.DeletePicInterface;
import com.w.akvalley.module.dynamic.apapter.PhotoAdapter;
import com.w.akvalley.util.DateUtil;
import com.w.akvalley.util.DeviceUtil;
import com.w.akvalley.util.ThreadPoolUtil;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.widget.pickerview.TimePickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.json.JSONObject;

/**
 * 发布公益活动页面
 */

public class ReleaseCampaignActivity extends MVPBaseActivity<ReleaseCampaignInterface, ReleaseCampaignPresenter> implements ReleaseCampaignInterface {

    private RecyclerView recyclerView;
    /**
     * Local file paths of the chosen photos. This same list object is given to photoAdapter, so
     * changing it and calling notifyDataSetChanged refreshes the grid.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    private PhotoAdapter photoAdapter;
    private EditText campaignNameEdt;
    private EditText campaignnDespEdt;
    private TextView startDateTV;
    private TextView endDateTV;
    private EditText addressEdt;

    private static final int REQUEST_TAKE_PHOTO = 0x37b;

    private TimePickerView pvTime;
    private TimePickerView endPvTime;

    /**
     * Read once from the intent in doSelf. If it is empty, the page closes.
     */
    private String city; //发布公益活动的所选的城市

    /**
     * Copied from the form on submit and kept in fields, because the asynchronous upload callbacks
     * publish them later.
     */
    private String name;
    private String content;
    private String startAt;
    private String endAt;
    private String address;
    /**
     * Qiniu keys of the uploaded photos, one slot per entry in selectedPhotos, filled as uploads
     * succeed.
     */
    private String[] photoKeys;
    /**
     * The camera and the crop write to these paths and return no file name, so the paths are kept
     * here and saved with the instance state.
     */
    private String capturePicPath, cropPicPath;//相机拍照和剪切后的本地图片路径
    /**
     * Shared by every upload's cancellation signal. Setting it to true after one failure tells the
     * uploads still running to stop.
     */
    private volatile boolean isCancelled = false; //七牛上传图片的取消标志

    @Override
    protected String getEventName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera or the crop may return to a recreated page, which needs the paths they were
        // given.
        if (savedInstanceState != null) {
            capturePicPath = savedInstanceState.getString("capturePicPath");
            cropPicPath = savedInstanceState.getString("cropPicPath");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("capturePicPath", capturePicPath);
        outState.putString("cropPicPath", cropPicPath);
    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_release_campaign);
    }

    @Override
    protected void initSelfView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Photos are laid out three per row, scrolling vertically.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

        campaignNameEdt = (EditText) findViewById(R.id.campaignNameEdt);
        campaignnDespEdt = (EditText) findViewById(R.id.campaignnDespEdt);
        addressEdt = (EditText) findViewById(R.id.addressEdt);
        startDateTV = (TextView) findViewById(R.id.startDateTV);
        endDateTV = (TextView) findViewById(R.id.endDateTV);

        pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
        //控制时间范围
        pvTime.setTime(new Date());
        pvTime.setCyclic(true);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // Both the chosen time and the current time go through the same DateUtil
                // day-string conversion before comparing. A time earlier today therefore passes,
                // and only an earlier day is rejected.
                if (DateUtil.getTimeLong(DateUtil.getStringDateyyyyMMddFromMilli(date.getTime())) < DateUtil.getTimeLong(DateUtil.getStringDateyyyyMMddFromMilli(System.currentTimeMillis()))){
                    ToastUtil.showToast(R.string.text_not_today_before);
                }else{
                    startDateTV.setText(DateUtil.getyyyyMMddHHmm(date));
                }
            }
        });

        endPvTime = new TimePickerView(this, TimePickerView.Type.ALL);
        //控制时间范围
        endPvTime.setTime(new Date());
        endPvTime.setCyclic(true);
        endPvTime.setCancelable(true);
        //时间选择后回调
        endPvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // Same day rule as the start picker. The end picker does not compare against the
                // start time; submit does that.
                if (DateUtil.getTimeLong(DateUtil.getStringDateyyyyMMddFromMilli(date.getTime())) < DateUtil.getTimeLong(DateUtil.getStringDateyyyyMMddFromMilli(System.currentTimeMillis()))){
                    ToastUtil.showToast(R.string.text_not_today_before);
                }else{
                    endDateTV.setText(DateUtil.getyyyyMMddHHmm(date));
                }
            }
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void doSelf() {
        city = getIntent().getStringExtra("city");

        // The adapter gets the same selectedPhotos list, so the delete callback only has to edit
        // that list and notify.
        photoAdapter = new PhotoAdapter(this, selectedPhotos, true, new DeletePicInterface() {
            @Override
            public void onDelete(String filePath) {
                if (selectedPhotos != null){
                    // ArrayList.remove removes only the first entry equal to the path, so a
                    // duplicated path loses one copy per delete.
                    selectedPhotos.remove(filePath);
                    if (photoAdapter != null){
                        photoAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onAdd() {
                //点击添加图片按钮
                AddDynamicDialogView addDynamicDialogView = new AddDynamicDialogView(ReleaseCampaignActivity.this, new AddDynamicDialogView.AddDynamicInterface() {
                    @Override
                    public void onClickPickBtn() {
                        // Opens the gallery. The picked image comes back under request code 1 and
                        // is sent to the crop.
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                                null);
                        photoPickerIntent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(photoPickerIntent, 1);
                    }

                    @Override
                    public void onWrittenWordsBtn() {

                    }

                    @Override
                    public void onClickCaptureBtn() {
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // A fresh file name for each capture. The field keeps the path because the
                        // camera writes the image there via EXTRA_OUTPUT and returns no path.
                        capturePicPath = DeviceUtil.getStorageDir(ReleaseCampaignActivity.this) + "/capture_" + DateUtil.getCurrentTimeForPicName() + ".jpg";
                        Uri uri = Uri.fromFile(new File(capturePicPath));
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent, 2);
                    }

                    @Override
                    public void onClickCancelBtn() {

                    }
                }, true);
                addDynamicDialogView.show();
            }

            @Override
            public void onClickItem(int position) {
                // Previews the current list. The result comes back under
                // PhotoPreview.REQUEST_CODE, and onActivityResult replaces the list with it.
                PhotoPreview.builder()
                    .setPhotos(selectedPhotos)
                    .setCurrentItem(position)
                    .start(ReleaseCampaignActivity.this);
            }
        });
        recyclerView.setAdapter(photoAdapter);

        // This runs after the adapter is set up. Without a city nothing can be published, so the
        // page shows a toast and closes.
        if (TextUtils.isEmpty(city)){
            ToastUtil.showToast(R.string.text_please_select_city);
            finish();
        }
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()){
            case R.id.commitBtn:
                // Values are captured before checking, because the upload callbacks later publish
                // these fields, not the live views.
                name = campaignNameEdt.getText().toString();
                content = campaignnDespEdt.getText().toString();
                startAt = startDateTV.getText().toString();
                endAt = endDateTV.getText().toString();
                address = addressEdt.getText().toString();
                // Checks run in form order. The first one that fails shows its toast and returns,
                // so the user sees one message at a time.
                if (TextUtils.isEmpty(name)){
                    ToastUtil.showToast(R.string.text_please_input_campaign_name);
                    return;
                }
                if (TextUtils.isEmpty(content)){
                    ToastUtil.showToast(R.string.text_please_input_campaign_desp);
                    return;
                }
                if (TextUtils.isEmpty(startAt)){
                    ToastUtil.showToast(R.string.text_please_select_campaign_start_time);
                    return;
                }
                if (TextUtils.isEmpty(endAt)){
                    ToastUtil.showToast(R.string.text_please_select_campaign_end_time);
                    return;
                }
                // The start must be strictly earlier than the end. A start and end on the same
                // minute give equal milliseconds and are rejected.
                if (DateUtil.getMillisecondsFromyyyyMMddHHmmString(startAt) >= DateUtil.getMillisecondsFromyyyyMMddHHmmString(endAt)){
                    ToastUtil.showToast(R.string.text_end_time_big_start_time);
                    return;
                }
                if (TextUtils.isEmpty(address)){
                    ToastUtil.showToast(R.string.text_please_input_campaign_address);
                    return;
                }
                if (selectedPhotos == null || selectedPhotos.size() <= 0){
                    ToastUtil.showToast(R.string.text_please_select_pic);
                    return;
                }
                if (selectedPhotos != null && selectedPhotos.size() > 0){
                    int count = 0;
                    for (String path : selectedPhotos){
                        // Each path must be non-empty and still exist on disk. For example, with 3
                        // photos where one file was deleted, count is 2, not 3, and submit stops.
                        if (!TextUtils.isEmpty(path) && new File(path).exists()){
                            count ++;
                        }
                    }
                    if (count != selectedPhotos.size()){
                        ToastUtil.showToast(R.string.text_picture_damage);
                        return;
                    }
                    //提交发布公益活动，需要先获取七牛token
                    showProgressDialog();
                    // Uploading and publishing continue in getQiNiuTokenSuccess once the token
                    // arrives.
                    mPresenter.getQiNiuToken();

                }else {

                    //提交发布公益活动
                    showProgressDialog();

                    mPresenter.publishCampaign(city, name, content, startAt, endAt, address, null);
                }
                break;
            // Each date row opens its own picker. The chosen time appears in its text view only if
            // it passes the day check.
            case R.id.startDateRL: //点击开始日期文本条，打开日期选择器
                pvTime.show();
                break;
            case R.id.endDateRL:
                endPvTime.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // resultCode is not checked for codes 1 to 3. A cancelled pick returns null data and
            // is ignored here.
            case 1:
                //相册
                if (data != null) {
                    if (data.getData() != null){
                        // The crop is started from a cached pool thread rather than directly in
                        // this callback.
                        ThreadPoolUtil.getCachedThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                startPhotoZoom(data.getData());
                            }
                        });
                    }

                }
                break;
            case 2:
                // 相机
                ThreadPoolUtil.getCachedThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(capturePicPath);
                        if (file.exists()){
                            startPhotoZoom(Uri.fromFile(file));
                        }
                    }
                });
                break;
            case 3:
                //剪裁结束
                if (data != null) {
                    // setPicToView reads the cropped file from cropPicPath, because the crop
                    // writes to a file instead of returning the image in the intent.
                    setPicToView(data);
                }
                break;
        }


        // A picker or preview result replaces the whole selection. If the extra is missing, the
        // list is left empty.
        if ((resultCode == RESULT_OK)
                && (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE)) {
            ArrayList<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            }
            selectedPhotos.clear();

            if (photos != null) {
                selectedPhotos.addAll(photos);
            }
            photoAdapter.notifyDataSetChanged();
        }

        // A file at capturePicPath is added as-is under this request code, without cropping.
        if (requestCode == REQUEST_TAKE_PHOTO) { //拍照结束返回
            File file = new File(capturePicPath);
            if (file.exists()){
                if (selectedPhotos == null){
                    selectedPhotos = new ArrayList<>();
                }
                selectedPhotos.add(file.toString());
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 调用系统的裁剪功能
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // Aspect 75:38 matches the 750 by 380 output size exactly, so the crop frame and the saved
        // image have the same proportions.
        intent.putExtra("aspectX", 75);
        intent.putExtra("aspectY", 38);
        intent.putExtra("outputX", 750);
        intent.putExtra("outputY", 380);
        // With return-data false, the crop writes its image to EXTRA_OUTPUT instead of putting a
        // bitmap in the result intent.
        intent.putExtra("return-data", false);
        // Each crop gets a new file name, so earlier cropped photos in the list are not
        // overwritten.
        cropPicPath = DeviceUtil.getStorageDir(this) + "/crop_" + DateUtil.getCurrentTimeForPicName() + ".jpg";
        Uri imageuri = Uri.fromFile(new File(cropPicPath));//图片保存路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);

        startActivityForResult(intent, 3);
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata) {

        // The intent passed in is not read. A cancelled crop writes no file, so nothing is added.
        if (!TextUtils.isEmpty(cropPicPath)){
            File file = new File(cropPicPath);
            if (file.exists()){
                if (selectedPhotos == null){
                    selectedPhotos = new ArrayList<>();
                }
                selectedPhotos.add(file.toString());
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 删除相机拍照创建的临时文件
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the camera temp file is deleted, and not when the page is only recreated. Cropped
        // files stay on disk because their paths are what gets uploaded.
        if (!TextUtils.isEmpty(capturePicPath) && !isChangingConfigurations()){
            File file = new File(capturePicPath);
            if (file.exists()){
                file.delete();
            }
            capturePicPath = null;
        }
    }

    @Override
    protected ReleaseCampaignPresenter createPresenter() {
        return new ReleaseCampaignPresenter();
    }

    @Override
    public void publishCampaignSuccess() {
        dismissProgressDialog();
        ToastUtil.showToast(R.string.text_submit_success);
        // RESULT_OK lets the page that opened this one know a campaign was published.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void publishCampaignFailed(int code, String desp) {
        dismissProgressDialog();
        ToastUtil.showToast(desp);
    }

    @Override
    public void getQiNiuTokenSuccess(QiNiuTokenModel qiNiuTokenModel) {
        if (qiNiuTokenModel != null){
            isCancelled = false;
            // A one-element array lets the anonymous completion handlers increment a shared
            // counter.
            final int[] index = {0};
            // Sized to the list at upload start. Keys land in the order uploads finish, which may
            // differ from the list order.
            photoKeys = new String[selectedPhotos.size()];
            for (String path : selectedPhotos){
                if (!TextUtils.isEmpty(path)){
                    File file = new File(path);
                    if (file.exists()){
                        // Each photo is stored under a random UUID key, so two uploads never
                        // collide.
                        String fileKey = UUID.randomUUID().toString();
                        String token = qiNiuTokenModel.token;
                        AkApplication.getInstance().getUploadManager().put(file, fileKey, token,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                                        if(info.isOK()) {
                                            // Each success takes the next free slot and advances
                                            // the counter.
                                            photoKeys[index[0]] = key;
                                            index[0]++;
                                            // Publishing happens only when every photo has
                                            // succeeded. For example, with 3 photos the third
                                            // successful completion makes index 3 and sends the
                                            // request.
                                            if (index[0] == selectedPhotos.size()){
                                                mPresenter.publishCampaign(city, name, content, startAt, endAt, address, photoKeys);
                                            }
                                        } else {
                                            // One failed upload raises the shared flag, so uploads
                                            // still running stop. The user gets one failure toast
                                            // per failed completion.
                                            isCancelled = true;
                                            dismissProgressDialog();
                                            ToastUtil.showToast(R.string.text_upload_pic_failed);
                                        }
                                    }
                                }, new UploadOptions(null, null, false,
                                        null, new UpCancellationSignal() {
                                    // The upload manager polls this signal, which returns the
                                    // shared flag.
                                    @Override
                                    public boolean isCancelled() {
                                        return isCancelled;
                                    }
                                }));
                    }else{
                        // A path that is missing or empty at this point stops the loop. Uploads
                        // already started are told to cancel through the flag.
                        isCancelled = true;
                        ToastUtil.showToast(R.string.text_picture_damage);
                        dismissProgressDialog();
                        return;
                    }
                }else {
                    isCancelled = true;
                    ToastUtil.showToast(R.string.text_picture_damage);
                    dismissProgressDialog();
                    return;
                }
            }
        }else{
            //七牛token为空
            dismissProgressDialog();
            ToastUtil.showToast(R.string.text_qiniu_token_null);
        }
    }

    @Override
    public void getQiNiuTokenFailed(int code, String desp) {
        // The server's message is shown as-is, and the form stays filled so the user can submit
        // again.
        dismissProgressDialog();
        ToastUtil.showToast(desp);
    }
}
