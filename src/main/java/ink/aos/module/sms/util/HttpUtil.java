package ink.aos.module.sms.util;

import ink.aos.module.sms.exception.AosSmsException;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

    /**
     * Returns the body as text, or null when the status is not 200 or there is no body. A new
     * client is built and closed on every call, as in UmfintechSms.post.
     */
    public static String doGet(String url) throws AosSmsException {
        RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(10000).setConnectTimeout(10000).build();
        try (CloseableHttpClient client = HttpClientBuilder.create().setDefaultRequestConfig(requestConfig).build();
             CloseableHttpResponse response = client.execute(new HttpGet(url))) {
            if (response.getStatusLine().getStatusCode() != 200) {
                return null;
            }
            HttpEntity entity = response.getEntity();
            return entity == null ? null : EntityUtils.toString(entity);
        } catch (IOException e) {
            throw new AosSmsException("http get error", e);
        }
    }
}
