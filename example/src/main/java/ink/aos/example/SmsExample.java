package ink.aos.example;

import ink.aos.module.sms.AosSms;
import ink.aos.module.sms.config.EnableAosSms;

import java.util.List;

import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * The host application: sends one message through the AosSms bean that --aos.sms.type picks.
 * Arguments: phone content, or phone signName templateCode templateParam.
 */
@SpringBootApplication
@EnableAosSms
public class SmsExample {

    public static void main(String[] args) {
        SpringApplication.run(SmsExample.class, args);
    }

    @Bean
    public ApplicationRunner send(AosSms aosSms) {
        return args -> {
            List<String> a = args.getNonOptionArgs();
            if (a.size() == 4) {
                aosSms.sendSms(a.get(0), a.get(1), a.get(2), a.get(3));
            } else {
                aosSms.sendSms(a.get(0), a.get(1));
            }
        };
    }
}
