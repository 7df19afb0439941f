/*
 * Drives the login landing screen: it sends users to phone login or registration, and runs QQ,
 * Weibo and WeChat sign-in through ShareSDK and UMeng. Each social callback packs the platform
 * code, platform user id, avatar URL and nickname into a Bundle and posts it to the handler, which
 * shows a progress dialog and asks LoginIndexPresenter to log in with the server. A successful
 * login stores the session in SharedPrefHelper and the application, then registers and logs in to
 * the JMessage IM account. The from_exit extra decides between returning RESULT_OK to the caller
 * and starting MainActivity.
 */
package com.w.akvalley.module.account.login;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.bumptech.glide.Glide;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.w.akvalley.AkApplication;
import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.constants.Constants;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.model.QiNiuTokenModel;
import com.w.akvalley.model.UserInfoModel;
import com.w.akvalley.module.account.register.RegisterActivity;
import com.w.akvalley.module.account.register.ThirdRegistereActivity;
import com.w.akvalley.module.main.MainActivity;
import com.w.akvalley.util.ThreadPoolUtil;
import com.w.akvalley.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class LoginIndexActivity extends MVPBaseActivity<LoginIndexInterface,LoginIndexPresenter> implements LoginIndexInterface{
    /**
     * Set in initSelfView and used as the Intent and Glide context, including from the background
     * threads below.
     */
    private Context context;
    /**
     * Read from the launching intent in doSelf; when true, a finished login hands RESULT_OK back
     * and closes this screen instead of opening MainActivity. It is also forwarded to
     * LoginActivity.
     */
    private boolean from_exit;
    @Override
    protected LoginIndexPresenter createPresenter() {
        return new LoginIndexPresenter();
    }


    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_login_index);
    }

    @Override
    protected void initSelfView() {
        context = this;
    }

    @Override
    protected void initListener() {
        findViewById(R.id.registerBtn).setOnClickListener(this);
        findViewById(R.id.loginBtn).setOnClickListener(this);
        // Requests every permission listed in the manifest when listeners are set up; both
        // outcomes are ignored, so the screen behaves the same whether they are granted or denied.
        requestPermissions();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissions()
    {
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(String permission) {

            }
        });
    }

    @Override
    protected void doSelf() {
        // ShareSDK is initialized here so that it is ready before a QQ or Weibo click reaches
        // thirdPartyLogin.
        ShareSDK.initSDK(this);

        from_exit = getIntent().getBooleanExtra("from_exit",false);
    }

    @Override
    public void onBackPressed() {
        // Back leaves the whole application through AkApplication rather than returning to an
        // earlier screen.
        AkApplication.getInstance().quit();
    }

    @Override
    public void onClickEvent(View v) {
        Intent intent = new Intent();
        switch (v.getId())
        {
            case R.id.loginBtn:
                intent.putExtra("from_exit", from_exit);
                intent.setClass(context,LoginActivity.class);
                // Request code 1 lets onActivityResult close this screen once LoginActivity
                // reports RESULT_OK.
                startActivityForResult(intent,1);
                break;
            case R.id.registerBtn:
                intent.setClass(context,RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.qqIV:
                // QQ and Weibo share thirdPartyLogin; the Constants code passed with each is what
                // the server receives as the platform.
                thirdPartyLogin(QQ.NAME,Constants.platform_qq);
                break;
            case R.id.weiboIV:
                thirdPartyLogin(SinaWeibo.NAME,Constants.platform_weibo);
                break;

            case R.id.wechatIV:
                // WeChat goes through UMeng instead of ShareSDK, but ends in the same handler
                // message.
                WXLogin();
                break;


        }
    }

    @Override
    protected String getEventName() {
        return null;
    }



    public void WXLogin()
    {

        // Requiring authorization on getUserInfo makes each getPlatformInfo call go through WeChat
        // authorization rather than reuse earlier profile data.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);

        UMAuthListener umAuthListener = new UMAuthListener() {
            /**
             * @desc 授权开始的回调
             * @param platform 平台名称
             */
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            /**
             * @desc 授权成功的回调
             * @param platform 平台名称
             * @param action 行为序号，开发者用不上
             * @param data 用户资料返回
             */
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // UMeng returns the profile as a String map; uid, iconurl and name fill the same
                // Bundle keys that thirdPartyLogin uses, so the handler treats both paths alike.
                // Posting through the handler makes the presenter call run on the handler's thread
                // instead of the SDK callback's.
                Log.e("wxlogin","uid-->"+data.get("uid")+"\n"+"name-->"+data.get("name"));
                Message message =new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("platform",Constants.platform_weixin);
                bundle.putString("platformId",data.get("uid"));
                bundle.putString("avatar",data.get("iconurl"));
                bundle.putString("nickname",data.get("name"));
                message.what = thirdLogin;
                message.setData(bundle);
                handler.sendMessage(message);

            }

            /**
             * @desc 授权失败的回调
             * @param platform 平台名称
             * @param action 行为序号，开发者用不上
             * @param t 错误原因
             */
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            }

            /**
             * @desc 授权取消的回调
             * @param platform 平台名称
             * @param action 行为序号，开发者用不上
             */
            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        };

        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the phone login; success there means the user is already logged in, so
        // this screen only closes.
        if(requestCode==1&&resultCode==RESULT_OK)
        {
            finish();
        }
        else if(requestCode==thirdRegister&&resultCode==RESULT_OK)
        {
            // Third-party registration succeeded: the same toast and navigation as
            // thirdLoginSuccess, chosen by from_exit, without storing a session or setting up IM
            // here.
            ToastUtil.showToast(R.string.text_login_success);
            if(from_exit)
            {
                setResult(RESULT_OK);
                finish();
            }
            else {
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
            }
        }
        // Every result, including the two handled above, is also passed to UMeng, which needs it
        // to finish the WeChat authorization flow.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void thirdPartyLogin(String platformName, final int type)
    {
        // The listener reads the profile from the platform's stored database (getDb) rather than
        // from the result map.
        final Platform pf = ShareSDK.getPlatform(platformName);
        pf.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                arg2.printStackTrace();
                Log.i("thirdPartyLogin", "onError");
            }

            @Override
            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2) {
                Log.i("thirdPartyLogin", "onComplete");
                // A null platform or database only logs, so nothing is posted, no dialog appears
                // and no server login is attempted.
                if (arg0 != null&&arg0.getDb()!=null) {
                    Log.i("thirdPartyLogin", "arg0.getDb()----------:"+arg0.getDb().getUserId());
                    Message message =new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("platform",type);
                    bundle.putString("platformId",arg0.getDb().getUserId());
                    bundle.putString("avatar",arg0.getDb().getUserIcon());
                    bundle.putString("nickname",arg0.getDb().getUserName());
                    message.what = thirdLogin;
                    message.setData(bundle);
                    handler.sendMessage(message);

                }else{
                    Log.i("thirdPartyLogin", "null----------------");
                }
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                Log.i("thirdPartyLogin", "onCancel");
            }
        });

        // showUser(null) starts the authorization and user lookup that end in the listener above;
        // removeAccount(true) is then called straight away on the same platform object.
        pf.showUser(null);
        pf.removeAccount(true);

    }
    /**
     * thirdLogin is the handler's message code; thirdRegister is the request code for
     * ThirdRegistereActivity, kept apart from 1, which belongs to LoginActivity.
     */
    private static final int thirdLogin = 1010;
    private static final int thirdRegister = 1011;
    /**
     * Created as an instance field, so it is bound to the looper of the thread constructing the
     * activity; any message whose what is not thirdLogin is ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == thirdLogin) {
                showProgressDialog();
                Bundle bundle = msg.getData();
                int platform = bundle.getInt("platform");
                String platformId = bundle.getString("platformId");
                String avatar = bundle.getString("avatar");
                String nickname = bundle.getString("nickname");
                mPresenter.thirdLogin(platform, platformId, avatar, nickname);
            }
        }
    };

    @Override
    public void thirdLoginSuccess(UserInfoModel user) {
        // Token, user id, role and membership are always saved; the space id only when the user
        // has a space with a non-empty id, otherwise any earlier stored value is left as it was.
        SharedPrefHelper.getInstance().setToken(user.token);
        SharedPrefHelper.getInstance().setUserId(user.id);
        SharedPrefHelper.getInstance().setUserRole(user.role);
        SharedPrefHelper.getInstance().setIsMember(user.isMember);
        if(user.space!=null&&!TextUtils.isEmpty(user.space.id))
        {
            SharedPrefHelper.getInstance().setSpaceId(user.space.id);
        }
        AkApplication.getInstance().setUserInfoModel(user);

        // The IM account is keyed by the phone number; registration runs asynchronously, so the
        // toast and navigation below do not wait for it.
        registerIm(user.tel,"",user);
        dismissProgressDialog();
        ToastUtil.showToast(R.string.text_login_success);
        if(from_exit)
        {
            setResult(RESULT_OK);
            finish();
        }
        else {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void thirdLoginFailed(int errCode, String errMsg, int platform, String platformId, String avatar, String nickname) {
        dismissProgressDialog();
        // Only codes 23 and 290 open ThirdRegistereActivity, carrying the same social profile that
        // failed to log in; the platform goes as a String, so an int such as 3 becomes "3". Any
        // other code only shows the server message.
        if(errCode==23||errCode==290)
        {
            Intent intent = new Intent();
            intent.setClass(this,ThirdRegistereActivity.class);
            intent.putExtra("platform",""+platform);
            intent.putExtra("platformId",platformId);
            intent.putExtra("avatar",avatar);
            intent.putExtra("nickname",nickname);
            startActivityForResult(intent,thirdRegister);

        }
        else{
            ToastUtil.showToast(errMsg);
        }
    }

    /**
     * Runs on a pooled thread because Glide's get() blocks: it downloads the social avatar at the
     * dp_600 size, uploads it to Qiniu under a random UUID key with the server's token, and then
     * repeats thirdLogin with that key as the avatar. A missing file, a failed upload or any
     * exception still logs in, just with an empty avatar.
     */
    @Override
    public void getQiNiuTokenSuccess(final QiNiuTokenModel model, final int type, final String userId, final String avatar, final String nickname) {

        ThreadPoolUtil.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = Glide.with(context)
                            .load(avatar)
                            .downloadOnly(getResources().getDimensionPixelOffset(R.dimen.dp_600), getResources().getDimensionPixelOffset(R.dimen.dp_600))
                            .get();
                    if (file.exists()) {

                        String key = UUID.randomUUID()+"";
                        String token = model.token;
                        AkApplication.getInstance().getUploadManager().put(file, key, token,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                                        if (info.isOK()) {
                                            mPresenter.thirdLogin(type, userId, key, nickname);
                                        } else {
                                            mPresenter.thirdLogin(type, userId, "", nickname);
                                        }
                                    }
                                }, null);

                    }
                    else{
                        mPresenter.thirdLogin(type, userId, "", nickname);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mPresenter.thirdLogin(type, userId, "", nickname);
                }
            }
        });

    }

    /**
     * A token failure does not stop the login; it continues with an empty avatar.
     */
    @Override
    public void getQiNiuTokenFailed(int code, String errMsg, int type, String userId, String avatar, String nickname) {
        mPresenter.thirdLogin(type, userId, "", nickname);

    }

    /**
     * Copies src to dst in 1 KB chunks, returning true at end of input and false on any exception;
     * both streams are closed in finally whichever way the copy ends.
     */
    public boolean copy(File src, File dst) {
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            inStream = new FileInputStream(src);
            outStream = new FileOutputStream(dst);

            byte[] buffer = new byte[1024];
            int length;
            while((length = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, length);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (inStream != null)
                    inStream.close();
                if (outStream != null)
                    outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Fetches the avatar file through Glide on a new thread, because get() blocks until the
     * download finishes.
     */
    public void downloadAvatar(final String url)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = Glide.with(context)
                            .load(url)
                            .downloadOnly(100, 100)
                            .get();
                    // The same fixed file at the external storage root is used on every call, so
                    // each download replaces the previous one; when the copy fails, the IM avatar
                    // is left unchanged.
                    File avatarFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+"/avatar.png");
                    if (!copy(file,avatarFile)) {
                        return;
                    }
                    JMessageClient.updateUserAvatar(avatarFile, new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {
                            // The IM avatar update result is only logged.
                            Log.e("头像",i+">>"+s);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }


    /**
     * 注册极光通讯账号
     * @param username
     * @param nickname
     * @param userInfoModel
     */
    public void registerIm(final String username, String nickname, final UserInfoModel userInfoModel) {
        // The IM profile's avatar and nickname are taken from userInfoModel, not from the nickname
        // argument.
        RegisterOptionalUserInfo registerOptionalUserInfo = new RegisterOptionalUserInfo();
        registerOptionalUserInfo.setAvatar(userInfoModel.avatar);
        registerOptionalUserInfo.setNickname(userInfoModel.nickname);

        JMessageClient.register(username, "IM_PASSWORD_PLACEHOLDER", registerOptionalUserInfo, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                // Both outcomes go on to loginIm, so an account that already exists is still
                // logged in.
                if (responseCode == 0) {
                    loginIm(userInfoModel);
                }
                else{
                    loginIm(userInfoModel);
                }
            }
        });
    }

    public void loginIm(final UserInfoModel user)
    {
        // Whatever the login result, the nickname is pushed to the IM profile and the avatar
        // download starts; the response code is only logged.
        JMessageClient.login(user.tel, "IM_PASSWORD_PLACEHOLDER", new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                Log.e("im","code = "+responseCode+", msg = "+responseMessage);
                final JUser userUpdate = new JUser();
                userUpdate.setNickname(user.nickname);
                JMessageClient.updateMyInfo(UserInfo.Field.nickname, userUpdate, new BasicCallback() {
                    @Override
                    public void gotResult(int i, String s) {

                    }
                });

                downloadAvatar(user.avatar);

            }
        });
    }
}
