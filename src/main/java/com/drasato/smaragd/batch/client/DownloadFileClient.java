/*
 * Downloads the files named by a list of FileDescriptor records into a configured download folder,
 * then tidies that folder. Both public entry points follow the same steps: resolve the model list
 * path, keep only descriptors that still need a download, download them concurrently, report
 * failures, then run performParameterBasedOperations. downloadPhysicalFiles posts each descriptor
 * as JSON to one endpoint and lets a DownloadHandlerImpl write the response.
 * downloadPhysicalFilesWithFMS first asks another endpoint for URLs in batches of 300, then
 * streams each URL to the descriptor's file name. fileTypeDownloaded is filled from worker threads
 * during downloads and read afterwards to report required file types that never arrived.
 */
package com.drasato.smaragd.batch.client;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.drasato.smaragd.batch.config.FileDownloadClientProperties;
import com.drasato.smaragd.batch.model.ConsolidatedInput;
import com.drasato.smaragd.batch.model.DerivedClasses;
import com.drasato.smaragd.batch.model.FMSUrl;
import com.drasato.smaragd.batch.model.FileDescriptor;
import com.drasato.smaragd.batch.model.input.DownloadDirectory;
import com.drasato.smaragd.batch.service.DownloadHandlerImpl;
import com.drasato.smaragd.batch.service.FileWriter;
import com.drasato.smaragd.batch.util.DateTime;
import com.drasato.smaragd.batch.util.FileUtils;
import com.drasato.smaragd.batch.util.Messages;
import com.drasato.smaragd.batch.util.UserLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.reflect.TypeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.util.UriComponentsBuilder;

public class DownloadFileClient {

    private static final Logger log = LoggerFactory.getLogger(DownloadFileClient.class);
    /**
     * Serializes descriptors into request bodies and, in the direct path's failure handler, parses
     * a body back into a FileDescriptor to name the failed file.
     */
    private ObjectMapper objectMapper;
    private final FileDownloadClientProperties properties;
    /**
     * Target of one POST per descriptor in the direct path; Spring injects it into the field after
     * construction, so it is not yet set inside the constructor.
     */
    @Value("${download-files-endpoint}")
    private String downloadFilesEndpoint;
    /**
     * Shared by every request; the JSON content type is added to it before each batch of requests
     * starts.
     */
    private final RestClient<Object> restClientObject;

    /**
     * Returns a list of FMSUrl entries, each pairing an object handle with a URL to download.
     */
    @Value("${get-file-urls-endpoint}")
    private String getFileUrlsEndPoint;
    /**
     * Concurrent because performAfterSaveOperations adds to it from async completion threads;
     * holds DownloadDirectory types, and nothing in this class clears it, so entries persist
     * across calls on one instance.
     */
    private Set<String> fileTypeDownloaded = new ConcurrentSkipListSet<>();


    @Value("${sma4u-application-id}")
    private String sma4UApplicationId;

    public DownloadFileClient(ObjectMapper objectMapper, FileDownloadClientProperties properties,RestClient<Object> restClientObject) {
        this.objectMapper = objectMapper;
        this.properties = properties;
        this.restClientObject = restClientObject;
    }

    /**
     * The model list is created lazily and stored back on the input so that the filtering,
     * post-save and cleanup steps all share one path. performParameterBasedOperations runs even
     * when nothing needed downloading or every download failed.
     */
    public void downloadPhysicalFiles(List<FileDescriptor> fileDescriptors, ConsolidatedInput consolidatedInput) {
        log.info("Received " + fileDescriptors.size() + " File Descriptors");
        // The model list must exist before filtering, because requireDownload adds files that are
        // already present to it.
        if (consolidatedInput.getPathToModelList() == null) {
            consolidatedInput.setPathToModelList(FileUtils.createModelList(consolidatedInput.getDownloadPathConfig().getDownloadMap(), consolidatedInput.getStructureFileName()));
        }
        Set<String> targets = createTargetData(fileDescriptors, consolidatedInput.isSmdCheckTimeStamp(), consolidatedInput.getPathToModelList(), consolidatedInput.getDownloadPathConfig().getDownloadDirectory());
        if (!CollectionUtils.isEmpty(targets)) {
            Set<String> failedItems = sendAsyncPostCall(targets, consolidatedInput, consolidatedInput.getPathToModelList());

            if (!CollectionUtils.isEmpty(failedItems)) {
                UserLog.writeToLog(String.format(Messages.getMessageForLocale("couldnot.download.items"), failedItems.size()));
                UserLog.writeToLog(Messages.getMessageForLocale("dashes"));
                UserLog.printFailedItems();
                UserLog.writeToLog(Messages.getMessageForLocale("dashes"));

                log.info("Couldn't download  " + failedItems.size() + " items");
                failedItems.forEach(log::error);

                // The success flag is only ever cleared here; this class never sets it back to
                // true.
                properties.setFileDownloadSuccess(false);
            }
        }
        performParameterBasedOperations(consolidatedInput);
    }


