/*
 * Thin static wrappers that forward activity lifecycle events and named page start and end events
 * to Umeng's MobclickAgent analytics.
 */
package com.w.akvalley.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class StatisticsUtil {


     /**
      * Pair with onPause for the same context, and match each onPageStart with an onPageEnd of the
      * same name.
      */
     public static void onResume(Context context) {
          MobclickAgent.onResume(context);
     }

     public static void onPageStart(String pageName) {
          MobclickAgent.onPageStart(pageName);
     }

     public static void onPause(Context context) {
          MobclickAgent.onPause(context);
     }

     public static void onPageEnd(String pageName) {
          MobclickAgent.onPageEnd(pageName);
     }
}
