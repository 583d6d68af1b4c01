package com.belvabex.organization.mine

import com.belvabex.organization.mine.di.CityInfo

/**
 * Orders cities by their letter group A-Z, "#" (no letter) last, then by name.
 */
class CityPinyinComparator : Comparator<CityInfo> {
    override fun compare(o1: CityInfo, o2: CityInfo): Int = when {
        o1.groupName == o2.groupName -> o1.value.compareTo(o2.value)
        o1.groupName == "#" -> 1
        o2.groupName == "#" -> -1
        else -> o1.groupName.compareTo(o2.groupName)
    }
}
