/*
 * Retrofit declarations for listing and adding invoice profiles, each a form-encoded POST
 * returning a Call that the caller must enqueue or execute.
 */
package com.belvabex.invoice.service;

import java.util.Map;

import cn.com.uama.retrofitmanager.bean.SimpleListResp;
import cn.com.uama.retrofitmanager.bean.SimpleResp;
import com.belvabex.common.entity.LifeOrderInvoice;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The user's invoice profiles: invoiceType 1 personal, 2 enterprise, 3 special (of one organisation).
 */
public interface InvoiceService {
    /**
     * Lists one type of the user's profiles; the overload below uses the same endpoint.
     */
    @FormUrlEncoded
    @POST("invoice/getInvoiceList")
    Call<SimpleListResp<LifeOrderInvoice>> getInvoiceList(@Field("invoiceType") int invoiceType, @Field("userId") String userId);

    /**
     * Same endpoint, also sending orgId to narrow the list to one organisation.
     */
    @FormUrlEncoded
    @POST("invoice/getInvoiceList")
    Call<SimpleListResp<LifeOrderInvoice>> getInvoiceList(@Field("invoiceType") int invoiceType, @Field("userId") String userId,
                                                          @Field("orgId") String orgId);

    /** Answers the new profile's id. */
    @FormUrlEncoded
    @POST("invoice/addInvoice")
    Call<SimpleResp<String>> addInvoice(@FieldMap Map<String, String> fields);
}
