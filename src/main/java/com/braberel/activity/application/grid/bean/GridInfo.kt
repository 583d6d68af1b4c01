/*
 * Holds the grid admin's head image, contact number and name, as received from GridApi.
 */
package com.braberel.activity.application.grid.bean

data class GridInfo(
        /**
         * 管家头像
         */
        var headPicName: String,
        /**
         * 管家联系方式
         */
        var mobileNum: String,
        /**
         * 管家姓名
         */
        var userName: String
)
