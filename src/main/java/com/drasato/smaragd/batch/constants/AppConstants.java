/*
 * Holds shared string constants for the batch engine: input key and mode names, the name and
 * result file of credential encryption, the encryption algorithm name, operating-system labels,
 * and the prefix and extension of naming config files. The class only exposes static final fields
 * and cannot be instantiated.
 */
package com.drasato.smaragd.batch.constants;

public class AppConstants {

    // Engine version
    public static final String VERSION = "RELEASE_VERSION_07-08-2024";

    // Input modes
    public static final String DOWNLOAD_MODE = "download_mode";
    public static final String ENCRYPT_MODE = "encrypt_mode";
    public static final String MODE = "mode";
    public static final String DOWNLOAD = "download";
    public static final String ENCRYPT = "encrypt";

    // Password encryption
    public static final String KEY_VALUE_SEPARATOR = "=";
    public static final String ENCRYPTED_CRED_LOCATION = "encryptedCredLocation";
    public static final String ENCRYPTION_RESULT_FILE = "EncryptedCred.txt";
    public static final String AES = "AES";

    // OS check
    public static final String WINDOWS = "WINDOWS";
    public static final String UNIX = "UNIX";

    // Input
    public static final String INPUT_FILE_LOCATION = "inputFileLocation";

    // Config files naming
    public static final String NAMING_CONFIG_FILE_NAME = "FDC_FileNaming_Config_";
    public static final String NAMING_CONFIG_FILE_EXT = ".txt";

    /**
     * Throws even when reached through reflection, so no instance can ever exist.
     */
    private AppConstants() {
        throw new IllegalStateException("Constant class");
    }
}
