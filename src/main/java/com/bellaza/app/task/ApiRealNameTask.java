/*
 * Posts a real-name verification result as a form to the server on the AsyncTask background
 * thread, using the map RealName builds for either outcome. It reads four strings, the webview and
 * the boolean from map[0], sends the token under access_token, and alerts on the webview when the
 * reply is not HTTP 200 or the call throws. It returns null and onPostExecute is empty.
 */
package com.bellaza.app.task;

import android.os.AsyncTask;

import io.dcloud.common.DHInterface.IWebview;

import java.util.Map;

import cn.quavevik.library.utils.ServerUtil;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiRealNameTask extends AsyncTask<Map, Integer, String> {

    @Override
    protected String doInBackground(Map... map) {
        String token = (String) map[0].get("token");
        String noticeid = (String) map[0].get("noticeid");
        // Holds either the SDK's authid or the fixed string RealName sends on failure;
        // paramBoolean tells the server which case it is.
        String authid = (String) map[0].get("authid");
        String userid = (String) map[0].get("userid");
        IWebview fWebview = (IWebview) map[0].get("iwebview");
        // Unboxing cast: a missing paramBoolean key throws NullPointerException before the try, so
        // no alert is shown.
        boolean paramBoolean = (boolean) map[0].get("paramBoolean");
        try {
            OkHttpClient client = new OkHttpClient();

            FormBody.Builder formBody = new FormBody.Builder();

            formBody.add("access_token", token);

            formBody.add("noticeid", noticeid);

            formBody.add("paramBoolean", String.valueOf(paramBoolean));

            formBody.add("authid", authid);

            formBody.add("userid", userid);

            Request request = new Request.Builder()
                    .url(ServerUtil.url("https://www.galravo.gov.cn/apirealname/real.action"))
                    .post(formBody.build())
                    .build();
            // execute blocks this background thread and returns normally for any HTTP status,
            // hence the code check.
            Response response = client.newCall(request).execute();
            if (response.code() != 200) {
                fWebview.executeScript("alert('实名认证失败')");
            }
            // Closing releases the connection; the body is not read.
            response.close();
        } catch (Exception e) {
            //提示刷新
            fWebview.executeScript("alert('未知错误，请重试！')");
            e.printStackTrace();
        }
        return null;
    }


    @Override
    protected void onPostExecute(String s) {

    }
}
