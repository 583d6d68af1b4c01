package com.belvabex.life.home.finance.entity;

/**
 * An info item: picture, title, type, views, and where tapping it leads (skipData).
 */
public class RuleBean {
    private String picUrl = "";
    private String title;
    private String type;
    private String viewCount;
    private String skipData;

    public String getPicUrl() { return picUrl; }
    public String getTitle() { return title; }
    public String getType() { return type; }
    public String getViewCount() { return viewCount; }
    public String getSkipData() { return skipData; }
}
