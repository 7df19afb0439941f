/*
 * Edits the user's profile. doSelf fills the form from a UserDetailModel passed in the launching
 * intent and sets up the birthday and sex pickers. onClickEvent opens pickers, dialogs and other
 * screens, and onActivityResult receives their results. An avatar is picked from the gallery
 * (request 1) or taken with the camera (request 2), then cropped (request 3) into a file whose
 * path is held in cropPicPath. Saving goes through PersonalInfoPresenter: with a cropped file it
 * first fetches an upload token, uploads the file and then submits the form with the upload key;
 * without one it submits the form directly. On success the returned role, membership and space id
 * are stored, and the screen finishes with RESULT_OK.
 */
package com.w.akvalley.module.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.w.akvalley.AkApplication;
import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.constants.Constants;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.model.HobbyModel;
import com.w.akvalley.model.QiNiuTokenModel;
import com.w.akvalley.model.SexModel;
import com.w.akvalley.model.UserDetailModel;
import com.w.akvalley.model.UserInfoModel;
import com.w.akvalley.module.account.completeinfo.HobbyActivity;
import com.w.akvalley.module.account.completeinfo.SelectAvatarDialogView;
import com.w.akvalley.util.DateUtil;
import com.w.akvalley.util.DeviceUtil;
import com.w.akvalley.util.ThreadPoolUtil;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.utils.ImageUtils;
import com.w.akvalley.widget.pickerview.OptionsPickerView;
import com.w.akvalley.widget.pickerview.TimePickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class PersonalInfoActivity extends MVPBaseActivity<PersonalInfoInterface, PersonalInfoPresenter> implements PersonalInfoInterface {

    private Context context;
    private RelativeLayout sexRL;
    private EditText jobEdt;
    private EditText introductionEdt;
    private TextView hobbyTV;
    private ImageView avatarIV;
    private TextView birthdayTV;
    private EditText nickNameEdt;
    private TextView sexTV;
    private TextView teamTV;
    private RelativeLayout teamRL;
    private View teamView;
    private OptionsPickerView pvOptions;
    private TimePickerView pvTime;
    private ArrayList<SexModel> sexModels;
    private UserDetailModel userDetailModel;

    /**
     * Path of the current cropped avatar file. Save uploads an avatar only when this path is
     * non-empty and its file exists, and onDestroy deletes the file.
     */
    private String cropPicPath;
    /**
     * Path the camera app is told to write to. It is saved across re-creation, and each new
     * capture deletes the previous file first.
     */
    private String capturePicPath;
    /**
     * Previous crop path, held only while a crop is in progress, so that a cancelled crop can fall
     * back to it.
     */
    private String lastCropPicPath;
    /**
     * Set only when the user confirms a code in the team dialog. Only then does save send the team
     * text as the code; otherwise code is null.
     */
    private boolean checkCode;
    /**
     * Runs on the thread that created the activity. It receives the message posted once sexModels
     * is built, loads those options into the sex picker and only then makes the sex row clickable.
     * The message's what value is not read.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // options
            pvOptions.setPicker(sexModels);
            pvOptions.setCyclic(false);
            pvOptions.setSelectOptions(0);

            sexRL.setClickable(true);
        }
    };
    /**
     * Request code for HobbyActivity, kept apart from codes 1, 2 and 3, which the avatar flow uses
     * in onActivityResult.
     */
    private static final int selectHobby = 111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen re-created while the camera app is in front gets its capture path back.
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
    protected String getEventName() {
        return null;
    }

    @Override
    protected PersonalInfoPresenter createPresenter() {
        return (new PersonalInfoPresenter());
    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_complete_user_info);
    }

    @Override
    protected void initSelfView() {
        context = this;

        birthdayTV = findViewById(R.id.birthdayTV);

        sexTV = findViewById(R.id.sexTV);

        sexRL = findViewById(R.id.sexRL);
        // The row stays unclickable until the handler has set the sex options, so the picker can't
        // open before it has any options.
        sexRL.setClickable(false);

        hobbyTV = findViewById(R.id.hobbyTV);

        introductionEdt = findViewById(R.id.introductionEdt);

        jobEdt = findViewById(R.id.jobEdt);

        avatarIV = findViewById(R.id.avatarIV);

        nickNameEdt = findViewById(R.id.nickNameEdt);

        teamTV = findViewById(R.id.teamTV);
        teamRL = findViewById(R.id.teamRL);
        teamView = findViewById(R.id.teamView);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.hobbyRL).setOnClickListener(this);
    }

    @Override
    protected void doSelf() {

        // This is null when the launching intent carries no userDetail. The form then stays blank,
        // but the pickers below are still set up.
        userDetailModel = (UserDetailModel) getIntent().getSerializableExtra("userDetail");

        if (userDetailModel != null) {

            // Staff users have the team row and its divider hidden; every other role sees them.
            if (userDetailModel.role == Constants.type_role_ak_staff) {
                teamRL.setVisibility(View.GONE);
                teamView.setVisibility(View.GONE);
            } else {
                teamRL.setVisibility(View.VISIBLE);
                teamView.setVisibility(View.VISIBLE);
            }

            birthdayTV.setText(userDetailModel.birthday);

            // Sex code 1 and sex code 2 each map to one of the two labels. Any other value leaves
            // the layout's text in place.
            if (userDetailModel.sex == 1) {

                sexTV.setText("男");
            } else if (userDetailModel.sex == 2) {

                sexTV.setText("女");
            }

            hobbyTV.setText(userDetailModel.interest);

            // Only a user without a team gets a click listener on the team row to enter a code. A
            // user with a team just sees the team name.
            if (userDetailModel.team == null || TextUtils.isEmpty(userDetailModel.team.id)) {

                //显示邀请码
                teamRL.setOnClickListener(this);

                teamTV.setText(getString(R.string.text_no_check));
            } else {

                teamTV.setText(userDetailModel.team.name);
            }

            introductionEdt.setText(userDetailModel.intro);

            jobEdt.setText(userDetailModel.job);

            nickNameEdt.setText(userDetailModel.nickname);

            ImageUtils.loadCropCircleImage(this, userDetailModel.avatar, R.drawable.icon_avatar, avatarIV);
        }

        // The birthday picker opens on today's date. A selected date is formatted by
        // DateUtil.getDate into birthdayTV, and save reads that text back.
        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setTime(new Date());
        pvTime.setCyclic(true);
        pvTime.setCancelable(true);

        // 时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {

                birthdayTV.setText(DateUtil.getDate(date));
            }
        });

        // 初始化options数据
        pvOptions = new OptionsPickerView(this);

        // The two-item list is built off the main thread, and the handler then hands it to the
        // picker on the handler's thread. If sexModels already exists, it is reused as is.
        ThreadPoolUtil.getCachedThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                if (sexModels != null) {
                    handler.sendEmptyMessage(291);
                } else {
                    // 初始化数据
                    sexModels = new ArrayList<>();

                    SexModel male = new SexModel(context.getResources().getString(R.string.pickerview_sex_male));
                    SexModel female = new SexModel(context.getResources().getString(R.string.pickerview_sex_female));

                    sexModels.add(male);
                    sexModels.add(female);

                    handler.sendEmptyMessage(291);
                }
            }
        });

        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {

                // options1 indexes sexModels: 0 is male and 1 is female, the order in which they
                // were added. The label text goes into sexTV and is what save sends.
                SexModel sexModel = sexModels.get(options1);

                String sex = sexModel.getPickerViewText();

                sexTV.setText(sex);
            }
        });
    }

    @Override
    public void onClickEvent(View v) {

        switch (v.getId()) {

            case R.id.avatarIVRL:

                SelectAvatarDialogView selectAvatarDialogView = new SelectAvatarDialogView(context, new SelectAvatarDialogView.OnClickInterface() {

                    @Override
                    public void onClickPickBtn() {

                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, 1);
                    }

                    @Override
                    public void onClickCaptureBtn() {

                        // 调用系统的拍照功能
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // The previous capture file is deleted so that only one capture file
                        // exists at a time. The new path carries a timestamp, so each capture gets
                        // a new name.
                        if (!TextUtils.isEmpty(capturePicPath)) {

                            File file = new File(capturePicPath);

                            if (file.exists()) {

                                file.delete();
                            }

                            capturePicPath = null;
                        }

                        capturePicPath = DeviceUtil.getStorageDir(context) + "/capture_" + DateUtil.getCurrentTimeForPicName() + ".jpg";

                        // The camera writes the photo to this file. onActivityResult case 2 then
                        // reads it through capturePicPath, not from the result intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePicPath)));
                        startActivityForResult(intent, 2);
                    }

                    @Override
                    public void onClickCancelBtn() {

                    }
                });

                selectAvatarDialogView.show();
                break;

            case R.id.birthdayRL:

                pvTime.show();
                break;

            case R.id.sexRL:

                pvOptions.show();
                break;

            case R.id.hobbyRL:

                Intent intent = new Intent();
                intent.setClass(context, HobbyActivity.class);
                startActivityForResult(intent, selectHobby);
                break;

            case R.id.saveBtn:

                // The nickname is the only required field. An empty nickname stops the save before
                // any request is sent or the progress dialog is shown.
                String nickName = nickNameEdt.getText().toString();

                if (TextUtils.isEmpty(nickName)) {

                    ToastUtil.showToast(R.string.text_please_input_nickname);
                    return;
                }

                String code = null;
                if (checkCode) {
                    code = teamTV.getText().toString();
                }
                String introduction = introductionEdt.getText().toString();

                String birthday = birthdayTV.getText().toString();

                String sex = sexTV.getText().toString();

                String hobby = hobbyTV.getText().toString();

                String job = jobEdt.getText().toString();

                // The upload path runs only when the crop file really exists. In every other case
                // the form is submitted with a null file key.
                if (!TextUtils.isEmpty(cropPicPath)) {

                    File cropPic = new File(cropPicPath);

                    if (cropPic.exists()) {
                        // 获取七牛token
                        showProgressDialog();
                        // The save continues in getQiNiuTokenSuccess, which uploads the file and
                        // then submits the form.
                        mPresenter.getQiNiuToken();
                    } else {

                        showProgressDialog();
                        // 完善用户信息
                        mPresenter.completeUserInfo(null, nickName, code, introduction, birthday, sex, hobby, job);
                    }
                } else {

                    showProgressDialog();
                    // 完善用户信息
                    mPresenter.completeUserInfo(null, nickName, code, introduction, birthday, sex, hobby, job);
                }
                break;
            case R.id.teamRL:

                // A confirmed code replaces the team text and sets checkCode, so the next save
                // sends the code.
                CodeDialogView codeDialogView = new CodeDialogView(this, new CodeDialogView.OnClickInterface() {
                    @Override
                    public void onRightClickListenEvent(String teamCode) {

                        checkCode = true;
                        teamTV.setText(teamCode);

                    }

                    @Override
                    public void onLeftClickListenEvent() {
                    }
                });
                codeDialogView.show();

                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            // Gallery result: the picked image's Uri goes to the cropper. A result with no data,
            // as from a cancelled pick, does nothing.
            case 1:

                if (data != null && data.getData() != null) {

                    ThreadPoolUtil.getCachedThreadPool().execute(new Runnable() {

                        @Override
                        public void run() {
                            startPhotoZoom(data.getData());
                        }
                    });
                }

                break;

            case 2:

                // Camera result: the photo is read from capturePicPath, and the result intent is
                // not used. If the camera wrote no file, nothing happens.
                ThreadPoolUtil.getCachedThreadPool().execute(new Runnable() {

                    @Override
                    public void run() {

                        File capturePic = new File(capturePicPath);

                        if (capturePic.exists()) {

                            startPhotoZoom(Uri.fromFile(capturePic));
                        }
                    }
                });
                break;

            case 3:

                // A crop that wrote its file replaces the previous crop; one that wrote none (a
                // cancelled crop) keeps it.
                if (!TextUtils.isEmpty(lastCropPicPath)) {

                    // Example: with crop_A kept, starting a new crop sets cropPicPath to crop_B
                    // and lastCropPicPath to crop_A. If crop_B exists, crop_A is deleted;
                    // otherwise cropPicPath goes back to crop_A.
                    if (new File(cropPicPath).exists()) {

                        new File(lastCropPicPath).delete();
                    } else {

                        cropPicPath = lastCropPicPath;
                    }

                    lastCropPicPath = null;
                }

                // setPicToView shows whatever file is at cropPicPath, whatever the intent holds.
                if (data != null) {

                    setPicToView(data);
                }
                break;
            case selectHobby:
                if (resultCode == RESULT_OK){
                    // Example: selected names A, B and C become "A,B,C" in hobbyTV, which save
                    // sends as one string. An empty or missing list leaves the previous text.
                    ArrayList<HobbyModel> hobbyModels = (ArrayList<HobbyModel>) data.getSerializableExtra("selectHobbys");
                    if (hobbyModels != null && hobbyModels.size() > 0){
                        StringBuilder stringBuilder = null;
                        for (HobbyModel hobbyModel : hobbyModels) {
                            if (stringBuilder == null){
                                stringBuilder = new StringBuilder();
                                stringBuilder.append(hobbyModel.name);
                            }else {
                                stringBuilder.append("," + hobbyModel.name);
                            }
                        }
                        hobbyTV.setText(stringBuilder.toString());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 截图
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {

        // 截图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        // Asks for a square crop of 480 by 480, written to the EXTRA_OUTPUT file instead of being
        // returned in the result intent.
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 480);

        intent.putExtra("return-data", false);

        // The previous crop file is kept until the crop returns (see onActivityResult), then a new
        // timestamped path is chosen. Only the latest crop is kept, and that is the one uploaded.
        lastCropPicPath = cropPicPath;

        // Each crop goes to a new timestamped file, so the previous crop survives if this one is
        // cancelled.
        cropPicPath = DeviceUtil.getStorageDir(context) + "/crop_" + DateUtil.getCurrentTimeForPicName() + ".jpg";

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropPicPath)));

        startActivityForResult(intent, 3);
    }

    /**
     * 展示图片
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata) {

        // Shows the crop file as a round avatar. Nothing changes if the crop wrote no file.
        if (!TextUtils.isEmpty(cropPicPath)) {

            File file = new File(cropPicPath);

            if (file.exists()) {

                ImageUtils.loadCropCircleImage(context, Uri.fromFile(file).toString(), R.drawable.icon_avatar, avatarIV);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Deletes both temporary image files when the screen is destroyed.
        if (!TextUtils.isEmpty(cropPicPath)) {

            File cropFile = new File(cropPicPath);

            if (cropFile.exists()) {

                cropFile.delete();
            }

            cropPicPath = null;
        }

        if (!TextUtils.isEmpty(capturePicPath)) {

            File captureFile = new File(capturePicPath);

            if (captureFile.exists()) {

                captureFile.delete();
            }

            capturePicPath = null;
        }
    }

    @Override
    public void getQiNiuTokenSuccess(QiNiuTokenModel qiNiuTokenModel) {

        if (!TextUtils.isEmpty(cropPicPath)) {

            File file = new File(cropPicPath);

            if (file.exists()) {

                // A random UUID is the storage key, so each upload is stored under a new name. The
                // key passed back to complete() is the one sent as the avatar's file key.
                String fileKey = UUID.randomUUID().toString();
                String token = qiNiuTokenModel.token;

                AkApplication.getInstance().getUploadManager().put(file, fileKey, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {

                        // The form is read again when the upload completes, so edits made during
                        // the upload are included. The code follows the same checkCode rule as the
                        // direct save.
                        if (info.isOK()) {

                            String nickName = nickNameEdt.getText().toString();

                            String code = null;
                            if (checkCode){
                                code = teamTV.getText().toString();
                            }

                            String introduction = introductionEdt.getText().toString();

                            String birthday = birthdayTV.getText().toString();

                            String sex = sexTV.getText().toString();

                            String hobby = hobbyTV.getText().toString();

                            String job = jobEdt.getText().toString();

                            mPresenter.completeUserInfo(key, nickName, code, introduction, birthday, sex, hobby, job);
                        } else {

                            // A failed upload ends the save, and the form is not submitted.
                            dismissProgressDialog();
                            ToastUtil.showToast(R.string.text_upload_avatar_failed);
                        }
                    }
                }, null);
            }
        }
    }

    @Override
    public void getQiNiuTokenFailed(int status, String msg) {

        dismissProgressDialog();

        ToastUtil.showToast(msg);
    }

    @Override
    public void completeUserInfoSuccess(UserInfoModel userInfoModel) {

        dismissProgressDialog();
        if (userInfoModel != null) {
            // Role and membership from the response are cached, and so is the space id when it is
            // non-empty. A null model skips all three, but the screen still finishes with
            // RESULT_OK.
            SharedPrefHelper.getInstance().setUserRole(userInfoModel.role);
            SharedPrefHelper.getInstance().setIsMember(userInfoModel.isMember);
            if (userInfoModel.space != null) {
                if (!TextUtils.isEmpty(userInfoModel.space.id)) {
                    SharedPrefHelper.getInstance().setSpaceId(userInfoModel.space.id);
                }
            }
        }
        setResult(RESULT_OK);
        finish();

    }

    @Override
    public void completeUserInfoFailed(int status, String msg) {

        dismissProgressDialog();

        ToastUtil.showToast(msg);
    }
}
