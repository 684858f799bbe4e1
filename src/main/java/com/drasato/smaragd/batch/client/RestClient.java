/*
 * Wraps a RestTemplate to send GET, POST and DELETE requests, building each URI from a
 * UriComponentsBuilder. Every request takes its headers from one HttpHeaders object held by the
 * instance. Headers added through addHeader or addAll stay on that object and go out with every
 * later request from any caller sharing this bean. The constructor attaches the custom interceptor
 * to the template once, so every request passes through it.
 */
package com.drasato.smaragd.batch.client;

import com.drasato.smaragd.batch.auth.service.TokenService;
import com.drasato.smaragd.batch.config.FileDownloadClientProperties;
import com.drasato.smaragd.batch.service.interceptor.CustomClientHttpRequestInterceptor;

import java.util.List;
import java.util.Map;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.stereotype.Component;
import org.springframework.web.client.ResponseExtractor;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

@Component
@Data
public class RestClient<K> {

	private static final Logger log = LoggerFactory.getLogger(RestClient.class);
	private final HttpHeaders headers = new HttpHeaders();
	private final FileDownloadClientProperties properties;
	private final TokenService tokenService;
	private final RestTemplate restTemplate;

	public RestClient(TokenService tokenService, FileDownloadClientProperties properties, RestTemplate restTemplate, CustomClientHttpRequestInterceptor clientHttpRequestInterceptor) {
		this.tokenService = tokenService;
		this.properties = properties;
		this.restTemplate = restTemplate;
		// The interceptor is added only if absent, so a RestTemplate shared by several RestClient
		// instances does not run it twice per request.
		if (!restTemplate.getInterceptors().contains(clientHttpRequestInterceptor)) {
			List<ClientHttpRequestInterceptor> interceptors = restTemplate.getInterceptors();
			interceptors.add(clientHttpRequestInterceptor);
			restTemplate.setInterceptors(interceptors);
		}
	}

	public void addHeader(String headerName,String headerValue){
		// set replaces any earlier values of the header, unlike addAll, which appends.
		headers.set(headerName,headerValue);
	}

	public void addAll(Map<String,String> headerMap){
		for (Map.Entry<String, String> entry : headerMap.entrySet()) {
			// add appends, so a key already present ends up with several values, and each of them
			// is sent.
			headers.add(entry.getKey(), entry.getValue());
		}
	}


	public <K> ResponseEntity<K> get(UriComponentsBuilder uriBuilder, ParameterizedTypeReference<K> parameterizedTypeReference){
		HttpEntity<Object> request = new HttpEntity<>(null, headers);

		// build().encode() percent-encodes each URI component before conversion, so a path segment
		// containing a space is sent as %20.
		return restTemplate.exchange(uriBuilder.build().encode().toUri(),HttpMethod.GET,request,parameterizedTypeReference);
	}

	public  <K> ResponseEntity<K> get(UriComponentsBuilder uriBuilder, Class<K> responseType){
		HttpEntity<Object> request = new HttpEntity<>(null, headers);

		return restTemplate.exchange(uriBuilder.build().encode().toUri(),HttpMethod.GET,request,responseType);
	}

	public <K> ResponseEntity<K> post(UriComponentsBuilder uriBuilder, Object requestBody,ParameterizedTypeReference<K> parameterizedTypeReference){
		HttpEntity<Object> request = new HttpEntity<>(requestBody, headers);

		return restTemplate.exchange(uriBuilder.build().encode().toUri(),HttpMethod.POST,request,parameterizedTypeReference);
	}

	public <K> ResponseEntity<K> post(UriComponentsBuilder uriBuilder, Object requestBody, Class<K> responseType){
		HttpEntity<Object> request = new HttpEntity<>(requestBody, headers);

		return restTemplate.exchange(uriBuilder.build().encode().toUri(), HttpMethod.POST, request, responseType);
	}

	public <K> K post(UriComponentsBuilder uriBuilder, Object requestBody, ResponseExtractor<K> responseHandler) {
		HttpEntity<Object> requestEntity = new HttpEntity<>(requestBody, headers);
		UriComponents uri = uriBuilder.build().encode();
		// execute hands the raw response to the extractor instead of converting it, and returns
		// whatever that extractor yields; httpEntityCallback writes the request body and headers.
		return restTemplate.execute(uri.toUri(), HttpMethod.POST, restTemplate.httpEntityCallback(requestEntity), responseHandler);
	}

	public ResponseEntity<String> delete(UriComponentsBuilder uriBuilder){
		HttpEntity<Object> requestEntity = new HttpEntity<>(null,headers);

		// The DELETE carries no body but does carry the shared headers, including any content type
		// an earlier call set.
		return restTemplate.exchange(uriBuilder.build().encode().toUri(), HttpMethod.DELETE, requestEntity,String.class);
	}

}