    /**
     * Same flow as downloadPhysicalFiles, but targets stay as descriptors because the URL endpoint
     * takes batches of descriptors rather than one JSON body per file.
     */
    public void downloadPhysicalFilesWithFMS(List<FileDescriptor> fileDescriptors, ConsolidatedInput consolidatedInput) {
        log.info("Received " + fileDescriptors.size() + " File Descriptors");
        if (consolidatedInput.getPathToModelList() == null) {
            consolidatedInput.setPathToModelList(FileUtils.createModelList(consolidatedInput.getDownloadPathConfig().getDownloadMap(), consolidatedInput.getStructureFileName()));
        }
        List<FileDescriptor> targetsNew = createTargetDataNew(fileDescriptors, consolidatedInput.isSmdCheckTimeStamp(), consolidatedInput.getPathToModelList(), consolidatedInput.getDownloadPathConfig().getDownloadDirectory());
        if (!CollectionUtils.isEmpty(targetsNew)) {
            Set<String> failedItems = downloadFilesFromFms(targetsNew, consolidatedInput, consolidatedInput.getPathToModelList());

            if (!CollectionUtils.isEmpty(failedItems)) {
                UserLog.writeToLog(String.format(Messages.getMessageForLocale("couldnot.download.items"), failedItems.size()));
                UserLog.writeToLog(Messages.getMessageForLocale("dashes"));
                UserLog.printFailedItems();
                UserLog.writeToLog(Messages.getMessageForLocale("dashes"));

                log.info("Couldn't download  " + failedItems.size() + " items");
                failedItems.forEach(log::error);

                properties.setFileDownloadSuccess(false);
            }
        }
        performParameterBasedOperations(consolidatedInput);
    }


    /**
     * Order matters: deleteOld reads the model list, so it has to run before the list file is
     * deleted; the missing-type check runs last so it sees every type recorded during the
     * downloads.
     */
    protected void performParameterBasedOperations(ConsolidatedInput consolidatedInput) {
        // For example, a structure name of "Plant" resolves to "Plant.lst" in the download folder,
        // while a null or empty name gives "ModelList.lst".
        String modelFileName = StringUtils.hasLength(consolidatedInput.getStructureFileName()) ? consolidatedInput.getStructureFileName() : "ModelList";

        if (consolidatedInput.isDeleteOldModels()) {
            deleteOld(consolidatedInput.getDownloadPathConfig().getDownloadMap(), consolidatedInput.getPathToModelList());
        }

        //Delete the model list file unless it should be kept
        if (!consolidatedInput.isKeepModelList()) {
            try {
                Path pathToFolder = Path.of(consolidatedInput.getDownloadPathConfig().getDownloadMap());
                Path pathToFile = pathToFolder.resolve(modelFileName + ".lst");
                Files.deleteIfExists(pathToFile);
            } catch (Exception e) {
                log.error("Error Occurred while deleting modelList" + e);
            }

        }
        //Check if download file contain the required object Handle
        List<DownloadDirectory> downloadDirectories = consolidatedInput.getDownloadPathConfig().getDownloadDirectory();
        if (!CollectionUtils.isEmpty(downloadDirectories)) {
            downloadDirectories.forEach(downloadDirectory -> {
                // Only directories whose message is "true", in any case, are checked. A type "X"
                // with message "TRUE" and no recorded download of type X produces one
                // fileType.not.found line.
                boolean flag = "true".equalsIgnoreCase(downloadDirectory.getMessage());
                if (flag && !(fileTypeDownloaded.contains(downloadDirectory.getType()))) {
                    UserLog.writeToLog(String.format(Messages.getMessageForLocale("fileType.not.found"), downloadDirectory.getType()));
                    log.error("File of type " + downloadDirectory.getType() + " not found");
                }
            });
        }

    }

