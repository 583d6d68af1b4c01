/*
 * Retrofit GET calls for the Mine tab's data, each answered in a SimpleResp envelope.
 */
package com.belvabex.mine.api;

import com.belvabex.common.entity.UserInfo;
import com.belvabex.mine.bean.MineHomeInfo;

import cn.com.uama.retrofitmanager.bean.SimpleResp;
import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The Mine tab's server calls.
 */
public interface MineHomeService {

    /**
     * The signed-in user's profile; MineHomeFragment requests this first.
     */
    @GET("user/getUserInfo")
    Call<SimpleResp<UserInfo>> getUserInfo();

    @GET("mine/getMineHomeInfo")
    Call<SimpleResp<MineHomeInfo>> getMineHomeInfo();
}
