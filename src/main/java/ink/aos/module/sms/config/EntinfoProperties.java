/*
 * Holds the account and gateway hosts bound from aos.sms.entinfo. None of the fields has a
 * default, so each one stays null until configured.
 */
package ink.aos.module.sms.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * aos.sms.entinfo: the Entinfo account and gateway hosts.
 */
@ConfigurationProperties(prefix = "aos.sms.entinfo")
public class EntinfoProperties {

    private String sn;
    /**
     * The test sets this to secret but expects a 32-hex-digit digest as the pwd query parameter,
     * so the value is not sent as it stands.
     */
    private String pwd;
    private String host1;
    private String host2;
    /**
     * The test's value 9 comes back unchanged as the ext query parameter.
     */
    private String ext;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getHost1() {
        return host1;
    }

    public void setHost1(String host1) {
        this.host1 = host1;
    }

    public String getHost2() {
        return host2;
    }

    public void setHost2(String host2) {
        this.host2 = host2;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
