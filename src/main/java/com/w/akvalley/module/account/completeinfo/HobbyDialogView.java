package com.w.akvalley.module.account.completeinfo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;

import com.w.akvalley.R;
import com.w.akvalley.util.ToastUtil;

/**
 * Full-screen dialog for typing a custom tag. Cancel calls onLeftClickListenEvent. Complete passes
 * the typed text to onRightClickListenEvent, unless the text is empty, in which case a toast is
 * shown and the dialog stays open. When no callback was supplied, neither button does anything,
 * not even dismiss.
 */
public class HobbyDialogView extends Dialog implements OnClickListener {

	private Context context;
	private EditText personalTagEdt;
	private OnClickInterface onClickInterface;

	public HobbyDialogView(Context context, OnClickInterface onClickInterface) {
		super(context, R.style.Transparent);

		this.context = context;
		this.onClickInterface = onClickInterface;
	}

	/**
	 * Callbacks for the two buttons; the right one receives the non-empty text the user entered.
	 */
	public interface OnClickInterface {
		public void onLeftClickListenEvent();

		public void onRightClickListenEvent(String name);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.view_hobby_dialog);
		// Called after setContentView so that the dialog window fills the screen rather than
		// wrapping the layout.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		findViewById(R.id.cancelBtn).setOnClickListener(this);
		findViewById(R.id.completeBtn).setOnClickListener(this);
		personalTagEdt = (EditText) findViewById(R.id.personalTagEdt);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelBtn:
			if (onClickInterface != null) {
				onClickInterface.onLeftClickListenEvent();
				dismiss();
			}
			break;
		case R.id.completeBtn:
			if (onClickInterface != null) {
				String inputTag = personalTagEdt.getText().toString();
				// Only a zero-length string is rejected; text made only of spaces is passed on as
				// a tag.
				if(TextUtils.isEmpty(inputTag)){
					ToastUtil.showToast(R.string.tip_please_enter_tag);
				}else{
					onClickInterface.onRightClickListenEvent(inputTag);
					dismiss();
				}
			}
			break;

		default:
			break;
		}

	}

}
