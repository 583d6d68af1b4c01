/*
 * Gathers a decoration application, either personal or company, and passes it to
 * AddConstructionStaffIdCardActivity. Two fragments are added once to the same container, and a
 * RadioGroup switches between them with hide and show transactions. The Next button reads a body
 * from the checked fragment, overwrites its user and house fields, checks the required ones and
 * then calls addAppDecoration. When the UPDATES extra is 1, the existing record is loaded first;
 * the response checks the matching radio and fills that fragment, and later the decorationId and
 * first scene charger travel with the body. An UpdatesEvent closes the screen.
 */
package com.wi.share.guangfa.furnish.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.google.gson.Gson
import com.hx.communityforhkyn.model.Server
import com.hx.communityforhkyn.model.body.AddAppDecorationBody
import com.hx.communityforhkyn.model.domain.AppDecorationDetailDto
import com.hx.communityforhkyn.model.domain.AppDecorationDetailDto.WorkerListDTO
import com.hx.communityforhkyn.model.event.UpdatesEvent
import com.hx.communityforhkyn.model.manager.FurnishManager
import com.orhanobut.logger.Logger
import com.ray.common.ui.activity.BaseActivity
import com.tomtaw.common.utlis.CollectionVerify
import com.tomtaw.common.utlis.Toasts
import com.belvabex.common.constant.DataConstants
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.common.utils.PreferenceUtils
import com.wi.share.guangfa.furnish.R
import com.wi.share.guangfa.furnish.fragment.FurnishCompanyFragment
import com.wi.share.guangfa.furnish.fragment.FurnishPersonalFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FillInformationActivity : BaseActivity() {

    private var decorationId = ""
    private var houseId = ""
    /**
     * Only the value 1 selects update mode, which sets the title, the detail request, the
     * decorationId on the body and the start for result. Any other value is treated as a new
     * application, including the -1 default when the extra is absent.
     */
    private var updates = -1

    private lateinit var furnishManager:FurnishManager
    private lateinit var personalFragment:Fragment
    private lateinit var companyFragment:Fragment
    /**
     * Assigned only when the fetched detail has a list that CollectionVerify accepts, and read by
     * addAppDecoration in update mode.
     */
    private lateinit var workerListDTO: WorkerListDTO

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_fill_information
    }

    override fun getBundleExtras(extras: Bundle?) {
        super.getBundleExtras(extras)

        // With null extras the defaults stay in place: empty IDs and updates = -1, which means a
        // new application.
        if (extras != null) {
            decorationId = extras.getString("decorationId","")
            houseId = extras.getString("houseId","")
            updates = extras.getInt("UPDATES", -1)
        }
    }

    override fun onTitleRightClick(view: View?) {
        super.onTitleRightClick(view)
        // Opens the notice screen through its ARouter path string rather than a class reference.
        ArouterUtils.startActivity("/uama_main/FitmentNoticeActivity")
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        furnishManager = FurnishManager()
        setTitle(if (updates == 1) "更新资料" else "资料填写")
        val tvTitleRight = findViewById<TextView>(R.id.title_right_tv)
        initTitleRightText("装修须知")
        tvTitleRight.setTextColor(ContextCompat.getColor(mContext,R.color.common_divide_5e5e66))
        tvTitleRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)


        // The loading indicator is shown before the request. When the response arrives, it uses
        // the fragment fields that are created below.
        if (updates == 1) {
            showLoading(true)
            getAppDecorationDetail()
        }

        // Both fragments are built with empty arguments and kept for the activity's life.
        // Switching only hides and shows them, so each fragment keeps what was typed into it when
        // the user changes mode.
        personalFragment = FurnishPersonalFragment.newInstance("","")
        companyFragment = FurnishCompanyFragment.newInstance("","")

        val groupFurnish = findViewById<RadioGroup>(R.id.radioGroupFurnish)
        groupFurnish.setOnCheckedChangeListener(object :RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Any checked id other than radioPersonal shows the company fragment. Both
                // branches close the soft keyboard so it does not stay over the newly shown form.
                if (checkedId == R.id.radioPersonal) {
                    transactionHideFragment(companyFragment)
                    transactionShowFragment(personalFragment)
                    hideSoftInput(window.decorView)
                } else {
                    transactionHideFragment(personalFragment)
                    transactionShowFragment(companyFragment)
                    hideSoftInput(window.decorView)
                }
            }
        })

        // Both fragments go into fragment_container, and then the company one is hidden, so the
        // personal form is visible first. Each helper commits its own transaction and pushes a
        // back-stack entry.
        transactionAddFragment(personalFragment)
        transactionAddFragment(companyFragment)
        transactionHideFragment(companyFragment)
        transactionShowFragment(personalFragment)

        val tvNext = findViewById<TextView>(R.id.tvNext)
        tvNext.setOnClickListener(object :View.OnClickListener{
            override fun onClick(it: View) {
                val radioPersonal = findViewById<RadioButton>(R.id.radioPersonal)
                // Only the branch for the checked radio builds and sends a body. A failed check
                // shows a toast and returns from onClick without navigating.
                if (radioPersonal.isChecked) {
                    val fragment = personalFragment as FurnishPersonalFragment
                    val addAppDecorationBody = fragment.getAddAppDecorationBody()


                    // The user fields always overwrite what the fragment set. houseId comes from
                    // the first saved org address, not from the houseId extra. For example, a
                    // history of [A, B] gives A.houseId, and an empty history leaves the
                    // fragment's value.
                    addAppDecorationBody?.roomId = Server.I.defRoomId
                    addAppDecorationBody?.userId = Server.I.id
                    addAppDecorationBody?.userMobile = DataConstants.getCurrentUser().mobileNum
                    addAppDecorationBody?.userName = DataConstants.getCurrentUser().realname
                    val orgAddressHistory = PreferenceUtils.getOrgAddressHistory()
                    if (orgAddressHistory != null && orgAddressHistory.isNotEmpty() && addAppDecorationBody != null) {
                        addAppDecorationBody?.houseId = orgAddressHistory[0].houseId
                    }
                    Logger.e(Gson().toJson(addAppDecorationBody))
                    val beginDate = addAppDecorationBody?.beginDate
                    val endDate = addAppDecorationBody?.endDate
                    // Personal mode requires only the two dates. If the fragment returned null,
                    // beginDate is null, isNullOrBlank is true and the method returns here, so the
                    // !! below is reached only with a non-null body.
                    if (beginDate.isNullOrBlank()) {
                        Toasts.showToast(mContext,"请选择计划开始时间")
                        return
                    }
                    if (endDate.isNullOrBlank()) {
                        Toasts.showToast(mContext,"请选择计划结束时间")
                        return
                    }

                    // The id is attached only in update mode, so a new application carries
                    // whatever decorationId the fragment supplied.
                    if (updates == 1) {
                        addAppDecorationBody?.decorationId = decorationId
                    }
                    addAppDecoration(addAppDecorationBody!!)
                }
                val radioCompany = findViewById<RadioButton>(R.id.radioCompany)
                if (radioCompany.isChecked) {
                    val fragment = companyFragment as FurnishCompanyFragment
                    val addAppDecorationBody = fragment.getAddAppDecorationBody()

                    addAppDecorationBody?.roomId = Server.I.defRoomId
                    addAppDecorationBody?.userId = Server.I.id
                    addAppDecorationBody?.userMobile = DataConstants.getCurrentUser().mobileNum
                    addAppDecorationBody?.userName = DataConstants.getCurrentUser().realname
                    val orgAddressHistory = PreferenceUtils.getOrgAddressHistory()
                    if (orgAddressHistory != null && orgAddressHistory.isNotEmpty() && addAppDecorationBody != null) {
                        addAppDecorationBody?.houseId = orgAddressHistory[0].houseId
                    }
                    Logger.e(Gson().toJson(addAppDecorationBody))
                    val beginDate = addAppDecorationBody?.beginDate
                    val endDate = addAppDecorationBody?.endDate
                    val constructionCompany = addAppDecorationBody?.constructionCompany
                    val businessLicense = addAppDecorationBody?.businessLicense
                    val certificate = addAppDecorationBody?.certificate
                    // Company checks run in this order: construction company, start date, end
                    // date, business license, certificate. Only the first missing value is
                    // reported, and a null body stops at the first check.
                    if (constructionCompany.isNullOrBlank()) {
                        Toasts.showToast(mContext,"请输入施工单位")
                        return
                    }
                    if (beginDate.isNullOrBlank()) {
                        Toasts.showToast(mContext,"请选择计划开始时间")
                        return
                    }
                    if (endDate.isNullOrBlank()) {
                        Toasts.showToast(mContext,"请选择计划结束时间")
                        return
                    }
                    if (businessLicense.isNullOrEmpty()) {
                        Toasts.showToast(mContext,"营业执照不能为空")
                        return
                    }
                    if (certificate.isNullOrEmpty()) {
                        Toasts.showToast(mContext,"资质证书不能为空")
                        return
                    }

                    if (updates == 1) {
                        addAppDecorationBody?.decorationId = decorationId
                    }
                    addAppDecoration(addAppDecorationBody!!)
                }
            }
        })
        // Fills the header from saved preferences, independent of the chosen mode.
        address()
    }

    /**
     * Loads the existing record by decorationId. A null result is ignored, so neither radio
     * changes and both forms stay empty.
     */
    private fun getAppDecorationDetail() {
        furnishManager.getAppDecorationDetail(decorationId)
                .subscribe(object :BaseObserver<AppDecorationDetailDto>(){
                    override fun onNext(appDecorationDetailDto: AppDecorationDetailDto?) {
                        super.onNext(appDecorationDetailDto)

                        if (appDecorationDetailDto == null) {
                            return
                        }
                        val baseInfo = appDecorationDetailDto!!.baseInfo
                        if (CollectionVerify.isEffective(appDecorationDetailDto.sceneChargerList)) {
                            workerListDTO = appDecorationDetailDto.sceneChargerList[0]
                        }
                        // constructionMode 1 selects the company form, and every other value,
                        // including 0, selects the personal form. Setting isChecked fires the
                        // RadioGroup listener, which swaps the visible fragment before the
                        // fragment is filled with the full dto.
                        when(baseInfo.constructionMode) {
                            1 -> {
                                val radioCompany = findViewById<RadioButton>(R.id.radioCompany)
                                radioCompany.isChecked = true
                                val fragment = companyFragment as FurnishCompanyFragment
                                fragment.setUiData(appDecorationDetailDto)
                            }
                            else -> {
                                val radioPersonal = findViewById<RadioButton>(R.id.radioPersonal)
                                radioPersonal.isChecked = true
                                val fragment = personalFragment as FurnishPersonalFragment
                                fragment.setUiData(appDecorationDetailDto)
                            }
                        }
                    }
                })
    }

    /**
     * Both paths send PersonType 1 and the body as a Parcelable. The update path adds decorationId
     * and workerListDTO, uses OperationType 4 and starts for result with request code 801. The new
     * path uses OperationType 1 and a plain start.
     */
    fun addAppDecoration(addAppDecorationBody: AddAppDecorationBody) {
        if (updates == 1) {
            val bundle = Bundle()
            bundle.putInt("PersonType", 1)
            bundle.putInt("OperationType", 4)
            bundle.putString("decorationId",decorationId)
            if (::workerListDTO.isInitialized) {
                bundle.putParcelable("WorkerListDTO", workerListDTO)
            }
            bundle.putParcelable("AddAppDecorationBody", addAppDecorationBody)
            readyGoForResult(AddConstructionStaffIdCardActivity::class.java, 801, bundle)
        }else{
            Logger.e("添加")
            val bundle = Bundle()
            bundle.putInt("PersonType", 1)
            bundle.putInt("OperationType", 1)
            bundle.putParcelable("AddAppDecorationBody", addAppDecorationBody)
            readyGo(AddConstructionStaffIdCardActivity::class.java,bundle)
        }
    }


    /**
     * Shows the name and detail address of the first saved org entry, with a fixed status text. A
     * null or empty history leaves these views as the layout defines them.
     */
    fun address() {
        val orgAddressHistory = PreferenceUtils.getOrgAddressHistory()
        if (orgAddressHistory != null && orgAddressHistory.isNotEmpty()) {
            Logger.e(Gson().toJson(orgAddressHistory))
            val org = orgAddressHistory[0]

            val tvName = findViewById<TextView>(R.id.tvName)
            tvName.text = org.orgName

            val tvAddress = findViewById<TextView>(R.id.tvAddress)
            tvAddress.text = org.detailAddr

            val tvFurnishStatus = findViewById<TextView>(R.id.tvFurnishStatus)
            tvFurnishStatus.text = "未装修"
        }
    }

    /**
     * Swaps whatever is in fragment_container for the given fragment and records a back-stack
     * entry, like the helpers below.
     */
    fun transactionReplaceFragment(fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.fragment_container, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    fun transactionAddFragment(fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fragment_container, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * Hiding keeps the fragment attached with its views and state. The show and hide helpers only
     * change visibility.
     */
    fun transactionHideFragment(fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.hide(fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    fun transactionShowFragment(fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.show(fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * Finishing directly means Back closes the screen. It does not step back through the entries
     * pushed by the transaction helpers.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Any UpdatesEvent delivered to this method closes the screen on the main thread, whatever the
     * event contains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatesEvent(updatesEvent: UpdatesEvent) {
        finish()
    }

    companion object {
        const val CompanyFurnish = 1
        const val PersonalFurnish = 2
        const val AppDecorationDetailDto = "AppDecorationDetailDto"
    }

    /**
     * Changes the Next button's background drawable, not its text color: true selects
     * bkg_furnish_status_2 and false selects bkg_furnish_status_1.
     */
    fun setNextTextColor(b: Boolean) {
        if (b) {
            val tvNext = findViewById<TextView>(R.id.tvNext)
            tvNext.background = ContextCompat.getDrawable(mContext,R.drawable.bkg_furnish_status_2)
        } else {
            val tvNext = findViewById<TextView>(R.id.tvNext)
            tvNext.background = ContextCompat.getDrawable(mContext,R.drawable.bkg_furnish_status_1)
        }
    }
}
