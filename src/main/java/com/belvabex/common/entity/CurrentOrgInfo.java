package com.belvabex.common.entity;

import java.io.Serializable;

/**
 * The organisation the user acts for now.
 */
public class CurrentOrgInfo implements Serializable {
    private String orgId;
    private String orgName;

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }
}
