/*
 * These are Retrofit declarations. Two GETs return lists of PartyString choices, a form-encoded
 * POST sends the application fields, and another GET returns a single string.
 */
package com.belvabex.organization.party.api;

import com.belvabex.organization.party.PartyString;

import java.util.Map;

import cn.com.uama.retrofitmanager.bean.SimpleListResp;
import cn.com.uama.retrofitmanager.bean.SimpleResp;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Party-member requests: the duty and member-type choices, the approval application, and the tag of
 * party organisations.
 */
public interface PartyService {
    @GET("party/getPartyDutyList")
    Call<SimpleListResp<PartyString>> getPartyDutyList();

    @GET("party/getPartyMemberTypeList")
    Call<SimpleListResp<PartyString>> getPartyMemberTypeList();

    @FormUrlEncoded
    @POST("party/commitPartyMemberAuthApprove")
    Call<SimpleResp<String>> commitPartyMemberAuthApprove(@FieldMap Map<String, String> params);

    @GET("party/getPartyOrgFirstTagId")
    Call<SimpleResp<String>> getPartyOrgFirstTagId();
}
