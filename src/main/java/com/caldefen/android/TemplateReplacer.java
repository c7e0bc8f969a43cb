/*
 * Keeps one shared instance that fills a template, replacing each map key found literally in the
 * text with its value and then a token with the current date in English. decode turns a string
 * into a new one character by character, driven by the keys array, and supplies the date pattern,
 * the token and the exception message.
 */
package com.caldefen.android;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TemplateReplacer {
    private static long[] keys = new long[3];
    static {
        TemplateReplacer.keys[0] = 1490769034L;
        TemplateReplacer.keys[1] = 1390436639L;
        TemplateReplacer.keys[2] = 2069944741L;
    }

    private final SimpleDateFormat dateFormat = new SimpleDateFormat(decode(""), Locale.ENGLISH);
    private static TemplateReplacer instance;

    /**
     * Synchronized so that two first calls at once cannot build two instances; every caller then
     * shares this object and its dateFormat.
     */
    public static synchronized TemplateReplacer getInstance() {
        if (instance == null) {
            instance = new TemplateReplacer();
        }
        return instance;
    }

    /**
     * Replaces every literal occurrence of each key with its value, then
     * inserts the formatted current date.
     */
    public final String replacePlaceholders(String template, Map<String, String> values) {
        // Validate inputs
        if (template == null) {
            throw new IllegalArgumentException(decode(""));
        }
        // A null map skips both the key replacements and the date step, so the template is
        // returned untouched.
        if (values == null) {
            return template;
        }

        // Process each replacement
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // If one entry fails, such as a null key or value making the quoting throw, only that
            // entry is dropped.
            try {
                String key = entry.getKey();
                String value = entry.getValue();

                new StringBuilder(decode(""));
                decode("");

                // Quoting makes both sides literal, so the key "a.b" matches only that text and
                // not "axb", and a "$" in the value is copied as is. Entries apply in map
                // iteration order, so a value that contains a key handled later gets replaced
                // again.
                template = template.replaceAll(Pattern.quote(key), Matcher.quoteReplacement(value));
            } catch (Exception e) {
                // Skip this entry and continue with the next replacement
                e.getMessage();
            }
        }

        // Replace the remaining token with the formatted current date
        String currentDate = dateFormat.format(new Date()).intern();
        // This runs after every entry, so the date token is replaced even when it arrived inside a
        // map value.
        return template.replaceAll(Pattern.quote(decode("")),
                currentDate).intern();
    }

    private TemplateReplacer() { }



    public static String decode(String obfuscated) {
        StringBuilder builder = new StringBuilder();

                for (int i = (int)TemplateReplacer.keys[0] ^ 0x58db548a; i < obfuscated.length(); i = i + ((int)TemplateReplacer.keys[2] ^ 0x7b60d9a4) + ((int)TemplateReplacer.keys[2] ^ 0x7b60d9a4) + (~((int)TemplateReplacer.keys[2] ^ 0x7b60d9a4) | (~i)) + (((int)TemplateReplacer.keys[2] ^ 0x7b60d9a4) + i - (((int)TemplateReplacer.keys[2] ^ 0x7b60d9a4) + i + ((int)TemplateReplacer.keys[2] ^ 0x7b60d9a4) + (~((int)TemplateReplacer.keys[2] ^ 0x7b60d9a4) | (~i))))) {
        char k = obfuscated.charAt(i);

        builder.append((char)(((int)TemplateReplacer.keys[1] ^ 0x52e0c01e) + k + ((int)TemplateReplacer.keys[2] ^ 0x7b60d9a4) + (~((int)TemplateReplacer.keys[1] ^ 0x52e0c01e) | (~k)) - (((int)TemplateReplacer.keys[1] ^ 0x52e0c01e) + k - (k + ((int)TemplateReplacer.keys[1] ^ 0x52e0c01e) + ((int)TemplateReplacer.keys[2] ^ 0x7b60d9a4) + ((~k) | ~((int)TemplateReplacer.keys[1] ^ 0x52e0c01e))))));
    }
        return builder.toString();
    }

}
