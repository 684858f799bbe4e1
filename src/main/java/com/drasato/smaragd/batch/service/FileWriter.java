/*
 * Writes the body of a downloaded HTTP response to disk under a configured directory, taking the
 * file name from the Content-Disposition header through FileUtils. The name is resolved and
 * normalized against the absolute directory, and it is rejected if it leaves that directory or
 * names the directory itself. Bare names are copied straight into the directory. Names with
 * subfolders get their parent folders created first, and they fail when zero bytes were written.
 * Every failure, checked or not, surfaces as a RuntimeException carrying the cause's message.
 */
package com.drasato.smaragd.batch.service;

import com.drasato.smaragd.batch.config.FileDownloadClientProperties;
import com.drasato.smaragd.batch.util.FileUtils;
import com.drasato.smaragd.batch.util.Messages;
import com.drasato.smaragd.batch.util.UserLog;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.StringUtils;

public class FileWriter implements Consumer<ClientHttpResponse> {
    private static final Logger log = LoggerFactory.getLogger(FileWriter.class);

    private String directory;
    private FileDownloadClientProperties properties;

    public FileWriter(String directory, FileDownloadClientProperties properties) {
        this.directory = directory;
        this.properties = properties;
    }

    @Override
    public void accept(ClientHttpResponse clientHttpResponse) {
        try {
            // A null response is ignored: nothing is written and no error is raised.
            if (null != clientHttpResponse) {
                Path pathToFolder = Path.of(this.directory);
                HttpHeaders headers = clientHttpResponse.getHeaders();

                // Throws when the header is missing, so an absent Content-Disposition fails the
                // whole accept.
                String fileName = FileUtils.getFilenameFromHeader(headers);
                InputStream is = clientHttpResponse.getBody();

                if (StringUtils.hasLength(fileName)) {
                    Path pathToFile = Path.of(fileName);
                    Path baseFolder = pathToFolder.toAbsolutePath().normalize();
                    Path targetFile = baseFolder.resolve(fileName).normalize();
                    // Example: directory "out" with name "../x.bin" normalizes to a sibling of
                    // out, so startsWith fails. A name of "." resolves to the base itself and is
                    // rejected as well.
                    if (!targetFile.startsWith(baseFolder) || targetFile.equals(baseFolder)) {
                        throw new Exception("Invalid file name: " + fileName);
                    }

                    // A bare file name is written into the directory, a name with subfolders under
                    // it; both are copied byte for byte.
                    if (pathToFile.getParent() == null) {

                        pathToFile = pathToFolder.resolve(fileName);
                        try {
                            Files.copy(is, pathToFile, StandardCopyOption.REPLACE_EXISTING);
                            log.info(pathToFile + " downloaded successfully");
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }

                    } else {
                        pathToFile = targetFile;
                        pathToFolder = pathToFile.getParent();
                        Files.createDirectories(pathToFolder);
                        // handover input stream
                        long bytesWritten = Files.copy(is, pathToFile, StandardCopyOption.REPLACE_EXISTING);
                        // An empty body in the subfolder case is reported to the user log and
                        // treated as a failure.
                        if (bytesWritten == 0) {
                            UserLog.writeToLog(String.format(Messages.getMessageForLocale("error.downloading.files"), fileName));
                            throw new Exception("Error downloading file: " + fileName);
                        }
                        log.info(pathToFile + " downloaded successfully");
                    }
                }
            }

        } catch (Exception e) {
            // RuntimeExceptions from the inner branch are wrapped again, with the inner message
            // reused as this exception's message.
            throw new RuntimeException(e.getMessage(), e);
        }
    }


}
