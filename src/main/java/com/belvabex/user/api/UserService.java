/*
 * Retrofit interface for the user module's HTTP endpoints: verification codes, login,
 * registration, password reset, profile completion, and organization lookup and application.
 * Form-encoded POSTs send either named fields or a whole map as the form body. The GETs, the PUT
 * and the QR-code POST carry their values in the query string, and registerApplyOrg serializes a
 * body object. Each method returns a Call the caller must enqueue or execute, as LoginHelper does
 * through AdvancedRetrofitHelper.
 */
package com.belvabex.user.api;

import cn.com.uama.retrofitmanager.bean.BaseResp;
import cn.com.uama.retrofitmanager.bean.SimpleListResp;

import com.belvabex.common.entity.Organization;
import com.belvabex.user.entity.LoginResp;
import com.belvabex.user.entity.RegisterApplyOrgBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface UserService {

    @FormUrlEncoded
    @POST("common/sendCode")
    Call<BaseResp> sendCode(@Field("phone") String phone,
                            @Field("type") String type);

    @FormUrlEncoded
    @POST("login")
    Call<LoginResp> userLogin(@Field("username") String username,
                              @Field("password") String password,
                              @Field("mode") String mode);

    @FormUrlEncoded
    @POST("user/register")
    Call<LoginResp> register(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user/forgetPwd")
    Call<BaseResp> forgetPwd(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("common/verifyCode")
    Call<BaseResp> verifyCode(@Field("phone") String phone, @Field("verCode") String verCode);

    /**
     * Although this is a PUT, every map entry travels in the query string and no body is sent.
     */
    @PUT("user/perfectOwnerInfo")
    Call<LoginResp> perfectOwnerInfo(@QueryMap Map<String, String> map);

    @GET("orgInfo/getOrgListByHouse")
    Call<SimpleListResp<Organization>> getOrgListByHouse(@Query("houseId") String houseId, @Query("tagId") String tagId);

    @GET("orgInfo/getHomeOrgList")
    Call<SimpleListResp<Organization>> getHomeOrgList(@Query("houseId") String houseId, @Query("tagId") String tagId);

    @GET("orgInfo/searchOrgInfoListByCommunity")
    Call<SimpleListResp<Organization>> searchOrgInfoListByCommunity(@Query("communityId") String communityId, @Query("keyword") String keyword, @Query("tagId") String tagId);

    @POST("orgInfo/homeOrgApply")
    Call<BaseResp> registerApplyOrg(@Body RegisterApplyOrgBody bean);

    /**
     * 注册页的扫描功能
     */
    @POST("orgInfo/userRegisterApplyOrgQrCode")
    Call<LoginResp> userRegisterApplyOrgQrCode(@QueryMap Map<String, String> map);
}
