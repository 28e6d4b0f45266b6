package com.caldefen.android;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

/**
 * Formats a template by replacing named parameters and date placeholders.
 *
 * Ensures thread-safe singleton usage.
 */
public class TemplateFormatter {

    private static final byte[] encodedTemplates = {
            0x6B, (byte)0xF4, (byte)0x8A, (byte)0xDA, (byte)0xC7, 0x37, 0x1E, (byte)0xE9, 0x12, (byte)0xF7, (byte)0xF8, 0x08, 0x06, (byte)0xE5, 0x04, (byte)0xFC, 0x12, (byte)0xF0, (byte)0xC2, 0x33, 0x16, (byte)0xB6, (byte)0xFE, (byte)0xFE, 0x05, (byte)0xFB, (byte)0xFE, 0x32, 0x20, (byte)0xC7, 0x37, 0x1E, (byte)0xF7, 0x00, (byte)0xEC, 0x10, 0x01, (byte)0xEA, 0x14, (byte)0xF4, 0x03, (byte)0xF7, (byte)0xF6, 0x20, (byte)0xFC, 0x12, (byte)0xEC, (byte)0xBE, 0x4E, 0x02, (byte)0xAD, 0x53, (byte)0xF0, 0x07, 0x02, (byte)0xFB, (byte)0xF4, 0x12, (byte)0xF0, (byte)0xBA, 0x52, (byte)0xF4, 0x06, 0x05, (byte)0xF6, (byte)0xF7,
            (byte)0xBB, 0x4D, 0x00, 0x04, (byte)0xAB, 0x41, 0x02, (byte)0xBA, 0x4D, 0x06, (byte)0xF6, (byte)0xFF, (byte)0xC7, 0x37, 0x1E, (byte)0xF8, (byte)0xF3, 0x09, (byte)0xF2, (byte)0xFB, 0x12, (byte)0xFE, (byte)0xE8, 0x20, 0x10, 0x07, 0x02, (byte)0xFB, (byte)0xF4, 0x12, (byte)0xF0, (byte)0xDF, 0x28, (byte)0xF8, 0x01, 0x04, (byte)0xF6, 0x56, (byte)0xE9, 0x08, (byte)0xF5, (byte)0xFA, 0x14, (byte)0xF4, 0x03, (byte)0xF7, 0x17, (byte)0xC7, 0x37, 0x1E, (byte)0xE9, 0x08, (byte)0xF5, (byte)0xFA, 0x14, (byte)0xF4, 0x03, (byte)0xF7, (byte)0xF6, 0x20, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xB3, 0x1F, (byte)0xFF, (byte)0xDF, 0x36, (byte)0xFF, (byte)0xBB, 0x47, (byte)0xFF, (byte)0xD1, 0x32, (byte)0xFF, (byte)0xCC, 0x38, (byte)0xFF, 0x56, (byte)0xF8, (byte)0xF3, 0x09, (byte)0xF2, (byte)0xFB, 0x12, (byte)0xFE, 0x09, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xB3, 0x1F, (byte)0xFF, (byte)0xDF, 0x36, (byte)0xFF, (byte)0xBB, 0x27, (byte)0xFF, (byte)0xF1, 0x32, (byte)0xFF, (byte)0xCC, 0x38, (byte)0xFF, 0x56, (byte)0xE9, 0x12, (byte)0xF7, (byte)0xF8, 0x08, 0x06, (byte)0xE5, 0x04, (byte)0xFC, 0x12, (byte)0xF0, 0x17, (byte)0xC7, 0x37, 0x1E, (byte)0xE7, 0x11, (byte)0xFC, (byte)0xFF, (byte)0xF2, 0x08, 0x05, (byte)0xEA, 0x04, (byte)0xFC, 0x12, (byte)0xF0, 0x0E, (byte)0xF4, 0x03, (byte)0xF7, (byte)0xC2, 0x33, 0x16, (byte)0xB6, (byte)0xFE, (byte)0xFE, 0x05, (byte)0xFB, (byte)0xFE, 0x32, 0x20, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xB3, 0x1F, (byte)0xFF, (byte)0xDF, 0x36, (byte)0xFF, 0x56, (byte)0xF7, 0x00, (byte)0xEC, 0x10, 0x01, (byte)0xEA, 0x14, (byte)0xF4, 0x03, (byte)0xF7,
            0x17
    };

