/*
 * Fills the shared download properties at startup when mode=download. It starts the user log and
 * requires the inputFileLocation and encryptedCredLocation arguments. It then reads the credential
 * file, whose lines are name=value pairs with Base64 values that it AES-decrypts using the
 * configured key. Next it checks that the credentials the grant type needs are present, normalises
 * the PID, and sets the API key header name and the SSO issuer, logout and userinfo endpoints from
 * the active profile. Any failure stops bean creation and therefore application startup.
 */
package com.drasato.smaragd.batch.application;

import com.drasato.smaragd.batch.auth.service.GrantType;
import com.drasato.smaragd.batch.config.FileDownloadClientProperties;
import com.drasato.smaragd.batch.exception.InvalidInputException;
import com.drasato.smaragd.batch.util.ArgumentsExtractor;
import com.drasato.smaragd.batch.util.DateTime;
import com.drasato.smaragd.batch.util.Messages;
import com.drasato.smaragd.batch.util.UserLog;

import jakarta.annotation.PostConstruct;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.time.LocalDateTime;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
@ConditionalOnProperty(name = "mode", havingValue = "download")
public class PropertiesUpdater {

    private static final Logger log = LoggerFactory.getLogger(PropertiesUpdater.class);

    @Autowired
    private Environment env;

    @Autowired
    private ApplicationArguments args;

    @Autowired
    private FileDownloadClientProperties properties;

    /**
     * Compared against profile names to choose the key header and SSO endpoints; the placeholder
     * has no default, so startup fails if the property is missing.
     */
    @Value("${spring.profiles.active}")
    private String activeProfile;

    @Value("${sma4u-application-id}")
    private String sma4UApplicationId;

    /**
     * Its bytes are used directly as the AES key, so they must come to 16, 24 or 32 bytes or every
     * decrypt call fails.
     */
    @Value("${encryptionKey}")
    private String encryptionKey;

    /**
     * Profiles matched exactly, letter case included, that authenticate with an x-api-key header
     * taken from the credential file.
     */
    public static final List<String> oneApiProfiles = List.of("TI", "TI2", "PROD");

