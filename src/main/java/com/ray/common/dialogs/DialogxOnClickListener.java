package com.ray.common.dialogs;

import android.app.Dialog;
import android.view.View;

/**
 * A click on one of a {@link Dialogx}'s buttons: the button and the dialog (the first commit's
 * listeners take it as an android.app.Dialog).
 */
public interface DialogxOnClickListener {
    void onClick(View view, Dialog dialog);
}
