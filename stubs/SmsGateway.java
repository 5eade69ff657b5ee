// Stand-in for the three SMS gateways (Entinfo, Umfintech, Aliyun SendSms), not the real services.
// JDK only: java stubs/SmsGateway.java [port] (default 18080, localhost). It checks the account and the
// fields that each sender sends, prints each accepted message as one line and answers as the senders expect.

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

public class SmsGateway {

    // One account per gateway, the same values as example/src/main/resources/application.properties.
    static final String ENTINFO_SN = "SDK-EXA-010-00001", ENTINFO_PASSWORD = "entinfo-pwd";
    static final String UMFINTECH_SP_ID = "100001", UMFINTECH_AUTH_CODE = "umf-auth-code";
    static final String ALIYUN_KEY_ID = "example-key-id", ALIYUN_KEY_SECRET = "example-key-secret";

    static final AtomicLong serial = new AtomicLong(1000);

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = new TreeMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
            }
            byte[] out;
            try {
                out = (path.equals("/mdsmssend.ashx") ? entinfo(q)
                        : path.equals("/umpp/mt") ? umfintech(new String(ex.getRequestBody().readAllBytes(), UTF_8))
                        : aliyun(ex.getRequestMethod(), q)).getBytes(UTF_8);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            ex.getResponseHeaders().set("Content-Type", (out[0] == '{' ? "application/json" : "text/plain") + ";charset=UTF-8");
            // This stub answers every refusal with status 200. The real Aliyun API returns a 4xx
            // status for errors such as SignatureDoesNotMatch or InvalidAccessKeyId.NotFound.
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        System.out.println("SMS gateway stand-in on http://localhost:" + port);
    }

    // Entinfo: a positive serial number as plain text, or a negative code.
    static String entinfo(Map<String, String> q) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest((ENTINFO_SN + ENTINFO_PASSWORD).getBytes(UTF_8));
        if (!ENTINFO_SN.equals(q.get("sn")) || !HexFormat.of().formatHex(md5).equals(q.get("pwd"))) {
            return "-2";
        }
        if (q.getOrDefault("mobile", "").isEmpty() || q.getOrDefault("content", "").isEmpty()) {
            return "-4";
        }
        long id = serial.incrementAndGet();
        System.out.println("entinfo #" + id + " to " + q.get("mobile") + ": " + q.get("content"));
        return String.valueOf(id);
    }

    // Umfintech: JSON with the reqId and result 0, or a non-zero result and a message.
    static String umfintech(String json) {
        List<String> mobiles = new ArrayList<>();
        Matcher list = Pattern.compile("\"mobiles\"\\s*:\\s*\\[([^\\]]*)]").matcher(json);
        for (Matcher m = Pattern.compile("\"([^\"]*)\"").matcher(list.find() ? list.group(1) : ""); m.find(); ) {
            mobiles.add(m.group(1));
        }
        String content = field(json, "content");
        String error = !UMFINTECH_SP_ID.equals(field(json, "spId")) || !UMFINTECH_AUTH_CODE.equals(field(json, "authCode"))
                ? "bad spId or authCode" : mobiles.isEmpty() || content == null || content.isEmpty() ? "no mobiles or content" : "ok";
        for (String mobile : error.equals("ok") ? mobiles : List.<String>of()) {
            System.out.println("umfintech " + field(json, "reqId") + " to " + mobile + ": " + content);
        }
        return String.format("{\"reqId\":\"%s\",\"result\":%d,\"message\":\"%s\"}", field(json, "reqId"), error.equals("ok") ? 0 : 1, error);
    }

    // Aliyun: HMAC-SHA1 of the method, the path and the sorted, percent-encoded query without Signature.
    static String aliyun(String method, Map<String, String> q) throws Exception {
        StringBuilder sorted = new StringBuilder();
        q.forEach((k, v) -> sorted.append(k.equals("Signature") ? "" : "&" + percent(k) + "=" + percent(v)));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((ALIYUN_KEY_SECRET + "&").getBytes(UTF_8), "HmacSHA1"));
        byte[] signature = mac.doFinal((method + "&%2F&" + percent(sorted.toString().replaceFirst("^&", ""))).getBytes(UTF_8));
        // Unlike the real SendSms API, which also rejects a stale Timestamp or a reused
        // SignatureNonce, this stub checks only the action, key id, signature and three required
        // fields.
        String code = !"SendSms".equals(q.get("Action")) ? "InvalidAction.NotFound"
                : !ALIYUN_KEY_ID.equals(q.get("AccessKeyId")) ? "InvalidAccessKeyId.NotFound"
                : !Base64.getEncoder().encodeToString(signature).equals(q.get("Signature")) ? "SignatureDoesNotMatch"
                : q.getOrDefault("PhoneNumbers", "").isEmpty() || q.getOrDefault("SignName", "").isEmpty()
                || q.getOrDefault("TemplateCode", "").isEmpty() ? "MissingParameter" : "OK";
        long id = serial.incrementAndGet();
        for (String phone : code.equals("OK") ? q.get("PhoneNumbers").split(",") : new String[0]) {
            System.out.println("aliyun #" + id + " to " + phone + ": [" + q.get("SignName") + "] "
                    + q.get("TemplateCode") + " " + q.getOrDefault("TemplateParam", ""));
        }
        return String.format("{\"Code\":\"%s\",\"Message\":\"%s\",\"BizId\":\"%d\",\"RequestId\":\"req-%d\"}",
                code, code.equals("OK") ? "OK" : "refused: " + code, id, id);
    }

    // The string value of a JSON field as the sender wrote it (escapes kept), or null.
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    static String percent(String s) {
        return URLEncoder.encode(s, UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
