/*
 * Contributes an AosSms bean backed by AliyunSms only when the property aos.sms.type is exactly
 * aliyun. The same condition gates the binding of AliyunProperties, which the bean method passes
 * straight to the AliyunSms constructor.
 */
package ink.aos.module.sms.config;

import ink.aos.module.sms.AosSms;
import ink.aos.module.sms.impl.AliyunSms;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "aos.sms.type", havingValue = "aliyun")
@EnableConfigurationProperties(AliyunProperties.class)
public class AliyunAutoConfiguration {

    private Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private AliyunProperties aliyunSmsProperties;

    @Bean
    public AosSms aosSms() {
        logger.debug("add sms aliyun-sms");
        return new AliyunSms(aliyunSmsProperties);
    }

}
