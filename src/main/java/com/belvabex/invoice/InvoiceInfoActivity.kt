/*
 * Lets the user pick which saved invoice profile is attached to one order, out of an order list
 * passed in by intent, and hands the updated list back over EventBus. A single integer `type`
 * encodes holder and medium together: 1 personal electronic, 2 enterprise electronic, 3 enterprise
 * special, 4 personal paper, 5 enterprise paper. Tab and header clicks change it through
 * setChoose(0), assignment, setChoose(1), so the old buttons are un-highlighted before the new
 * ones light up. Each change then runs fillData, which rebuilds the adapter, and getData, which
 * fetches profiles using the pair produced by getTypeToNet. Choosing a row writes it into
 * oldList[position], posts the whole list and finishes; EventBus registration in initialized is
 * balanced by onDestroy.
 */
package com.belvabex.invoice

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.SimpleListResp

import com.chad.library.adapter.base.BaseQuickAdapter
import com.braberel.R
import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.base.BaseActivity
import com.belvabex.common.constant.DataConstants
import com.belvabex.common.constant.UrlConstants
import com.belvabex.common.entity.LifeOrderInvoice
import com.belvabex.common.entity.OrderListInfo
import com.belvabex.common.event.EventUtils
import com.belvabex.common.kotlin.extension.gone
import com.belvabex.common.kotlin.extension.visible
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.common.utils.StringUtils
import com.belvabex.common.view.UMAlertDialog
import com.belvabex.invoice.adapter.InvoiceAdapter
import com.belvabex.invoice.service.InvoiceService

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_invoice_info.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call

/**
 * The adapter calls click(bean) on this activity when a row's checkbox is chosen, because fillData
 * registers it as the adapter's listener.
 */
class InvoiceInfoActivity : BaseActivity(), InvoiceAdapter.InvoiceCheckBoxCheckLinseter {

    /*
        普票 个人
        1（电子），  4（纸质）
        普票 企业
        2（电子），  5（纸质）

        电子专票 企业  3
     */
    companion object {
        /**
         * Only types 1 to 3 have names; the paper variants 4 (personal) and 5 (enterprise) appear
         * as bare literals throughout, as the mapping in getTypeToNet shows.
         */
        const val PERSONAL_INVOICE = 1
        const val ENTERPRISE_INVOICE = 2
        const val SPECIAL_ENTERPRISE_INVOICE = 3

        /**
         * Same numbering as the argument of setInvoiceTypeClick: 0 electronic, 1 paper, 2 special.
         */
        const val TAB_INVOICE_NORMAL = 0
        const val TAB_INVOICE_PAPER = 1
        const val TAB_INVOICE_SPECIAL = 2


        /**
         * Keys of the map built by getTypeToNet; INVOICE_TYPE_KEY is also reused as an intent
         * extra name when a row is opened.
         */
        const val INVOICE_TYPE_KEY = "type"
        const val INVOICE_Material_KEY = "Material"
        /**
         * Request code shared by the create screen and both viewer screens, so a RESULT_OK from
         * any of them reloads the list.
         */
        const val NewInvoiceRequest = 9
    }

    /**
     * Starts at 0 and stays 0 if select is neither 1 nor 2; then setChoose paints nothing and
     * getTypeToNet returns an empty map, so getData sends no request.
     */
    private var type = 0 //个人、公司、（专用）
    private lateinit var apiService: InvoiceService
    private lateinit var invoiceAdapter: InvoiceAdapter
    /**
     * Rebuilt empty by every fillData call, so item positions always refer to the latest fetch.
     */
    private lateinit var mlist: ArrayList<LifeOrderInvoice>
    /**
     * Only the entry at `position` is read or replaced, but the whole list is posted back in every
     * InvoiceEvent.
     */
    private lateinit var oldList: ArrayList<OrderListInfo>
    /**
     * Holds kind_of_invoice plus one: 1 keeps the personal header and disables the special tab, 2
     * hides the personal header and defaults to enterprise.
     */
    private var select: Int = -1
    private var position: Int = -1
    /**
     * Per the branches below, "1" offers electronic only, "2" paper only, "3" both, and "4" shows
     * a no-data page instead of the picker.
     */
    private var invoiceIPS: String? = "1"

