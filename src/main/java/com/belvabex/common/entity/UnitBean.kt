package com.belvabex.common.entity

/**
 * A building of a community with its rooms, as the server lists them.
 */
class UnitBean {
    var buildingName: String = ""
    var roomList: List<Room> = listOf()

    class Room {
        var houseId: String = ""
        /** The room's name within the community: "1幢101". */
        var standardHouseNum: String = ""
    }
}
