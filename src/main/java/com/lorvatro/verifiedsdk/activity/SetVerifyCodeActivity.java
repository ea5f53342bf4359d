/*
 * Collects a new verify code twice, checks it on the device, and posts it with ShareData.idcard to
 * the server. After a successful save it either opens InputVerifyCodeActivity or sends a second
 * request that confirms authorization with ShareData.yhid, userid and appName. onCreate reads the
 * input_vc flag before building the views, and that flag picks the branch taken after a save. The
 * two requests run one after the other and share one progress dialog field: setVerifyCode opens
 * it, and when authorization follows, doAuth's callbacks close it. Results leave the screen
 * through ShareData.verifyCallback or SDKUtils.exitSDK.
 */
package com.lorvatro.verifiedsdk.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.quavevik.library.utils.ProgressUtil;
import cn.quavevik.library.utils.ServerUtil;
import cn.quavevik.library.utils.ToastUtil;
import cn.quavevik.library.utils.ViewUtil;

import com.lorvatro.verifiedsdk.BaseActivity;
import com.lorvatro.verifiedsdk.R;
import com.lorvatro.verifiedsdk.SDKUtils;
import com.lorvatro.verifiedsdk.ShareData;
import com.lorvatro.verifiedsdk.dto.AuthDTO;
import com.lorvatro.verifiedsdk.dto.ResultDTO;
import com.lorvatro.verifiedsdk.httpCallback.AuthCallback;
import com.lorvatro.verifiedsdk.httpCallback.SetVerifyCodeCallback;
import com.lorvatro.verifiedsdk.view.NavBar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * 设置核验码页面
 */

public class SetVerifyCodeActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher {

    /**
     * Both edit fields register this activity as their TextWatcher, so one afterTextChanged
     * handles edits in either field.
     */
    private EditText etVerifyCode;
    private EditText etReCode;
    private NavBar navBar;
    private Button btNext;
    private Button btWhat;
    /**
     * Kept as a field because the save callback and the later doAuth callbacks must both reach the
     * same dialog to dismiss it.
     */
    private ProgressDialog dialog;

