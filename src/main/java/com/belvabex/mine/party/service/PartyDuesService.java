package com.belvabex.mine.party.service;

import java.util.Map;

import cn.com.uama.retrofitmanager.bean.SimpleListResp;
import cn.com.uama.retrofitmanager.bean.SimpleResp;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The party dues calls: a month's dues with its neighbours, placing a dues order, the calendar of
 * months and the payment records.
 */
public interface PartyDuesService {
    /** The dues of a month ("yyyy-MM"; "" for the current one) and of the months before and after. */
    @GET("partyDues/index")
    Call<SimpleResp<PartyIndexBean>> partyDuesIndex(@Query("date") String date);

    @FormUrlEncoded
    @POST("partyDues/addOrder")
    Call<SimpleResp<PartyOrderResult>> addPartyDuesOrder(@FieldMap Map<String, String> params);

    @GET("partyDues/calendar")
    Call<SimpleListResp<PartyBean>> partyDuesCalendar();

    @GET("partyDues/record")
    Call<SimpleListResp<PartyRecordBean>> partyDuesRecord();
}
