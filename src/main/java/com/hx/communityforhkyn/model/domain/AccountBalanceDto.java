/*
 * Holds the current available balance as text, exactly as received, without numeric parsing.
 */
package com.hx.communityforhkyn.model.domain;

/** The e-wallet balance. */
public class AccountBalanceDto {
    private String currentAvaBalance;

    public String getCurrentAvaBalance() { return currentAvaBalance; }
    public void setCurrentAvaBalance(String currentAvaBalance) { this.currentAvaBalance = currentAvaBalance; }
}
