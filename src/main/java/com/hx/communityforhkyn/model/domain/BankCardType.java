package com.hx.communityforhkyn.model.domain;

/** The bank and kind (借记卡/贷记卡) of a card number. */
public class BankCardType {
    private String oBankName;
    private String cardType;

    public String getoBankName() { return oBankName; }
    public String getCardType() { return cardType; }
}
