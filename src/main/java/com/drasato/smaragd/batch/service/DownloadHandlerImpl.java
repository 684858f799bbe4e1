/*
 * Response extractor that records whether an HTTP response had a 2xx status and, only in that
 * case, hands the response to the supplied consumer before returning it unchanged. The success
 * flag lives on the instance, so isSuccessful reports the last response extracted and reads false
 * before any extraction.
 */
package com.drasato.smaragd.batch.service;

import java.io.IOException;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.ResponseExtractor;

/**
 * Download handler to parse the file response
 */
public class DownloadHandlerImpl implements ResponseExtractor<ClientHttpResponse> {

    private static final Logger log = LoggerFactory.getLogger(DownloadHandlerImpl.class);

    /**
     * Overwritten on each extractData call, so a reused instance reports only the latest response.
     */
    private boolean successful;
    private Consumer<ClientHttpResponse> attachmentHandler;

    public DownloadHandlerImpl(Consumer<ClientHttpResponse> attachmentHandler) {
        this.attachmentHandler = attachmentHandler;
    }

    @Override
    public ClientHttpResponse extractData(ClientHttpResponse response) throws IOException {
        this.successful = response.getStatusCode().is2xxSuccessful();
        if (successful)
            this.attachmentHandler.accept(response);
        return response;
    }

    public Consumer<ClientHttpResponse> getAttachmentHandler() {
        return attachmentHandler;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
