/*
 * Rx helpers for server requests: trans runs the request off the main thread, delivers on it, and
 * unwraps the envelope's data, turning a refusal into an error for ErrorConsumer; inn does the same
 * for an answer without data.
 */
package com.belvabex.common.kotlin.extension

import cn.com.uama.retrofitmanager.bean.BaseResp
import cn.com.uama.retrofitmanager.bean.SimpleResp
import cn.com.uama.retrofitmanager.rx.ErrorConsumer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T> Observable<SimpleResp<T>>.trans(): Observable<T> = this
    .subscribeOn(Schedulers.io())
    .map { resp ->
        if (!resp.isSuccess) throw ErrorConsumer.RespException(resp)
        resp.data
    }
    .observeOn(AndroidSchedulers.mainThread())

@JvmName("transOf")
fun <T> trans(observable: Observable<SimpleResp<T>>): Observable<T> = observable.trans()

fun <R : BaseResp> Observable<R>.inn(): Observable<R> = this
    .subscribeOn(Schedulers.io())
    .map { resp ->
        if (!resp.isSuccess) throw ErrorConsumer.RespException(resp)
        resp
    }
    .observeOn(AndroidSchedulers.mainThread())

@JvmName("innOf")
fun <R : BaseResp> inn(observable: Observable<R>): Observable<R> = observable.inn()
