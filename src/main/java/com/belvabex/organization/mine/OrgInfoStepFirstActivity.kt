/*
 * Drives the first step of registering a new organization or editing an existing one, where the
 * user sets the logo, name, type and address. The mode depends on whether an orgId extra is
 * present: edit mode loads the organization through the view model and fills the views, while
 * register mode starts from an empty object. The pickers hand their results back through
 * onActivityResult, keyed by request code. The logo arrives instead as an EventBus crop event and
 * is uploaded. The next button either opens the second step at once or first fetches the type
 * attributes, in which case the flow continues in goStepNext.
 */
package com.belvabex.organization.mine

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import cn.com.uama.imageuploader.LMImageUploader
import cn.com.uama.imageuploader.UploadListener
import cn.com.uama.retrofitmanager.bean.BaseResp

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.activity.CropImageEvent
import com.belvabex.common.kotlin.extension.isEmpty
import com.belvabex.common.kotlin.extension.dealVisible
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.utils.AppUtils
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.common.utils.CollectionUtils
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.common.utils.SelectImageUtils
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.mine.di.ChildOrgType
import com.belvabex.organization.mine.di.MineOrgViewModel
import com.belvabex.organization.mine.di.OrgAddress
import com.belvabex.organization.mine.di.OrgInfoAddress
import com.belvabex.organization.mine.di.OrgTypeOtherInfo
import com.belvabex.organization.mine.di.Organization
import com.belvabex.organization.mine.di.checkFirstStep
import com.belvabex.organization.mine.di.getRegisterShowTag
import com.belvabex.organization.mine.di.getTagType
import com.belvabex.organization.mine.di.getTypeIdList
import com.belvabex.organization.mine.di.initNetValue
import com.belvabex.organization.mine.di.transToOrgInfoAddressList

import kotlinx.android.synthetic.main.org_mine_info_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import uama.hangzhou.image.album.Matisse

@Route(path = "/uama_organization/OrgInfoStepFirstActivity")
class OrgInfoStepFirstActivity : OrganizationBaseActivity() {

    private lateinit var mineOrgViewModel: MineOrgViewModel
    /**
     * Addresses returned by the edit-mode address chooser; they are only copied into
     * organization.addressList when the user moves on to the next step.
     */
    private var orgAddressList = mutableListOf<OrgAddress>()
    /**
     * The object all steps edit; in edit mode it is replaced wholesale by the server copy in
     * getOrganizationSuccess, so field edits made before that arrives are lost.
     */
    private lateinit var organization: Organization

    override fun initMVP() {
        super.initMVP()
        organizationComponent.inject(this)
    }

    /**
     * Once set to true it is never reset, and it is passed on to the next step to say the address
     * list was replaced.
     */
    private var isChangeAddress = false

    override fun getLayoutId(): Int = R.layout.org_mine_info_activity

    private var orgId: String? = null
    /**
     * True only when no orgId was supplied; it decides which pickers open and whether an address
     * change clears the chosen types.
     */
    private var isRegister = false

