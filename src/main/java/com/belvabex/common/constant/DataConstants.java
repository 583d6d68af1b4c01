package com.belvabex.common.constant;

import android.text.TextUtils;

import com.belvabex.common.entity.AssetBean;
import com.belvabex.common.entity.LocationInfo;
import com.belvabex.common.entity.UserInfo;
import com.belvabex.common.utils.AppUtils;
import com.belvabex.common.utils.PreferenceUtils;
import com.google.gson.Gson;

/**
 * The session: the signed-in user, the current organisation, community and house and the chosen
 * location, as the stored preferences hold them.
 */
public class DataConstants {
    /** The signed-in user, stored as JSON. */
    public static final String CURRENT_USER = "currentUser";
    public static final String DEF_ORG_ID = "defOrgId";
    private static final String LOCATION_INFO = "locationInfo";

    /** The signed-in user; an empty one when no one is signed in. */
    public static UserInfo getCurrentUser() {
        String json = PreferenceUtils.getPrefString(AppUtils.context, CURRENT_USER, "");
        return TextUtils.isEmpty(json) ? new UserInfo() : new Gson().fromJson(json, UserInfo.class);
    }

    public static String getCommunityName() {
        return PreferenceUtils.getCommunityName();
    }

    public static void setCurrentUser(UserInfo user) {
        PreferenceUtils.setPrefString(AppUtils.context, CURRENT_USER, new Gson().toJson(user));
    }

    public static String getOrgId() {
        return PreferenceUtils.getPrefString(AppUtils.context, DEF_ORG_ID, "");
    }

    public static String getCommunityId() {
        return PreferenceUtils.getCommunityId();
    }

    public static AssetBean getCurrentAssetBean() {
        AssetBean asset = new AssetBean();
        asset.roomId = PreferenceUtils.getRoomId();
        return asset;
    }

    /** The location last chosen (with a community), or an empty one. */
    public static LocationInfo getLocationInfo() {
        String json = PreferenceUtils.getPrefString(AppUtils.context, LOCATION_INFO, "");
        LocationInfo info = json.isEmpty() ? null : new Gson().fromJson(json, LocationInfo.class);
        return info == null ? new LocationInfo() : info;
    }

    public static void setLocationInfoHistory(LocationInfo info) {
        PreferenceUtils.setPrefString(AppUtils.context, LOCATION_INFO, new Gson().toJson(info));
    }

    /** The current house changed: its community, the house and its organisation become current. */
    public static void updateCommunity(String communityId, String communityName, String houseId, String orgId) {
        PreferenceUtils.setCommunityId(communityId);
        PreferenceUtils.setCommunityName(communityName);
        PreferenceUtils.setRoomId(houseId);
        PreferenceUtils.putDefOrgId(orgId);
    }
}
