/*
 * Acts as a plain host screen: on initialization it places a new NeighboursMainFragment into
 * R.id.container in one committed transaction.
 */
package com.belvabex.neighbours.main

import com.alibaba.android.arouter.facade.annotation.Route
import com.belvabex.common.base.BaseActivity
import com.belvabex.neighbours.R

@Route(path = "/uama_neighbour/NeighboursActivity")
class NeighboursActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_neighbours
    }

    override fun initialized() {
        val neighboursMainFragment = NeighboursMainFragment()
        // commit is asynchronous, so the fragment is attached after initialized returns.
        supportFragmentManager.beginTransaction()
                .add(R.id.container, neighboursMainFragment)
                .show(neighboursMainFragment)
                .commit()
    }
}
