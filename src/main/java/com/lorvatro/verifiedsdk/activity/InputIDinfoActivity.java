/*
 * Collects a name and ID number, either typed or filled from an OCR camera scan, and stores them
 * in ShareData. It then asks the server which data already exist for them together with
 * ShareData.phone. checkHasVerified picks one of four plans from two existence flags. Each plan
 * sets ShareData.currStep and related flags, then either queries the server again or goes straight
 * to InputVerifyCodeActivity. The loading dialog opened by checkHasVerified stays up through the
 * chosen plan, and whichever step ends the flow dismisses it.
 */
package com.lorvatro.verifiedsdk.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.quavevik.library.utils.ProgressUtil;
import cn.quavevik.library.utils.ServerUtil;
import cn.quavevik.library.utils.RegUtil;
import cn.quavevik.library.utils.ToastUtil;
import cn.quavevik.library.utils.ViewUtil;
import cn.belvavik.passport.sdk.utils.Devcode;
import cn.belvavik.passport.sdk.utils.SharedPreferencesHelper;
import cn.belvavik.passportreader.sdk.CameraActivity;

import com.lorvatro.verifiedsdk.BaseActivity;
import com.lorvatro.verifiedsdk.R;
import com.lorvatro.verifiedsdk.SDKUtils;
import com.lorvatro.verifiedsdk.ShareData;
import com.lorvatro.verifiedsdk.dto.CheckHasVerifiedDTO;
import com.lorvatro.verifiedsdk.dto.CheckIMEIDTO;
import com.lorvatro.verifiedsdk.dto.CheckSupportDTO;
import com.lorvatro.verifiedsdk.httpCallback.CheckHasVerifiedCallback;
import com.lorvatro.verifiedsdk.httpCallback.CheckSupportCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * activity of input ID card information
 */