    override fun getLayoutId(): Int = R.layout.activity_invoice_info

    /**
     * getIntentData must run before the "4" check and before setInvoiceTypeDefault, since both
     * read invoiceIPS, select, oldList and position.
     */
    override fun initialized() {
        EventBus.getDefault().register(this)
        title_bar.setTitle(R.string.invoice_information_title)
        title_bar.rightTv.setText(R.string.invoice_rule)
        title_bar.leftLayout.setOnClickListener { onBackPressed() }
        title_bar.rightLayout.setOnClickListener {
            var bundle = Bundle()
            bundle.putString("title", getString(R.string.invoice_rule))
            bundle.putString("url", StringUtils.getProtocolUrl(mContext, UrlConstants.INVOICE_PEOTOCOL, null))
            ArouterUtils.startActivity("/uama_common/UnifiedWebActivity", bundle)
        }
        // Created before any fetch, because setInvoiceTypeDefault ends in fillData, which calls
        // getData.
        apiService = RetrofitManager.createService(InvoiceService::class.java)
        getIntentData()
        // Returning here skips the layout manager and all click listeners, so only the empty-state
        // message and the title bar stay usable.
        if ("4" == invoiceIPS) {
            load_view.loadCompleteNoData(R.mipmap.no_data_invoice, "此订单不支持多种发票类型，\n请选择单个科目后重新提交订单")
            return
        }

        setInvoiceTypeDefault()

        info_recyclerView.layoutManager = LinearLayoutManager(mContext)


        // fillData runs even when setInvoiceTypeClick returned early for an already active tab, so
        // a repeated tap still refetches the list.
        electronic_invoice.setOnClickListener {
            setInvoiceTypeClick(0)
            onTabChange()
            fillData()
        }
        special_invoice.setOnClickListener {
            setInvoiceTypeClick(2)
            onTabChange()
            fillData()
        }
        electronic_invoice_paper.setOnClickListener {
            setInvoiceTypeClick(1)
            onTabChange()
            fillData()
        }

        // Header clicks follow the same pattern: update type and highlight first, then reload the
        // rows for the new type.
        title_personal.setOnClickListener {
            clickHeadType(true)
            onTabChange()
            fillData()
        }
        title_enterprise.setOnClickListener {
            clickHeadType(false)
            onTabChange()
            fillData()
        }
        // New invoice button; setTipsAndButton hides it for the special type, so only types 1, 2,
        // 4 and 5 reach this handler.
        new_invoice.setOnClickListener {
            var intent = Intent()
            intent.setClass(mContext, NewInvoiceActivity::class.java)
            //如果是企业发票，跳转到个人发票还是专用发票？
            intent.putExtra("isPersonal", type == PERSONAL_INVOICE || type == 4)
            // isPaper is true only for types 4 and 5, whose material value is 2.
            intent.putExtra("isPaper", getTypeToNet(type)[InvoiceInfoActivity.INVOICE_Material_KEY] == 2)
            startActivityForResult(intent, NewInvoiceRequest)
        }

    }

    /**
     * Example: kind_of_invoice 0 gives select 1; a missing extra gives -1 then 0, which matches no
     * branch in dealHeadAndType.
     */
    private fun getIntentData() {
        invoiceIPS = intent.getStringExtra("invoiceMaterial")
        select = intent.getIntExtra("kind_of_invoice", -1)
        select++
        oldList = intent.getSerializableExtra("orderListInfos") as ArrayList<OrderListInfo>
        position = intent.getIntExtra("position", -1)
    }

