// Stand-in for the report server, not part of the product: HTTP on localhost, accepts only
// requests with a bearer token of the sign-in stand-in and an application key header.
package stubs.report;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Arrays;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.oauth2.jwt.JwtDecoder;
import org.springframework.security.oauth2.jwt.NimbusJwtDecoder;
import org.springframework.security.oauth2.server.resource.web.authentication.BearerTokenAuthenticationFilter;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.web.filter.OncePerRequestFilter;

@SpringBootApplication
public class ReportServerStandIn {

    /** Paths reached without headers: FMS file URLs are opened with a plain URL.openStream(). */
    static final String[] OPEN_PATHS = {"/api/fms/files/**", "/api/stub/**"};

    public static void main(String[] args) {
        System.setProperty("spring.config.name", "report");
        SpringApplication.run(ReportServerStandIn.class, args);
    }

    @Bean
    SecurityFilterChain security(HttpSecurity http) throws Exception {
        return http.csrf(csrf -> csrf.disable())
                .sessionManagement(session -> session.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
                .authorizeHttpRequests(requests -> requests.requestMatchers(OPEN_PATHS).permitAll().anyRequest().authenticated())
                .oauth2ResourceServer(server -> server.jwt(Customizer.withDefaults()))
                .addFilterBefore(new ApplicationKeyFilter(), BearerTokenAuthenticationFilter.class)
                .build();
    }

    /** Tokens are checked against the sign-in stand-in's JWK set. */
    @Bean
    JwtDecoder jwtDecoder(@Value("${stubs.jwk-set-uri}") String jwkSetUri) {
        return NimbusJwtDecoder.withJwkSetUri(jwkSetUri).build();
    }

    /** Answers 401 when neither Sma4U-Application-Id nor x-api-key is sent. */
    static class ApplicationKeyFilter extends OncePerRequestFilter {
        @Override
        protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
                throws ServletException, IOException {
            boolean open = Arrays.stream(OPEN_PATHS).anyMatch(path -> request.getRequestURI().startsWith(path.replace("**", "")));
            if (!open && isEmpty(request.getHeader("Sma4U-Application-Id")) && isEmpty(request.getHeader("x-api-key"))) {
                response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "application key header missing");
                return;
            }
            chain.doFilter(request, response);
        }

        private static boolean isEmpty(String value) {
            return value == null || value.isBlank();
        }
    }
}