    @PostConstruct
    public void updateProperties() throws IOException {

        UserLog.createLog(properties.getUserLogPath(), properties.getUserLocale());
        UserLog.writeToLog(String.format(Messages.getMessageForLocale("started.fdc"), DateTime.getDateTime()));

        DateTime.startDateTime = LocalDateTime.now();
        log.info(String.format("Started File download client at %s", DateTime.getDateTime()));
        log.info("********************   FILE DOWNLOAD CLIENT   ********************  RELEASE_VERSION_07-08-2024 ********************");
        log.info("ACTIVE PROFILE : " + activeProfile);

        // Checked for presence only, and unlike the credential location, a missing value is not
        // written to the user log.
        String inputFileLocation = ArgumentsExtractor.getOptionValue(args, "inputFileLocation");
        if (StringUtils.isEmpty(inputFileLocation))
            throw new InvalidInputException("Value of inputFileLocation is empty");

        String encryptedCredLocation = ArgumentsExtractor.getOptionValue(args, "encryptedCredLocation");
        if (StringUtils.isEmpty(encryptedCredLocation)) {
            UserLog.writeToLog(Messages.getMessageForLocale("encrypted.credLocation.empty"));
            throw new InvalidInputException("Value of encryptedCredLocation is empty");
        }

        // Everything thrown by the credential and profile steps, InvalidInputException included,
        // is logged and rethrown wrapped in a RuntimeException, while the two argument checks
        // above throw InvalidInputException directly.
        try {
            updateProperties(encryptedCredLocation);

        } catch (Exception e) {
            log.error("ERROR:", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Must run the credential read first, because the x-api-key check below reads the value the
     * file has just set.
     */
    private void updateProperties(String encryptedCredLocation) {

        // Read credentials from encrypted credentials file
        readCredentials(encryptedCredLocation);

        // Set keyType according to the profile
        if (oneApiProfiles.contains(activeProfile)) {
            // This branch requires xApiKey to have come from the credential file; without it the
            // failure goes to the user log and startup stops.
            properties.setKeyType("x-api-key");
            if (StringUtils.isEmpty(properties.getXApiKey())) {
                UserLog.writeToLog(Messages.getMessageForLocale("no.xapikey"));
                throw new InvalidInputException("x-api-key not provided");
            }
        } else {
            // Any other profile, internalPROD included, sends the configured application id under
            // Sma4U-Application-Id, overwriting an xApiKey read from the file.
            properties.setKeyType("Sma4U-Application-Id");
            properties.setXApiKey(sma4UApplicationId);
        }

        // Set token urls according to profile
        if ("PROD".equalsIgnoreCase(activeProfile) || "internalPROD".equalsIgnoreCase(activeProfile)) {
            // This test ignores letter case, and internalPROD also gets the production SSO
            // endpoints; every other profile gets the integration ones.
            properties.setIssuer("https://sso.example");
            properties.setSsoURI("https://sso.example/idp/startSLO.ping");
            properties.setProtectedURL("https://sso.example/idp/userinfo.openid");
        } else  {
            properties.setIssuer("https://sso-int.example");
            properties.setSsoURI("https://sso-int.example/idp/startSLO.ping");
            properties.setProtectedURL("https://sso-int.example/idp/userinfo.openid");
        }
    }

    private void readCredentials(String encryptedCredLocation) {

        Path path = Path.of(encryptedCredLocation);
        List<String> credentialList;

        try {
            // A missing or unreadable file surfaces as a RuntimeException without a user-log
            // entry.
            credentialList = Files.readAllLines(path);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        if (!CollectionUtils.isEmpty(credentialList)) {
            credentialList.forEach(s -> {
                // Each line must split into exactly two parts on '=': "clientId=abc" yields two,
                // while a blank line yields one and "a=b=c" yields three, and either case aborts
                // the whole read.
                String[] split = s.split("=");
                if (split.length != 2) {
                    UserLog.writeToLog(String.format(Messages.getMessageForLocale("invalid.data.credFile"), s));
                    throw new RuntimeException("Invalid data in credFile" + s);
                }
                // Names match ignoring case; unknown names are skipped and a repeated name keeps
                // its last value.
                if ("authCodeClientId".equalsIgnoreCase(split[0])) {
                    properties.setAuthCodeClientId(decrypt(split[1]));
                }
                if ("clientId".equalsIgnoreCase(split[0])) {
                    properties.setClientId(decrypt(split[1]));
                }
                if ("clientSecret".equalsIgnoreCase(split[0])) {
                    properties.setClientSecret(decrypt(split[1]));
                }
                if ("xApiKey".equalsIgnoreCase(split[0])) {
                    properties.setXApiKey(decrypt(split[1]));
                }
            });

            //Validation for AUTHORIZATION_CODE Grant
            if (properties.getGrantType() == GrantType.AUTHORIZATION_CODE) {
                // Only the identifiers the configured grant needs are demanded: AUTHORIZATION_CODE
                // needs authCodeClientId alone, CLIENT_CREDENTIALS needs both clientId and
                // clientSecret.
                if (StringUtils.isEmpty(properties.getAuthCodeClientId())) {
                    UserLog.writeToLog(Messages.getMessageForLocale("no.authcode.clientid.encrypt.file"));
                    log.info("AUTH_CODE_CLIENT_ID is not present in EncryptedCred.txt");
                    throw new InvalidInputException("AUTH_CODE_CLIENT_ID is not present in EncryptedCred.txt");
                }
            }

            //Validation for CLIENT_CREDENTIALS Grant
            if (properties.getGrantType() == GrantType.CLIENT_CREDENTIALS) {
                if (StringUtils.isEmpty(properties.getClientId())) {
                    UserLog.writeToLog(Messages.getMessageForLocale("no.clientid.encrypt.file"));
                    log.info("CLIENT_ID is not present in EncryptedCred.txt");
                    throw new InvalidInputException("CLIENT_ID is not present in EncryptedCred.txt");
                }

                if (StringUtils.isEmpty(properties.getClientSecret())) {
                    UserLog.writeToLog(Messages.getMessageForLocale("no.clientsecret.encrypt.file"));
                    log.info("CLIENT_SECRET is not present in EncryptedCred.txt");
                    throw new InvalidInputException("CLIENT_SECRET is not present in EncryptedCred.txt");
                }
            }

            //PID to be provided only if it is CLIENT_CREDENTIALS Grant
            properties.setUserPid(properties.getGrantType() == GrantType.CLIENT_CREDENTIALS ? properties.getUserPid().trim().toUpperCase() : "");
            // The line above keeps the PID only for CLIENT_CREDENTIALS, trimmed and upper-cased so
            // " ab12 " becomes "AB12", and clears it for other grants; a whitespace-only PID is
            // therefore empty here and rejected.
            if (properties.getGrantType() == GrantType.CLIENT_CREDENTIALS && StringUtils.isEmpty(properties.getUserPid())) {
                UserLog.writeToLog(Messages.getMessageForLocale("no.pid"));
                throw new InvalidInputException("PID not provided");
            }
        } else {
            // An empty file lands here rather than in the grant checks.
            UserLog.writeToLog(String.format(Messages.getMessageForLocale("unable.to.read"), encryptedCredLocation));
            throw new InvalidInputException(" Unable to read " + encryptedCredLocation);
        }
    }

    /**
     * Creates a new Cipher for every value, so calls share no cipher state; security exceptions
     * such as a wrong key length or bad padding become RuntimeExceptions.
     */
    public String decrypt(String credentialValue) {
        try {
            Key keySpec = new SecretKeySpec(encryptionKey.getBytes(), "AES");

            // The bare "AES" transformation leaves mode and padding to the provider defaults, so
            // stored values must have been encrypted with the same defaults.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);

            // Invalid Base64 throws IllegalArgumentException, which is not caught here and
            // propagates out of the credential read.
            byte[] decodedValue = decodeBase64(credentialValue);
            byte[] decValue = cipher.doFinal(decodedValue);

            return new String(decValue, StandardCharsets.UTF_8);

        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] decodeBase64(String encoded) {
        return Base64.getDecoder().decode(encoded);
    }
}
