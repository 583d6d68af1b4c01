/* Stand-in for XXPermissions (runtime-permission library, not served by any registry): only what the app calls. */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}
