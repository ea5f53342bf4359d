/*
 * Keeps the application context passed to init so static code can reach a Context later;
 * getContext returns null until init runs.
 */
package cn.quavevik.library.utils;

import android.content.Context;

/**
 * @说明:持有应用上下文
 *
 */
public class AUtils {
    private static Context context;

    public static void init(Context context) {
        AUtils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
