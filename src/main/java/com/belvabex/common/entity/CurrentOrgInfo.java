package com.belvabex.common.entity;

import java.io.Serializable;

/**
 * The organisation the user acts for now.
 */
public class CurrentOrgInfo implements Serializable {
    private String orgId;
    private String orgName;
    private StructMenu structMenu;
    private boolean isOrgSetPaymentPassword;
    private String manageUserPhone;

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public StructMenu getStructMenu() {
        return structMenu;
    }

    /** The organisation's structure menu: count is the number of members waiting to be checked. */
    public static class StructMenu implements Serializable {
        private int count;

        public int getCount() {
            return count;
        }
    }

    /** Whether the organisation's wallet has a payment password. */
    public boolean isOrgSetPaymentPassword() {
        return isOrgSetPaymentPassword;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getManageUserPhone() {
        return manageUserPhone;
    }

    public void setManageUserPhone(String manageUserPhone) {
        this.manageUserPhone = manageUserPhone;
    }

    public boolean getOrgSetPaymentPassword() {
        return isOrgSetPaymentPassword;
    }

    public void setOrgSetPaymentPassword(boolean orgSetPaymentPassword) {
        this.isOrgSetPaymentPassword = orgSetPaymentPassword;
    }
}
