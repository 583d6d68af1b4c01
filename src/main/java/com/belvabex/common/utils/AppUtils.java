package com.belvabex.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.StringRes;

import com.belvabex.common.constant.OrgTypeEnum;

/**
 * App-wide values: the Application context (set at start), the WeChat app id, the app's version.
 */
public class AppUtils {
    public static Context context;
    /** The first-level tag id of the user's current organisation ("" while none is known). */
    public static String orgType = "";

    private static final AppUtils instance = new AppUtils();

    public String wxAppId;

    public static AppUtils getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return context;
    }

    public static String getStrByResId(@StringRes int resId) {
        return context.getString(resId);
    }

    public void setWXAPPId(String appId) {
        wxAppId = appId;
    }

    /**
     * The base address of the app's H5 pages: the h5_base_url setting.
     */
    public String getH5BaseUrl() {
        return context.getString(com.belvabex.common.R.string.h5_base_url);
    }

    /**
     * The app's version name, as the package manager has it.
     */
    public String getAppCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The base address of the app's H5 pages with its closing slash. */
    public String getH5NewBaseUrl() {
        return getH5BaseUrl() + "/";
    }

    /** The kind of the current organisation. */
    public static OrgTypeEnum getOrgTypeEnum() {
        return OrgTypeEnum.getEnum(orgType);
    }

    public static OrgTypeEnum getOrgTypeEnum(String tagType) {
        return OrgTypeEnum.getEnum(tagType);
    }
}
