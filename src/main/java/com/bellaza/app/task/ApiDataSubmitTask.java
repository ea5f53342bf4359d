/*
 * Posts a message-confirmation result as a form to the server on the AsyncTask background thread,
 * using the map checkRealName builds only after result code 4097. It reads five strings, the
 * webview and the boolean from map[0], sends the token under access_token, and alerts on the
 * webview when the reply is not HTTP 200 or anything throws. It returns null and onPostExecute is
 * empty, so nothing reaches the page on success.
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
import okhttp3.ResponseBody;

public class ApiDataSubmitTask extends AsyncTask<Map, Integer, String> {
    @Override
    protected String doInBackground(Map... map) {
        String itemid = (String) map[0].get("itemid");
        String token = (String) map[0].get("token");
        String pnoticeid = (String) map[0].get("pnoticeid");
        String mnoticeid = (String) map[0].get("mnoticeid");
        String userid = (String) map[0].get("userid");
        IWebview fWebview = (IWebview) map[0].get("iwebview");
        // Unboxing cast: a missing paramBoolean key throws NullPointerException outside the try,
        // so no alert is shown.
        boolean paramBoolean = (boolean) map[0].get("paramBoolean");


        try {
            OkHttpClient client = new OkHttpClient();

            FormBody.Builder formBody = new FormBody.Builder();

            formBody.add("itemid", itemid);

            formBody.add("access_token", token);

            formBody.add("pnoticeid", pnoticeid);

            formBody.add("mnoticeid", mnoticeid);

            // A null value makes add throw, which the catch reports as the generic alert.
            formBody.add("userid", userid);

            formBody.add("paramBoolean", String.valueOf(paramBoolean));

            Request request = new Request.Builder()
                    .url(ServerUtil.url("https://www.galravo.gov.cn/apidatasubmitcheck/check.action"))
                    .post(formBody.build())
                    .build();
            // execute blocks this background thread and returns normally for any HTTP status, so
            // failure is judged from the code below.
            Response response = client.newCall(request).execute();
            ResponseBody body = response.body();
            // string() reads the whole reply into memory and closes the body afterwards.
            String backresult = body.string();

            // A 200 reply takes no action here; only other codes alert.
            if (response.code() == 200) {

            } else {
                //提示刷新
                fWebview.executeScript("alert('失败，系统异常请稍后再试！')");
            }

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