    private static volatile TemplateFormatter instance;

    private final HashMap replacements = new HashMap<>();

    private TemplateFormatter() {
        replacements.put(
                decodeString(encodedTemplates[33], (encodedTemplates[33] | 140), -encodedTemplates[187]),
                decodeString(encodedTemplates[142], -encodedTemplates[21], encodedTemplates[20]));

        replacements.put(
                decodeString(encodedTemplates[33], (encodedTemplates[33] | 219), encodedTemplates[20]),
                decodeString(encodedTemplates[142], -encodedTemplates[187], encodedTemplates[38] - 1));

        replacements.put(
                decodeString(encodedTemplates[33], (encodedTemplates[33] | 99), -encodedTemplates[88]),
                decodeString(encodedTemplates[142], offset + 3, encodedTemplates[20] - 1));
    }

    public static TemplateFormatter getInstance() {
        if (instance == null) {
            synchronized (TemplateFormatter.class) {
                if (instance == null) {
                    instance = new TemplateFormatter();
                }
            }
        }
        return instance;
    }

    /**
     * Apply parameters to template placeholders.
     *
     * @param format The template string containing placeholders
     * @param params List of NameValuePair with values to substitute
     * @return The formatted string
     */
    public final String applyParams(String format, ArrayList params) {
        NameValuePair dateParam = null;
        String formatted = format;

        for (Object item : params) {
            NameValuePair pair = (NameValuePair) item;
            if (decodeString(encodedTemplates[33], (encodedTemplates[33] | 167), encodedTemplates[20] - 1).equals(pair.getName())) {
                dateParam = pair;
            }
            if (replacements.containsKey(pair.getName())) {
                formatted = formatted.replaceAll(
                        (String) replacements.get(pair.getName()),
                        Matcher.quoteReplacement(pair.getValue()));
            }
        }

        Pattern pattern = Pattern.compile(decodeString(encodedTemplates[142], 180, encodedTemplates[14]));
        Matcher matcher = pattern.matcher(formatted);
        while (matcher.find()) {
            String datePattern = matcher.group(2);
            Date now = new Date(System.currentTimeMillis());
            if (datePattern != null) {
                formatted = formatted.replaceFirst(
                        decodeString(encodedTemplates[142], 180, encodedTemplates[14]),
                        formatDate(datePattern, decodeString(-encodedTemplates[70], (offset | 16), encodedTemplates[35]), now));
            }
        }

        if (dateParam != null) {
            pattern = Pattern.compile(decodeString(encodedTemplates[142], encodedTemplates[33], encodedTemplates[83]));
            matcher = pattern.matcher(formatted);
            while (matcher.find()) {
                String paramPattern = matcher.group(2);
                try {
                    Date parsedDate = new SimpleDateFormat(
                            decodeString(-encodedTemplates[70], 149, encodedTemplates[35]),
                            Locale.ENGLISH).parse(dateParam.getValue());
                    if (paramPattern != null) {
                        formatted = formatted.replaceFirst(
                                decodeString(encodedTemplates[142], encodedTemplates[33], encodedTemplates[83]),
                                formatDate(paramPattern, decodeString(-encodedTemplates[70], 210, -encodedTemplates[187]), parsedDate));
                    }
                } catch (ParseException e) {
                }
            }
        }

        return formatted.intern();
    }

    private static String formatDate(String pattern, String paramName, Date paramValue) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(paramName, Locale.ENGLISH);
        if ("".equals(pattern.trim())) {
            dateFormat.applyPattern(paramName);
        } else {
            try {
                dateFormat.applyPattern(pattern);
            } catch (IllegalArgumentException e) {
                dateFormat.applyPattern(paramName);
            }
        }
        return dateFormat.format(paramValue).intern();
    }

    private static int offset = 106;

    // Builds a string by walking the table forwards from a start value.
    private static String decodeString(int key, int start, int lengthSeed) {
        int value = key + 36;
        int size = 35 - lengthSeed;
        int ptr = start + 4;
        byte[] result = new byte[size];

        int resultIndex = 0;
        while (true) {
            result[resultIndex] = (byte) value;
            if (resultIndex + 1 == size) {
                return new String(result, 0).intern();
            }
            value = value + encodedTemplates[ptr] + 1;
            ptr++;
            resultIndex++;
        }
    }

}
