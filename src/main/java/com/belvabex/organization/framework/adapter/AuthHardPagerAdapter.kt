/*
 * The pages of the hardware-access screen, one a device; a page past the titles (the trailing
 * "more devices" page) has an empty title.
 */
package com.belvabex.organization.framework.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class AuthHardPagerAdapter(fm: FragmentManager, private val titles: List<String>, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles.getOrNull(position) ?: ""
}
