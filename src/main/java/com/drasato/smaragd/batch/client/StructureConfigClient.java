/*
 * Uploads a structure configuration XML file as a multipart request that creates global settings
 * and class definitions under generated names, and deletes both by name.
 * uploadStructureConfiguration derives the two names from the file name and the input's unique
 * suffix and passes them as query parameters. After a 2xx reply it stores them in
 * persistedEntityNames, where the report writer save and deleteStructureConfiguration later read
 * them. Upload failures are rethrown wrapped, while deletion failures are logged and swallowed.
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
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.util.StringUtils;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * StructureConfigClient - This class is responsible to create and delete structureConfig.
 */
public class StructureConfigClient {

	private static final Logger log = LoggerFactory.getLogger(StructureConfigClient.class);
	private final RestClient<String> restClient;
	@Value("${upload-structure-config-endpoint}")
	private String uploadStructureConfig;

	@Value("${delete-class-definitions-endpoint}")
	private String deleteClassDefinition;

	@Value("${delete-global-settings-endpoint}")
	private String deleteGlobalSettings;
	@Value("${sma4u-application-id}")
	private String sma4UApplicationId;

	public StructureConfigClient(RestClient<String> restClient) {
		this.restClient = restClient;
	}

	public void uploadStructureConfiguration(ConsolidatedInput consolidatedInput, Map<String, String> persistedEntityNames) {
		try {
			log.info("Saving Structure Configuration");
			UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromHttpUrl(uploadStructureConfig);
			FileSystemResource file = new FileSystemResource(new File(consolidatedInput.getStructureConfigPath()));

			String fileName = file.getFilename();
			if(fileName == null) {

				UserLog.writeToLog(String.format(Messages.getMessageForLocale("invalid.structure.config.path"), consolidatedInput.getStructureConfigPath()));
				throw new RuntimeException("Couldn't find filename in structureConfig path: " + consolidatedInput.getStructureConfigPath());
			}
			// Drops the last extension, so plant.xml gives plant and a.b.xml gives a.b. A name
			// with no dot makes lastIndexOf return -1 and substring throw, which lands in the
			// catch below.
			fileName = fileName.substring(0, fileName.lastIndexOf("."));

			// With file name plant and suffix 42 this yields plant_globSett_42 here and
			// plant_classDef_42 on the next line.
			String globalSettingsName = fileName + "_globSett_" + consolidatedInput.getUniqueSuffix();
			String classDefinitionName = fileName + "_classDef_" + consolidatedInput.getUniqueSuffix();

			uriBuilder.queryParam("structureGlobalSettingsName", globalSettingsName);
			uriBuilder.queryParam("structureClassDefinitionsName", classDefinitionName);

			MultiValueMap<String, Object> requestBody = new LinkedMultiValueMap<>();
			// The same file is attached under two part names, so the form carries it twice in one
			// request.
			requestBody.add("structure config file (xml)", file);
			requestBody.add("structureConfigFileXml", file);

			// Set on the RestClient's shared headers just before the post, replacing the JSON type
			// that a report writer save may have left there.
			restClient.addHeader(HttpHeaders.CONTENT_TYPE, MediaType.MULTIPART_FORM_DATA.toString());
			var response = restClient.post(uriBuilder, requestBody, String.class);
			if(!response.getStatusCode().is2xxSuccessful()){
				UserLog.writeToLog(Messages.getMessageForLocale("structure.config.update.failed"));
				throw new RuntimeException("Error " + response.getStatusCode());
			}

			// Stored only after success, so the delete methods find names only for entities this
			// upload created.
			persistedEntityNames.put("structureGlobalSettingsName", globalSettingsName);
			persistedEntityNames.put("structureClassDefinitionsName", classDefinitionName);
			log.info(response.getBody());
		}catch (Exception e){
			UserLog.writeToLog(Messages.getMessageForLocale("structure.config.update.failed"));
			log.error("Error occurred while saving structure config");
			throw new RuntimeException(e);
		}
	}

	public void deleteStructureConfiguration(Map<String, String> persistedEntityNames){
		//Delete class definitions and global settings
		deleteClassDefinition(persistedEntityNames.get("structureClassDefinitionsName"));
		deleteGlobalSettings(persistedEntityNames.get("structureGlobalSettingsName"));
	}

	private void deleteGlobalSettings(String globalSettingsName){
		ResponseEntity<String> response = null;
		try {
			// hasLength rejects null and empty names, so nothing is sent for an entity that was
			// never stored.
			if(StringUtils.hasLength(globalSettingsName)) {
				UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromHttpUrl(deleteGlobalSettings);
				uriBuilder.pathSegment(globalSettingsName);

				response = restClient.delete(uriBuilder);
				if(response != null && response.getStatusCode().is2xxSuccessful()) {
					log.info(globalSettingsName + " has been deleted" );
				}

			}
		}catch (Exception e){
			// Logged and swallowed so that a failed cleanup does not abort the caller.
			UserLog.writeToLog(Messages.getMessageForLocale("delete.global.setting.failed"));
			log.error("", e);
		}
	}

	private void deleteClassDefinition(String classDefinitionsName){
		ResponseEntity<String> response = null;
		try {
			if(StringUtils.hasLength(classDefinitionsName)) {
				UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromHttpUrl(deleteClassDefinition);
				uriBuilder.pathSegment(classDefinitionsName);

				response = restClient.delete(uriBuilder);
				if(response != null && response.getStatusCode().is2xxSuccessful()) {
					log.info(classDefinitionsName + " has been deleted" );
				}

			}
		} catch (Exception e) {
			UserLog.writeToLog(Messages.getMessageForLocale("delete.class.defination.failed"));
			log.error("", e);
		}

	}

}
