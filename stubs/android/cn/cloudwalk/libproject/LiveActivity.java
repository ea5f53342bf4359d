/*
 * Stand-in for the face-liveness library's camera (no registry serves it, and no camera is here):
 * a plain dialog whose two buttons report the check as passed or failed.
 */
package cn.cloudwalk.libproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import cn.cloudwalk.libproject.callback.ResultCallBack;

import java.util.HashMap;

public class LiveActivity extends Activity {
    private static ResultCallBack callBack;

    public static void start(Context context, ResultCallBack resultCallBack) {
        callBack = resultCallBack;
        context.startActivity(new Intent(context, LiveActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this).setTitle("活体检测").setMessage("此处为活体检测的替代：请选择检测结果")
                .setCancelable(false)
                .setPositiveButton("通过", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report(true);
                    }
                })
                .setNegativeButton("未通过", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report(false);
                    }
                })
                .show();
    }

    private void report(boolean passed) {
        finish();
        callBack.result(passed, passed, null, passed ? 1 : 0, 0, null, new HashMap<Integer, byte[]>(), null, null);
    }
}
