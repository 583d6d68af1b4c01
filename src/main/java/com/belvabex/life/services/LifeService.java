package com.belvabex.life.services;

import com.belvabex.life.home.finance.entity.RuleBean;

import cn.com.uama.retrofitmanager.bean.SimplePagedListResp;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The life services' server calls.
 */
public interface LifeService {

    /** One page of the info items of a type (and a sub type, "" for all). */
    @GET("life/getBlueberryList")
    Call<SimplePagedListResp<RuleBean>> getBlueberryList(@Query("type") String type, @Query("subType") String subType,
                                                         @Query("curPage") int curPage, @Query("pageSize") int pageSize);
}
