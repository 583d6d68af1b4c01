/*
 * Lets the user enter a new invoice as either personal or enterprise and posts it to the server.
 * Both fragments are created once, stacked in one container and switched by show/hide, so each
 * keeps its input while the other is visible. The fragments get this activity's extras and return
 * the finished LifeOrderInvoice through the NewInvoiceInterface submission callback. That call
 * copies the bean's non-null fields into a form map and sends it through InvoiceService. It always
 * finishes with RESULT_OK, and only a failed request attaches the bean under "bean".
 */
package com.belvabex.invoice

import android.app.Activity
import android.graphics.Color
import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.SimpleResp
import com.braberel.R
import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.base.BaseActivity
import com.belvabex.common.entity.LifeOrderInvoice
import com.belvabex.invoice.fragment.EnterpriseInvoiceFragment
import com.belvabex.invoice.fragment.PersonalInvoiceFragment
import com.belvabex.invoice.interfaces.NewInvoiceInterface
import com.belvabex.invoice.service.InvoiceService
import kotlinx.android.synthetic.main.activity_invoice_with_title.*
import retrofit2.Call

/**
 * 需求说明 新增发票
 */
class NewInvoiceActivity : BaseActivity(), NewInvoiceInterface {

    /**
     * Tracks which tab is visible. initialized replaces its initial true through setPersonalCheck,
     * so it matters only to the click guards afterwards.
     */
    private var personalChecked: Boolean = true
    private lateinit var apiService: InvoiceService
    private lateinit var personalInvoiceFragment: PersonalInvoiceFragment
    private lateinit var enterpriseInvoiceFragment: EnterpriseInvoiceFragment

    override fun getLayoutId(): Int {
        return R.layout.activity_invoice_with_title
    }

    override fun initialized() {
        title_bar.setTitle(R.string.add_new_invoice_info)
        apiService = RetrofitManager.createService(InvoiceService::class.java)
        personalInvoiceFragment = PersonalInvoiceFragment()
        enterpriseInvoiceFragment = EnterpriseInvoiceFragment()
        personalInvoiceFragment.arguments = intent.extras
        enterpriseInvoiceFragment.arguments = intent.extras
        // Both fragments are added in one transaction with the enterprise one hidden at once, so
        // they never show together. commitAllowingStateLoss lets this commit even after state is
        // saved, at the risk that the transaction is not restored.
        supportFragmentManager.beginTransaction().add(R.id.container, personalInvoiceFragment).add(R.id
                .container, enterpriseInvoiceFragment).hide(enterpriseInvoiceFragment).commitAllowingStateLoss()

        // With no "isPersonal" extra, the default false selects the enterprise tab, not the
        // personal one.
        setPersonalCheck(intent.getBooleanExtra("isPersonal", false))
        personal.setOnClickListener {
            // Ignoring a click on the tab already selected avoids a redundant show/hide
            // transaction.
            if (!personalChecked)
                setPersonalCheck(true)
        }
        enterprise.setOnClickListener {
            if (personalChecked)
                setPersonalCheck(false)
        }
    }

    /**
     * Sets the flag, puts the highlighted drawable and white text on the chosen tab and grey on
     * the other, then shows the matching fragment and hides the other one.
     */
    private fun setPersonalCheck(isCheck: Boolean) {
        personalChecked = isCheck
        if (isCheck) {
            title_bar.setTitle(R.string.add_new_invoice_info)
            personal.setBackgroundResource(R.drawable.common_main_color_180dp)
            personal.setTextColor(Color.WHITE)
            enterprise.setBackgroundResource(R.drawable.bg_cancel_gray_big)
            enterprise.setTextColor(Color.parseColor("#333333"))

            supportFragmentManager.beginTransaction().show(personalInvoiceFragment).hide(enterpriseInvoiceFragment)
                    .commitAllowingStateLoss()
        } else {
            title_bar.setTitle(R.string.add_new_invoice_info)
            personal.setBackgroundResource(R.drawable.bg_cancel_gray_big)
            personal.setTextColor(Color.parseColor("#333333"))
            enterprise.setBackgroundResource(R.drawable.common_main_color_180dp)
            enterprise.setTextColor(Color.WHITE)

            supportFragmentManager.beginTransaction().show(enterpriseInvoiceFragment).hide(personalInvoiceFragment)
                    .commitAllowingStateLoss()
        }
    }

    override fun submission(bean: LifeOrderInvoice) {
        // Only non-null fields go into the map, so absent values are left out of the request
        // rather than sent as null; invoiceType is always present.
        val map = HashMap<String, String>()
        map["invoiceType"] = bean.invoiceType
        if (bean.orderId != null)
            // The order id is sent under the key "orgId".
            map["orgId"] = bean.orderId!!
        if (bean.companyName != null)
            map["companyName"] = bean.companyName!!
        if (bean.taxpayerNumber != null)
            map["taxpayerNumber"] = bean.taxpayerNumber!!
        if (bean.registeredAddress != null)
            map["registeredAddress"] = bean.registeredAddress!!
        if (bean.registeredPhone != null)
            map["registeredPhone"] = bean.registeredPhone!!
        if (bean.bank != null)
            map["bank"] = bean.bank!!
        if (bean.bankAccount != null)
            map["bankAccount"] = bean.bankAccount!!
        if (bean.userName != null)
            map["userName"] = bean.userName!!
        if (bean.userPhone != null)
            map["userPhone"] = bean.userPhone!!
        if (bean.userEmail != null)
            map["userEmail"] = bean.userEmail!!
        if (bean.invoiceTitle != null)
            map["invoiceTitle"] = bean.invoiceTitle!!
        if (bean.userAddress != null)
            map["userAddress"] = bean.userAddress!!
        AdvancedRetrofitHelper.enqueue(this, apiService.addInvoice(map), object : SimpleRetrofitCallback<SimpleResp<String>>(){
            override fun onSuccess(call: Call<SimpleResp<String>>, resp: SimpleResp<String>) {
                super.onSuccess(call, resp)
                setResult(Activity.RESULT_OK);
                ToastUtil.show(mContext, R.string.commit_success)
                finish()
            }

            override fun onError(call: Call<SimpleResp<String>>?, errorCode: String?, msg: String?) {
                super.onError(call, errorCode, msg)
                // The submitted bean goes back to the caller in this activity's intent. Success
                // returns RESULT_OK with no data, so the "bean" extra is what marks a failure.
                intent.putExtra("bean", bean)
                setResult(Activity.RESULT_OK, intent)
                ToastUtil.show(mContext, R.string.commit_fail)
                finish()
            }
        })
    }
}
