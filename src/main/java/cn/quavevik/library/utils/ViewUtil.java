package cn.quavevik.library.utils;

import android.app.Activity;
import android.view.View;

/**
 * @说明:查找控件
 *
 */
public class ViewUtil {
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }
}
