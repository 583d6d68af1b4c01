package com.hx.communityforhkyn.model.manager;

import android.content.Context;

import com.hx.communityforhkyn.model.body.AddAccountBody;
import com.hx.communityforhkyn.model.domain.AccountBalanceDto;
import com.hx.communityforhkyn.model.domain.AccountDetailDto;
import com.hx.communityforhkyn.model.domain.AccountResultDto;
import com.hx.communityforhkyn.model.domain.AddAccountDto;
import com.hx.communityforhkyn.model.domain.CheckCommonMsgDto;
import com.hx.communityforhkyn.model.domain.DrawCash;
import com.hx.communityforhkyn.model.domain.GfHzfPayInfoDto;
import com.hx.communityforhkyn.model.domain.SignInfo;
import com.tiger.guangfa.helper.GfInfoHelper;
import com.tiger.guangfa.helper.GfSecretKey;
import com.tiger.guangfa.helper.UserAccountInfoDto;

import android.text.TextUtils;

import com.tomtaw.model.base.utils.DESUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import cn.com.uama.retrofitmanager.RetrofitManager;
import cn.com.uama.retrofitmanager.bean.SimpleResp;
import retrofit2.Call;
import retrofit2.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The GF-bank e-wallet through the app's server, as Observables of the answers' data: a call runs on
 * the io scheduler and is observed on the main thread; an answer other than success ends in onError
 * with the server's message.
 */
public class GfBankManager {
    private final GfBankService service = RetrofitManager.createService(GfBankService.class);

    public Observable<AccountResultDto> submitCreateAccount(String data) {
        return data(service.submitCreateAccount(data));
    }

    /** The user's account; it is also kept for {@link GfInfoHelper#getUserAccountInfo}. */
    public Observable<UserAccountInfoDto> queryUserAccountInfo(final Context context) {
        return data(service.queryUserAccountInfo()).doOnNext(info -> GfInfoHelper.setUserAccountInfo(context, info));
    }

    public Observable<CheckCommonMsgDto> checkCommonMsg(String mobile, String codeSeq, String verifyCode) {
        return data(service.checkCommonMsg(mobile, codeSeq, verifyCode));
    }

    public Observable<Boolean> cancerAccount() {
        return data(service.cancerAccount());
    }

    public Observable<DrawCash> submitRecharge(String data) {
        return data(service.submitRecharge(data));
    }

    public Observable<DrawCash> submitWithdraw(String data) {
        return data(service.submitWithdraw(data));
    }

    /** Whether the user has an e-wallet account. */
    public Observable<Boolean> isOpenEWallet(Context context) {
        return queryUserAccountInfo(context).map(info -> info != null && !TextUtils.isEmpty(info.getAccountNo()));
    }

    /** The balance of the user's e-wallet account. */
    public Observable<AccountBalanceDto> queryAccountBalance1(final Context context) {
        return queryUserAccountInfo(context).flatMap(info -> {
            JSONObject json = new JSONObject();
            try {
                json.put("accountType", "E");
                json.put("channel", "770");
                json.put("merchantNum", "770");
                json.put("subAccNo", info == null ? "" : info.getAccountNo());
            } catch (JSONException e) {
                return Observable.error(e);
            }
            return data(service.queryAccountBalance(DESUtil.encrypt(GfSecretKey.getSecretKey(context), json.toString())));
        });
    }

    /** The cards bound to the e-wallet of the certificate. */
    public Observable<SignInfo> queryCustSignInfo(String certNo) {
        return data(service.queryCustSignInfo(certNo, "01", "1"));
    }

    /** The user's pre-deposit accounts of the type. */
    public Observable<List<AccountDetailDto>> gfAccountDetail(String type) {
        return data(service.gfAccountDetail(type));
    }

    /** Pays into a pre-deposit account (a deposit frozen for freezeTime months). */
    public Observable<AddAccountDto> gfAddAccount1(AddAccountBody body) {
        return data(service.gfAddAccount1(body));
    }

    /** Seconds left to pay the order of the kind. */
    public Observable<Integer> getPayRemainTime(String orderType, String orderId) {
        return data(service.getPayRemainTime(orderType, orderId));
    }

    /** The WeChat mini program that takes the order's payment. */
    public Observable<GfHzfPayInfoDto> getGfHzfPayInfo(String payBusiness, String orderId) {
        return data(service.getGfHzfPayInfo(payBusiness, orderId));
    }

    static <T> Observable<T> data(final Call<SimpleResp<T>> call) {
        return Observable.fromCallable(() -> {
            Response<SimpleResp<T>> response = call.execute();
            SimpleResp<T> body = response.body();
            if (body == null) {
                throw new IOException(response.code() + " " + response.message());
            }
            if (!body.isSuccess()) {
                throw new IOException(body.getMsg());
            }
            return body.getData();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
