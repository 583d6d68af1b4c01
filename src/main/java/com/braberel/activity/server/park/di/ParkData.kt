/*
 * A parking card of the user, its orders and the answer of the renewal check, as the server sends them.
 */
package com.braberel.activity.server.park.di

import java.io.Serializable

/** A parking card: its plates (changeable every carNumEditDays days), validity and status ("1" normal, "2" expired, else invalid). */
class ParkingData : Serializable {
    var id: String = ""
    var parkName: String? = null
    var carNumList: ArrayList<String>? = null
    var carNumEditDays: Int = 0
    var startTime: String? = null
    var endTime: String? = null
    var status: String? = null
}

/** An order of a parking card: payStatus "0" still to pay, "1" paid; payType the methods it may be paid by. */
class ParkOrderData : Serializable {
    var id: String = ""
    var serialNumber: String? = null
    var timeTag: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var orderMoney: String = ""
    var unitPrice: String? = null
    var unitName: String? = null
    var payCategory: String = ""
    var payType: ArrayList<Int> = arrayListOf()
    var payStatus: String? = null
    var shortParkingOrder: Boolean = false
}

/** Whether the card may be renewed; if so, the application to renew with, else why not. */
class ParkContinueData {
    var canRenew: Boolean = false
    var applicationV: ParkingData? = null
    var renewRefuseMessage: String? = null
}

enum class ParkStatusMenu { Normal, Expired, Invalid }

val ParkingData.statusMenu: ParkStatusMenu
    get() = when (status) {
        "1" -> ParkStatusMenu.Normal
        "2" -> ParkStatusMenu.Expired
        else -> ParkStatusMenu.Invalid
    }

/** The price per unit, e.g. "¥300.00/月". */
fun ParkOrderData.getUnitPrice(): String = "¥${unitPrice ?: ""}/${unitName ?: ""}"

/** Whether the order is still to pay. */
fun ParkOrderData.whitPay(): Boolean = payStatus == "0"
