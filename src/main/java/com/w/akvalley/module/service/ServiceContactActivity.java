/*
 * Collects a contact name, project name and phone number and submits them as a contact request for
 * the company whose id arrives in the launching Intent. Fields are bound in initSelfView and the
 * id is read in doSelf. A click on the save button validates, shows a progress dialog and calls
 * ServiceContactPresenter.contactCompany. The presenter answers through contactCompanySuccess,
 * which closes the screen, or contactCompanyFailed, which keeps it open.
 */
package com.w.akvalley.module.service;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.util.ToastUtil;

/**
 * 类名：ServiceContactActivity
 * 功能：联系公司
 */
@SuppressLint("NewApi")
public class ServiceContactActivity extends MVPBaseActivity<ServiceContactInterface, ServiceContactPresenter> implements ServiceContactInterface {
    private EditText nickNameEdt;//昵称
    private EditText projectNameEdt;//项目名称
    private EditText phoneEdt;//手机
    /**
     * Read from the "companyId" Intent extra in doSelf. It stays null when the extra is absent,
     * and the save handler then rejects the form before any request is sent.
     */
    private String companyId;


    @Override
    protected ServiceContactPresenter createPresenter() {
        return new ServiceContactPresenter();
    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.service_contact);
    }

    @Override
    protected void initSelfView() {
        nickNameEdt = (EditText) findViewById(R.id.nickNameEdt);
        projectNameEdt = (EditText) findViewById(R.id.projectNameEdt);
        phoneEdt = (EditText) findViewById(R.id.phoneEdt);
    }

    @Override
    protected void doSelf() {
        companyId = getIntent().getStringExtra("companyId");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected String getEventName() {
        return null;
    }

    @Override
    public void onClickEvent(View view) {
        // Checks run in a fixed order and stop at the first failure, so only one toast shows. For
        // example, an empty project name and an empty phone report only the project name. Text is
        // not trimmed, so a field holding only spaces passes.
        if (view.getId() == R.id.saveBtn) {
            String name = nickNameEdt.getText().toString();
            String projectName = projectNameEdt.getText().toString();
            String phone = phoneEdt.getText().toString();
            if (TextUtils.isEmpty(companyId)) {
                //请选择需要联系的公司
                ToastUtil.showToast(R.string.text_companyId_isnull);
                return;
            }
            if (TextUtils.isEmpty(projectName)) {
                //请输入项目名称
                ToastUtil.showToast(R.string.text_please_input_project_name);
                return;
            }
            if (TextUtils.isEmpty(phone)) {
                //请输入电话
                ToastUtil.showToast(R.string.text_please_input_tel);
                return;
            }
            if (TextUtils.isEmpty(name)) {
                //请输入姓名
                ToastUtil.showToast(R.string.text_please_input_name);
                return;
            }
            // Both result callbacks dismiss the dialog shown here.
            showProgressDialog();
            mPresenter.contactCompany(companyId, name, projectName, phone);
        }
    }

    @Override
    public void contactCompanySuccess() {
        dismissProgressDialog();
        //提交成功
        ToastUtil.showToast(R.string.text_submit_success);
        finish();
    }

    @Override
    public void contactCompanyFailed(int code, String msg) {
        dismissProgressDialog();
        // The server message is shown as received, and the form keeps its input so the user can
        // submit again.
        ToastUtil.showToast(msg);
    }
}
