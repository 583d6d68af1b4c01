/*
 * Robolectric tests for the construction-staff screens. The list screen loads the staff of
 * decoration "d1" from a server stub that Furnish starts and seeds. It shows the leader in the
 * tvName and tvPrincipal views and the workers in the rvStaff list. Tapping add or a worker row
 * starts the staff form for a result. Each test launches that form from the captured intent and
 * then checks toasts and the stub's "staff" array. Loading and saving run asynchronously, so every
 * check that depends on them waits with AppHost.idleUntil first.
 */
package com.wi.share.guangfa.furnish

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.braberel.testing.AppHost
import com.hx.communityforhkyn.model.domain.AppDecorationDetailDto
import com.wi.share.guangfa.furnish.activity.AddConstructionStaffActivity
import com.wi.share.guangfa.furnish.activity.AddConstructionStaffIdCardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FurnishStaffTest {

    @Test
    fun staffListShowsTheLeaderAndWorkersAndAddingAWorkerNeedsTheIdCard() {
        val server = Furnish.start()
        // seed returns a JSON object holding a "staff" array; the second test edits that array
        // before the list screen loads it.
        Furnish.seed(server, 2)
        val list = Furnish.open(AddConstructionStaffActivity::class.java, "decorationId" to "d1")
        val staff = list.findViewById<RecyclerView>(R.id.rvStaff)
        // The single adapter row is the worker: in the edit test, tapping position 0 opens worker
        // s2. The leader names read below are therefore not counted by the adapter.
        AppHost.idleUntil { staff.adapter!!.itemCount == 1 }
        assertEquals("李工", list.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("负责人", list.findViewById<TextView>(R.id.tvPrincipal).text.toString())

        list.findViewById<View>(R.id.llAdd).performClick()
        // Robolectric only records the intent passed to startActivityForResult, so AppHost.launch
        // has to build the form screen from it.
        val add = AppHost.launch(shadowOf(list).nextStartedActivityForResult.intent)
        assertEquals("添加施工人员", add.title.toString())
        // With no ID card photo the form refuses to submit and shows a toast instead of calling
        // the server.
        add.findViewById<View>(R.id.tvAdd).performClick()
        assertEquals("请上传身份证", ShadowToast.getTextOfLatestToast())

        // the ID-card scan: the OCR stand-in recognises no card in the photo
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        add.findViewById<View>(R.id.ivIdFace).performClick()
        // Runs the work posted by the tap so the scan activity has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val scan = shadowOf(add).nextStartedActivityForResult
        // The scan result is RESULT_OK with an empty Intent, so the form has no card data to fill
        // in and leaves the delete icon hidden.
        shadowOf(add).receiveResult(scan.intent, Activity.RESULT_OK, Intent())
        assertEquals("未识别到身份证，请重试！", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, add.findViewById<View>(R.id.ivIdFaceDel).visibility)
    }

    @Test
    fun withoutALeaderTheWorkersShowAndTheLeaderIsAskedFor() {
        val server = Furnish.start()
        // Dropping the first staff entry leaves the seed without a leader, so the header shows the
        // "去添加" prompt in place of a name.
        Furnish.seed(server, 2).getAsJsonArray("staff").remove(0)
        val list = Furnish.open(AddConstructionStaffActivity::class.java, "decorationId" to "d1")
        AppHost.idleUntil { list.findViewById<RecyclerView>(R.id.rvStaff).adapter!!.itemCount == 1 }
        assertEquals("去添加", list.findViewById<TextView>(R.id.tvName).text.toString())
    }

    @Test
    fun editingAWorkerChecksTheMobileThenSavesIt() {
        val server = Furnish.start()
        Furnish.seed(server, 2)
        val list = Furnish.open(AddConstructionStaffActivity::class.java, "decorationId" to "d1")
        val staff = list.findViewById<RecyclerView>(R.id.rvStaff)
        AppHost.idleUntil { staff.adapter!!.itemCount == 1 }
        // A RecyclerView that is not in a laid-out window creates no row views. Measuring and
        // laying it out here binds row 0 so that findViewHolderForAdapterPosition does not return
        // null.
        staff.measure(0, 0)
        staff.layout(0, 0, 1000, 1000)
        staff.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(list).nextStartedActivityForResult
        // The row click passes the whole worker as the "WorkerListDTO" extra, so the form opens
        // already filled in edit mode.
        assertEquals("s2", started.intent.getParcelableExtra<AppDecorationDetailDto.WorkerListDTO>("WorkerListDTO")!!.id)
        val edit = AppHost.launch(started.intent) as AddConstructionStaffIdCardActivity
        assertEquals("编辑施工人员", edit.title.toString())
        assertEquals("赵师傅", edit.findViewById<EditText>(R.id.etName).text.toString())

        val mobile = edit.findViewById<EditText>(R.id.etMobile)
        // "12345" fails the mobile-number check, so the form shows a toast and stays open.
        mobile.setText("12345")
        edit.findViewById<View>(R.id.tvAdd).performClick()
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        mobile.setText("13700005555")
        edit.findViewById<View>(R.id.tvAdd).performClick()
        // The save is asynchronous, and the form finishes only after the server answers.
        AppHost.idleUntil { edit.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        // The edit changes staff[1] in place and the count stays 2, so saving an edit never adds a
        // row.
        assertEquals("13700005555", Furnish.app(server).getAsJsonArray("staff")[1].asJsonObject["mobile"].asString)
        assertTrue(Furnish.app(server).getAsJsonArray("staff").size() == 2)
    }
}
