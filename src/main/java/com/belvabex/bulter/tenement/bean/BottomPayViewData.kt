package com.belvabex.bulter.tenement.bean

/**
 * What the payment bar shows: whether all bills are chosen, their total and their count.
 */
data class BottomPayViewData(
        var isChooseAll: Boolean = false,
        var chooseTotalMoney: String = "",
        var chooseTotalItems: String = ""
)
