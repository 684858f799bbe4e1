/*
 * Static helpers that look up a named command-line option, first among Spring's parsed
 * --name=value options and then among raw arguments written as a flag followed by its value.
 */
package com.drasato.smaragd.batch.util;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.ApplicationArguments;

public interface ArgumentsExtractor {

    static String getOptionValue(ApplicationArguments args, String name) {
        String value = readFromOptionValues(args, name);
        if (StringUtils.isBlank(value)) {
            value = readFromSourceArgs(args, name);
        }
        // Blank results from both sources become null.
        return StringUtils.isNotBlank(value) ?
                value :
                null;
    }

    static String readFromOptionValues(ApplicationArguments args, String name) {
        List<String> values = args.getOptionValues(name);
        return values != null && !values.isEmpty() ?
                values.get(0) :
                null;
    }

    /**
     * Example: for name "dir" and args [-dir, /tmp], this returns "/tmp". A trailing "-dir" with
     * nothing after it is skipped.
     */
    static String readFromSourceArgs(ApplicationArguments args, String name) {
        String singleHyphenPrefix = "-" + name;
        String doubleHyphenPrefix = "--" + name;
        String[] sourceArgs = args.getSourceArgs();
        for (int i = 0; i < sourceArgs.length; i++) {
            if ((singleHyphenPrefix.equals(sourceArgs[i]) || doubleHyphenPrefix.equals(sourceArgs[i])) && sourceArgs.length > i+1) {
                return sourceArgs[i+1];
            }
        }
        return null;
    }
}
