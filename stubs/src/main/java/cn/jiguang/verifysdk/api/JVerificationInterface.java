/* Stand-in for JVerification (one-tap sign-in SDK, not served by any registry): only what the app calls.
 * One-tap sign-in is not available here: init reports a failure code, checkVerifyEnable says no, and an
 * authorisation asked for anyway fails; the app then signs in by SMS code. */
package cn.jiguang.verifysdk.api;

import android.content.Context;

public class JVerificationInterface {
    /** The code init reports: the service is not available on this device. */
    public static final int NOT_AVAILABLE = 8004;
    /** The code loginAuth reports: no one-tap token could be had. */
    public static final int AUTH_FAILED = 6001;

    public static void init(Context context, RequestCallback<String> callback) {
        callback.onResult(NOT_AVAILABLE, "one-tap sign-in is not available");
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener,
                                 AuthPageEventListener eventListener) {
        listener.onResult(AUTH_FAILED, "one-tap sign-in is not available", "");
    }

    public static void dismissLoginAuthActivity(boolean needCloseAnim, RequestCallback<String> callback) {
        callback.onResult(NOT_AVAILABLE, "no authorisation page is open");
    }
}
