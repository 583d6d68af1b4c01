/* Stand-in for JVerification (one-tap sign-in SDK, not served by any registry): only what the app calls. */
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
