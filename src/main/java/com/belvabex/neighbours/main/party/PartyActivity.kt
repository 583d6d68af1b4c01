/*
 * Hosts PartyActivityFragment under a title bar restyled in the party colour, with a white back
 * arrow and white title text taken from the "title" intent extra.
 */
package com.belvabex.neighbours.main.party

import android.support.v4.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.belvabex.common.base.BaseActivity
import com.belvabex.common.view.TitleBar
import com.belvabex.neighbours.R
import kotlinx.android.synthetic.main.activity_party_activity.*

@Route(path = "/uama_neighbour/PartyActivity")
class PartyActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_party_activity
    }

    override fun initialized() {
        // getStringExtra returns null when the caller did not put a "title" extra.
        activityTitle.customStyleWithLeft(this, intent.getStringExtra("title"))
        activityTitle.setBgColor(R.color.common_color_party)
        activityTitle.backIv.setImageResource(R.mipmap.back_arrow_white)
        activityTitle.titleTv.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        val partyActivityFragment = PartyActivityFragment.newInstance()
        // A new fragment is created and added into R.id.container in one committed transaction,
        // and show makes it visible explicitly.
        supportFragmentManager.beginTransaction().add(R.id.container, partyActivityFragment).show(partyActivityFragment).commit()
    }
}
