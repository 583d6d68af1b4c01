package com.belvabex.organization.mine.adapter

import com.belvabex.organization.mine.di.CityInfo

/** A city tapped in the city list. */
interface OnCityAdapterItemClick {
    fun onItemClick(item: CityInfo)
}
