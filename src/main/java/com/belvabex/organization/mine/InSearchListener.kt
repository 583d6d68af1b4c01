package com.belvabex.organization.mine

/**
 * What an OrgSearchView reports: a search for a keyword, or cancel.
 */
interface InSearchListener {
    fun onSearch(keyword: String)

    fun cancelSearch()
}
