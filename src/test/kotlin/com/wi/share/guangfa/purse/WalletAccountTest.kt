/*
 * Robolectric tests for opening and closing the wallet account and for the pre-deposit result
 * screen. faceStep launches the face screen from a given intent, takes and confirms the photo, and
 * waits until the screen finishes. The account tests check the server stub's "gfBank" state after
 * that step, then launch whichever activity the flow started next. Closing the account takes the
 * SMS and agreement checks first, then the face step. The face screen's result is handed back by
 * hand.
 */
package com.wi.share.guangfa.purse

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.belvabex.common.utils.Tool
import com.braberel.testing.AppHost
import com.google.gson.Gson
import com.google.gson.JsonNull
import com.hx.communityforhkyn.model.domain.AccountInformationDto
import com.hx.communityforhkyn.model.domain.BindCardDto
import com.hx.communityforhkyn.model.domain.IDCardDto
import com.wi.share.guangfa.purse.activity.FaceRecognitionActivity
import com.wi.share.guangfa.purse.activity.account.AccountCancellation1Activity
import com.wi.share.guangfa.purse.activity.account.AccountCancellationActivity
import com.wi.share.guangfa.purse.activity.drawing.DealResultActivity
import com.wi.share.guangfa.purse.activity.predeposit.DealResultActivity1
import com.wi.share.guangfa.purse.widget.CountDownTimerButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WalletAccountTest {
    /**
     * A getter, so each use reads the application of the test that is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Takes the face photo and confirms it. */
    private fun faceStep(intent: Intent): FaceRecognitionActivity {
        val face = AppHost.launch(intent) as FaceRecognitionActivity
        // the double-tap guard keeps an earlier test's tap time (each test's clock starts anew)
        Tool::class.java.getDeclaredField("lastClick").apply { isAccessible = true }.setLong(null, 0L)
        face.findViewById<View>(R.id.rl_takphoto).performClick()
        // The photo is processed asynchronously; tv_sure is only tapped once the result layout is
        // showing.
        AppHost.idleUntil { face.findViewById<View>(R.id.rl_resultLayout).visibility == View.VISIBLE }
        face.findViewById<View>(R.id.tv_sure).performClick()
        AppHost.idleUntil { face.isFinishing }
        return face
    }

    @Test
    fun openingTheWalletAfterTheFaceStepGoesOnToRecharge() {
        val server = Wallet.start(loadAccount = false)
        // A null account means no wallet exists yet. The "sms" record carries the same mobile and
        // check id CK1 that bindCardDto sends below.
        Wallet.bank(server).add("account", JsonNull.INSTANCE)
        Wallet.bank(server).add("sms", Gson().toJsonTree(mapOf("mobileNo" to "13800000009", "senderSn" to "SN1", "msgCodeCheckId" to "CK1")))
        val info = AccountInformationDto().apply {
            idCardDto = IDCardDto().apply { name = "李四"; idNumber = "110101199201011235" }
            bindCardDto = BindCardDto().apply {
                bindCardNo = "6217001234567890"; mobileNumber = "13800000009"; cardType = "借记卡"
                msgCode = "246810"; msgCodeCheckId = "CK1"
            }
        }
        // type 1 with the account JSON in "gf_data" is the same pair of extras the bind-card
        // screen hands to the face step when opening an account.
        val intent = Intent(app, FaceRecognitionActivity::class.java).putExtra("gf_data", Gson().toJson(info)).putExtra("type", 1)
        faceStep(intent)
        // After the face step the stub holds the new account under the ID number from idCardDto.
        // It also holds the card, which the stub names 建设银行, the bank the bind-card form shows for
        // this number too.
        val account = Wallet.bank(server).getAsJsonObject("account")
        assertEquals("110101199201011235", account.get("certNo").asString)
        assertEquals("建设银行", Wallet.bank(server).getAsJsonArray("cards")[0].asJsonObject.get("bindingCardBankName").asString)

        // The result screen was started from outside an Activity context, so it is read from the
        // application's shadow.
        val opened = AppHost.launch(shadowOf(app).nextStartedActivity) as DealResultActivity
        assertEquals("开户成功", opened.findViewById<TextView>(R.id.tv_deal_tip).text.toString())
        opened.findViewById<Button>(R.id.tv_finish).also { assertEquals("立即充值", it.text.toString()) }.performClick()
        AppHost.idleUntil { opened.isFinishing }
        // Recharge is started with the account's certNo and type 0; in WalletTradeTest, type 0
        // opens the 充值 (recharge) screen.
        val recharge = shadowOf(app).nextStartedActivity
        assertEquals("110101199201011235", recharge.getStringExtra("certNo"))
        assertEquals(0, recharge.getIntExtra("type", -1))
    }

    @Test
    fun closingTheAccountAfterSmsAndFaceStepsClosesItOnTheServer() {
        val server = Wallet.start()
        // The "error" extra is shown as the reason on the notice screen, which this test later
        // expects to be finished too.
        val notice = AppHost.launch(Intent(app, AccountCancellationActivity::class.java).putExtra("error", "请先提现"))
        assertEquals("请先提现", notice.findViewById<TextView>(R.id.tvReason).text.toString())
        val activity = AppHost.launch(Intent(app, AccountCancellation1Activity::class.java))
        activity.findViewById<EditText>(R.id.etPhone).setText("13800000001")
        val send = activity.findViewById<CountDownTimerButton>(R.id.tv_sendCode)
        send.performClick()
        // isSending turns true once the code request has gone out, so the stub has its smsCode by
        // then.
        AppHost.idleUntil { send.isSending }
        activity.findViewById<EditText>(R.id.etCode).setText(Wallet.bank(server).get("smsCode").asString)
        activity.findViewById<View>(R.id.tvConfirm).performClick()
        // Without ticking the agreement, confirming only shows a toast and starts no activity.
        assertEquals("请阅读并同意《广发电子钱包用户协议》", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(activity).peekNextStartedActivityForResult())
        activity.findViewById<View>(R.id.iv_check).performClick()
        activity.findViewById<View>(R.id.tvConfirm).performClick()
        AppHost.idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult

        val face = faceStep(started.intent)
        // Robolectric does not deliver a finished activity's result to its caller, so the test
        // checks RESULT_OK here and passes it back itself.
        assertEquals(Activity.RESULT_OK, shadowOf(face).resultCode)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        AppHost.idleUntil { activity.isFinishing }
        // Closing the account sets the stub's account to JSON null and also finishes the earlier
        // notice screen.
        assertTrue(Wallet.bank(server).get("account").isJsonNull)
        assertTrue(notice.isFinishing)
    }

    @Test
    fun aWrongSmsCodeDoesNotReachTheFaceStep() {
        val server = Wallet.start()
        val activity = AppHost.launch(Intent(app, AccountCancellation1Activity::class.java))
        activity.findViewById<EditText>(R.id.etPhone).setText("13800000001")
        val send = activity.findViewById<CountDownTimerButton>(R.id.tv_sendCode)
        send.performClick()
        AppHost.idleUntil { send.isSending }
        // "000000" differs from the code the stub generated, so the server check rejects it.
        activity.findViewById<EditText>(R.id.etCode).setText("000000")
        activity.findViewById<View>(R.id.iv_check).performClick()
        activity.findViewById<View>(R.id.tvConfirm).performClick()
        AppHost.idleUntil { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertEquals(null, shadowOf(activity).peekNextStartedActivityForResult())
    }

    @Test
    fun preDepositResultShowsTheOutcomeAndTheRedPacketRow() {
        // The account is not loaded because this result screen is driven only by its extras.
        Wallet.start(loadAccount = false)
        val intent = Intent(app, DealResultActivity1::class.java).putExtra("success", true)
                .putExtra("redPacketIsSuccess", true).putExtra("price", "20.00")
        val activity = AppHost.launch(intent)
        assertEquals("预存成功", activity.findViewById<TextView>(R.id.tv_deal_tip).text.toString())
        // The "price" extra is shown with a ￥ prefix and no other formatting: "20.00" becomes
        // "￥20.00".
        assertEquals("￥20.00", activity.findViewById<TextView>(R.id.tv_price).text.toString())
        // redPacketIsSuccess set to true shows the red-packet row llCoupon.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llCoupon).visibility)
        activity.findViewById<View>(R.id.tv_finsh).performClick()
        assertTrue(activity.isFinishing)
    }
}
