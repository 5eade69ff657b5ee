/*
 * Sends plain-content SMS through an HTTP GET gateway. The constructor copies settings and
 * precomputes a password digest. sendSms(phone, content) fills the query URL, logs it with the
 * digest masked, fetches it through HttpUtil.doGet and reads the reply as a numeric status.
 */
package ink.aos.module.sms.impl;

import ink.aos.module.sms.AosSms;
import ink.aos.module.sms.config.EntinfoProperties;
import ink.aos.module.sms.exception.AosSmsException;
import ink.aos.module.sms.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EntinfoSms implements AosSms {

    private Logger logger = LoggerFactory.getLogger(getClass());

    private String sn;
    private String pwd;
    private String host1;
    private String host2;
    private String ext;

    /**
     * Placeholders in order are sn, digest, mobile, content and ext, while stime, rrid and msgfmt
     * go out empty. Only mobile and content are URL-encoded.
     */
    private String sendSmsUrl = "/mdsmssend.ashx?sn=%s&pwd=%s&mobile=%s&content=%s&ext=%s&stime=&rrid=&msgfmt=";

    public EntinfoSms(EntinfoProperties entinfoProperties) {
        this.sn = entinfoProperties.getSn();
        // The gateway receives the lowercase hex MD5 of sn followed by the raw password, never the
        // password itself.
        this.pwd = DigestUtils.md5Hex(this.sn + entinfoProperties.getPwd());
        this.host1 = entinfoProperties.getHost1();
        this.host2 = entinfoProperties.getHost2();
        this.ext = entinfoProperties.getExt();
    }

    @Override
    public void sendSms(String PhoneNumber, String SignName, String TemplateCode, String TemplateParam) throws AosSmsException {
        // ignore
    }

    @Override
    public void sendSms(String PhoneNumber, String content) throws AosSmsException {
        // For example, content "a b" becomes content=a+b, because URLEncoder writes spaces as plus
        // signs.
        String url = host1 + String.format(sendSmsUrl, sn, pwd, encode(PhoneNumber), encode(content), ext);
        // 日志中隐藏密码摘要
        logger.debug("url:{}", url.replace(pwd, "***"));
        String re = HttpUtil.doGet(url);
        // A negative numeric reply is a gateway error code; a non-numeric or null reply fails too.
        try {
            if (Integer.parseInt(re) < 0) {
                throw new AosSmsException(String.format("error code:%s", re));
            }
        } catch (NumberFormatException e) {
            throw new AosSmsException(String.format("error response:%s", re), e);
        }
    }

    /**
     * A null value becomes an empty parameter. UTF-8 is always available, so the catch only
     * satisfies the checked exception.
     */
    private static String encode(String value) throws AosSmsException {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AosSmsException("encode error", e);
        }
    }

}
