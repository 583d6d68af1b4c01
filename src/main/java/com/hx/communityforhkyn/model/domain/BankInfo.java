package com.hx.communityforhkyn.model.domain;

/** A bank that cards can be bound from; isShow tells the "more" row's state. */
public class BankInfo {
    private String bankName;
    private String bankCode;
    private boolean show;

    public String getBankName() { return bankName; }
    public String getBankCode() { return bankCode; }
    public void setBankCode(String bankCode) { this.bankCode = bankCode; }
    public boolean isShow() { return show; }
    public void setShow(boolean show) { this.show = show; }
}
