package com.belvabex.discover.api;

import com.belvabex.discover.bean.DiscoverBean;
import com.belvabex.discover.bean.DiscoverLastBean;

import cn.com.uama.retrofitmanager.bean.SimpleResp;
import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * The Discover tab's server calls.
 */
public interface DiscoverService {

    /** The activity section and whether the neighbours circle is offered. */
    @GET("discover/getDiscover")
    Observable<SimpleResp<DiscoverBean>> getDiscover();

    /** The latest poster of the neighbours circle and whether there is news for the user. */
    @GET("discover/getDiscoverLast")
    Observable<SimpleResp<DiscoverLastBean>> getDiscoverLast();
}
