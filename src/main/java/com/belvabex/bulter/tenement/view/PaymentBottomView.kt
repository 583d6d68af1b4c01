/*
 * Shows a payment bar with a select-all icon, the chosen amount, the chosen item count and a pay
 * button, all redrawn from PaymentViewModel.bottomData. The view model is requested from the
 * hosting activity, so everything using the same owner shares one instance and its data. Null data
 * resets the bar to zero with a grey, disabled button.
 */
package com.belvabex.bulter.tenement.view

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.belvabex.bulter.tenement.R
import com.belvabex.bulter.tenement.bean.BottomPayViewData
import com.belvabex.bulter.tenement.bean.canPay
import com.belvabex.bulter.tenement.bean.parseInt
import com.belvabex.bulter.tenement.di.PaymentViewModel
import com.belvabex.common.utils.ProductUtils

class PaymentBottomView : LinearLayout {
    var clickChooseListener: OnClickListener? = null
    var clickPayListener: OnClickListener? = null
    /**
     * Null when createPaymentViewModel finds no matching owner, in which case nothing is observed
     * and the bar keeps its layout defaults.
     */
    var provider: PaymentViewModel? = null

    constructor (context: Context): super(context) {
        init(context)
    }
    constructor (context: Context, attrs: AttributeSet?): super(context, attrs) {
        init(context)
    }
    constructor (context: Context, attrs: AttributeSet?, defStyleAttr:Int): super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Every constructor calls this, so each instance inflates and observes exactly once.
     */
    fun init(context: Context) {
        // Inflated without a parent and attached by addView at the end, after all views are wired.
        val view = View.inflate(context, R.layout.butler_tenement_include_tenement, null)
        val checkButton = view.findViewById<ImageView>(R.id.img_check)
        val txNeedPay = view.findViewById<TextView>(R.id.tx_needPay)
        val txChooseChild = view.findViewById<TextView>(R.id.tx_chooseChild)
        val txGoPay = view.findViewById<TextView>(R.id.tx_goPay)

        provider = createPaymentViewModel(context)
        // The context must be a LifecycleOwner or this cast throws; the observer stops with that
        // owner's lifecycle.
        provider?.bottomData?.observe((context as LifecycleOwner), object : Observer<BottomPayViewData?> {
            override fun onChanged(it: BottomPayViewData?) {
                if(null == it) {
                    checkButton.setImageResource(R.mipmap.unchecked_icon_grey)
                    txNeedPay.text = ProductUtils.getPriceStyle("0.00")
                    txChooseChild.text = String.format(context.getString(R.string.butler_tenement_has_choose_split), 0)
                    txGoPay.setBackgroundColor(Color.parseColor("#d8d8d8"))
                    txGoPay.isEnabled = false
                } else {
                    // For example, isChooseAll true shows the checked icon, false the grey
                    // unchecked one.
                    val resId = if(it.isChooseAll) R.mipmap.checked_icon else R.mipmap.unchecked_icon_grey
                    checkButton.setImageResource(resId)
                    txNeedPay.text = ProductUtils.getPriceStyle(it.chooseTotalMoney)
                    // A malformed count such as "abc" is shown as 0 because parseInt falls back to
                    // zero.
                    txChooseChild.text = String.format(context.getString(R.string.butler_tenement_has_choose_split), it.chooseTotalItems.parseInt())
                    // For example, total "12.50" with items "0" fails canPay, so the button turns
                    // grey and is disabled.
                    val enable = it.canPay()
                    if(!enable) {
                        txGoPay.setBackgroundColor(Color.parseColor("#d8d8d8"))
                        txGoPay.isEnabled = false
                    } else {
                        txGoPay.setBackgroundColor(ContextCompat.getColor(context, R.color.common_color_main))
                        txGoPay.isEnabled = true
                    }
                }
                // Requests a redraw after the child views change.
                this@PaymentBottomView.postInvalidate()
            }
        })

        txGoPay.setOnClickListener { clickPayListener?.onClick(it) }
        checkButton.setOnClickListener { clickChooseListener?.onClick(it) }
        addView(view)
    }

    companion object {
        /**
         * Scopes the view model to the given activity or fragment, so repeated calls with the same
         * owner return the same instance; any other context yields null.
         */
        fun createPaymentViewModel(context: Context): PaymentViewModel? {
            var t: PaymentViewModel? = null
            when (context) {
                is FragmentActivity -> {
                    t = ViewModelProviders.of(context).get(PaymentViewModel::class.java)
                }
                is Fragment -> {
                    t = ViewModelProviders.of(context).get(PaymentViewModel::class.java)
                }
            }
            return t
        }
    }
}
