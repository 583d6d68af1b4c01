package com.wi.share.guangfa.purse.helper;

import com.wi.share.guangfa.purse.R;

/** A bank's icon by its bank code; every bank shows the one card icon the app has. */
public class BankIconHelper {
    public static Object getIcon(String bankCode) {
        return R.mipmap.ic_bank_default;
    }
}
