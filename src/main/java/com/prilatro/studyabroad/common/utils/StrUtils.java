/*
 * Static string helpers: emptiness checks, guarded replacement, a splitter that drops empty
 * pieces, and number and boolean parsers that trim their input and fall back to a caller-given
 * default.
 */
package com.prilatro.studyabroad.common.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers. Every method takes null and gives its default instead of throwing.
 */
public final class StrUtils {

    private StrUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String notNullString(String s) {
        return s == null ? "" : s;
    }

    public static String replace(String s, String from, String to) {
        // An empty from is refused because String.replace with "" would insert to between every
        // character; in that case s comes back unchanged, even when it is null.
        if (isEmpty(s) || isEmpty(from) || to == null) {
            return s;
        }
        return s.replace(from, to);
    }

    /**
     * Splits on the separator and drops empty pieces, so "0,2," gives {"0", "2"}.
     */
    public static String[] split(String s, char separator) {
        List<String> tokens = new ArrayList<String>();
        if (s != null) {
            int start = 0;
            // Letting i reach length makes the end of the string close the last piece. For "0,2,"
            // the separators at 1 and 3 add "0" and "2", and the end at 4 adds nothing.
            for (int i = 0; i <= s.length(); i++) {
                if (i == s.length() || s.charAt(i) == separator) {
                    // Zero-length pieces from leading, doubled or trailing separators are skipped
                    // here.
                    if (i > start) {
                        tokens.add(s.substring(start, i));
                    }
                    start = i + 1;
                }
            }
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    public static boolean toBoolean(String s, boolean defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        String value = s.trim();
        // After trimming, only "1", "0" and true/false in any letter case are recognised; anything
        // else, such as "yes", gives the default.
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    public static int toInt(String s) {
        return toInt(s, 0);
    }

    public static int toInt(String s, int defaultValue) {
        // Catching Exception covers both a null s, where trim throws, and unparseable text. For
        // example, " 42 " gives 42, while "4.2" or "" gives the default.
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long toLong(String s, long defaultValue) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float toFloat(String s, float defaultValue) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
