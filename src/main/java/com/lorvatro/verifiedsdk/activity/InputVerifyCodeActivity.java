/*
 * Asks the user for a verify code, checks it with the server, then runs one of four follow-up
 * flows chosen by the string in ShareData.ivo_switch. On start, init posts the stored idcard to
 * ask whether a code has been set. If none is set, a dialog that cannot be cancelled sends the
 * user to SetVerifyCodeActivity. Pressing next validates the text locally, posts it with the
 * idcard, stores the returned yhid in ShareData, and branches to planB, planD, eleccard or
 * identitycompare. Those branches may run live detection through SDKUtils.startLive, save the
 * device IMEI, or call doAuth, and they report their outcome through callbacks held in ShareData.
 */
package com.lorvatro.verifiedsdk.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cn.quavevik.library.utils.DeviceUtil;
import cn.quavevik.library.utils.ProgressUtil;
import cn.quavevik.library.utils.ServerUtil;
import cn.quavevik.library.utils.ToastUtil;
import cn.quavevik.library.utils.ViewUtil;
import cn.cloudwalk.libproject.callback.ResultCallBack;

import com.lorvatro.verifiedsdk.BaseActivity;
import com.lorvatro.verifiedsdk.R;
import com.lorvatro.verifiedsdk.SDKUtils;
import com.lorvatro.verifiedsdk.ShareData;
import com.lorvatro.verifiedsdk.dto.AuthDTO;
import com.lorvatro.verifiedsdk.dto.CheckHasVCodeDTO;
import com.lorvatro.verifiedsdk.dto.CheckIMEIDTO;
import com.lorvatro.verifiedsdk.dto.CheckVerifyCodeDTO;
import com.lorvatro.verifiedsdk.dto.SaveIMEIDTO;
import com.lorvatro.verifiedsdk.httpCallback.AuthCallback;
import com.lorvatro.verifiedsdk.httpCallback.CheckHasVCodeCallback;
import com.lorvatro.verifiedsdk.httpCallback.CheckVerifyCodeCallback;
import com.lorvatro.verifiedsdk.httpCallback.SaveIMEICallback;
import com.lorvatro.verifiedsdk.view.NavBar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * Serves as its own text watcher and click listener. The watcher only toggles btNext, and clicks
 * are dispatched by view id.
 */
