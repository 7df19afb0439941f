/*
 * Full-screen dialog that takes a team code and submits it with the user's avatar and nickname.
 * onCreate starts a background load of the user details into model, then wires the submit button;
 * failures of that load are ignored and model stays null. A successful submission shows a toast,
 * dismisses the dialog and stores role 2 with the member flag set, so Tools.isMember then returns
 * true and Tools.isExpiredMember false. The button only acts when memberDialogInterface is set,
 * which only createMemberDialog does.
 */
package com.w.akvalley.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.R;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.model.UserDetailModel;
import com.w.akvalley.model.UserInfoModel;
import com.w.akvalley.network.NetWorkManager;

public class MemberDialog extends Dialog {

    private Context context;
    private Button memberBtn;
    private EditText etCode;
    private MemberDialogInterface memberDialogInterface;
    private MemberDialogCallback callback;
    /**
     * Filled asynchronously by getUser; may still be null when the button is pressed.
     */
    UserDetailModel model;

    public MemberDialogCallback getCallback() {
        return callback;
    }

    public void setCallback(MemberDialogCallback callback) {
        this.callback = callback;
    }

    public MemberDialog(Context context) {
        super(context);
        this.context = context;
    }

    public MemberDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    private void getUser() {
        NetWorkManager.getUserDetail(new RequestHttpCallback<UserDetailModel>(new TypeToken<IResponse<UserDetailModel>>() {
        }.getType()) {
            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void responseSuccess(IResponse<UserDetailModel> response) {
                if (response != null) {
                    model = response.getData();
                }
            }
        });
    }

    /**
     * Returns null when context is null, so callers must check; a dialog built with a plain
     * constructor has no interface and its button does nothing.
     */
    public static MemberDialog createMemberDialog(Context context,
                                                  int themeResId, MemberDialogInterface actionClickListener) {
        MemberDialog memberDialog = null;
        if (null != context) {
            memberDialog = new MemberDialog(context, themeResId);
            memberDialog.memberDialogInterface = actionClickListener;
        }
        return memberDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_member);
        // Stretches the window to match its parent in both directions once the content view is
        // set.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        memberBtn = findViewById(R.id.memberBtn);
        etCode = findViewById(R.id.et_code);
        getUser();
        memberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (memberDialogInterface != null) {
                    // Surrounding spaces are trimmed, so a code of only spaces counts as empty and
                    // shows a toast without sending anything.
                    String code = etCode.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        Toast.makeText(context, "团队码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The avatar and nickname loaded by getUser are resent with the code; until
                    // they are loaded (or if loading failed) only the code is sent.
                    NetWorkManager.completeBasicUserInfo(model == null ? null : model.avatar, model == null ? null : model.nickname, code, new RequestHttpCallback<UserInfoModel>(new TypeToken<IResponse<UserInfoModel>>() {
                    }.getType()) {
                        @Override
                        public void onFailure(int code, String message) {
                            // Shows the server-supplied message and keeps the dialog open for
                            // another try.
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void responseSuccess(IResponse<UserInfoModel> response) {
                            Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
                            MemberDialog.this.dismiss();
                            SharedPrefHelper.getInstance().setUserRole(2);
                            SharedPrefHelper.getInstance().setIsMember(true);
                        }
                    });
                }
            }
        });
    }

}
