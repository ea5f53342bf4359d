/*
 * Points a fixed request address at the server named by the system property verifiedsdk.server,
 * keeping the address's path and query.
 */
package cn.quavevik.library.utils;

import okhttp3.HttpUrl;

/**
 * @说明:服务地址设置
 *
 */
public class ServerUtil {
    /**
     * 设置了系统属性 verifiedsdk.server（如 http://127.0.0.1:8089）时，用它替换请求地址的协议、主机和端口
     *
     * @param url 写定的请求地址
     * @return 实际请求地址
     */
    public static String url(String url) {
        HttpUrl server = HttpUrl.parse(System.getProperty("verifiedsdk.server", ""));
        // When the property is unset or not a valid address, HttpUrl.parse gives null, so the
        // address is returned as written.
        if (server == null) {
            return url;
        }
        return HttpUrl.get(url).newBuilder().scheme(server.scheme()).host(server.host())
                .port(server.port()).build().toString();
    }
}
