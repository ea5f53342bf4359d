/*
 * Shows short toast messages, from text or a string resource id, using the context from
 * AUtils.getContext.
 */
package cn.quavevik.library.utils;

import android.widget.Toast;

/**
 * @说明:消息提示
 *
 */
public class ToastUtil {
    /**
     * 简易信息提示框
     *
     * @param msg
     */
    public static void showToast(String msg) {
        Toast.makeText(AUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The int is taken as a string resource id, not shown as a number; an id with no resource
     * makes makeText throw.
     */
    public static void showToast(int i) {
        Toast.makeText(AUtils.getContext(), i, Toast.LENGTH_SHORT).show();
    }
}
