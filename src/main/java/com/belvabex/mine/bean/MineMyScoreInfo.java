package com.belvabex.mine.bean;

/**
 * One score record: type 0 a gain, type 1 a spend; an exchange carries its redeem and order ids.
 */
public class MineMyScoreInfo {
    private String remark;
    private String intime;
    private int type;
    private int intNum;
    private String redeemId;
    private String orderId;

    public String getRemark() {
        return remark;
    }

    public String getIntime() {
        return intime;
    }

    public int getType() {
        return type;
    }

    public int getIntNum() {
        return intNum;
    }

    public String getRedeemId() {
        return redeemId;
    }

    public String getOrderId() {
        return orderId;
    }
}
