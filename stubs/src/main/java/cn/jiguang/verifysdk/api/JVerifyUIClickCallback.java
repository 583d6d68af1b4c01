/* Stand-in for JVerification (one-tap sign-in SDK, not served by any registry): only what the app calls. */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
