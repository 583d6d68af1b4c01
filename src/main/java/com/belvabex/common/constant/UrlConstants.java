package com.belvabex.common.constant;

/**
 * Addresses of the app's web pages, relative to the server's address (see StringUtils.getProtocolUrl).
 */
public class UrlConstants {
    /** The invoice rules. */
    public static final String INVOICE_PEOTOCOL = "protocol/invoice.html";
}
