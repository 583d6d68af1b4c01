package com.hx.communityforhkyn.model.domain;

import java.util.List;

/** The card types found for a card number. */
public class BankCard {
    private List<BankCardType> bankList;

    public List<BankCardType> getBankList() { return bankList; }
}
