/*
 * Holds one review result of a decoration application: its status, amount, update date and review
 * text. All are plain fields with getters and setters.
 */
package com.hx.communityforhkyn.model.domain;

/** One review record of a decoration application; checkStatus 0 approved, 1 rejected, 2 under review. */
public class StaffCheckInfoDto {
    private String decorationId;
    private String earnestMoney;
    /**
     * Integer rather than int, so a missing status stays null. Unboxing it for an int comparison
     * throws NullPointerException.
     */
    private Integer checkStatus;
    private String updateDate;
    private String checkContent;

    public String getDecorationId() { return decorationId; }
    public void setDecorationId(String decorationId) { this.decorationId = decorationId; }
    public String getEarnestMoney() { return earnestMoney; }
    public void setEarnestMoney(String earnestMoney) { this.earnestMoney = earnestMoney; }
    public Integer getCheckStatus() { return checkStatus; }
    public void setCheckStatus(Integer checkStatus) { this.checkStatus = checkStatus; }
    public String getUpdateDate() { return updateDate; }
    public void setUpdateDate(String updateDate) { this.updateDate = updateDate; }
    public String getCheckContent() { return checkContent; }
    public void setCheckContent(String checkContent) { this.checkContent = checkContent; }
}
