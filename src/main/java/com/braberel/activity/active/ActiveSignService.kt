/*
 * Retrofit declarations for an activity's sign-in. Each returns an unstarted Call, so nothing is
 * sent until the Call is executed or enqueued.
 */
package com.braberel.activity.active

import cn.com.uama.retrofitmanager.bean.BaseResp
import cn.com.uama.retrofitmanager.bean.SimpleResp
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * A party-building activity's sign-in: its details for the user, and signing in.
 */
interface ActiveSignService {
    @GET("partyBuilding/getSignInfo")
    fun getPartyBuildingSignInfo(@Query("id") id: String): Call<SimpleResp<ActiveSignEntity>>

    /**
     * Form-encoded POST sending the activity id as field id; its answer wraps a BaseResp inside a
     * SimpleResp.
     */
    @FormUrlEncoded
    @POST("partyBuilding/signActivity")
    fun signActivity(@Field("id") id: String): Call<SimpleResp<BaseResp>>
}
