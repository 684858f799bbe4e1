/*
 * Talks to a remote consumer service over HTTP for a batch job. It polls a maintenance-table
 * endpoint until a named job reaches a final status, downloads the job's structure file into a
 * local directory, and fetches file descriptors by the ticket that download returns or by report
 * result id. It also deletes a job result. Endpoint URLs come from Spring properties, polling
 * interval and report mode from FileDownloadClientProperties, and the HTTP calls go through two
 * shared RestClient instances. Each method except deleteReport writes user-facing messages through
 * UserLog and turns any failure into a RuntimeException.
 */
package com.drasato.smaragd.batch.client;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.drasato.smaragd.batch.config.FileDownloadClientProperties;
import com.drasato.smaragd.batch.constants.FeatureConstants;
import com.drasato.smaragd.batch.model.ConsolidatedInput;
import com.drasato.smaragd.batch.model.FileDescriptor;
import com.drasato.smaragd.batch.model.MaintenanceTableEntry;
import com.drasato.smaragd.batch.model.MaintenanceTableEntrySet;
import com.drasato.smaragd.batch.model.OutputConfiguration;
import com.drasato.smaragd.batch.util.DateTime;
import com.drasato.smaragd.batch.util.FileUtils;
import com.drasato.smaragd.batch.util.Messages;
import com.drasato.smaragd.batch.util.UserLog;

import java.lang.reflect.ParameterizedType;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.commons.lang3.reflect.TypeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * This class is used to invoke the ConsumerServices for File Handle Collection and Structure Download
 */
public class ConsumerClient {

	private static final Logger log = LoggerFactory.getLogger(ConsumerClient.class);

	/**
	 * The endpoint base URLs are filled by Spring field injection, so they are not yet set while
	 * the constructor runs, and each method builds a fresh URI from one of them.
	 */
	@Value("${get-maintenance-table-entry-endpoint}")
	private String getMaintenanceTableEntryEndpoint;

	@Value("${get-handles-by-job-name-endpoint}")
	private String getHandlesByJobNameEndpoint;

	@Value("${get-handles-by-report-id-endpoint}")
	private String getHandlesByResultIdEndpoint;

	@Value("${get-handles-by-ticket-endpoint}")
	private String getHandlesByTicketEndpoint;

	@Value("${get-job-result-by-job-name-endpoint}")
	private String getJobResultEndpointByJobName;

	@Value("${get-job-result-by-report-id-endpoint}")
	private String getJobResultEndpointByReportId;

	@Value("${delete-job-result-endpoint}")
	private String deleteJobResultEndpoint;

	@Value("${sma4u-application-id}")
	private String sma4UApplicationId;

	/**
	 * Serialises the request bodies (output configuration or file configuration) as pretty-printed
	 * JSON.
	 */
	ObjectMapper objectMapper;

	private final FileDownloadClientProperties properties;

	private final RestClient<String> restClient;

	private final RestClient<Object> restClientObject;

	/**
	 * LOOP_LIMIT_IN_HRS hours in milliseconds: 24*60*60*1000 = 86,400,000.
	 */
	public static final long LOOP_LIMIT = FeatureConstants.LOOP_LIMIT_IN_HRS*60*60*1000;

	/**
	 * The String-typed client carries every GET and POST here, each preceded by a JSON
	 * Content-Type header, while the Object-typed client is used only by deleteReport.
	 */
	public ConsumerClient(ObjectMapper objectMapper, FileDownloadClientProperties properties, RestClient<Object> restClientObject, RestClient<String> restClient) {
		this.objectMapper = objectMapper;
		this.properties = properties;
		this.restClient = restClient;
		this.restClientObject = restClientObject;
	}


	/**
	 * This method is used to retrieve the result id from the maintenance table using the job name
	 * once job has been successfully completed
	 * @param jobName to be queried for job status and result id
	 * @return resultId once job is successfully run
	 */

