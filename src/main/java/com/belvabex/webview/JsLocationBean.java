package com.belvabex.webview;

/**
 * A page's request for the device's location: the coordinate system it wants ("gcj02" by default).
 */
public class JsLocationBean {
    private String coordinate;

    public String getCoordinate() { return coordinate; }
}
