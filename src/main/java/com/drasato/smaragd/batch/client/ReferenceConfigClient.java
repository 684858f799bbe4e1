/*
 * Saves and deletes four kinds of reference configuration over REST: assembly, data, variant and
 * product overview. Each save method acts only when its config object in the ConsolidatedInput is
 * non-null. It serializes that object to pretty-printed JSON, posts it, and after a 2xx reply
 * records the config's own name in the caller's map under a fixed key: "assemblyConfigName",
 * "dataConfigName", "variantConfigName" or "povConfigName". ReportJobClient.setPersistedItemData
 * reads those same keys, so the saves must run before the report job is saved. Each delete method
 * takes one recorded name, appends it to its endpoint and catches every exception, so a failed
 * delete does not stop the caller.
 */
package com.drasato.smaragd.batch.client;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.drasato.smaragd.batch.model.ConsolidatedInput;
import com.drasato.smaragd.batch.model.input.AssemblyConfig;
import com.drasato.smaragd.batch.model.input.DataConfig;
import com.drasato.smaragd.batch.model.input.ProductOverviewConfig;
import com.drasato.smaragd.batch.model.input.VariantConfig;
import com.drasato.smaragd.batch.util.Messages;
import com.drasato.smaragd.batch.util.UserLog;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Makes REST calls to save and delete Assembly Configuration, Data
 * configuration, Variants Configuration and Product Overview Configurations
 */
@Component
public class ReferenceConfigClient {

	private static final Logger log = LoggerFactory.getLogger(ReferenceConfigClient.class);

	/**
	 * Save and delete URLs are injected from properties. Each must be a full http or https URL,
	 * because every method here builds its request with fromHttpUrl.
	 */
	@Value(value = "${save-assembly-config-endpoint}")
	private String saveAssemblyConfig;

	@Value(value = "${save-data-config-endpoint}")
	private String saveDataConfig;

	@Value(value = "${sma4u-application-id}")
	private String sma4UApplicationId;

	@Value(value = "${delete-assembly-config-endpoint}")
	private String deleteAssemblyConfig;

	@Value(value = "${delete-data-config-endpoint}")
	private String deleteDataConfig;

	@Value(value = "${save-variant-config-endpoint}")
	private String saveVariantConfig;

	@Value(value = "${save-pov-config-endpoint}")
	private String saveProductOverviewConfig;

	@Value(value = "${delete-variant-config-endpoint}")
	private String deleteVariantConfig;

	@Value(value = "${delete-pov-config-endpoint}")
	private String deleteProductOverviewConfig;

	/**
	 * Turns the config objects into request bodies; the injected mapper's settings decide the JSON
	 * that is sent.
	 */
	private final ObjectMapper objectMapper;
	private final RestClient<String> restClient;

	public ReferenceConfigClient(ObjectMapper objectMapper, RestClient<String> restClient) {
		this.objectMapper = objectMapper;
		this.restClient = restClient;
	}


	/**
	 * Returns the response body. When the input has no assembly config, it returns null, sends
	 * nothing and leaves the map untouched.
	 */
	public String saveAssemblyConfig(ConsolidatedInput consolidatedInput, Map<String, String> persistedEntityNames) {
		String responseBody = null;
		try {
			if (consolidatedInput.getAssemblyConfig() != null) {
				log.info("Saving AssemblyConfig");
				AssemblyConfig assemblyConfig = consolidatedInput.getAssemblyConfig();
				UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromHttpUrl(saveAssemblyConfig);
				// A serialization failure lands in the catch below and leaves the method wrapped
				// in a RuntimeException.
				String requestBody = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(assemblyConfig);
				// The JSON content type is set on the client before each post.
				restClient.addHeader(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON.toString());
				ResponseEntity<String> response = restClient.post(uriBuilder, requestBody, String.class);
				// On a non-2xx reply the user log gets the failure message here and again in the
				// catch. The RuntimeException thrown here is caught by the same try and wrapped
				// once more.
				if (!response.getStatusCode().is2xxSuccessful()) {
					UserLog.writeToLog(Messages.getMessageForLocale("assembly.config.create.failed"));
					throw new RuntimeException("Error " + response.getStatusCode());
				}
				responseBody = response.getBody();
				// The name is taken from the submitted object, not from the reply, so the map
				// holds exactly the name that was sent.
				persistedEntityNames.put("assemblyConfigName", assemblyConfig.getAssemblyConfigName());
				log.info(response.getBody() + " : Assembly Config " + persistedEntityNames.get("assemblyConfigName") + " saved successfully");
			}
		} catch (Exception e) {
			UserLog.writeToLog(Messages.getMessageForLocale("assembly.config.create.failed"));
			log.error("Exception occurred while saving Assembly configuration");
			// Wrapping keeps e as the cause, so the original failure's stack trace reaches the
			// caller.
			throw new RuntimeException(e);
		}
		return responseBody;
	}