	public String getResultIdIfSuccess(String jobName) {
		log.info("Querying maintenance table for job status and result id");
		long startTime = System.currentTimeMillis();
		String jobStatus;
		String resultId = null;
		// Math.round turns the configured interval into a whole number that Thread.sleep reads as
		// milliseconds.
		long interval = Math.round(properties.getStatusCheckInterval());
		boolean moreThanOneDay;
		try {
			// keep polling until the job has finished or the time limit is reached
			 jobStatus = null;
			 MaintenanceTableEntrySet maintenanceTableEntrySet = null;
			 List<MaintenanceTableEntry> tableEntries = null;
			 MaintenanceTableEntry maintenanceTableEntry = null;

			UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromHttpUrl(this.getMaintenanceTableEntryEndpoint);
			uriBuilder.queryParam("ReportJobName", jobName);

			restClient.addHeader(
					"Content-Type", MediaType.APPLICATION_JSON.toString()
			);
			// The sleep comes before the request, so even an already finished job is first checked
			// one interval after the call starts. The elapsed time is tested after each request,
			// so the last poll can start just under LOOP_LIMIT.
			do{
				Thread.sleep(interval);

				ResponseEntity<MaintenanceTableEntrySet> response = restClient.get(uriBuilder, MaintenanceTableEntrySet.class);
				// A null or non-2xx reply leaves the set from an earlier reply in place, so
				// jobStatus keeps the last value that was read successfully.
				if (response != null && response.getStatusCode().is2xxSuccessful()){
					maintenanceTableEntrySet = response.getBody(); // status and Id
				}

				if(maintenanceTableEntrySet!=null) {
					tableEntries = maintenanceTableEntrySet.getTableEntries();
					if(!CollectionUtils.isEmpty(tableEntries)){
						//only the first entry is considered
						maintenanceTableEntry = tableEntries.get(0);
						if (maintenanceTableEntry != null) {
							jobStatus = maintenanceTableEntry.getStatus();
						}
					}
				}
				// With a 30,000 ms interval and the 86,400,000 ms limit, the loop gives up after
				// roughly 2,880 polls if the status never becomes S, L or E.
				long elapsedTime = System.currentTimeMillis() - startTime;
				moreThanOneDay = elapsedTime >= LOOP_LIMIT;
				log.info("Job Status:"+jobStatus);
			}while(!("S".equalsIgnoreCase(jobStatus) || "L".equalsIgnoreCase(jobStatus) || "E".equalsIgnoreCase(jobStatus))
					&& !moreThanOneDay);

			if(moreThanOneDay){
				log.info("Job in "+jobStatus+" status even after allocated limit of  24hours of run-time");
			}

			// Only S and L count as success, and L also warns the user about loops but still
			// returns the result id. E, or a status still unfinished when the limit was hit, goes
			// to the else branch and throws with the entry's long message.
			if(maintenanceTableEntry != null) {
				if (("S".equalsIgnoreCase(jobStatus) || "L".equalsIgnoreCase(jobStatus))) {
					if("L".equalsIgnoreCase(jobStatus)){
						UserLog.writeToLog(Messages.getMessageForLocale("loop.present.PLMXML"));
						log.info("Loops/Recursions in the product structure have been detected. Please remove the loops. The PLMXML file can still be used. ");
					}
					resultId = maintenanceTableEntry.getReportResultId();
					log.info("Job ran successfully, resultId: " + resultId);
					long executionTime = System.currentTimeMillis() - startTime;
					log.info("Time Taken for job run : " + DateTime.timeInHHMMSSmmm(executionTime));
				} else {
					UserLog.writeToLog(String.format(Messages.getMessageForLocale("job.execution.failed"), maintenanceTableEntry.getMessage()));
					throw new RuntimeException("Error occurred while running the job: " + jobName + " , JobStatus: " +jobStatus+
							" , " + maintenanceTableEntry.getMessageLong());
				}
			}
			else {
				// Reached when no reply ever supplied a non-null first entry, including the case
				// where every poll failed until the time limit.
				UserLog.writeToLog(Messages.getMessageForLocale("maintenance.data.empty"));
				log.error("Maintenance table entry is empty");
				throw new RuntimeException();

			}
		} catch (Exception e) {
			// The RuntimeExceptions thrown above land here too, so the caller gets a
			// RuntimeException wrapping the original, and the user log gets this access-issue
			// message after the more specific one.
			UserLog.writeToLog(Messages.getMessageForLocale("maintenance.table.access.issue"));
			log.error("Error occurred while trying to access maintenance table",e);
			throw new RuntimeException(e);
		}

		return resultId;
	}


