package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the UMeng social SDK's entry point, a sign-in service (WeChat) not rebuilt here:
 * getPlatformInfo answers at once, on the caller's thread, with a profile for this device:
 * "uid" = platform name + "-" + the device's ANDROID_ID, "name" = a fixed name with the id's first
 * characters, "iconurl" = null.
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Nothing to configure in this stand-in. */
    public void setShareConfig(UMShareConfig config) {
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (device == null) {
            device = "device";
        }
        Map<String, String> data = new HashMap<>();
        data.put("uid", platform.name().toLowerCase() + "-" + device);
        data.put("name", "WeChat user " + device.substring(0, Math.min(4, device.length())));
        data.put("iconurl", null);
        listener.onStart(platform);
        listener.onComplete(platform, 0, data);
    }

    /** Nothing to do: no sign-in screen is ever started. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
