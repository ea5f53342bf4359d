/*
 * Static state shared by the SDK screens during one flow: the user's identity data, server-issued
 * ids, flow switches and the host's result callbacks. Each entry point overwrites the fields it
 * uses, so starting a second flow before the first ends replaces the first flow's values.
 */
package com.lorvatro.verifiedsdk;

/**
 * 各页面之间共享的数据
 */
public class ShareData {
    // 姓名、身份证号、手机号
    public static String name;
    public static String idcard;
    public static String phone;

    public static String yhid;
    public static String userid;
    public static String appName;
    public static String authid;

    // 打开输入核验码页面的流程：planB、planD、eleccard、identitycompare
    public static String ivo_switch;
    public static String currStep;
    public static boolean next4or7;
    public static boolean needSaveIMEI;
    public static boolean licence_state;

    public static VerifiedSDK.StartVerifyCallback verifyCallback;
    public static VerifiedSDK.ElecCardCallback elecCardCallback;
    public static VerifiedSDK.IdentityConfirmCallback identityCompareCallback;
}