	/**
	 * Invokes the ConsumerService endpoint to download File
	 * @param consolidatedInput contains the report result id, file name, download path and output configuration
	 * @return ticket from the response headers
	 */
	public String collectTicketWithStructure(ConsolidatedInput consolidatedInput) {
		UserLog.writeToLog(Messages.getMessageForLocale("request.download.plmxml"));
		log.info("Sending request to Download Report in "+" format:PLMXML");
		long startTime = System.currentTimeMillis();

		String ticket = null;
		String requestBody = null;
		try {

			// The report result id goes in as an encoded path segment; doRedirect=true and, when a
			// name is given, fileName go in as query parameters.
			UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromHttpUrl(this.getJobResultEndpointByReportId);
			uriBuilder.pathSegment(consolidatedInput.getReportResultId());
			uriBuilder.queryParam("doRedirect", true);

			if(StringUtils.hasLength(consolidatedInput.getStructureFileName())) {
				uriBuilder.queryParam("fileName", consolidatedInput.getStructureFileName());
			}
			// With individual reports enabled no body is built and the POST goes out with a null
			// body; otherwise the whole output configuration is sent as JSON.
			if(!properties.isEnableIndividualReport()){
				OutputConfiguration outputConfiguration = consolidatedInput.getOutputConfiguration();
				requestBody = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(outputConfiguration);
			}

			restClient.addHeader(
					"Content-Type", MediaType.APPLICATION_JSON.toString()
			);
			ResponseEntity<String> response = restClient.post(uriBuilder, requestBody, String.class);

			if(response==null){
				throw new RuntimeException("Received empty response");
			}
			HttpHeaders headers = response.getHeaders();
			// The name of the written file comes from the response headers, not from the input.
			String fileName = FileUtils.getFilenameFromHeader(headers);
			// The directory is created before the body is checked, so an empty reply can still
			// leave a new empty directory behind.
			Files.createDirectories(Path.of(consolidatedInput.getStructureFileDownloadPath()));

			if (!(StringUtils.hasLength(response.getBody()))) {
				throw new RuntimeException("Received empty Response Body");
			}
			// The header's name is resolved inside the download directory and both paths are
			// normalised to absolute form. For directory out, a name such as ../a.xml normalises
			// outside out and is rejected, and a name of . normalises to out itself and is also
			// rejected.
			Path downloadDir = Path.of(consolidatedInput.getStructureFileDownloadPath());
			Path pathToFile = downloadDir.resolve(fileName);
			Path baseDir = downloadDir.toAbsolutePath().normalize();
			Path targetFile = pathToFile.toAbsolutePath().normalize();
			if (!targetFile.startsWith(baseDir) || targetFile.equals(baseDir)) {
				throw new RuntimeException("Invalid file name received in response: " + fileName);
			}
			// The body is written as text, replacing any file of that name already there.
			Files.writeString(pathToFile, response.getBody());
			log.info(pathToFile + " downloaded successfully");
			// If the reply has no ticket header, getFirst gives null and null is returned even
			// though the file was written.
			ticket = headers.getFirst("ticket");
			long executionTime = System.currentTimeMillis() - startTime;
			UserLog.writeToLog(String.format(Messages.getMessageForLocale("time.download.report"), DateTime.timeInHHMMSSmmm(executionTime)));
			log.info("Time Taken to download report : " + DateTime.timeInHHMMSSmmm(executionTime));
		} catch (Exception e) {
			UserLog.writeToLog(Messages.getMessageForLocale("exception.download.report"));
			log.error("Exception while downloading structure",e);
			throw new RuntimeException(e);
		}
		return ticket;
	}


