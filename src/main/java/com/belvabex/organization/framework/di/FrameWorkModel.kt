/*
 * The organisation chart's server requests; each answer lands in its LiveData, a failure in
 * defaultError (list loads: getListError).
 */
package com.belvabex.organization.framework.di

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.BaseResp
import cn.com.uama.retrofitmanager.bean.PagedBean
import cn.com.uama.retrofitmanager.bean.SimpleListResp
import cn.com.uama.retrofitmanager.bean.SimpleResp
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import javax.inject.Inject

/**
 * The Retrofit endpoints of the organisation chart, the role grants, and the house and hardware
 * access screens. GETs send query parameters and form POSTs send fields. Several fields, such as
 * structIds and structUserIds, are JSON array strings. The house and hardware writes send the
 * Operator data classes as the request body.
 */
interface FrameWorkApi {
    /**
     * curPage is a String on the two member searches, but an Int on the house and hardware lists.
     */
    @GET("orgInfo/struct/searchStructUserInfo")
    fun searchStructUserInfo(@Query("orgId") orgId: String, @Query("keyword") keyword: String,
                             @Query("curPage") curPage: String): Call<SimpleResp<PagedBean<UserInfo>>>

    @GET("orgInfo/auth/getAuthSearchUserList")
    fun getAuthSearchUserList(@Query("orgId") orgId: String, @Query("roleId") roleId: String, @Query("keyword") keyword: String,
                              @Query("curPage") curPage: String): Call<SimpleResp<PagedBean<UserInfo>>>

    @GET("orgInfo/struct/getTopOrgStructByOrgId")
    fun getTopOrgStructByOrgId(@Query("orgId") orgId: String): Call<SimpleResp<TopOrgStruct>>

    @GET("orgInfo/struct/getOrgStructByStructId")
    fun getOrgStructByStructId(@Query("orgId") orgId: String, @Query("structId") structId: String): Call<SimpleResp<TopOrgStruct>>

    @GET("orgInfo/struct/getOrgStructList")
    fun getOrgStructList(@Query("orgId") orgId: String, @Query("parentStructId") parentStructId: String): Call<SimpleListResp<StructInfo>>

    @FormUrlEncoded
    @POST("orgInfo/struct/insertStruct")
    fun insertStruct(@Field("orgId") orgId: String, @Field("structName") name: String, @Field("parentStructId") parentStructId: String): Call<BaseResp>

    @FormUrlEncoded
    @POST("orgInfo/struct/updateStruct")
    fun updateStruct(@Field("orgId") orgId: String, @Field("structName") name: String, @Field("structId") structId: String): Call<BaseResp>

    /**
     * structIds is a JSON array string. deleteStruct in the model builds it with Gson, while
     * moveStruct takes it ready-made from its caller.
     */
    @FormUrlEncoded
    @POST("orgInfo/struct/deleteStruct")
    fun deleteStruct(@Field("orgId") orgId: String, @Field("structIds") structIds: String): Call<BaseResp>

    @FormUrlEncoded
    @POST("orgInfo/struct/moveStruct")
    fun moveStruct(@Field("orgId") orgId: String, @Field("structIds") structIds: String, @Field("destStructId") destStructId: String): Call<BaseResp>

    /**
     * Sends the map that getPostParams builds from an OrgNodeUpLoadBean as form fields;
     * moveStructUserInfo below does the same.
     */
    @FormUrlEncoded
    @POST("orgInfo/struct/delStructUserInfo")
    fun delStructUserInfo(@FieldMap params: Map<String, String>): Call<BaseResp>

    @FormUrlEncoded
    @POST("orgInfo/struct/moveStructUserInfo")
    fun moveStructUserInfo(@FieldMap params: Map<String, String>): Call<BaseResp>

    @GET("orgInfo/struct/getApproveUserInfo")
    fun getApproveUserInfo(@Query("orgId") orgId: String): Call<SimpleListResp<UserInfo>>

    @FormUrlEncoded
    @POST("orgInfo/struct/commitApproveInfo")
    fun commitApproveInfo(@Field("orgId") orgId: String, @Field("structUserIds") structUserIds: String, @Field("status") status: String): Call<BaseResp>

    @GET("orgInfo/auth/getAlreadyAuthUserList")
    fun getAlreadyAuthUserList(@Query("orgId") orgId: String, @Query("authType") authType: String): Call<SimpleListResp<UserInfo>>

    @FormUrlEncoded
    @POST("orgInfo/auth/removeStructUserAuth")
    fun removeStructUserAuth(@Field("orgId") orgId: String, @Field("authType") authType: String,
                             @Field("structUserIds") structUserIds: String): Call<BaseResp>

