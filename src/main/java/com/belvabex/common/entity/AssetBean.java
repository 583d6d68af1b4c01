package com.belvabex.common.entity;

/**
 * The user's current house.
 */
public class AssetBean {
    public String roomId;

    public String getRoomId() {
        return roomId;
    }
}
