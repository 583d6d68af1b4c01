/*
 * Lets the user pick a community (project) from a paged list filtered by area code and, when a
 * location fix exists, by coordinates, then routes the choice depending on the extras the screen
 * was opened with. initialized asks for location permission; the first usable fix in
 * onLocationChanged stores area code and coordinates and starts the first search, whose pages come
 * back through the view model's projectInfoPaged observer into updateNetInfo. The fields areaId,
 * longitude, latitude and curPage are shared by load-more, the search button and city selection,
 * so later requests reuse whatever the last fix or city pick stored. A tap goes to onItemClick,
 * which either asks for the community's org tags (answered in getOrgType), returns the item as a
 * result, or saves it as the current community and navigates on. Results from child screens return
 * through onActivityResult, where a returned project is handled exactly like a tap.
 */
package com.belvabex.organization.mine

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.BaseResp
import cn.com.uama.retrofitmanager.bean.PagedBean
import cn.com.uama.retrofitmanager.bean.SimpleListResp
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.braberel.uamautil.common.ToastUtil
import com.braberel.uamautil.listener.SuccessListener
import com.braberel.uamautil.permission.PermissionUtils
import com.belvabex.common.constant.DataConstants
import com.belvabex.common.entity.LocationInfo
import com.belvabex.common.entity.ProjectInfo
import com.belvabex.common.event.AutoLoginEvent
import com.belvabex.common.event.ChooseProjectEvent
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.common.utils.PreferenceUtils
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.common.view.RefreshRecyclerView
import com.belvabex.common.view.mannger.RefreshLinearLayoutManager
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.mine.adapter.OnProjectItemClickListener
import com.belvabex.organization.mine.adapter.OrgProjectAdapter
import com.belvabex.organization.mine.di.CityInfo
import com.belvabex.organization.mine.di.MineOrgViewModel
import com.belvabex.organization.mine.di.OrgType
import kotlinx.android.synthetic.main.org_choose_project_activity.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call

/**
 * Same route path that startOrgChooseProjectActivityForResult uses, so the companion helper
 * reaches this class through ArouterUtils.
 */
@Route(path = "/uama_organization/OrgChooseProjectActivity")
class OrgChooseProjectActivity : OrganizationBaseActivity(), AMapLocationListener, OnProjectItemClickListener {

    override fun getLayoutId(): Int = R.layout.org_choose_project_activity

    /**
     * Created only in requestLocation, after permission succeeds and only if construction does not
     * throw, which is why onDestroy checks isInitialized.
     */
    private lateinit var mLocationClient: AMapLocationClient

    /**
     * Backing list shared with OrgProjectAdapter; it is mutated in place and followed by
     * recycler_view.notifyData.
     */
    private val projectInfoList = arrayListOf<ProjectInfo>()

    /**
     * Page number last reported by the server; load-more always asks for curPage + 1.
     */
    private var curPage = 1
    /**
     * Stays empty until the first accepted fix; onLocationChanged uses an empty longitude to
     * accept only one fix, and load-more sends coordinates only when both are set.
     */
    private var longitude = ""
    private var latitude = ""
    /**
     * Area code from the fix's adCode or from a chosen city; the search button does nothing while
     * it is empty.
     */
    private var areaId = ""
    /**
     * Community id to show as checked; compared with each result's communityId in updateNetInfo.
     */
    private var projectInfoId = ""
    /**
     * Set on a tap in register mode and read back in getOrgType once the tag list arrives.
     */
    private var communityId = ""
    private var communityName = ""
    /**
     * Optional filter sent with every search, as an empty string when null.
     */
    private var orgTag: String? = null

    /**
     * City name from the fix, shown in tx_location_city and passed to the city picker.
     */
    private var locationCity = ""

    /**
     * When true, a tap fetches the community's org tags instead of returning a result.
     */
    private var isRegisterOrg: Boolean = false

    /**
     * When true, the back arrow is hidden and onKeyDown swallows the back key.
     */
    private var isChangeAccount: Boolean = false

    private lateinit var mineOrgViewModel: MineOrgViewModel

    override fun initMVP() {
        super.initMVP()
        organizationComponent.inject(this)
    }