    /**
     * The default type from dealHeadAndType is overridden by the order's existing invoice when
     * getUseType recognises it; the tips and the list then follow the final type.
     */
    private fun setInvoiceTypeDefault() {
        //第一步，根据invoiceIPS影响tab1 add 默认部分略有不同
        dealInvoiceIPS()
        //第二步，根据kind_of_invoice影响抬头、类型
        dealHeadAndType()
        //第三步，根据当前是否已选择发票做区分
        dealHasChoose(getUseType())
        setTipsAndButton()
        fillData()
    }

    private fun onTabChange() {
    }

    /**
     * setInvoiceTypeText takes -1 for disabled, 0 for enabled and plain, 1 for highlighted. For
     * "3", electronic is highlighted and paper stays selectable. A null or unknown value leaves
     * both medium buttons as laid out.
     */
    private fun dealInvoiceIPS() {
        invoiceIPS?.let {
            when (it) {
                "1" -> {//代表只有电子发票
                    setInvoiceTypeText(electronic_invoice, 1)
                    setInvoiceTypeText(electronic_invoice_paper, -1)
                }
                "2" -> {//代表纸质发票
                    setInvoiceTypeText(electronic_invoice, -1)
                    setInvoiceTypeText(electronic_invoice_paper, 1)
                }
                "3" -> {//代表电子发票+纸质发票
                    setInvoiceTypeText(electronic_invoice, 1)
                    setInvoiceTypeText(electronic_invoice_paper, 0)
                }
            }
        }
        // The special tab is always enabled unless select is 1.
        if (select == 1) {
            setInvoiceTypeText(special_invoice, -1)
        } else {
            setInvoiceTypeText(special_invoice, 0)
        }
    }


    /**
     * With invoiceIPS "2" the default moves to the paper variant: select 1 gives 4 instead of 1,
     * and select 2 gives 5 instead of 2.
     */
    private fun dealHeadAndType() {
        when (select) {
            1 -> {
                setInvoiceTypeText(title_personal, 1)
                setInvoiceTypeText(title_enterprise, 0)
                //只展示个人、企业普票，默认表头展示个人，类型默认：PERSONAL_INVOICE
                title_personal.visibility = View.VISIBLE
                type = if ("2" == invoiceIPS) 4 else PERSONAL_INVOICE
            }
        //隐藏个人表头，默认表头企业，类型ENTERPRISE_INVOICE
            2 -> {
                title_personal.visibility = View.GONE
                setInvoiceTypeText(title_enterprise, 1)
                type = if ("2" == invoiceIPS) 5 else ENTERPRISE_INVOICE
            }
        }
    }

    /**
     * A negative value means no attached invoice or one getUseType could not map, so the default
     * from dealHeadAndType is kept.
     */
    private fun dealHasChoose(updateType: Int) {
        if (updateType < 0) return
        setChoose(0)
        this.type = updateType
        setChoose(1)
    }

    /**
     * Repaints the medium button and header button matching the current type; status 0 is plain
     * and 1 is highlighted. For type 0 or any unlisted value nothing is repainted.
     */
    private fun setChoose(status: Int) {//0:default;1:checked
        when (type) {
            InvoiceInfoActivity.PERSONAL_INVOICE -> {
                setDiffStatusBtn(electronic_invoice, status)
                setDiffStatusBtn(title_personal, status)
            }
            InvoiceInfoActivity.ENTERPRISE_INVOICE-> {
                setDiffStatusBtn(electronic_invoice, status)
                setDiffStatusBtn(title_enterprise, status)
            }
            InvoiceInfoActivity.SPECIAL_ENTERPRISE_INVOICE -> {
                setDiffStatusBtn(special_invoice, status)
                setDiffStatusBtn(title_enterprise, status)
            }
            4 -> {
                setDiffStatusBtn(electronic_invoice_paper, status)
                setDiffStatusBtn(title_personal, status)
            }
            5 -> {
                setDiffStatusBtn(electronic_invoice_paper, status)
                setDiffStatusBtn(title_enterprise, status)
            }
        }
    }

