package com.belvabex.common.entity;

/**
 * A page's request to open an H5 address.
 */
public class VolunteerUrlBean {
    private String url;

    public String getUrl() { return url; }
}
