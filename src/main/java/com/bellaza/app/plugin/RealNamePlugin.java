/*
 * Page-callable plugin methods read positional string arguments from a JSONArray and run an
 * identity verification or confirmation through VerifiedSDK. In the SDK callback each builds a
 * fresh parameter map holding those strings, a paramBoolean outcome and the calling webview, then
 * hands it to an AsyncTask that posts it to the server. onStart initializes the SDK, giving it the
 * signing helper by class and method name. Every method returns an empty string; results reach the
 * page only through scripts that the tasks or catch blocks run on the webview.
 */
package com.bellaza.app.plugin;

import android.content.Context;
import android.os.Bundle;

import com.bellaza.app.task.ApiDataSubmit4pushTask;
import com.bellaza.app.task.ApiDataSubmitTask;
import com.bellaza.app.task.ApiRealNameTask;
import com.lorvatro.verifiedsdk.VerifiedSDK;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * @说明:实名验证
 *
 */
public class RealNamePlugin extends StandardFeature {
    @Override
    public void onStart(Context context, Bundle savedInstanceState, String[] runtimeArgs) {

        // RsaSign.sign is named here only as strings, so the compiler does not check them;
        // renaming that class or method must be matched here.
        VerifiedSDK.init(context, false, "com.bellaza.app.tools.RsaSign", "sign");

    }

    /**
     * 实名认证认证
     *
     * @param webview
     * @param array
     * @return
     */
    public String RealName(IWebview webview, JSONArray array) {
        // Held in a final local so the anonymous callback can capture it.
        final IWebview fWebview = webview;
        try {
            //接收参数
            final String userid = array.getString(0);
            final String token = array.getString(1);
            final String noticeid = array.getString(2);
            String mobile = array.getString(3);
            // The outcome is handled only inside the callback; the value RealName returns carries
            // none of it.
            VerifiedSDK.getInstance().startVerify(webview.getContext(), "msjw", "msjwrelease", userid, mobile,
                    new VerifiedSDK.StartVerifyCallback() {
                        @Override
                        public void getVerifyResutl(int resultcode, String errinfo, String operator_des, String authid, String info) {
                            Map<String, Object> param = new HashMap<>();
                            // Result code 4097 selects the true branch; any other code still posts
                            // the same keys, but with paramBoolean false and a fixed authid string
                            // instead of the one the SDK returned.
                            if (4097 == resultcode) {
                                param.put("paramBoolean", true);
                                param.put("token", token);
                                param.put("noticeid", noticeid);
                                param.put("authid", authid);
                                param.put("userid", userid);
                                // The webview travels in the map so the task can show alerts on
                                // the page.
                                param.put("iwebview", fWebview);

                                ApiRealNameTask postTask = new ApiRealNameTask();
                                // A new task is created per callback because an AsyncTask instance
                                // can be executed only once.
                                postTask.execute(param);
                            } else {
                                param.put("paramBoolean", false);
                                param.put("token", token);
                                param.put("noticeid", noticeid);
                                param.put("authid", "******");
                                param.put("userid", userid);
                                param.put("iwebview", fWebview);
                                ApiRealNameTask postTask = new ApiRealNameTask();
                                postTask.execute(param);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when reading the arguments or starting verification throws.
            fWebview.executeScript("alert('认证失败')");
        }
        return "";
    }

    /**
     * APP消息推送确认提交
     *
     * @param webview
     * @param array
     * @return
     */
    public String checkRealName4push(IWebview webview, JSONArray array) {
        final IWebview fWebview = webview;
        try {
            //接收参数
            final String itemid = array.getString(0);

            final String loginid = array.getString(1);

            final String token = array.getString(2);

            final String noticeid = array.getString(3);

            final String authid = array.getString(4);

            // Confirms identity for the given authid and itemid; the map below is filled the same
            // way whatever the result code.
            VerifiedSDK.getInstance().identityConfirm(webview.getContext(), "msjw", "msjwrelease", authid, itemid, new VerifiedSDK.IdentityConfirmCallback() {
                @Override
                public void getConfirmInfo(int resultcode, String errinfo) {
                    Map<String, Object> param = new HashMap<>();
                    param.put("itemid", itemid);
                    param.put("token", token);
                    param.put("loginid", loginid);
                    param.put("noticeid", noticeid);
                    param.put("iwebview", fWebview);

                    // Unlike checkRealName, a code other than 4097 is still sent to the server,
                    // with paramBoolean false, so the server receives both outcomes.
                    if (4097 == resultcode) {
                        param.put("paramBoolean", true);
                    } else {
                        param.put("paramBoolean", false);
                    }
                    ApiDataSubmit4pushTask postTask = new ApiDataSubmit4pushTask();
                    postTask.execute(param);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // resulteD('2222') calls a function the page itself must define; checkRealName reports
            // its failures with the same call.
            fWebview.executeScript("resulteD('2222')");
        }
        return "";
    }

    /**
     * APP消息认证提交
     *
     * @param webview
     * @param array
     * @return
     */
    public String checkRealName(IWebview webview, JSONArray array) {
        final IWebview fWebview = webview;
        try {
            //接收参数
            final String itemid = array.getString(0);

            final String token = array.getString(1);

            final String pnoticeid = array.getString(2);

            final String mnoticeid = array.getString(3);

            final String authid = array.getString(4);

            final String userid = array.getString(5);

            VerifiedSDK.getInstance().identityConfirm(webview.getContext(), "msjw", "msjwrelease", authid, itemid, new VerifiedSDK.IdentityConfirmCallback() {
                @Override
                public void getConfirmInfo(int resultcode, String errinfo) {
                    Map<String, Object> param = new HashMap<>();
                    param.put("itemid", itemid);
                    param.put("token", token);
                    param.put("pnoticeid", pnoticeid);
                    param.put("mnoticeid", mnoticeid);
                    param.put("userid", userid);
                    param.put("iwebview", fWebview);

                    // Only code 4097 starts the server post; any other code skips the task and
                    // calls resulteD('2222') on the page directly.
                    if (4097 == resultcode) {
                        param.put("paramBoolean", true);
                        ApiDataSubmitTask postTask = new ApiDataSubmitTask();
                        postTask.execute(param);
                    } else {
                        param.put("paramBoolean", false);
                        fWebview.executeScript("resulteD('2222')");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Same page call as the non-4097 branch, so the page cannot tell an argument error
            // from a failed confirmation.
            fWebview.executeScript("resulteD('2222')");
        }
        return "";
    }
}