    override fun initialized() {
        // Lets autoLogin receive AutoLoginEvent on the main thread; onDestroy unregisters.
        EventBus.getDefault().register(this)
        title_bar.customStyleWithLeft(this, getString(R.string.org_choose_project))
        orgTag = intent.getStringExtra("orgTag")
        isRegisterOrg = intent.getBooleanExtra("isRegisterOrg", false)
        isChangeAccount = intent.getBooleanExtra("isChangeAccount", false)
        if (isChangeAccount) {
            title_bar.setHasBack(false)
        }
        // Location starts only after permission is granted; without it no first search runs until
        // the user picks a city.
        PermissionUtils.checkLocationPermission(this, "", object : SuccessListener {
            override fun success() {
                requestLocation()
            }
        })
        // Observers for paged results, request errors and the org tag list, each ending in
        // loadComplete.
        mineOrgViewModel = ViewModelProviders.of(this, viewModelFactory).get(MineOrgViewModel::class.java).apply {
            observe(projectInfoPaged, ::updateNetInfo)
            observe(defaultError, ::requestError)
            observe(orgTypeList, ::getOrgType)
        }

        recycler_view.layoutManager = RefreshLinearLayoutManager(this)
        // The adapter shares projectInfoList and gets the needCheck extra, which the companion
        // helper always sets to true.
        recycler_view.adapter = OrgProjectAdapter(this, projectInfoList, this, intent.getBooleanExtra("needCheck", false))
        recycler_view.setLoadDataListener(object : RefreshRecyclerView.LoadDataListener {
            override fun onLoadMore() {
                // Example: after page 1 loads, curPage is 1, so load-more requests "2";
                // coordinates are left out if no fix was ever accepted.
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    mineOrgViewModel.searchCommunity(areaCode = areaId, curPage = (curPage + 1).toString(),
                            longitude = longitude, latitude = latitude, orgTag = orgTag ?: "")
                } else {
                    mineOrgViewModel.searchCommunity(areaCode = areaId, curPage = (curPage + 1).toString(),
                            orgTag = orgTag ?: "")
                }
            }
        })

        // Keeps the empty default unless the extra is present and non-empty.
        if (!TextUtils.isEmpty(intent.getStringExtra("projectInfoId"))) {
            projectInfoId = intent.getStringExtra("projectInfoId")
        }

        tx_city.setOnClickListener {
            // Passes the current area code, the located city and the displayed city name to the
            // picker.
            OrgChooseCityActivity.startOrgChooseCityActivityForResult(this@OrgChooseProjectActivity, cityCode = areaId, locationCity = locationCity, city = tx_city.text.toString())
        }

