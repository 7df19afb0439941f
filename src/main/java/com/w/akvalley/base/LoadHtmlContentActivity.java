/*
 * Shows HTML in a WebView under a BackTitle header. BaseActivity runs initSelfView before doSelf,
 * so the webview exists by the time showContent uses it. doSelf either shows the given text at
 * once or shows the loading dialog and fetches the text by type and id. The request callback runs
 * on the main thread and always dismisses the dialog before it shows a toast or loads the content.
 */
package com.w.akvalley.base;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.constants.Params;
import com.w.akvalley.model.HtmlContentModel;
import com.w.akvalley.network.NetWorkManager;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.widget.BackTitle;

/**
 * Shows an HTML text under a title: the "html_content" extra as given, or else the rule or
 * question that "html_content_type" and "html_content_id" name, fetched from the server. The
 * title comes from "html_content_title".
 */
public class LoadHtmlContentActivity extends BaseActivity {

    private BackTitle backTitle;
    private WebView webview;

    @Override
    protected void loadXML() {
        setContentView(com.w.akvalley.R.layout.activity_load_html_content);
    }

    @Override
    protected void initSelfView() {
        backTitle = (BackTitle) findViewById(com.w.akvalley.R.id.titleRL);
        webview = (WebView) findViewById(com.w.akvalley.R.id.webview);
        backTitle.setTitle(getIntent().getStringExtra(Params.html_content_title));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void doSelf() {
        String content = getIntent().getStringExtra(Params.html_content);
        // A missing or empty extra falls through to the server fetch; given text sends no request
        // at all.
        if (!TextUtils.isEmpty(content)) {
            showContent(content);
            return;
        }
        showProgressDialog();
        NetWorkManager.getHtmlContentDetail(getIntent().getStringExtra(Params.html_content_type),
                getIntent().getStringExtra(Params.html_content_id),
                new RequestHttpCallback<HtmlContentModel>(new TypeToken<IResponse<HtmlContentModel>>() {
                }.getType()) {
                    @Override
                    public void onFailure(int code, String msg) {
                        // msg is the envelope's message, or the exception text or HTTP status line
                        // when the request itself failed.
                        dismissProgressDialog();
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void responseSuccess(IResponse<HtmlContentModel> response) {
                        dismissProgressDialog();
                        // A successful envelope with no data leaves the page blank, with no toast.
                        if (response != null && response.getData() != null) {
                            showContent(response.getData().content);
                        }
                    }
                });
    }

    private void showContent(String html) {
        // With a null base URL, relative links and images in the HTML have nothing to resolve
        // against.
        webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    public void onClickEvent(View v) {

    }
}
