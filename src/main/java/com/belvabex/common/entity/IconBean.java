package com.belvabex.common.entity;

import java.io.Serializable;

/**
 * A service icon: its code, its name, what it opens and the service agreement it asks for.
 */
public class IconBean implements Serializable {
    private String subCode;
    private String customName;
    private String linkUrl;
    private String userProtocolUrl;

    public String getSubCode() {
        return subCode;
    }

    public String getCustomName() {
        return customName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getUserProtocolUrl() {
        return userProtocolUrl;
    }
}
