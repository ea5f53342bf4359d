/*
 * Stand-in for the back-end servers that can't be had here, as one small JDK-only program:
 * the verification service (/msjw/androidSdk/...), the app's own server (/apirealname/...,
 * /apidatasubmitcheck/...) and the signing server (/idc/ras/sign.action). It works on the users of
 * a plain text data file (users.txt beside it), kept in memory while it runs.
 *
 * Start: java stubs/server/stubserver/StubServer.java [port] [data file]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {

    static class User {
        String name, idcard, phone, yhid, code;
        boolean realInfo;
        Set<String> devices = new HashSet<>();
        List<String[]> questions = new ArrayList<>();
        int remainTimes = 3;
    }

    /** What the app's own server endpoints received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> auths = new HashMap<>();
    private final KeyPair keys;
    private HttpServer http;
    private int nextYhid = 2001;

    public StubServer(Path data) throws IOException, GeneralSecurityException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            User u = new User();
            u.name = f[0];
            u.idcard = f[1];
            u.phone = none(f[2]);
            u.realInfo = Boolean.parseBoolean(f[3]);
            u.yhid = none(f[4]);
            u.code = none(f[5]);
            if (none(f[6]) != null) {
                u.devices.addAll(Arrays.asList(f[6].split(",")));
            }
            if (none(f[7]) != null) {
                for (String q : f[7].split(";")) {
                    u.questions.add(q.split("~"));
                }
            }
            users.add(u);
            if (f.length > 8 && none(f[8]) != null) {
                for (String authid : f[8].split(",")) {
                    auths.put(authid, u);
                }
            }
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/users.txt");
        new StubServer(data).start(port);
        System.out.println("stub server on http://127.0.0.1:" + port);
    }

    /** Starts on the loopback address; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String answer;
        int status = 200;
        try {
            synchronized (this) {
                answer = answer(path.substring(path.lastIndexOf('/') + 1), path, form);
            }
        } catch (GeneralSecurityException e) {
            answer = json("RESULT", "false", "MSG", e.getMessage());
        }
        if (answer == null) {
            status = 404;
            answer = json("RESULT", "false", "MSG", "no such endpoint: " + path);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String name, String path, Map<String, String> form) throws GeneralSecurityException {
        if (path.startsWith("/apirealname/") || path.startsWith("/apidatasubmitcheck/")) {
            received.add(path + " " + form);
            System.out.println("[app server] " + path + " " + form);
            return json("RESULT", "true");
        }
        if (path.equals("/idc/ras/sign.action")) {
            return json("sign", sign(form.get("data")));
        }
        User byId = find(form.get("sfzh"));
        switch (name) {
            case "codeLogin": {
                if (!verify(form.get("appName") + form.get("userid"), form.get("sign"))) {
                    return json("RESULT", "false", "MSG", "签名校验失败");
                }
                User u = null;
                for (User each : users) {
                    if (each.phone != null && each.phone.equals(form.get("sjh"))) {
                        u = each;
                    }
                }
                boolean verified = u != null && u.realInfo && u.yhid != null;
                return json("RESULT", "true", "SFSM", String.valueOf(verified), "YHID", u == null ? null : u.yhid);
            }
            case "checkUserInfoExist":
                return json("RESULT", "true", "isSjhExist", String.valueOf(byId != null && byId.phone != null),
                        "isRealInfoExist", String.valueOf(byId != null && byId.realInfo));
            case "checkNameByID": {
                boolean matches = byId != null && byId.name.equals(form.get("xm"));
                return json("RESULT", "true", "isTrue", String.valueOf(matches),
                        "MSG", matches ? null : "姓名与身份证号不符，暂不支持认证");
            }
            case "isInitialBySfzh":
                return byId == null ? unknown() : "{\"RESULT\":\"true\",\"isInitial\":" + (byId.code != null) + "}";
            case "checkLoginBySfzhAndPwd":
                if (byId == null || byId.code == null || !byId.code.equals(form.get("password"))) {
                    return json("RESULT", "false", "MSG", "核验码错误");
                }
                return json("RESULT", "true", "yhid", byId.yhid);
            case "updateInitialPassword":
                if (byId == null) {
                    return unknown();
                }
                byId.code = form.get("password");
                return json("RESULT", "true");
            case "isImeiExist":
                return byId == null ? unknown()
                        : json("RESULT", "true", "isImeiExist", String.valueOf(byId.devices.contains(form.get("imei"))));
            case "insertImei":
                if (byId == null) {
                    return unknown();
                }
                byId.devices.add(form.get("imei"));
                return json("RESULT", "true");
            case "getQuestions": {
                if (byId == null || byId.questions.isEmpty()) {
                    return json("RESULT", "false", "MSG", "没有可用于验证的问题");
                }
                StringBuilder info = new StringBuilder();
                for (int i = 0; i < byId.questions.size(); i++) {
                    String[] q = byId.questions.get(i);
                    String[] options = q[1].split("/");
                    info.append(i == 0 ? "" : ",").append(json("id", String.valueOf(i + 1), "sfzh", byId.idcard,
                            "wtnr", q[0], "wtxx1", options[0], "wtxx2", options[1], "wtxx3", options[2], "wtxx4", options[3]));
                }
                return "{\"RESULT\":\"true\",\"TOTAL\":\"" + byId.questions.size() + "\",\"info\":[" + info + "]}";
            }
            case "checkQuestions": {
                if (byId == null) {
                    return unknown();
                }
                if (byId.remainTimes <= 0) {
                    return json("RESULT", "false", "MSG", "答题次数已用完");
                }
                boolean right = true;
                for (int i = 0; i < byId.questions.size(); i++) {
                    right &= byId.questions.get(i)[2].equals(form.get("answer" + (i + 1)));
                }
                if (right) {
                    byId.realInfo = true;
                } else {
                    byId.remainTimes--;
                }
                return "{\"RESULT\":\"true\",\"isTrue\":\"" + right + "\",\"MSG\":" + (right ? "null" : "\"答案错误\"")
                        + ",\"remainTimes\":" + byId.remainTimes + ",\"canAnswerTimes\":\"" + byId.remainTimes
                        + "\",\"usedTimes\":\"" + (3 - byId.remainTimes) + "\"}";
            }
            case "regist":
                if (byId == null || !byId.name.equals(form.get("xm"))) {
                    return unknown();
                }
                if (byId.yhid == null) {
                    byId.yhid = "YH" + nextYhid++;
                }
                byId.phone = form.get("sjh");
                return json("RESULT", "true", "YHID", byId.yhid, "yhm", byId.phone);
            case "confirmAuth": {
                User u = null;
                for (User each : users) {
                    if (each.yhid != null && each.yhid.equals(form.get("yhid"))) {
                        u = each;
                    }
                }
                if (u == null || !u.realInfo) {
                    return json("RESULT", "false", "MSG", "用户未完成实名认证");
                }
                String authid = UUID.randomUUID().toString().replace("-", "");
                auths.put(authid, u);
                System.out.println("[verification] " + form.get("appName") + " user " + form.get("userid")
                        + " authorised as " + authid);
                return json("RESULT", "true", "XM", u.name, "SFZH", u.idcard, "AUTHID", authid);
            }
            case "getAuthInfo": {
                User u = auths.get(form.get("authid"));
                return u == null ? json("RESULT", "false", "MSG", "授权不存在")
                        : json("RESULT", "true", "XM", u.name, "SFZH", u.idcard, "AUTHID", form.get("authid"));
            }
            case "getMyCode": {
                User u = auths.get(form.get("authid"));
                return u == null ? json("RESULT", "false", "MSG", "授权不存在")
                        : json("RESULT", "true", "yhid", u.yhid, "uuidCode", UUID.randomUUID().toString());
            }
            default:
                return null;
        }
    }

    private String sign(String data) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    private boolean verify(String data, String sign) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(keys.getPublic());
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        try {
            return signature.verify(Base64.getDecoder().decode(sign));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return false;
        }
    }

    private User find(String idcard) {
        for (User u : users) {
            if (u.idcard.equalsIgnoreCase(idcard)) {
                return u;
            }
        }
        return null;
    }

    private static String unknown() {
        return json("RESULT", "false", "MSG", "用户不存在");
    }

    private static String none(String field) {
        return "-".equals(field) ? null : field;
    }

    /** A flat JSON object of string fields; a null value is written as null. */
    private static String json(String... pairs) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            String value = pairs[i + 1];
            out.append(i == 0 ? "" : ",").append('"').append(pairs[i]).append("\":")
                    .append(value == null ? "null" : '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"');
        }
        return out.append('}').toString();
    }
}
