package com.belvabex.common.entity;

/**
 * An account saved for switching: its phone, its code or password, its head picture and how it signs in.
 */
public class AccountHistoryBean {
    public String phone;
    public String password;
    public String headPic;
    public String loginType;

    public AccountHistoryBean(String phone, String password, String loginType) {
        this(phone, password, "", loginType);
    }

    public AccountHistoryBean(String phone, String password, String headPic, String loginType) {
        this.phone = phone;
        this.password = password;
        this.headPic = headPic;
        this.loginType = loginType;
    }
}
