/*
 * Shows the host app's icon and a confirm button. Tapping the button sends the stored user
 * identifiers to the confirm-auth endpoint, reports the outcome to ShareData.verifyCallback and
 * closes the screen. All request parameters come from ShareData, so they need to be set before
 * this screen opens. A network failure only dismisses the progress dialog and shows a toast, which
 * leaves the screen open for another tap.
 */
package com.lorvatro.verifiedsdk.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.quavevik.library.utils.ProgressUtil;
import cn.quavevik.library.utils.ServerUtil;
import cn.quavevik.library.utils.ToastUtil;
import cn.quavevik.library.utils.ViewUtil;

import com.lorvatro.verifiedsdk.BaseActivity;
import com.lorvatro.verifiedsdk.R;
import com.lorvatro.verifiedsdk.SDKUtils;
import com.lorvatro.verifiedsdk.ShareData;
import com.lorvatro.verifiedsdk.dto.AuthDTO;
import com.lorvatro.verifiedsdk.httpCallback.AuthCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * Auth activity
 */
public class AuthActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Progress dialog for the confirm request. It is replaced on each tap and dismissed in both
     * callbacks.
     */
    private ProgressDialog dialog;

    private ImageView ivIcon;
    private Button btAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_auth);
        initViews();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ivIcon = ViewUtil.find(this, R.id.auth_img);
        ivIcon.setImageDrawable(SDKUtils.getAppIcon(this));
        btAuth = ViewUtil.find(this, R.id.btn_auth);
        btAuth.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The button is the only view given this listener, so the click needs no id check. Each
        // click starts a new request.
        dialog = ProgressUtil.showLoadingDialog(this, R.string.sdk_net_loading);
        OkHttpUtils.post().url(ServerUtil.url("https://app.idverify.example/msjw/androidSdk/appUserAuth/confirmAuth"))
                .addParams("yhid", ShareData.yhid).addParams("userid", ShareData.userid)
                .addParams("appName", ShareData.appName).build().execute(new AuthCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ProgressUtil.dismiss(dialog);
                ToastUtil.showToast(getString(R.string.sdk_network_error));
            }

            @Override
            public void onResponse(AuthDTO response, int id) {
                ProgressUtil.dismiss(dialog);
                // RESULT is a string compared with the literal "true", so null or any other value
                // takes the failure branch without a null pointer.
                if ("true".equals(response.getRESULT())) {
                    ToastUtil.showToast(getString(R.string.sdk_auth_success));
                    // Passes code 4097 with the name, ID number and auth id taken from the
                    // response, plus the success text.
                    ShareData.verifyCallback.getVerifyResutl(4097, response.getXM(),
                            response.getSFZH(), response.getAUTHID(), getString(R.string.sdk_auth_success));
                    finish();
                } else {
                    ToastUtil.showToast(response.getMSG());
                    // Reports code 4098 with no identity data and the server's message as the
                    // reason, then closes the screen just as the success branch does.
                    ShareData.verifyCallback.getVerifyResutl(4098, null, null, null, response.getMSG());
                    finish();
                }
            }
        });
    }
}
