/*
 * Holds report output settings: format, null-value substitute, column separator, flags for
 * including locked and invalid items, language, file name, file and legacy switches and an
 * optional download configuration. Five settings take defaults from private static methods that
 * both the no-argument constructor and the hand-written builder call, so both ways of creating an
 * instance agree on them. The builder keeps a set flag for each defaulted field and passes all
 * values to the generated ten-argument constructor in declaration order.
 */
package com.drasato.smaragd.batch.model;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
public class OutputConfiguration {

    private String outputFormat;

    private String nullValueSubstitute;

    private String columnSeparator;

    /**
     * Defaults to true, while withInvalid defaults to false.
     */
    private boolean withLocked;

    private boolean withInvalid;

    @Setter(AccessLevel.PUBLIC)
    private String reportLanguage;

    @Setter(AccessLevel.PUBLIC)
    private String fileName;

    @Setter(AccessLevel.PUBLIC)
    private boolean withFiles;

    @Setter(AccessLevel.PUBLIC)
    private boolean legacyMode;

    /**
     * Has no default: it stays null unless given to the builder, the all-arguments constructor or
     * the setter.
     */
    private FileDownloadConfiguration fileConfiguration;


    /**
     * Only the five defaulted fields are initialised here; reportLanguage, fileName and
     * fileConfiguration stay null, and withFiles and legacyMode stay false.
     */
    public OutputConfiguration() {
        outputFormat = defaultOutputFormat();
        nullValueSubstitute = defaultNullValueSubstitute();
        columnSeparator = defaultColumnSeparator();
        withLocked = defaultWithLocked();
        withInvalid = defaultWithInvalid();
    }

    /**
     * Each default lives in one static method so the constructor and build() cannot disagree;
     * change a default here and nowhere else.
     */
    private static String defaultOutputFormat() {
        return "PLMXML";
    }

    private static String defaultNullValueSubstitute() {
        return "";
    }

    private static String defaultColumnSeparator() {
        return ",";
    }

    private static boolean defaultWithLocked() {
        return true;
    }

    private static boolean defaultWithInvalid() {
        return false;
    }

    /**
     * Entry point for building, because the builder's own constructor is package-private.
     */
    public static OutputConfigurationBuilder builder() {
        return new OutputConfigurationBuilder();
    }

    // Builder that falls back to the defaults above for every value that was not set explicitly
    public static class OutputConfigurationBuilder {
        /**
         * Each defaulted field has a set flag beside its value, so an explicit null or false is
         * kept instead of being replaced: columnSeparator(null) builds with a null separator, not
         * ",".
         */
        private boolean outputFormatSet;
        private String outputFormatValue;
        private boolean nullValueSubstituteSet;
        private String nullValueSubstituteValue;
        private boolean columnSeparatorSet;
        private String columnSeparatorValue;
        private boolean withLockedSet;
        private boolean withLockedValue;
        private boolean withInvalidSet;
        private boolean withInvalidValue;
        /**
         * These five have no defaults and no set flags; if never set they pass through as null or
         * false.
         */
        private String reportLanguage;
        private String fileName;
        private boolean withFiles;
        private boolean legacyMode;
        private FileDownloadConfiguration fileConfiguration;

        OutputConfigurationBuilder() {
        }

        @java.lang.SuppressWarnings("all")
        public OutputConfigurationBuilder outputFormat(final String outputFormat) {
            // Calling this again overwrites the value, and the flag stays true.
            this.outputFormatValue = outputFormat;
            this.outputFormatSet = true;
            return this;
        }

        @java.lang.SuppressWarnings("all")
        public OutputConfigurationBuilder nullValueSubstitute(final String nullValueSubstitute) {
            this.nullValueSubstituteValue = nullValueSubstitute;
            this.nullValueSubstituteSet = true;
            return this;
        }

        @java.lang.SuppressWarnings("all")
        public OutputConfigurationBuilder columnSeparator(final String columnSeparator) {
            this.columnSeparatorValue = columnSeparator;
            this.columnSeparatorSet = true;
            return this;
        }

        @java.lang.SuppressWarnings("all")
        public OutputConfigurationBuilder withLocked(final boolean withLocked) {
            this.withLockedValue = withLocked;
            this.withLockedSet = true;
            return this;
        }

        @java.lang.SuppressWarnings("all")
        public OutputConfigurationBuilder withInvalid(final boolean withInvalid) {
            this.withInvalidValue = withInvalid;
            this.withInvalidSet = true;
            return this;
        }

        public OutputConfigurationBuilder reportLanguage(final String reportLanguage) {
            this.reportLanguage = reportLanguage;
            return this;
        }

        public OutputConfigurationBuilder fileName(final String fileName) {
            this.fileName = fileName;
            return this;
        }

        public OutputConfigurationBuilder withFiles(final boolean withFiles) {
            this.withFiles = withFiles;
            return this;
        }

        public OutputConfigurationBuilder legacyMode(final boolean legacyMode) {
            this.legacyMode = legacyMode;
            return this;
        }

        public OutputConfigurationBuilder fileConfiguration(final FileDownloadConfiguration fileConfiguration) {
            this.fileConfiguration = fileConfiguration;
            return this;
        }

        public OutputConfiguration build() {
            // Locals shadow the builder fields, so build() leaves the builder unchanged and can be
            // called again for further instances.
            String outputFormatValue = this.outputFormatValue;
            // Example: builder().withLocked(false).build() gives outputFormat "PLMXML", separator
            // ",", withLocked false and withInvalid false.
            if (!this.outputFormatSet)
                outputFormatValue = OutputConfiguration.defaultOutputFormat();
            String nullValueSubstituteValue = this.nullValueSubstituteValue;
            if (!this.nullValueSubstituteSet)
                nullValueSubstituteValue = OutputConfiguration.defaultNullValueSubstitute();
            String columnSeparatorValue = this.columnSeparatorValue;
            if (!this.columnSeparatorSet)
                columnSeparatorValue = OutputConfiguration.defaultColumnSeparator();
            boolean withLockedValue = this.withLockedValue;
            if (!this.withLockedSet)
                withLockedValue = OutputConfiguration.defaultWithLocked();
            boolean withInvalidValue = this.withInvalidValue;
            if (!this.withInvalidSet)
                withInvalidValue = OutputConfiguration.defaultWithInvalid();
            // The argument order must match the field declaration order that @AllArgsConstructor
            // follows; reordering fields would silently swap values of the same type, such as the
            // strings.
            return new OutputConfiguration(outputFormatValue, nullValueSubstituteValue, columnSeparatorValue, withLockedValue, withInvalidValue, reportLanguage, fileName, withFiles, legacyMode, fileConfiguration);
        }

        @Override
        public String toString() {
            return "OutputConfiguration.OutputConfigurationBuilder(outputFormat$value=" + outputFormatValue
                    + ", nullValueSubstitute$value=" + nullValueSubstituteValue
                    + ", columnSeparator$value=" + columnSeparatorValue
                    + ", withLocked$value=" + withLockedValue
                    + ", withInvalid$value=" + withInvalidValue
                    + ", reportLanguage=" + reportLanguage
                    + ", fileName=" + fileName
                    + ", withFiles=" + withFiles
                    + ", legacyMode=" + legacyMode
                    + ", fileConfiguration=" + fileConfiguration + ")";
        }
    }
}
