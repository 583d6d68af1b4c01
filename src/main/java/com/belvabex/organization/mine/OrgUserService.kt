/*
 * The organisation calls of the sign-up path.
 */
package com.belvabex.organization.mine

import cn.com.uama.retrofitmanager.bean.SimpleListResp
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface OrgUserService {
    /** The kinds of organisation (tags) a community offers: "1" companies, "2" families. */
    @GET("orgInfo/tag/getCommunityTagList")
    fun getCommunityTagList(@Query("communityId") communityId: String): Call<SimpleListResp<OrgChooseProjectActivity.TagBean>>
}