    /**
     * A disabled button ignores clicks, and the -1 status also gives it greyed text.
     */
    private fun setInvoiceTypeText(textView: TextView, type: Int) {
        textView.isEnabled = (type != -1)
        setDiffStatusBtn(textView, type)
    }

    /**
     * -1 gives grey text on a grey oval, 0 black text on a grey oval, 1 black text on the main
     * color; other values leave the view unchanged.
     */
    private fun setDiffStatusBtn(textView: TextView, type: Int) {
        when (type) {
            -1 -> {
                textView.setTextColor(ContextCompat.getColor(this@InvoiceInfoActivity, R.color.product_cannot_buy))
                textView.setBackgroundResource(R.drawable.common_bg_oval_gray)
            }
            0 -> {
                textView.setTextColor(ContextCompat.getColor(this@InvoiceInfoActivity, R.color.font_color_black))
                textView.setBackgroundResource(R.drawable.common_bg_oval_gray)
            }
            1 -> {
                textView.setTextColor(ContextCompat.getColor(this@InvoiceInfoActivity, R.color.font_color_black))
                textView.setBackgroundResource(R.drawable.common_main_color_180dp)
            }
        }
    }

    /**
     * The holder for electronic or paper comes from select, not from the current header. Example:
     * select 1 and type 2, tap paper, and type becomes 4, resetting the header to personal.
     * Leaving special also restores the holder implied by select.
     */
    private fun setInvoiceTypeClick(type: Int) {
        when (type) {
            0 -> {
                if (this.type == PERSONAL_INVOICE || this.type == ENTERPRISE_INVOICE) return
                //切换为正常
                setChoose(0)
                this.type = if (select == 1) PERSONAL_INVOICE else ENTERPRISE_INVOICE
            }
            1 -> {
                if (this.type == 4 || this.type == 5) return
                setChoose(0)
                this.type = if (select == 1) 4 else 5
            }
            2 -> {
                if (this.type == SPECIAL_ENTERPRISE_INVOICE) return
                //切换为专票
                setChoose(0)
                this.type = SPECIAL_ENTERPRISE_INVOICE
            }
        }
        setChoose(1)
        setTipsAndButton()
    }


    /**
     * The medium is kept and only the holder flips. Personal turns 2 into 1 and 5 into 4;
     * enterprise turns 1 into 2 and 4 into 5. Taps on an already active header, and personal taps
     * while type is 3, change nothing.
     */
    private fun clickHeadType(isPerson: Boolean) {
        if (isPerson) {
            if (this.type == PERSONAL_INVOICE) return
            if (this.type == 4 || this.type == SPECIAL_ENTERPRISE_INVOICE) return
            setChoose(0)
            this.type = if (this.type == ENTERPRISE_INVOICE) PERSONAL_INVOICE else 4
        } else {
            if (this.type == ENTERPRISE_INVOICE || this.type == 5 || this.type == SPECIAL_ENTERPRISE_INVOICE) return
            setChoose(0)
            this.type = if (this.type == PERSONAL_INVOICE) ENTERPRISE_INVOICE else 5
        }
        setChoose(1)
        setTipsAndButton()
    }


    /**
     * The tip is shown only for the special type, and in that case new profiles cannot be created
     * from this screen.
     */
    private fun setTipsAndButton() {
        if (type != SPECIAL_ENTERPRISE_INVOICE) {
            tips_tv.gone()
            new_invoice.visible()
        } else {
            tips_tv.visible()
            new_invoice.gone()
        }
    }

