/*
 * A list that is null or empty counts as having no data.
 */
package com.belvabex.common.utils;

import java.util.List;

public class CollectionUtils {

    public static boolean hasData(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
