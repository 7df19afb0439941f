/*
 * Reads a dimension resource as whole pixels through the application-wide resources.
 */
package com.w.akvalley.utils;

import com.w.akvalley.AkApplication;

public class UIUtils {

    public static int getDPS(int id) {

        return AkApplication.getInstance().getResources().getDimensionPixelOffset(id);
    }
}
