package com.belvabex.common.config;

import com.belvabex.common.utils.AppUtils;

/**
 * Fixed addresses of the app's pages.
 */
public class Constants {
    /** The privacy policy page, under the setting-driven H5 base. */
    public static final String PRIVACY_AGREEMENT_URL = AppUtils.getInstance().getH5BaseUrl() + "/privacy.html";
}
