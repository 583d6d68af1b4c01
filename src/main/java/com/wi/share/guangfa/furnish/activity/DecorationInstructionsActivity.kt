/*
 * Shows the decoration notice fetched from the server as rich text above the user's saved address,
 * and keeps the agree button disabled for a ten-second countdown. The countdown starts before the
 * network call and the address lookup, so the button is locked from the start. Only when the
 * countdown completes can the user continue to the information form. An UpdatesEvent on the bus
 * closes this screen, and RichText resources are released in onDestroy.
 */
package com.wi.share.guangfa.furnish.activity

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.hx.communityforhkyn.model.domain.DecorationGuideDto
import com.hx.communityforhkyn.model.event.UpdatesEvent
import com.hx.communityforhkyn.model.manager.FurnishManager
import com.orhanobut.logger.Logger
import com.ray.common.ui.activity.BaseActivity
import com.belvabex.common.utils.PreferenceUtils
import com.wi.share.guangfa.furnish.R
import com.zzhoujay.richtext.RichText

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_decoration_instructions.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

@Route(path = "/guangfa_furnish/DecorationInstructionsActivity")
class DecorationInstructionsActivity : BaseActivity() {
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_decoration_instructions
    }

    private lateinit var furnishManager: FurnishManager

    private var countDownSubscription: Subscription? = null

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        title = "装修须知"
        furnishManager = FurnishManager()
        countDown()
        //我已阅读
        tvRead.setOnClickListener {
            // Opens the form with no extras, so it gets no decorationId or update flag, unlike the
            // form opened from the audit screen.
            readyGo(FillInformationActivity::class.java)
        }

        guide()
        address()

    }

    /**
     * 装修须知
     */
    private fun guide() {
        furnishManager.guide().subscribe(object : BaseObserver<DecorationGuideDto?>() {
            override fun onNext(value: DecorationGuideDto?) {
                super.onNext(value)
                // Null or blank content leaves the text view as the layout defines it.
                value?.content?.let { content ->
                    if (!content.isBlank())
                        RichText.from(content)
                                .autoPlay(true)
                                .singleLoad(true)
                                .into(tvDecorationInstructions)
                }
            }
        })
    }

    /**
     * 获取地址
     */
    fun address() {
        val addressList = PreferenceUtils.getOrgAddressHistory()
        // Same lookup as the audit screen's address(), but no houseId is kept.
        if (addressList != null && addressList.size > 0) {
            Logger.e(Gson().toJson(addressList))
            val address = addressList[0]
            tvName.text = address.orgName
            tvAddress.text = address.detailAddr
            tvFurnishStatus.text = "未装修"
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatesEvent(updatesEvent: UpdatesEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownSubscription?.unsubscribe()
        // Pairs with the RichText.from call made in guide().
        RichText.recycle()
    }

    private fun countDown() {
        val countTime: Long = 10

        // interval first emits 0 after one second; take(11) keeps 0 through 10, and map turns them
        // into 10 through 0. The label therefore reads 10s at one second and 0s at eleven seconds,
        // and then completion re-enables the button.
        countDownSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .take((countTime + 1).toInt())
                .map { aLong -> countTime - aLong }
                .doOnSubscribe {
                    // Before the first tick the button is disabled and already shows 10s, so the
                    // first emission repeats that value.
                    tvRead.isEnabled = false
                    tvRead.isClickable = false
                    tvRead.text = "我已阅读并同意(10s)"
                    tvRead.setBackgroundResource(R.drawable.bkg_furnish_status_1)
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : rx.Observer<Long> {
                    override fun onCompleted() {
                        tvRead.isEnabled = true
                        tvRead.isClickable = true
                        tvRead.text = "我已阅读并同意"
                        tvRead.setBackgroundResource(R.drawable.bkg_furnish_status_2)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }

                    override fun onNext(aLong: Long?) {
                        // Checks that the view is still present before writing the remaining
                        // seconds.
                        if (tvRead != null)
                            tvRead.text = "我已阅读并同意($aLong" + "s)"
                    }
                })
    }
}
