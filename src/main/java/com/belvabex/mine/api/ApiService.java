package com.belvabex.mine.api;

import cn.com.uama.retrofitmanager.bean.SimplePagedListResp;
import cn.com.uama.retrofitmanager.bean.SimpleResp;
import com.belvabex.mine.bean.MineMyScoreInfo;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The mine area's server calls: a party organisation's introduction and the user's score records.
 */
public interface ApiService {
    /** The introduction of a party organisation, as HTML. */
    @GET("partyOrg/getOrgIntroduce")
    Call<SimpleResp<String>> getOrgIntroduce(@Query("orgId") String orgId);

    /** One page of the user's score records; filter "0" all records, "1" exchanges only. */
    @GET("integral/getMyIntegralList")
    Call<SimplePagedListResp<MineMyScoreInfo>> getMyScoreInfo(@Query("filter") String filter,
                                                              @Query("curPage") int curPage,
                                                              @Query("pageSize") int pageSize);
}
