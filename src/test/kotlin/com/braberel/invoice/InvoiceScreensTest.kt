/*
 * Drives the invoice chooser, the new-invoice form and the special-invoice view against the stub
 * server, whose state keeps each user's invoice profiles under "invoices". setUp stores user u1001
 * and organization o1 in preferences before any screen opens, and registers the test on the
 * default EventBus so that InvoiceEvent posts from the screens collect in posted. tearDown
 * unregisters the test and takes every activity built through open down to destroyed. Helpers
 * build the chooser intent and lay its RecyclerView out at a fixed size so rows exist as child
 * views; others read or click views inside those rows.
 */
package com.braberel.invoice

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belvabex.common.constant.DataConstants
import com.belvabex.common.entity.LifeOrderInvoice
import com.belvabex.common.entity.OrderListInfo
import com.belvabex.common.event.EventUtils
import com.belvabex.common.utils.PreferenceUtils
import com.belvabex.invoice.InvoiceInfoActivity
import com.belvabex.invoice.NewInvoiceActivity
import com.belvabex.invoice.ViewSpecialInvoiceActivity
import com.braberel.R
import com.braberel.activity.login.CommonWebViewActivity
import com.braberel.testing.AppHost
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class InvoiceScreensTest {
    /**
     * Set in setUp. Tests read its state() as JSON and edit it in place to change what later
     * requests return.
     */
    private lateinit var server: StubServer
    /**
     * The order list of each InvoiceEvent, in arrival order. Tests read it with single(), so a
     * second post fails them.
     */
    private val posted = ArrayList<ArrayList<OrderListInfo>>()
    /**
     * Every controller built by open, kept so that tearDown can pause, stop and destroy each
     * screen in that order.
     */
    private val opened = ArrayList<ActivityController<out Activity>>()

    /**
     * Called by the default EventBus only while the test is registered, that is, between setUp and
     * tearDown.
     */
    @Subscribe
    fun onInvoice(event: EventUtils.InvoiceEvent) {
        posted.add(event.list)
    }

    @Before
    fun setUp() {
        server = AppHost.server()
        val app = RuntimeEnvironment.getApplication()
        // The stored user supplies the ids the screens and the stub server use: u1001 keys the
        // invoices array edited below, and the phone number shows up prefilled in the personal
        // form.
        PreferenceUtils.setPrefString(app, DataConstants.CURRENT_USER,
                """{"userId":"u1001","userName":"张三","mobileNum":"13800000001"}""")
        PreferenceUtils.setPrefString(app, DataConstants.DEF_ORG_ID, "o1")
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        opened.forEach { it.pause().stop().destroy() }
    }

    /** Opens the screen by class as its callers do; closed after the test (the EventBus outlives it). */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T =
            Robolectric.buildActivity(cls, intent).also { opened.add(it) }.setup().get()

    /**
     * Defaults are one empty OrderListInfo and invoiceMaterial "3". Position 0 is the index of the
     * first order in the list; material "4" leads to the no-data page in a test below.
     */
    private fun chooser(orders: ArrayList<OrderListInfo> = arrayListOf(OrderListInfo()), material: String = "3"): InvoiceInfoActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), InvoiceInfoActivity::class.java)
                .putExtra("invoiceMaterial", material).putExtra("kind_of_invoice", 0)
                .putExtra("orderListInfos", orders).putExtra("position", 0)
        return open(InvoiceInfoActivity::class.java, intent)
    }

    private fun rows(activity: Activity, count: Int): RecyclerView {
        val list: RecyclerView = activity.findViewById(R.id.info_recyclerView)
        // The adapter count is awaited first so the server load has finished. The list is then
        // measured and laid out at exactly 1080x1920, because without a layout pass the
        // RecyclerView has no child views and getChildAt returns null.
        AppHost.idleUntil { list.adapter!!.itemCount == count }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    /**
     * The row index is a child index, so it reaches only rows that fit into the 1920-pixel layout.
     */
    private fun rowText(list: RecyclerView, row: Int, id: Int) =
            list.getChildAt(row).findViewById<TextView>(id).text.toString()

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * Always ticks the check box of the first laid-out row.
     */
    private fun tick(list: RecyclerView) = list.getChildAt(0).findViewById<View>(R.id.item_invoice_info_cb).performClick()

    /**
     * Builds an order already attached to a profile with the given id, type and material. The
     * title is fixed, and email may be null to reach the missing-email path.
     */
    private fun order(id: String, type: String, material: String, email: String?) = OrderListInfo().apply {
        lifeOrderInvoice = LifeOrderInvoice().also { it.id = id; it.invoiceType = type; it.invoiceMaterial = material
            it.invoiceTitle = "张三"; it.userEmail = email }
    }

    /**
     * Clicks the positive button of whichever dialog was shown last.
     */
    private fun confirmDialog() =
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun chooserLoadsEachTabsProfilesAndPostsTheTickedOneForTheOrder() {
        val activity = chooser()
        assertEquals("张三", rowText(rows(activity, 1), 0, R.id.title))

        // The enterprise profile has no email, so ticking it only shows the toast and posts
        // nothing.
        click(activity, R.id.title_enterprise)
        val list = rows(activity, 1)
        assertEquals("阳光物业有限公司", rowText(list, 0, R.id.title))
        tick(list)
        assertEquals("请先补充收票人邮箱", ShadowToast.getTextOfLatestToast())
        assertTrue(posted.isEmpty())

        click(activity, R.id.electronic_invoice_paper) // the holder follows the order's kind: personal
        assertEquals("张三", rowText(rows(activity, 1), 0, R.id.title))
        // Once the paper kind is chosen, ticking the enterprise profile posts exactly once. The
        // order then carries inv2 with material "2", and the chooser finishes.
        click(activity, R.id.title_enterprise)
        tick(rows(activity, 1))
        val chosen = posted.single()[0].lifeOrderInvoice
        assertEquals("inv2", chosen.id)
        assertEquals("2", chosen.invoiceMaterial)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun ruleLinkOpensTheRulePageInTheWebPageScreen() {
        click(chooser(), R.id.title_bar_right)
        val page = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, page.component!!.className)
        assertEquals("发票须知", page.getStringExtra("title"))
        // The URL points at the stub server on port 18090, and reading it shows that the server
        // serves the rule page.
        assertEquals("http://127.0.0.1:18090/protocol/invoice.html", page.getStringExtra("url"))
        assertTrue(URL(page.getStringExtra("url")).readText().contains("<h1>发票须知</h1>"))
    }

    @Test
    fun rowOfTheOrdersInvoiceIsTickedAmongSeveralOrders() {
        // Of the two orders only the first is attached, to inv1. The list must show one row, and
        // that row's bean must already be checked.
        val list = rows(chooser(arrayListOf(order("inv1", "1", "1", "a@b.cn"), OrderListInfo())), 1)
        val adapter = list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*>
        assertTrue((adapter.data[0] as LifeOrderInvoice).isChecked)
    }

    @Test
    fun editedAttachedProfileKeepsTheChosenTitleAndMaterial() {
        chooser(arrayListOf(order("inv1", "1", "1", "a@b.cn")))
        // The edit event brings a new title and email for inv1. The chooser posts again with the
        // new email, but it keeps the order's own title and material.
        EventBus.getDefault().post(EventUtils.InvoiceEventEdit(LifeOrderInvoice().apply { id = "inv1"; invoiceTitle = "李四"; userEmail = "new@b.cn" }))
        val now = posted.single()[0].lifeOrderInvoice
        assertEquals(listOf("张三", "1", "new@b.cn"), listOf(now.invoiceTitle, now.invoiceMaterial, now.userEmail))
    }

    @Test
    fun backWithAnAttachedInvoiceMissingItsEmailAsksThenDetachesIt() {
        // The attached profile inv2 has a null email. Back is held until the dialog is confirmed;
        // after that the post detaches the invoice (null) and the screen finishes.
        val activity = chooser(arrayListOf(order("inv2", "2", "1", null)))
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        confirmDialog()
        // The post can follow a server round trip, so the assertion waits until it arrives.
        AppHost.idleUntil { posted.isNotEmpty() }
        assertNull(posted.single()[0].lifeOrderInvoice)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun orderAllowingNoSingleInvoiceKindShowsTheNoDataPage() {
        // Material "4" yields the no-data page with this message instead of a list.
        val activity = chooser(material = "4")
        assertEquals("此订单不支持多种发票类型，\n请选择单个科目后重新提交订单",
                activity.findViewById<TextView>(R.id.load_view_no_data).text.toString())
    }

    @Test
    fun specialTabListsTheOrgsApprovedProfileAndOpensItsView() {
        val activity = chooser()
        rows(activity, 1)
        click(activity, R.id.special_invoice)
        // The special tab loads its own list. It shows the tips text and hides the new-profile
        // button, and clicking the row starts the view screen, launched here through AppHost.
        val list = rows(activity, 1)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tips_tv).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.new_invoice).visibility)
        list.getChildAt(0).performClick()
        val view = AppHost.launch(shadowOf(activity).nextStartedActivity) as ViewSpecialInvoiceActivity
        assertEquals("1202020209000012345", view.findViewById<TextView>(R.id.special_enterprise_bankAccount).text.toString())
        assertEquals("工商银行西湖支行", view.findViewById<TextView>(R.id.special_enterprise_ticketOpeningBank).text.toString())

        // Sets status "1" on the third profile of u1001 directly in server state, then reloads the
        // tab. The tab then shows the empty layout with the admin hint, so that profile's listing
        // depends on this status value.
        server.state().getAsJsonObject("invoices").getAsJsonArray("u1001")[2].asJsonObject.addProperty("status", "1")
        click(activity, R.id.special_invoice)
        AppHost.idleUntil { activity.findViewById<View>(R.id.invoice_empty_layout).visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.temporarily_no_usable_invoice_info_contact_org_admin_hint),
                activity.findViewById<TextView>(R.id.invoice_empty_tips).text.toString())
    }

    @Test
    fun newPersonalProfileIsSavedAndListedInTheChooser() {
        val chooser = chooser()
        rows(chooser, 1)
        click(chooser, R.id.new_invoice)
        // The new button starts the form for a result. The test builds the form itself from that
        // intent, so open tracks it for tearDown.
        val started = shadowOf(chooser).nextStartedActivityForResult
        val activity = open(NewInvoiceActivity::class.java, started.intent)
        // The phone field comes prefilled with the mobile number of the user stored in setUp.
        assertEquals("13800000001", activity.findViewById<EditText>(R.id.personal_invoice_phoneNum).text.toString())
        activity.findViewById<EditText>(R.id.personal_invoice_name).setText("张三个人")
        activity.findViewById<EditText>(R.id.personal_invoice_email).setText("zs@example.com")
        click(activity, R.id.personal_submit_btn)
        confirmDialog()
        AppHost.idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())

        // Handing RESULT_OK back to the chooser makes it reload. The new profile then appears as
        // the second row.
        shadowOf(chooser).receiveResult(started.intent, Activity.RESULT_OK, null)
        val list = rows(chooser, 2)
        assertEquals("张三个人", rowText(list, 1, R.id.title))
    }

    @Test
    fun refusedSaveReturnsOkWithTheBeanAttached() {
        // Only isPersonal is set, so isPaper is left to the screen's own default.
        val intent = Intent(RuntimeEnvironment.getApplication(), NewInvoiceActivity::class.java).putExtra("isPersonal", true)
        val activity = open(NewInvoiceActivity::class.java, intent)
        // The submitted bean has only invoiceType "1". The save ends in the failure toast, yet the
        // form still finishes with RESULT_OK and the bean attached to the result.
        activity.submission(LifeOrderInvoice().apply { invoiceType = "1" })
        AppHost.idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.hasExtra("bean"))
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun formsRefuseBadInputWithTheirMessagesInOrder() {
        // the form of the tab shown (both fragments hold views of the same ids)
        fun form(isPersonal: Boolean, isPaper: Boolean) = open(NewInvoiceActivity::class.java, Intent()
                .putExtra("isPersonal", isPersonal).putExtra("isPaper", isPaper)).supportFragmentManager.fragments
                .single { it.isVisible }.view!!
        // Sets the given fields, clicks the button and returns the latest toast. Text set by
        // earlier calls stays in place, so each step corrects one field, and the sequence of
        // messages shows the order of the checks.
        fun submit(form: View, button: Int, vararg fields: Pair<Int, String>): String {
            fields.forEach { (id, text) -> form.findViewById<EditText>(id).setText(text) }
            form.findViewById<View>(button).performClick()
            return ShadowToast.getTextOfLatestToast()
        }
        val personal = form(true, false)
        val btn = R.id.personal_submit_btn
        assertEquals("请填写发票抬头", submit(personal, btn, R.id.personal_invoice_name to ""))
        assertEquals("请填写收票人姓名", submit(personal, btn, R.id.personal_invoice_name to "张三", R.id.edit_name to ""))
        // Ten digits, one short of the eleven the message asks for.
        assertEquals("请填写11位收票人手机号", submit(personal, btn, R.id.edit_name to "张三", R.id.personal_invoice_phoneNum to "1380000000"))
        assertEquals("请完善收票人邮箱", submit(personal, btn, R.id.personal_invoice_phoneNum to "13800000001"))
        assertEquals("请填写正确的收票人邮箱", submit(personal, btn, R.id.personal_invoice_email to "zs@"))

        val enterprise = form(false, true)
        val ebtn = R.id.enterprise_submit_btn
        assertEquals("请填写企业名称", submit(enterprise, ebtn))
        assertEquals("请填写纳税人识别号", submit(enterprise, ebtn, R.id.enterprise_enterpriseName to "阳光物业"))
        // An address of only spaces is refused as if it were empty.
        assertEquals("请完善邮寄地址", submit(enterprise, ebtn, R.id.enterprise_recognitionNumber to "9133", R.id.edit_address to "  "))
        // None of these submissions reached the server: u1001 still has exactly its three
        // profiles.
        assertTrue(server.state().getAsJsonObject("invoices").getAsJsonArray("u1001").size() == 3)
    }
}
