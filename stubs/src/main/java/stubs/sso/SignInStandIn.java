// Stand-in for the sign-in (OIDC) server, not part of the product: Spring Authorization Server
// configured by Spring Boot from sso.properties (clients, user, HTTPS on port 443).
package stubs.sso;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class SignInStandIn {

    public static void main(String[] args) {
        System.setProperty("spring.config.name", "sso");
        SpringApplication.run(SignInStandIn.class, args);
    }
}
