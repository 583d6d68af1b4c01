/*
 * The organisation chart's server requests; each answer lands in its LiveData, a failure in
 * defaultError.
 */
package com.belvabex.organization.framework.di

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.BaseResp
import cn.com.uama.retrofitmanager.bean.PagedBean
import cn.com.uama.retrofitmanager.bean.SimpleResp
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import javax.inject.Inject

interface FrameWorkApi {
    @GET("orgInfo/struct/searchStructUserInfo")
    fun searchStructUserInfo(@Query("orgId") orgId: String, @Query("keyword") keyword: String,
                             @Query("curPage") curPage: String): Call<SimpleResp<PagedBean<UserInfo>>>
}

class FrameWorkModel @Inject constructor() : ViewModel() {
    val searchStructUserInfoList = MutableLiveData<PagedBean<UserInfo>>()
    val defaultError = MutableLiveData<BaseResp>()

    private val api: FrameWorkApi by lazy { RetrofitManager.createService(FrameWorkApi::class.java) }

    /** One page of the organisation's members whose name or phone holds the keyword. */
    fun searchStructUserInfo(orgId: String, keyword: String, page: String = "1") {
        AdvancedRetrofitHelper.enqueue(this, api.searchStructUserInfo(orgId, keyword, page),
                object : SimpleRetrofitCallback<SimpleResp<PagedBean<UserInfo>>>() {
                    override fun onSuccess(call: Call<SimpleResp<PagedBean<UserInfo>>>?, resp: SimpleResp<PagedBean<UserInfo>>) {
                        searchStructUserInfoList.value = resp.data
                    }

                    override fun onError(call: Call<SimpleResp<PagedBean<UserInfo>>>?, baseResp: BaseResp?) {
                        defaultError.value = baseResp
                    }
                })
    }

    override fun onCleared() {
        AdvancedRetrofitHelper.releaseResourcesFor(this)
    }
}
