/*
 * Registers the mode selector and the mode beans it looks up by type, each mode built around the
 * shared properties object.
 */
package com.drasato.smaragd.batch.application;

import com.drasato.smaragd.batch.config.FileDownloadClientProperties;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;

/**
 * EncryptMode is always registered as the default mode.
 * DownloadMode is only registered when the property mode=download is set.
 **/
@Configuration
public class ModeSelectorConfiguration {

    @Bean
    public ModeSelector modeSelector(){
        return new ModeSelector();
    }

    @Bean
    public EncryptMode defaultMode(FileDownloadClientProperties fileDownloadClientProperties) {
        return new EncryptMode(fileDownloadClientProperties);
    }

    @Bean
    @ConditionalOnProperty(name = "mode", havingValue = "download")
    @DependsOn("propertiesUpdater")
    public DownloadMode downloadMode(FileDownloadClientProperties fileDownloadClientProperties) {
        return new DownloadMode(fileDownloadClientProperties);
    }
}
