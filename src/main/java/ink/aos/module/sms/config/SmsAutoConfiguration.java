/*
 * Binds SmsProperties. Because of matchIfMissing, it is active when aos.sms is unset, and
 * otherwise unless that property is false.
 */
package ink.aos.module.sms.config;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "aos.sms", matchIfMissing = true)
@EnableConfigurationProperties(SmsProperties.class)
public class SmsAutoConfiguration {
}
