package com.hx.communityforhkyn.model;

import com.belvabex.common.constant.DataConstants;
import com.belvabex.common.utils.AppUtils;
import com.braberel.R;

/**
 * The signed-in session as the server sees it: the user's id, the current room, and the address that
 * the server's relative image paths are under.
 */
public class Server {
    public static final Server I = new Server();

    public String getId() {
        return DataConstants.getCurrentUser().getUserId();
    }

    public String getDefRoomId() {
        return DataConstants.getCurrentAssetBean().getRoomId();
    }

    /** The server's file address (the server_base_url setting + "files/"). */
    public String getUrlImageHost() {
        return AppUtils.context.getString(R.string.server_base_url) + "files/";
    }
}
