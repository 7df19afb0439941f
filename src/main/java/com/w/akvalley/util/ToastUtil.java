package com.w.akvalley.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.w.akvalley.AkApplication;

/**
 * Short toasts shown with the application context. Calls from other threads are posted to the
 * main looper.
 */
public class ToastUtil {

    /**
     * Shows the string resource resId.
     */
    public static void showToast(final int resId) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AkApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows text. A null text shows nothing.
     */
    public static void showToast(final String text) {
        if (text == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AkApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs task now on the main thread, or posts it there from any other thread.
     */
    private static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