    //delete old files
    private void deleteOld(String downloadMap, Path pathToModelList) {

        // Walks the download folder recursively and keeps an entry only when its path string
        // equals a line of the model list, ignoring case; every other entry is deleted. Because
        // whole path strings are compared, list lines must be written in the same form (relative
        // or absolute) as the paths resolved from downloadMap.
        try (DirectoryStream<Path> pathsToAllFiles = Files.newDirectoryStream(Paths.get(downloadMap))) {

            for (Path pathToFile : pathsToAllFiles) {
                // The model list is re-read for every entry. A read failure for one entry is
                // logged and the walk moves on to the next entry.
                try (Stream<String> stream = Files.lines(pathToModelList)) {
                    String lineHavingTarget = stream.filter(l -> l.equalsIgnoreCase(pathToFile.toString())).findFirst().orElse(null);
                    if (!StringUtils.hasLength(lineHavingTarget)) {
                        try {
                            if (Files.isDirectory(pathToFile)) {
                                // Recursing first lets the folder's own files be cleaned; the
                                // folder itself is removed only if that leaves it empty, so a
                                // folder holding a kept file survives even when it is not listed.
                                deleteOld(pathToFile.toString(), pathToModelList);
                                try (Stream<Path> entries = Files.list(pathToFile)) {
                                    if (entries.findFirst().isEmpty())
                                        Files.deleteIfExists(pathToFile);
                                }
                            } else {
                                Files.deleteIfExists(pathToFile);
                            }
                        } catch (IOException e) {
                            UserLog.writeToLog(String.format(Messages.getMessageForLocale("error.while.deleting"), pathToFile.toString()));
                            log.error("Error occured while deleting" + pathToFile);
                        }
                    }
                } catch (IOException e) {
                    UserLog.writeToLog(Messages.getMessageForLocale("error.deleting.oldFiles"));
                    log.error("Error occurred while deleting older files");
                }
            }
        } catch (IOException e) {
            UserLog.writeToLog(Messages.getMessageForLocale("unable.delete.oldFiles"));
            log.error("Unable to delete older files ");
        }


    }

    //Send Async Post Call
    private Set<String> sendAsyncPostCall(Set<String> requestData, ConsolidatedInput consolidatedInput, Path pathToModeList) {
        // One FileWriter rooted at the download folder is shared by all requests in this call.
        String downloadPath = consolidatedInput.getDownloadPathConfig().getDownloadMap();
        FileWriter fileWriter = new FileWriter(downloadPath, properties);
        // Concurrent because the exceptionally handlers add to it from pool threads.
        Set<String> failedItems = ConcurrentHashMap.newKeySet();
        log.info("Downloading files for " + requestData.size() + " handles");
        try {
            UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromHttpUrl(downloadFilesEndpoint);
            long startTime = System.currentTimeMillis();
            // Set once on the shared client before any request is submitted.
            restClientObject.addHeader("Content-Type", MediaType.APPLICATION_JSON.toString());
            // supplyAsync without an executor runs each request on the common ForkJoinPool. On
            // failure the handler parses the body back into a descriptor to log its file name,
            // then returns null so the next stage skips post-save work for that file.
            List<CompletableFuture<Void>> futures = requestData.stream().map(requestBody -> CompletableFuture.supplyAsync(() -> sendRequest(uriBuilder, requestBody, fileWriter)).exceptionally(ex -> {
                FileDescriptor desc = null;
                try {
                    desc = objectMapper.readValue(requestBody, FileDescriptor.class);
                } catch (JsonProcessingException e) {
                    log.error("Unable to add requestBody : " + requestBody + " to failed items ");
                }
                if (desc != null) {
                    //Print the object to logs and report
                    UserLog.collectFailedItems(desc.getFilename()+"\n");
                    failedItems.add("Error occurred downloading " + desc + ex.getMessage());
                }
                return null;
            }).thenAccept(clientHttpResponse -> {
                // A null response means the failure path already ran for this file.
                if (clientHttpResponse != null) {
                    List<DownloadDirectory> downloadDirectories = consolidatedInput.getDownloadPathConfig().getDownloadDirectory();
                    // The saved file name comes from the response headers, not from the
                    // descriptor.
                    String fileName = FileUtils.getFilenameFromHeader(clientHttpResponse.getHeaders());
                    performAfterSaveOperations(fileName, downloadDirectories, requestBody, pathToModeList, true);
                }
            })).collect(Collectors.toList());

            // Waits for every future in turn. An exception from the post-save stage is logged here
            // and does not stop the wait for the remaining futures.
            futures.forEach(item -> {
                try {
                    item.join();
                } catch (Exception e1) {
                    log.error("Error occurred while JOIN:" + e1);
                }
            });
            // Measures from before the first submission to the last join, so it covers the whole
            // parallel batch.
            long timeForExecution = System.currentTimeMillis() - startTime;

            log.info("Time taken to download files : " + DateTime.timeInHHMMSSmmm(timeForExecution));
            UserLog.writeToLog(String.format(Messages.getMessageForLocale("time.download.files"), DateTime.timeInHHMMSSmmm(timeForExecution)));
        } catch (Exception e) {
            log.error("Error occurred while downloading files: ", e);
        }
        return failedItems;
    }

