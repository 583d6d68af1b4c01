package com.belvabex.common.event

import com.belvabex.common.entity.HouseInfo

/**
 * Hands a community's houses to the house search page (posted sticky).
 */
class OrgDataInfoEvent(val houseInfoList: ArrayList<HouseInfo>)
