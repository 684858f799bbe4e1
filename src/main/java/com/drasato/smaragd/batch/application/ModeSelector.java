/*
 * Returns the mode bean that matches a name: "download" in any letter case gives DownloadMode, and
 * anything else, null included, gives EncryptMode.
 */
package com.drasato.smaragd.batch.application;

import com.drasato.smaragd.batch.config.FileDownloadClientProperties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

public class ModeSelector {

    @Autowired
    private FileDownloadClientProperties appProperties;

    @Autowired
    private ApplicationContext context;

    public Mode selectMode(String mode) {
        // DownloadMode is a bean only when mode=download is set, so this lookup throws otherwise.
        if("download".equalsIgnoreCase(mode))
            return context.getBean(DownloadMode.class);
        else
            return context.getBean(EncryptMode.class);
    }
}
