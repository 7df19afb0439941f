/*
 * Shows a web page or a bundled rules page in a WebView, configured from intent extras.
 * initSelfView reads the extras, sets up the optional title bar and contact button, enables
 * JavaScript and wide-viewport scaling, then loads either the local rules asset or the given URL.
 * Links open inside the same WebView and back steps through its history. The contact button opens
 * the service contact screen for the passed company id.
 */
package com.w.akvalley.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.w.akvalley.module.service.ServiceContactActivity;
import com.w.akvalley.widget.BackTitle;

public class WebViewActivity extends BaseActivity {

	private WebView webview;
	private BackTitle backTitle;
	private Button contactServiceProviderBtn;
	private boolean isShowBottomBtn;
	private String companyId;

	@Override
	protected void loadXML() {
		setContentView(com.w.akvalley.R.layout.activity_space_help);
	}

	@Override
	protected void initSelfView() {
		String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("name");
		companyId = getIntent().getStringExtra("companyId");
		isShowBottomBtn = getIntent().getBooleanExtra("isShowBottomBtn", false);
		contactServiceProviderBtn = (Button) findViewById(com.w.akvalley.R.id.contactServiceProviderBtn);
		// The button is only made visible here; with the extra absent or false, its visibility
		// stays as the layout defines it.
		if (isShowBottomBtn) {
			contactServiceProviderBtn.setVisibility(View.VISIBLE);
		}
		backTitle = (BackTitle) findViewById(com.w.akvalley.R.id.titleRL);
		// A null or empty title hides the title bar altogether.
		if (TextUtils.isEmpty(title)) {
			backTitle.setVisibility(View.GONE);
		} else {
			backTitle.setVisibility(View.VISIBLE);
			backTitle.setTitle(title);
		}
		webview = (WebView) findViewById(com.w.akvalley.R.id.webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		/**
		 * 用WebView显示图片，可使用这个参数 设置网页布局类型： 1、LayoutAlgorithm.NARROW_COLUMNS ：
		 * 适应内容大小 2、LayoutAlgorithm.SINGLE_COLUMN:适应屏幕，内容将自动缩放
		 */
		webSettings.setUseWideViewPort(true);
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 缩放至屏幕的大小
		webSettings.setLoadWithOverviewMode(true);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The rule extra overrides url: the bundled rules page is loaded at 250% text zoom and url
		// is ignored.
		boolean isRule = getIntent().getBooleanExtra("rule", false);
		if (isRule) {
			webview.getSettings().setTextZoom(250);
			webview.loadUrl("file:////android_asset/rules.html");
		} else {
			// A missing url extra is replaced by an empty string before loading.
			if (url == null) {
				url = "";
			}
			webview.loadUrl(url);
		}
		// 设置Web视图
		webview.setWebViewClient(new HelloWebViewClient());

	}

	// Web视图
	private class HelloWebViewClient extends WebViewClient {

		/**
		 * Loads every clicked link in this WebView and returns true. Navigation stays in the
		 * activity and builds the history that the back key walks.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	protected void doSelf() {

	}

	// 设置返回键动作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back with history steps back in the WebView; back with no history finishes the
		// activity. Any other key is left unhandled.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {

			webview.goBack();// 返回上一页面

			return true;

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();

		}
		return false;

	}

	@Override
	protected void initListener() {
		// Registers the activity as the contact button's click listener; onClickEvent matches the
		// button by its id.
		contactServiceProviderBtn.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		if (v.getId() == com.w.akvalley.R.id.contactServiceProviderBtn) {
			Intent intent = new Intent();
			intent.setClass(WebViewActivity.this, ServiceContactActivity.class);
			// Passes on the companyId extra received from the caller, which may be null.
			intent.putExtra("companyId", companyId);
			startActivity(intent);
		}
	}
}
