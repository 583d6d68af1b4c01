/*
 * Runs the second step of editing or registering an organization: it lists the organization's
 * extra typed attributes, lets the user fill them by picking images, choosing a file or opening a
 * single-choice screen, and then submits. The adapter calls back through the three choose
 * interfaces, and this class records which row is being edited in chooseFilePosition,
 * photoClickItemPosition or typeInfo. onActivityResult writes the returned value into that row of
 * orgTypeOtherInfoList, which the adapter shares. On submit, rows holding local images or files
 * are uploaded first on a thread pool, and the whole list is then handed to the view model, whose
 * success or error LiveData closes the progress dialog.
 */
package com.belvabex.organization.mine

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.ActivityNotFoundException
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager

import cn.com.uama.imageuploader.LMImageUploader
import cn.com.uama.imageuploader.UploadListener
import cn.com.uama.retrofitmanager.bean.BaseResp

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.braberel.uamautil.common.ToastUtil
import com.braberel.uamautil.listener.SuccessListener
import com.braberel.uamautil.permission.PermissionUtils
import com.belvabex.common.kotlin.extension.isEmpty
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.utils.AppUtils
import com.belvabex.common.utils.ContentUtil
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.mine.adapter.ChooseFileInter
import com.belvabex.organization.mine.adapter.ChooseImageInter
import com.belvabex.organization.mine.adapter.ChooseListInter
import com.belvabex.organization.mine.adapter.OrgInfoStepAdapter
import com.belvabex.organization.mine.di.MineOrgViewModel
import com.belvabex.organization.mine.di.OrgInputTypeEnum
import com.belvabex.organization.mine.di.OrgTypeOtherInfo
import com.belvabex.organization.mine.di.Organization
import com.belvabex.organization.mine.di.isIllegal
import com.belvabex.organization.mine.di.needUploadFileOrImage
import com.belvabex.organization.mine.di.resetUploadStatus
import com.belvabex.organization.mine.di.whitUploadFileNumber
import com.belvabex.organization.mine.di.getTagType
import com.yanzhenjie.permission.AndPermission

import java.util.ArrayList
import java.util.concurrent.Executors

import kotlinx.android.synthetic.main.org_info_step_next_activity.*

import uama.hangzhou.image.photochoose.PhotoChoose
import uama.hangzhou.image.util.CacheFileUtils

