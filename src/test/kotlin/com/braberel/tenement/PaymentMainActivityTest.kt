/*
 * Checks the property fee screen's title bar and its bottom pay bar, which follows the bottomData
 * LiveData of PaymentViewModel. The second test calls canPay and the string-number helpers
 * directly. Each value is set on the main thread and read back at once, so the bar updates as soon
 * as a value is set.
 */
package com.braberel.tenement

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView
import com.belvabex.bulter.tenement.PaymentMainActivity
import com.belvabex.bulter.tenement.bean.BottomPayViewData
import com.belvabex.bulter.tenement.bean.canPay
import com.belvabex.bulter.tenement.bean.parseFloat
import com.belvabex.bulter.tenement.bean.parseInt
import com.belvabex.bulter.tenement.di.PaymentViewModel
import com.belvabex.bulter.tenement.view.PaymentBottomView
import com.braberel.R
import com.braberel.testing.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PaymentMainActivityTest {

    @Test
    fun propertyFeePageShowsItsTitleAndTheBarFollowsTheChosenBills() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PaymentMainActivity::class.java)
        val activity = AppHost.launch(intent) as FragmentActivity
        assertEquals("物业缴费", activity.findViewById<TextView>(R.id.title_bar_title).text.toString())
        assertEquals("缴费记录", activity.findViewById<TextView>(R.id.title_bar_right_text).text.toString())

        var paid = 0
        // Replacing the bar's clickPayListener lets the test count taps on its pay button.
        activity.findViewById<PaymentBottomView>(R.id.payment_bottom).clickPayListener = View.OnClickListener { paid++ }
        // ViewModelProviders.of(activity) gives the view model scoped to this activity, so setting
        // its bottomData drives the bar.
        val bottomData = ViewModelProviders.of(activity).get(PaymentViewModel::class.java).bottomData
        val pay = activity.findViewById<TextView>(R.id.tx_goPay)
        // A total of 12.50 and a count of 2 show as "¥12.50" and a label with 2 in it, and the pay
        // button is enabled.
        bottomData.value = BottomPayViewData(true, "12.50", "2")
        assertEquals("¥12.50", activity.findViewById<TextView>(R.id.tx_needPay).text.toString())
        assertEquals("已选2项", activity.findViewById<TextView>(R.id.tx_chooseChild).text.toString())
        assertTrue(pay.isEnabled)
        pay.performClick()
        assertEquals(1, paid)

        // A count of 0 disables pay; a null value shows the count label as 0 and keeps pay
        // disabled instead of failing.
        bottomData.value = BottomPayViewData(false, "12.50", "0")
        assertFalse(pay.isEnabled)
        bottomData.value = null
        assertEquals("已选0项", activity.findViewById<TextView>(R.id.tx_chooseChild).text.toString())
        assertFalse(pay.isEnabled)
    }

    @Test
    fun payingNeedsAPositiveTotalAndCountAndBadNumbersReadAsZero() {
        // The first case is true although the flag is false, so the flag takes no part in canPay.
        // A total of zero, empty or non-numeric, or an empty count, all make it false.
        assertTrue(BottomPayViewData(false, "0.01", "1").canPay())
        assertFalse(BottomPayViewData(true, "0", "3").canPay())
        assertFalse(BottomPayViewData(true, "", "3").canPay())
        assertFalse(BottomPayViewData(true, "abc", "3").canPay())
        assertFalse(BottomPayViewData(true, "5", "").canPay())
        // parseInt gives 0 for a decimal such as "2.5" rather than cutting it to 2, and 0 for
        // text; parseFloat keeps the sign.
        assertEquals(0, "2.5".parseInt())
        assertEquals(0, "x".parseInt())
        assertEquals(0F, "".parseFloat())
        assertEquals(-1.5F, "-1.5".parseFloat())
    }
}
