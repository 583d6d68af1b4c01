/*
 * A tap on a chosen user: takes the user out of the chosen list, shows the new count in the title
 * and sets the remaining list as the screen's result ("iPeopleList").
 */
package com.belvabex.organization.framework

import android.app.Activity
import android.content.Intent
import com.belvabex.common.commonAdapter.OnRecycleItemClickListener
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.view.TitleBar
import com.belvabex.organization.R
import com.belvabex.organization.framework.di.UserInfo
import java.util.ArrayList

class OrgAuthChooseItemClickListener(val adapter: RecycleCommonAdapter<UserInfo>, val item: UserInfo) : OnRecycleItemClickListener {
    override fun itemClick() {
        val activity = adapter.adapterContext as Activity
        adapter.datas.remove(item)
        adapter.notifyDataSetChanged()
        activity.findViewById<TitleBar>(R.id.title_bar).titleTv.text =
                String.format(activity.getString(R.string.org_has_choose_some), adapter.datas.size)
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("iPeopleList", ArrayList(adapter.datas)))
    }
}
