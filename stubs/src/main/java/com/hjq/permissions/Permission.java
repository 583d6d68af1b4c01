/* Stand-in for XXPermissions (runtime-permission library, not served by any registry): only what the app calls. */
package com.hjq.permissions;

public final class Permission {
    public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
}