    @GET("orgInfo/auth/getAuthOrgStructList")
    fun getAuthOrgStructList(@Query("orgId") orgId: String, @Query("roleId") roleId: String,
                             @Query("structId") structId: String?): Call<SimpleResp<OrgStruct>>

    @FormUrlEncoded
    @POST("orgInfo/auth/insertStructUserAuth")
    fun insertStructUserAuth(@Field("orgId") orgId: String, @Field("roleId") roleId: String,
                             @Field("structUserIds") structUserIds: String, @Field("structIds") structIds: String): Call<BaseResp>

    @GET("orgInfo/house/getAuthHouse")
    fun getAuthHouse(@Query("orgId") orgId: String): Call<SimpleListResp<AuthHouseData>>

    @GET("orgInfo/house/getAuthHouseUser")
    fun getAuthHouseUser(@Query("orgId") orgId: String, @Query("houseId") houseId: String): Call<SimpleListResp<AuthUserData>>

    @GET("orgInfo/house/getNoHouseUserList")
    fun getNoHouseUserList(@Query("orgId") orgId: String, @Query("houseId") houseId: String,
                           @Query("curPage") curPage: Int): Call<SimpleResp<PagedBean<AuthUserData>>>

    @POST("orgInfo/house/addAuthHouseUser")
    fun addAuthHouseUserList(@Body body: OperatorAddAuthUser): Call<BaseResp>

    @POST("orgInfo/house/deleteAuthHouseUser")
    fun deleteAuthHouseUser(@Body body: OperatorAuthUser): Call<BaseResp>

    @POST("orgInfo/house/moveAuthHouseUser")
    fun moveAuthHouseUser(@Body body: OperatorAuthUser): Call<BaseResp>

    @GET("orgInfo/hardware/getAuthHardWareList")
    fun getAuthHardWareList(@Query("orgId") orgId: String, @Query("houseId") houseId: String): Call<SimpleListResp<AuthHardWareData>>

    @GET("orgInfo/hardware/getAuthHardWareUserList")
    fun getAuthHardWareUserList(@Query("orgId") orgId: String, @Query("subCode") subCode: String,
                                @Query("keyword") keyword: String, @Query("houseId") houseId: String,
                                @Query("authFlag") authFlag: Int, @Query("curPage") curPage: Int): Call<SimpleResp<PagedBean<AuthUserData>>>

    @POST("orgInfo/hardware/addHardWareAuth")
    fun addHardWareAuth(@Body body: OperatorHardWareAuth): Call<BaseResp>

    @POST("orgInfo/hardware/removeHardWareAuth")
    fun removeHardWareAuth(@Body body: OperatorHardWareAuth): Call<BaseResp>
}

/**
 * Exposes one LiveData per request, and each new answer overwrites that LiveData's last value. The
 * reads of chart levels, approval, role-holder, house and hardware lists, and their pages report
 * failure to getListError. The writes and the two member searches report it to defaultError.
 */
class FrameWorkModel @Inject constructor() : ViewModel() {
    /**
     * Fed by searchStructUserInfo.
     */
    val searchStructUserInfoList = MutableLiveData<PagedBean<UserInfo>>()
    /**
     * Receives failures of every write request and of searchStructUserInfo and
     * getAuthSearchUserList.
     */
    val defaultError = MutableLiveData<BaseResp>()
    /**
     * Kept separate from defaultError so a screen can tell a failed load from a failed action.
     */
    val getListError = MutableLiveData<BaseResp>()
    val authSearchUserList = MutableLiveData<PagedBean<UserInfo>>()
    /**
     * topOrgStruct takes the top level and otherOrgStruct takes any structure below it. Observers
     * can therefore tell which of the two requests answered.
     */
    val topOrgStruct = MutableLiveData<TopOrgStruct>()
    val otherOrgStruct = MutableLiveData<TopOrgStruct>()
    /**
     * Holds a mutable copy of the answer, so observers may edit it without touching the response.
     */
    val structInfoList = MutableLiveData<MutableList<StructInfo>>()
    val insertResp = MutableLiveData<BaseResp>()
    val updateResp = MutableLiveData<BaseResp>()
    val deleteStructResp = MutableLiveData<BaseResp>()
    val moveStructResp = MutableLiveData<BaseResp>()
    val delStructUserResp = MutableLiveData<BaseResp>()
    val moveStructUserResp = MutableLiveData<BaseResp>()
    val userInfoList = MutableLiveData<MutableList<UserInfo>>()
    val approveInfo = MutableLiveData<BaseResp>()
    val alreadyAuthUserList = MutableLiveData<List<UserInfo>>()
    val removeStructUserAuthResp = MutableLiveData<BaseResp>()
    val orgStruct = MutableLiveData<OrgStruct>()
    val insertStructUserAuthResp = MutableLiveData<BaseResp>()
    val authHouseList = MutableLiveData<List<AuthHouseData>>()
    val authHouseUserList = MutableLiveData<List<AuthUserData>>()
    val getNoHouseUserListResp = MutableLiveData<PagedBean<AuthUserData>>()
    val addAuthHouseUserResp = MutableLiveData<BaseResp>()
    val deleteAuthHouseUserResp = MutableLiveData<BaseResp>()
    val moveAuthHouseUserResp = MutableLiveData<BaseResp>()
    val getAuthHardWareListResp = MutableLiveData<List<AuthHardWareData>>()
    val getAuthHardWareUserListResp = MutableLiveData<PagedBean<AuthUserData>>()
    val addHardWareAuthResp = MutableLiveData<BaseResp>()
    val removeHardWareAuthResp = MutableLiveData<BaseResp>()

