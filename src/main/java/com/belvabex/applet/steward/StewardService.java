package com.belvabex.applet.steward;

import cn.com.uama.retrofitmanager.bean.SimpleResp;
import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The steward of the user's current community.
 */
public interface StewardService {
    @GET("butler/getButlerInfo")
    Call<SimpleResp<Steward>> getButlerInfo();
}