    override fun initialized() {
        mineOrgViewModel = ViewModelProviders.of(this, viewModelFactory).get(MineOrgViewModel::class.java)
        // Observers are attached before updateOrg sends its request, and each callback dismisses
        // the progress dialog that was shown before the call.
        observe(mineOrgViewModel.orgTypeOtherInfoList, ::goStepNext)
        observe(mineOrgViewModel.defaultError, ::getOtherInfoError)
        observe(mineOrgViewModel.organizationInfo, ::getOrganizationSuccess)
        orgId = intent.getStringExtra("orgId")
        // Gives register mode an empty object so the click handlers can read its lists before any
        // server data exists.
        organization = Organization()
        when (orgId != null) {
            true -> updateOrg()
            false -> registerOrg()
        }
        // Needed for onDataSynEvent to receive crop results; it is undone in onDestroy.
        EventBus.getDefault().register(this)
        img_next.setOnClickListener {
            when {
                // orgLogo is filled only after a successful upload, so an image that was picked
                // but failed to upload still blocks this step.
                TextUtils.isEmpty(organization.orgLogo) -> ToastUtil.show(mContext, R.string.org_set_logo)
                else -> {
                    organization.orgName = edit_company.text.toString().trim()
                    when {
                        organization.checkFirstStep() -> when {
                            // A non-empty attribute list means the attributes are already known,
                            // either from the server copy or from an earlier fetch, so no request
                            // is needed; changing the types clears this list and forces a new
                            // fetch.
                            organization.tagAttributeList.isNotEmpty() -> {
                                // Pending addresses from the edit chooser overwrite the saved ones
                                // only now, just before moving on.
                                when (orgAddressList.isNotEmpty()) {
                                    //经过地址页面是已经转化好的
                                    true -> {
                                        isChangeAddress = true
                                        organization.addressList.clear()
                                        organization.addressList.addAll(orgAddressList.transToOrgInfoAddressList())
                                    }
                                    else -> {}
                                }
                                OrgInfoStepNextActivity.startOrgInfoStepNextActivityForResult(this, organization,
                                        hasAddressChange = isChangeAddress, isRegister = isRegister)
                            }
                            else -> {
                                //获取其它信息
                                ProgressDialogUtils.showProgress(this)
                                // The response arrives in goStepNext, or in getOtherInfoError on
                                // failure.
                                mineOrgViewModel.getOrgTagAttribute(organization.getTypeIdList())

                            }
                        }
                    }
                }
            }
        }
        // Works out which community ids to pass to the type picker, since the types offered depend
        // on the chosen communities.
        tx_choose_type.setOnClickListener {
            //注册时的选类型必须要先选填地址
            var communityIds = arrayListOf<String>()
            // In register mode an address must be chosen first; in edit mode the pending chooser
            // list takes priority over the saved addresses.
            when (isRegister) {
                true -> when {
                    organization.addressList.isEmpty() -> {
                        ToastUtil.show(mContext, R.string.org_choose_address_before)
                        return@setOnClickListener
                    }
                    else -> {
                        communityIds.addAll(organization.addressList.map { it.communityId })
                    }
                }
                else -> when {
                //因类型的不同可以新增或者删除，必须要在这里判断，如果可以选类型则地址那里一定要有地址才能选类型
                    orgAddressList.isEmpty() -> {
                        communityIds.addAll(organization.addressList.map { it.communityId })
                    }
                    else -> {
                        communityIds.addAll(orgAddressList.map { it.communityId })
                    }
                }
            }
            when {
                // Passes the current tags, or null when there are none.
                organization.orgTagList.isNotEmpty() -> OrgTypeActivity.startOrgTypeActivity(organization.orgTagList,
                        this, communityIds)
                else -> OrgTypeActivity.startOrgTypeActivity(null, this, communityIds)
            }
        }
        tx_choose_address.setOnClickListener {
            // Register mode opens the single-address picker, seeded with the first saved address
            // if there is one; edit mode opens the multi-address chooser, which needs the first
            // tag's oneTagId.
            when (isRegister) {
                true -> when {
                    organization.addressList.isEmpty() -> OrgAddressActivity.startOrgAddressActivityForResult(this,
                            null, false, true)
                    else -> OrgAddressActivity.startOrgAddressActivityForResult(this, organization.addressList[0],
                            false, true)
                }
                else -> when {
                    // Edit mode with no tags cannot supply a oneTagId, so only an error toast is
                    // shown.
                    organization.orgTagList.isEmpty() -> ToastUtil.show(mContext, R.string.org_data_error)
                    else -> MineOrgAddressActivity.startOrgChooseHouseActivityForResult(this, organization.id, orgAddressList,
                            (organization.orgTagList[0] as ChildOrgType).oneTagId)
                }
            }
        }
        tx_head.setOnClickListener {
            // Request code 1943 matches the image branch in onActivityResult, which sends the
            // picked image to cropping.
            SelectImageUtils.goToChooseImageInActivity(this, 1, false, 1943)
        }
        tx_update_org_super_manager.setOnClickListener {
            OrgVerifyPhoneActivity.startOrgVerifyPhoneActivityForResult(this, organization.id)
        }
    }

    private fun registerOrg() {
        title_bar.customStyleWithLeft(this, getString(R.string.org_register_org))
        // New organizations have no manager yet, so the manager row and its divider are hidden.
        dealManagerVisible(false)
        isRegister = true
    }

    private fun updateOrg() {
        title_bar.customStyleWithLeft(this, getString(R.string.org_info))
        //显示管理者标题
        dealManagerVisible(true)
        isRegister = false
        //请求网络
        ProgressDialogUtils.showProgress(this)
        // Only called when orgId is non-null; the result is delivered to getOrganizationSuccess or
        // getOtherInfoError.
        mineOrgViewModel.getOrgInfoById(orgId!!)
    }