    /**
     * Created on the first request, not when the model is built.
     */
    private val api: FrameWorkApi by lazy { RetrofitManager.createService(FrameWorkApi::class.java) }

    /**
     * This overload is for callers that store the answer themselves inside success. The error
     * LiveData defaults to defaultError. A call with the request and a trailing lambda resolves
     * here, and so does one that adds an error LiveData.
     */
    private fun <T : BaseResp> request(call: Call<T>, error: MutableLiveData<BaseResp> = defaultError, success: (T) -> Unit) {
        // The model itself is the owner given to enqueue, the same key onCleared releases.
        AdvancedRetrofitHelper.enqueue(this, call, object : SimpleRetrofitCallback<T>() {
            override fun onSuccess(call: Call<T>?, resp: T) = success(resp)

            // baseResp is nullable, and a null is posted to the error LiveData as it stands.
            override fun onError(call: Call<T>?, baseResp: BaseResp?) {
                error.value = baseResp
            }
        })
    }

    /** One page of the members found, each marked isAuth when it already holds the role. */
    fun getAuthSearchUserList(orgId: String, roleId: String, keyword: String, page: String = "1") =
            request(api.getAuthSearchUserList(orgId, roleId, keyword, page), authSearchUserList, defaultError) { it.data }

    /** The organisation's top level with the menus the current user may open. */
    fun getTopOrgStructByOrgId(orgId: String) = request(api.getTopOrgStructByOrgId(orgId), topOrgStruct, getListError) { it.data }

    /**
     * The answer goes to otherOrgStruct, so it never replaces the top level held in topOrgStruct.
     */
    fun getOrgStructByStructId(orgId: String, structId: String) =
            request(api.getOrgStructByStructId(orgId, structId), otherOrgStruct, getListError) { it.data }

    /**
     * toMutableList copies the list; a null data stays null and is posted as null.
     */
    fun getOrgStructList(orgId: String, parentStructId: String) =
            request(api.getOrgStructList(orgId, parentStructId), structInfoList, getListError) { it.data?.toMutableList() }

    /**
     * Writes that carry only a status post the whole BaseResp; the lambda returns the response
     * itself.
     */
    fun insertStruct(orgId: String, name: String, parentStructId: String) =
            request(api.insertStruct(orgId, name, parentStructId), insertResp, defaultError) { it }

    fun updateStruct(orgId: String, name: String, structId: String) =
            request(api.updateStruct(orgId, name, structId), updateResp, defaultError) { it }

    /**
     * The ids become a JSON array string here; for example, listOf("a", "b") is sent as ["a","b"].
     */
    fun deleteStruct(orgId: String, structIds: List<String>) =
            request(api.deleteStruct(orgId, Gson().toJson(structIds)), deleteStructResp, defaultError) { it }

    fun moveStruct(orgId: String, structIdsJson: String, destStructId: String) =
            request(api.moveStruct(orgId, structIdsJson, destStructId), moveStructResp, defaultError) { it }

    /**
     * Deleting and moving members both post the fields that getPostParams builds from the bean;
     * destStructId is the move target.
     */
    fun delStructUserInfo(bean: OrgNodeUpLoadBean) =
            request(api.delStructUserInfo(bean.getPostParams()), delStructUserResp, defaultError) { it }

    fun moveStructUserInfo(bean: OrgNodeUpLoadBean) =
            request(api.moveStructUserInfo(bean.getPostParams()), moveStructUserResp, defaultError) { it }

    /** The members waiting for verification. */
    fun getApproveUserInfo(orgId: String) =
            request(api.getApproveUserInfo(orgId), userInfoList, getListError) { it.data?.toMutableList() }

    /** status "1" passes, "2" refuses the members of the JSON list of structUserIds. */
    fun commitApproveInfo(orgId: String, structUserIdsJson: String, status: String) =
            request(api.commitApproveInfo(orgId, structUserIdsJson, status), approveInfo, defaultError) { it }

