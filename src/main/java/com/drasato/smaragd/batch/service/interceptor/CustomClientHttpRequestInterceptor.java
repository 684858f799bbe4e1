/*
 * Adds authentication and API-key headers to every request sent by the client it is registered on,
 * then passes the request on unchanged. A token is fetched from TokenService on each request. The
 * API-key header's name and value both come from the properties.
 */
package com.drasato.smaragd.batch.service.interceptor;

import com.drasato.smaragd.batch.auth.service.TokenService;
import com.drasato.smaragd.batch.config.FileDownloadClientProperties;

import java.io.IOException;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class CustomClientHttpRequestInterceptor implements ClientHttpRequestInterceptor {
    private final TokenService tokenService;
    private final FileDownloadClientProperties properties;

    public CustomClientHttpRequestInterceptor(TokenService tokenService, FileDownloadClientProperties properties) {
        this.tokenService = tokenService;
        this.properties = properties;
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        HttpHeaders headers = request.getHeaders();
        String token = tokenService.getAccessToken();
        // add appends rather than replaces, so a request that already carries these headers ends
        // up with two values for each.
        headers.add("Authorization", "Bearer " + token);
        headers.add("Accept-Charset", "utf-8");
        headers.add(properties.getKeyType(), properties.getXApiKey());
        return execution.execute(request, body);

    }
}
