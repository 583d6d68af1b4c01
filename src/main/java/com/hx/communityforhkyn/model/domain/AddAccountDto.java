package com.hx.communityforhkyn.model.domain;

/** A deposit paid into a pre-deposit account: the freeze record. */
public class AddAccountDto {
    private String freezeNo;
    private String freezeTime;

    public String getFreezeNo() { return freezeNo; }
    public void setFreezeNo(String freezeNo) { this.freezeNo = freezeNo; }
    public String getFreezeTime() { return freezeTime; }
    public void setFreezeTime(String freezeTime) { this.freezeTime = freezeTime; }
}
