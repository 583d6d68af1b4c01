/*
 * Holds the available balance exactly as the server's text gives it, unparsed.
 */
package com.wi.share.guangfa.purse.entity;

/** The e-wallet's balance. */
public class AccountBalance {
    private String currentAvaBalance;

    public String getCurrentAvaBalance() { return currentAvaBalance; }
}
