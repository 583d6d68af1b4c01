package com.braberel.net.service;

import com.braberel.activity.server.park.di.ParkContinueData;
import com.braberel.activity.server.park.di.ParkOrderData;

import java.util.Map;

import cn.com.uama.retrofitmanager.bean.SimplePagedListResp;
import cn.com.uama.retrofitmanager.bean.SimpleResp;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The parking card's calls: its orders page by page, and whether it may be renewed.
 */
public interface ServiceService {
    /** params: curPage, pageSize, cardId, subCommunityId. */
    @GET("parking/getParkOrder")
    Call<SimplePagedListResp<ParkOrderData>> getParkOrder(@QueryMap Map<String, String> params);

    @GET("parking/verifyParkCardStatus")
    Call<SimpleResp<ParkContinueData>> verifyParkCardStatus(@Query("cardId") String cardId);
}
