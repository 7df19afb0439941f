package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the UMeng analytics agent, a service that is not rebuilt here: every call does
 * nothing.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageEnd(String pageName) {
    }
}
