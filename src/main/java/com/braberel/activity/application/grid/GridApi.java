package com.braberel.activity.application.grid;

import com.braberel.activity.application.grid.bean.GridInfo;

import cn.com.uama.retrofitmanager.bean.SimpleResp;
import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The grid manager of the user's current community.
 */
public interface GridApi {
    @GET("grid/getAdminMobileNum")
    Call<SimpleResp<GridInfo>> getAdminMobileNum();
}
