/*
 * A plain bean of six strings, each null until its setter runs; FurnishManager.staffOwnerInfo
 * delivers it from the decoration/staffOwnerInfo answer, and a caller copies its fields into the
 * site leader's form.
 */
package com.hx.communityforhkyn.model.domain;

/** The owner's own identity, to fill in the site leader of a self-run decoration. */
public class StaffOwnerInfoDto {
    /**
     * Each field is stored and returned as given: no setter checks or trims its value, so an empty
     * or null string reaches the form unchanged.
     */
    private String headPicName;
    private String userName;
    private String cardNum;
    private String mobileNum;
    private String cardImg;
    private String cardBackImg;

    public String getHeadPicName() { return headPicName; }
    public void setHeadPicName(String headPicName) { this.headPicName = headPicName; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getCardNum() { return cardNum; }
    public void setCardNum(String cardNum) { this.cardNum = cardNum; }
    public String getMobileNum() { return mobileNum; }
    public void setMobileNum(String mobileNum) { this.mobileNum = mobileNum; }
    public String getCardImg() { return cardImg; }
    public void setCardImg(String cardImg) { this.cardImg = cardImg; }
    public String getCardBackImg() { return cardBackImg; }
    public void setCardBackImg(String cardBackImg) { this.cardBackImg = cardBackImg; }
}
