package com.hx.communityforhkyn.model.domain;

/** Where an order is paid in the WeChat mini program ("汇支付"): the mini program's id and its page. */
public class GfHzfPayInfoDto {
    private String appletId;
    private String path;

    public String getAppletId() { return appletId; }
    public String getPath() { return path; }
}
