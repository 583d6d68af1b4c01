/*
 * Robolectric tests for the bind-card form. fillForm drives the form up to the point of
 * submitting. It waits for the bank list, types the card number and waits for the bank lookup,
 * then sends an SMS code and types the code the stub generated. The "type" extra picks what
 * submitting does. Type 1, used for an existing account, binds the card on the server and opens
 * the result screen. Type 0, used while opening an account, hands the filled card to the face
 * step.
 */
package com.wi.share.guangfa.purse

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.braberel.testing.AppHost
import com.google.gson.Gson
import com.hx.communityforhkyn.model.domain.AccountInformationDto
import com.hx.communityforhkyn.model.domain.IDCardDto
import com.wi.share.guangfa.purse.activity.FaceRecognitionActivity
import com.wi.share.guangfa.purse.activity.mine.BindCardActivity
import com.wi.share.guangfa.purse.activity.mine.BindResultActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class WalletBindCardTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Opens the form, waits for the banks (five and the "more" row under the header), fills card, phone and SMS code. */
    private fun fillForm(server: StubServer, intent: Intent, cardNo: String): BindCardActivity {
        val activity = AppHost.launch(intent) as BindCardActivity
        val list = activity.findViewById<RecyclerView>(R.id.list)
        AppHost.idleUntil { list.adapter!!.itemCount == 7 }
        activity.et_cardNumber.setText(cardNo)
        // Typing a card number starts a lookup, and tv_type shows the bank and card type it
        // returns.
        AppHost.idleUntil { activity.findViewById<TextView>(R.id.tv_type).text.toString() == "建设银行  借记卡" }
        activity.et_phone.setText("13800000001")
        activity.findViewById<View>(R.id.tv_sendCode).performClick()
        // msgCodeCheckId is set when the SMS request returns, after which the stub's smsCode is
        // readable.
        AppHost.idleUntil { activity.msgCodeCheckId.isNotEmpty() }
        activity.et_msgCode.setText(Wallet.bank(server).get("smsCode").asString)
        return activity
    }

    @Test
    fun addingACardToTheWalletAfterAnUnreadScanBindsItOnTheServer() {
        val server = Wallet.start()
        // The card scan needs storage access as well as the camera granted by Wallet.start.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val intent = Intent(app, BindCardActivity::class.java).putExtra("type", 1)
                .putExtra("certNo", Wallet.CERT_NO).putExtra("certName", "张三")
        val activity = fillForm(server, intent, "6217001234567890")
        activity.findViewById<View>(R.id.iv_ocr).performClick()
        AppHost.idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // A cancelled scan keeps the typed number, which the field shows in groups of four:
        // "6217001234567890" becomes "6217 0012 3456 7890".
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals("6217 0012 3456 7890", activity.et_cardNumber.text.toString())
        activity.findViewById<View>(R.id.iv_ocr).performClick()
        AppHost.idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // RESULT_OK with no data clears the field.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        assertEquals("", activity.et_cardNumber.text.toString())

        // Typing the digits again reapplies the same grouping.
        activity.et_cardNumber.setText("6217001234567890")
        assertEquals("6217 0012 3456 7890", activity.et_cardNumber.text.toString())
        activity.findViewById<View>(R.id.footerLayout).performClick()
        AppHost.idleUntil { activity.isFinishing }
        // The new card lands at index 1 because the stub already holds one bound card at index 0.
        val cards = Wallet.bank(server).getAsJsonArray("cards")
        assertEquals("6217001234567890", cards[1].asJsonObject.get("payAccount").asString)
        val result = AppHost.launch(shadowOf(app).nextStartedActivity) as BindResultActivity
        assertEquals("添加成功", result.findViewById<TextView>(R.id.tv_deal_tip).text.toString())
    }

    @Test
    fun bindingACardWhileOpeningHandsItToTheFaceStep() {
        val server = Wallet.start(loadAccount = false)
        val info = AccountInformationDto().apply { idCardDto = IDCardDto().apply { name = "李四"; idNumber = "110101199201011235" } }
        // type 0 with the person's details in "param" is the account-opening path.
        val intent = Intent(app, BindCardActivity::class.java).putExtra("type", 0).putExtra("param", Gson().toJson(info))
        val activity = fillForm(server, intent, "6217001234567890")
        activity.findViewById<View>(R.id.footerLayout).performClick()
        // Read without idling, so the face screen is started within the click, with no server call
        // before it.
        val face = shadowOf(activity).nextStartedActivityForResult
        assertEquals(FaceRecognitionActivity::class.java.name, face.intent.component!!.className)
        assertEquals(1, face.intent.getIntExtra("type", -1))
        val card = Gson().fromJson(face.intent.getStringExtra("gf_data"), AccountInformationDto::class.java).bindCardDto
        assertEquals("6217001234567890", card.bindCardNo)
        assertEquals("借记卡", card.cardType)
        // The card handed on carries the form's own SMS check id, which the face step then sends
        // when it opens the account.
        assertEquals(activity.msgCodeCheckId, card.msgCodeCheckId)
    }
}
