package com.ray.common.dialogs;

import android.view.View;

/**
 * A click on one of a {@link Dialogx}'s buttons: the button and the dialog.
 */
public interface DialogxOnClickListener {
    void onClick(View view, Dialogx dialog);
}
