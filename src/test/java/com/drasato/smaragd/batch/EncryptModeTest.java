/*
 * Runs encrypt_mode in a fresh JVM with HOME at a temp folder. It then checks
 * Credentials/EncryptedCred.txt by decrypting each value with PropertiesUpdater and the
 * encryptionKey from application.properties on the test class path. The cases cover the
 * client-credentials grant, the authorization-code grant, missing values and an unknown mode.
 */
package com.drasato.smaragd.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasato.smaragd.batch.application.PropertiesUpdater;
import com.drasato.smaragd.batch.util.Messages;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.test.util.ReflectionTestUtils;

class EncryptModeTest {

    @TempDir
    Path home;

    private Map<String, String> decryptedCredentials() throws Exception {
        Properties application = new Properties();
        // getResourceAsStream gives null if application.properties is not on the class path, and
        // Properties.load then throws.
        try (InputStream in = getClass().getResourceAsStream("/application.properties")) {
            application.load(in);
        }
        PropertiesUpdater updater = new PropertiesUpdater();
        // The updater is created with new, so nothing injects its encryptionKey; it is set by
        // reflection instead.
        ReflectionTestUtils.setField(updater, "encryptionKey", application.getProperty("encryptionKey"));
        Map<String, String> credentials = new LinkedHashMap<>();
        for (String line : Files.readAllLines(home.resolve("Credentials").resolve("EncryptedCred.txt"))) {
            // Splits only at the first '=', so any '=' inside the encrypted value stays in it.
            String[] split = line.split("=", 2);
            credentials.put(split[0], updater.decrypt(split[1]));
        }
        return credentials;
    }

    @Test
    void encryptsClientCredentialsSoThatDownloadModeCanDecryptThem() throws Exception {
        ProgramRun run = ProgramRun.run(home, "encrypt_mode", "--client-id=tech-client", "--client-secret=s3cret", "--x-api-key=k1");

        assertEquals(0, run.exitCode, run.output);
        // Map equality ignores order, so this checks that exactly these three keys were written
        // with these values.
        assertEquals(Map.of("clientId", "tech-client", "clientSecret", "s3cret", "xApiKey", "k1"), decryptedCredentials());
        Path credFile = home.resolve("Credentials").resolve("EncryptedCred.txt");
        assertTrue(run.userLog.startsWith(Messages.getMessage("executing.encryption")), run.userLog);
        assertTrue(run.userLog.contains(String.format(Messages.getMessage("encryption.completed"), credFile)), run.userLog);
    }

    @Test
    void encryptsOnlyTheAuthorizationCodeClientIdForThatGrant() throws Exception {
        ProgramRun run = ProgramRun.run(home, "encrypt_mode", "--grant-type=AUTHORIZATION_CODE",
                "--auth-code-client-id=rich-client", "--client-id=tech-client", "--x-api-key=k1");

        assertEquals(0, run.exitCode, run.output);
        // The client id given on the command line is left out for this grant, and no client secret
        // is required.
        assertEquals(Map.of("authCodeClientId", "rich-client", "xApiKey", "k1"), decryptedCredentials());
    }

    @Test
    void missingCredentialsEndTheRunWithTheirMessage() throws Exception {
        // All three failing runs write into the same home folder.
        ProgramRun noClientId = ProgramRun.run(home, "encrypt_mode", "--client-secret=s3cret", "--x-api-key=k1");
        assertNotEquals(0, noClientId.exitCode);
        assertTrue(noClientId.userLog.contains(Messages.getMessage("no.clientid.encrypt")), noClientId.userLog);

        ProgramRun noSecret = ProgramRun.run(home, "encrypt_mode", "--client-id=tech-client", "--x-api-key=k1");
        assertTrue(noSecret.userLog.contains(Messages.getMessage("no.clientsecret.encrypt")), noSecret.userLog);

        ProgramRun noAuthCodeClient = ProgramRun.run(home, "encrypt_mode", "--grant-type=AUTHORIZATION_CODE",
                "--auth-code-client-id=", "--x-api-key=k1");
        assertTrue(noAuthCodeClient.userLog.contains(Messages.getMessage("no.authcode.clientid.encrypt")), noAuthCodeClient.userLog);
        // Since the folder is shared, the missing file shows that none of the three failing runs
        // wrote credentials.
        assertFalse(Files.exists(home.resolve("Credentials").resolve("EncryptedCred.txt")));
    }

    @Test
    void anUnknownModeEndsInInvalidModeException() throws Exception {
        ProgramRun run = ProgramRun.run(home, "other_mode");

        assertNotEquals(0, run.exitCode);
        // Only the exception's name is checked, in the merged console output.
        assertTrue(run.output.contains("InvalidModeException"), run.output);
    }
}