@Route(path = "/uama_organization/OrgInfoStepNextActivity")
class OrgInfoStepNextActivity : OrganizationBaseActivity(), ChooseFileInter,
        ChooseImageInter, ChooseListInter {

    companion object {
        /**
         * Packs the arguments as extras under the keys that initialized reads back. The list and
         * the organization are cast to Serializable, so their runtime types must implement it. The
         * activity is started with plain startActivity, so no result returns to the caller.
         */
        fun startOrgInfoStepNextActivityForResult(activity: Activity, organization: Organization,
                                                  orgTypeOtherInfoList: List<OrgTypeOtherInfo> = ArrayList(),
                                                  hasAddressChange: Boolean = false, isRegister: Boolean = false) {
            val intent = Intent(activity, OrgInfoStepNextActivity::class.java)
            intent.putExtra("orgTypeOtherInfoList", orgTypeOtherInfoList as java.io.Serializable)
            intent.putExtra("organization", organization as java.io.Serializable)
            intent.putExtra("hasAddressChange", hasAddressChange)
            intent.putExtra("isRegister", isRegister)
            activity.startActivity(intent)
        }
    }

    /**
     * The adapter and this activity hold the same orgTypeOtherInfoList object, so row edits made
     * here appear after notifyDataSetChanged.
     */
    lateinit var adapter: OrgInfoStepAdapter
    lateinit var organization: Organization
    private var hasAddressChange = false
    private lateinit var mineOrgViewModel: MineOrgViewModel
    /**
     * Working copy of the attributes; rows of the File input type are removed from it in
     * initialized before the adapter receives it.
     */
    private lateinit var orgTypeOtherInfoList: MutableList<OrgTypeOtherInfo>
    /**
     * 拍照选择用的工具
     */
    private var photoChoose: PhotoChoose? = null

    /**
     * 选择文件时，选择的position
     */
    private var chooseFilePosition = -1
    /**
     * 选择图片时，选择的position
     */
    private var photoClickItemPosition = -1
    /**
     * Runs each upload request off the main thread; a cached pool lets every image or file row
     * start its own task at once.
     */
    private val executorService = Executors.newCachedThreadPool()
    private var typeInfo:OrgTypeOtherInfo? = null//再spinner列表页面选择数据，返回没有position，需要记录选择了哪个数据

    override fun getLayoutId(): Int {
        return R.layout.org_info_step_next_activity
    }

    override fun initMVP() {
        super.initMVP()
        organizationComponent.inject(this)
    }

    /**
     * Attributes come from the organization's own tagAttributeList when it is non-empty, otherwise
     * from the passed list. For example, an organization with two saved attributes ignores a
     * passed list of five.
     */
    override fun initialized() {
        val isRegister = intent.getBooleanExtra("isRegister", false)
        organization = intent.getSerializableExtra("organization") as Organization
        if (isRegister) {
            title_bar.setTitle(R.string.org_register_org)
        } else {
            title_bar.setTitle(String.format(getString(R.string.org_info), AppUtils.getOrgTypeEnum(organization.orgTagList.getTagType()).getName()))
        }
        orgTypeOtherInfoList = (intent.getSerializableExtra("orgTypeOtherInfoList") as List<OrgTypeOtherInfo>).toMutableList()
        if (organization.tagAttributeList.isNotEmpty()) {
            orgTypeOtherInfoList.clear()
            orgTypeOtherInfoList.addAll(organization.tagAttributeList)
        }
        hasAddressChange = intent.getBooleanExtra("hasAddressChange", false)
        // Filtering builds a new list, and the adapter and all later code use this one rather than
        // the list from the extra.
        orgTypeOtherInfoList = orgTypeOtherInfoList.filter { it.orgInputTypeEnum != OrgInputTypeEnum.File }.toMutableList()
        recycler_view.layoutManager = LinearLayoutManager(this)
        adapter = OrgInfoStepAdapter(orgTypeOtherInfoList,this,this,this)
        recycler_view.adapter = adapter

        val factory = viewModelFactory

        mineOrgViewModel=ViewModelProviders.of(this, factory)
            .get(MineOrgViewModel::class.java)

        // A success reply goes to updateOrgSuccess and any error to updateFail; both close the
        // progress dialog opened on submit.
        observe(mineOrgViewModel.updateOrgResp, this::updateOrgSuccess)
        observe(mineOrgViewModel.defaultError, this::updateFail)
        //点击提交的事件
        tx_submit.setOnClickListener {
            // Submission proceeds only when isIllegal returns true. The progress dialog shown here
            // is closed later by the upload or update callbacks.
            if (orgTypeOtherInfoList.isIllegal()){
                ProgressDialogUtils.showProgress(this)
                // When no row needs an upload, the list goes straight to the view model.
                if(orgTypeOtherInfoList.needUploadFileOrImage()) {
                    uploadFile()
                } else {
                    uploadOrganization(orgTypeOtherInfoList)
                }
            }
        }
    }

    /**
     * Starts one background task per Image or File row. Every callback then rechecks the whole
     * shared list: once needUploadFileOrImage reports nothing left, the update is sent. If uploads
     * are still needed but whitUploadFileNumber is zero, the dialog closes without sending.
     */
    private fun uploadFile() {
        //先给有上传数据的赋值为没有返回
        orgTypeOtherInfoList.resetUploadStatus()
        for (orgType in orgTypeOtherInfoList) {
            //按图片和文件分别上传
            when (orgType.orgInputTypeEnum) {
                OrgInputTypeEnum.Image -> {
                    executorService.submit {
                        // A row is uploaded only when it has images and an empty attributeValue;
                        // onActivityResult clears attributeValue on a new pick to force this.
                        if (orgType.imgPath.isNotEmpty() && orgType.attributeValue.isEmpty()) {
                            // Only local paths are uploaded; http URLs are kept as they are.
                            val uploadLocalPathList = orgType.imgPath.filter { !CacheFileUtils.isHttpUrl(it) }
                            LMImageUploader.compressAndUpload(this, uploadLocalPathList, "user", object : UploadListener {
                                override fun onSuccess(data: String) {
                                    // The reply is parsed as a JSON array of uploaded paths, and
                                    // the row's remote URLs are appended after it. For example,
                                    // two new local images and one kept remote image give a
                                    // three-element array, stored as attributeValue.
                                    val filePathList: MutableList<String> = Gson().fromJson(data, object : TypeToken<MutableList<String>>() {}.type)
                                    val netImageList = orgType.imgPath.filter { CacheFileUtils.isHttpUrl(it) }
                                    filePathList.addAll(netImageList)
                                    val jsonArray = Gson().toJson(filePathList)
                                    orgType.attributeValue = jsonArray
                                    // Whichever callback completes the last needed upload sends
                                    // the organization update.
                                    if (!orgTypeOtherInfoList.needUploadFileOrImage()) {
                                        uploadOrganization(orgTypeOtherInfoList)
                                    } else if (orgTypeOtherInfoList.whitUploadFileNumber() == 0) {
                                        ProgressDialogUtils.cancelProgress()
                                    }
                                }
                                override fun onError(errorMessage: String?, errorDetail: String?) {
                                    // Setting hasFileUploadResult marks the row as answered even
                                    // though attributeValue stays empty, so the wait count used
                                    // below can reach zero.
                                    orgType.hasFileUploadResult = true
                                    ToastUtil.show(mContext, errorMessage)
                                    if (orgTypeOtherInfoList.whitUploadFileNumber() == 0) {
                                        ProgressDialogUtils.cancelProgress()
                                    }
                                }
                            })
                        }
                    }
                }
                // A File row uploads its single filePath, and the raw reply string is stored as
                // attributeValue without JSON parsing.
                OrgInputTypeEnum.File -> {
                    executorService.submit {
                        if (orgType.filePath.isNotEmpty() && orgType.attributeValue.isEmpty()) {
                            val list = arrayListOf(orgType.filePath)
                            LMImageUploader.upload(list,"user", object : UploadListener {
                                override fun onSuccess(data: String) {
                                    orgType.attributeValue = data
                                    //文件上传成功了，后面判断是否有待上传的文件
                                    if (!orgTypeOtherInfoList.needUploadFileOrImage()) {
                                        uploadOrganization(orgTypeOtherInfoList)
                                    } else if (orgTypeOtherInfoList.whitUploadFileNumber() == 0) {
                                        ProgressDialogUtils.cancelProgress()
                                    }
                                }

                                override fun onError(errorMessage: String, errorDetail: String) {
                                    orgType.hasFileUploadResult = true
                                    ToastUtil.show(mContext, errorMessage)
                                    if (orgTypeOtherInfoList.whitUploadFileNumber() == 0) {
                                        ProgressDialogUtils.cancelProgress()
                                    }
                                }
                            })
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Replaces the organization's attribute list in place with the edited rows and sends the whole
     * organization through the view model; the reply arrives via updateOrgResp or defaultError.
     */
    fun uploadOrganization(orgTypeOtherInfoList: MutableList<OrgTypeOtherInfo>) {
        organization.tagAttributeList.clear()
        organization.tagAttributeList.addAll(orgTypeOtherInfoList)
        mineOrgViewModel.updateOrgInfo(organization)
    }

    /**
     * After an address change, a dialog says the submission awaits audit, and the screen leaves
     * only when that dialog is dismissed, by the button or otherwise. Without an address change, a
     * toast is shown and the screen leaves at once.
     */
    private fun updateOrgSuccess(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        if (hasAddressChange) {
            val alert = AlertDialog.Builder(this)
                    .setTitle(R.string.org_submit_success)
                    .setMessage(getString(R.string.org_please_whit_audit))
                    .setPositiveButton(R.string.org_know) { _, _ ->
                    }
                    .create()
            alert.setOnDismissListener { gotoOrgMain() }
            alert.show()
        } else {
            ToastUtil.show(mContext,R.string.org_edit_success)
            gotoOrgMain()
        }
    }
    /**
     * CLEAR_TOP together with SINGLE_TOP returns to an existing MineOrganizationActivity in the
     * task and drops the screens above it, instead of stacking a new one.
     */
    private fun gotoOrgMain(){
        val intent = Intent(this, MineOrganizationActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }
    private fun updateFail(baseResp: BaseResp?) {
        ToastUtil.show(mContext, baseResp?.getMsg())
        ProgressDialogUtils.cancelProgress()
    }
    /**
     * Records which row asked for a file so onActivityResult knows where to write the chosen path.
     */
    override fun readFile(position: Int) {
        chooseFilePosition = position
        readFile()
    }

    /**
     * Only stores the picker and the row index; the chosen images are read later in
     * onActivityResult.
     */
    override fun chooseImage(photoChoose: PhotoChoose, position: Int) {
        this.photoChoose = photoChoose
        photoClickItemPosition = position
    }

    /**
     * The chosen value comes back in onActivityResult and is written into this same row object.
     */
    override fun chooseList(item: OrgTypeOtherInfo) {
        typeInfo = item
        SingleChooseActivity.startActivityForResult(this,item)
    }

    /**
     * Requests READ_EXTERNAL_STORAGE at runtime. selectFile runs only when the permission is
     * granted, and it checks storage permission again before opening the chooser.
     */
    private fun readFile() {
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted { selectFile() }
            .start()
    }

    private fun selectFile(){
        PermissionUtils.checkExternalPermission(mContext, null, object : SuccessListener {
            override fun success() {
                val intent = Intent(Intent.ACTION_GET_CONTENT);
                // Any MIME type is accepted, and CATEGORY_OPENABLE limits the choice to content
                // that can be opened as a stream. Request code 345 matches the check in
                // onActivityResult.
                intent.type = "*/*";
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    startActivityForResult(
                            Intent.createChooser(intent, getString(R.string.org_choose_file_upload)), 345);
                } catch (ex: ActivityNotFoundException) {
                    ToastUtil.show(mContext, R.string.org_please_install_file_manager);
                }
            }
        })
    }

    /**
     * Handles the results one after another: the file chooser under code 345, the single choice
     * under code 101, and then every result, whatever its code, is also passed to photoChoose.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 345) {
            if (data.data == null) {
                return
            }
            val path = ContentUtil.getPath(this, data.data)
            // Clearing attributeValue marks the row as needing a fresh upload on the next submit.
            orgTypeOtherInfoList[chooseFilePosition].attributeValue = ""
            orgTypeOtherInfoList[chooseFilePosition].filePath = path
            adapter.notifyDataSetChanged()
        }
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 101) {
            val value = data.getStringExtra("value")
            if(typeInfo!=null) {
                typeInfo!!.attributeValue = value;
            }
           adapter.notifyDataSetChanged()
        }
        photoChoose?.setImageList(requestCode, resultCode, data)
        // Chosen images are applied only when a row was clicked earlier and its index still lies
        // inside the list.
        if (!isEmpty(photoChoose?.chosenImageList)) {
            if (photoClickItemPosition != -1) {
                if (photoClickItemPosition < orgTypeOtherInfoList.size) {
                    orgTypeOtherInfoList[photoClickItemPosition].imgPath = photoChoose?.chosenImageList!!
                    // Clearing attributeValue makes uploadFile upload the new images on the next
                    // submit.
                    orgTypeOtherInfoList[photoClickItemPosition].attributeValue = ""
                }
            }
        }
    }
}
