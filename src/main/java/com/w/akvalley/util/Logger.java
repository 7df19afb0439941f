package com.w.akvalley.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log.
 */
public class Logger {

    /**
     * Writes msg at info level under tag.
     */
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