    /**
     * This is the asynchronous branch of the next button, so it repeats the pending-address copy
     * before opening the second step; a null or empty list only dismisses the progress dialog.
     */
    private fun goStepNext(orgTypeOtherInfoList: List<OrgTypeOtherInfo>?) {
        ProgressDialogUtils.cancelProgress()
        when {
            !isEmpty(orgTypeOtherInfoList) -> {
                when (orgAddressList.isNotEmpty()) {
                    true -> {
                        organization.addressList.clear()
                        organization.addressList.addAll(orgAddressList.transToOrgInfoAddressList())
                        isChangeAddress = true
                    }
                    else -> {}
                }
                OrgInfoStepNextActivity.startOrgInfoStepNextActivityForResult(this, organization, orgTypeOtherInfoList!!,
                        isChangeAddress, isRegister)
            }
        }

    }

    private fun getOtherInfoError(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        // Shows the server message from the failed response; a null response leaves the message
        // null.
        ToastUtil.show(mContext, baseResp?.msg)
    }

    private fun getOrganizationSuccess(organizationInfo: Organization?) {
        ProgressDialogUtils.cancelProgress()
        organizationInfo?.let {
            // Runs initNetValue on the attributes before they become the working copy, so the
            // second step receives them already prepared.
            organizationInfo.tagAttributeList.initNetValue()
            organization = organizationInfo
            // The title is formatted with the organization type name, which is derived from the
            // tag list.
            title_bar.customStyleWithLeft(this, String.format(getString(R.string.org_info), AppUtils.getOrgTypeEnum(organizationInfo.orgTagList.getTagType()).getName()))
            setHaveViewInfo()
        }
    }

    /**
     * 设置页面所拥有的数据
     */
    private fun setHaveViewInfo() {
        img_head.setImage(organization.orgLogo)
        edit_company.setText(organization.orgName)
        // Moves the cursor to the end of the loaded name.
        edit_company.setSelection(organization.orgName.length)
        tx_choose_type.text = organization.orgTagList.getRegisterShowTag()
        when {
            // The address label changes only when addresses exist; otherwise it keeps its default
            // text.
            organization.addressList.isNotEmpty() -> tx_choose_address.text = getString(R.string.org_click_to_look)
        }
        tx_update_org_super_manager.text = organization.managerName
    }


    private fun dealManagerVisible(isShow: Boolean) {
        dealVisible(tx_org_super_manager, isShow)
        dealVisible(tx_update_org_super_manager, isShow)
        dealVisible(line_org_super_manager, isShow)
    }

