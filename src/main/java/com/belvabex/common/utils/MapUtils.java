package com.belvabex.common.utils;

import java.util.HashMap;

/**
 * Maps for request and event parameters.
 */
public class MapUtils {

    public static HashMap<String, String> getHashMap() {
        return new HashMap<>();
    }
}
