/*
 * Public entry points of the real-name SDK. init records the application context and the host's
 * signing method. Each flow stores its inputs and the host callback in ShareData, calls the
 * server, and then either opens its first screen or reports code 4098 with a message straight to
 * the callback. startVerify logs in with a signature. identityConfirm and getElecCard both use
 * loadAuthInfo, which runs the auth-info request and then the device check before opening their
 * screens.
 */
package com.lorvatro.verifiedsdk;

import android.content.Context;
import android.content.Intent;

import cn.quavevik.library.utils.AUtils;
import cn.quavevik.library.utils.ServerUtil;

import com.lorvatro.verifiedsdk.activity.AuthActivity;
import com.lorvatro.verifiedsdk.activity.IdentityCompareActivity;
import com.lorvatro.verifiedsdk.activity.InputIDinfoActivity;
import com.lorvatro.verifiedsdk.activity.InputVerifyCodeActivity;
import com.lorvatro.verifiedsdk.dto.AuthDTO;
import com.lorvatro.verifiedsdk.dto.CheckIMEIDTO;
import com.lorvatro.verifiedsdk.dto.CodeLoginDTO;
import com.lorvatro.verifiedsdk.httpCallback.AuthCallback;
import com.lorvatro.verifiedsdk.httpCallback.GsonCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 实名认证 SDK 入口
 */
public class VerifiedSDK {

    /**
     * Single instance created up front; it has no fields of its own, since all state lives in
     * statics here or in ShareData.
     */
    private static final VerifiedSDK instance = new VerifiedSDK();

    // 由接入方提供的签名方法（类名、静态方法名）
    private static String signClass;
    private static String signMethod;

    public interface StartVerifyCallback {
        void getVerifyResutl(int resultcode, String errinfo, String operator_des, String authid, String info);
    }

    public interface IdentityConfirmCallback {
        void getConfirmInfo(int resultcode, String errinfo);
    }

    public interface ElecCardCallback {
        void getElecCardResult(int resultcode, String info);
    }

    /**
     * Lets the two auth-info flows share loadAuthInfo and differ only in the screen they open and
     * the callback that hears a failure.
     */
    private interface AuthInfoCallback {
        void onReady();

        void onFailed(String msg);
    }

    /**
     * Must run before any flow: AUtils needs the context for the device check, and sign reads
     * these two names.
     */
    public static void init(Context context, boolean debug, String signClass, String signMethod) {
        AUtils.init(context);
        VerifiedSDK.signClass = signClass;
        VerifiedSDK.signMethod = signMethod;
    }

    public static VerifiedSDK getInstance() {
        return instance;
    }

