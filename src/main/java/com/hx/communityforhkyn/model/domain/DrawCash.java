package com.hx.communityforhkyn.model.domain;

import java.io.Serializable;

/** A recharge or withdraw: tradeStatus "90" is success. */
public class DrawCash implements Serializable {
    private String tradeStatus;
    private String errorMsg;

    public String getTradeStatus() { return tradeStatus; }
    public String getErrorMsg() { return errorMsg; }
}
