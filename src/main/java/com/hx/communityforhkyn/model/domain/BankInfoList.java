package com.hx.communityforhkyn.model.domain;

import java.util.List;

/** The banks that cards can be bound from. */
public class BankInfoList {
    private List<BankInfo> bankInfo;

    public List<BankInfo> getBankInfo() { return bankInfo; }
}