        tx_search.setOnClickListener {
            // No area yet, meaning neither a fix nor a city choice, so search cannot start.
            if (areaId.isEmpty()) {
                return@setOnClickListener
            }
            OrgSearchProjectActivity.startOrgSearchProjectActivityForResult(this, longitude = longitude,
                    latitude = latitude, areaId = areaId, orgTag = orgTag)
        }
    }

    /**
     * Only in change-account mode is the back key consumed by returning true; every other key, and
     * all keys otherwise, go to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (!isChangeAccount || keyCode != KeyEvent.KEYCODE_BACK)
            return super.onKeyDown(keyCode, event)
        else
            return true
    }

    /**
     * Builds a mask from the tag ids of the tapped community, after loadComplete dismisses the
     * progress dialog onItemClick showed.
     */
    private fun getOrgType(orgTypeListData: List<OrgType>?) {
        loadComplete()
        // Bit flags: 1 = organization tag, 2 = house tag
        var testOrgInfo = 0
        if (orgTypeListData != null) {
            orgTypeListData.forEach {
                when (it.id) {
                    "1" -> testOrgInfo = testOrgInfo or 1
                    "2" -> testOrgInfo = testOrgInfo or 2
                }
            }
        }

        // Example: ids ["2", "1"] give 3 and open ChooseRoleActivity; only "1" gives 1 and opens
        // OrgInfoStepFirstActivity; only "2" gives 2 and opens the house picker; a null list or
        // unknown ids give 0 and also open ChooseRoleActivity.
        if (testOrgInfo == 1) {
            OrgInfoStepFirstActivity.startMineOrgInfoActivity()
        } else if (testOrgInfo == 2) {
            OrgChooseHouseSingleActivity.startOrgChooseHouseSingleActivity(this, communityId, communityName)
        } else if (testOrgInfo == 0 || testOrgInfo == 3) {
            val bundle = Bundle()
            bundle.putBoolean("isRegisterOrg", true)
            bundle.putString("communityId", communityId)
            bundle.putBoolean("BACK_CHOOSE_PROJECT", false)
            bundle.putString("communityName", communityName)
            ArouterUtils.startActivity("/uama_user/ChooseRoleActivity", bundle)
        }
    }


    /**
     * Shape of each element in the getCommunityTagList response; only id is read.
     */
    data class TagBean(val id: String, val tagName: String)

    override fun onItemClick(item: ProjectInfo) {
        recycler_view.notifyData()
        if (isRegisterOrg) {
            ProgressDialogUtils.showProgress(this)
            communityId = item.communityId
            communityName = item.communityName
            // Sends a one-element list with the tapped community id; the reply reaches getOrgType
            // through the orgTypeList observer.
            mineOrgViewModel.getOrgTagList(List(1) { communityId })
            return
        }
        /**
         * The result is set before the branch, so the caller receives it on every path that later
         * finishes.
         */
        val intent = Intent()
        intent.putExtra("projectInfo", item)
        setResult(Activity.RESULT_OK, intent)
        /**
         * Without the NOT_ORG extra the screen simply returns the chosen project to its caller.
         */
        if (!this@OrgChooseProjectActivity.intent.getBooleanExtra("NOT_ORG", false)) {
            finish()
        } else {
            // NOT_ORG path stores the choice as the current community and records its coordinates
            // and area code as location history.
            PreferenceUtils.setCommunityId(item.communityId)
            PreferenceUtils.setCommunityName(item.communityName)
            val data = LocationInfo()
            data.latitude = item.latitude
            data.longitude = item.longitude
            data.areaCode = item.areaCode
            DataConstants.setLocationInfoHistory(data)
            if (!this@OrgChooseProjectActivity.intent.getBooleanExtra("REGISTER", false)) {
                // Restarts the main screen with a cleared task, then posts ChooseProjectEvent for
                // other subscribers.
                ArouterUtils.startActivity("/uama_main/MainActivity", Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                EventBus.getDefault().post(ChooseProjectEvent())
                finish()
            } else {
                val bundle = Bundle()
                bundle.putString("userId", this@OrgChooseProjectActivity.intent.getStringExtra("userId"))
                bundle.putString("communityId", item.communityId)
                bundle.putString("communityName", item.communityName)
                bundle.putBoolean("isComplete", this@OrgChooseProjectActivity.intent.getBooleanExtra("isComplete", false))
                // REGISTER path: more than one tag opens role choice; exactly one with id "1"
                // opens company choice and "2" the house picker; no tags shows a toast and leaves
                // this screen open.
                AdvancedRetrofitHelper.enqueue(mContext, RetrofitManager.createService(OrgUserService::class.java).getCommunityTagList(item.communityId), object : SimpleRetrofitCallback<SimpleListResp<TagBean>>() {
                    override fun onSuccess(call: Call<SimpleListResp<TagBean>>?, resp: SimpleListResp<TagBean>?) {
                        super.onSuccess(call, resp)
                        if (resp == null || resp.data == null || resp.data.size == 0) {
                            ToastUtil.show(mContext, R.string.org_no_project_other_choose)
                        } else {
                            if (resp.data.size > 1) {
                                ArouterUtils.startActivity("/uama_user/ChooseRoleActivity", bundle)
                            } else {
                                if (resp.data[0] != null) {
                                    if ("1" == resp.data[0].id) {
                                        ArouterUtils.startActivity("/uama_user/ChooseCompanyActivity", bundle)
                                    } else if ("2" == resp.data[0].id) {
                                        ArouterUtils.startActivity("/uama_organization/OrgChooseHouseSingleActivity", bundle)
                                    }
                                }
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * With isComplete set, it starts the main screen with NEW_TASK and CLEAR_TASK flags and does
     * not call finish itself.
     */
    override fun onBackPressed() {
        if (intent.getBooleanExtra("isComplete", false)) {
            ArouterUtils.startActivity("/uama_main/MainActivity", Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // The client exists only if requestLocation ran to the point of construction, so it is
        // released only when initialized.
        if (::mLocationClient.isInitialized) {
            mLocationClient.onDestroy()
        }
    }

    companion object {

        /**
         * Always requests needCheck; orgTag and projectInfoId go into the bundle only when given,
         * so the receiving screen keeps its defaults otherwise.
         */
        fun startOrgChooseProjectActivityForResult(activity: Activity,
                                                   projectInfoId: String = "",
                                                   orgTag: String? = null,
                                                   isRegisterOrg: Boolean = false) {
            val bundle = Bundle()
            bundle.putBoolean("needCheck", true)
            orgTag?.run {
                bundle.putString("orgTag", orgTag)
            }
            if (projectInfoId.isNotEmpty()) {
                bundle.putString("projectInfoId", projectInfoId)
            }
            bundle.putBoolean("isRegisterOrg", isRegisterOrg)
            ArouterUtils.startActivityForResult("/uama_organization/OrgChooseProjectActivity", bundle, activity, Request_Code_Project)
        }

        /**
         * Request code the caller matches in its onActivityResult for this screen's result.
         */
        const val Request_Code_Project = 1011

    }

    /**
     * On a completed auto-login event, jumps to the main screen with a cleared task.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun autoLogin(event: AutoLoginEvent) {
        if (event.isComplete) {
            ArouterUtils.startActivity("/uama_main/MainActivity", Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    }

    /**
     * Page 1 replaces the list and later pages append: page 1 with 10 items leaves 10, then page 2
     * with 10 leaves 20. A null response only ends the loading state.
     */
    private fun updateNetInfo(projectInfoPaged: PagedBean<ProjectInfo>?) {
        projectInfoPaged?.run {
            curPage = pageResult.curPage
            recycler_view.setCanLoadMore(pageResult.isHasMore)
            resultList.forEach {
                it.isCheck = projectInfoId == it.communityId
            }
            if (curPage != 1) {
                projectInfoList.addAll(resultList)
            } else {
                projectInfoList.clear()
                projectInfoList.addAll(resultList)
            }
            recycler_view.notifyData()
        }
        loadComplete()
    }

    /**
     * Ends the loading state and toasts the server message, which may be null.
     */
    private fun requestError(baseResp: BaseResp?) {
        loadComplete()
        ToastUtil.show(mContext, baseResp?.msg)
    }

    /**
     * Shared end of every request: stops load-more and the load view, shows the empty state when
     * the list is empty, and cancels any progress dialog.
     */
    private fun loadComplete() {
        recycler_view.loadMoreComplete()
        load_view.loadComplete()
        if (projectInfoList.isEmpty()) {
            load_view.loadCompleteNoDataDef()
        }
        ProgressDialogUtils.cancelProgress()
    }

    /**
     * Accepts only the first fix with error code 0 and a non-empty city and adCode; a city already
     * chosen keeps its area and results, otherwise a page-1 search starts; updates stop, and later
     * fixes are ignored because longitude is set.
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (amapLocation != null) {
            if (amapLocation.errorCode == 0 && TextUtils.isEmpty(longitude)) {
                if (amapLocation.city.isNotEmpty() && amapLocation.adCode.isNotEmpty()) {
                    locationCity = amapLocation.city
                    tx_location_city.text = locationCity
                    if (TextUtils.isEmpty(tx_city.text.toString())) {
                        tx_city.text = locationCity
                    }
                    if (areaId.isNotEmpty()) {
                        mLocationClient.stopLocation()
                        return
                    }
                    ProgressDialogUtils.showProgress(this)
                    areaId = amapLocation.adCode
                    longitude = amapLocation.longitude.toString()
                    latitude = amapLocation.latitude.toString()
                    mineOrgViewModel.searchCommunity(areaCode = areaId,
                            longitude = longitude, latitude = latitude, orgTag = orgTag ?: "")
                    mLocationClient.stopLocation()
                }
            }
        }
    }

    /**
     * Requests continuous updates every 2000 ms; onLocationChanged stops them after the first
     * usable fix, and any exception is only printed.
     */
    private fun requestLocation() {
        try {
            //初始化定位
            mLocationClient = AMapLocationClient(applicationContext)
            //设置定位回调监听
            mLocationClient.setLocationListener(this)
            //声明AMapLocationClientOption对象
            val mLocationOption = AMapLocationClientOption()
            //设置定位模式为Hight_Accuracy高精度模式
            mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //设置是否返回地址信息
            mLocationOption.isNeedAddress = true
            //设置是否只定位一次
            mLocationOption.isOnceLocation = false
            //设置是否强制刷新WIFI
            mLocationOption.isWifiScan = true
            //设置是否允许模拟位置
            mLocationOption.isMockEnable = false
            //设置定位间隔,单位毫秒
            mLocationOption.interval = 2000
            //设置是否返回地址信息
            mLocationOption.isNeedAddress = true
            mLocationClient.setLocationOption(mLocationOption)
            mLocationClient.startLocation()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A city result updates the displayed city and areaId and searches page 1 without
        // coordinates; the stored longitude and latitude are cleared to match.
        if (requestCode == 1089 && resultCode == Activity.RESULT_OK && data != null) {
            val cityInfo = data.getSerializableExtra("cityInfo")
            if (cityInfo != null) {
                cityInfo as CityInfo
                tx_city.text = cityInfo.value
                areaId = cityInfo.code
                longitude = ""
                latitude = ""
                ProgressDialogUtils.showProgress(this)
                mineOrgViewModel.searchCommunity(areaCode = cityInfo.code, orgTag = orgTag ?: "")
            }
        }
        // A returned project goes through onItemClick, so the same three branches apply as for a
        // tap.
        if (requestCode == 1014 && resultCode == Activity.RESULT_OK && data != null) {
            val pInfo = data.getSerializableExtra("projectInfo") as ProjectInfo
            onItemClick(pInfo)
        }
    }
}
