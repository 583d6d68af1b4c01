package com.belvabex.common.entity;

import java.io.Serializable;

/**
 * A service icon: its code, its name, what it opens, the service agreement it asks for and its pictures
 * (the launcher shortcut's one first).
 */
public class IconBean implements Serializable {
    private String subCode;
    private String customName;
    private String linkUrl;
    private String userProtocolUrl;
    private String shortcutIcon;
    private String iconUrl;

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

    public String getShortcutIcon() {
        return shortcutIcon;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
