package com.tomtaw.common.utlis;

import java.util.Collection;

/** Checks of collections. */
public class CollectionVerify {
    /** Whether the collection holds anything (false for null). */
    public static boolean isEffective(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
