/*
 * Stand-in for the ID-card OCR camera library (no registry serves it). Its devcode is a licence
 * that this stand-in always refuses: it answers result code 1002 with an "exception" extra and
 * never opens a camera.
 */
package cn.belvavik.passportreader.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(1002, new Intent().putExtra("exception",
                "开发码 " + getIntent().getStringExtra("devcode") + " 未获授权，无法识别证件"));
        finish();
    }
}
