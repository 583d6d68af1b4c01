package com.belvabex.discover.bean;

import com.belvabex.common.entity.MyActivityInfo;

/**
 * The Discover tab's sections: the latest activity, and whether the circle is shown.
 */
public class DiscoverBean {
    private MyActivityInfo socialActivityInfo;
    private boolean isShow;

    public MyActivityInfo getSocialActivityInfo() { return socialActivityInfo; }
    public boolean isShow() { return isShow; }
}
