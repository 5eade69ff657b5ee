/*
 * Tests the beans that @EnableAosSms registers by starting a small context for each case. Every
 * provider is pointed at one local RecordingServer. Each test chooses aos.sms.type, takes the
 * single AosSms bean, and sets the reply the server will give. It then sends and checks what the
 * server recorded and which failures come out as AosSmsException.
 */
package ink.aos.module.sms;

import com.fasterxml.jackson.databind.ObjectMapper;

import ink.aos.module.sms.config.EnableAosSms;
import ink.aos.module.sms.config.SmsProperties;
import ink.aos.module.sms.exception.AosSmsException;
import ink.aos.module.sms.impl.EntinfoSms;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.annotation.Configuration;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class AosSmsTest {

    @Configuration
    @EnableAosSms
    static class App {
    }

    /**
     * Created with the test instance, which JUnit makes anew for each test method, so every test
     * gets its own server and port.
     */
    private final RecordingServer gateway = new RecordingServer();

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withUserConfiguration(App.class)
            .withPropertyValues(
                    "aos.sms.entinfo.sn=SDK-001", "aos.sms.entinfo.pwd=secret", "aos.sms.entinfo.ext=9",
                    "aos.sms.entinfo.host1=http://" + gateway.hostPort(),
                    "aos.sms.umfintech.host=http://" + gateway.hostPort(),
                    "aos.sms.umfintech.spId=sp1", "aos.sms.umfintech.authCode=auth1",
                    "aos.sms.aliyun.accessKeyId=key1", "aos.sms.aliyun.accessKeySecret=secret1",
                    "aos.sms.aliyun.endpoint=" + gateway.hostPort());

    /**
     * Declares Exception because the gateway field initializer can throw IOException, and a field
     * initializer's checked exception has to be declared by the constructor.
     */
    AosSmsTest() throws Exception {
    }

    @AfterEach
    void stop() {
        gateway.close();
    }

    @Test
    void typePicksTheOneSender() {
        // The bean is looked up by the name aosSms and must be the Entinfo implementation.
        runner.withPropertyValues("aos.sms.type=entinfo").run(context ->
                assertThat(context).getBean("aosSms", AosSms.class).isInstanceOf(EntinfoSms.class));
        // With no aos.sms.type at all, no AosSms bean exists, but SmsProperties is still bound.
        runner.run(context -> {
            assertThat(context).doesNotHaveBean(AosSms.class);
            assertThat(context).hasSingleBean(SmsProperties.class);
        });
    }

    @Test
    void entinfoSendsTheDigestAndRaisesTheGatewayCode() {
        runner.withPropertyValues("aos.sms.type=entinfo").run(context -> {
            AosSms sms = context.getBean(AosSms.class);
            // A positive number such as 1001 must be taken as success, so the send below may not
            // throw.
            gateway.reply = "1001";
            sms.sendSms("13800138000", "验证码1234");
            assertThat(gateway.uri.getPath()).isEqualTo("/mdsmssend.ashx");
            // The raw query shows the content percent-encoded as UTF-8, three bytes for each
            // Chinese character, followed by the plain 1234.
            assertThat(gateway.uri.getRawQuery()).contains("content=%E9%AA%8C%E8%AF%81%E7%A0%811234");
            assertThat(gateway.query()).containsAllEntriesOf(Map.of("sn", "SDK-001",
                    "pwd", "d58579724c40d15a9ff9f167188ff7f0", "mobile", "13800138000", "ext", "9"));

            // A negative reply is a gateway error code and must surface as the exact message
            // "error code:-4".
            gateway.reply = "-4";
            assertThatThrownBy(() -> sms.sendSms("13800138000", "hi"))
                    .isInstanceOf(AosSmsException.class).hasMessage("error code:-4");

            // With the server stopped, the connection fails, and the sender must wrap that
            // IOException rather than let it escape.
            gateway.close();
            assertThatThrownBy(() -> sms.sendSms("13800138000", "hi"))
                    .isInstanceOf(AosSmsException.class).hasCauseInstanceOf(IOException.class);
        });
    }

    @Test
    void umfintechPostsTheJsonRequest() {
        runner.withPropertyValues("aos.sms.type=umfintech").run(context -> {
            AosSms sms = context.getBean(AosSms.class);
            // A result of 0 counts as success; the fields below are read from the body that the
            // server recorded.
            gateway.reply = "{\"result\":0}";
            sms.sendSms("13800138000", "hello");
            assertThat(gateway.uri.getPath()).isEqualTo("/umpp/mt");
            Map<String, Object> json = new ObjectMapper().readValue(gateway.body, Map.class);
            assertThat(json).containsAllEntriesOf(Map.of("spId", "sp1", "authCode", "auth1",
                    "content", "hello", "mobiles", List.of("13800138000")));
            // The request id must be exactly ten digits.
            assertThat((String) json.get("reqId")).matches("\\d{10}");

            // A 500 status must fail even though the reply body still holds result 0.
            gateway.status = 500;
            assertThatThrownBy(() -> sms.sendSms("13800138000", "hi")).isInstanceOf(AosSmsException.class);
            gateway.close();
            assertThatThrownBy(() -> sms.sendSms("13800138000", "hi"))
                    .isInstanceOf(AosSmsException.class).hasCauseInstanceOf(IOException.class);
        });
    }

    @Test
    void aliyunSendsTheTemplateAndRaisesACodeOtherThanOk() {
        runner.withPropertyValues("aos.sms.type=aliyun").run(context -> {
            // The reply is set before the bean is fetched; the send then sees a Code other than OK
            // and must throw with that code in its message.
            gateway.reply = "{\"Code\":\"isv.BUSINESS_LIMIT_CONTROL\",\"Message\":\"limit\"}";
            assertThatThrownBy(() -> context.getBean(AosSms.class).sendSms("13800138000", "Sign", "SMS_1", "{\"code\":\"1234\"}"))
                    .isInstanceOf(AosSmsException.class).hasMessageContaining("isv.BUSINESS_LIMIT_CONTROL");
            // The query is read after the call threw, which works because the server stored the
            // request before answering it.
            assertThat(gateway.query()).containsAllEntriesOf(Map.of("Action", "SendSms",
                    "PhoneNumbers", "13800138000", "SignName", "Sign", "TemplateCode", "SMS_1",
                    "TemplateParam", "{\"code\":\"1234\"}", "AccessKeyId", "key1"));
        });
    }
}
