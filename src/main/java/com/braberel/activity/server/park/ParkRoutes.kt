/*
 * Routes of the parking screens.
 */
package com.braberel.activity.server.park

/** The parking order's detail (extra parkOrderData); the screen is not in this program. */
const val PARKORDERDETAIL = "/uama_main/ParkOrderDetailActivity"
