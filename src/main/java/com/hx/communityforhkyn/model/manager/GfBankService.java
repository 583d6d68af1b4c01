/*
 * Declares the GF-bank wallet endpoints as Retrofit calls returning SimpleResp, which
 * GfBankManager.data unwraps. Account creation, recharge, withdrawal and balance each send one
 * form field, data, prepared by the caller; the other calls send plain query or form fields,
 * gfAddAccount1 sends a JSON body and cancerAccount sends nothing.
 */
package com.hx.communityforhkyn.model.manager;

import com.hx.communityforhkyn.model.body.AddAccountBody;
import com.hx.communityforhkyn.model.domain.AccountBalanceDto;
import com.hx.communityforhkyn.model.domain.AccountDetailDto;
import com.hx.communityforhkyn.model.domain.AccountResultDto;
import com.hx.communityforhkyn.model.domain.AddAccountDto;
import com.hx.communityforhkyn.model.domain.GfHzfPayInfoDto;
import com.hx.communityforhkyn.model.domain.SignInfo;
import com.hx.communityforhkyn.model.domain.CheckCommonMsgDto;
import com.hx.communityforhkyn.model.domain.DrawCash;
import com.tiger.guangfa.helper.UserAccountInfoDto;

import cn.com.uama.retrofitmanager.bean.SimpleResp;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The app server's GF-bank e-wallet endpoints behind {@link GfBankManager}; "data" is a DES-encrypted JSON. */
public interface GfBankService {
    @FormUrlEncoded
    @POST("gfBank/submitCreateAccount")
    Call<SimpleResp<AccountResultDto>> submitCreateAccount(@Field("data") String data);

    /**
     * Takes no arguments; GfBankManager.queryUserAccountInfo stores each answer through
     * GfInfoHelper, and isOpenEWallet and queryAccountBalance1 build on it.
     */
    @GET("gfBank/queryUserAccountInfo")
    Call<SimpleResp<UserAccountInfoDto>> queryUserAccountInfo();

    @FormUrlEncoded
    @POST("gfBank/checkCommonMsg")
    Call<SimpleResp<CheckCommonMsgDto>> checkCommonMsg(@Field("mobile") String mobile, @Field("codeSeq") String codeSeq,
                                                       @Field("verifyCode") String verifyCode);

    /**
     * A POST with neither body nor form encoding, so Retrofit sends an empty request body.
     */
    @POST("gfBank/cancerAccount")
    Call<SimpleResp<Boolean>> cancerAccount();

    @FormUrlEncoded
    @POST("gfBank/submitRecharge")
    Call<SimpleResp<DrawCash>> submitRecharge(@Field("data") String data);

    @FormUrlEncoded
    @POST("gfBank/submitWithdraw")
    Call<SimpleResp<DrawCash>> submitWithdraw(@Field("data") String data);

    /**
     * GfBankManager.queryAccountBalance1 fills data from a JSON of accountType, channel,
     * merchantNum and the account number, encrypted with GfSecretKey's key.
     */
    @FormUrlEncoded
    @POST("gfBank/queryAccountBalance")
    Call<SimpleResp<AccountBalanceDto>> queryAccountBalance(@Field("data") String data);

    /**
     * GfBankManager always sends certType "01" and flag "1" alongside the certificate number.
     */
    @FormUrlEncoded
    @POST("gfBank/queryCustSignInfo")
    Call<SimpleResp<SignInfo>> queryCustSignInfo(@Field("certNo") String certNo, @Field("certType") String certType,
                                                 @Field("flag") String flag);

    @GET("gfBank/gfAccountDetail")
    Call<SimpleResp<List<AccountDetailDto>>> gfAccountDetail(@Query("type") String type);

    /**
     * A JSON body, unlike the form-encoded wallet calls.
     */
    @POST("gfBank/gfAddAccount1")
    Call<SimpleResp<AddAccountDto>> gfAddAccount1(@Body AddAccountBody body);

    /** Seconds left to pay the order (orderType: the order's kind, e.g. "2" product, "9" parking). */
    @GET("gfBank/getPayRemainTime")
    Call<SimpleResp<Integer>> getPayRemainTime(@Query("orderType") String orderType, @Query("orderId") String orderId);

    @GET("gfBank/getGfHzfPayInfo")
    Call<SimpleResp<GfHzfPayInfoDto>> getGfHzfPayInfo(@Query("payBusiness") String payBusiness, @Query("orderId") String orderId);
}
