/*
 * Walks the decoration application flow screen by screen: the notice with its countdown, the
 * personal and company forms with their checks, the leader step that creates the application on
 * the server, and the refusal of a second one. Each test begins with Furnish.start, then opens
 * screens through the router or with direct intents. leaderIntent builds the intent the form would
 * send, so the leader step is tested without filling the form. Toasts from local checks are read
 * right after a click, while server answers are awaited with AppHost.idleUntil.
 */
package com.wi.share.guangfa.furnish

import android.content.Intent
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.braberel.testing.AppHost
import com.hx.communityforhkyn.model.body.AddAppDecorationBody
import com.wi.share.guangfa.furnish.activity.AddConstructionStaffActivity
import com.wi.share.guangfa.furnish.activity.AddConstructionStaffIdCardActivity
import com.wi.share.guangfa.furnish.activity.FillInformationActivity
import com.wi.share.guangfa.furnish.adapter.ImageListAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FurnishApplyTest {

    @Test
    fun noticeUnlocksAgreeAfterTheCountdownThenOpensTheForm() {
        Furnish.start()
        // RxJava time operators that default to the computation scheduler, such as interval, now
        // move only when this clock is advanced; the finally block resets the hooks so later tests
        // get the real schedulers.
        val clock = TestScheduler()
        RxJavaHooks.setOnComputationScheduler { clock }
        try {
            val activity = AppHost.launch(AppHost.routeIntent("/guangfa_furnish/DecorationInstructionsActivity"))
            val read = activity.findViewById<TextView>(R.id.tvRead)
            AppHost.idleUntil { activity.findViewById<TextView>(R.id.tvDecorationInstructions).text.contains("装修前须提交装修申请") }
            assertEquals("阳光花园业主", activity.findViewById<TextView>(R.id.tvName).text.toString())
            // The agree button stays disabled until the countdown has ended.
            assertFalse(read.isEnabled)
            // the countdown subscribes on an io thread: let the test clock run until it has ended
            AppHost.idleUntil { clock.advanceTimeBy(1, TimeUnit.SECONDS); read.isEnabled }
            assertEquals("我已阅读并同意", read.text.toString())
            read.performClick()
            // The form is started from the notice activity itself, so its shadow holds the intent.
            assertEquals(FillInformationActivity::class.java.name, Furnish.next(activity).component!!.className)
        } finally {
            RxJavaHooks.reset()
        }
    }

    @Test
    fun personalFormNeedsBothDatesThenCarriesTheApplicationToTheLeaderStep() {
        Furnish.start()
        val activity = Furnish.open(FillInformationActivity::class.java)
        val next = activity.findViewById<View>(R.id.tvNext)
        // Checks run in order and stop at the first failure: with no dates the start-time message
        // shows, and once the start date is picked the end-time message shows.
        next.performClick()
        assertEquals("请选择计划开始时间", ShadowToast.getTextOfLatestToast())
        Furnish.pickDate(activity.findViewById(R.id.tvStartingTime))
        next.performClick()
        assertEquals("请选择计划结束时间", ShadowToast.getTextOfLatestToast())
        Furnish.pickDate(activity.findViewById(R.id.tvEndTime))
        // a drawing picked from the album: uploaded, shown from the image host, carried by its path
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }, "drawing.png")
                .writeBytes(File("../stubs/data/files/org.png").readBytes())
        // Tapping the first cell opens the picture pick. The adapter's data fills only after the
        // upload answer arrives, and then holds the full URL on the stub server's files.
        val drawings = activity.findViewById<RecyclerView>(R.id.rvConstructionDrawings)
        drawings.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        AppHost.idleUntil { (drawings.adapter as ImageListAdapter).data.isNotEmpty() }
        assertEquals("http://127.0.0.1:18090/files/uploads/user/drawing.png", (drawings.adapter as ImageListAdapter).data[0].path)
        next.performClick()
        val started = Furnish.next(activity)
        assertEquals(AddConstructionStaffIdCardActivity::class.java.name, started.component!!.className)
        // OperationType 1 is what a new application sends to the leader step; the update flow in
        // FurnishReviewTest sends 4.
        assertEquals(1, started.getIntExtra("OperationType", 0))
        val body = started.getParcelableExtra<AddAppDecorationBody>("AddAppDecorationBody")!!
        // The personal form sends constructionMode 2, the same mode leaderIntent builds; the
        // seeded company application uses 1.
        assertEquals(2, body.constructionMode)
        assertEquals("h1", body.houseId)
        assertEquals("r1001", body.roomId)
        // userName is the realname of the user that Furnish.start stores, houseId comes from the
        // address entry and roomId from setRoomId.
        assertEquals("张三", body.userName)
        // drawingUrl keeps only the path below the host, while the adapter shows the full URL.
        assertEquals(listOf("uploads/user/drawing.png"), body.drawingUrl)
    }

    @Test
    fun companyFormChecksNameDatesLicenceAndCertificateInTurn() {
        Furnish.start()
        val activity = Furnish.open(FillInformationActivity::class.java) as FillInformationActivity
        // Choosing the company radio brings in a second fragment; idleUntil { true } idles the
        // looper once, so the transaction is done and fragments[1] has its view.
        activity.findViewById<View>(R.id.radioCompany).performClick()
        AppHost.idleUntil { true }
        val form = activity.supportFragmentManager.fragments[1].view!!
        val next = activity.findViewById<View>(R.id.tvNext)
        // The company form checks the unit name, then the start date, then, with both dates
        // picked, the business licence.
        next.performClick()
        assertEquals("请输入施工单位", ShadowToast.getTextOfLatestToast())
        form.findViewById<EditText>(R.id.etConstructionName).setText("安居装饰")
        next.performClick()
        assertEquals("请选择计划开始时间", ShadowToast.getTextOfLatestToast())
        Furnish.pickDate(form.findViewById(R.id.tvStartingTime))
        Furnish.pickDate(form.findViewById(R.id.tvEndTime))
        next.performClick()
        assertEquals("营业执照不能为空", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun leaderStepFillsTheOwnerCreatesTheApplicationAndSubmitCloses() {
        val server = Furnish.start()
        val leader = AppHost.launch(leaderIntent()) as AddConstructionStaffIdCardActivity
        // The leader step fills the name from the current user once it has loaded, which the test
        // waits for.
        AppHost.idleUntil { leader.findViewById<EditText>(R.id.etName).text.toString() == "张三" }
        assertEquals("添加施工负责人", leader.title.toString())
        // Add posts the application; waiting on the server's list size proves the request arrived.
        // The leader becomes the first staff entry, and the status starts at 2, the in-review
        // value.
        leader.findViewById<View>(R.id.tvAdd).performClick()
        AppHost.idleUntil { Furnish.state(server).getAsJsonArray("applications").size() == 1 }
        val app = Furnish.app(server)
        assertEquals("张三", app.getAsJsonArray("staff")[0].asJsonObject["name"].asString)
        assertEquals(2, Furnish.status(app))

        // After creating, the step starts the staff list; Robolectric only records starts, so the
        // list is launched by hand.
        AppHost.idleUntil { shadowOf(leader).peekNextStartedActivity() != null }
        val list = AppHost.launch(Furnish.next(leader)) as AddConstructionStaffActivity
        AppHost.idleUntil { list.findViewById<TextView>(R.id.tvName).text.toString() == "张三" }
        // Submitting closes both the list and the leader step; the toast is checked right after
        // the click, with no idling.
        list.findViewById<View>(R.id.tvApplyForRenovation).performClick()
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        assertTrue(list.isFinishing)
        assertTrue(leader.isFinishing)
    }

    @Test
    fun secondApplicationForTheSameHouseIsRefused() {
        val server = Furnish.start()
        // An in-review application already stored for h1 makes the server refuse; the count
        // staying at 1 shows nothing new was stored.
        Furnish.seed(server, 2)
        val leader = AppHost.launch(leaderIntent())
        AppHost.idleUntil { leader.findViewById<EditText>(R.id.etName).text.toString() == "张三" }
        leader.findViewById<View>(R.id.tvAdd).performClick()
        AppHost.idleUntil { ShadowToast.getTextOfLatestToast() == "该房屋已有装修申请" }
        assertEquals(1, Furnish.state(server).getAsJsonArray("applications").size())
    }

    /** The leader step of a new self-run application of house h1, as the form starts it. */
    private fun leaderIntent(): Intent {
        // Mode 2 and both dates are set through the builder, houseId is set afterwards, and
        // OperationType 1 matches what the personal form sends in the earlier test.
        val body = AddAppDecorationBody.AddAppDecorationBodyBuilder.anAddAppDecorationBody().withConstructionMode(2)
                .withTrashClearMode(1).withBeginDate("2027-01-01").withEndDate("2027-02-01").build()
        body.houseId = "h1"
        return Intent(RuntimeEnvironment.getApplication(), AddConstructionStaffIdCardActivity::class.java)
                .putExtra("PersonType", 1).putExtra("OperationType", 1).putExtra("AddAppDecorationBody", body)
    }
}
