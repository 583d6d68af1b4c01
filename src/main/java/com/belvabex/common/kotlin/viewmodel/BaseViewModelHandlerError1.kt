/*
 * Routes retrofit error callbacks into LiveData: ordinary errors go to the error holder and
 * intercepted ones to the interceptor holder, and a null holder drops the result.
 */
package com.belvabex.common.kotlin.viewmodel

import android.arch.lifecycle.MutableLiveData

import cn.com.uama.retrofitmanager.bean.BaseResp
import cn.com.uama.retrofitmanager.rx.ErrorConsumer

class BaseViewModelHandlerError1(private val error: MutableLiveData<BaseResp>?, private val interceptor: MutableLiveData<BaseResp>?) : ErrorConsumer() {

    override fun onError(result: BaseResp?) {
        error?.value = result
    }

    override fun onIntercepted(result: BaseResp?) {
        interceptor?.value = result
    }
}
