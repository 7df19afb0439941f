/*
 * First of two profile-completion screens: it takes a required nickname, an optional
 * authentication code and an optional avatar, and sends them to CompleteInfoPresenter. The avatar
 * comes from the gallery (request 1) or the camera (request 2), and either one goes through the
 * system crop (request 3), which writes to cropPicPath. Next then either asks for an upload token,
 * uploads the crop file and submits with its key, or submits with no avatar. The server reply is
 * saved to SharedPrefHelper before CompleteMoreInfoActivity opens. The capture and crop files live
 * in app storage and are deleted in onDestroy.
 */
package com.w.akvalley.module.account.completeinfo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.w.akvalley.AkApplication;
import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.model.QiNiuTokenModel;
import com.w.akvalley.model.UserInfoModel;
import com.w.akvalley.util.DateUtil;
import com.w.akvalley.util.DeviceUtil;
import com.w.akvalley.util.ThreadPoolUtil;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.utils.ImageUtils;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

public class CompleteInfoActivity extends MVPBaseActivity<CompleteInfoInterface, CompleteInfoPresenter> implements CompleteInfoInterface {
	private Context context;
	private ImageView uploadAvatarIV;
	private EditText nicknameEdt, authenticationCodeEdt;
	/**
	 * Path of the crop that is shown and uploaded. While a crop is running it already points at
	 * the new crop's output, which may never be written.
	 */
	private String cropPicPath;//裁剪过后图片地址
	private String capturePicPath;//拍照获取的图片的地址
	/**
	 * Only non-null between startPhotoZoom and the request-3 result. It lets a cancelled crop fall
	 * back to the earlier image.
	 */
	private String lastCropPicPath;//裁剪返回前保留的上一张裁剪图片地址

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
		// The camera writes to this path but returns no Uri, so the path must survive the activity
		// being re-created while the camera is open.
		outState.putString("capturePicPath", capturePicPath);
	}

	@Override
	protected CompleteInfoPresenter createPresenter() {
		return new CompleteInfoPresenter();
	}

	@Override
	protected void doSelf() {

	}

	@Override
	protected void loadXML() {
		setContentView(R.layout.activity_complete_info);
	}

	@Override
	protected void initSelfView() {
		this.context = this;
		uploadAvatarIV = (ImageView) findViewById(R.id.uploadAvatarIV);
		nicknameEdt = (EditText) findViewById(R.id.nicknameEdt);
		authenticationCodeEdt = (EditText) findViewById(R.id.authenticationCodeEdt);
	}

	@Override
	protected void initListener() {
		findViewById(R.id.nextBtn).setOnClickListener(this);
		uploadAvatarIV.setOnClickListener(this);
	}

	@Override
	protected String getEventName() {
		return null;
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
			case R.id.nextBtn:
				if (TextUtils.isEmpty(nicknameEdt.getText().toString())) {
					ToastUtil.showToast(R.string.text_please_input_nickname);
					return;
				}
				// The progress dialog is shown on every path. The token, upload and submit
				// callbacks, or completeUserInfo's shortcut, are what dismiss it.
				if (!TextUtils.isEmpty(cropPicPath)) {
					File file = new File(cropPicPath);
					if (file.exists()) {
						showProgressDialog();
						mPresenter.getQiNiuToken();
					} else {
						showProgressDialog();
						completeUserInfo(null, nicknameEdt.getText().toString(), authenticationCodeEdt.getText().toString());
					}
				} else {
					showProgressDialog();
					completeUserInfo(null, nicknameEdt.getText().toString(), authenticationCodeEdt.getText().toString());
				}
				break;
			case R.id.uploadAvatarIV:
				SelectAvatarDialogView selectAvatarDialogView = new SelectAvatarDialogView(context, new SelectAvatarDialogView.OnClickInterface() {
					@Override
					public void onClickPickBtn() {
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						// Request code 1: the picked image's content Uri comes back in the result
						// Intent's data.
						startActivityForResult(intent, 1);
					}

					@Override
					public void onClickCaptureBtn() {
						Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// Deletes the previous capture so that at most one capture file is kept
						// per screen.
						if(!TextUtils.isEmpty(capturePicPath)) {
							File file = new File(capturePicPath);
							if(file.exists()) {
								file.delete();
							}
							capturePicPath = null;
						}
						// The capture file name is timestamped. EXTRA_OUTPUT makes the camera
						// write the full image there, which is why request 2 reads the file and
						// not the Intent.
						capturePicPath = DeviceUtil.getStorageDir(context) + "/" + "capture_" + DateUtil.getCurrentTimeForPicName() + ".jpg";
						Uri uri = Uri.fromFile(new File(capturePicPath));
						openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						startActivityForResult(openCameraIntent, 2);
					}

					@Override
					public void onClickCancelBtn() {

					}
				});
				selectAvatarDialogView.show();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				// Picks with no data or no Uri start no crop.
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
				// The camera returns no Uri, so the photo is found through capturePicPath. If the
				// camera wrote no file, no crop starts.
				ThreadPoolUtil.getCachedThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						File file = new File(capturePicPath);
						if (file.exists()) {
							startPhotoZoom(Uri.fromFile(file));
						}
					}
				});
				break;
			case 3:
				// A crop that wrote its file replaces the previous crop; one that wrote none (a
				// cancelled crop) keeps it.
				if (!TextUtils.isEmpty(lastCropPicPath)) {
					// Example: the earlier crop is crop_A and the new target is crop_B. If crop_B
					// exists, crop_A is deleted. If it does not, cropPicPath goes back to crop_A
					// and crop_A stays.
					if (new File(cropPicPath).exists()) {
						new File(lastCropPicPath).delete();
					} else {
						cropPicPath = lastCropPicPath;
					}
					lastCropPicPath = null;
				}
				if (data != null) {
					setPicToView(data);
				}
				break;
		}
	}

	/**
	 * 裁剪图片
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks for a 1:1 crop scaled to 480×480. With return-data false the image is written to
		// the EXTRA_OUTPUT file and not put in the Intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 480);
		intent.putExtra("return-data", false);

		// The previous crop file is kept until the crop returns (see onActivityResult), so only the
		// latest crop is kept and later uploaded.
		lastCropPicPath = cropPicPath;
		cropPicPath = DeviceUtil.getStorageDir(context) + "/" + "crop_" + DateUtil.getCurrentTimeForPicName() + ".jpg";
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropPicPath)));

		startActivityForResult(intent, 3);
	}

	/**
	 * Shows the preview from the file at cropPicPath, not from the Intent. A missing file leaves
	 * the current image in place.
	 */
	private void setPicToView(Intent picdata) {
		if(!TextUtils.isEmpty(cropPicPath)) {
			File file = new File(cropPicPath);
			if(file.exists()) {
				// Draws the image as a circle, with icon_avatar as the placeholder.
				ImageUtils.loadCropCircleImage(context, Uri.fromFile(file).toString(), R.drawable.icon_avatar, uploadAvatarIV);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the crop and capture files so that temporary images don't build up in app
		// storage.
		if(!TextUtils.isEmpty(cropPicPath)) {
			File file = new File(cropPicPath);
			if(file.exists()) {
				file.delete();
			}
			cropPicPath = null;
		}
		if(!TextUtils.isEmpty(capturePicPath)) {
			File file = new File(capturePicPath);
			if(file.exists()) {
				file.delete();
			}
			capturePicPath = null;
		}
	}


	@Override
	public void getQiNiuTokenSuccess(QiNiuTokenModel qiNiuTokenModel) {
		if(!TextUtils.isEmpty(cropPicPath)) {
			File file = new File(cropPicPath);
			if (file.exists()) {
				// A random UUID is the storage key. The key passed back to complete() is what gets
				// submitted as avatarUrl.
				String fileKey = UUID.randomUUID().toString();
				String token = qiNiuTokenModel.token;

				AkApplication.getInstance().getUploadManager().put(file, fileKey, token, new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject res) {
						// On a failed upload the info is not submitted. The user stays on this
						// screen with a toast.
						if (info.isOK()) {
							completeUserInfo(key, nicknameEdt.getText().toString(), authenticationCodeEdt.getText().toString());
						} else {
							dismissProgressDialog();
							ToastUtil.showToast(R.string.text_upload_avatar_failed);
						}
					}
				}, null);
			}
		}
	}

	@Override
	public void getQiNiuTokenFailed(int code, String message) {
		dismissProgressDialog();
		ToastUtil.showToast(message);
	}

	@Override
	public void completeUserInfoSuccess(UserInfoModel userInfoModel) {
		// A null model skips the preference writes but still moves on to the next screen.
		if (userInfoModel != null) {
			SharedPrefHelper.getInstance().setUserRole(userInfoModel.role);
			SharedPrefHelper.getInstance().setIsMember(userInfoModel.isMember);
			if(userInfoModel.space!=null && !TextUtils.isEmpty(userInfoModel.space.id)){
				SharedPrefHelper.getInstance().setSpaceId(userInfoModel.space.id);
			}
		}
		Intent intent = new Intent();
		intent.setClass(CompleteInfoActivity.this, CompleteMoreInfoActivity.class);
		startActivity(intent);
		dismissProgressDialog();
	}

	@Override
	public void completeUserInfoFailed(String avatarUrl, String nickname, String identity, int code, String message) {
		dismissProgressDialog();
		ToastUtil.showToast(message);
	}

	private void completeUserInfo(String avatarUrl, String nickname, String identity) {
		// When all three values are empty, no request is sent and the next screen opens at once.
		if (TextUtils.isEmpty(nickname) && TextUtils.isEmpty(identity) && TextUtils.isEmpty(avatarUrl)) {
			dismissProgressDialog();
			Intent intent = new Intent();
			intent.setClass(CompleteInfoActivity.this, CompleteMoreInfoActivity.class);
			startActivity(intent);
			return;
		}
		mPresenter.completeUserInfo(avatarUrl, nickname, identity);
	}
}