    /**
     * 实名认证：单点登录后，已实名的用户直接授权，否则先核对身份信息
     */
    public void startVerify(final Context context, final String appName, final String appKey, final String userid,
                            final String mobile, final StartVerifyCallback callback) {
        ShareData.appName = appName;
        ShareData.userid = userid;
        ShareData.phone = mobile;
        ShareData.verifyCallback = callback;
        // Clearing ivo_switch makes SDKUtils.exitSDK report this flow's end to verifyCallback.
        ShareData.ivo_switch = null;
        // 签名方法要访问网络，不能在主线程调用
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The whole request is built on the worker thread because sign runs while the
                // parameters are added; the request itself then runs asynchronously.
                OkHttpUtils.post().url(ServerUtil.url("https://app.idverify.example/msjw/androidSdk/appUserAuth/codeLogin"))
                        .addParams("appName", appName).addParams("appKey", appKey).addParams("userid", userid)
                        .addParams("sjh", mobile).addParams("sign", String.valueOf(sign(appName + userid)))
                        .build().execute(new GsonCallback<CodeLoginDTO>(CodeLoginDTO.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // 4098 is the failure code on every path in this class.
                        callback.getVerifyResutl(4098, null, null, null, context.getString(R.string.sdk_network_error));
                    }

                    @Override
                    public void onResponse(CodeLoginDTO response, int id) {
                        // Success requires RESULT to be exactly "true". yhid is kept for later
                        // screens; SFSM "true" opens AuthActivity, and any other value, null
                        // included, opens InputIDinfoActivity.
                        if ("true".equals(response.getRESULT())) {
                            ShareData.yhid = response.getYHID();
                            Class<?> next = "true".equals(response.getSFSM()) ? AuthActivity.class : InputIDinfoActivity.class;
                            context.startActivity(new Intent(context, next));
                        } else {
                            callback.getVerifyResutl(4098, null, null, null, response.getMSG());
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 身份确认：核对姓名、身份证号和核验码，本机未登记时再做活体检测
     */
    public void identityConfirm(final Context context, String appName, String appKey, String authid, String itemid,
                                final IdentityConfirmCallback callback) {
        ShareData.appName = appName;
        ShareData.identityCompareCallback = callback;
        // The callback is stored in ShareData before the request, so screens opened later can
        // report through exitSDK.
        loadAuthInfo(context, authid, new AuthInfoCallback() {
            @Override
            public void onReady() {
                context.startActivity(new Intent(context, IdentityCompareActivity.class));
            }

            @Override
            public void onFailed(String msg) {
                callback.getConfirmInfo(4098, msg);
            }
        });
    }

    /**
     * 电子身份：输入核验码后显示二维码
     */
    public void getElecCard(final Context context, String authid, final ElecCardCallback callback) {
        ShareData.elecCardCallback = callback;
        loadAuthInfo(context, authid, new AuthInfoCallback() {
            @Override
            public void onReady() {
                // ivo_switch is set only after the auth data has loaded, so exitSDK routes to
                // elecCardCallback from the verify-code screen onward.
                ShareData.ivo_switch = "eleccard";
                context.startActivity(new Intent(context, InputVerifyCodeActivity.class));
            }

            @Override
            public void onFailed(String msg) {
                callback.getElecCardResult(4098, msg);
            }
        });
    }

    /**
     * 按授权号取回姓名、身份证号，再查本机设备号是否已登记
     */
    private void loadAuthInfo(final Context context, String authid, final AuthInfoCallback callback) {
        // authid is stored before the request so later screens can read it; the error text is
        // resolved once and reused by both failure paths.
        ShareData.authid = authid;
        final String networkError = context.getString(R.string.sdk_network_error);
        OkHttpUtils.post().url(ServerUtil.url("https://app.idverify.example/msjw/androidSdk/appUserAuth/getAuthInfo"))
                .addParams("authid", authid).build().execute(new AuthCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onFailed(networkError);
            }

            @Override
            public void onResponse(AuthDTO response, int id) {
                // A missing RESULT, or any value other than "true", ends the flow with the
                // server's MSG.
                if (!"true".equals(response.getRESULT())) {
                    callback.onFailed(response.getMSG());
                    return;
                }
                ShareData.name = response.getXM();
                // These must be assigned before checkImeiExisted, which sends ShareData.idcard as
                // sfzh.
                ShareData.idcard = response.getSFZH();
                SDKUtils.checkImeiExisted(new SDKUtils.CheckCallback() {
                    @Override
                    public void onError() {
                        callback.onFailed(networkError);
                    }

                    @Override
                    public void onResponse(CheckIMEIDTO response) {
                        if ("true".equals(response.getRESULT())) {
                            // Any isImeiExist other than "true", null included, marks this
                            // device's id as still to be saved.
                            ShareData.needSaveIMEI = !"true".equals(response.getIsImeiExist());
                            callback.onReady();
                        } else {
                            callback.onFailed(response.getMSG());
                        }
                    }
                });
            }
        });
    }

    /**
     * 通过反射调用接入方的签名方法
     */
    private static String sign(String data) {
        // Calls a public static method of signClass that takes one String and returns a String. A
        // missing class or method, a wrong return type, an exception thrown inside it, or init
        // never having run all end here with null.
        try {
            return (String) Class.forName(signClass).getMethod(signMethod, String.class).invoke(null, data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
