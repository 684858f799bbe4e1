/*
 * Defines feature-level constants for the download jobs: input keys for job and configuration
 * names, name prefixes for generated configuration objects, single-letter job status codes,
 * loop-check limits, a default expansion depth, output format and extension strings, and a
 * file-name pattern. The pattern is one character class with a possessive quantifier, so it
 * accepts one or more letters, digits, hyphens, underscores, commas, periods or semicolons. For
 * example, "Job_1.v2" matches as a whole string, while "Job 1" does not because of the space.
 * Everything is static and final, and the private constructor throws.
 */
package com.drasato.smaragd.batch.constants;

public class FeatureConstants {

    //Redirect
    public static final String DO_REDIRECT = "doRedirect";

    //Model check list
    public static final boolean ENABLE_INDIVIDUAL_REPORT = true;
    public static final String MODEL_FILE_NAME = "ModelList";
    public static final String MODEL_FILE_EXT = ".lst";
    public static final String TICKET = "ticket";

    //Output format
    public static final String OUTPUT_FORMAT = "PLMXML";

    // Jobs naming
    public static final String FILE_NAME = "fileName";
    public static final String FILE_NAMING_CONFIG_ID = "fileNamingConfigId";
    public static final String REPORT_WRITER_NAME = "reportWriterName";
    public static final String REPORT_JOB_NAME = "reportJobName";
    public static final String REPORT_RESULT_ID = "reportResultId";
    public static final String ASSEMBLY_CONFIG_NAME = "assemblyConfigName";
    public static final String DATA_CONFIG_NAME = "dataConfigName";
    public static final String VARIANT_CONFIG_NAME = "variantConfigName";
    public static final String PRODUCT_OVERVIEW_CONFIG_NAME = "povConfigName";
    public static final String PART_NUMBER = "PartNumber";
    public static final String SMARAGD_CLASS_FOR_VERSION = "j0RevSeq";
    /**
     * Spelled exactly as Boolean.toString produces them, so they compare equal to those strings.
     */
    public static final String STRING_TRUE = "true";
    public static final String STRING_FALSE = "false";
    public static final String GLOBAL_SETTINGS_NAME = "structureGlobalSettingsName";
    public static final String CLASS_DEFINITION_NAME = "structureClassDefinitionsName";

    //Status
    public static final String STARTED = "Started";

    //Name prefixes
    public static final String REPORT_WRITER_PREFIX = "FDC_RW_";
    /**
     * Most prefixes are FDC_ plus a short type tag, while the global settings and class definition
     * prefixes begin with an underscore instead.
     */
    public static final String FILE_NAMING_CONFIG_PREFIX = "FDC_FNC_";
    public static final String REPORT_JOB_PREFIX = "FDC_RJ_";
    public static final String GLOBAL_SETTINGS_PREFIX = "_globSett_";
    public static final String CLASS_DEFINITION_PREFIX = "_classDef_";
    public static final String ASSEMBLY_CONFIG_PREFIX = "FDC_AC_";
    public static final String DATA_CONFIG_PREFIX = "FDC_DC_";
    public static final String VARIANT_CONFIG_PREFIX = "FDC_VC_";
    public static final String PRODUCT_OVERVIEW_CONFIG_PREFIX = "FDC_POV_";

    //Downloadstatus
    public static final String JOB_STATUS_SUCCESS ="S";
    public static final String JOB_STATUS_LOOP ="L";
    public static final String JOB_STATUS_ERROR ="E";

    // Check for loop
    public static final int JOB_TIME_TO_LIVE = 96;
    public static final int LOOP_LIMIT_IN_HRS = 24; // in hours

    //Default Level of expansion
    public static final int DEFAULT_MAX_LEVEL_OF_EXPANSION = 200;

    //CMI archive extension
    public static final String CMI_EXT = "CMIArchive";

    //file name pattern
    public static final String FILE_NAME_PATTERN = "[-a-zA-Z0-9_,.;]++";

    /**
     * Blocks instantiation, including through reflection.
     */
    private FeatureConstants() {
        throw new IllegalStateException("Constant class");
    }
}
