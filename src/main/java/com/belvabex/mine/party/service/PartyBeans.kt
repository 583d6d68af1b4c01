package com.belvabex.mine.party.service

/**
 * One month of party dues. orderStatus and isOverCollectionTime feed PartyDuesUtils.getStatus.
 */
class PartyBean(
        var payMonth: String = "",
        var currentMonth: String = "",
        var partyDues: String = "",
        var orderMoney: String = "",
        var orderMoneyReal: String = "",
        var orderStatus: Int = 0,
        var isOverCollectionTime: Boolean = false
)

/**
 * The dues page of one month (middle) with the months before (previous) and after (last), if any.
 */
class PartyIndexBean(
        var middle: PartyBean? = null,
        var previous: PartyBean? = null,
        var last: PartyBean? = null,
        var isPartyDuesSetting: Boolean = false,
        var isRedDotShow: Boolean = false,
        var currentMonth: String = ""
)

/** A placed dues order and the online pay methods open to it. */
class PartyOrderResult(var orderId: String = "", var payType: ArrayList<Int>? = null)

/** One year of the dues calendar: its months, starting with the first one met. */
class PartyCalendarBean(val year: String, item: PartyBean) {
    val yearList: MutableList<PartyBean> = arrayListOf(item)
}

/** One dues payment; isHasTitle marks the first record of its year. */
class PartyRecordBean(
        var orderMoneyReal: String = "",
        var payMonth: String = "",
        var orderStatusStr: String = "",
        var partyOrgName: String = "",
        var isHasTitle: Boolean = false
)
