/*
 * Encrypts the client credentials held in the properties and writes them to EncryptedCred.txt in a
 * Credentials folder under the user's home directory, one name=value line each. The grant type
 * decides which credentials are required: an authorization-code client id, or a client id and a
 * secret. An x-api-key is required in every case. Each value passes through encrypt, which uses
 * the injected encryptionKey with AES and then Base64. A missing value or any failure ends the run
 * with a RuntimeException.
 */
package com.drasato.smaragd.batch.application;

import com.drasato.smaragd.batch.auth.service.GrantType;
import com.drasato.smaragd.batch.config.FileDownloadClientProperties;
import com.drasato.smaragd.batch.util.Messages;
import com.drasato.smaragd.batch.util.UserLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

public class EncryptMode implements Mode {
    private static final Logger log = LoggerFactory.getLogger(EncryptMode.class);
    FileDownloadClientProperties properties;
    /**
     * Read from the encryptionKey property; encrypt uses its bytes directly as the AES key.
     */
    @Value("${encryptionKey}")
    private String encryptionKey;

    public EncryptMode(FileDownloadClientProperties properties) {
        this.properties = properties;
    }

    @Override
    public void execute() {
        log.info("***********Executing Encrypt mode****************");
        try {
            // The user log is created first so the messages below, including the missing-value
            // messages, can be written to it.
            UserLog.createLog(this.properties.getUserLogPath(), this.properties.getUserLocale());
            UserLog.writeToLog(Messages.getMessageForLocale("executing.encryption"));
            log.info("Executing encryption");
            List<String> credentialsEncrypted = new ArrayList<>();
            // Only AUTHORIZATION_CODE uses the authorization-code client id. Any other grant type,
            // including null, requires both client id and secret.
            if (properties.getGrantType() == GrantType.AUTHORIZATION_CODE) {
                if (null == properties.getAuthCodeClientId() || properties.getAuthCodeClientId().isEmpty()) {
                    UserLog.writeToLog(Messages.getMessageForLocale("no.authcode.clientid.encrypt"));
                    log.info("AUTH_CODE_CLIENT_ID is not present,please provide valid Authorization code client id");
                    throw new RuntimeException("AUTH_CODE_CLIENT_ID is not provided by the user for encryption");
                }
                credentialsEncrypted.add("authCodeClientId=" + encrypt(properties.getAuthCodeClientId()));
            } else {
                /* client id is required for encryption */
                if (null == properties.getClientId() || properties.getClientId().isEmpty()) {
                    UserLog.writeToLog(Messages.getMessageForLocale("no.clientid.encrypt"));
                    log.info("CLIENT_ID is not present,please provide valid client id");
                    throw new RuntimeException("CLIENT_ID is not provided by the user for encryption");
                }
                /* client secret is required for encryption */
                if (null == properties.getClientSecret() || properties.getClientSecret().isEmpty()) {
                    UserLog.writeToLog(Messages.getMessageForLocale("no.clientsecret.encrypt"));
                    log.info("CLIENT_SECRET is not present,please provide valid client secret");
                    throw new RuntimeException("CLIENT_SECRET is not provided by the user for encryption");
                }
                credentialsEncrypted.add("clientId=" + encrypt(properties.getClientId()));
                credentialsEncrypted.add("clientSecret=" + encrypt(properties.getClientSecret()));
            }

            /* x-api-key is required for encryption */
            if (null == properties.getXApiKey() || properties.getXApiKey().isEmpty()) {
                log.info("X_API_KEY is not present,please provide valid x-api-key");
                throw new RuntimeException("X_API_KEY is not provided by the user for encryption");
            }
            credentialsEncrypted.add("xApiKey=" + encrypt(properties.getXApiKey()));

            String userprofile = null;

            // The target folder is Credentials under USERPROFILE on Windows and under HOME on
            // other systems.
            if (SystemUtils.IS_OS_WINDOWS) {
                userprofile = System.getenv("USERPROFILE") + File.separator + "Credentials";
            } else {
                userprofile = System.getenv("HOME") + File.separator + "Credentials";
            }

            if (!StringUtils.isNotEmpty(userprofile)) {
                throw new Exception("Unable to fetch USERPROFILE");
            }
            /* define path of encrypted file */
            Path fileEncryptedDir = Paths.get(userprofile);
            // createDirectory makes only the last folder, so the home directory must already
            // exist.
            if (!Files.exists(fileEncryptedDir)) {
                Files.createDirectory(fileEncryptedDir);
            }
            Path fileEncryptedPath = fileEncryptedDir.resolve("EncryptedCred.txt");
            /* write string of encrypted credentials to text file */
            String encryptedData = StringUtils.join(credentialsEncrypted, System.lineSeparator());
            // Files.write with no options creates or truncates the file, so each run replaces the
            // earlier credentials.
            Files.write(fileEncryptedPath, encryptedData.getBytes(StandardCharsets.UTF_8));

            UserLog.writeToLog(String.format(Messages.getMessageForLocale("encryption.completed"), fileEncryptedPath.toString()));
            log.info("Encryption completed. Data available in " + fileEncryptedPath);
        } catch (Exception e) {

            // Every failure is rethrown wrapped in a RuntimeException, including the
            // RuntimeExceptions thrown above for missing values.
            throw new RuntimeException(e);
        }

    }

    /*
     * Encrypts a credential value with AES and returns it Base64 encoded.
     */
    private String encrypt(String credentialValue) {
        try {
            // getBytes without a charset uses the platform default. cipher.init rejects a key
            // whose length is not 16, 24 or 32 bytes, and that GeneralSecurityException is
            // rethrown as a RuntimeException.
            Key keySpec = new SecretKeySpec(encryptionKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            // The value is encoded as UTF-8 before encryption. The ciphertext is then Base64
            // encoded so it fits on one text line of the output file.
            byte[] encVal = cipher.doFinal(credentialValue.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(encVal);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }
}
