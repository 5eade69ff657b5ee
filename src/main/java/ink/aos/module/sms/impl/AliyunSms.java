/*
 * Sends template messages through the Aliyun SendSms API. One client is built from
 * AliyunProperties when the sender is created and is reused for every send. Each send fills a
 * fresh request, runs it, and turns either a client error or any response code other than OK into
 * an AosSmsException.
 */
package ink.aos.module.sms.impl;

import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.dysmsapi.model.v20170525.SendSmsRequest;
import com.aliyuncs.dysmsapi.model.v20170525.SendSmsResponse;
import com.aliyuncs.exceptions.ClientException;
import com.aliyuncs.profile.DefaultProfile;

import ink.aos.module.sms.AosSms;
import ink.aos.module.sms.config.AliyunProperties;
import ink.aos.module.sms.exception.AosSmsException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AliyunSms implements AosSms {

    private Logger logger = LoggerFactory.getLogger(getClass());

    private IAcsClient acsClient;
    private String endpoint;

    /**
     * Profile and client are built only here, so the key, secret and region are fixed for the life
     * of this sender.
     */
    public AliyunSms(AliyunProperties aliyunProperties) {
        DefaultProfile profile = DefaultProfile.getProfile(aliyunProperties.getRegionId(),
                aliyunProperties.getAccessKeyId(), aliyunProperties.getAccessKeySecret());
        this.acsClient = new DefaultAcsClient(profile);
        this.endpoint = aliyunProperties.getEndpoint();
    }

    @Override
    public void sendSms(String PhoneNumber, String SignName, String TemplateCode, String TemplateParam) throws AosSmsException {
        SendSmsRequest request = new SendSmsRequest();
        // Overriding the endpoint stops the SDK from choosing a host by region, which is how the
        // test reaches its local server.
        request.setSysEndpoint(endpoint);
        request.setPhoneNumbers(PhoneNumber);
        request.setSignName(SignName);
        request.setTemplateCode(TemplateCode);
        request.setTemplateParam(TemplateParam);
        logger.debug("endpoint:{} phone:{} template:{}", endpoint, PhoneNumber, TemplateCode);
        SendSmsResponse response;
        try {
            // getAcsResponse signs the request, sends it and parses the reply. A ClientException
            // is rethrown with its cause kept.
            response = acsClient.getAcsResponse(request);
        } catch (ClientException e) {
            throw new AosSmsException("send error", e);
        }
        logger.debug("code:{} bizId:{}", response.getCode(), response.getBizId());
        // Only the exact code OK counts as sent. For example, a reply of
        // isv.BUSINESS_LIMIT_CONTROL with message limit becomes "error
        // code:isv.BUSINESS_LIMIT_CONTROL limit". A null code also throws, because the literal is
        // on the left of equals.
        if (!"OK".equals(response.getCode())) {
            throw new AosSmsException(String.format("error code:%s %s", response.getCode(), response.getMessage()));
        }
    }

    @Override
    public void sendSms(String PhoneNumber, String content) throws AosSmsException {
        // ignore
    }

}
