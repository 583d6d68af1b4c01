/*
 * The checkout's server calls, as the checkout screens create them.
 */
package com.braberel.activity.server.checkoutcounter

import cn.com.uama.retrofitmanager.RetrofitManager
import com.braberel.activity.server.checkoutcounter.api.CheckoutCounterService

fun createCheckoutCounterApiService(): CheckoutCounterService =
        RetrofitManager.createService(CheckoutCounterService::class.java)