    /**
     * 头像选择的结果通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataSynEvent(cropImageEvent: CropImageEvent?) {
        // Uploads the single cropped path under the "user" folder and shows a blocking progress
        // dialog until the upload either succeeds or fails.
        cropImageEvent?.let {
            ProgressDialogUtils.showProgress(this)
            LMImageUploader.compressAndUpload(this, MutableList(1) { cropImageEvent.path },
                    "user", object : UploadListener {
                override fun onSuccess(data: String) {
                    ProgressDialogUtils.cancelProgress()
                    img_head.setLocalfileImage(cropImageEvent.path)
                    // The upload response is a JSON array of remote paths, and the first one
                    // becomes orgLogo; an empty array leaves the previous logo unchanged.
                    val filePathList: List<String> = Gson().fromJson(data, object : TypeToken<MutableList<String>>() {}.type)
                    when {
                        filePathList.isNotEmpty() -> organization.orgLogo = filePathList[0]
                        else -> {
                        }
                    }
                }

                override fun onError(code: String, message: String) {
                    ProgressDialogUtils.cancelProgress()
                    // Only the error code is shown to the user, not the message.
                    ToastUtil.show(mContext, code)
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Type picker result: an empty returned list is ignored, so the previous types remain.
            resultCode == Activity.RESULT_OK && requestCode == OrgTypeActivity.REQUEST_CODE
                    && data != null-> {
                //接收当前的组织类型
                var childOrgTypeList = data.getSerializableExtra("childOrgTypeList") as MutableList<ChildOrgType>
                when {
                    childOrgTypeList.isNotEmpty() -> {
                        //与以前的区别
                        val childOrgTypeOldList: Set<String> = organization.orgTagList.map { childOrgType: ChildOrgType -> childOrgType.oneTagId }.toSet()
                        val childOrgTypeNewList: Set<String> = childOrgTypeList.map { childOrgType: ChildOrgType -> childOrgType.oneTagId }.toSet()
                        // Attributes belong to specific types, so they are cleared whenever the
                        // set of oneTagIds differs. For example, old {A,B} and new {A,C} have the
                        // same size but C is new, so the list is cleared; old {A,B} and new {B,A}
                        // keep it.
                        when (childOrgTypeOldList.size != childOrgTypeNewList.size) {
                            //有不同，清空属性
                            true -> organization.tagAttributeList.clear()
                            else -> {
                                //的在数组中代表没有删除的也没有添加的
                                childOrgTypeNewList.forEach {
                                    str: String ->
                                    val any = childOrgTypeOldList.none {
                                        childOrgTypeStr: String -> childOrgTypeStr == str
                                    }
                                    when {
                                        // This may run more than once, once for each new id;
                                        // clearing an already empty list has no effect.
                                        any -> organization.tagAttributeList.clear()
                                    }
                                }
                            }
                        }
                        // The new list is stored even when the ids are unchanged, so any other
                        // fields in the returned tags are picked up.
                        organization.orgTagList = childOrgTypeList
                        tx_choose_type.text = organization.orgTagList.getRegisterShowTag()
                    }
                }
            }
            //头像
            requestCode == 1943 -> when {
                // Camera or album result: only the first path goes to the crop screen, and the
                // cropped image comes back later as a CropImageEvent.
                resultCode == Activity.RESULT_OK && data != null -> {
                    //拍照头像或者相册获取
                    val paths = Matisse.obtainPathResult(data)
                    when (CollectionUtils.hasData(paths)) {
                        true -> {
                            //去图片裁剪
                            val bundle = Bundle()
                            bundle.putSerializable("PATH", paths[0])
                            ArouterUtils.startActivity("/uama_common/ImageCropActivity", bundle)
                        }
                        else -> {}
                    }
                }
            }
            //地址
            resultCode == Activity.RESULT_OK && requestCode == 1011
                    &&data != null -> {
                //接收地址
                val orgInfoAddress = data.getSerializableExtra("orgInfoAddress") as OrgInfoAddress
                //是否改变了地址
                val projectIsChange: Boolean = when {
                //新的地址与老的地址是否不同
                    organization.addressList.isNotEmpty() -> when (organization.addressList[0].communityId != orgInfoAddress.communityId) {
                        // Counts as a change when there was no earlier address or the community
                        // differs. For example, community 5 replaced by 7 gives true, while 5
                        // replaced by 5 gives false.
                        true -> true
                        else -> false
                    }
                    else -> true
                }
                // Register mode keeps exactly one address, so the list is replaced rather than
                // added to.
                organization.addressList.clear()
                organization.addressList.add(orgInfoAddress)
                isChangeAddress = true
                tx_choose_address.text = getString(R.string.org_click_to_look)
                //当改变地址的时候清空类型
                when {
                    // Types are tied to the community, so in register mode a new community
                    // discards the chosen types and attributes; edit mode keeps them.
                    isRegister && projectIsChange -> {
                        organization.orgTagList = mutableListOf()
                        organization.tagAttributeList.clear()
                        tx_choose_type.text = ""
                    }
                }
            }
            //当用于修改地址时候的接收
            resultCode == Activity.RESULT_OK && requestCode == 1013
                    && data != null -> {
                // This only stores the list; it reaches organization.addressList in the next
                // button handler or in goStepNext.
                orgAddressList = (data.getSerializableExtra("orgAddressList") as List<OrgAddress>).toMutableList()
            }
            // New super manager chosen after phone verification; only the displayed name is
            // updated, not the organization object.
            resultCode == Activity.RESULT_OK && requestCode == 1014
                    && data != null -> {
                //返回新的超级管理者
                data.getStringExtra("showStr").let { tx_update_org_super_manager.text = it }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initialized, so the destroyed activity stops receiving crop
        // events.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Passing an orgId opens edit mode, while passing none opens register mode, because
         * initialized checks whether the "orgId" extra is present.
         */
        fun startMineOrgInfoActivity(orgId: String? = null) {
            if (orgId != null) {
                val bundle = Bundle()
                bundle.putSerializable("orgId", orgId)
                ArouterUtils.startActivity("/uama_organization/OrgInfoStepFirstActivity", bundle)
            } else {
                ArouterUtils.startActivity("/uama_organization/OrgInfoStepFirstActivity")
            }
        }
    }

}
