package com.braberel.activity.server.park

import com.braberel.activity.server.park.di.ParkingData

/** Renewing a parking card, asked from its row. */
interface InParkContinue {
    fun continuePark(item: ParkingData)
}
