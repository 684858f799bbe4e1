/*
 * Runs the download mode. It reads an XML input file and turns each download entry into one run.
 * Each run creates configuration and report-job objects through the injected clients, collects
 * file descriptors from the job result, downloads the physical files, and then deletes the created
 * objects unless told to keep them. Progress is signalled by empty marker files in the run-status
 * directory: they are wiped at start, FDC.START and FDC.END bracket the whole run, and each entry
 * adds PLMXML and physical-file markers. A per-entry map of created object names links persistence
 * to deletion, and the shared properties object carries the status path and success flag.
 */
package com.drasato.smaragd.batch.application;

import com.drasato.smaragd.batch.auth.service.TokenService;
import com.drasato.smaragd.batch.client.ConsumerClient;
import com.drasato.smaragd.batch.client.DownloadFileClient;
import com.drasato.smaragd.batch.client.FileNamingConfigClient;
import com.drasato.smaragd.batch.client.ReferenceConfigClient;
import com.drasato.smaragd.batch.client.ReportJobClient;
import com.drasato.smaragd.batch.client.ReportWriterClient;
import com.drasato.smaragd.batch.client.StructureConfigClient;
import com.drasato.smaragd.batch.config.FileDownloadClientProperties;
import com.drasato.smaragd.batch.exception.InvalidInputException;
import com.drasato.smaragd.batch.model.ConsolidatedInput;
import com.drasato.smaragd.batch.model.FileDescriptor;
import com.drasato.smaragd.batch.model.input.BatchParams;
import com.drasato.smaragd.batch.model.input.CommonInput;
import com.drasato.smaragd.batch.model.input.DownloadClientInput;
import com.drasato.smaragd.batch.model.input.DownloadClientInputFromXML;
import com.drasato.smaragd.batch.model.input.DownloadParams;
import com.drasato.smaragd.batch.model.input.GeneralParams;
import com.drasato.smaragd.batch.model.input.StartObjectConfig;
import com.drasato.smaragd.batch.service.FileDownloadServiceHelper;
import com.drasato.smaragd.batch.service.InputReader;
import com.drasato.smaragd.batch.util.ArgumentsExtractor;
import com.drasato.smaragd.batch.util.DateTime;
import com.drasato.smaragd.batch.util.FileUtils;
import com.drasato.smaragd.batch.util.Messages;
import com.drasato.smaragd.batch.util.UserLog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class DownloadMode extends FileDownloadServiceHelper implements Mode {
    private static final Logger log = LoggerFactory.getLogger(DownloadMode.class);
    public static final String PHYSICAL_FILES_SUCCESS = "FDC.PHYSICAL_FILES.SUCCESS";
    public static final String PHYSICAL_FILES_FAILURE = "FDC.PHYSICAL_FILES.ERROR";
    public static final String FDC_START = "FDC.START";
    public static final String PLMXML_SUCCESS = "FDC.PLMXML.SUCCESS";
    public static final String PLMXML_FAIL = "FDC.PLMXML.ERROR";
    public static final String FDC_END = "FDC.END";
    /**
     * Holds the only names the cleanup step may delete; any other file in the status directory is
     * left alone. The constructor fills it in the order the constants are declared.
     */
    public final String[] FDC_NotificationFiles = new String[6];
    @Autowired
    private ApplicationArguments args;
    @Autowired
    StructureConfigClient structureConfigClient;
    @Autowired
    ReportWriterClient reportWriterClient;
    @Autowired
    FileNamingConfigClient fileNamingConfigClient;
    @Autowired
    ReportJobClient reportJobClient;
    @Autowired
    ConsumerClient consumerClient;
    @Autowired
    DownloadFileClient downloadFileClient;
    @Autowired
    ReferenceConfigClient referenceConfigClient;
    @Autowired
    InputReader inputReader;
    @Autowired
    TokenService tokenService;
    FileDownloadClientProperties properties;

    public DownloadMode(FileDownloadClientProperties properties) {
        this.properties = properties;
        FDC_NotificationFiles[0] = PHYSICAL_FILES_SUCCESS;
        FDC_NotificationFiles[1] = PHYSICAL_FILES_FAILURE;
        FDC_NotificationFiles[2] = FDC_START;
        FDC_NotificationFiles[3] = PLMXML_SUCCESS;
        FDC_NotificationFiles[4] = PLMXML_FAIL;
        FDC_NotificationFiles[5] = FDC_END;
    }

    @Override
    public void execute() throws Exception {
        log.info("****************Executing DOWNLOAD mode******************");
        // Runs before FDC_START is created, so stale markers from an earlier run are removed. It
        // also fixes the status directory that all later marker files use.
        cleanUpNotificationFIle();
        /*------------------------------------notify that FDC is started---------------------------------------------------------------*/
        createNotificationFIle(FDC_START, null);
        /*-----------------------------------------------------------------------------------------------------------------------------*/
        String inputFileLocation = ArgumentsExtractor.getOptionValue(args, "inputFileLocation");
        // A missing or empty option aborts before any input is read. FDC_START has already been
        // created, but FDC_END is never written.
        if (!StringUtils.hasLength(inputFileLocation)) {
            throw new InvalidInputException("Value of inputFileLocation is empty");
        }
        // FDC_END is created only if this call returns without throwing.
        executeFileDownloadClient(inputFileLocation);
        /*------------------------------------notify that FDC is ended---------------------------------------------------------------*/
        createNotificationFIle(FDC_END, null);
        /*-----------------------------------------------------------------------------------------------------------------------------*/
    }

    public void executeFileDownloadClient(String inputFileLocation) throws Exception {
        // One-based counter, used only in the log line for each download tag.
        int count = 1;
        UserLog.writeToLog(String.format(Messages.getMessageForLocale("fdc.client.host"), SystemUtils.getHostName()));
        UserLog.printVersion();
        DownloadClientInputFromXML downloadClientInputFromXML = inputReader.readInput(inputFileLocation);
        log.info("Validating and setting required variables");
        // Batch parameters are validated once for the whole file, because every entry built below
        // shares the same BatchParams.
        validateAndSetBatchParams(downloadClientInputFromXML.getBatchParams());
        // A user id already in the properties is kept. Only when it is empty is it fetched from
        // the token service and stored back, so later steps can read it.
        if (!StringUtils.hasLength(properties.getUserPid())) {
            properties.setUserPid(tokenService.getUser());
        }
        List<DownloadClientInput> downloadClientInputList = createDownloadClientInputList(downloadClientInputFromXML);

        // Entries run one after another. An exception thrown outside the guarded block of
        // performDownloadClientOperations ends the loop, and the remaining entries are not
        // processed.
        for (DownloadClientInput downloadClientInput : downloadClientInputList) {
            log.info("Processing download tag : " + count++);
            performDownloadClientOperations(downloadClientInput, properties);
        }
        UserLog.writeToLog(String.format(Messages.getMessageForLocale("stopped.fdc"), DateTime.getDateTime()));
        // endDateTime is assigned before getRunningDuration is read for the two completion
        // messages.
        DateTime.endDateTime = LocalDateTime.now();
        UserLog.writeToLog(String.format(Messages.getMessageForLocale("completion.time"), DateTime.getRunningDuration()));
        log.info(String.format("Total Time taken for completion of FDC %s", DateTime.getRunningDuration()));

    }

    private void performDownloadClientOperations(DownloadClientInput downloadClientInput, FileDownloadClientProperties properties) throws Exception {
        // The client calls fill this with the names of the server objects they create. It is then
        // read to run the job and to delete those objects. Because it is local, each entry deletes
        // only its own objects.
        Map<String, String> persistedEntityNames = new HashMap<>();
        CommonInput commonInput = createCommonInput(downloadClientInput);
        validateAndSetInputVariables(commonInput, downloadClientInput);
        GeneralParams generalParams = downloadClientInput.getBatchParams().getGeneralParams();
        StartObjectConfig startObjectConfig = downloadClientInput.getDownloadParams().getStartObjectConfig();
        ConsolidatedInput consolidatedInput = createConsolidatedInput(commonInput, startObjectConfig, generalParams);
        // fileName tracks the last marker written for this entry. It starts as FDC_START so the
        // catch block can tell whether the PLMXML marker was reached.
        String fileName = FDC_START;
        // The model list is a file built from the download map and the structure file name. Marker
        // paths and the list's own path are appended to it during this entry.
        Path pathToModelList = FileUtils.createModelList(consolidatedInput.getDownloadPathConfig().getDownloadMap(), consolidatedInput.getStructureFileName());
        consolidatedInput.setPathToModelList(pathToModelList);
        // Records the FDC_START path in the model list; the marker file itself was created by
        // execute.
        FileUtils.addFileToModelList(consolidatedInput.getPathToModelList(), Path.of(properties.getFdcRunStatusPath()).resolve(fileName).toString());
        UserLog.writeToLog(Messages.getMessageForLocale("validations.successful"));
        printParams(commonInput, generalParams, startObjectConfig);
        UserLog.writeToLog(String.format(Messages.getMessageForLocale("iReportFlag.set.to"), properties.isEnableIndividualReport()));
        log.info("Validations successful , required parameters were set , Proceeding to persistence operations");
        log.info("INDIVIDUAL_REPORT flag set to " + properties.isEnableIndividualReport());
        try {
            // If neither a structure file nor physical files are wanted, nothing is persisted and
            // no PLMXML or physical-file marker is written for this entry.
            if (consolidatedInput.isPhysicalFilesRequired() || consolidatedInput.isStructureFileRequired()) {
                performAdminPersistenceOperations(consolidatedInput, properties, persistedEntityNames);
                List<FileDescriptor> fileDescriptors = performConsumerPersistenceOperations(consolidatedInput, properties, persistedEntityNames);
                // The PLMXML marker follows the success flag set by
                // performConsumerPersistenceOperations. That flag is true only when the report job
                // returned a result id.
                fileName = properties.isFileDownloadSuccess() ? PLMXML_SUCCESS : PLMXML_FAIL;
                createNotificationFIle(fileName, consolidatedInput.getPathToModelList());
                // A null or empty descriptor list skips the download but still writes a
                // physical-files marker. For example, a request for the structure file alone
                // returns null descriptors.
                if (!CollectionUtils.isEmpty(fileDescriptors)) {
                    performDownloadOperations(consolidatedInput, properties, fileDescriptors);
                } else {
                    log.info("File descriptor list is empty,no physical files will be downloaded");
                    UserLog.writeToLog(Messages.getMessageForLocale("no.physical.files"));
                }
                // Decided by the success flag as it stands after the download step.
                fileName = properties.isFileDownloadSuccess() ? PHYSICAL_FILES_SUCCESS : PHYSICAL_FILES_FAILURE;
                createNotificationFIle(fileName, consolidatedInput.getPathToModelList());
            } else {
                log.info(" CREATE_PLMXML_FILE and DOWNLOAD_MODELS are set to false hence no operations are performed");
                UserLog.writeToLog(Messages.getMessageForLocale("createplmxml.downloadmodels.false"));
            }
        } catch (Exception e) {
            // After the PLMXML notification, the failure belongs to the physical files.
            fileName = FDC_START.equals(fileName) ? PLMXML_FAIL : PHYSICAL_FILES_FAILURE;
            // If runReportJob throws, fileName is still FDC_START, so PLMXML_FAIL is written. If a
            // download throws after PLMXML_SUCCESS, PHYSICAL_FILES_FAILURE is written. The
            // exception is logged and not rethrown, so the cleanup below still runs.
            createNotificationFIle(fileName, consolidatedInput.getPathToModelList());
            log.error("", e);
        }
        // Runs after success and failure alike. Deletion requires at least one recorded name and
        // keepInternalObjects equal to false.
        if (!CollectionUtils.isEmpty(persistedEntityNames) && Boolean.FALSE.equals(properties.isKeepInternalObjects())) {
            performAdminDeleteOperations(properties, persistedEntityNames);
        }
        // Removes, through the inherited helper, the config text file tied to this entry's unique
        // suffix, whether or not the server objects were kept.
        deleteConfigTextFile(consolidatedInput.getUniqueSuffix());
        fileName = FDC_END;
        // The FDC_END path is recorded for every entry that reaches this line. The FDC_END file
        // itself is created only once, by execute, after all entries.
        FileUtils.addFileToModelList(consolidatedInput.getPathToModelList(), Path.of(properties.getFdcRunStatusPath()).resolve(fileName).toString());
    }

    private void createNotificationFIle(String fileName, Path pathToModelList) {
        // An I/O failure while creating a marker is logged and written to the user log but not
        // rethrown, so it does not stop the run. Files.createFile throws when the file already
        // exists, and that case is caught here like any other IOException.
        try {
            if (null != fileName || !StringUtils.isEmpty(fileName)) {
                // The status path is made absolute before the name is resolved, so the path
                // recorded in the model list is a full path.
                Path directory = Path.of(Paths.get(properties.getFdcRunStatusPath()).toFile().getAbsolutePath()).resolve(fileName);
                Files.createFile(directory);
                // execute passes null for FDC_START and FDC_END, so those markers are created but
                // not recorded here.
                if (null != pathToModelList) {
                    FileUtils.addFileToModelList(pathToModelList, directory.toString());
                }
            }
        } catch (IOException e) {
            log.error("", e);
            UserLog.writeToLog(Messages.getMessageForLocale("run.status.file.creation.failed"));
        }

    }

    private void cleanUpNotificationFIle() {
        Path directory = null;
        // With no status path configured, the working directory is used and written back to the
        // properties, so every later marker file goes to the same place.
        if (null == properties.getFdcRunStatusPath() || StringUtils.isEmpty(properties.getFdcRunStatusPath())) {
            directory = Path.of(Paths.get("").toFile().getAbsolutePath());
            properties.setFdcRunStatusPath(String.valueOf(directory));
            System.out.println("status path: " + directory.toString());
        } else {
            directory = Paths.get(properties.getFdcRunStatusPath());
        }
        // Nothing is deleted when the inherited isPathAccessible check says the directory cannot
        // be written.
        if (isPathAccessible(String.valueOf(directory), "write")) {
            try (var directoryStream = Files.newDirectoryStream(directory)) {
                for (Path file : directoryStream) {
                    // Only direct children whose file name equals one of the six marker names are
                    // deleted. The directory stream does not descend into subdirectories.
                    if (Arrays.asList(FDC_NotificationFiles).contains(file.getFileName().toString())) {
                        Files.delete(file);
                    }
                }
            } catch (IOException e) {
                // A failed listing or deletion is logged and reported to the user log, and the run
                // continues.
                log.error("", e);
                UserLog.writeToLog(Messages.getMessageForLocale("run.status.file.deletion.failed"));
            }
        }
    }

    private List<DownloadClientInput> createDownloadClientInputList(DownloadClientInputFromXML downloadClientInputFromXML) {
        List<DownloadClientInput> downloadClientInputList = new ArrayList<>();

        BatchParams batchParams = downloadClientInputFromXML.getBatchParams();
        List<DownloadParams> downloadParams = downloadClientInputFromXML.getDownloadParams();
        // Each DownloadParams becomes one entry sharing the same BatchParams; three download tags
        // give three entries. With none, a single entry with null download params is returned, so
        // the list is never empty.
        if (!CollectionUtils.isEmpty(downloadParams)) {
            downloadParams.forEach(p -> downloadClientInputList.add(DownloadClientInput.builder().downloadParams(p).batchParams(batchParams).build()));
        } else {
            downloadClientInputList.add(DownloadClientInput.builder().downloadParams(null).batchParams(batchParams).build());
        }
        return downloadClientInputList;

    }


    private void performAdminPersistenceOperations(ConsolidatedInput consolidatedInput, FileDownloadClientProperties properties, Map<String, String> persistedEntityNames) throws Exception {
        // All configuration objects are saved before the report job. The job is therefore created
        // last and run with the name read from the map under reportJobName.
        structureConfigClient.uploadStructureConfiguration(consolidatedInput, persistedEntityNames);
        reportWriterClient.saveWriterObject(consolidatedInput, persistedEntityNames);
        referenceConfigClient.saveAssemblyConfig(consolidatedInput, persistedEntityNames);
        referenceConfigClient.saveDataConfig(consolidatedInput, persistedEntityNames);
        referenceConfigClient.saveVariantConfig(consolidatedInput, persistedEntityNames);
        referenceConfigClient.saveProductOverviewConfig(consolidatedInput, persistedEntityNames);
        fileNamingConfigClient.uploadFileNameConfiguration(consolidatedInput, persistedEntityNames);
        reportJobClient.saveJobObject(consolidatedInput, persistedEntityNames);
        reportJobClient.runReportJob(persistedEntityNames.get("reportJobName"));
    }

    private List<FileDescriptor> performConsumerPersistenceOperations(ConsolidatedInput consolidatedInput, FileDownloadClientProperties properties, Map<String, String> persistedEntityNames) throws Exception {
        String ticket = null;
        List<FileDescriptor> fileDescriptors = null;
        // Each DOWNLOAD starts unsuccessful; only a result id of its own job sets success.
        properties.setFileDownloadSuccess(false);
        // The result id is put into the map even when empty, so the delete step always passes
        // whatever the consumer returned to deleteReport.
        String resultId = consumerClient.getResultIdIfSuccess(persistedEntityNames.get("reportJobName"));
        persistedEntityNames.put("reportResultId", resultId);
        // Adds the model list's own path to the list itself.
        FileUtils.addFileToModelList(consolidatedInput.getPathToModelList(), consolidatedInput.getPathToModelList().toString());
        // Without a result id, descriptors stay null and the flag stays false, so the caller
        // writes PLMXML_FAIL and PHYSICAL_FILES_FAILURE.
        if (StringUtils.hasLength(resultId)) {
            consolidatedInput.setReportResultId(resultId);
            // With a structure file requested, a ticket is collected first and file data is then
            // requested with that ticket; a null ticket leaves the descriptors null. Without a
            // structure file, file data is requested directly from the consolidated input.
            if (consolidatedInput.isStructureFileRequired()) {
                ticket = consumerClient.collectTicketWithStructure(consolidatedInput);
                if (null != ticket && consolidatedInput.isPhysicalFilesRequired()) {
                    fileDescriptors = consumerClient.collectFileData(ticket);
                }
            } else if (consolidatedInput.isPhysicalFilesRequired()) {
                fileDescriptors = consumerClient.collectFileData(consolidatedInput);
            }
            // Success is set whenever a result id exists, even if no ticket or descriptors came
            // back.
            properties.setFileDownloadSuccess(true);
        }
        return fileDescriptors;
    }

    private void performDownloadOperations(ConsolidatedInput consolidatedInput, FileDownloadClientProperties properties, List<FileDescriptor> fileDescriptors) throws Exception {
        // The nonFmsUrlBased flag picks between the two download methods; the FMS method is used
        // when it is false.
        if (properties.isNonFmsUrlBased()) {
            downloadFileClient.downloadPhysicalFiles(fileDescriptors, consolidatedInput);
        } else {
            downloadFileClient.downloadPhysicalFilesWithFMS(fileDescriptors, consolidatedInput);
        }

    }

    private void performAdminDeleteOperations(FileDownloadClientProperties properties, Map<String, String> persistedEntityNames) throws Exception {
        // The report result and job are deleted first, then the writer, structure, reference and
        // file-naming objects. A key missing from the map is passed on as null.
        consumerClient.deleteReport(persistedEntityNames.get("reportResultId"), persistedEntityNames.get("reportJobName"));
        reportJobClient.deleteJobObject(persistedEntityNames.get("reportJobName"));
        reportWriterClient.deleteWriterObject(persistedEntityNames.get("reportWriterName"));
        structureConfigClient.deleteStructureConfiguration(persistedEntityNames);
        referenceConfigClient.deleteAssemblyConfig(persistedEntityNames.get("assemblyConfigName"));
        referenceConfigClient.deleteDataConfig(persistedEntityNames.get("dataConfigName"));
        referenceConfigClient.deleteVariantConfig(persistedEntityNames.get("variantConfigName"));
        referenceConfigClient.deleteProductOverviewConfig(persistedEntityNames.get("povConfigName"));
        fileNamingConfigClient.deleteFileNameConfiguration(persistedEntityNames.get("fileNamingConfigId"));
    }

    private void printParams(CommonInput commonInput, GeneralParams generalParams, StartObjectConfig startObjectConfig) {
        // Writes the effective settings of each input section to the user log between dash lines,
        // after validation has filled them in.
        UserLog.writeToLog("\nCurrent parameter settings:\n");
        UserLog.writeToLog(Messages.getMessageForLocale("dashes"));
        UserLog.printInputParams(generalParams);
        UserLog.printInputParams(commonInput.getStructureConfig());
        UserLog.printInputParams(commonInput.getFileNamingConfig());
        UserLog.printInputParams(commonInput.getReferenceConfig());
        UserLog.printInputParams(commonInput.getPlmXmlOutputConfig());
        UserLog.printInputParams(commonInput.getPreferenceCollectionInput());
        UserLog.printInputParams(commonInput.getDownloadPathConfig());
        UserLog.printInputParams(commonInput.getRequiredResult());
        UserLog.printInputParams(commonInput.getAdditionalData());
        UserLog.printInputParams(startObjectConfig);
        UserLog.writeToLog(Messages.getMessageForLocale("dashes"));
    }


}
