/*
 * Holds the Aliyun settings bound from aos.sms.aliyun. AliyunSms reads them once, in its
 * constructor, to build its client and to fix the endpoint that every request is sent to.
 */
package ink.aos.module.sms.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * aos.sms.aliyun: the Aliyun access key, region and SendSms endpoint.
 */
@ConfigurationProperties(prefix = "aos.sms.aliyun")
public class AliyunProperties {

    private String accessKeyId;
    private String accessKeySecret;
    /**
     * The region given to DefaultProfile.getProfile. It stays cn-hangzhou unless the property is
     * set.
     */
    private String regionId = "cn-hangzhou";
    /**
     * This host goes on every SendSmsRequest through setSysEndpoint. The test sets it to a bare
     * host:port of its local server, with no scheme.
     */
    private String endpoint = "dysmsapi.aliyuncs.com";

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }
}