    /**
     * Builds a fresh map on each call. Example: type 5 gives type 2 and Material 2. Type 0 or any
     * unlisted value gives an empty map, so both lookups return null.
     */
    private fun getTypeToNet(type: Int): MutableMap<String, Int> {
        var netInfo = mutableMapOf<String, Int>() // INVOICE_TYPE_KEY 1个人/2公司/3专用, INVOICE_Material_KEY 1电子/2纸质/0专票
        when (type) {
            PERSONAL_INVOICE -> {
                netInfo.put(INVOICE_TYPE_KEY,1)
                netInfo.put(INVOICE_Material_KEY, 1)
            }
            4 -> {
                netInfo.put(INVOICE_TYPE_KEY,1)
                netInfo.put(INVOICE_Material_KEY, 2)
            }
            ENTERPRISE_INVOICE-> {
                netInfo.put(INVOICE_TYPE_KEY,2)
                netInfo.put(INVOICE_Material_KEY, 1)
            }
            5 -> {
                netInfo.put(INVOICE_TYPE_KEY,2)
                netInfo.put(INVOICE_Material_KEY, 2)
            }
            SPECIAL_ENTERPRISE_INVOICE-> {
                netInfo.put(INVOICE_TYPE_KEY,3)
                netInfo.put(INVOICE_Material_KEY, 0)
            }
        }
        return netInfo
    }

    // 根据已选发票的类型与材质换算出当前的 type，无法识别时返回 -1
    private fun getUseType() : Int {
        // Reads the invoice already attached to this order. A non-numeric invoiceType is caught
        // and treated as unrecognised, and an empty material returns -1 even for the special type.
        // Example: invoiceType "2" with material "2" maps to 5.
        val info = oldList[position].lifeOrderInvoice
        var invoiceServiceOritation = -1
        var invoiceTexture: String? = ""
        if (info != null) {
            invoiceTexture = info.invoiceMaterial
            invoiceServiceOritation = try {
                info.invoiceType.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                -1
            }
        }
        if (invoiceServiceOritation == -1 || TextUtils.isEmpty(invoiceTexture)) {
            return -1
        }
        return when (invoiceServiceOritation) {
            1 -> when (invoiceTexture) {//个人
                "1" -> 1
                "2" -> 4
                else -> -1
            }
            2 -> when (invoiceTexture) {//企业
                "1" -> 2
                "2" -> 5
                else -> -1
            }
            3 -> 3//专票
            else -> -1
        }
    }

    /**
     * Every call replaces the adapter and its backing list, so rows from the previous tab
     * disappear before getData appends the new response.
     */
    private fun fillData() {
        invoiceAdapter = InvoiceAdapter()
        invoiceAdapter.setInvoiceAdapterLinseter(this)
        // The paper flag is set from the type current at rebuild time, so it matches the rows
        // fetched just after.
        invoiceAdapter.setIsPaper(getTypeToNet(type)[INVOICE_Material_KEY] == 2)
        mlist = arrayListOf()
        info_recyclerView.adapter = invoiceAdapter
        invoiceAdapter.setNewData(mlist)
        invoiceAdapter.setOnRecyclerViewItemClickListener(object : BaseQuickAdapter.OnRecyclerViewItemClickListener {
            override fun onItemClick(view: View?, i: Int) {
                var intent = Intent()
                //新增需要类型、是否为纸质发票
                val type = getTypeToNet(type)
                // This `type` is the local map, which shadows the field; the extra carries the
                // server holder value 1 to 3.
                intent.putExtra(INVOICE_TYPE_KEY, type[INVOICE_TYPE_KEY] as Serializable?)
                intent.putExtra("isPaper", type[INVOICE_Material_KEY]==2)
                //编辑需要传类型、纸质发票、发票列表id
                if (oldList[position].lifeOrderInvoice != null && oldList[position].lifeOrderInvoice?.id != null && (oldList[position].lifeOrderInvoice?.id == mlist[i].id)) {
                    // Set only when the tapped row has the same id as the invoice already attached
                    // to this order.
                    intent.putExtra("isEditChoose", true)
                }
                intent.putExtra("invoice", mlist[i])
                val invoiceType = mlist[i].invoiceType
                // The row's own invoiceType string is parsed here; a value of 3 opens the special
                // viewer and any other number opens the regular one.
                if(invoiceType.toInt()==3){
                    intent.setClass(mContext, ViewSpecialInvoiceActivity::class.java)
                }else {
                    intent.setClass(mContext, ViewInvoiceInfoActivity::class.java)
                }
                startActivityForResult(intent, NewInvoiceRequest)
            }
        })
        // Fetches for the type stored in the field at the moment fillData runs.
        getData(type)
    }

