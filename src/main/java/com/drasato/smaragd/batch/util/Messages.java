/*
 * Looks up texts in the messages resource bundle. messageLocaleCheck stores the locale string,
 * defaulting to de_DE when it is null or empty. It must run before the one-argument
 * getMessageForLocale, which parses that string with LocaleUtils; otherwise the null locale makes
 * getBundle throw.
 */
package com.drasato.smaragd.batch.util;

import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang3.LocaleUtils;

public class Messages {

    static String stringLocale;

    private Messages() {

    }

    public static void messageLocaleCheck(String locale) {
        if (null != locale && !locale.isEmpty()) {
            stringLocale = locale;
            return;
        }
        stringLocale = "de_DE";
    }

    public static String getMessageForLocale(String messageKey) {
        // Sets the JVM-wide default locale to German on every call, which also steers bundle
        // fallback.
        Locale.setDefault(new Locale("de", "DE"));
        Locale locale = LocaleUtils.toLocale(stringLocale);
        return ResourceBundle.getBundle("messages", locale).getString(messageKey);
    }

    public static String getMessageForLocale(String messageKey, Locale locale) {

        Locale.setDefault(new Locale("de", "DE"));
        ResourceBundle.getBundle("messages").getString(messageKey);
        return ResourceBundle.getBundle("messages", locale).getString(messageKey);
    }

    public static String getMessage(String messageKey) {
        return ResourceBundle.getBundle("messages").getString(messageKey);
    }

}
