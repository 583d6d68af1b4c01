/*
 * Getter/setter holder for the body of payWithCommon, which Retrofit's converter serialises. No
 * field is checked or defaulted here: unset strings stay null and simCardNum stays 0.
 */
package com.braberel.activity.server.checkoutcounter.bean;

import java.util.List;

/**
 * The body of the common pay call (product orders): the business, the money type, the orders and,
 * for the wallet, the hashed password and the balance the user saw (or the bank card that pays), and this
 * device for the bank's risk control.
 */
public class CommonPayBodyBean {
    private String businessType;
    /**
     * Chooses the payment route. The codes are listed on payWithCommon, and the card and device
     * fields go with the GF e-wallet route.
     */
    private String moneyType;
    /**
     * A list, so one call can pay several orders at once.
     */
    private List<String> orderIds;
    private String payCategory;
    private String password;
    /**
     * The balance as the user saw it, kept as text. The wallet outcome has a status for a balance
     * that changed in the meantime.
     */
    private String accountBalance;
    /**
     * Left null when the wallet balance pays rather than a bound bank card.
     */
    private String bankAccount;
    private String deviceBankId;
    private String simCardNumber;
    /**
     * Unlike the text field simCardNumber above, this is an int and stays 0 when it is never set.
     */
    private int simCardNum;
    private String deviceType;
    private String deviceName;
    private String mac;

    public String getBusinessType() { return businessType; }
    public void setBusinessType(String businessType) { this.businessType = businessType; }
    public String getMoneyType() { return moneyType; }
    public void setMoneyType(String moneyType) { this.moneyType = moneyType; }
    public List<String> getOrderIds() { return orderIds; }
    public void setOrderIds(List<String> orderIds) { this.orderIds = orderIds; }
    public String getPayCategory() { return payCategory; }
    public void setPayCategory(String payCategory) { this.payCategory = payCategory; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getAccountBalance() { return accountBalance; }
    public void setAccountBalance(String accountBalance) { this.accountBalance = accountBalance; }
    public String getBankAccount() { return bankAccount; }
    public void setBankAccount(String bankAccount) { this.bankAccount = bankAccount; }
    public String getDeviceBankId() { return deviceBankId; }
    public void setDeviceBankId(String deviceBankId) { this.deviceBankId = deviceBankId; }
    public String getSimCardNumber() { return simCardNumber; }
    public void setSimCardNumber(String simCardNumber) { this.simCardNumber = simCardNumber; }
    public int getSimCardNum() { return simCardNum; }
    public void setSimCardNum(int simCardNum) { this.simCardNum = simCardNum; }
    public String getDeviceType() { return deviceType; }
    public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
}
