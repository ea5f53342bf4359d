/*
 * Has the server sign a string: posts it as a form field named data, parses the JSON reply and
 * returns its sign value. The request is synchronous and runs on the caller's thread. Any network,
 * parsing or missing-key failure is printed and yields null, so callers must handle a null result.
 */
package com.bellaza.app.tools;

import io.dcloud.common.util.JSONUtil;

import cn.quavevik.library.utils.ServerUtil;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class RsaSign {
    /**
     * 请求服务端进行rsa签名
     *
     * @param data
     * @return
     */
    public static String sign(String data) {

        OkHttpClient client = new OkHttpClient();

        FormBody.Builder formBody = new FormBody.Builder();

        formBody.add("data", data);

        Request request = new Request.Builder()
                .url(ServerUtil.url("http://192.168.0.109:8080/idc/ras/sign.action"))
                .post(formBody.build())
                .build();
        // Starts null so every failure path below returns null.
        String sign = null;
        try {
            Response response = client.newCall(request).execute();
            ResponseBody body = response.body();
            String back = body.string();
            JSONObject jsonobject = JSONUtil.createJSONObject(back);
            // getString throws when the reply has no sign key, leaving sign null.
            sign = jsonobject.getString("sign");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }
}
