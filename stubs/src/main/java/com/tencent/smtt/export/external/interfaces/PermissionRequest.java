/* Stand-in for the X5 web kernel SDK's PermissionRequest (see QbSdk): a page's request for a device
 * resource, as the system WebView has it. */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface PermissionRequest {
    Uri getOrigin();

    String[] getResources();

    void grant(String[] resources);

    void deny();
}
