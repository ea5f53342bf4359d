/*
 * Shows a progress dialog that the user can't cancel, with its message taken from a string
 * resource id, and dismisses it later; dismiss ignores null and already hidden dialogs.
 */
package cn.quavevik.library.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * @说明:加载提示框
 *
 */
public class ProgressUtil {
    /**
     * msg is a string resource id, not a text; getString throws for an unknown id.
     */
    public static ProgressDialog showLoadingDialog(Context context, int msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(msg));
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void dismiss(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
