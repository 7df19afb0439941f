/*
 * Full-screen dialog offering capture, pick and cancel for choosing an avatar. Each button
 * forwards to the matching callback and then closes the dialog. Capture goes ahead only when
 * DeviceUtil reports an SD card. Otherwise a toast is shown and the dialog stays open, so the user
 * can still pick or cancel.
 */
package com.w.akvalley.module.account.completeinfo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;

import com.w.akvalley.R;
import com.w.akvalley.util.DeviceUtil;
import com.w.akvalley.util.ToastUtil;

public class SelectAvatarDialogView extends Dialog implements OnClickListener {

	private Context context;
	private OnClickInterface onClickInterface;
	
	/**
	 * Callbacks for the three buttons; each is optional because every call is guarded for a null
	 * listener.
	 */
	public interface OnClickInterface {
		void onClickCaptureBtn();
		void onClickPickBtn();
		void onClickCancelBtn();
	}
	
	public SelectAvatarDialogView(Context context, OnClickInterface onClickInterface){
		super(context, R.style.Transparent);
		this.context = context;
		this.onClickInterface = onClickInterface;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.dialog_select_avatar);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.findViewById(R.id.captureBtn).setOnClickListener(this);
		this.findViewById(R.id.pickBtn).setOnClickListener(this);
		this.findViewById(R.id.cancelBtn).setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.captureBtn:
			// Checked before the callback, so onClickCaptureBtn runs only when storage is present.
			if (DeviceUtil.isHasSDCard(context)) {
				if(onClickInterface!=null){
					onClickInterface.onClickCaptureBtn();
				}
				// Unlike HobbyDialogView, the dialog closes even when no callback was given.
				dismiss();
			} else {
				ToastUtil.showToast(R.string.nosdcard);
			}
			break;
		case R.id.pickBtn:
			if(onClickInterface!=null){
				onClickInterface.onClickPickBtn();
			}
			dismiss();
			break;
		case R.id.cancelBtn:
			if(onClickInterface!=null){
				onClickInterface.onClickCancelBtn();
			}
			dismiss();
			break;
		}
		
	}

}
