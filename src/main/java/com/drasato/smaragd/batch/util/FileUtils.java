/*
 * File helpers for the download flow: creating a fresh model list file, appending names to it,
 * unpacking ZIP archives into a sibling folder while listing each extracted file, and reading a
 * file name from a Content-Disposition header. The model list path returned by createModelList is
 * what addFileToModelList and unzipArchive expect. When creation fails that path is null, and
 * later appends only log an error.
 */
package com.drasato.smaragd.batch.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.util.StringUtils;

public class FileUtils {

    private static final Logger log = LoggerFactory.getLogger(FileUtils.class);

    public static Path createModelList(String directory, String downloadName) {
        // A null or empty download name falls back to ModelList, giving ModelList.lst in the
        // directory.
        String modelListName = StringUtils.hasLength(downloadName) ? downloadName : "ModelList";
        try {
            Path pathToModelList = Path.of(directory).resolve(modelListName + ".lst");
            // Deleting first means each run starts with an empty list instead of appending to an
            // old one. Without it, createFile would fail on an existing file.
            Files.deleteIfExists(pathToModelList);
            return Files.createFile(pathToModelList);
        } catch (IOException e) {
            log.error("Error while creating Model list :" + e);
            return null;
        }

    }

    /**
     * This method adds the downloaded file name to the model list.
     * For each file which is downloaded a new line with filename will be appended to the model list
     *
     * @param pathToModelList model list file
     * @param fileName        downloaded file name
     */
    public static void addFileToModelList(Path pathToModelList, String fileName) {
        if (null != pathToModelList) {
            // One name per line, UTF-8 encoded. A list deleted for KEEP_MODELLIST=false stays deleted.
            byte[] fileNameBytes = (fileName + "\n").getBytes(StandardCharsets.UTF_8);
            try {
                Files.write(pathToModelList, fileNameBytes, StandardOpenOption.APPEND);
            } catch (IOException e) {
                log.error("Error in adding file name to model list");
            }
        } else
            log.error("Error in adding file name to model list pathToModelList is empty");
    }

    public static void unzipArchive(String fileName, Path pathToModelList) throws IOException {
        // Example: "data/pkg.zip" becomes "data/pkg.lu". A name without a dot gives just "lu",
        // relative to the working directory.
        String outputDirName = fileName.substring(0, fileName.lastIndexOf(".") + 1) + "lu";
        File outputDir = new File(outputDirName);
        Path outputPath = outputDir.toPath().toAbsolutePath().normalize();
        log.info("Extracting " + fileName + " to " + outputDirName);
        try (ZipFile zipFile = new ZipFile(fileName)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File entryDestination = new File(outputDir, entry.getName());
                // An entry whose normalized path leaves the output folder, such as ../x, aborts
                // the whole extraction with an IOException. Files already extracted stay on disk.
                if (!entryDestination.toPath().toAbsolutePath().normalize().startsWith(outputPath)) {
                    throw new IOException("Invalid zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    entryDestination.mkdirs();
                } else {
                    entryDestination.getParentFile().mkdirs();
                    try (InputStream in = zipFile.getInputStream(entry);
                         OutputStream out = new FileOutputStream(entryDestination)) {
                        IOUtils.copy(in, out);
                        log.info(entryDestination.getAbsolutePath()+" extracted successfully");
                        // Only files are listed, not directories, and each is listed by its
                        // absolute path.
                        addFileToModelList(pathToModelList, entryDestination.getAbsolutePath());
                    }
                }
            }
        }

    }

    public static String getFilenameFromHeader(HttpHeaders headers) {
        String fileName = "";
        String contentDisposition = headers.getFirst(HttpHeaders.CONTENT_DISPOSITION);
        if (StringUtils.hasLength(contentDisposition)) {
            // Example: attachment; filename="a%20b.zip" yields a%20b.zip, and URL-decoding then
            // gives "a b.zip". A '+' also decodes to a space. A header without filename= does not
            // match and is returned whole.
            fileName = contentDisposition.replaceFirst("(?i)^.*filename=\"?([^\"]+)\"?.*$", "$1");
            fileName = URLDecoder.decode(fileName, StandardCharsets.UTF_8);
        } else
            throw new RuntimeException("Invalid content disposition format. No proper file name found");

        return fileName;
    }
}