    /**
     * The DownloadHandlerImpl built around the shared FileWriter writes the response body. The
     * returned response supplies the headers that give the saved file name.
     */
    private ClientHttpResponse sendRequest(UriComponentsBuilder uriBuilder, String requestBody, FileWriter fileWriter) {
        log.info("Trying to download physical file ");

        return restClientObject.post(uriBuilder, requestBody, new DownloadHandlerImpl(fileWriter));

    }


    /**
     * After Performing Save operations
     */

    private void performAfterSaveOperations(String fileName, List<DownloadDirectory> downloadDirectories, String requestBody, Path pathToModelList, boolean extractionRequired) {
        // Does nothing for an empty name. Adding the file to the model list is what keeps it from
        // deletion in deleteOld. A .CMIArchive file is unpacked only when extractionRequired is
        // true. A type is recorded only when the first directory whose DerivedClasses extension
        // matches the file's extension also has "~Type~" in the request text; for example, type
        // "Foo" needs "~Foo~" in it.
        if (StringUtils.hasLength(fileName)) {
            try {
                FileUtils.addFileToModelList(pathToModelList, fileName);
                String ext = FilenameUtils.getExtension(fileName);
                if ("CMIArchive".equalsIgnoreCase(ext) && extractionRequired)
                    FileUtils.unzipArchive(fileName, pathToModelList);

                if (!CollectionUtils.isEmpty(downloadDirectories) && ext != null) {
                    // valueOf throws for a type that is not a DerivedClasses constant. The catch
                    // below then ends this call after the file was already listed, so no type is
                    // recorded.
                    DownloadDirectory dir = downloadDirectories.stream().filter(t -> ext.equalsIgnoreCase(DerivedClasses.valueOf(t.getType()).ext)).findFirst().orElse(null);
                    if (dir != null) {
                        String classInObjHandle = "~" + dir.getType() + "~";
                        // In the direct path the request text is the JSON body; in the FMS path
                        // and in requireDownload it is just the object handle.
                        if (requestBody.contains(classInObjHandle)) {
                            fileTypeDownloaded.add(dir.getType());
                        }
                    }
                }
            } catch (Exception e) {
                log.error("Error performing after save operations: " + e);
            }
        }
    }

