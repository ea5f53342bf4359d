/*
 * Reports the display width and height in pixels, as given by the display metrics of the supplied
 * context's resources.
 */
package cn.quavevik.library.utils;

import android.content.Context;

/**
 * @说明:设备信息
 *
 */
public class DeviceUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
