/* Stand-in for JVerification (one-tap sign-in SDK, not served by any registry): only what the app calls. */
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
