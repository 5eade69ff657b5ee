package ink.aos.module.sms.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * aos.sms: type picks the provider (aliyun, entinfo or umfintech).
 */
@ConfigurationProperties(prefix = "aos.sms")
public class SmsProperties {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
