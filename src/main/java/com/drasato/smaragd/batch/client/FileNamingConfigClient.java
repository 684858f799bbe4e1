/*
 * Uploads up to four configuration files, named by paths in a ConsolidatedInput, as one multipart
 * POST, and deletes a stored file naming configuration by id with a DELETE.
 * uploadFileNameConfiguration checks each optional path and adds each existing file under its own
 * form field. It posts only when at least one file was added, then writes a generated id under
 * "fileNamingConfigId" into the caller's map. ReportJobClient.setPersistedItemData reads that key,
 * so the upload has to run before the report job is saved. Both methods send through the injected
 * restClient, and their endpoints come from configuration properties.
 */
package com.drasato.smaragd.batch.client;

import com.drasato.smaragd.batch.model.ConsolidatedInput;
import com.drasato.smaragd.batch.util.Messages;
import com.drasato.smaragd.batch.util.UserLog;

import java.io.File;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.CollectionUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.util.StringUtils;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Makes REST calls to save and delete File Naming Config
 */
public class FileNamingConfigClient {

	private static final Logger log = LoggerFactory.getLogger(FileNamingConfigClient.class);

	/**
	 * Base URL for the upload. UriComponentsBuilder.fromHttpUrl rejects a value that is not an
	 * http or https URL, and that failure is caught and rethrown like any other upload error.
	 */
	@Value(value = "${save-file-naming-config-endpoint}")
	private String saveFileNamingConfig;

	@Value(value = "${sma4u-application-id}")
	private String sma4UApplicationId;

	@Value(value = "${delete-file-naming-config-endpoint}")
	private String deleteFileNamingConfig;

	private final RestClient<String> restClient;

	public FileNamingConfigClient(RestClient<String> restClient) {
		this.restClient = restClient;
	}

	/**
	 * A null or empty path is skipped, but a non-empty path whose file does not exist stops the
	 * whole upload before anything is sent. Every exception, including those missing-file ones,
	 * reaches the catch at the end, so a missing file writes two user log lines: the path-specific
	 * message and the generic create-failed one.
	 */
	public void uploadFileNameConfiguration(ConsolidatedInput consolidatedInput, Map<String, String> persistedEntityNames) {
		try {
			UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromHttpUrl(saveFileNamingConfig);
			MultiValueMap<String, Object> body = new LinkedMultiValueMap<>();

			if (StringUtils.hasLength(consolidatedInput.getFileNamingConfigPath())) {
				FileSystemResource fileSystemResource = new FileSystemResource(new File(consolidatedInput.getFileNamingConfigPath()));
				if (!fileSystemResource.exists()) {
					UserLog.writeToLog(Messages.getMessageForLocale("naming.file.path.access.issue"));
					throw new RuntimeException("Unable to access " + consolidatedInput.getFileNamingConfigPath());
				}
				body.add("fileNamingConfig", fileSystemResource);
			}

			if (StringUtils.hasLength(consolidatedInput.getCadConfigPath())) {
				FileSystemResource fileSystemResource = new FileSystemResource(new File(consolidatedInput.getCadConfigPath()));
				if (!fileSystemResource.exists()) {
					UserLog.writeToLog(Messages.getMessageForLocale("cad.file.path.access.issue"));
					throw new RuntimeException("Unable to access " + consolidatedInput.getCadConfigPath());
				}
				body.add("smdModelCfgFile", fileSystemResource);
			}

			if (StringUtils.hasLength(consolidatedInput.getNonCadConfigPath())) {
				FileSystemResource fileSystemResource = new FileSystemResource(new File(consolidatedInput.getNonCadConfigPath()));
				if (!fileSystemResource.exists()) {
					UserLog.writeToLog(Messages.getMessageForLocale("noncad.file.path.access.issue"));
					throw new RuntimeException("Unable to access " + consolidatedInput.getNonCadConfigPath());
				}

				body.add("nonCatiaCfgFile", fileSystemResource);
			}

			if (StringUtils.hasLength(consolidatedInput.getShortcutConfigPath())) {
				FileSystemResource fileSystemResource = new FileSystemResource(new File(consolidatedInput.getShortcutConfigPath()));
				if (!fileSystemResource.exists()) {
					UserLog.writeToLog(Messages.getMessageForLocale("shortcut.file.path.access.issue"));
					throw new RuntimeException("Unable to access " + consolidatedInput.getShortcutConfigPath());
				}

				body.add("smdShortcutFile", fileSystemResource);
			}

			// With all four paths empty the body stays empty, no request is made and the map is
			// left unchanged.
			if (!CollectionUtils.isEmpty(body)) {
				log.info("Saving File Naming Configuration");
				// The multipart content type is set on the client on every call, just before the
				// post.
				restClient.addHeader(HttpHeaders.CONTENT_TYPE, MediaType.MULTIPART_FORM_DATA.toString());
				ResponseEntity<String> response = restClient.post(uriBuilder, body, String.class);
				if (!response.getStatusCode().is2xxSuccessful()) {
					UserLog.writeToLog(Messages.getMessageForLocale("file.naming.config.create.failed"));
					throw new RuntimeException("Error " + response.getStatusCode());
				}

				// The id is built locally, not read from the response: a unique suffix of "42"
				// gives "FDC_FNC_42". It is recorded only after a 2xx reply.
				persistedEntityNames.put("fileNamingConfigId", "FDC_FNC_" + consolidatedInput.getUniqueSuffix());
				log.info(response.getBody() + " : File Naming Configuration " + persistedEntityNames.get("fileNamingConfigId") + " saved successfully");
			}
		} catch (Exception e) {
			UserLog.writeToLog(Messages.getMessageForLocale("file.naming.config.create.failed"));
			// The new exception carries e only as text appended to its message, not as its cause.
			throw new RuntimeException("Exception occurred while saving FileName Config" + e);
		}
	}

	/**
	 * A null or empty id does nothing. Exceptions are logged and swallowed, and a non-2xx reply is
	 * neither logged nor thrown, so the caller gets no signal that the delete failed.
	 */
	public void deleteFileNameConfiguration(String fileNameConfigId) {
		ResponseEntity<String> response = null;
		try {
			if (StringUtils.hasLength(fileNameConfigId)) {
				UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromHttpUrl(deleteFileNamingConfig);
				// Appends the id as one more path segment: a base ending in /config with id
				// FDC_FNC_42 becomes .../config/FDC_FNC_42.
				uriBuilder.pathSegment(fileNameConfigId);
				response = restClient.delete(uriBuilder);
				if (response != null && response.getStatusCode().is2xxSuccessful()) {
					log.info(fileNameConfigId + " has been deleted");
				}
			}
		} catch (Exception e) {
			UserLog.writeToLog(Messages.getMessageForLocale("delete.file.naming.config.failed"));
			log.error("Exception while deleting fileNamingConfig", e);
		}
	}
}
