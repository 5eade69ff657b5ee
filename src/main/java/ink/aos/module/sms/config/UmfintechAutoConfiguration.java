/*
 * Activates the Umfintech provider when aos.sms.type equals umfintech, binding UmfintechProperties
 * and wrapping them in an UmfintechSms bean. That class keeps the properties object and reads
 * host, spId and authCode from it on every send.
 */
package ink.aos.module.sms.config;

import ink.aos.module.sms.AosSms;
import ink.aos.module.sms.impl.UmfintechSms;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "aos.sms.type", havingValue = "umfintech")
@EnableConfigurationProperties(UmfintechProperties.class)
public class UmfintechAutoConfiguration {

    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Resolved from the binding this class declares and handed unchanged to the bean.
     */
    @Autowired
    private UmfintechProperties umfintechProperties;

    @Bean
    public AosSms aosSms() {
        logger.debug("add sms umfintech-sms");
        return new UmfintechSms(umfintechProperties);
    }

}