    /**
     * This overload maps an answer straight into one LiveData. data picks what to store, and a
     * null it returns is stored as null, which clears the previous value for observers. A call
     * that passes both a result and an error LiveData resolves here.
     */
    private fun <R : BaseResp, T> request(call: Call<R>, result: MutableLiveData<T>, error: MutableLiveData<BaseResp>, data: (R) -> T?) {
        AdvancedRetrofitHelper.enqueue(this, call, object : SimpleRetrofitCallback<R>() {
            override fun onSuccess(call: Call<R>?, resp: R) {
                // The value is set only on success; a failure leaves result holding its previous
                // value.
                result.value = data(resp)
            }

            override fun onError(call: Call<R>?, baseResp: BaseResp?) {
                error.value = baseResp
            }
        })
    }

    /** One page of the organisation's members whose name or phone holds the keyword. */
    fun searchStructUserInfo(orgId: String, keyword: String, page: String = "1") =
            request(api.searchStructUserInfo(orgId, keyword, page)) { searchStructUserInfoList.value = it.data }

    /**
     * Passing getListError as the second argument selects the first overload with a custom error
     * target.
     */
    fun getAlreadyAuthUserList(orgId: String, authType: String) =
            request(api.getAlreadyAuthUserList(orgId, authType), getListError) { alreadyAuthUserList.value = it.data }

    /**
     * structUserIds is passed on exactly as the caller built it.
     */
    fun removeStructUserAuth(orgId: String, authType: String, structUserIds: String) =
            request(api.removeStructUserAuth(orgId, authType, structUserIds)) { removeStructUserAuthResp.value = it }

    /** One level of the chart (the top without a structure), its members marked isAuth when they hold the role. */
    fun getAuthOrgStructList(orgId: String, roleId: String, structId: String? = null) =
            request(api.getAuthOrgStructList(orgId, roleId, structId), orgStruct, getListError) { it.data }

    /** Grants the role to the members (structUserIds) and to everyone in the structures, both JSON lists. */
    fun insertStructUserAuth(orgId: String, roleId: String, structUserIdsJson: String, structIdsJson: String) =
            request(api.insertStructUserAuth(orgId, roleId, structUserIdsJson, structIdsJson), insertStructUserAuthResp, defaultError) { it }

    /**
     * Like the other house and hardware loads, this stores its list inside the success lambda. A
     * failure goes to getListError.
     */
    fun getAuthHouse(orgId: String) = request(api.getAuthHouse(orgId), getListError) { authHouseList.value = it.data }

    fun getAuthHouseUser(orgId: String, houseId: String) =
            request(api.getAuthHouseUser(orgId, houseId), getListError) { authHouseUserList.value = it.data }

    /**
     * curPage is an Int and is passed on unchanged; the caller tracks which page to ask for.
     */
    fun getNoHouseUserList(orgId: String, houseId: String, curPage: Int) =
            request(api.getNoHouseUserList(orgId, houseId, curPage), getListError) { getNoHouseUserListResp.value = it.data }

    /**
     * The house and hardware writes post their whole BaseResp and report failure to defaultError.
     */
    fun addAuthHouseUserList(body: OperatorAddAuthUser) = request(api.addAuthHouseUserList(body)) { addAuthHouseUserResp.value = it }

    fun deleteAuthHouseUser(body: OperatorAuthUser) = request(api.deleteAuthHouseUser(body)) { deleteAuthHouseUserResp.value = it }

    fun moveAuthHouseUser(body: OperatorAuthUser) = request(api.moveAuthHouseUser(body)) { moveAuthHouseUserResp.value = it }

    fun getAuthHardWareList(orgId: String, houseId: String) =
            request(api.getAuthHardWareList(orgId, houseId), getListError) { getAuthHardWareListResp.value = it.data }

    fun getAuthHardWareUserList(orgId: String, subCode: String, keyword: String, houseId: String, authFlag: Int, curPage: Int) =
            request(api.getAuthHardWareUserList(orgId, subCode, keyword, houseId, authFlag, curPage), getListError) {
                // The same LiveData serves every page and both values of authFlag, so observers
                // see only the latest answer.
                getAuthHardWareUserListResp.value = it.data
            }

    fun addHardWareAuth(body: OperatorHardWareAuth) = request(api.addHardWareAuth(body)) { addHardWareAuthResp.value = it }

    fun removeHardWareAuth(body: OperatorHardWareAuth) = request(api.removeHardWareAuth(body)) { removeHardWareAuthResp.value = it }

    /**
     * Releases what AdvancedRetrofitHelper holds for this owner, the model given to every enqueue
     * above.
     */
    override fun onCleared() {
        AdvancedRetrofitHelper.releaseResourcesFor(this)
    }
}
