/*
 * Placed on a configuration class, this annotation imports the shared SMS settings and all three
 * provider configurations in one step. RUNTIME retention lets Spring read it. Each provider still
 * checks aos.sms.type itself, so at most one provider bean appears.
 */
package ink.aos.module.sms.config;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
@Import({
        SmsAutoConfiguration.class,
        AliyunAutoConfiguration.class,
        EntinfoAutoConfiguration.class,
        UmfintechAutoConfiguration.class
})
@Configuration
public @interface EnableAosSms {
}
