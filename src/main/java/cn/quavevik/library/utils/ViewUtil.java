/*
 * Generic findViewById wrappers whose result type is set by the caller's assignment; a mismatched
 * type fails with ClassCastException at that assignment.
 */
package cn.quavevik.library.utils;

import android.app.Activity;
import android.view.View;

/**
 * @说明:查找控件
 *
 */
public class ViewUtil {
    public static <T extends View> T find(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static <T extends View> T find(View view, int id) {
        return view.findViewById(id);
    }
}