public class InputIDinfoActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * A single loading dialog shared by checkHasVerified and the plan callbacks that follow it.
     * Each path dismisses it when it ends.
     */
    private ProgressDialog dialog;

    private EditText etName, etIDCard;
    private Button btNext;

    private ImageView ivOCR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_input_idinfo);
        initViews();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ivOCR = ViewUtil.find(this, R.id.idcard_ocr_iv);
        ivOCR.setOnClickListener(this);

        etName = ViewUtil.find(this, R.id.et_name);
        etName.addTextChangedListener(this);
        etIDCard = ViewUtil.find(this, R.id.et_idcard);
        etIDCard.addTextChangedListener(this);

        btNext = ViewUtil.find(this, R.id.bt_next);
        btNext.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Fires for edits in either field, including text set from the OCR result.
        if (TextUtils.isEmpty(etName.getText()) || TextUtils.isEmpty(etIDCard.getText())) {
            btNext.setEnabled(false);
        } else {
            btNext.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The OCR icon and the next button share this listener, so the view id decides the action.
        if (id == R.id.idcard_ocr_iv) {
            startOCR();
        } else if (id == R.id.bt_next) {
            String name = etName.getText().toString();
            String idcard = etIDCard.getText().toString();

            // 校验姓名、身份证号的合法性
            if (!checkName(name) || !checkIDCard(idcard)) {
                return;
            }

            // 记录用户输入的姓名、身份证号
            ShareData.name = name;
            ShareData.idcard = idcard;

            // 根据当前信息验证缺失情况，选择对应的功能方案
            checkHasVerified();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Switches on the result code, not the request code. Only 1002 is handled; any other
        // result leaves the fields unchanged.
        switch (resultCode) {
            case 1002:
                String recogResult = data.getStringExtra("recogResult");
                String exception = data.getStringExtra("exception");
                // A non-empty exception string shows a toast and stops parsing, so the fields are
                // left as they were.
                if (exception != null && !exception.equals("")) {
                    Toast.makeText(this, exception, Toast.LENGTH_SHORT).show();
                    break;
                }

                // recogResult is a comma-separated list of label:value pairs. A pair whose label
                // equals the name or ID-card label string fills that field. For example, "<name
                // label>:X,<ID label>:Y" sets both fields, while a piece with no colon or two
                // colons is skipped.
                String[] splite_Result = recogResult.split(",");
                String[] result;
                int i;
                for (i = 0; i < splite_Result.length; i++) {
                    result = splite_Result[i].split(":");
                    if (result.length == 2) {
                        if (result[0].equals(getString(R.string.sdk_ocr_name))) {
                            etName.setText(result[1]);
                        } else if (result[0].equals(getString(R.string.sdk_ocr_idcard))) {
                            etIDCard.setText(result[1]);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    private void startOCR() {
        Intent intent = new Intent(this, CameraActivity.class);
        // Reads nMainId from shared preferences, falling back to 2 when none is stored.
        int nMainId = SharedPreferencesHelper
                .getInt(getApplicationContext(), "nMainId",
                        2);
        intent.putExtra("nMainId", nMainId);
        intent.putExtra("devcode", Devcode.devcode);
        intent.putExtra("flag", 0);
        intent.putExtra("nCropType", 1);
        // Uses request code 1001, while onActivityResult matches on the returned result code
        // instead.
        startActivityForResult(intent, 1001);
    }

    /**
     * 姓名输入合法性检测
     *
     * @param name 姓名
     * @return 检测结果
     */
    private boolean checkName(String name) {
        boolean inputOK;

        // 姓名为空，提示输入
        if (TextUtils.isEmpty(name)) {
            etName.setError(getString(R.string.sdk_idcheck_name_hint));
            inputOK = false;
        } else {
            etName.setError(null);
            inputOK = true;
        }

        return inputOK;
    }

    /**
     * 身份证号输入合法性检测
     *
     * @param idcard 身份证号
     * @return 合法性结果
     */
    private boolean checkIDCard(String idcard) {
        boolean inputOK = false;

        // 检测身份证合法性
        // 身份证号为空，提示输入
        if (TextUtils.isEmpty(idcard)) {
            etIDCard.setError(getString(R.string.sdk_idcheck_idcard_hint));
        } else if (RegUtil.checkIDCard(idcard)) {
            inputOK = true;
            etIDCard.setError(null);
        } else {
            // Unlike the empty case, an ID that fails RegUtil.checkIDCard is reported in an alert
            // dialog rather than as a field error.
            new AlertDialog.Builder(this).setTitle("提示").setMessage("请输入正确的身份信息")
                    .setPositiveButton("确定", null).create().show();
        }

        return inputOK;
    }

    /**
     * 检测手机号、实名数据是否已存在，并选择对应的方案
     */
    private void checkHasVerified() {

        dialog = ProgressUtil.showLoadingDialog(this, R.string.sdk_net_loading);
        // Sends the name and ID number just stored, plus ShareData.phone as it stands.
        OkHttpUtils.post().url(ServerUtil.url("https://app.idverify.example/msjw/androidSdk/appUserAuth/checkUserInfoExist"))
                .addParams("xm", ShareData.name).addParams("sfzh", ShareData.idcard)
                .addParams("sjh", ShareData.phone).build().execute(new CheckHasVerifiedCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure keeps the screen open for another tap. A server-side failure
                // below reports 4098 and finishes instead.
                ProgressUtil.dismiss(dialog);
                ToastUtil.showToast(getString(R.string.sdk_network_error));
            }

            @Override
            public void onResponse(CheckHasVerifiedDTO response, int id) {
                // Chooses the plan from two flags: phone and real info both exist gives planD,
                // phone only gives planC, real info only gives planB, and neither gives planA. The
                // dialog stays open because each plan continues the loading state.
                if ("true".equals(response.getRESULT())) {
                    // 如果数据库中存在该身份证号码登记的手机号码
                    if ("true".equals(response.getIsSjhExist())) {
                        // 如果实名数据存在
                        if ("true".equals(response.getIsRealInfoExist())) {
                            // 跳转到方案D
                            planD(InputIDinfoActivity.this);
                        } else {
                            // 跳转到方案C
                            planC();
                        }
                    } else {// 如果数据库中不存在该身份证号码登记的手机号码
                        // 如果实名数据存在
                        if ("true".equals(response.getIsRealInfoExist())) {
                            // 跳转到方案B
                            planB();
                        } else {
                            // 跳转到方案A
                            planA();
                        }
                    }
                } else {// 返回数据失败
                    ProgressUtil.dismiss(dialog);
                    ShareData.verifyCallback.getVerifyResutl(4098, null, null, null, response.getMSG());
                    finish();
                }
            }
        });

    }

    /**
     * 验证实名数据
     */
    private void planA() {
        // Passes false as the registered flag to checkIsSupport and leaves needSaveIMEI untouched,
        // unlike planC.
        ShareData.currStep = "STEP_ARR12A";
        ShareData.next4or7 = false;
        checkIsSupport(false);
    }

    /**
     * 验证手机号码
     */
    private void planB() {
        // Goes to the IMEI check instead of checkIsSupport. Both of its callbacks dismiss the
        // dialog.
        ShareData.next4or7 = true;
        SDKUtils.checkImeiExisted(new SDKUtils.CheckCallback() {
            @Override
            public void onError() {
                ProgressUtil.dismiss(dialog);
                ToastUtil.showToast(getString(R.string.sdk_network_error));
            }

            @Override
            public void onResponse(CheckIMEIDTO response) {
                ProgressUtil.dismiss(dialog);

                if ("true".equals(response.getRESULT())) {

                    // 如果该imei在数据库中已存在
                    if ("true".equals(response.getIsImeiExist())) {
                        // An IMEI already on the server needs no saving and selects STEP_ARR12BB.
                        // An unknown IMEI is marked for saving and selects STEP_ARR12BA.
                        ShareData.needSaveIMEI = false;
                        ShareData.currStep = "STEP_ARR12BB";
                    } else {// 如果该imei在数据库中不存在
                        ShareData.needSaveIMEI = true;
                        ShareData.currStep = "STEP_ARR12BA";
                    }

                    // 跳转到输入验证码的页面
                    Intent intent = new Intent(InputIDinfoActivity.this, InputVerifyCodeActivity.class);
                    ShareData.ivo_switch = "planB";
                    startActivity(intent);
                    finish();

                } else {// 返回数据失败
                    // A server failure reports 4098 with its message and finishes. The network
                    // error above only shows a toast.
                    ShareData.verifyCallback.getVerifyResutl(4098, null, null, null, response.getMSG());
                    finish();
                }
            }
        });
    }

    /**
     * 整体认证
     */
    private void planC() {
        ShareData.currStep = "STEP_ARR12C";
        ShareData.next4or7 = false;
        // Differs from planA by marking the IMEI for saving and telling PhoneVerifyActivity that
        // the phone is registered.
        ShareData.needSaveIMEI = true;
        checkIsSupport(true);
    }

    /**
     * 手机号与实名数据均已存在，直接跳转到输入验证码的页面
     */
    private void planD(Context context) {
        ShareData.currStep = "STEP_ARR12D";
        // The only plan that ends the loading state without another request, so it dismisses the
        // dialog itself. It starts the next screen from the given context but finishes this
        // activity.
        ProgressUtil.dismiss(dialog);
        Intent intent = new Intent(context, InputVerifyCodeActivity.class);
        ShareData.ivo_switch = "planD";
        context.startActivity(intent);
        finish();
    }

    /**
     * 核对姓名和身份证之间对应关系是否支持目前云平台认证
     *
     * @param hasRegisted 手机号是否已注册
     */
    private void checkIsSupport(final boolean hasRegisted) {
        OkHttpUtils.post().url(ServerUtil.url("https://app.idverify.example/msjw/androidSdk/appUserAuth/checkNameByID"))
                .addParams("xm", ShareData.name)
                .addParams("sfzh", ShareData.idcard)
                .build().execute(new CheckSupportCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error here reports 4098 and closes the screen, unlike the same error
                // in checkHasVerified.
                ProgressUtil.dismiss(dialog);
                ToastUtil.showToast(getString(R.string.sdk_network_error));
                ShareData.verifyCallback.getVerifyResutl(4098, null, null, null, getString(R.string.sdk_network_error));
                finish();
            }

            @Override
            public void onResponse(CheckSupportDTO response, int id) {
                ProgressUtil.dismiss(dialog);
                // Both RESULT and isTrue must be "true" to proceed, and hasRegisted is passed to
                // PhoneVerifyActivity as an intent extra. Otherwise the server message appears in
                // an alert and the user stays on this screen.
                if ("true".equals(response.getRESULT()) && "true".equals(response.getIsTrue())) {
                    Intent intent = new Intent(InputIDinfoActivity.this, PhoneVerifyActivity.class);
                    intent.putExtra("hasRegisted", hasRegisted);
                    startActivity(intent);
                    finish();
                } else {
                    new AlertDialog.Builder(InputIDinfoActivity.this).setTitle("提示").setMessage(response.getMSG())
                            .setPositiveButton("确定", null).create().show();
                }
            }
        });
    }
}
