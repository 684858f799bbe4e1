/*
 * Sends a report writer to a remote service as JSON and deletes one by name, with endpoint URLs
 * taken from configuration properties. saveWriterObject links the writer to the structure class
 * definitions and global settings named in the shared persistedEntityNames map. It then posts the
 * writer through the shared RestClient and, on success, records its name in that same map.
 * deleteWriterObject later takes that name to remove the writer, logging any failure instead of
 * rethrowing it.
 */
package com.drasato.smaragd.batch.client;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.drasato.smaragd.batch.exception.ErrorMessage;
import com.drasato.smaragd.batch.model.ConsolidatedInput;
import com.drasato.smaragd.batch.model.ReportWriter;
import com.drasato.smaragd.batch.util.Messages;
import com.drasato.smaragd.batch.util.UserLog;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * ReportWriterClient - This class is responsible to create and delete report writer.
 */
public class ReportWriterClient {

	private static final Logger log = LoggerFactory.getLogger(ReportWriterClient.class);

	@Value("${save-report-writer-endpoint}")
	private String saveReportWriter;

	@Value("${delete-report-writer-endpoint}")
	private String deleteReportWriter;

	@Value("${sma4u-application-id}")
	private String sma4UApplicationId;

	ObjectMapper objectMapper;
	private final RestClient<String> restClient;

	public ReportWriterClient(ObjectMapper objectMapper, RestClient<String> restClient) {
		this.objectMapper = objectMapper;
		this.restClient = restClient;
	}

	public void saveWriterObject(ConsolidatedInput consolidatedInput, Map<String, String> persistedEntityNames) {
		try {
			log.info("Saving Report Writer");
			ReportWriter reportWriter = consolidatedInput.getReportWriter();
			// The ids come from the names that uploadStructureConfiguration puts in this map, so
			// that upload has to succeed first; a missing key sets null.
			reportWriter.setStructureClassDefinitionsId(persistedEntityNames.get("structureClassDefinitionsName"));
			reportWriter.setStructureGlobalSettingsId(persistedEntityNames.get("structureGlobalSettingsName"));

			UriComponentsBuilder uriBuilder = UriComponentsBuilder
					.fromHttpUrl(saveReportWriter);
			String requestBody = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(reportWriter);

			// RestClient keeps one header set for every caller, so the JSON content type is set
			// again before each post to replace whatever an earlier call left there.
			restClient.addHeader(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON.toString());
			var response = restClient.post(uriBuilder, requestBody, String.class);
			if(!response.getStatusCode().is2xxSuccessful()){
				UserLog.writeToLog(Messages.getMessageForLocale("writer.create.failed"));
				throw new RuntimeException("Error " + response.getStatusCode());
			}

			// The name is recorded only after a 2xx reply, so a later cleanup reads it only for a
			// writer that was saved.
			persistedEntityNames.put("reportWriterName", reportWriter.getReportWriterName());
			log.info(response.getBody()+" : Report Writer "+persistedEntityNames.get("reportWriterName")+" saved successfully");
		} catch (Exception e) {
			ErrorMessage em = null;
			try {
				// Expects a message shaped like 400 Bad Request: "{...}". The first colon is
				// followed by a space and a quote, so starting three characters past it and
				// stopping before the last character leaves just {...} for ErrorMessage.
				String errorMsg = e.getMessage().substring(e.getMessage().indexOf(":")+3, e.getMessage().length() - 1);

				em = new ObjectMapper().readValue(errorMsg, ErrorMessage.class);

			} catch (JsonProcessingException ex) {
				// If the extracted text is not valid ErrorMessage JSON, this parse error is thrown
				// in place of the original exception.
				throw new RuntimeException(ex);
			}
			UserLog.writeToLog(String.format(Messages.getMessageForLocale("writer.create.failed"), em));
			log.error("Exception occurred while creating Report Writer");
			throw new RuntimeException(e);
		}
	}

	public void deleteWriterObject(String writerName) {
		ResponseEntity<String> response = null;
		try {

			// A null or empty name means nothing was saved, so no request is sent.
			if (StringUtils.hasLength(writerName)) {

				UriComponentsBuilder uriBuilder = UriComponentsBuilder
						.fromHttpUrl(deleteReportWriter);
				uriBuilder.pathSegment(writerName);

				response = restClient.delete(uriBuilder);
				if (response != null && response.getStatusCode().is2xxSuccessful()) {
					log.info(writerName + " has been deleted");
				}
			}
		} catch (Exception e) {
			// Failures go to the user log and are swallowed, so a cleanup run carries on.
			UserLog.writeToLog(Messages.getMessageForLocale("delete.writer.failed"));
			log.error("Exception occurred in deleting writer", e);
		}

	}

}