	/**
	 * Same flow as saveAssemblyConfig, for the data config. When getDataConfig() is null it
	 * returns null and sends nothing, and "dataConfigName" is set only after a 2xx reply.
	 */
	public String saveDataConfig(ConsolidatedInput consolidatedInput, Map<String, String> persistedEntityNames) {
		String responseBody = null;
		try {
			if (consolidatedInput.getDataConfig() != null) {
				log.info("Saving Data Config");
				DataConfig dataConfig = consolidatedInput.getDataConfig();
				UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromHttpUrl(saveDataConfig);
				String requestBody = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(dataConfig);
				restClient.addHeader(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON.toString());
				ResponseEntity<String> response = restClient.post(uriBuilder, requestBody, String.class);
				// As with the assembly config, a non-2xx reply writes data.config.create.failed
				// here and again in the catch before it surfaces wrapped.
				if (!response.getStatusCode().is2xxSuccessful()) {
					UserLog.writeToLog(Messages.getMessageForLocale("data.config.create.failed"));
					throw new RuntimeException("Error " + response.getStatusCode());
				}
				responseBody = response.getBody();
				persistedEntityNames.put("dataConfigName", dataConfig.getDataConfigName());
				log.info(response.getBody() + " : Data Config " + persistedEntityNames.get("dataConfigName") + " saved successfully");
			}
		} catch (Exception e) {
			UserLog.writeToLog(Messages.getMessageForLocale("data.config.create.failed"));
			log.error("Exception occurred while saving Data configuration");
			throw new RuntimeException(e);
		}
		return responseBody;
	}

	/**
	 * Same flow for the variant config. A null variant config means a null return, no request and
	 * no map entry.
	 */
	public String saveVariantConfig(ConsolidatedInput consolidatedInput, Map<String, String> persistedEntityNames) {
		String responseBody = null;
		try {
			if (consolidatedInput.getVariantConfig() != null) {
				log.info("Saving Variant Config");
				VariantConfig variantConfig = consolidatedInput.getVariantConfig();
				UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromHttpUrl(saveVariantConfig);
				String requestBody = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(variantConfig);
				restClient.addHeader(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON.toString());
				ResponseEntity<String> response = restClient.post(uriBuilder, requestBody, String.class);
				if (!response.getStatusCode().is2xxSuccessful()) {
					UserLog.writeToLog(Messages.getMessageForLocale("variant.config.create.failed"));
					throw new RuntimeException("Error " + response.getStatusCode());
				}
				responseBody = response.getBody();
				// The name comes from getVariantsConfigName() but is stored under
				// "variantConfigName", the key ReportJobClient reads for setVariantsConfigId.
				persistedEntityNames.put("variantConfigName", variantConfig.getVariantsConfigName());
				log.info(response.getBody() + " : Variant Config " + persistedEntityNames.get("variantConfigName") + " saved successfully");
			}
		} catch (Exception e) {
			UserLog.writeToLog(Messages.getMessageForLocale("variant.config.create.failed"));
			log.error("Exception occurred while saving Variant config");
			throw new RuntimeException(e);
		}
		return responseBody;
	}

