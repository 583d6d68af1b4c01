/*
 * Tests the share-car application form: a service type list, start and end time pickers, people
 * count, a destination picker, address and reason. Pickers are dialogs whose NumberPicker wheels
 * are found by walking the dialog's view tree, set in order and confirmed with the 确定 button. One
 * test submits a complete form, checks what the server kept, and checks that the form resets after
 * the success dialog. The other presses commit at each stage and checks which refusal toast comes
 * first.
 */
package com.braberel.application

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.braberel.R
import com.braberel.activity.application.sharecar.ApplyForShareCarActivity
import com.braberel.testing.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.util.Calendar
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ApplyForShareCarActivityTest {
    private lateinit var server: StubServer
    /**
     * Launched afresh in setUp, so every test starts with an empty form.
     */
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        server = AppHost.server()
        activity = AppHost.launch(Intent(RuntimeEnvironment.getApplication(), ApplyForShareCarActivity::class.java))
    }

    /**
     * Searches depth-first, parents before children. A ViewGroup that itself matches is returned
     * without its children being searched.
     */
    private fun <T : View> views(root: View, type: Class<T>): List<T> = when {
        type.isInstance(root) -> listOf(type.cast(root))
        root is ViewGroup -> (0 until root.childCount).flatMap { views(root.getChildAt(it), type) }
        else -> emptyList()
    }

    /** Sets the wheels of the picker the screen shows now and presses its submit button. */
    private fun pick(vararg values: Int) {
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        // Hidden wheels are skipped, and zip pairs the rest with the values in order. Surplus
        // values or wheels are ignored, so pick(1) sets only the first visible wheel.
        views(root, NumberPicker::class.java).filter { it.visibility == View.VISIBLE }
                .zip(values.toList()).forEach { (wheel, value) -> wheel.value = value }
        views(root, TextView::class.java).first { it.text == "确定" }.performClick()
        // Idling the main looper lets the confirmed choice reach the form before the next step
        // runs.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun pickTime(layout: Int, time: Calendar) {
        activity.findViewById<View>(layout).performClick()
        // Calendar.MONTH counts from zero while the wheel is given months from one. A July date
        // has MONTH 6 and sets the wheel to 7.
        pick(time.get(Calendar.YEAR), time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH),
                time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE))
    }

    /**
     * Tomorrow keeps the time ahead of now, which the start check requires. Only the hour and
     * minute are set, and only these are checked in the kept form.
     */
    private fun tomorrowAt(hour: Int) = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, 0)
    }

    private fun text(id: Int, value: String) = activity.findViewById<EditText>(id).setText(value)

    private fun commitSays(message: String) {
        activity.findViewById<View>(R.id.tv_commit).performClick()
        assertEquals(message, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aGoodApplicationIsKeptByTheServerAndTheFormResetsAfterTheSuccessDialog() {
        val types = activity.findViewById<RecyclerView>(R.id.radio_rv)
        // A RecyclerView has no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without these two calls.
        types.measure(0, 0)
        types.layout(0, 0, 1000, 1000)
        types.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        pickTime(R.id.startTimeLayout, tomorrowAt(9))
        pickTime(R.id.endTimeLayout, tomorrowAt(11))
        text(R.id.er_input_user_num, "3")
        activity.findViewById<View>(R.id.addressLayout).performClick()
        // Setting the destination wheel to 1 ends up as destination 2 in the kept form.
        pick(1)
        text(R.id.ed_addressInfo, "白城站")
        text(R.id.et_inputRemark, "接送客人")
        activity.findViewById<View>(R.id.tv_commit).performClick()

        val kept = server.state().getAsJsonArray("shareCarApplications")
        // The submit answers asynchronously, so the test waits for the kept array to grow to one
        // entry.
        AppHost.idleUntil { kept.size() == 1 }
        val form = kept[0].asJsonObject
        assertEquals(1, form["workOrderType"].asInt)
        assertEquals(2, form["destination"].asInt)
        assertEquals(3, form["peopleNumber"].asInt)
        assertEquals(1, form["serviceType"].asInt)
        assertEquals("白城站", form["detailAddr"].asString)
        // Only the time of day is checked, because the date part depends on when the test runs.
        assertTrue(form["useStartDatetime"].asString.endsWith(" 09:00"))
        assertTrue(form["useEndDatetime"].asString.endsWith(" 11:00"))
        AppHost.idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }

        // Three seconds of main-looper time let the success dialog close itself and the form
        // reset.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing)
        assertEquals("请选择", activity.findViewById<TextView>(R.id.tv_startTime).text.toString())
        assertEquals("", activity.findViewById<TextView>(R.id.et_inputRemark).text.toString())
        // After the reset, commit is refused again at the very first check.
        commitSays("请选择用车开始时间！")
    }

    @Test
    fun checksRefuseIncompleteFormsPastStartsAndInvertedTimesInTheFilesOrder() {
        commitSays("请选择用车开始时间！")
        // A start an hour in the past is refused as soon as it is picked, not at commit, and the
        // start stays unset.
        pickTime(R.id.startTimeLayout, Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, -1) })
        assertEquals("开始时间不得早于当前网络时间", ShadowToast.getTextOfLatestToast())
        commitSays("请选择用车开始时间！")
        pickTime(R.id.startTimeLayout, tomorrowAt(11))
        commitSays("请选择用车结束时间！")
        // An end before the start is accepted by the picker. The order check only fires after
        // every field is filled, as the later refusal shows.
        pickTime(R.id.endTimeLayout, tomorrowAt(10))
        commitSays("请输入用车人数！")
        text(R.id.er_input_user_num, "2")
        commitSays("请选择目的地！")
        activity.findViewById<View>(R.id.addressLayout).performClick()
        pick(0)
        commitSays("请输入用车事由！")
        text(R.id.et_inputRemark, "开会")
        commitSays("开始时间不能大于等于结束时间")
        // Clearing the count again shows that the field checks run before the time order check.
        text(R.id.er_input_user_num, "")
        commitSays("请输入用车人数！")
        // None of the refused commits reached the server.
        assertEquals(0, server.state().getAsJsonArray("shareCarApplications").size())
    }
}
