/*
 * Displays the user's name, a masked ID number and a QR code fetched from the server for
 * ShareData.authid. init shows a progress dialog and runs the request on a plain background
 * thread, then posts every view update to the main-thread handler. Failures go through fail, which
 * closes the screen and reports 4098 to ShareData.elecCardCallback. The refresh button reruns init
 * only while no request is in flight. Leaving by the back key or the up arrow reports 4099 with
 * the cancel text.
 */
package com.lorvatro.verifiedsdk.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavevik.library.utils.ProgressUtil;
import cn.quavevik.library.utils.ServerUtil;
import cn.quavevik.library.utils.ViewUtil;

import com.google.gson.Gson;
import com.lorvatro.verifiedsdk.BaseActivity;
import com.lorvatro.verifiedsdk.R;
import com.lorvatro.verifiedsdk.SDKUtils;
import com.lorvatro.verifiedsdk.ShareData;
import com.lorvatro.verifiedsdk.dto.QRCodeDTO;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.Response;

/**
 * activity of auth success
 */
public class ElecCardActivity extends BaseActivity implements View.OnClickListener {

    private ProgressDialog dialog;

    private TextView tvName, tvIdcard;// 姓名，身份证号
    private ImageView ivQRCode;
    private Button btRefresh;

    /**
     * Set when a request starts and cleared by the worker thread, so that tapping refresh is
     * ignored while a request is still running.
     */
    private volatile boolean isLoading;
    /**
     * Bound to the main looper so the worker thread can post view changes, because views may only
     * be touched on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLoading = false;
        setContentView(R.layout.sdk_activity_auth_success);
        initViews();
        // Runs after initViews because the posted runnables write into tvName, tvIdcard and
        // ivQRCode.
        init();
    }

    private void init() {
        dialog = ProgressUtil.showLoadingDialog(this, R.string.sdk_net_loading);
        isLoading = true;
        // 创建线程获取二维码数据并显示
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the blocking execute() rather than a callback, which is why this code
                    // runs on its own thread.
                    Response response = OkHttpUtils.post()
                            .url(ServerUtil.url("https://app.idverify.example/msjw/androidSdk/userAuthentication/getMyCode"))
                            .addParams("authid", ShareData.authid).build().execute();

                    // Reads the body once and parses it with Gson. An IOException from the call or
                    // from reading the body lands in the catch below.
                    final QRCodeDTO qrCodeDTO = new Gson().fromJson(response.body().string(), QRCodeDTO.class);
                    if ("true".equals(qrCodeDTO.getRESULT())) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ProgressUtil.dismiss(dialog);
                                tvName.setText(ShareData.name);
                                String idcard = ShareData.idcard;
                                // Replaces the last six characters with asterisks. An 18-character
                                // number shows its first 12 characters followed by ******.
                                idcard = idcard.substring(0, idcard.length() - 6) + "******";
                                tvIdcard.setText(idcard);
                                // The QR payload is "1;" followed by yhid, another ";" and the
                                // uuid code.
                                String strCode = "1;" + qrCodeDTO.getYhid() + ";" + qrCodeDTO.getUuidCode();
                                // The bitmap is sized to the image view's current width and
                                // height.
                                Bitmap qrcode = SDKUtils.createQRCodeBitmap(ElecCardActivity.this, strCode,
                                        ivQRCode.getWidth(), ivQRCode.getHeight());

                                ivQRCode.setVisibility(View.VISIBLE);
                                ivQRCode.setImageBitmap(qrcode);
                            }
                        });
                    } else {
                        fail(qrCodeDTO.getMSG());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    fail(getString(R.string.sdk_network_error));
                }
                // Cleared on the worker thread right after posting, so a refresh can be accepted
                // before the posted UI update has run.
                isLoading = false;
            }
        }).start();
    }

    /**
     * Called from the worker thread, so it posts to the main thread. There it dismisses the
     * dialog, finishes, and reports 4098 with the message.
     */
    private void fail(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressUtil.dismiss(dialog);
                finish();
                ShareData.elecCardCallback.getElecCardResult(4098, msg);
            }
        });
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvName = ViewUtil.find(this, R.id.eleccard_name);
        tvIdcard = ViewUtil.find(this, R.id.eleccard_idcard);
        ivQRCode = ViewUtil.find(this, R.id.eleccard_img);
        btRefresh = ViewUtil.find(this, R.id.eleccard_refresh);
        btRefresh.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow counts as a user cancel: it reports 4099 and finishes. Any other item gets
        // the default handling.
        boolean handled = true;
        if (item.getItemId() == android.R.id.home) {
            ShareData.elecCardCallback.getElecCardResult(4099, getString(R.string.sdk_user_cancel));
            finish();
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // The back key is consumed the same way as the up arrow, so both manual exits report 4099.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ShareData.elecCardCallback.getElecCardResult(4099, getString(R.string.sdk_user_cancel));
            finish();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public void onClick(View v) {
        // Ignores refresh while a request is running, so two threads and two dialogs never overlap
        // from repeated taps.
        if (!isLoading) {
            init();
        }
    }
}
