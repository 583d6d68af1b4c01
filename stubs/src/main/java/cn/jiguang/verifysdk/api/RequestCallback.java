/* Stand-in for JVerification (one-tap sign-in SDK, not served by any registry): only what the app calls. */
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T result);
}
