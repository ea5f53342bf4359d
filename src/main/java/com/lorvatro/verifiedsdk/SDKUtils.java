/*
 * Shared helpers for the verification screens. exitSDK hands a flow's final code and message to
 * the host callback that ShareData.ivo_switch selects. checkImeiExisted asks the server whether
 * the id from getIEMI is registered for ShareData.idcard. The other helpers load the app icon,
 * draw a QR bitmap and start liveness detection. Their state comes from ShareData and the context
 * kept by AUtils, so VerifiedSDK.init and the entry point that fills ShareData must run first.
 */
package com.lorvatro.verifiedsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.cloudwalk.libproject.LiveActivity;
import cn.cloudwalk.libproject.callback.ResultCallBack;
import cn.quavevik.library.utils.AUtils;
import cn.quavevik.library.utils.ServerUtil;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorvatro.verifiedsdk.dto.CheckIMEIDTO;
import com.lorvatro.verifiedsdk.httpCallback.GsonCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * SDK 公用方法
 */
public class SDKUtils {

    /**
     * Lets callers of checkImeiExisted receive the parsed reply, or a bare error signal, without
     * handling okhttp types.
     */
    public interface CheckCallback {
        void onError();

        void onResponse(CheckIMEIDTO response);
    }

    /**
     * 结束当前流程，把结果交给发起它的回调
     */
    public static void exitSDK(int resultcode, String info) {
        // The value "eleccard" goes to the electronic-card callback and "identitycompare" to the
        // confirmation callback; any other value, including the null set by startVerify, goes to
        // verifyCallback. The chosen field must already hold a callback.
        if ("eleccard".equals(ShareData.ivo_switch)) {
            ShareData.elecCardCallback.getElecCardResult(resultcode, info);
        } else if ("identitycompare".equals(ShareData.ivo_switch)) {
            ShareData.identityCompareCallback.getConfirmInfo(resultcode, info);
        } else {
            ShareData.verifyCallback.getVerifyResutl(resultcode, null, null, null, info);
        }
    }

    public static Drawable getAppIcon(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    /**
     * 生成二维码图片；宽高为0时按二维码本身的大小
     */
    public static Bitmap createQRCodeBitmap(Context context, String content, int width, int height) {
        try {
            // encode throws IllegalArgumentException, not WriterException, for empty content or
            // negative sizes, so only encoder failures reach the catch and return null.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Pixels are stored row by row: (x, y) lands at y * w + x, so x 3, y 2 in a
                    // 25-wide matrix is index 53; set modules become black.
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 查询本机设备号是否已在该身份证号下登记
     */
    public static void checkImeiExisted(final CheckCallback callback) {
        // The request needs ShareData.idcard to be filled and AUtils to be initialised, since both
        // values are read when the request is built.
        OkHttpUtils.post().url(ServerUtil.url("https://app.idverify.example/msjw/androidSdk/appUserAuth/isImeiExist"))
                .addParams("sfzh", ShareData.idcard)
                .addParams("imei", getIEMI(AUtils.getContext()))
                .build().execute(new GsonCallback<CheckIMEIDTO>(CheckIMEIDTO.class) {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError();
            }

            @Override
            public void onResponse(CheckIMEIDTO response, int id) {
                callback.onResponse(response);
            }
        });
    }

    /**
     * 设备号；无权读取时用 ANDROID_ID
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIEMI(Context context) {
        String imei = null;
        try {
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            // 无 READ_PHONE_STATE 权限或系统不再允许读取
        }
        if (imei == null) {
            // The telephony id is used when it was readable; if it is null or reading it threw,
            // ANDROID_ID is used instead, and the result is still null when neither is set.
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }

    /**
     * 启动活体检测
     */
    public static void startLive(Context context, ResultCallBack callBack) {
        LiveActivity.start(context, callBack);
    }
}