	/**
	 * Same flow for the product overview config. The name is stored under the short key
	 * "povConfigName", which setPersistedItemData looks up for setProductOverviewConfigId.
	 */
	public String saveProductOverviewConfig(ConsolidatedInput consolidatedInput, Map<String, String> persistedEntityNames) {
		String responseBody = null;
		try {
			if (consolidatedInput.getProductOverviewConfig() != null) {
				log.info("Saving Product Overview Config");
				ProductOverviewConfig productOverviewConfig = consolidatedInput.getProductOverviewConfig();
				UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromHttpUrl(saveProductOverviewConfig);
				String requestBody = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(productOverviewConfig);
				restClient.addHeader(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON.toString());
				ResponseEntity<String> response = restClient.post(uriBuilder, requestBody, String.class);
				if (!response.getStatusCode().is2xxSuccessful()) {
					UserLog.writeToLog(Messages.getMessageForLocale("product.overview.config.create.failed"));
					throw new RuntimeException("Error " + response.getStatusCode());
				}
				responseBody = response.getBody();
				persistedEntityNames.put("povConfigName", productOverviewConfig.getProductOverviewConfigName());
				log.info(response.getBody() + " : Product Overview Config " + persistedEntityNames.get("povConfigName") + " saved successfully");
			}
		} catch (Exception e) {
			UserLog.writeToLog(Messages.getMessageForLocale("product.overview.config.create.failed"));
			log.error("Exception occurred while saving Product Overview configuration");
			throw new RuntimeException(e);
		}
		return responseBody;
	}

	/**
	 * A null or empty name skips the call. Any exception gets a user log line and an error log
	 * with its stack trace, then is swallowed. A non-2xx reply is silent.
	 */
	public void deleteAssemblyConfig(String assemblyConfigName) {
		ResponseEntity<String> response = null;
		try {
			if (StringUtils.hasLength(assemblyConfigName)) {
				UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromHttpUrl(deleteAssemblyConfig);
				// Adds the name as one more path segment after the configured base: name AC1 turns
				// .../assembly into .../assembly/AC1.
				uriBuilder.pathSegment(assemblyConfigName);
				response = restClient.delete(uriBuilder);
				if (response != null && response.getStatusCode().is2xxSuccessful()) {
					log.info(assemblyConfigName + " has been deleted");
				}
			}
		} catch (Exception e) {
			UserLog.writeToLog(Messages.getMessageForLocale("delete.assembly.config.failed"));
			log.error("Exception occurred in deleting assemblyConfig", e);
		}
	}

	/**
	 * Same behaviour as deleteAssemblyConfig against the data config endpoint. It is a no-op for
	 * an empty name and never throws.
	 */
	public void deleteDataConfig(String dataConfigName) {
		ResponseEntity<String> response = null;
		try {
			if (StringUtils.hasLength(dataConfigName)) {
				UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromHttpUrl(deleteDataConfig);
				uriBuilder.pathSegment(dataConfigName);
				response = restClient.delete(uriBuilder);
				if (response != null && response.getStatusCode().is2xxSuccessful()) {
					log.info(dataConfigName + " has been deleted");
				}
			}
		} catch (Exception e) {
			UserLog.writeToLog(Messages.getMessageForLocale("delete.data.config.failed"));
			log.error("Exception occurred in deleting Data Config", e);
		}
	}

	/**
	 * Same behaviour against the variant endpoint. It takes the value recorded under
	 * "variantConfigName".
	 */
	public void deleteVariantConfig(String variantConfigName) {
		ResponseEntity<String> response = null;
		try {
			if (StringUtils.hasLength(variantConfigName)) {
				UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromHttpUrl(deleteVariantConfig);
				uriBuilder.pathSegment(variantConfigName);
				response = restClient.delete(uriBuilder);
				if (response != null && response.getStatusCode().is2xxSuccessful()) {
					log.info(variantConfigName + " has been deleted");
				}
			}
		} catch (Exception e) {
			UserLog.writeToLog(Messages.getMessageForLocale("delete.variant.config.failed"));
			log.error("Exception occurred in deleting Variant Config", e);
		}
	}

	/**
	 * Same behaviour against the product overview endpoint. It takes the value recorded under
	 * "povConfigName".
	 */
	public void deleteProductOverviewConfig(String povConfigName) {
		ResponseEntity<String> response = null;
		try {
			if (StringUtils.hasLength(povConfigName)) {
				UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromHttpUrl(deleteProductOverviewConfig);
				uriBuilder.pathSegment(povConfigName);
				response = restClient.delete(uriBuilder);
				if (response != null && response.getStatusCode().is2xxSuccessful()) {
					log.info(povConfigName + " has been deleted");
				}
			}
		} catch (Exception e) {
			UserLog.writeToLog(Messages.getMessageForLocale("delete.product.overview.config.failed"));
			log.error("Exception occurred in deleting product Overview Config", e);
		}
	}
}
