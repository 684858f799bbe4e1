/*
 * Holds settings that Spring Boot binds from configuration properties; Lombok generates the
 * accessors.
 */
package com.drasato.smaragd.batch.config;

import com.drasato.smaragd.batch.auth.service.GrantType;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties("")
@lombok.Data
public class FileDownloadClientProperties {
    private String environmentUrl;
    /**
     * Starts non-null, so this has a value even when no property sets it.
     */
    private String authCodeClientId = "dummyValueForBeanInit";
    private String clientId;
    private String clientSecret;
    private String keyType;
    private String xApiKey;
    private String authUrl;
    private String issuer;
    private String ssoURI;
    private String protectedURL;
    private String userPid;
    private String userLogPath;
    private String userLocale;
    private boolean enableIndividualReport = true;
    private boolean keepInternalObjects = false;
    /**
     * With no default, this stays zero unless configured.
     */
    private double statusCheckInterval;
    private boolean nonFmsUrlBased = false;
    /**
     * Uses the client credentials grant unless configuration names another.
     */
    private GrantType grantType = GrantType.CLIENT_CREDENTIALS;
    private String fdcRunStatusPath = "";
    private boolean fileDownloadSuccess =true;
}
