package com.ray.common.ui.utils;

import java.util.regex.Pattern;

/** Checks of typed-in values. */
public class MatchesHelper {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }
}