    /**
     * Uses the server holder value, 1 to 3, so the comparison with SPECIAL_ENTERPRISE_INVOICE
     * works only because both equal 3. Special lists are also filtered by org id. A null holder
     * value, as for type 0, sends nothing.
     */
    private fun getData(inType: Int) {
        val type = getTypeToNet(inType)[INVOICE_TYPE_KEY]
        var map = getTypeToNet(inType)
        var type2 = map[INVOICE_Material_KEY]?:-1
        val requestList = mlist
        if (type != null) {
            val call: Call<SimpleListResp<LifeOrderInvoice>>
            if (type != SPECIAL_ENTERPRISE_INVOICE) {
                call = apiService.getInvoiceList(type, DataConstants.getCurrentUser().userId)
            } else {
                call = apiService.getInvoiceList(type, DataConstants.getCurrentUser().userId, DataConstants.getOrgId())
            }
            AdvancedRetrofitHelper.enqueue(this, call, object : SimpleRetrofitCallback<SimpleListResp<LifeOrderInvoice>>() {
                override fun onSuccess(call: Call<SimpleListResp<LifeOrderInvoice>>?, resp: SimpleListResp<LifeOrderInvoice>?) {
                    super.onSuccess(call, resp)
                    if (requestList !== mlist) return
                    if (resp == null) {
                        throw NullPointerException()
                    } else {
                        // For special lists only the first entry's status is checked; any other
                        // status clears the whole response, which then falls into the empty state
                        // below.
                        if (resp.data != null && resp.data.isNotEmpty() && type == SPECIAL_ENTERPRISE_INVOICE) {
                            var status = resp.data.get(0).status
                            if (status != "2") resp.data.clear()
                        }
                        if (resp.data != null && resp.data.isNotEmpty()) {
                            invoice_empty_layout.visibility = View.GONE
                            info_recyclerView.visibility = View.VISIBLE
                            mlist.addAll(resp.data)
                            // The material is compared as text. Example: type2 = 2 becomes "2", so
                            // a profile attached as paper is not marked on the electronic tab even
                            // though the ids match.
                            for (i in position..position) { // the order being chosen for; the others would overwrite its marks
                                for (j in 0..mlist.size - 1) {
                                    if (oldList.get(i).lifeOrderInvoice != null) {
                                        val isCurrentTab = type2.toString() == oldList.get(i).lifeOrderInvoice.invoiceMaterial
                                        mlist.get(j).isChecked = oldList.get(i).lifeOrderInvoice.id == mlist.get(j).id && isCurrentTab
                                    } else {
                                        mlist.get(j).isChecked = false
                                    }

                                }
                            }
                            invoiceAdapter.notifyDataSetChanged()
                        } else {
                            // The empty state also hides the special tip, and the special case
                            // uses left-aligned text with a hint to contact the org admin.
                            invoice_empty_layout.visibility = View.VISIBLE
                            info_recyclerView.visibility = View.GONE
                            tips_tv.visibility = View.GONE
                            if (type == SPECIAL_ENTERPRISE_INVOICE) {
                                invoice_empty_img.setBackgroundResource(R.mipmap.no_data_invoice)
                                invoice_empty_tips.gravity = Gravity.LEFT
                                invoice_empty_tips.text = getString(R.string.temporarily_no_usable_invoice_info_contact_org_admin_hint)
                            } else {
                                invoice_empty_img.setBackgroundResource(R.mipmap.no_data_invoice)
                                invoice_empty_tips.gravity = Gravity.CENTER_HORIZONTAL
                                invoice_empty_tips.text = getString(R.string.temporarily_no_usable_invoice_info)
                            }
                        }
                    }
                }

                // Failures only show the server message; the list stays empty because fillData
                // already cleared it.
                override fun onError(call: Call<SimpleListResp<LifeOrderInvoice>>?, errorCode: String?, msg: String?) {
                    super.onError(call, errorCode, msg)
                    ToastUtil.show(mContext, msg)
                }

            })
        }
    }

