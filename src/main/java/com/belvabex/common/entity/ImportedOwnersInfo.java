package com.belvabex.common.entity;

import java.io.Serializable;

/**
 * A house the property imported for a newly registered owner, grouped by its community.
 */
public class ImportedOwnersInfo implements Serializable {
    private String communityName;
    private String groupName;

    public String getCommunityName() {
        return communityName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
