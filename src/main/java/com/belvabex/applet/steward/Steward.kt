/*
 * Holds the head image, mobile number and name shown on the contact card.
 */
package com.belvabex.applet.steward

data class Steward(
        //图片
        var headPicName: String = "",

        //手机号
        var mobileNum: String = "",

        //姓名
        var userName: String = ""
)
