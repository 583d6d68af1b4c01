/*
 * Checks whether text has an email address's shape, using one pattern compiled once.
 */
package com.braberel.utils;

import java.util.regex.Pattern;

/**
 * Checks of input.
 */
public class Utils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmail(String text) {
        // Trims first, so surrounding spaces pass; the domain needs at least one dot, so a@b
        // fails.
        return text != null && EMAIL.matcher(text.trim()).matches();
    }
}
