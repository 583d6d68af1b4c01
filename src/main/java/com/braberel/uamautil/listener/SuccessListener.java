package com.braberel.uamautil.listener;

/**
 * Called when what was asked for (a permission) is there.
 */
public interface SuccessListener {
    void success();
}
