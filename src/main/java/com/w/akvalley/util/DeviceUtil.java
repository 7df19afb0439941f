package com.w.akvalley.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Storage helpers.
 */
public class DeviceUtil {

    /**
     * The app's external "Pictures" files directory, or the internal files directory when
     * external storage is unavailable. The directory is created if needed. The path has no
     * trailing slash.
     */
    public static String getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * True if external storage is mounted.
     */
    public static boolean isHasSDCard(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
