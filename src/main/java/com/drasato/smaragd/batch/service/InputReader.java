/*
 * Loads the XML input file at a given path into a DownloadClientInputFromXML via JAXB, and writes
 * localized progress and error lines to the user log as well as the application log. Parsing goes
 * through a StAX reader whose factory has DTD support and external entities switched off. The file
 * stream is closed as soon as unmarshalling ends. Any failure, whether a missing file, a malformed
 * document or an unexpected root type, becomes an InvalidInputException after an error line is
 * written to the user log.
 */
package com.drasato.smaragd.batch.service;

import com.drasato.smaragd.batch.exception.InvalidInputException;
import com.drasato.smaragd.batch.model.input.DownloadClientInputFromXML;
import com.drasato.smaragd.batch.util.Messages;
import com.drasato.smaragd.batch.util.UserLog;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InputReader {

    private static final Logger log = LoggerFactory.getLogger(InputReader.class);

    public DownloadClientInputFromXML readInput(String inputFileLocation) {
        UserLog.writeToLog(String.format(Messages.getMessageForLocale("read.inputFile.from"), inputFileLocation));
        log.info("Reading the input file from : " + inputFileLocation);
        try {
            File file = new File(inputFileLocation);
            JAXBContext jaxbContext = JAXBContext.newInstance(DownloadClientInputFromXML.class);
            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
            // DTDs and external entities are not resolved
            XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
            xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            DownloadClientInputFromXML downloadClientInputFromXML;
            try (InputStream in = new FileInputStream(file)) {
                XMLStreamReader xmlStreamReader = xmlInputFactory.createXMLStreamReader(in);
                // The cast throws ClassCastException if the root element maps to another type, and
                // the catch below converts that too.
                downloadClientInputFromXML = (DownloadClientInputFromXML) jaxbUnmarshaller.unmarshal(xmlStreamReader);
            }
            UserLog.writeToLog(Messages.getMessageForLocale("successfully.read.inputFile"));
            log.info("Successfully read input File");
            return downloadClientInputFromXML;

        } catch (Exception e) {
            UserLog.writeToLog(Messages.getMessageForLocale("error.reading.inputFile"));
            throw new InvalidInputException("Error Occurred reading Input file " + e);
        }
    }

}
