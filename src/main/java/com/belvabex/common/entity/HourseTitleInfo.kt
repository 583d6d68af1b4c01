package com.belvabex.common.entity

/**
 * A building in a house picker's building index; isCheck marks the one shown.
 */
class HourseTitleInfo(var name: String) {
    var isCheck: Boolean = false
}
