/*
 * Wires the HTTP client stack used when the property mode is download, so none of these beans
 * exist in other modes. A single UTF-8 RestTemplate backed by Apache HttpClient is shared by two
 * RestClient wrappers, one typed for String and one for Object responses. Both wrappers also share
 * the same token service, properties and request interceptor. The service-specific clients are
 * built on those wrappers: most use the String one, the consumer client takes both, and the
 * download client takes the Object one.
 */
package com.drasato.smaragd.batch.application;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.drasato.smaragd.batch.auth.service.TokenService;
import com.drasato.smaragd.batch.client.ConsumerClient;
import com.drasato.smaragd.batch.client.DownloadFileClient;
import com.drasato.smaragd.batch.client.FileNamingConfigClient;
import com.drasato.smaragd.batch.client.ReferenceConfigClient;
import com.drasato.smaragd.batch.client.ReportJobClient;
import com.drasato.smaragd.batch.client.ReportWriterClient;
import com.drasato.smaragd.batch.client.RestClient;
import com.drasato.smaragd.batch.client.StructureConfigClient;
import com.drasato.smaragd.batch.config.FileDownloadClientProperties;
import com.drasato.smaragd.batch.service.InputReader;
import com.drasato.smaragd.batch.service.interceptor.CustomClientHttpRequestInterceptor;

import java.nio.charset.StandardCharsets;

import org.apache.hc.client5.http.impl.DefaultRedirectStrategy;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Configuration
@EnableConfigurationProperties(FileDownloadClientProperties.class)
@ConditionalOnProperty(name = "mode", havingValue = "download")
public class FileDownloadClientConfiguration {

    @Bean
    @Primary
    public RestTemplate restTemplate(RestTemplateBuilder builder) {
        // Starting from the Boot builder keeps its configured message converters and customisers;
        // the request factory and converter order are then changed on the built instance.
        RestTemplate rest = builder.build();
        HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
        // Requests go through Apache HttpClient with its default redirect strategy, so the client
        // itself can follow redirect responses instead of handing them back to the caller.
        CloseableHttpClient httpClient = HttpClientBuilder.create()
                .setRedirectStrategy(new DefaultRedirectStrategy())
                .build();
        requestFactory.setHttpClient(httpClient);
        rest.setRequestFactory(requestFactory);
        // Inserted at index 0 so this UTF-8 converter is chosen for String bodies before any
        // String converter already in the list, which would otherwise use ISO-8859-1.
        rest.getMessageConverters().add(0, new StringHttpMessageConverter(StandardCharsets.UTF_8));
        return rest;
    }

    @Bean
    public RestClient<String> restClient(TokenService tokenService, FileDownloadClientProperties properties, RestTemplate restTemplate, CustomClientHttpRequestInterceptor clientHttpRequestInterceptor) {
        return new RestClient<>(tokenService, properties, restTemplate, clientHttpRequestInterceptor);
    }

    /**
     * Takes the same arguments as the String client; Spring tells the two apart by generic type,
     * so RestClient<Object> parameters receive this bean and RestClient<String> parameters receive
     * the other.
     */
    @Bean
    public RestClient<Object> restClientObject(TokenService tokenService, FileDownloadClientProperties properties, RestTemplate restTemplate, CustomClientHttpRequestInterceptor clientHttpRequestInterceptor) {
        return new RestClient<>(tokenService, properties, restTemplate, clientHttpRequestInterceptor);
    }

    @Bean
    public CustomClientHttpRequestInterceptor customClientHttpRequestInterceptor(TokenService tokenService, FileDownloadClientProperties properties) {
        return new CustomClientHttpRequestInterceptor(tokenService, properties);
    }

    @Bean
    public StructureConfigClient structureConfigClient(RestClient<String> restClient) {
        return new StructureConfigClient(restClient);
    }

    @Bean
    public ReportWriterClient reportWriterClient(ObjectMapper objectMapper, RestClient<String> restClient) {
        return new ReportWriterClient(objectMapper, restClient);
    }

    @Bean
    public ReportJobClient reportJobClient(ObjectMapper objectMapper, RestClient<String> restClient) {
        return new ReportJobClient(objectMapper, restClient);
    }

    @Bean
    public ReferenceConfigClient referenceConfigClient(ObjectMapper objectMapper, RestClient<String> restClient) {
        return new ReferenceConfigClient(objectMapper, restClient);
    }

    @Bean
    public FileNamingConfigClient fileNamingConfigClient(RestClient<String> restClient) {
        return new FileNamingConfigClient(restClient);
    }

    @Bean
    public ConsumerClient consumerClient(ObjectMapper objectMapper, FileDownloadClientProperties properties,
                                         RestClient<Object> restClientObject, RestClient<String> restClient) {
        return new ConsumerClient(objectMapper, properties, restClientObject, restClient);
    }

    @Bean
    public DownloadFileClient downloadFileClient(ObjectMapper objectMapper, FileDownloadClientProperties properties,
                                                 RestClient<Object> restClientObject) {
        return new DownloadFileClient(objectMapper, properties, restClientObject);
    }

    @Bean
    public InputReader inputReader() {
        return new InputReader();
    }

    /**
     * Registered under the bean name getToken; the same instance is passed to both RestClient
     * beans and to the interceptor.
     */
    @Bean
    public TokenService getToken(FileDownloadClientProperties properties)
    {
       return new TokenService(properties);
    }
}
