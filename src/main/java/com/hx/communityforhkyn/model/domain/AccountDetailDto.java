/*
 * Holds one account's id, account code and a type value, all as strings, through plain getters and
 * setters; no meaning for the type values is fixed here.
 */
package com.hx.communityforhkyn.model.domain;

/** A pre-deposit account of the user (id and account code). */
public class AccountDetailDto {
    private String id;
    private String accountCode;
    private String type;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getAccountCode() { return accountCode; }
    public void setAccountCode(String accountCode) { this.accountCode = accountCode; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
