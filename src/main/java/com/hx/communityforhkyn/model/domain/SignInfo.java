/*
 * Holds a user's list of signed cards and an account number. Only the nested CardSignInfo is
 * Serializable, so a single card can be put into an Intent or Bundle on its own, while SignInfo
 * itself cannot.
 */
package com.hx.communityforhkyn.model.domain;

import java.io.Serializable;
import java.util.List;

/** The user's signed bank cards and e-wallet account number. */
public class SignInfo {
    private List<CardSignInfo> isSignOBankAccNoList;
    private String accountNo;

    /**
     * Returns the stored list itself. It is null if it was never filled.
     */
    public List<CardSignInfo> getIsSignOBankAccNoList() { return isSignOBankAccNoList; }
    public String getAccountNo() { return accountNo; }

    /** A signed (bound) bank card: cardType3 "1" debit, "0" credit. */
    public static class CardSignInfo implements Serializable {
        private String bindingCardBankName;
        /**
         * Only the card type and bank name have setters; no other card field has a setter in this
         * class.
         */
        private String cardType3;
        private String payAccount;
        private String bindingCardBankCode;
        /**
         * The limits are kept as strings and are not converted to numbers here.
         */
        private String daysLimit;
        private String singleLimit;
        private String dayNoLimit;
        private String custName;
        private String bindProtocolCode;

        public String getBindingCardBankName() { return bindingCardBankName; }
        public void setBindingCardBankName(String bindingCardBankName) { this.bindingCardBankName = bindingCardBankName; }
        public String getCardType3() { return cardType3; }
        public void setCardType3(String cardType3) { this.cardType3 = cardType3; }
        public String getPayAccount() { return payAccount; }
        public String getBindingCardBankCode() { return bindingCardBankCode; }
        public String getDaysLimit() { return daysLimit; }
        public String getSingleLimit() { return singleLimit; }
        public String getDayNoLimit() { return dayNoLimit; }
        public String getCustName() { return custName; }
        public String getBindProtocolCode() { return bindProtocolCode; }
    }

}
