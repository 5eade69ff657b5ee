/*
 * Activates the Entinfo provider when aos.sms.type equals entinfo. EntinfoProperties are bound
 * under that condition, and aosSms() builds an EntinfoSms from them. That constructor copies every
 * setting and computes the password digest once, at startup.
 */
package ink.aos.module.sms.config;

import ink.aos.module.sms.AosSms;
import ink.aos.module.sms.impl.EntinfoSms;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Any other value of aos.sms.type leaves this whole class inactive, including the properties
 * binding.
 */
@Configuration
@ConditionalOnProperty(name = "aos.sms.type", havingValue = "entinfo")
@EnableConfigurationProperties(EntinfoProperties.class)
public class EntinfoAutoConfiguration {

    private Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private EntinfoProperties entinfoProperties;

    @Bean
    public AosSms aosSms() {
        logger.debug("add sms entinfo-sms");
        return new EntinfoSms(entinfoProperties);
    }

}
