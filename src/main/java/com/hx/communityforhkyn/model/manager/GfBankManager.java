package com.hx.communityforhkyn.model.manager;

import android.content.Context;

import com.hx.communityforhkyn.model.domain.AccountResultDto;
import com.hx.communityforhkyn.model.domain.CheckCommonMsgDto;
import com.hx.communityforhkyn.model.domain.DrawCash;
import com.tiger.guangfa.helper.GfInfoHelper;
import com.tiger.guangfa.helper.UserAccountInfoDto;

import java.io.IOException;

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

    private static <T> Observable<T> data(final Call<SimpleResp<T>> call) {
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
