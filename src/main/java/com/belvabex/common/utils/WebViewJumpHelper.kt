/*
 * Opens the in-app web view route with a bundle for an H5 vote page. The bundle holds the H5 base
 * URL plus the vote id, the current community id and fixed routing flags.
 */
package com.belvabex.common.utils

import android.os.Bundle

import com.belvabex.common.constant.DataConstants

object WebViewJumpHelper {
    /**
     * Sends voteType=1 with the title 投票详情; the id is added to the query string unchanged.
     */
    fun jumpToVotePage(voidId: String) {
        val bundle = Bundle()
        bundle.putString("server_name", "投票详情")
        bundle.putString("subUrl", AppUtils.getInstance().getH5NewBaseUrl() + "vote/paper?voteType=1&voteId=${voidId}")
        bundle.putString("subjectId", DataConstants.getCommunityId())
        bundle.putString("subCode", "")
        bundle.putString("subType", "7")
        bundle.putBoolean("isInternal", true)
        bundle.putBoolean("ServerJump", true)
        ArouterUtils.startActivity("/uama_main/SSWebView", bundle)
    }

    /**
     * Same bundle as jumpToVotePage except voteType=2 and the title 表决详情.
     */
    fun jumpToVotePage2(voidId: String) {
        val bundle = Bundle()
        bundle.putString("server_name", "表决详情")
        bundle.putString("subUrl", AppUtils.getInstance().getH5NewBaseUrl() + "vote/paper?voteType=2&voteId=${voidId}")
        bundle.putString("subjectId", DataConstants.getCommunityId())
        bundle.putString("subCode", "")
        bundle.putString("subType", "7")
        bundle.putBoolean("isInternal", true)
        bundle.putBoolean("ServerJump", true)
        ArouterUtils.startActivity("/uama_main/SSWebView", bundle)
    }
}
