package com.w.akvalley.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Measures and clears the app's cache directories.
 */
public class DataCleanManager {

    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

    /**
     * Total size in bytes of the files under dir, as a decimal string. A null or missing dir
     * gives "0".
     */
    public static String getCacheSize(File dir) {
        if (dir == null || !dir.exists()) {
            return "0";
        }
        return String.valueOf(sizeOf(dir));
    }

    /**
     * Human-readable size with one decimal: 0 gives "0B", 12288 gives "12.0KB" and 1258291
     * gives "1.2MB". Sizes under 1024 stay in whole bytes.
     */
    public static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(1, RoundingMode.HALF_UP).toPlainString() + UNITS[unit];
    }

    /**
     * Deletes everything inside getCacheDir(), keeping the directory itself.
     */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /**
     * Deletes everything inside getExternalCacheDir(), keeping the directory itself. Does
     * nothing when there is no external cache.
     */
    public static void cleanExternalCache(Context context) {
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * Size of a file, or the summed size of everything under a directory.
     */
    private static long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Deletes every file and folder inside dir.
     */
    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
