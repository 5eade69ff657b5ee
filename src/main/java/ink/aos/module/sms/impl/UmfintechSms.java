/*
 * Sends plain-content SMS by POSTing JSON to the host's /umpp/mt path. sendSms(phone, content)
 * puts spId, authCode, content, a one-element mobiles list and a time-based reqId into a map and
 * serializes it with Jackson. It prints the URL, the masked request and the response to standard
 * output, and hands the JSON to post. post sends the body as application/json and returns the
 * decoded text only for status 200. A null reply, a serialization failure or an I/O error each
 * becomes an AosSmsException.
 */
package ink.aos.module.sms.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import ink.aos.module.sms.AosSms;
import ink.aos.module.sms.config.UmfintechProperties;
import ink.aos.module.sms.exception.AosSmsException;

import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.EntityBuilder;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class UmfintechSms implements AosSms{
    private ObjectMapper objectMapper = new ObjectMapper();
    private UmfintechProperties umfintechProperties;

    public UmfintechSms(UmfintechProperties umfintechProperties) {
        this.umfintechProperties = umfintechProperties;
    }

    @Override
    public void sendSms(String phoneNumber, String SignName, String TemplateCode, String TemplateParam) throws AosSmsException {
    }

    @Override
    public void sendSms(String phoneNumber, String content) throws AosSmsException {
        try {
            // 下行目标url
            final String url = umfintechProperties.getHost() + "/umpp/mt";
            // 下行请求组包
            Map<String, Object> reqMap = new HashMap<>();
            reqMap.put("spId", umfintechProperties.getSpId());
            reqMap.put("authCode", umfintechProperties.getAuthCode());
            reqMap.put("content", content); // 短信内容
            // The request field is a list, so the single number is wrapped; a null phoneNumber
            // serializes as a list holding null.
            List<String> mobiles = new ArrayList<>();
            mobiles.add(phoneNumber);
            reqMap.put("mobiles", mobiles);
            // The ten digits are month, day, hour, minute and second in the default time zone, so
            // sends within the same second get equal reqIds.
            reqMap.put("reqId", new SimpleDateFormat("MMddHHmmss").format(new Date()));
            // HashMap keeps no key order, so field order in the JSON is unspecified.
            final String jsonDat = objectMapper.writeValueAsString(reqMap);

            // 输出时隐藏授权码
            String authCode = umfintechProperties.getAuthCode();
            // Every occurrence of authCode in the text is replaced. The empty check matters
            // because replacing an empty string would insert *** between all characters.
            String printDat = authCode == null || authCode.isEmpty()
                    ? jsonDat : jsonDat.replace(authCode, "***");

            // These prints bypass SLF4J, so they appear whatever the log level.
            System.out.println("url：" + url);
            System.out.println("下行短信请求：" + printDat);
            // The unmasked jsonDat is what gets posted. If the status is not 200 or the body is
            // empty, post returns null, and the send fails.
            String re = this.post(url, jsonDat);
            System.out.println("下行短信响应：" + re);
            // Any non-null body counts as success, and its content is not inspected.
            if (re == null) {
                throw new AosSmsException("no response");
            }
        } catch (JsonProcessingException e) {
            throw new AosSmsException("json error", e);
        } catch (IOException e) {
            throw new AosSmsException("http post error", e);
        }
    }

    /**
     * A new client with 10-second connect and socket timeouts is built on every call and closed in
     * finally, so no connection outlives one request. The method returns null when the status is
     * not 200 or no entity arrives, and lets I/O failures propagate.
     */
    public String post(String url, String dat) throws IOException {
        // 设置连接超时和读取超时时间
        RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(10000).setConnectTimeout(10000).build();
        // 定义一个client
        CloseableHttpClient client =
                HttpClientBuilder.create()
                        .setDefaultRequestConfig(requestConfig)
                        .evictExpiredConnections()
                        .evictIdleConnections(10000, TimeUnit.MILLISECONDS)
                        .setMaxConnTotal(2000)
                        .setMaxConnPerRoute(200)
                        .build();

        HttpPost post = new HttpPost(url);
        // ContentType.APPLICATION_JSON declares UTF-8, so dat is encoded with that charset.
        HttpEntity entity = EntityBuilder.create().setText(dat).setContentType(ContentType.APPLICATION_JSON).build();
        post.setEntity(entity);
        try {
            CloseableHttpResponse response = client.execute(post);
            // Any other status, including other 2xx codes, yields null, which sendSms reports as
            // "no response".
            if (response.getStatusLine().getStatusCode() != 200) {
                return null;
            }

            HttpEntity resEntity = response.getEntity();
            if (resEntity == null) {
                return null;
            }

            // The charset comes from the response Content-Type, falling back to
            // HTTP.DEF_CONTENT_CHARSET when none is named.
            Charset charset = ContentType.getOrDefault(resEntity).getCharset();
            String contentCharset = charset == null ? HTTP.DEF_CONTENT_CHARSET.name() : charset.name();

            // The body is read fully here, before finally closes the client.
            byte[] data = EntityUtils.toByteArray(resEntity);
            return new String(data, contentCharset);

        } finally {
            // 每次请求新建的client需要关闭，释放连接和回收线程
            client.close();
        }
    }
}
