package com.belvabex.common.entity;

/**
 * The user's default organisation, as login returns it.
 */
public class DefOrgInfo {
    private String orgId;

    public String getOrgId() {
        return orgId;
    }
}
