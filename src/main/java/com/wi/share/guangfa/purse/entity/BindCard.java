package com.wi.share.guangfa.purse.entity;

/** The answer to binding or unbinding a card: tradeStatus "90" is success. */
public class BindCard {
    private String tradeStatus;

    public String getTradeStatus() { return tradeStatus; }
}
