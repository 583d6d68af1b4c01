package com.braberel.activity.server.checkoutcounter.bean;

/**
 * The outcome of a wallet payment: status "1" paid, "2" the balance changed meanwhile, "3" not enough
 * money (userAccountMoney is the balance), "10" wrong password (passwordWrongCount so far), "13" wrong
 * password with no tries left; message is the server's text.
 */
public class WalletPaymentResult {
    private String status;
    private String userAccountMoney;
    private String passwordWrongCount;
    private String message;

    public String getStatus() { return status; }
    public String getUserAccountMoney() { return userAccountMoney; }
    public String getPasswordWrongCount() { return passwordWrongCount == null ? "" : passwordWrongCount; }
    public String getMessage() { return message; }
}
