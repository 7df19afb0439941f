/*
 * Settings screen that shows the app version and the combined size of the internal and external
 * cache directories. It clears both caches on request, opens the contact screen and signs out.
 * initListener and doSelf use views found in initSelfView, so they depend on it having run first.
 * Signing out blanks the stored user id, token, role, membership flag and space id, opens the
 * login screen and finishes this one.
 */
package com.w.akvalley.module.me.setting;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.module.account.login.LoginIndexActivity;
import com.w.akvalley.module.space.help.ContactUsActivity;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.utils.DataCleanManager;
import com.w.akvalley.utils.Tools;

public class SettingActivity extends MVPBaseActivity<SettingInterface, SettingPresenter> implements SettingInterface {

    private Button exitBtn;
    /**
     * Set to this activity in initSelfView and used as the context for finding and cleaning the
     * cache directories.
     */
    private Context mContext;
    private TextView versionNameTV;
    private TextView cacheTV;
    /**
     * Sum of both cache sizes measured in doSelf, reset to zero once cleared; the clear action
     * runs only while it is positive.
     */
    private long totalCacheBytes;

    @Override
    protected SettingPresenter createPresenter() {
        return new SettingPresenter();
    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initSelfView() {
        mContext = this;
        exitBtn = findViewById(R.id.exitBtn);
        versionNameTV = findViewById(R.id.versionNameTV);
        versionNameTV.setText(Tools.getVersionName(this));
        cacheTV = findViewById(R.id.cacheTV);
    }

    @Override
    protected String getEventName() {
        return null;
    }

    @Override
    protected void initListener() {
        exitBtn.setOnClickListener(this);
    }

    /**
     * Any exception, including a size string that does not parse as a long, leaves cacheTV unset
     * and totalCacheBytes unchanged.
     */
    @Override
    protected void doSelf() {
        // The two size strings are parsed as longs and added before formatting; for example,
        // "2048" and "1024" give 3072, which getFormatSize turns into display text.
        try {
            // 获取外部缓存的大小
            String externalCacheBytes = DataCleanManager.getCacheSize(mContext.getExternalCacheDir());
            Log.v("SettingActivity", "1-->" + externalCacheBytes);
            // 获取内部缓存的大小
            String internalCacheBytes = DataCleanManager.getCacheSize(mContext.getCacheDir());
            Log.v("SettingActivity", "2-->" + internalCacheBytes);
            // 将其转换long类型
            totalCacheBytes = Long.parseLong(externalCacheBytes) + Long.parseLong(internalCacheBytes);
            // 将其转换成指定的格式
            String size = DataCleanManager.getFormatSize(totalCacheBytes);
            cacheTV.setText(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickEvent(View view) {
        Intent goToIntent;
        // A click from any view id not listed here is ignored.
        switch (view.getId()) {
            case R.id.feedbackRL:
                goToIntent = new Intent();
                goToIntent.setClass(this, ContactUsActivity.class);
                startActivity(goToIntent);
                break;
            case R.id.exitBtn:
                // Ends the session by writing an empty id, an empty token, role 0 and false rather
                // than removing the keys.
                SharedPrefHelper.getInstance().setUserId("");
                SharedPrefHelper.getInstance().setToken("");
                SharedPrefHelper.getInstance().setUserRole(0);
                SharedPrefHelper.getInstance().setIsMember(false);
                SharedPrefHelper.getInstance().setSpaceId("");
                goToIntent = new Intent();
                goToIntent.setClass(this, LoginIndexActivity.class);
                startActivity(goToIntent);
                // Finishing removes settings from the back stack, so Back from the login screen
                // does not return here.
                finish();
                break;
            case R.id.clearCacheRL:
                try {
                    // This relies on the size measured in doSelf; if that measurement failed the
                    // total is still zero and the screen reports that there is nothing to clear.
                    if (totalCacheBytes > 0) {
                        // The toast reads the currently displayed formatted size, so it must run
                        // before cacheTV is reset below.
                        ToastUtil.showToast("您已经清理了" + cacheTV.getText().toString() + "的缓存");
                        // The counter and label are reset before the directories are deleted; an
                        // exception from either cleanup call is caught below, and the label stays
                        // at 0B.
                        totalCacheBytes = 0;
                        cacheTV.setText("0B");
                        DataCleanManager.cleanInternalCache(mContext);
                        DataCleanManager.cleanExternalCache(mContext);
                    }else{
                        ToastUtil.showToast("没有缓存可清理");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
