package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK's entry point, a sign-in service (QQ, Sina Weibo) not rebuilt here: hands out
 * stand-in platforms that answer from this device (see Platform).
 */
public class ShareSDK {
    private static Context appContext;

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Platform getPlatform(String name) {
        return new Platform(appContext, name);
    }
}
