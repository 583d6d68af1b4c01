/*
 * Hosts a NewActivityFragment in the layout's container, titling the screen with the
 * activity-history string, and adds and shows that fragment in one transaction that is committed
 * when the base activity initializes.
 */
package com.belvabex.discover

import com.alibaba.android.arouter.facade.annotation.Route
import com.braberel.R
import com.belvabex.common.base.BaseActivity
import com.belvabex.neighbours.main.active.NewActivityFragment
import kotlinx.android.synthetic.main.activity_new_activity.*

@Route(path = "/uama_main/ActivityActivity")
class ActivityActivity : BaseActivity() {
    override fun initialized() {
        activityTitle.customStyleWithLeft(this, getString(R.string.activity_history))
        val activityFragment: NewActivityFragment = NewActivityFragment.newInstance()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.container, activityFragment)
        transaction.show(activityFragment).commit()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_activity
    }
}
