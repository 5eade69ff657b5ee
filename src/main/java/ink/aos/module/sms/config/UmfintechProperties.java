/*
 * Holds the gateway host and account bound from aos.sms.umfintech. They are used for the JSON
 * requests that the umfintech provider posts.
 */
package ink.aos.module.sms.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * aos.sms.umfintech: the Umfintech gateway host and account.
 */
@ConfigurationProperties(prefix = "aos.sms.umfintech")
public class UmfintechProperties {

    private String host;
    /**
     * The test finds spId and authCode as string fields of the posted JSON body.
     */
    private String spId;
    private String authCode;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getSpId() {
        return spId;
    }

    public void setSpId(String spId) {
        this.spId = spId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
