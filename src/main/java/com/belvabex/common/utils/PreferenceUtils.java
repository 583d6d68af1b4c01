/*
 * Keeps the app's stored session and settings values in the private SharedPreferences file
 * community_prefs, under the key constants below. Most accessors go through get and put, which use
 * AppUtils.context, so that context must be set before they run. The overloads that take a Context
 * work without it. String reads default to "" and the init status to -1. Writes use apply. The
 * house history is stored as one Gson-encoded JSON list.
 */
package com.belvabex.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvabex.common.entity.OwnerUserAddressBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's stored values, in one SharedPreferences file.
 */
public class PreferenceUtils {
    /**
     * Renaming the file or any key below makes values saved under the old name unreadable.
     */
    private static final String FILE = "community_prefs";
    private static final String DEVICE_ID = "deviceId";
    private static final String TOKEN = "token";
    private static final String ALIAS = "alias";
    private static final String LOGIN_PHONE = "loginPhone";
    private static final String LOGIN_HEAD = "loginUserHead";
    private static final String LOGIN_PASSWORD = "loginUserPassword";
    private static final String LOGIN_TYPE = "loginType";
    private static final String LOGIN_USER_ID = "loginUserId";
    private static final String COMMUNITY_ID = "communityId";
    private static final String COMMUNITY_NAME = "communityName";
    private static final String ROOM_ID = "roomId";
    private static final String DEF_ORG_ID = "defOrgId";
    private static final String FROM_LOGIN_PAGE = "isFromLoginPage";
    private static final String JVERIFICATION_INIT = "jVerificationInitStatus";
    private static final String ORG_ADDRESS_HISTORY = "orgAddressHistory";

    /**
     * The same name and mode return the same cached SharedPreferences object, so fetching it on
     * each call costs little.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * The id this device reports to the server: made once at random, then kept.
     */
    public static String getDeviceId() {
        // Because the default is empty, a missing id and a stored empty id both lead to a new one.
        String id = getPrefString(AppUtils.context, DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = DeviceUtils.getLocalGenerateDeviceId();
            // Saving at once makes every later call return the same id until the app data is
            // cleared.
            setPrefString(AppUtils.context, DEVICE_ID, id);
        }
        return id;
    }

    /**
     * A missing key and a stored empty string both come back as "", so callers cannot tell them
     * apart.
     */
    private static String get(String key) {
        return getPrefString(AppUtils.context, key, "");
    }

    private static void put(String key, String value) {
        setPrefString(AppUtils.context, key, value);
    }

    public static String getToken() {
        return get(TOKEN);
    }

    /**
     * Passing null to putString removes the key, after which getToken gives "" and
     * RolesUtil.isLogin gives false.
     */
    public static void putToken(String token) {
        put(TOKEN, token);
    }

    public static void putAlias(String alias) {
        put(ALIAS, alias);
    }

    /**
     * Takes an explicit Context, so it works before AppUtils.context is set.
     */
    public static String getUserLoginPhone(Context context) {
        return getPrefString(context, LOGIN_PHONE, "");
    }

    public static void putUserLoginPhone(Context context, String phone) {
        setPrefString(context, LOGIN_PHONE, phone);
    }

    public static void putLoginUserHead(String head) {
        put(LOGIN_HEAD, head);
    }

    public static void putLoginUserPassword(String password) {
        put(LOGIN_PASSWORD, password);
    }

    public static void putLoginType(String type) {
        put(LOGIN_TYPE, type);
    }

    public static String getLoginUserId() {
        return get(LOGIN_USER_ID);
    }

    public static void putLoginUserId(String userId) {
        put(LOGIN_USER_ID, userId);
    }

    public static String getCommunityId() {
        return get(COMMUNITY_ID);
    }

    public static void setCommunityId(String communityId) {
        put(COMMUNITY_ID, communityId);
    }

    public static String getCommunityName() {
        return get(COMMUNITY_NAME);
    }

    public static void setCommunityName(String communityName) {
        put(COMMUNITY_NAME, communityName);
    }

    public static String getRoomId() {
        return get(ROOM_ID);
    }

    public static void setRoomId(String roomId) {
        put(ROOM_ID, roomId);
    }

    public static void putDefOrgId(String orgId) {
        put(DEF_ORG_ID, orgId);
    }

    /**
     * Stored as a boolean, unlike the string keys, so reading this key with getPrefString would
     * throw ClassCastException.
     */
    public static void setIsFromLoginPage(boolean fromLoginPage) {
        prefs(AppUtils.context).edit().putBoolean(FROM_LOGIN_PAGE, fromLoginPage).apply();
    }

    /** The code the one-tap sign-in SDK's init reported (8000: ready); -1 before it reported. */
    public static int getJVerificationInitStatus() {
        return prefs(AppUtils.context).getInt(JVERIFICATION_INIT, -1);
    }

    /**
     * Stored as an int, so this key must be read with getInt only.
     */
    public static void putJVerificationInitStatus(int code) {
        prefs(AppUtils.context).edit().putInt(JVERIFICATION_INIT, code).apply();
    }

    /** The houses chosen so far, the latest first, each once. */
    public static List<OwnerUserAddressBean> getOrgAddressHistory() {
        // Gson turns an empty stored string into null, which the next line replaces with an empty
        // list. The default "[]" decodes to an empty list.
        List<OwnerUserAddressBean> list = new Gson().fromJson(getPrefString(AppUtils.context, ORG_ADDRESS_HISTORY, "[]"),
                new TypeToken<List<OwnerUserAddressBean>>() { }.getType());
        return list == null ? new ArrayList<OwnerUserAddressBean>() : list;
    }

    public static void putOrgAddressHistory(OwnerUserAddressBean address) {
        List<OwnerUserAddressBean> list = getOrgAddressHistory();
        // remove drops an earlier entry that equals the new one, and add(0, …) puts the new one
        // first: history [B, A] plus A gives [A, B] when the two A's are equal.
        list.remove(address);
        list.add(0, address);
        // No size limit is applied, and each pick re-encodes and rewrites the whole list.
        setPrefString(AppUtils.context, ORG_ADDRESS_HISTORY, new Gson().toJson(list));
    }
}
