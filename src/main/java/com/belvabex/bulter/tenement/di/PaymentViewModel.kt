package com.belvabex.bulter.tenement.di

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.belvabex.bulter.tenement.bean.BottomPayViewData

/**
 * The property-fee screen's shared state: the bills chosen for the payment bar.
 */
class PaymentViewModel : ViewModel() {
    val bottomData = MutableLiveData<BottomPayViewData?>()
}
