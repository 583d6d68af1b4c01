package com.tomtaw.common.lang;

/** String checks. */
public class Strings {
    /** True for null, empty or only whitespace. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
