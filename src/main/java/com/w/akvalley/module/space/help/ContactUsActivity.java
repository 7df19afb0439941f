/*
 * Lets a user send a free-text question about a space. The space id comes from the launching
 * intent. The commit button checks the text, shows a progress dialog and hands both values to
 * ContactUsPresenter, which answers through contactSpaceSuccess or contactSpaceFailed; each answer
 * closes the dialog.
 */
package com.w.akvalley.module.space.help;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.util.ToastUtil;

/**空间联系我们页面**/
public class ContactUsActivity extends MVPBaseActivity<ContactUsInterface,ContactUsPresenter> implements ContactUsInterface {
	private Button commitBtn;
	private String spaceId;
	private EditText yourProblemEdt;
	@Override
	protected ContactUsPresenter createPresenter() {
		return new ContactUsPresenter();
	}

	@Override
	protected void loadXML() {
		setContentView(R.layout.activity_contact_us);
	}

	@Override
	protected void initSelfView() {
		yourProblemEdt = (EditText) findViewById(R.id.yourProblemEdt);
		commitBtn = (Button) findViewById(R.id.commitBtn);
	}

	@Override
	protected void initListener() {
		commitBtn.setOnClickListener(this);
	}
	@Override
	protected String getEventName() {
		return null;
	}
	@Override
	protected void doSelf() {
		// Read from the "spaceId" extra that SpaceSystemFragment puts on the intent; a missing
		// extra leaves it null, and null is passed on unchanged.
		spaceId =  getIntent().getStringExtra("spaceId");
	}
	@Override
	public void onClickEvent(View v) {
		int i = v.getId();
		if (i == R.id.commitBtn) {
			String content = yourProblemEdt.getText().toString();
			// Empty text stops here with a toast, before any dialog is shown.
			if (TextUtils.isEmpty(content)){
				ToastUtil.showToast(R.string.text_please_input_content);
				return;
			}
			showProgressDialog();
			mPresenter.contactSpace(spaceId,content);
		}
	}
	@Override
	public void contactSpaceSuccess() {
		dismissProgressDialog();
		ToastUtil.showToast(R.string.text_submit_success);
		// Only success closes the page; on failure the typed text stays so it can be sent again.
		finish();
	}
	@Override
	public void contactSpaceFailed(int code, String msg) {
		dismissProgressDialog();
		ToastUtil.showToast(msg);
	}
}
