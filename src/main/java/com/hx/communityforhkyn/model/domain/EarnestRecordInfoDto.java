/*
 * Holds the freeze number, freeze time and deposit amount as strings. The amount is not parsed to
 * a number here, so any formatting is kept as received.
 */
package com.hx.communityforhkyn.model.domain;

/** The deposit paid for a decoration application. */
public class EarnestRecordInfoDto {
    private String freezeTime;
    private String freezeNo;
    private String earnestMoney;

    public String getFreezeTime() { return freezeTime; }
    public void setFreezeTime(String freezeTime) { this.freezeTime = freezeTime; }
    public String getFreezeNo() { return freezeNo; }
    public void setFreezeNo(String freezeNo) { this.freezeNo = freezeNo; }
    public String getEarnestMoney() { return earnestMoney; }
    public void setEarnestMoney(String earnestMoney) { this.earnestMoney = earnestMoney; }
}
