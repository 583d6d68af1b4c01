/*
 * Shared setup and helpers for the decoration tests. start builds on Wallet.start and writes the
 * current user, a house in the address history (optional) and a room id into preferences, so
 * screens that read them find data. seed appends a full application to the server's "furnish"
 * state and returns that live JSON object; later edits to it are seen by the server. app, status
 * and next read back what screens did.
 */
package com.wi.share.guangfa.furnish

import android.app.Activity
import android.content.Intent
import android.view.View
import com.belvabex.common.constant.DataConstants
import com.belvabex.common.entity.OwnerUserAddressBean
import com.belvabex.common.utils.PreferenceUtils
import com.braberel.testing.AppHost
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.wi.share.guangfa.purse.Wallet
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** The tests' decoration setting: the wallet's user, a current house, and applications put in the server's "furnish". */
object Furnish {
    /**
     * With house false no address entry is written; one review test pays the deposit that way.
     */
    fun start(house: Boolean = true): StubServer {
        val server = Wallet.start()
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), DataConstants.CURRENT_USER,
                "{\"userId\":\"u1001\",\"mobileNum\":\"13800000001\",\"realname\":\"张三\",\"isSetPaymentPassword\":true}")
        // The house id h1 matches the houseId of the application that seed stores.
        if (house) PreferenceUtils.putOrgAddressHistory(OwnerUserAddressBean("c1", "阳光花园", "o1", "阳光花园业主", "h1", "1栋101"))
        // r1001 matches the seeded application's roomId and the key of the room's progress data.
        PreferenceUtils.setRoomId("r1001")
        return server
    }

    fun state(server: StubServer): JsonObject = server.state().getAsJsonObject("furnish")

    /** Puts an application (id d1, company mode, leader s1, worker s2) with the review status in the server. */
    fun seed(server: StubServer, checkStatus: Int): JsonObject {
        // Checks are stored newest first: the passed status goes into the first check, which
        // status reads, and the second entry is an older record with status 2.
        val app = JsonParser.parseString("""{"id":"d1","houseId":"h1","roomId":"r1001","userId":"u1001","earnestMoney":"2000.00",
            "constructionMode":1,"trashClearMode":1,"constructionCompany":"安居装饰","beginDate":"2027-01-01","endDate":"2027-03-01",
            "drawingUrl":["steward.png"],"businessLicense":["steward.png"],"certificate":["steward.png"],
            "staff":[{"id":"s1","type":1,"name":"李工","identityCard":"110101198001011234","mobile":"13900003333","headerImg":"",
              "identityCardFrontImg":"steward.png","identityCardBackImg":"steward.png"},
             {"id":"s2","type":3,"name":"赵师傅","identityCard":"110101198502021234","mobile":"13900004444","headerImg":"",
              "identityCardFrontImg":"steward.png","identityCardBackImg":"steward.png"}],
            "checks":[{"checkStatus":$checkStatus,"updateDate":"2026-12-10 10:00","checkContent":"审核记录"},
              {"checkStatus":2,"updateDate":"2026-12-09 09:00","checkContent":"已提交装修申请，等待物业审核"}]}""").asJsonObject
        // Appends, so seeding twice gives two applications while app(server) still returns the
        // first.
        state(server).getAsJsonArray("applications").add(app)
        return app
    }

    fun app(server: StubServer, index: Int = 0): JsonObject = state(server).getAsJsonArray("applications")[index].asJsonObject

    /**
     * In the review tests 2 is the in-review status, 1 rejected and 0 approved, and revoking sets
     * 3.
     */
    fun status(app: JsonObject) = app.getAsJsonArray("checks")[0].asJsonObject["checkStatus"].asInt

    fun open(cls: Class<out Activity>, vararg extras: Pair<String, Any>): Activity {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        // Int values become int extras; any other value is passed as its toString, so a Long or
        // Boolean arrives as a String extra.
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        return AppHost.launch(intent)
    }

    /**
     * Each call takes one recorded start off the activity's shadow.
     */
    fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    /** Taps the view, then "确定" on the date picker it opens (today). */
    fun pickDate(view: View) {
        // The date picker opens as a popup window; the button with that text is found in the
        // latest popup's content, and tapping it keeps the day the picker opened on.
        view.performClick()
        Wallet.viewWithText(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, "确定")!!.performClick()
    }
}
