package com.braberel.activity.server.checkoutcounter.api;

import com.braberel.activity.server.checkoutcounter.bean.CommonPayBodyBean;
import com.braberel.activity.server.checkoutcounter.bean.WalletPaymentResult;
import com.braberel.domain.resp.PayStatusResp;

import java.util.Map;

import cn.com.uama.retrofitmanager.bean.BaseResp;
import cn.com.uama.retrofitmanager.bean.SimpleResp;
import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The checkout's calls: wallet balances, paying an order of a business (Alipay and WeChat answer an
 * AES-encrypted payload for the pay SDK), and the order's payment status.
 */
public interface CheckoutCounterService {
    @GET("pay/getMyWalletMoney")
    Observable<SimpleResp<String>> getMyWalletMoney();

    @GET("pay/getMyOrgWalletMoney")
    Observable<SimpleResp<String>> getMyOrgWalletMoney(@Query("orgId") String orgId);

    @FormUrlEncoded
    @POST("pay/alipay")
    Observable<SimpleResp<String>> payWithAlipay(@Field("payBusiness") String payBusiness, @Field("payCategory") String payCategory,
                                                 @Field("orderId") String orderId);

    @FormUrlEncoded
    @POST("pay/wechatPay")
    Observable<SimpleResp<String>> payWithWechatPay(@Field("payBusiness") String payBusiness, @Field("payCategory") String payCategory,
                                                    @Field("orderId") String orderId);

    /** body: payCategory, pwd (SHA of the password and the key), myMoney, orderMoney, orderIds. */
    @FormUrlEncoded
    @POST("pay/walletPay")
    Observable<SimpleResp<WalletPaymentResult>> payWithWallet(@Field("payBusiness") String payBusiness, @FieldMap Map<String, String> body);

    /**
     * The GF e-wallet pays, or with bankAccount one of its bound cards: payCategory, password (SHA as above),
     * myMoney, orderMoney, orderIds, [bankAccount], and this device's risk-control fields.
     */
    @FormUrlEncoded
    @POST("pay/gfWalletPay")
    Observable<SimpleResp<WalletPaymentResult>> payWithWallet1(@Field("payBusiness") String payBusiness, @FieldMap Map<String, String> params);

    /** Product orders: moneyType 1 Alipay, 12 WeChat (payloads as above), 5 wallet (a WalletPaymentResult's JSON),
     * 22 the GF e-wallet or, with bankAccount, its card (the same JSON). */
    @POST("pay/commonPay")
    Observable<SimpleResp<String>> payWithCommon(@Body CommonPayBodyBean body);

    @FormUrlEncoded
    @POST("pay/offline")
    Observable<BaseResp> payOffline(@Field("orderId") String orderId);

    @GET("pay/getPayStatus")
    Observable<SimpleResp<PayStatusResp>> getPayStatus(@Query("payBusiness") String payBusiness, @Query("orderId") String orderId);
}
