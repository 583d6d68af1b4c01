/*
 * The "my organisations" screens' server requests; each answer lands in its LiveData. A failed
 * request lands in defaultError, except the list loads (listError) and sending a code (sendCodeError
 * as well, to free the button).
 */
package com.belvabex.organization.mine.di

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.BaseResp
import cn.com.uama.retrofitmanager.bean.PagedBean
import com.belvabex.common.entity.HouseInfo
import com.belvabex.common.entity.ProjectInfo
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import retrofit2.Call
import javax.inject.Inject

/**
 * Each LiveData keeps only the latest answer, so a second call of the same method replaces the
 * first answer once it arrives.
 */
class MineOrgViewModel @Inject constructor() : ViewModel() {
    val organizationList = MutableLiveData<List<Organization>>()
    val listError = MutableLiveData<BaseResp>()
    /**
     * Every request that names no error target reports here, so an observer cannot tell from this
     * value alone which call failed.
     */
    val defaultError = MutableLiveData<BaseResp>()
    val changeOrgResp = MutableLiveData<OrgAddress>()
    val applyOrgResp = MutableLiveData<BaseResp>()
    val accountInfo = MutableLiveData<AccountInfo>()
    val updateManagerResp = MutableLiveData<BaseResp>()
    val orgTypeList = MutableLiveData<List<OrgType>>()
    val orgTypeOtherInfoList = MutableLiveData<List<OrgTypeOtherInfo>>()
    val organizationInfo = MutableLiveData<Organization>()
    val secondMenuListData = MutableLiveData<SecondMenuListData>()
    val searchOrgInfoList = MutableLiveData<List<SearchOrgInfo>>()
    val updateOrgResp = MutableLiveData<BaseResp>()
    val sendCodeResp = MutableLiveData<BaseResp>()
    /**
     * Receives the same BaseResp as defaultError when sending a code fails; it is set first.
     */
    val sendCodeError = MutableLiveData<BaseResp>()
    val verifyCodeResp = MutableLiveData<BaseResp>()
    val changeOrgMessage = MutableLiveData<String>()
    val orderAddressList = MutableLiveData<List<OrgAddress>>()
    val changeOrgDefaultHouseResp = MutableLiveData<BaseResp>()
    /**
     * Mutable, so the city screen can get a list it is free to reorder.
     */
    val cityInfoList = MutableLiveData<MutableList<CityInfo>>()
    val houseInfoList = MutableLiveData<List<HouseInfo>>()
    val projectInfoPaged = MutableLiveData<PagedBean<ProjectInfo>>()

    /**
     * Built on the first request rather than at injection.
     */
    private val api: MineOrganizationApi by lazy { RetrofitManager.createService(MineOrganizationApi::class.java) }

    /**
     * Every request goes through here: the call is enqueued with this ViewModel as its owner, so
     * onCleared can release it. On success the whole response goes to the lambda. On error each
     * listed LiveData is set, in order, to the same BaseResp, which may be null. When no error
     * targets are passed, only defaultError is used; passing any replaces it, so getOrgInfoList,
     * which passes listError, leaves defaultError untouched.
     */
    private fun <T : BaseResp> request(call: Call<T>, vararg errors: MutableLiveData<BaseResp> = arrayOf(defaultError),
                                       success: (T) -> Unit) {
        AdvancedRetrofitHelper.enqueue(this, call, object : SimpleRetrofitCallback<T>() {
            override fun onSuccess(call: Call<T>?, resp: T) = success(resp)

            override fun onError(call: Call<T>?, baseResp: BaseResp?) = errors.forEach { it.value = baseResp }
        })
    }

    fun getOrgInfoList() = request(api.getOrgInfoList(), listError) { organizationList.value = it.data }

    fun changeCurrentOrg(orgId: String) = request(api.changeCurrentOrg(orgId)) { changeOrgResp.value = it.data }

    /**
     * applyOrgResp gets the bare BaseResp, because this call returns no data.
     */
    fun applyOrg(orgId: String, userType: String, communityId: String) =
            request(api.applyOrg(orgId, userType, communityId)) { applyOrgResp.value = it }

    fun getAccountInfo(orgId: String) = request(api.getAccountInfo(orgId)) { accountInfo.value = it.data }

    fun updateManager(userId: String, orgId: String) = request(api.updateManager(userId, orgId)) { updateManagerResp.value = it }

