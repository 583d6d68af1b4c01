/*
 * Submits a shared-car application; Retrofit's configured converter serialises the whole form
 * object as the request body.
 */
package com.braberel.activity.application.sharecar;

import cn.com.uama.retrofitmanager.bean.BaseResp;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Shared-car applications of the user.
 */
public interface ShareCarApi {
    @POST("shareCar/workOrder")
    Call<BaseResp> workOrder(@Body ApplyForShareCarActivity.Form form);
}
