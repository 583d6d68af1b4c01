package com.belvabex.common.entity

/**
 * Posted when the user has chosen a house.
 */
class ChooseHouseEvent(val info: HouseInfo)
