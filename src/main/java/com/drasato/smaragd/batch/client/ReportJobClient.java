/*
 * Saves a report job that points at previously saved configurations, starts it, and deletes it by
 * id, all over REST through the injected RestClient. saveJobObject first copies the names that the
 * other clients wrote into the shared persistedEntityNames map onto the job, then posts it and
 * records its id under "reportJobName". runReportJob posts to a templated run endpoint and accepts
 * only a reply of "Started". Failures of save and run surface as RuntimeException, while delete
 * failures are logged and swallowed.
 */
package com.drasato.smaragd.batch.client;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.drasato.smaragd.batch.auth.service.TokenService;
import com.drasato.smaragd.batch.config.FileDownloadClientProperties;
import com.drasato.smaragd.batch.exception.ErrorMessage;
import com.drasato.smaragd.batch.model.ConsolidatedInput;
import com.drasato.smaragd.batch.model.ReportJob;
import com.drasato.smaragd.batch.util.Messages;
import com.drasato.smaragd.batch.util.UserLog;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Makes REST calls to save, run and delete Report Jobs
 */
public class ReportJobClient {

	private static final Logger log = LoggerFactory.getLogger(ReportJobClient.class);

	@Value(value = "${save-report-job-endpoint}")
	private String saveReportJob;

	@Value(value = "${run-report-job-endpoint}")
	private String runReportJob;

	@Value(value = "${delete-report-job-endpoint}")
	private String deleteReportJob;

	@Value(value = "${sma4u-application-id}")
	private String sma4UApplicationId;

	private final RestClient<String> restClient;
	private final ObjectMapper objectMapper;

	@Autowired
	TokenService tokenService;

	@Autowired
	FileDownloadClientProperties properties;

	public ReportJobClient(ObjectMapper objectMapper, RestClient<String> restClient) {
		this.objectMapper = objectMapper;
		this.restClient = restClient;
	}

	/**
	 * Changes the ReportJob held by consolidatedInput in place. Its reference ids are overwritten
	 * from the map before serialization, and any key no earlier save wrote gives null.
	 */
	public void saveJobObject(ConsolidatedInput consolidatedInput, Map<String, String> persistedEntityNames) {
		try {
			log.info("Saving ReportJob");

			ReportJob reportJob = consolidatedInput.getReportJob();
			setPersistedItemData(reportJob, persistedEntityNames);

			UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromHttpUrl(saveReportJob);
			String requestBody = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(reportJob);
			restClient.addHeader(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON.toString());
			ResponseEntity<String> response = restClient.post(uriBuilder, requestBody, String.class);

			// The status code is formatted into the user message. The RuntimeException thrown next
			// is then caught below, where the catch tries to read a server error from its message.
			if (!response.getStatusCode().is2xxSuccessful()) {
				UserLog.writeToLog(String.format(Messages.getMessageForLocale("job.create.failed"),
						response.getStatusCode()));
				throw new RuntimeException("Error " + response.getStatusCode());
			}
			// The id is read from the job object, not from the reply.
			persistedEntityNames.put("reportJobName", reportJob.getReportJobId());
			log.info(response.getBody() + " : Report Job " + persistedEntityNames.get("reportJobName") + " saved successfully");
		} catch (Exception e) {
			log.error("Exception occurred while creating Report Job");
			// The error text is cut out of the exception message. The cut skips the ':' and the
			// two characters after it, and drops the last character, so what remains must be a
			// bare ErrorMessage JSON object. If it cannot be cut out or parsed, the original
			// exception is thrown without a user log line.
			ErrorMessage em = null;
			try {
				// the server's JSON error body is embedded in the exception message after the first ':'
				String errorMsg = e.getMessage().substring(e.getMessage().indexOf(":") + 3, e.getMessage().length() - 1);
				em = new ObjectMapper().readValue(errorMsg, ErrorMessage.class);
			} catch (JsonProcessingException | RuntimeException ex) {
				throw new RuntimeException(e);
			}
			// When the parse succeeds, the server's own message text fills the job.create.failed
			// format, so the user sees the server's reason.
			UserLog.writeToLog(String.format(Messages.getMessageForLocale("job.create.failed"), em.getMessage()));
			throw new RuntimeException(e);
		}
	}

	/**
	 * Copies each map entry onto the matching id setter. The keys must match those the save
	 * methods write; for example "povConfigName" feeds setProductOverviewConfigId.
	 */
	private void setPersistedItemData(ReportJob reportJob, Map<String, String> persistedEntityNames) {
		reportJob.setReportWriterId(persistedEntityNames.get("reportWriterName"));
		reportJob.setFileNamingConfigId(persistedEntityNames.get("fileNamingConfigId"));
		reportJob.setAssemblyConfigId(persistedEntityNames.get("assemblyConfigName"));
		reportJob.setDataConfigId(persistedEntityNames.get("dataConfigName"));
		reportJob.setVariantsConfigId(persistedEntityNames.get("variantConfigName"));
		reportJob.setProductOverviewConfigId(persistedEntityNames.get("povConfigName"));
	}

	public void runReportJob(String jobName) {
		String responseBody = null;
		try {
			log.info("Starting the report job: " + jobName);
			// The run endpoint is treated as a URI template. uriVariables binds jobName to a
			// {reportJobId} placeholder for expansion when the URI is built.
			UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromUriString(runReportJob);
			Map<String, Object> params = new HashMap<>();
			params.put("reportJobId", jobName);
			uriBuilder.uriVariables(params);

			restClient.addHeader(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON.toString());
			// Posts with a null body, so only the URI identifies the job to start.
			ResponseEntity<String> response = restClient.post(uriBuilder, null, String.class);
			if (response.getStatusCode().is2xxSuccessful()) {
				responseBody = response.getBody();
				// Only a 2xx reply whose body equals "Started", ignoring case, counts as started.
				// Any other reply throws.
				if (!"Started".equalsIgnoreCase(responseBody)) {
					log.error(responseBody);
					throw new RuntimeException("Job not started");
				}
				log.info(jobName + " " + responseBody);
			} else {
				throw new RuntimeException("Error " + response.getStatusCode());
			}

		} catch (Exception e) {
			// Every failure, including "Job not started" and a non-2xx reply, gets the same user
			// message and is rethrown with e as its cause.
			UserLog.writeToLog(Messages.getMessageForLocale("job.run.failed"));
			log.error("Exception occurred while running application");
			throw new RuntimeException(e);
		}
	}

	/**
	 * A null or empty id skips the call. Exceptions are logged with a user message and swallowed,
	 * and a non-2xx reply is silent, so a failed delete never stops the caller.
	 */
	public void deleteJobObject(String jobName) {
		ResponseEntity<String> response = null;
		try {
			if (StringUtils.hasLength(jobName)) {
				UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromHttpUrl(deleteReportJob);
				uriBuilder.pathSegment(jobName);
				response = restClient.delete(uriBuilder);
				if (response != null && response.getStatusCode().is2xxSuccessful()) {
					log.info(jobName + " has been deleted");
				}
			}
		} catch (Exception e) {
			UserLog.writeToLog(Messages.getMessageForLocale("delete.job.failed"));
			log.error("Exception occurred in deleting writer", e);
		}
	}
}
