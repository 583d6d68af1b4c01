package com.belvabex.common.constant;

import com.belvabex.common.R;
import com.belvabex.common.utils.AppUtils;

/**
 * Addresses of the app's web pages: relative to the server's address (see StringUtils.getProtocolUrl),
 * or, for the agreement pages, under the setting-driven H5 base.
 */
public class UrlConstants {
    /** The invoice rules. */
    public static final String INVOICE_PEOTOCOL = "protocol/invoice.html";
    /** The rules of the special VAT invoice, agreed to before an account user is named. */
    public static final String SPECIAL_INVOICE_PEOTOCOL = "protocol/specialInvoice.html";
    /** The user agreement shown at login. */
    public static final String PROTOCOL_USER = AppUtils.getInstance().getH5BaseUrl() + "/protocol_user.html";
    /** The service agreement of a service that names none of its own. */
    public static final String PROTOCOL = AppUtils.getInstance().getH5BaseUrl() + "/protocol.html";
    /** The H5 Discover tab. */
    public static final String H5_DISCOVER = AppUtils.getInstance().getH5NewBaseUrl() + "discover/index.html";

    /** The full address of a page given relative to the server's address (server_base_url). */
    public static String getAbsoluteUrl(String relativeUrl) {
        if (relativeUrl.startsWith("http://") || relativeUrl.startsWith("https://")) {
            return relativeUrl;
        }
        return AppUtils.context.getString(R.string.server_base_url) + relativeUrl;
    }
}
