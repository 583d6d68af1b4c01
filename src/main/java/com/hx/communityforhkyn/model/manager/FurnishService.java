/*
 * Declares the decoration endpoints as Retrofit calls, each answer wrapped in SimpleResp so
 * GfBankManager.data can test success and take the data. The GETs carry their arguments as query
 * parameters, revokeDecoration a form field, and the other POSTs a JSON body.
 */
package com.hx.communityforhkyn.model.manager;

import com.hx.communityforhkyn.model.body.AddAppDecorationBody;
import com.hx.communityforhkyn.model.body.AddStaffBody;
import com.hx.communityforhkyn.model.domain.AddAppDecorationDto;
import com.hx.communityforhkyn.model.domain.AppDecorationDetailDto;
import com.hx.communityforhkyn.model.domain.DecorationGuideDto;
import com.hx.communityforhkyn.model.domain.DecorationProgressDto;
import com.hx.communityforhkyn.model.domain.EarnestRecordInfoDto;
import com.hx.communityforhkyn.model.domain.StaffCheckInfoDto;
import com.hx.communityforhkyn.model.domain.StaffOwnerInfoDto;

import java.util.List;

import cn.com.uama.retrofitmanager.bean.SimpleResp;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The app server's decoration endpoints behind {@link FurnishManager}. */
public interface FurnishService {
    @GET("decoration/guide")
    Call<SimpleResp<DecorationGuideDto>> guide();

    @GET("decoration/getAppDecorationDetail")
    Call<SimpleResp<AppDecorationDetailDto>> getAppDecorationDetail(@Query("decorationId") String decorationId);

    @GET("decoration/staffOwnerInfo")
    Call<SimpleResp<StaffOwnerInfoDto>> staffOwnerInfo();

    @POST("decoration/addAppDecoration")
    Call<SimpleResp<AddAppDecorationDto>> addAppDecoration(@Body AddAppDecorationBody body);

    @POST("decoration/updateDecorationApp")
    Call<SimpleResp<Boolean>> updateDecorationApp(@Query("decorationId") String decorationId, @Body AddAppDecorationBody body);

    @POST("decoration/staff")
    Call<SimpleResp<Boolean>> staff(@Body AddStaffBody body);

    /**
     * The Java name update maps to the path updateStaff; both this and staff take the same
     * AddStaffBody.
     */
    @POST("decoration/updateStaff")
    Call<SimpleResp<Boolean>> update(@Body AddStaffBody body);

    @GET("decoration/staffCheckInfo")
    Call<SimpleResp<List<StaffCheckInfoDto>>> staffCheckInfo();

    @FormUrlEncoded
    @POST("decoration/revokeDecoration")
    Call<SimpleResp<Boolean>> revokeDecoration(@Field("decorationId") String decorationId);

    @GET("decoration/earnestRecordInfo")
    Call<SimpleResp<EarnestRecordInfoDto>> earnestRecordInfo(@Query("decorationId") String decorationId);

    /**
     * page and size are primitive ints, so they are always sent, zero included.
     */
    @GET("decoration/decorationProgressList")
    Call<SimpleResp<List<DecorationProgressDto>>> decorationProgressList(@Query("roomId") String roomId,
                                                                          @Query("page") int page, @Query("size") int size);
}
