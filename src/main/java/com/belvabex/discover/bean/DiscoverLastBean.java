package com.belvabex.discover.bean;

/**
 * The circle's latest poster (picture) and the red point: 1 when there is news.
 */
public class DiscoverLastBean {
    private String picUrl;
    private int redPoint;

    public String getPicUrl() { return picUrl; }
    public int getRedPoint() { return redPoint; }
}
