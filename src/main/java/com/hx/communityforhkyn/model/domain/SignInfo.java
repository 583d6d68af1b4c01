package com.hx.communityforhkyn.model.domain;

import java.io.Serializable;
import java.util.List;

/** The user's signed bank cards and e-wallet account number. */
public class SignInfo {
    private List<CardSignInfo> isSignOBankAccNoList;
    private String accountNo;

    public List<CardSignInfo> getIsSignOBankAccNoList() { return isSignOBankAccNoList; }
    public String getAccountNo() { return accountNo; }

    /** A signed (bound) bank card: cardType3 "1" debit, "0" credit. */
    public static class CardSignInfo implements Serializable {
        private String bindingCardBankName;
        private String cardType3;
        private String payAccount;
        private String bindingCardBankCode;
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
        public void setPayAccount(String payAccount) { this.payAccount = payAccount; }
        public String getBindingCardBankCode() { return bindingCardBankCode; }
        public void setBindingCardBankCode(String bindingCardBankCode) { this.bindingCardBankCode = bindingCardBankCode; }
        public String getDaysLimit() { return daysLimit; }
        public void setDaysLimit(String daysLimit) { this.daysLimit = daysLimit; }
        public String getSingleLimit() { return singleLimit; }
        public void setSingleLimit(String singleLimit) { this.singleLimit = singleLimit; }
        public String getDayNoLimit() { return dayNoLimit; }
        public void setDayNoLimit(String dayNoLimit) { this.dayNoLimit = dayNoLimit; }
        public String getCustName() { return custName; }
        public void setCustName(String custName) { this.custName = custName; }
        public String getBindProtocolCode() { return bindProtocolCode; }
        public void setBindProtocolCode(String bindProtocolCode) { this.bindProtocolCode = bindProtocolCode; }
    }

}
