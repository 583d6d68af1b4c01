/*
 * Holds the fields of a deposit payment request as plain getters and setters, and prints itself as
 * its Gson JSON.
 */
package com.hx.communityforhkyn.model.body;

/** A payment into a pre-deposit account (the decoration deposit). */
public class AddAccountBody {
    private String preExistAgreement;
    private String isOpenAccount;
    private String accountId;
    private String accountNo;
    /**
     * A double, so it goes into JSON as a number, for example 1500.0; it is 0.0 when never set.
     */
    private double payAmt;
    private String cardNo;
    private String freezeTime;
    private String decorationId;
    private String houseId;
    private String type;

    public String getPreExistAgreement() { return preExistAgreement; }
    public void setPreExistAgreement(String preExistAgreement) { this.preExistAgreement = preExistAgreement; }
    public String getIsOpenAccount() { return isOpenAccount; }
    public void setIsOpenAccount(String isOpenAccount) { this.isOpenAccount = isOpenAccount; }
    public String getAccountId() { return accountId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public String getAccountNo() { return accountNo; }
    public void setAccountNo(String accountNo) { this.accountNo = accountNo; }
    public double getPayAmt() { return payAmt; }
    public void setPayAmt(double payAmt) { this.payAmt = payAmt; }
    public String getCardNo() { return cardNo; }
    public void setCardNo(String cardNo) { this.cardNo = cardNo; }
    public String getFreezeTime() { return freezeTime; }
    public void setFreezeTime(String freezeTime) { this.freezeTime = freezeTime; }
    public String getDecorationId() { return decorationId; }
    public void setDecorationId(String decorationId) { this.decorationId = decorationId; }
    public String getHouseId() { return houseId; }
    public void setHouseId(String houseId) { this.houseId = houseId; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    @Override
    public String toString() {
        // Gson uses the field names as JSON keys, so renaming a field changes the printed key.
        // Gson's defaults leave out any field that is still null.
        return new com.google.gson.Gson().toJson(this);
    }
}
