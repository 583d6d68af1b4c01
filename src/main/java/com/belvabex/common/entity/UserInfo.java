/*
 * Session state that DataConstants.getCurrentUser reads from stored JSON; only getters are given,
 * so every value comes from that JSON.
 */
package com.belvabex.common.entity;

/**
 * The signed-in user, as the session keeps it.
 */
public class UserInfo {
    private String userId;
    private String userName;
    private String mobileNum;
    private String partyMemberAuthApproveStatus;
    /**
     * Initialised here, so the empty user that DataConstants returns when no one is signed in
     * still yields a CurrentOrgInfo, whose getters then give null.
     */
    private CurrentOrgInfo currentOrgInfo = new CurrentOrgInfo();
    private String realname;
    private boolean isSetPaymentPassword;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public String getPartyMemberAuthApproveStatus() {
        return partyMemberAuthApproveStatus;
    }

    public CurrentOrgInfo getCurrentOrgInfo() {
        return currentOrgInfo;
    }

    public String getRealname() {
        return realname;
    }

    /** Whether the user has set the e-wallet's payment password. */
    public boolean isIsSetPaymentPassword() {
        return isSetPaymentPassword;
    }
}
