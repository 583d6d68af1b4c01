/*
 * Declares Retrofit calls to the gfBank endpoints, each answering a SimpleResp around its result
 * type. The POST calls send url-encoded form fields, and the GET calls put their argument in the
 * query string.
 */
package com.wi.share.guangfa.purse.activity.mine;

import com.hx.communityforhkyn.model.domain.BankCard;
import com.hx.communityforhkyn.model.domain.BankInfoList;
import com.hx.communityforhkyn.model.domain.MsgCode;
import com.hx.communityforhkyn.model.domain.SignInfo;
import com.wi.share.guangfa.purse.entity.AccountBalance;
import com.wi.share.guangfa.purse.entity.AdvBean;
import com.wi.share.guangfa.purse.entity.BindCard;

import java.util.Map;

import cn.com.uama.retrofitmanager.bean.SimpleResp;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The app server's bank-card and wallet endpoints; a "data" field is a DES-encrypted JSON. */
public interface CardService {
    /**
     * The data string is sent as it is given, so it must already be encrypted.
     */
    @FormUrlEncoded
    @POST("gfBank/sendMsgCode")
    Call<SimpleResp<MsgCode>> sendMsgCode(@Field("data") String data);

    @GET("gfBank/getOperationPosition")
    Call<SimpleResp<AdvBean>> getOperationPosition(@Query("position") int position);

    /**
     * Unlike the other posts, this call sends certNo, certType and flag as plain separate fields.
     */
    @FormUrlEncoded
    @POST("gfBank/queryCustSignInfo")
    Call<SimpleResp<SignInfo>> queryCustSignInfo(@Field("certNo") String certNo, @Field("certType") String certType,
                                                 @Field("flag") String flag);

    @FormUrlEncoded
    @POST("gfBank/queryAccountBalance")
    Call<SimpleResp<AccountBalance>> queryAccountBalance(@Field("data") String data);

    @FormUrlEncoded
    @POST("gfBank/verifyPayPwd")
    Call<SimpleResp<String>> verifyPayPwd(@FieldMap Map<String, String> params);

    /**
     * The merchant number goes in the query string, and the supported cards come back as a
     * BankInfoList.
     */
    @GET("gfBank/getSuppCardList")
    Call<SimpleResp<BankInfoList>> getSuppCardList(@Query("merchantNum") String merchantNum);

    @GET("gfBank/getBankCardInfo")
    Call<SimpleResp<BankCard>> getBankCardInfo(@Query("cardNo") String cardNo);

    @FormUrlEncoded
    @POST("gfBank/submitBindingCard")
    Call<SimpleResp<BindCard>> submitBindingCard(@Field("data") String data);
}
