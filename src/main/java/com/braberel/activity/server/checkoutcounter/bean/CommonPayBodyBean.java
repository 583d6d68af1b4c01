package com.braberel.activity.server.checkoutcounter.bean;

import java.util.List;

/**
 * The body of the common pay call (product orders): the business, the money type, the orders and,
 * for the wallet, the hashed password and the balance the user saw.
 */
public class CommonPayBodyBean {
    private String businessType;
    private String moneyType;
    private List<String> orderIds;
    private String payCategory;
    private String password;
    private String accountBalance;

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
}
