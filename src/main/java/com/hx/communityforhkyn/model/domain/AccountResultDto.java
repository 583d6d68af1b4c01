package com.hx.communityforhkyn.model.domain;

/** The bank's answer to opening an account: errorCode "0000"/"0" with merchant 770 is success. */
public class AccountResultDto {
    private String errorCode;
    private String merchantNum;
    private String errorMsg;

    public String getErrorCode() { return errorCode; }
    public String getMerchantNum() { return merchantNum; }
    public String getErrorMsg() { return errorMsg; }

    @Override
    public String toString() {
        return "AccountResultDto{errorCode=" + errorCode + ", merchantNum=" + merchantNum + ", errorMsg=" + errorMsg + "}";
    }
}
