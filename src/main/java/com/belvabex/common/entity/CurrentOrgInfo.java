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
}
