package com.braberel.domain;

/**
 * The parameters of a WeChat Pay request, as the server signs them.
 */
public class WXEntity {
    public String appid;
    public String partnerid;
    public String prepayid;
    @com.google.gson.annotations.SerializedName("package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
