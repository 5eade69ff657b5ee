package ink.aos.module.sms;

import ink.aos.module.sms.exception.AosSmsException;

/**
 * Exactly one implementation is registered as the aosSms bean, chosen by the aos.sms.type
 * property.
 */
public interface AosSms {

    /**
     * 发送短信
     *
     * @param PhoneNumber   手机号码
     * @param SignName      签名
     * @param TemplateCode  模板编号
     * @param TemplateParam 模板参数
     */
    void sendSms(String PhoneNumber, String SignName, String TemplateCode, String TemplateParam) throws AosSmsException;

    /**
     * 发送短信
     *
     * @param PhoneNumber 手机号码
     * @param content     内容
     */
    void sendSms(String PhoneNumber, String content) throws AosSmsException;

}
