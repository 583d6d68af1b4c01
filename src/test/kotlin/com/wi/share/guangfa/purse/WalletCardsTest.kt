/*
 * Robolectric tests for the screens that list, show and unbind wallet cards, and for the
 * card-picker adapter. The card tests read the bound card the stub starts with. The unbind test
 * passes results between the card screen and the password screen by hand, because Robolectric does
 * not deliver them. The last test runs CardListAadpter in a bare RecyclerView to check row names
 * and which cards may be picked.
 */
package com.wi.share.guangfa.purse

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belvabex.common.view.gridpasswordview.GridPasswordView
import com.braberel.testing.AppHost
import com.google.gson.Gson
import com.hx.communityforhkyn.model.domain.SignInfo
import com.wi.share.guangfa.purse.activity.mine.CardInfoActivity
import com.wi.share.guangfa.purse.activity.mine.MyCardActivity
import com.wi.share.guangfa.purse.activity.mine.VerifyPwdActivity
import com.wi.share.guangfa.purse.activity.password.PasswordActivity
import org.robolectric.shadows.ShadowDialog
import com.wi.share.guangfa.purse.adapter.CardListAadpter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WalletCardsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun myCardsListsTheBoundCardThenTheAddRowAndOpensTheCardDetail() {
        Wallet.start()
        val activity = AppHost.launch(Intent(app, MyCardActivity::class.java))
        val list = activity.findViewById<RecyclerView>(R.id.list)
        // Waiting for childCount as well makes sure both rows are laid out before getChildAt reads
        // them.
        AppHost.idleUntil { list.adapter!!.itemCount == 2 && list.childCount == 2 }
        val card = list.getChildAt(0)
        assertEquals("借记卡", card.findViewById<TextView>(R.id.tv_cardType).text.toString())
        // Only the last four digits of the card number are shown; the rest are masked as groups of
        // asterisks.
        assertEquals("**** **** **** 7890", card.findViewById<TextView>(R.id.tv_card_Num).text.toString())
        // The row after the cards is the add-card row.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById<View>(R.id.addLayout).visibility)

        card.findViewById<View>(R.id.root).performClick()
        AppHost.idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        assertEquals(CardInfoActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun unbindingAfterThePasswordCheckRemovesTheCard() {
        val server = Wallet.start()
        val stored = Wallet.bank(server).getAsJsonArray("cards")[0]
        // Turns the stub's first card JSON into the type the card screen reads from its "data"
        // extra.
        val card = Gson().fromJson(stored, SignInfo.CardSignInfo::class.java)
        val activity = AppHost.launch(Intent(app, CardInfoActivity::class.java).putExtra("data", card))
        assertEquals("**** **** **** 7890", activity.findViewById<TextView>(R.id.tv_card_Num).text.toString())

        (activity as CardInfoActivity).onTitleRightClick(null)
        Wallet.viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, "解除绑定")!!.performClick()
        AppHost.idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult
        val verify = AppHost.launch(started.intent)
        (verify.findViewById<GridPasswordView>(R.id.et_password).getChildAt(1) as EditText).setText(Wallet.PASSWORD)
        AppHost.idleUntil { verify.isFinishing }
        // The verify screen answers a correct password with result code 211.
        assertEquals(211, shadowOf(verify).resultCode)

        // Given 211, the card screen unbinds the card on the server and finishes with result code
        // 201.
        shadowOf(activity).receiveResult(started.intent, 211, null)
        AppHost.idleUntil { activity.isFinishing }
        assertEquals(201, shadowOf(activity).resultCode)
        assertTrue(Wallet.bank(server).getAsJsonArray("cards").isEmpty)
    }

    @Test
    fun aWrongPaymentPasswordKeepsTheVerifyScreenOpen() {
        Wallet.start()
        val verify = AppHost.launch(Intent(app, VerifyPwdActivity::class.java))
        (verify.findViewById<GridPasswordView>(R.id.et_password).getChildAt(1) as EditText).setText("111111")
        // A wrong password shows a toast from the server check, and the screen stays open for
        // another try.
        AppHost.idleUntil { ShadowToast.getTextOfLatestToast() == "支付密码错误" }
        assertFalse(verify.isFinishing)
    }

    @Test
    fun cardPickerNamesCardTypesAndRefusesCreditCardsWhereNotAllowed() {
        val gson = Gson()
        // cardType3 '1' is named 储蓄卡 and '0' is named 信用卡. The row name is the bank name, then
        // that word, then the last four digits: 6222021234567890 becomes "工商银行储蓄卡(7890)".
        val debit = gson.fromJson("{bindingCardBankName:'工商银行',bindingCardBankCode:'ICBC',cardType3:'1',payAccount:'6222021234567890'}", SignInfo.CardSignInfo::class.java)
        val credit = gson.fromJson("{bindingCardBankName:'招商银行',bindingCardBankCode:'CMB',cardType3:'0',payAccount:'6225881234560001'}", SignInfo.CardSignInfo::class.java)
        // The activity only serves as a context to inflate the rows.
        val activity = AppHost.launch(Intent(app, PasswordActivity::class.java))
        // With false passed here, the credit row shows tv_cardTip and ignores clicks, while the
        // debit row reports itself through the click listener.
        val adapter = CardListAadpter(mutableListOf(debit, credit), false)
        var picked: SignInfo.CardSignInfo? = null
        adapter.setClickLin(object : CardListAadpter.Click {
            override fun selectCard(card: SignInfo.CardSignInfo) { picked = card }
        })
        val list = RecyclerView(activity).apply { layoutManager = android.support.v7.widget.LinearLayoutManager(activity); this.adapter = adapter }
        // A detached RecyclerView creates rows only after a measure and layout pass.
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        val creditRow = list.getChildAt(1)
        assertEquals("招商银行信用卡(0001)", creditRow.findViewById<TextView>(R.id.tv_cardName).text.toString())
        assertEquals(View.VISIBLE, creditRow.findViewById<View>(R.id.tv_cardTip).visibility)
        creditRow.findViewById<View>(R.id.cardItem).performClick()
        assertNull(picked)
        list.getChildAt(0).findViewById<View>(R.id.cardItem).performClick()
        assertEquals("工商银行储蓄卡(7890)", list.getChildAt(0).findViewById<TextView>(R.id.tv_cardName).text.toString())
        assertEquals(debit, picked)
    }
}
