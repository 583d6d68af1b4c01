package com.belvabex.xflc;

import com.belvabex.xflc.bean.MyOrgAddress;

import cn.com.uama.retrofitmanager.bean.BaseResp;
import cn.com.uama.retrofitmanager.bean.SimpleListResp;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The home screens' server calls.
 */
public interface MainFramentService {

    /** My organisations, each with the houses I hold in it. */
    @GET("orgInfo/getMyOrgOwnerAsset")
    Call<SimpleListResp<MyOrgAddress>> getMyOrgOwnerAsset();

    /** Makes the house of the organisation my current one. */
    @FormUrlEncoded
    @POST("orgInfo/changeCurrentHouse")
    Call<BaseResp> changeCurrentHouse(@Field("orgId") String orgId, @Field("houseId") String houseId);
}