    //Method used to process the file metadata and create the request bodies for download
    private Set<String> createTargetData(List<FileDescriptor> fileMetadata, boolean smdCheckTimeStamp, Path modelList, List<DownloadDirectory> downloadDirectory) {
        Set<String> targetList = new HashSet<>();
        //Remove duplicates
        Set<FileDescriptor> fileMetadataSet = fileMetadata.stream().collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(FileDescriptor::getObjectHandle))), TreeSet::new));
        UserLog.writeToLog(String.format(Messages.getMessageForLocale("handles.removing.duplicates"), fileMetadataSet.size()));
        log.info("handles after removing duplicates : " + fileMetadataSet.size());
        //Check if file is required
        fileMetadataSet = fileMetadataSet.stream().filter(item -> requireDownload(item, modelList, smdCheckTimeStamp, downloadDirectory)).collect(Collectors.toSet());
        UserLog.writeToLog(String.format(Messages.getMessageForLocale("handles.downloaded"), smdCheckTimeStamp, fileMetadataSet.size()));
        log.info("SMD_CHECK_TIMESTAMP is set as " + smdCheckTimeStamp + " . " + fileMetadataSet.size() + " handles will be downloaded");

        if (!CollectionUtils.isEmpty(fileMetadataSet)) {
            fileMetadataSet.forEach(item -> {
                try {
                    // A descriptor that fails to serialize is only logged and is dropped from the
                    // targets.
                    String requestBody = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(item);
                    targetList.add(requestBody);
                } catch (JsonProcessingException e) {
                    log.error("Error while creating Urls for handle:", e);
                }
            });
        }
        return targetList;
    }

    /**
     * Starts from "download" and switches to "skip" when the file already exists. With
     * smdCheckTimeStamp set, a generation date later than the file's last-modified time read as
     * UTC forces a download again. For example, generated at 10:00 with a file time of 09:30
     * downloads again, while equal times skip. Any exception, such as a null name or date, also
     * forces a download. Relative names resolve against the working directory.
     */
    private boolean requireDownload(FileDescriptor fileMetadata, Path pathToModelList, boolean smdCheckTimeStamp, List<DownloadDirectory> downloadDirectory) {
        boolean downloadRequired = true;
        try {
            String fileName = fileMetadata.getFilename();
            Path file = Paths.get(fileName);
            boolean exists = Files.exists(file);
            if (exists) {
                downloadRequired = false;
                if (smdCheckTimeStamp) {
                    BasicFileAttributes attr = Files.readAttributes(file, BasicFileAttributes.class);
                    FileTime fileTime = attr.lastModifiedTime();
                    LocalDateTime fileLastModifiedTime = LocalDateTime.ofInstant(fileTime.toInstant(), ZoneId.of("UTC"));
                    if (fileMetadata.getGenerationDate().isAfter(fileLastModifiedTime)) {
                        downloadRequired = true;
                    }
                }
                if (!downloadRequired) {
                    // A skipped file still counts: it is added to the model list and its type is
                    // recorded, with extraction off because it is already on disk.
                    performAfterSaveOperations(fileName, downloadDirectory, fileMetadata.getObjectHandle(), pathToModelList, false);
                }
            }
        } catch (Exception e) {
            downloadRequired = true;
            UserLog.writeToLog(Messages.getMessageForLocale("file.downloaded.again"));
            log.info("Error occurred while checking if file already exists in file path, file will be downloaded again irrespectively");
        }
        return downloadRequired;
    }

    //FMS Based Methods
    private Set<String> downloadFilesFromFms(List<FileDescriptor> fileDescriptors, ConsolidatedInput consolidatedInput, Path pathToModeList) {
        log.info("Initiating FMS based Download");
        Set<String> failedItems = ConcurrentHashMap.newKeySet();
        int partitionSize = 300;
        long startTime = System.currentTimeMillis();
        int fileSuccessCount = 0;
        AtomicInteger countFilesSuccessful = new AtomicInteger();
        try {
            HashMap<String, FileDescriptor> fileDescMap = new HashMap<>();
            fileDescriptors.forEach(desc -> {
                // Keeps the first descriptor for each handle, matching the dedupe in
                // createTargetDataNew; response handles are looked up here to find the target file
                // name.
                if (!fileDescMap.containsKey(desc.getObjectHandle())) {
                    fileDescMap.put(desc.getObjectHandle(), desc);
                }
            });
            log.info("After removing duplicate Obids: " + fileDescriptors.size());
            List<List<FileDescriptor>> partitionData = ListUtils.partition(fileDescriptors, partitionSize);
            //download file types considered
            List<DownloadDirectory> downloadDirectories = consolidatedInput.getDownloadPathConfig().getDownloadDirectory();
            UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromHttpUrl(getFileUrlsEndPoint);
            partitionData.forEach(subSet -> {
                try {
                    String data = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(subSet);
                    restClientObject.addHeader("Content-Type", MediaType.APPLICATION_JSON.toString());
                    ResponseEntity<List<FMSUrl>> responseEntity = sendPostRequest(uriBuilder, data);
                    // A null body makes the next line throw, which the batch catch below turns
                    // into a failure for the whole batch.
                    List<FMSUrl> fmsUrls  = responseEntity.getBody();
                    log.info("Downloading files for " + fmsUrls.size() + " handles");
                    List<CompletableFuture<Void>> futures = fmsUrls.stream().map(fmsUrl -> CompletableFuture.supplyAsync(() -> downloadFile(fmsUrl.url(), fileDescMap.get(fmsUrl.objectHandle()).getFilename())).exceptionally(ex -> {
                        FileDescriptor desc = fileDescMap.get(fmsUrl.objectHandle());
                        UserLog.collectFailedItems(desc.getFilename(), ex);
                        failedItems.add("Error occurred downloading " + fmsUrl.objectHandle() + ex.getMessage());
                        // Returning false lets thenAccept skip the success count and the post-save
                        // work.
                        return false;
                    }).thenAccept(result -> {
                        FileDescriptor desc = fileDescMap.get(fmsUrl.objectHandle());
                        // downloadFile either returns true or throws, so false here only comes
                        // from the exceptionally handler.
                        if (result) {
                            countFilesSuccessful.getAndIncrement();
                            // The object handle is passed as the request text, so the "~Type~"
                            // check looks inside the handle.
                            performAfterSaveOperations(desc.getFilename(), downloadDirectories, fmsUrl.objectHandle(), pathToModeList, true);
                        }
                    })).collect(Collectors.toList());
                    futures.forEach(item -> {
                        try {
                            item.join();
                        } catch (Exception e2) {
                            log.error("Error occurred while JOIN:" + e2);
                        }
                    });
                } catch (Exception e1) {
                    UserLog.writeToLog(Messages.getMessageForLocale("error.download.files"));
                    log.error("Error occurred while downloading files: ", e1);
                    // No URL came for this partition, so none of its files was downloaded.
                    subSet.forEach(desc -> {
                        UserLog.collectFailedItems(desc.getFilename(), e1);
                        failedItems.add("Error occurred downloading " + desc.getObjectHandle() + e1.getMessage());
                    });

                }
            });
            // Read only after every batch has joined, so it counts all completed downloads.
            fileSuccessCount = countFilesSuccessful.get();
        } catch (Exception e) {
            UserLog.writeToLog(Messages.getMessageForLocale("error.download.files"));
            log.error("Error occurred while downloading files: ", e);
        }
        long timeForExecution = System.currentTimeMillis() - startTime;
        log.info("Time taken to download  " + fileSuccessCount + " files : " + DateTime.timeInHHMMSSmmm(timeForExecution));
        UserLog.writeToLog(String.format(Messages.getMessageForLocale("time.download.files"), DateTime.timeInHHMMSSmmm(timeForExecution)));
        return failedItems;
    }


    /**
     * Builds the runtime type List<FMSUrl> so the client can deserialize the response body into
     * that generic list.
     */
    private ResponseEntity<List<FMSUrl>> sendPostRequest(UriComponentsBuilder uriBuilder, String requestBody) throws Exception {
        ParameterizedType parametrizedType = TypeUtils.parameterize(List.class, FMSUrl.class);
        return restClientObject.post(uriBuilder, requestBody, ParameterizedTypeReference.forType(parametrizedType));
    }

    /**
     * Same dedupe and filter as createTargetData, but returns descriptors instead of JSON bodies;
     * the list order comes from a HashSet and is unspecified.
     */
    private List<FileDescriptor> createTargetDataNew(List<FileDescriptor> fileMetadata, boolean smdCheckTimeStamp, Path modelList, List<DownloadDirectory> downloadDirectory) {
        //Remove duplicates
        Set<FileDescriptor> fileMetadataSet = fileMetadata.stream().collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(FileDescriptor::getObjectHandle))), TreeSet::new));
        UserLog.writeToLog(String.format(Messages.getMessageForLocale("handles.removing.duplicates"), fileMetadataSet.size()));
        log.info("handles after removing duplicates : " + fileMetadataSet.size());
        //Check if file is already downloaded
        fileMetadataSet = fileMetadataSet.stream().filter(item -> requireDownload(item, modelList, smdCheckTimeStamp, downloadDirectory)).collect(Collectors.toSet());
        UserLog.writeToLog(String.format(Messages.getMessageForLocale("handles.downloaded"), smdCheckTimeStamp, fileMetadataSet.size()));
        log.info("SMD_CHECK_TIMESTAMP is set as " + smdCheckTimeStamp + " . " + fileMetadataSet.size() + " handles will be downloaded");
        return fileMetadataSet.stream().collect(Collectors.toList());
    }

    /**
     * Opens the URL stream, creates the parent folders, and copies the stream over any existing
     * file. A name with no parent folder makes getParent return null, and that error is wrapped
     * like any other.
     */
    private boolean downloadFile(URL url, String fileName) {
        try (InputStream in = url.openStream()) {
            Path pathToFile = Path.of(fileName);
            Path pathToFolder = pathToFile.getParent();
            Files.createDirectories(pathToFolder);
            Files.copy(in, pathToFile, StandardCopyOption.REPLACE_EXISTING);
            log.info(fileName + " downloaded Successfully");
            return true;
        } catch (FileAlreadyExistsException e) {
            // This case is treated as a success, so the file still goes through post-save work.
            log.warn("File Already Downloaded by a parallel job not going for download" + fileName);
            return true;
        } catch (Exception e) {
            // Rethrowing unchecked makes the CompletableFuture complete exceptionally, which
            // routes the file to the failure handler in downloadFilesFromFms.
            throw new RuntimeException(e);
        }
    }

}
