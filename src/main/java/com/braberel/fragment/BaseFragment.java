package com.braberel.fragment;

import android.support.v4.app.Fragment;

import com.belvabex.common.utils.ProgressDialogUtils;

/**
 * The app module's fragment base: its screens' wait dialog.
 */
public class BaseFragment extends Fragment {

    /** Closes the wait dialog, when one is shown. */
    public void dismissDig() {
        ProgressDialogUtils.cancelProgress();
    }
}
