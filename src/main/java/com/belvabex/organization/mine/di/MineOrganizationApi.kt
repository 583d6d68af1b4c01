/*
 * The server calls of the "my organisations" screens.
 */
package com.belvabex.organization.mine.di

import cn.com.uama.retrofitmanager.bean.BaseResp
import cn.com.uama.retrofitmanager.bean.SimpleListResp
import cn.com.uama.retrofitmanager.bean.SimplePagedListResp
import cn.com.uama.retrofitmanager.bean.SimpleResp
import com.belvabex.common.entity.HouseInfo
import com.belvabex.common.entity.ProjectInfo
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Each method only builds a Call; nothing is sent until that Call is enqueued, which for most of
 * them happens in MineOrgViewModel.request.
 */
interface MineOrganizationApi {
    /** The options of a list-type attribute. */
    @GET("orgInfo/tag/getOrgTypeList")
    fun getOrgTypeList(@Query("source") source: String): Call<SimpleListResp<TagListInfo>>

    /**
     * No parameters: the server works out whose organisations to return.
     */
    @GET("orgInfo/getOrgInfoList")
    fun getOrgInfoList(): Call<SimpleListResp<Organization>>

    @FormUrlEncoded
    @POST("orgInfo/changeCurrentOrg")
    fun changeCurrentOrg(@Field("orgId") orgId: String): Call<SimpleResp<OrgAddress>>

    /**
     * All three values go as form fields; userType is the identity the user joins with, as a
     * string.
     */
    @FormUrlEncoded
    @POST("orgInfo/applyOrg")
    fun applyOrg(@Field("orgId") orgId: String, @Field("userType") userType: String,
                 @Field("communityId") communityId: String): Call<BaseResp>

    /**
     * A GET, so orgId travels in the query string rather than the body.
     */
    @GET("orgInfo/account/getAccountInfo")
    fun getAccountInfo(@Query("orgId") orgId: String): Call<SimpleResp<AccountInfo>>

    /**
     * Answers only success or failure, with no data.
     */
    @FormUrlEncoded
    @POST("orgInfo/manager/updateManager")
    fun updateManager(@Field("userId") userId: String, @Field("orgId") orgId: String): Call<BaseResp>

    /** Comma-joined community ids. */
    @GET("orgInfo/tag/getOrgTagList")
    fun getOrgTagList(@Query("communityIds") communityIds: String): Call<SimpleListResp<OrgType>>

    /** Comma-joined first-level tag ids. */
    @GET("orgInfo/tag/getOrgTagAttribute")
    fun getOrgTagAttribute(@Query("typeIds") typeIds: String): Call<SimpleListResp<OrgTypeOtherInfo>>

    /**
     * Returns one Organization, the same type that the list call returns.
     */
    @GET("orgInfo/getOrgInfoById")
    fun getOrgInfoById(@Query("orgId") orgId: String): Call<SimpleResp<Organization>>

    /** Registers (no orgId) or updates an organisation. */
    @POST("orgInfo/updateOrgInfo")
    fun updateOrgInfo(@Body body: JsonObject): Call<BaseResp>

    /**
     * Both ids go in the query; the answer is a single SecondMenuListData, not a list.
     */
    @GET("orgInfo/menu/getSecondMenuListBySuperior")
    fun getSecondMenuListBySuperior(@Query("orgId") orgId: String, @Query("menuId") menuId: String): Call<SimpleResp<SecondMenuListData>>

    /**
     * The same path as searchPartyOrgList; here no tagId is sent at all.
     */
    @GET("orgInfo/searchOrgList")
    fun searchOrgList(@Query("keyword") keyword: String, @Query("communityId") communityId: String): Call<SimpleListResp<SearchOrgInfo>>

    /**
     * It differs from searchOrgList only by the extra tagId query parameter on the same endpoint.
     */
    @GET("orgInfo/searchOrgList")
    fun searchPartyOrgList(@Query("keyword") keyword: String, @Query("communityId") communityId: String,
                           @Query("tagId") tagId: String): Call<SimpleListResp<SearchOrgInfo>>

    /**
     * The code goes to the phone given here, not to one the server looks up from orgId.
     */
    @FormUrlEncoded
    @POST("orgInfo/manager/sendCode")
    fun sendCode(@Field("orgId") orgId: String, @Field("phone") phone: String): Call<BaseResp>

    /**
     * Takes no orgId: only the phone and the code that was sent to it.
     */
    @FormUrlEncoded
    @POST("orgInfo/manager/verifyCode")
    fun verifyCode(@Field("phone") phone: String, @Field("code") code: String): Call<BaseResp>

    /**
     * The answer's data is a plain String message, not an object.
     */
    @GET("orgInfo/manager/getChangeManageMsg")
    fun getChangeManageMsg(@Query("orgId") orgId: String): Call<SimpleResp<String>>

    /**
     * Returns the organisation's addresses as OrgAddress, the type changeCurrentOrg also returns.
     */
    @GET("orgInfo/address/getOrgAddressList")
    fun getOrgAddressList(@Query("orgId") orgId: String): Call<SimpleListResp<OrgAddress>>

    /**
     * isDefault is sent as a string form field, "1" or "0" as described on
     * MineOrgViewModel.changeOrgDefaultHouse.
     */
    @FormUrlEncoded
    @POST("orgInfo/address/changeOrgDefaultHouse")
    fun changeOrgDefaultHouse(@Field("orgId") orgId: String, @Field("houseId") houseId: String,
                              @Field("isDefault") isDefault: String): Call<BaseResp>

    /**
     * No parameters: the whole city list comes in one answer, without paging.
     */
    @GET("orgInfo/area/getCityInfoList")
    fun getCityInfoList(): Call<SimpleListResp<CityInfo>>

    /**
     * projectId names the community whose houses are listed.
     */
    @GET("orgInfo/room/searchHouse")
    fun searchHouse(@Query("projectId") projectId: String): Call<SimpleListResp<HouseInfo>>

    @GET("orgInfo/community/searchCommunity")
    fun searchCommunity(@Query("keyword") keyword: String, @Query("areaCode") areaCode: String,
                        @Query("curPage") curPage: String, @Query("longitude") longitude: String,
                        @Query("latitude") latitude: String, @Query("orgTag") orgTag: String): Call<SimplePagedListResp<ProjectInfo>>
}
