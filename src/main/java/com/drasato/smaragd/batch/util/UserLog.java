/*
 * Plain-text user log kept beside the application log. createLog fixes the target path and sets
 * the message locale, falling back to FDCUserLog.txt in the user's home folder, so it must run
 * before any write. Each write opens the file in append mode, writes and closes it, and wraps I/O
 * failures in a RuntimeException. Failed items are gathered in a static list during the run and
 * written out together by printFailedItems.
 */
package com.drasato.smaragd.batch.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.SystemUtils;

public class UserLog {

    private static FileWriter fileWriter;
    private static String filePath;

    private static List<String> failedItems = new ArrayList<>();

    private UserLog() {
    }

    public static void createLog(String path, String locale) {
        Messages.messageLocaleCheck(locale);
        if (path != null && !path.isEmpty()) {
            filePath = path;
            return;

        } else if (SystemUtils.IS_OS_WINDOWS)
            filePath = System.getenv("USERPROFILE") + File.separator + "FDCUserLog.txt";
        else
            filePath = System.getenv("HOME") + File.separator + "FDCUserLog.txt";
    }

    public static void writeToLog(String message) {
        try {
            // Opening the file per message keeps no handle open between writes. A null path, left
            // when createLog was never called, fails here.
            fileWriter = new FileWriter(filePath, true);
            fileWriter.write(message);
            fileWriter.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void printInputParams(Object object) {
        if (object == null)
            return;

        ObjectMapper objectMapper = new ObjectMapper();
        // Jackson turns the object's properties into a map. Null values are shown as NO_<key>, and
        // keys and values are padded to 25 columns.
        Map<String, Object> map = objectMapper.convertValue(object, new TypeReference<Map<String, Object>>() {
        });
        map.forEach((k, v) -> {
            if (null == v) {
                v = String.format("NO_%s", k);
            }
            writeToLog(String.format("%-25s =   %-25s\n", k, v.toString()));
        });
    }

    public static void printVersion() {
        writeToLog("\n************************************************\n");
        writeToLog("*                   FDC                        *\n");
        writeToLog("*           File Download Client               *\n");
        writeToLog("************************************************\n");

    }


    public static void collectFailedItems(String failedItem) {
        failedItems.add(failedItem);
    }

    public static void collectFailedItems(String fileName, Throwable exception) {
        //Parse and filter exception to get proper message
        try {
            int endI = exception.getMessage().indexOf(": https://");
            String failedItemMessage = String.format("%-160s --->  %-160s\n", fileName, exception.getMessage().substring(0, endI));
            failedItems.add(failedItemMessage);
        } catch (Exception e) {
            String failedItemMessage = String.format("%-160s --->  %-160s\n", fileName, exception.getMessage());
            failedItems.add(failedItemMessage);
        }

    }

    public static void printFailedItems() {
        // Nothing is written when no item failed, not even the trailing new line.
        if (failedItems.size() == 0)
            return;
        failedItems.forEach(failedItem -> {
            UserLog.writeToLog(failedItem);
        });
        UserLog.writeToLog(Messages.getMessage("new.line"));
    }

}
