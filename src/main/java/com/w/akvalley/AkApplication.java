package com.w.akvalley;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.w.akvalley.model.UserInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The application. It keeps the open activities, which BaseActivity registers, so quit() can
 * close them all, the signed-in user and the shared Qiniu upload manager.
 */
public class AkApplication extends Application {

    private static AkApplication instance;

    private final List<Activity> activities = new ArrayList<>();
    private UserInfoModel userInfoModel;
    private UploadManager uploadManager;

    public static AkApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void setUserInfoModel(UserInfoModel userInfoModel) {
        this.userInfoModel = userInfoModel;
    }

    /**
     * Built on first use. When AppConfig names a server, uploads go to that address.
     */
    public synchronized UploadManager getUploadManager() {
        if (uploadManager == null) {
            Configuration.Builder builder = new Configuration.Builder();
            String server = AppConfig.getServerUrl();
            if (!TextUtils.isEmpty(server)) {
                ServiceAddress address = new ServiceAddress(server);
                builder.zone(new Zone(address, address));
            }
            uploadManager = new UploadManager(builder.build());
        }
        return uploadManager;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open activity.
     */
    public void quit() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
