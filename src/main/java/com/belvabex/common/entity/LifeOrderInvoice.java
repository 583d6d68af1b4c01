/*
 * A plain serializable holder: each field has a getter and a setter, and nothing checks or
 * converts the values, so the codes in the class comment stay strings. OrderListInfo holds one per
 * order, and InvoiceEvent carries a list of such orders back from the invoice chooser. Because it
 * is Serializable, it can travel inside those wrappers, which are Serializable too.
 */
package com.belvabex.common.entity;

import java.io.Serializable;

/**
 * One invoice profile of the user, as the server lists it, and the invoice attached to an order.
 * invoiceType: "1" personal, "2" enterprise, "3" special (VAT); invoiceMaterial: "1" electronic,
 * "2" paper, "0" special; status "2": a special profile approved. checked: marked in the chooser.
 */
public class LifeOrderInvoice implements Serializable {
    /**
     * The profile's own id; orderId ties the same object to the order it is attached to, so one
     * class serves both roles.
     */
    private String id;
    private String orderId;
    /**
     * A String code, so a check such as "3".equals(getInvoiceType()) also copes with null, which
     * is what a new instance holds.
     */
    private String invoiceType;
    private String invoiceMaterial;
    /**
     * Read together with invoiceType: "2" means a special ("3") profile has been approved.
     */
    private String status;
    private String invoiceTitle;
    /**
     * The company's name, tax number, registered address, registered phone and bank details
     * describe the invoiced company; each is null until it is set.
     */
    private String companyName;
    private String taxpayerNumber;
    private String registeredAddress;
    private String registeredPhone;
    private String bank;
    private String bankAccount;
    /**
     * Contact details of a person, kept apart from invoiceTitle and the company fields.
     */
    private String userName;
    private String userPhone;
    private String userEmail;
    private String userAddress;
    /**
     * The chooser's mark, not an invoice property. A new instance starts unchecked (false), and
     * setChecked changes this object, which an OrderListInfo may also hold.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceMaterial() {
        return invoiceMaterial;
    }

    public void setInvoiceMaterial(String invoiceMaterial) {
        this.invoiceMaterial = invoiceMaterial;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getTaxpayerNumber() {
        return taxpayerNumber;
    }

    public void setTaxpayerNumber(String taxpayerNumber) {
        this.taxpayerNumber = taxpayerNumber;
    }

    public String getRegisteredAddress() {
        return registeredAddress;
    }

    public void setRegisteredAddress(String registeredAddress) {
        this.registeredAddress = registeredAddress;
    }

    public String getRegisteredPhone() {
        return registeredPhone;
    }

    public void setRegisteredPhone(String registeredPhone) {
        this.registeredPhone = registeredPhone;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
