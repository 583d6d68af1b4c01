/*
 * Opens the system dialer with a tel: URI for the number. ACTION_DIAL only fills the number in, so
 * no call permission is needed.
 */
package com.belvabex.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Calls a person: opens the dialer with the number filled in.
 */
public class PhoneUtils {
    private final Context context;

    public PhoneUtils(Context context) {
        this.context = context;
    }

    public void makeCall(String name, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // Starting an activity from a non-Activity context, such as the Application, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