    /**
     * The ids are joined with commas, for example ["3","7"] becomes "3,7"; an empty list sends an
     * empty string.
     */
    fun getOrgTagList(communityIds: List<String>) =
            request(api.getOrgTagList(communityIds.joinToString(","))) { orgTypeList.value = it.data }

    fun getOrgTagAttribute(typeIds: List<String>) =
            request(api.getOrgTagAttribute(typeIds.joinToString(","))) { orgTypeOtherInfoList.value = it.data }

    fun getOrgInfoById(orgId: String) = request(api.getOrgInfoById(orgId)) { organizationInfo.value = it.data }

    /** Registers the organisation (no id yet) or updates it, with its addresses, tags and attributes. */
    fun updateOrgInfo(organization: Organization) {
        val gson = Gson()
        val body = JsonObject()
        body.addProperty("orgId", organization.id)
        body.addProperty("orgName", organization.orgName)
        body.addProperty("orgLogo", organization.orgLogo)
        // Addresses and tags are sent as returned by transToSubmitAddressList and transToSubmit,
        // not as they are stored on the organisation.
        body.add("addressList", gson.toJsonTree(organization.addressList.transToSubmitAddressList()))
        body.add("orgTagList", gson.toJsonTree(organization.orgTagList.transToSubmit()))
        // Each attribute is cut down to attributeId and attributeValue; nothing else of it goes
        // into the body.
        body.add("tagAttributeList", JsonArray().apply {
            organization.tagAttributeList.forEach {
                add(JsonObject().apply {
                    addProperty("attributeId", it.attributeId)
                    addProperty("attributeValue", it.attributeValue)
                })
            }
        })
        // Errors go only to defaultError, so a failed save arrives with no updateOrgResp value.
        request(api.updateOrgInfo(body)) { updateOrgResp.value = it }
    }

    fun getSecondMenuListBySuperior(orgId: String, menuId: String) =
            request(api.getSecondMenuListBySuperior(orgId, menuId)) { secondMenuListData.value = it.data }

    /**
     * Failures go to listError instead of defaultError, as for the organisation list itself.
     */
    fun searchOrgList(keyword: String, communityId: String) =
            request(api.searchOrgList(keyword, communityId), listError) { searchOrgInfoList.value = it.data }

    /**
     * Writes the same searchOrgInfoList as searchOrgList, so if both searches are in flight, the
     * answer that arrives last is what is shown.
     */
    fun searchPartyOrgList(keyword: String, communityId: String, tagId: String) =
            request(api.searchPartyOrgList(keyword, communityId, tagId), listError) { searchOrgInfoList.value = it.data }

    /**
     * Both sendCodeError and defaultError receive a failure, sendCodeError first.
     */
    fun sendCode(orgId: String, phone: String) =
            request(api.sendCode(orgId, phone), sendCodeError, defaultError) { sendCodeResp.value = it }

    fun verifyCode(phone: String, code: String) = request(api.verifyCode(phone, code)) { verifyCodeResp.value = it }

    fun getChangeManageMsg(orgId: String) = request(api.getChangeManageMsg(orgId)) { changeOrgMessage.value = it.data }

    fun getOrgAddressList(orgId: String) = request(api.getOrgAddressList(orgId)) { orderAddressList.value = it.data }

    /** isDefault "1" makes the house the organisation's default house of its community, "0" cancels it. */
    fun changeOrgDefaultHouse(orgId: String, houseId: String, isDefault: String) =
            request(api.changeOrgDefaultHouse(orgId, houseId, isDefault)) { changeOrgDefaultHouseResp.value = it }

    /**
     * When data is null, cityInfoList becomes null; otherwise it gets a mutable copy, so
     * reordering it leaves the response's list as it was.
     */
    fun getCityInfoList_2() = request(api.getCityInfoList()) { cityInfoList.value = it.data?.toMutableList() }

    /** The houses of a community (project). */
    fun searchHouse(projectId: String) = request(api.searchHouse(projectId)) { houseInfoList.value = it.data }

    /** A page of the communities of an area, nearest first where the coordinates are given. */
    fun searchCommunity(keyword: String = "", areaCode: String = "", curPage: String = "1", longitude: String = "",
                        latitude: String = "", orgTag: String = "") =
            request(api.searchCommunity(keyword, areaCode, curPage, longitude, latitude, orgTag)) { projectInfoPaged.value = it.data }

    /**
     * Releases what the helper holds for this ViewModel, the owner that request passed for every
     * call, so no answers reach screens that are gone.
     */
    override fun onCleared() {
        AdvancedRetrofitHelper.releaseResourcesFor(this)
    }
}