    // 设置成功后是否进入核验码输入页面
    private boolean inputVC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_set_verifycode);
        init();
        initViews();
    }

    private void init() {
        // Defaults to false when the starting Intent has no input_vc extra, and false sends a
        // successful save on to doAuth.
        inputVC = getIntent().getBooleanExtra("input_vc", false);
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // getSupportActionBar is called right after setSupportActionBar, so it refers to the
        // toolbar just installed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        navBar = ViewUtil.find(this, R.id.navbar);
        // The NavBar is hidden on this screen, and only the toolbar is shown.
        navBar.setVisibility(View.GONE);

        etVerifyCode = ViewUtil.find(this, R.id.et_verifycode);
        etVerifyCode.addTextChangedListener(this);
        etReCode = ViewUtil.find(this, R.id.et_recode);
        etReCode.addTextChangedListener(this);
        btNext = ViewUtil.find(this, R.id.bt_next);
        btNext.setOnClickListener(this);
        btWhat = ViewUtil.find(this, R.id.bt_what);
        btWhat.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after an edit in either field, and enables the button only while both fields hold
        // text. Spaces count as text here, but setVerifyCode trims them. For example, "  " in the
        // first field enables the button, and checkVerifyCode then sets the empty-input error.
        if (!TextUtils.isEmpty(etVerifyCode.getText()) && !TextUtils.isEmpty(etReCode.getText())) {
            btNext.setEnabled(true);
        } else {
            btNext.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the view id decides the action.
        int id = v.getId();
        if (id == R.id.bt_next) {
            setVerifyCode();
        } else if (id == R.id.bt_what) {
            // Only shows an explanation, and its single button has no listener, so it just closes
            // the dialog.
            new AlertDialog.Builder(SetVerifyCodeActivity.this)
                    .setTitle(getString(R.string.sdk_what_is_verify_code))
                    .setMessage(getString(R.string.sdk_verify_code_description))
                    .setPositiveButton(getString(R.string.sdk_i_know), null)
                    .create().show();
        }
    }

    /**
     * 设置核验码, 首先检查两次的格式和内容是否一致
     */
    private void setVerifyCode(){
        // The trim happens before validation, so leading or trailing spaces are neither checked
        // nor sent.
        String verifyCode = etVerifyCode.getText().toString().trim();
        String reCode = etReCode.getText().toString().trim();
        // && short-circuits, so the match check and its error only run once the first code is
        // valid, and nothing is sent unless both checks pass.
        if (checkVerifyCode(verifyCode) && checkReVerifyCode(verifyCode, reCode)) {
            // In the branch that calls doAuth this dialog is not closed here; doAuth's callbacks
            // dismiss it.
            dialog = ProgressUtil.showLoadingDialog(this, R.string.sdk_net_loading);
            OkHttpUtils
                    .post()
                    .url(ServerUtil.url("https://api.auth-portal.example/msjw/androidSdk/appUserAuth/updateInitialPassword"))
                    .addParams("sfzh", ShareData.idcard)
                    .addParams("password", verifyCode)
                    .build()
                    .execute(new SetVerifyCodeCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On a network error the screen stays open with both fields still
                            // filled, so tapping the button again retries.
                            ProgressUtil.dismiss(dialog);
                            ToastUtil.showToast(getString(R.string.sdk_network_error));
                        }

                        @Override
                        public void onResponse(ResultDTO response, int id) {
                            // Success is the exact text "true" in RESULT; any other value, null
                            // included, goes to the failure branch.
                            if ("true".equals(response.getRESULT())) {
                                if (inputVC) {
                                    // 设置核验码成功, 进入核验码输入页面
                                    ProgressUtil.dismiss(dialog);
                                    startActivity(new Intent(SetVerifyCodeActivity.this,
                                            InputVerifyCodeActivity.class));
                                    // finish runs after startActivity, so this screen leaves the
                                    // back stack once the input screen is opened.
                                    finish();
                                } else {
                                    // 设置核验码成功, 进行授权
                                    doAuth();
                                }
                            } else {
                                // 设置失败
                                ProgressUtil.dismiss(dialog);
                                finish();
                                // The activity finishes first, and then SDKUtils.exitSDK receives
                                // 4098 and the server's MSG.
                                SDKUtils.exitSDK(4098, response.getMSG());
                            }
                        }
                    });
        }
    }

    /**
     * 进行授权操作
     */
    private void doAuth() {
        // Sent only after a successful save when inputVC is false, while the progress dialog
        // opened in setVerifyCode is still showing.
        OkHttpUtils
                .post()
                .url(ServerUtil.url("https://api.auth-portal.example/msjw/androidSdk/appUserAuth/confirmAuth"))
                .addParams("yhid", ShareData.yhid)
                .addParams("userid", ShareData.userid)
                .addParams("appName", ShareData.appName)
                .build()
                .execute(new AuthCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // 授权失败
                        ProgressUtil.dismiss(dialog);
                        // Unlike the result branches, this error path leaves the activity open and
                        // does not call verifyCallback.
                        ToastUtil.showToast(getString(R.string.sdk_network_error));
                    }

                    @Override
                    public void onResponse(AuthDTO response, int id) {
                        // Dismissed before branching because both outcomes finish the screen.
                        ProgressUtil.dismiss(dialog);
                        if ("true".equals(response.getRESULT())) {
                            // 授权成功
                            ToastUtil.showToast(getString(R.string.sdk_auth_success));
                            // The success branch passes 4097 together with getXM, getSFZH and
                            // getAUTHID from the response and the success text.
                            ShareData.verifyCallback.getVerifyResutl(
                                    4097,
                                    response.getXM(),
                                    response.getSFZH(),
                                    response.getAUTHID(),
                                    getString(R.string.sdk_auth_success));
                            finish();
                        } else {
                            // 授权失败
                            ToastUtil.showToast(response.getMSG());
                            // The failure branch passes 4098, null for the three data values, and
                            // the server's MSG, which is also shown as a toast.
                            ShareData.verifyCallback.getVerifyResutl(
                                    4098,
                                    null, null, null, response.getMSG());
                            finish();
                        }
                    }
                });
    }

    /**
     * 检测核验码的合法性, 只能为6-18位的字母、数字或下划线
     */
    private boolean checkVerifyCode(String vCode) {
        // Example: "abc_12" (six characters) passes and clears the field's error. "abc12" (five
        // characters) and "abc-123" (a hyphen is outside \w) both set the format error.
        boolean result = false;
        if (TextUtils.isEmpty(vCode)) {
            etVerifyCode.setError(getString(R.string.sdk_input_verify_code));
        } else {
            // Pattern.matches needs the whole string to match, so a 19-character code fails
            // instead of matching a prefix.
            if (Pattern.matches("\\w{6,18}", vCode)) {
                etVerifyCode.setError(null);
                result = true;
            } else {
                etVerifyCode.setError(getString(R.string.sdk_verify_code_format));
            }
        }
        return result;
    }

    /**
     * 检测重复核验码和核验码是否一致
     */
    private boolean checkReVerifyCode(String vCode, String reCode) {
        boolean result = false;
        // The comparison is exact and case-sensitive, on values setVerifyCode already trimmed; a
        // match clears any earlier mismatch error.
        if (vCode.equals(reCode)) {
            etReCode.setError(null);
            result = true;
        } else {
            etReCode.setError(getString(R.string.sdk_input_again_different));
        }
        return result;
    }
}
