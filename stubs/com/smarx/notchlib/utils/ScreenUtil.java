package com.smarx.notchlib.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Stand-in for the notch library's ScreenUtil (not served by the package registries): only the
 * member the SDK calls.
 */
public class ScreenUtil {

    /**
     * @return the activity's screen width and height in pixels
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