	/**
	 * Invoke the ConsumerService endpoint to fetch file handles using a ticket
	 *
	 * @param ticket obtained from the structure download
	 * @return file descriptors, or null if the request was not successful
	 */
	public List<FileDescriptor> collectFileData(String ticket) {
		long startTime = System.currentTimeMillis();
		UserLog.writeToLog(Messages.getMessageForLocale("collecting.file.descriptors"));
		log.info("Collecting file descriptors using ticket");
		List<FileDescriptor> fileDescriptors = null;

		try {
			UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromHttpUrl(this.getHandlesByTicketEndpoint);
			uriBuilder.pathSegment(ticket);
			// The list type is built with its element type at runtime so the body is read as
			// FileDescriptor objects instead of untyped maps.
			ParameterizedType parametrizedType = TypeUtils.parameterize(List.class, FileDescriptor.class);

			restClient.addHeader(
					"Content-Type", MediaType.APPLICATION_JSON.toString()
			);

			ResponseEntity<List<FileDescriptor>> responseEntity = restClient.get(uriBuilder, ParameterizedTypeReference.forType(parametrizedType));

			// A null or non-2xx response makes the method return null; only exceptions raised by
			// the call or by the timing code reach the catch.
			if (responseEntity != null && responseEntity.getStatusCode().is2xxSuccessful()) {
				fileDescriptors = responseEntity.getBody();
				long executionTime = System.currentTimeMillis() - startTime;
				UserLog.writeToLog(String.format(Messages.getMessageForLocale("time.collect.fileDesc"), DateTime.timeInHHMMSSmmm(executionTime)));
				log.info("Time Taken to collect file descriptors : " + DateTime.timeInHHMMSSmmm(executionTime));
			}
		} catch (Exception e) {
			UserLog.writeToLog(Messages.getMessageForLocale("exception.file.descriptors"));
			log.error("Exception while getting handles structure",e);
			throw new RuntimeException(e);
		}

		return fileDescriptors;
	}


	/**
	 * Invokes the ConsumerService endpoint to fetch file handles using Report Result Id
	 *
	 * @param consolidatedInput contains the report result id and file configuration
	 * @return file descriptors, or null if the request was not successful
	 */
	public List<FileDescriptor> collectFileData(ConsolidatedInput consolidatedInput) {
		List<FileDescriptor> fileDescriptors = null;
		long startTime = System.currentTimeMillis();
		UserLog.writeToLog(String.format(Messages.getMessageForLocale("collecting.fileDesc"), consolidatedInput.getReportResultId()));
		log.info("Collecting file descriptors using " + consolidatedInput.getReportResultId());

		try {
			UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromHttpUrl(this.getHandlesByResultIdEndpoint);
			uriBuilder.pathSegment(consolidatedInput.getReportResultId());
			// Only the file configuration part is sent. A null output configuration fails here
			// with a NullPointerException, which the catch wraps like any other error.
			String requestBody = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(consolidatedInput.getOutputConfiguration().getFileConfiguration());
			ParameterizedType parametrizedType = TypeUtils.parameterize(List.class, FileDescriptor.class);

			restClient.addHeader(
					"Content-Type", MediaType.APPLICATION_JSON.toString()
			);
			ResponseEntity<List<FileDescriptor>> responseEntity = restClient.post(uriBuilder, requestBody, ParameterizedTypeReference.forType(parametrizedType));
			// As in the ticket overload, an unsuccessful reply yields null rather than an
			// exception.
			if (responseEntity != null && responseEntity.getStatusCode().is2xxSuccessful()) {
				fileDescriptors = responseEntity.getBody();
				long executionTime = System.currentTimeMillis() - startTime;
				UserLog.writeToLog(String.format(Messages.getMessageForLocale("time.collect.fileDesc"), DateTime.timeInHHMMSSmmm(executionTime)));
				log.info("Time Taken to collect file descriptors : "	+ DateTime.timeInHHMMSSmmm(executionTime));
			}
		} catch (Exception e) {
			UserLog.writeToLog(Messages.getMessageForLocale("exception.file.descriptors"));
			log.error("Error occurred while fetching handle: ", e);
			throw new RuntimeException(e);
		}
		return fileDescriptors;
	}


	/**
	 * Invokes the ConsumerService endpoint to delete job result from SMA4U
	 *
	 * @param reportResultId id of the report result to delete
	 * @param jobName name of the job the result belongs to
	 */
	public void deleteReport(String reportResultId, String jobName) {

		ResponseEntity<String> response;
		try {
			// Nothing is sent when either argument is null or empty.
			if(StringUtils.hasLength(reportResultId) && StringUtils.hasLength(jobName)) {
				UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromHttpUrl(this.deleteJobResultEndpoint);
				uriBuilder.pathSegment(reportResultId);
				uriBuilder.queryParam("ReportJobName", jobName);

				// No Content-Type header is added here, as the delete request carries no body.
				response = restClientObject.delete(uriBuilder);
				// A null or non-2xx reply is silently ignored; only a successful delete is logged.
				if (response != null && response.getStatusCode().is2xxSuccessful()) {
					log.info("Report result for "+jobName+" has been deleted");
				}
			}
	   } catch (Exception e) {
		   // Any failure is only logged, so deleting a report never throws to the caller.
		   log.error("", e);
	   }
	}
}
