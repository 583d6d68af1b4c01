package com.belvabex.common.entity;

/**
 * Where the user's community is: coordinates, area code and the names of province, city and area.
 */
public class LocationInfo {
    public String longitude;
    public String latitude;
    public String areaCode;
    public String province;
    public String city;
    public String area;
}
