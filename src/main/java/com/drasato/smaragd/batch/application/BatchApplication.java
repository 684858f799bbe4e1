/*
 * Starts the batch job. The first command-line argument is turned into a mode name before Spring
 * starts. The Spring context is then built, and its BatchApplication bean asks ModeSelector for
 * the matching Mode and executes it. A missing or unknown argument stops the program before any
 * context is created.
 */
package com.drasato.smaragd.batch.application;

import com.drasato.smaragd.batch.auth.exception.InvalidModeException;
import com.drasato.smaragd.batch.config.FileDownloadClientProperties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;

@SpringBootApplication
@EnableConfigurationProperties(value = FileDownloadClientProperties.class)
public class BatchApplication {
    private static final Logger log = LoggerFactory.getLogger(BatchApplication.class);

    private final ModeSelector modeSelector;

    public BatchApplication(ModeSelector modeSelector) {
        this.modeSelector = modeSelector;
    }

    public void run(String mode) throws Exception {
        // Exceptions from selecting or executing the mode are not caught, so they propagate out of
        // main and end the run.
        Mode selectedMode = modeSelector.selectMode(mode);

        selectedMode.execute();

    }

    public static void main(String[] args) throws BeansException, Exception {
        String mode = getMode(args);
        // Setting java.awt.headless to false allows AWT components that need a display. It is set
        // before the Spring context starts.
        System.setProperty("java.awt.headless", "false");
        SpringApplication.run(BatchApplication.class, args).getBean(BatchApplication.class).run(mode);

    }

    private static String getMode(String[] args) throws InvalidModeException {
        log.debug("Getting mode!");
        final String mode;
        // Matching ignores case, so "DOWNLOAD_MODE" also selects download, and an empty args array
        // falls through to the exception. The "mode" system property is set before
        // SpringApplication.run, so it is already present while the context starts.
        if (args.length > 0 && "download_mode".equalsIgnoreCase(args[0])) {
            mode = "download";
            System.setProperty("mode", "download");
        } else if (args.length > 0 && "encrypt_mode".equalsIgnoreCase(args[0])) {
            mode = "encrypt";
            System.setProperty("mode", "encrypt");
        } else {
            throw new InvalidModeException("Invalid Mode Selected!!!");
        }
        log.debug("Mode selection done!");
        return mode;
    }
}