    /**
     * Returning from a create or view screen with RESULT_OK reloads the current tab.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == NewInvoiceRequest) {
            fillData()
        }
    }

    /**
     * An attached electronic invoice without an email, or a paper one without an address, triggers
     * a confirm dialog instead of leaving. A plain back press posts no event, so the caller keeps
     * whatever was last posted.
     */
    override fun onBackPressed() {
        val invoice = oldList[position].lifeOrderInvoice
        if (invoice != null) {
            when (invoice.invoiceMaterial) {
                "1" -> {
                    if (TextUtils.isEmpty(invoice.userEmail)) {
                        showUnCompleteDialog("补充收票邮箱后才可使用，确认返回吗？点击返回则返回确认订单页，并不显示此发票信息，点击取消就停留在选择发票信息页")
                        return
                    }
                }
                "2" -> {
                    if (TextUtils.isEmpty(invoice.userAddress)) {
                        showUnCompleteDialog("补充邮寄地址后才可使用，确认返回吗？点击返回则返回确认订单页，并不显示此发票信息，点击取消就停留在选择发票信息页")
                        return
                    }
                }
            }
        }
        finish()
    }

    /**
     * The current tab's material is stamped on the chosen profile as text, for example "2" on a
     * paper tab. An empty title is filled from userName for a personal holder and from companyName
     * for an enterprise holder, while special titles are left alone.
     */
    override fun click(bean: LifeOrderInvoice) {
        val insideTypeMap = getTypeToNet(type)
        bean.invoiceMaterial = insideTypeMap[INVOICE_Material_KEY].toString()
        if (TextUtils.isEmpty(bean.invoiceTitle)) {
            when (insideTypeMap[INVOICE_TYPE_KEY]) {
                PERSONAL_INVOICE -> bean.invoiceTitle = bean.userName
                ENTERPRISE_INVOICE -> bean.invoiceTitle = bean.companyName
            }
        }
        oldList[position].lifeOrderInvoice = bean
        EventBus.getDefault().post(EventUtils.InvoiceEvent(oldList))
        finish()
    }

    /**
     * Handles a profile edited on another screen. If it is the attached invoice, the title and
     * material stamped by click are kept. In every case the edited profile becomes the order's
     * invoice and the list is posted without finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInvoice(info: EventUtils.InvoiceEventEdit) {
        /**
         * 修改发票，如果有已经选择的发票返回，更新该发票内容展示
         */
        var oldInvoice = oldList.get(position).lifeOrderInvoice
        var netInvoice = info.info
        if (oldInvoice != null && (oldInvoice.id == netInvoice.id)) {
            netInvoice.invoiceTitle = oldInvoice.invoiceTitle
            netInvoice.invoiceMaterial = oldInvoice.invoiceMaterial
        }
        oldList[position].lifeOrderInvoice = netInvoice
        EventBus.getDefault().post(EventUtils.InvoiceEvent(oldList))
    }

    /**
     * Balances the register call in initialized so this activity stops receiving InvoiceEditEvent
     * posts.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Confirming detaches the invoice from the order, posts the list and closes; the cancel button
     * has no handler here, so the user stays on this screen.
     */
    private fun showUnCompleteDialog(msg: String) {
        UMAlertDialog.UMBuilder(this).setNegativeButtonStr("取消")
                .setPositiveButton("返回", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        oldList[position].lifeOrderInvoice = null
                        EventBus.getDefault().post(EventUtils.InvoiceEvent(oldList))
                        finish()
                    }
                }).setMessage(msg)
                .create().show()
    }
}