public class InputVerifyCodeActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private NavBar navBar;
    private EditText etVerifyCode;
    /**
     * Holds the loading dialog of the request in flight. Each new request overwrites it, and every
     * callback that ends a step dismisses whatever it currently holds.
     */
    private ProgressDialog dialog;
    private Button btNext;
    private Button btWhat;
    /**
     * Kept so the live detection callback can show a loading dialog with this activity as its
     * context.
     */
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_input_verify_code);

        initView();
        init();
    }

    private void initView() {
        //标题栏
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar's bar here only because setSupportActionBar was
        // called just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        navBar = ViewUtil.find(this, R.id.navbar);
        // The NavBar is hidden, and the toolbar set up above acts as the title bar.
        navBar.setVisibility(View.GONE);

        etVerifyCode = ViewUtil.find(this, R.id.et_verifycode);
        // Registering this activity as the watcher lets afterTextChanged enable btNext only while
        // the field holds text.
        etVerifyCode.addTextChangedListener(this);

        btNext = ViewUtil.find(this, R.id.bt_next);
        btNext.setOnClickListener(this);

        btWhat = ViewUtil.find(this, R.id.bt_what);
        btWhat.setOnClickListener(this);
    }

    private void init() {
        // Both callbacks below dismiss this dialog before doing anything else.
        dialog = ProgressUtil.showLoadingDialog(this, R.string.sdk_net_loading);
        //判断当前用户是否需要设置验签码
        OkHttpUtils
                .post()
                .url(ServerUtil.url("https://app.gateway.example/msjw/androidSdk/appUserAuth/isInitialBySfzh"))
                .addParams("sfzh", ShareData.idcard)
                .build()
                .execute(new CheckHasVCodeCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ProgressUtil.dismiss(dialog);

                        ToastUtil.showToast(getString(R.string.sdk_network_error));

                        InputVerifyCodeActivity.this.finish();

                        // A network failure at this first step shows a toast, closes the activity
                        // and ends the SDK with 4098 and the network error text.
                        SDKUtils.exitSDK(4098, getString(R.string.sdk_network_error));
                    }

                    @Override
                    public void onResponse(CheckHasVCodeDTO responeDTO, int id) {
                        ProgressUtil.dismiss(dialog);

                        // isIsInitial is consulted only when RESULT is exactly the string "true".
                        // Any other RESULT closes the activity and exits the SDK with the server's
                        // MSG. When a code already exists, nothing further happens and the user
                        // stays on this screen to type it.
                        if ("true".equals(responeDTO.getRESULT())) {
                            if (!responeDTO.isIsInitial()) {
                                //对话框
                                AlertDialog alertDialog = new AlertDialog.Builder(InputVerifyCodeActivity.this)
                                        .setTitle("提示")
                                        .setMessage("未设置验签码，请前往设置")
                                        .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i){
                                                Intent intent = new Intent(InputVerifyCodeActivity.this, SetVerifyCodeActivity.class);
                                                intent.putExtra("input_vc", true);
                                                startActivity(intent);
                                                InputVerifyCodeActivity.this.finish();
                                            }
                                        })
                                        .create();
                                // The dialog has only a positive button and cannot be dismissed by
                                // back or outside touches, so it leaves open only the route to
                                // SetVerifyCodeActivity.
                                alertDialog.setCancelable(false);
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.show();
                            }
                        } else {
                            InputVerifyCodeActivity.this.finish();

                            SDKUtils.exitSDK(4098, responeDTO.getMSG());
                        }
                    }
                });
    }

    //验证用户填写的验证码
    private void checkVerifyCode() {
        // trim drops surrounding spaces, so a typed " abc123 " is checked and sent as the six
        // characters "abc123".
        String verifyCode = etVerifyCode.getText().toString().trim();
        //验证用户填写的验签码是否合法
        if (checkEdit(verifyCode)) {
            dialog = ProgressUtil.showLoadingDialog(this, R.string.sdk_net_loading);

            OkHttpUtils
                    .post()
                    .url(ServerUtil.url("https://app.gateway.example/msjw/androidSdk/appUserAuth/checkLoginBySfzhAndPwd"))
                    .addParams("sfzh", ShareData.idcard)
                    .addParams("password", etVerifyCode.getText().toString().trim())
                    .build()
                    .execute(new CheckVerifyCodeCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ProgressUtil.dismiss(dialog);
                            ToastUtil.showToast(getString(R.string.sdk_network_error));
                        }

                        @Override
                        public void onResponse(CheckVerifyCodeDTO resultDTO, int id) {
                            // yhid must be stored before any branch runs, because doAuth reads it
                            // from ShareData. planB and planD keep the loading dialog open since
                            // they continue with network calls, while eleccard and identitycompare
                            // dismiss it first.
                            if ("true".equals(resultDTO.getRESULT())) {
                                ShareData.yhid = resultDTO.getYhid();
                                //planB
                                if ("planB".equals(ShareData.ivo_switch)) {
                                    checkVerifyCodePassPlanB();
                                }
                                //planD
                                else if ("planD".equals(ShareData.ivo_switch)) {
                                    checkVerifyCodePassPlanD();
                                }
                                //eleccard
                                else if ("eleccard".equals(ShareData.ivo_switch)) {
                                    ProgressUtil.dismiss(dialog);

                                    checkElecCard();
                                }
                                //compare
                                else if ("identitycompare".equals(ShareData.ivo_switch)) {
                                    ProgressUtil.dismiss(dialog);

                                    identityCompare();
                                }
                            } else {
                                // A rejected code keeps the activity open and shows the server's
                                // MSG, so the user can edit the field and press next again.
                                ProgressUtil.dismiss(dialog);

                                ToastUtil.showToast(resultDTO.getMSG());
                            }
                        }
                    });
        }
    }

    /**
     * Sets or clears the field's error and returns true only for 6 to 18 word characters, meaning
     * letters, digits or underscore under Java's default \w. For example, "abc_12" passes, "abc12"
     * has only five characters and gets the format error, and an empty string gets the input
     * prompt error.
     */
    private boolean checkEdit(String verifyCode) {
        boolean isSuccess = false;

        if (TextUtils.isEmpty(verifyCode)) {
            etVerifyCode.setError(getString(R.string.sdk_input_verify_code));
        } else if (Pattern.matches("\\w{6,18}", verifyCode)) {
            etVerifyCode.setError(null);
            isSuccess = true;
        } else {
            etVerifyCode.setError(getString(R.string.sdk_verify_code_format));
        }

        return isSuccess;
    }

    private void checkVerifyCodePassPlanB() {
        // Without needSaveIMEI, auth starts at once and keeps the loading dialog opened in
        // checkVerifyCode. Otherwise that dialog is dismissed, licence_state is cleared and live
        // detection runs.
        if (!ShareData.needSaveIMEI) {
            doAuth();
        } else {
            ProgressUtil.dismiss(dialog);

            ShareData.licence_state = false;
            SDKUtils.startLive(this, new ResultCallBack() {
                @Override
                public void result(boolean liveDetectState, boolean isFaceSearchSucc, String faceSessionID, final double similarity, final int autoPassTimes, byte[] ImgStr, HashMap<Integer, byte[]> map, String str, String str2) {
                    if (liveDetectState) {
                        // A fresh dialog is stored in the outer field before doAuth so that
                        // doAuth's callbacks have one to dismiss. The earlier dialog was already
                        // dismissed before detection began.
                        InputVerifyCodeActivity.this.dialog = ProgressUtil.showLoadingDialog(context, R.string.sdk_net_loading);
                        doAuth();
                    } else {
                        // A failed detection reports 4098 with the face detection text and closes
                        // the activity without calling the server.
                        ShareData.verifyCallback.getVerifyResutl(4098, null, null, null, getString(R.string.sdk_face_detection_failed));

                        finish();
                    }
                }
            });
        }
    }

    private void checkVerifyCodePassPlanD() {
        // Asks SDKUtils whether this device's IMEI is already recorded. If it is, auth proceeds.
        // Otherwise saveImei stores it first, and auth proceeds only when that save returns a
        // RESULT of "true". Any other RESULT at either step dismisses the dialog, reports 4098
        // with the server's MSG and closes the activity.
        SDKUtils.checkImeiExisted(new SDKUtils.CheckCallback() {
            @Override
            public void onError() {
                // A network error here only shows a toast and dismisses the dialog, leaving the
                // user on this screen to press next again.
                ToastUtil.showToast(getString(R.string.sdk_network_error));
                ProgressUtil.dismiss(dialog);
            }

            @Override
            public void onResponse(CheckIMEIDTO checkIMEIDTO) {
                if ("true".equals(checkIMEIDTO.getRESULT())) {
                    if ("true".equals(checkIMEIDTO.getIsImeiExist())) {
                        doAuth();
                    } else {
                        saveImei(new SaveCallback() {
                            @Override
                            public void onResult(SaveIMEIDTO saveIMEIDTO) {
                                if ("true".equals(saveIMEIDTO.getRESULT())) {
                                    doAuth();
                                } else {
                                    ProgressUtil.dismiss(dialog);

                                    ShareData.verifyCallback.getVerifyResutl(4098, null, null, null, saveIMEIDTO.getMSG());
                                    InputVerifyCodeActivity.this.finish();
                                }
                            }
                        });
                    }
                } else {
                    ProgressUtil.dismiss(dialog);

                    ShareData.verifyCallback.getVerifyResutl(4098, null, null, null, checkIMEIDTO.getMSG());
                    InputVerifyCodeActivity.this.finish();
                }
            }
        });
    }

    private void checkElecCard() {
        // Opens ElecCardActivity directly when needSaveIMEI is false. Otherwise it clears
        // licence_state and opens that activity only after live detection passes, reporting a
        // failed detection through elecCardCallback with 4098.
        if (!ShareData.needSaveIMEI) {
            startActivity(new Intent(this, ElecCardActivity.class));
            finish();
        } else {
            ShareData.licence_state = false;
            SDKUtils.startLive(this, new ResultCallBack() {
                @Override
                public void result(boolean liveDetectState, boolean isFaceSearchSucc, String faceSessionID, final double similarity, final int autoPassTimes, byte[] ImgStr, HashMap<Integer, byte[]> map, String str, String str2) {
                    if (liveDetectState) {
                        InputVerifyCodeActivity.this.startActivity(new Intent(InputVerifyCodeActivity.this, ElecCardActivity.class));
                        InputVerifyCodeActivity.this.finish();
                    } else {
                        ShareData.elecCardCallback.getElecCardResult(4098, getString(R.string.sdk_face_detection_failed));

                        finish();
                    }
                }
            });
            finish();
        }
    }

    private void identityCompare() {
        // Without needSaveIMEI, the code check alone counts as a pass and 4097 is reported at
        // once. Otherwise the outcome of live detection decides between 4097 with the success text
        // and 4098 with the detection failure text.
        if (!ShareData.needSaveIMEI) {
            ShareData.identityCompareCallback.getConfirmInfo(4097, getString(R.string.sdk_face_compare_success));
            finish();
        } else {
            ShareData.licence_state = false;
            SDKUtils.startLive(this, new ResultCallBack() {
                @Override
                public void result(boolean liveDetectState, boolean isFaceSearchSucc, String faceSessionID, final double similarity, final int autoPassTimes, byte[] ImgStr, HashMap<Integer, byte[]> map, String str, String str2) {
                    if (liveDetectState) {
                        ShareData.identityCompareCallback.getConfirmInfo(4097, getString(R.string.sdk_face_compare_success));
                        InputVerifyCodeActivity.this.finish();
                    } else {
                        ShareData.identityCompareCallback.getConfirmInfo(4098, getString(R.string.sdk_face_detection_failed));

                        InputVerifyCodeActivity.this.finish();
                    }
                }
            });
            finish();
        }
    }

    /**
     * Posts the idcard together with the IMEI read by SDKUtils.getIEMI. Every server reply,
     * whether it succeeds or not, goes to the caller, which decides what to do based on RESULT. On
     * a network error the caller is never notified. Instead the dialog is dismissed and a toast is
     * shown, so the user has to press next again.
     */
    private void saveImei(final SaveCallback callback) {
        OkHttpUtils
                .post()
                .url(ServerUtil.url("https://app.gateway.example/msjw/androidSdk/appUserAuth/insertImei"))
                .addParams("sfzh", ShareData.idcard)
                .addParams("imei", SDKUtils.getIEMI(this))
                .build()
                .execute(new SaveIMEICallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ProgressUtil.dismiss(dialog);
                        ToastUtil.showToast(getString(R.string.sdk_network_error));
                    }

                    @Override
                    public void onResponse(SaveIMEIDTO saveIMEIDTO, int id) {
                        callback.onResult(saveIMEIDTO);
                    }
                });
    }

    //开始auth
    private void doAuth() {
        // Sends the yhid stored after the code check, along with userid and appName. Every server
        // reply closes the activity. A RESULT of "true" passes XM, SFZH and AUTHID with 4097 to
        // verifyCallback. Any other RESULT passes 4098 with the MSG. A network error keeps the
        // activity open so the user can retry.
        OkHttpUtils
                .post()
                .url(ServerUtil.url("https://app.gateway.example/msjw/androidSdk/appUserAuth/confirmAuth"))
                .addParams("yhid", ShareData.yhid)
                .addParams("userid", ShareData.userid)
                .addParams("appName", ShareData.appName)
                .build()
                .execute(new AuthCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ProgressUtil.dismiss(dialog);
                        ToastUtil.showToast(getString(R.string.sdk_network_error));
                    }

                    @Override
                    public void onResponse(AuthDTO response, int id) {
                        ProgressUtil.dismiss(dialog);

                        if ("true".equals(response.getRESULT())) {
                            ToastUtil.showToast(getString(R.string.sdk_auth_success));

                            ShareData.verifyCallback.getVerifyResutl(4097, response.getXM(), response.getSFZH(), response.getAUTHID(),
                                    getString(R.string.sdk_auth_success));

                            InputVerifyCodeActivity.this.finish();
                        } else {
                            ToastUtil.showToast(response.getMSG());

                            ShareData.verifyCallback.getVerifyResutl(4098, null, null, null, response.getMSG());
                            InputVerifyCodeActivity.this.finish();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // bt_next starts the server check, and bt_what opens the explanation dialog. btNext can
        // only be pressed while afterTextChanged has left it enabled.
        int id = view.getId();
        if (id == R.id.bt_next) {
            checkVerifyCode();
        } else if (id == R.id.bt_what) {
            showDialog();
        }
    }

    private void showDialog() {
        // Inflating with a null parent is fine here because the dialog's setView supplies the
        // container.
        View view = View.inflate(this, R.layout.sdk_what_verifycode, null);

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.sdk_what_is_verify_code))
                .setView(view)
                .setPositiveButton(getString(R.string.sdk_i_know), null)
                .create();
        alertDialog.show();

        // 设置显示的宽度和高度
        Window dialogWindow = alertDialog.getWindow();
        // The window is resized only after show. For example, on a 1080 by 1920 screen it becomes
        // 810 by 1440, since 1080 times 3 divided by 4 is 810 and 1920 times 3 divided by 4 is
        // 1440.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (DeviceUtil.getScreenWidth(this) * 3.0f / 4);
        lp.height = (int) (DeviceUtil.getScreenHeight(this) * 3.0f / 4);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only emptiness is checked here. Whitespace alone still enables the button, and the full
        // format check waits for checkEdit on click.
        if (!TextUtils.isEmpty(etVerifyCode.getText())) {
            btNext.setEnabled(true);
        } else {
            btNext.setEnabled(false);
        }
    }

    /**
     * Hands the reply from saveImei back to checkVerifyCodePassPlanD, which chains doAuth when
     * RESULT is "true".
     */
    interface SaveCallback {
        void onResult(SaveIMEIDTO saveIMEIDTO);
    }
}
