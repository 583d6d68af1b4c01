package com.belvabex.mine.bean;

import com.belvabex.common.entity.CurrentOrgInfo;

/**
 * What the Mine tab shows: the current organisation, the user's name and head, red packets, money,
 * score and party organisation.
 */
public class MineHomeInfo {
    private CurrentOrgInfo currentOrgInfo;
    private String nickName;
    private String headPicName;
    private int redPacketCount;
    private String money;
    private int integralCnt;
    private PartyOrgInfo currentPartyOrgInfo;

    public CurrentOrgInfo getCurrentOrgInfo() { return currentOrgInfo; }
    public String getNickName() { return nickName; }
    public String getHeadPicName() { return headPicName; }
    public int getRedPacketCount() { return redPacketCount; }
    public String getMoney() { return money; }
    public int getIntegralCnt() { return integralCnt; }
    public PartyOrgInfo getCurrentPartyOrgInfo() { return currentPartyOrgInfo; }
}
