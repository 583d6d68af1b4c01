/* Stand-in for JVerification (one-tap sign-in SDK, not served by any registry): only what the app calls.
 * One-tap sign-in is not available here: init reports a failure code. */
package cn.jiguang.verifysdk.api;

import android.content.Context;

public class JVerificationInterface {
    /** The code init reports: the service is not available on this device. */
    public static final int NOT_AVAILABLE = 8004;

    public static void init(Context context, RequestCallback<String> callback) {
        callback.onResult(NOT_AVAILABLE, "one-tap sign-in is not available");
    }
}
