package com.belvabex.common.service;

import com.belvabex.common.entity.login.LoginResp;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The login call of the common module: the same endpoint as UserService.userLogin.
 */
public interface LoginService {
    @FormUrlEncoded
    @POST("login")
    Call<LoginResp> userLogin(@Field("username") String username,
                              @Field("password") String password,
                              @Field("mode") String mode);
}
