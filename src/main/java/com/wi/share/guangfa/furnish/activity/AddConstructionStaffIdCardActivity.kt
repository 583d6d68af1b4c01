/*
 * Collects one construction worker's or site leader's identity details and submits them.
 * getBundleExtras reads the mode flags and any existing records, and it must run before
 * initViewsAndEvents, which reads them. initViewsAndEvents pre-fills the form from an existing
 * worker or from owner info, then wires the listeners. Tapping a card image launches a scanner.
 * onActivityResult runs OCR on the photo, watermarks and uploads it, and uploadImg writes the
 * returned server path into the shared AddStaffBody builder. Text watchers keep that builder in
 * step with the inputs. staff validates the builder and sends it through one of four server calls
 * chosen by operationType.
 */
package com.wi.share.guangfa.furnish.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.text.Editable
import android.util.Log
import android.view.View
import android.widget.ImageView

import cn.com.uama.imageuploader.LMImageUploader
import cn.com.uama.imageuploader.UploadListener

import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.IDCardParams
import com.baidu.ocr.sdk.model.IDCardResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.hx.communityforhkyn.model.Server
import com.hx.communityforhkyn.model.body.AddAppDecorationBody
import com.hx.communityforhkyn.model.body.AddStaffBody
import com.hx.communityforhkyn.model.domain.AddAppDecorationDto
import com.hx.communityforhkyn.model.domain.AppDecorationDetailDto
import com.hx.communityforhkyn.model.domain.StaffOwnerInfoDto
import com.hx.communityforhkyn.model.event.UpdatesEvent
import com.hx.communityforhkyn.model.manager.FurnishManager
import com.orhanobut.logger.Logger
import com.ray.common.ui.activity.BaseActivity
import com.ray.common.ui.utils.MatchesHelper
import com.tomtaw.common.utlis.CollectionVerify
import com.tomtaw.common.utlis.Toasts
import com.belvabex.common.utils.FileUtil
import com.belvabex.common.utils.ImageUtil
import com.belvabex.common.utils.ImageUtils
import com.belvabex.common.utils.ocr.OCRUtils
import com.braberel.uamautil.common.ToastUtil
import com.wi.share.guangfa.furnish.R
import com.wi.share.guangfa.furnish.helper.BaseTextWatcher
import com.wi.share.guangfa.furnish.helper.FileProviderAuthority
import com.wi.share.guangfa.furnish.helper.GlideEngine

import kotlinx.android.synthetic.main.activity_add_construction_staff_id_card.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.io.File
import java.util.ArrayList

import uama.com.image.compress.ImageCompressFactory

/**
 * The AddStaffBody builder is the form state shared by every listener, OCR callback and upload
 * callback. staff reads it only through build(), so a field counts as filled only once something
 * has written it into the builder.
 */
class AddConstructionStaffIdCardActivity : BaseActivity() {

    /**
     * Both card buttons launch the scanner with this request code, so onActivityResult cannot tell
     * the sides apart by code. isClickFaceSide tells it which side came back.
     */
    private val OCR_CODE = 1

    /**
     * Assigned in initViewsAndEvents before staffOwnerInfo or any click can use it.
     */
    private lateinit var furnishManager: FurnishManager

    /**
     * Created in initViewsAndEvents and seeded with type and decorationId. Prefill code, text
     * watchers and upload callbacks then keep overwriting single fields, and staff snapshots it
     * with build().
     */
    internal lateinit var anAddStaffBody: AddStaffBody.AddStaffBodyBuilder

    /**
     * Holds either a remote URL from an existing record or owner info, or a local file path after
     * a scan. updateImage passes whichever it is straight to Glide, and a blank value shows the
     * placeholder.
     */
    internal var iDFaceUrl: String? = null
    //身份证人脸面
    internal var nationalEmblemOfIDCardUrl: String? = null //身份证国徽面

    /**
     * Set just before the scanner starts. onActivityResult reads it to choose the OCR side
     * ("front" when true, "back" when false) and to decide which fields receive the result.
     */
    internal var isClickFaceSide: Boolean = false //点击身份证正反面

    // 1:施工负责人  其他:施工人员
    private var personType: Int? = -1

    /**
     * Decoration application passed in by the caller. Only modes 1 and 4 write leader fields into
     * it and send it. If the extra is absent it stays null, and the safe calls then skip every
     * assignment.
     */
    private var addAppDecorationBody: AddAppDecorationBody? = null
    private var decorationId: String? = null

    /**
     * Chooses the submit path in staff: 1 creates an application, 3 edits a worker, 4 updates the
     * site leader, and anything else adds a worker. Modes 3 and 4 also record replaced card images
     * in deleteImgs.
     */
    internal var operationType: Int? = -1
    /**
     * A non-null value puts the screen in edit mode: the titles change, the button reads "保存" and
     * the form is pre-filled.
     */
    internal var workerListDTO: AppDecorationDetailDto.WorkerListDTO? = null

    /**
     * When extras is null, the safe calls leave personType and operationType null rather than -1,
     * so neither matches any mode number.
     */
    override fun getBundleExtras(extras: Bundle?) {
        super.getBundleExtras(extras)
        personType = extras?.getInt("PersonType", -1)
        operationType = extras?.getInt("OperationType", -1)
        decorationId = extras?.getString("decorationId", "")
        addAppDecorationBody = extras?.getParcelable("AddAppDecorationBody")
        workerListDTO = extras?.getParcelable("WorkerListDTO")
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_add_construction_staff_id_card
    }

    /**
     * The steps run in this order: set the title from personType, seed the builder, pre-fill in
     * edit mode, then attach listeners. The text watchers are attached after the edit-mode setText
     * calls, so the pre-fill writes to the builder directly instead of relying on the watchers.
     */
    override fun initViewsAndEvents(savedInstanceState: Bundle?) {

        tvApply.visibility = View.GONE
        furnishManager = FurnishManager()
        val constructionMode = addAppDecorationBody?.constructionMode

        // Only mode 1 with constructionMode 2 fetches owner info to pre-fill the form.
        if (operationType == 1) {
            if (constructionMode == 2) {
                staffOwnerInfo()
            }
        }

        if (personType != 1) {
            title = "添加施工人员"
        } else {
            title = "添加施工负责人"
        }
        anAddStaffBody = AddStaffBody.AddStaffBodyBuilder.anAddStaffBody()
        // The type is sent as text, so personType 1 becomes "1". A null personType becomes "null".
        anAddStaffBody.withType(personType.toString())
        anAddStaffBody.withDecorationId(decorationId)
        /**
         * 编辑人员  回填已有信息
         */
        if (null != workerListDTO) {
            if (personType != 1) {
                title = "编辑施工人员"
            } else {
                title = "编辑施工负责人"
            }
            tvApply.visibility = View.GONE
            tvAdd.text = "保存"
            anAddStaffBody.withId(workerListDTO?.id)
            // idCardImg is read as the front at index 0 and the back at index 1. uploadImg uses
            // the same indexes when it records which originals were replaced.
            if (CollectionVerify.isEffective(workerListDTO?.idCardImg)) {
                iDFaceUrl = workerListDTO?.idCardImg!![0]
                nationalEmblemOfIDCardUrl = workerListDTO?.idCardImg!![1]
            }
            anAddStaffBody.withName(workerListDTO?.name)
            anAddStaffBody.withIdentityCard(workerListDTO?.identityCard)
            anAddStaffBody.withMobile(workerListDTO?.mobile)
            etIDNumber.setText(workerListDTO?.identityCard)
            etName.setText(workerListDTO?.name)
            etMobile.setText(workerListDTO?.mobile)


            // The avatar is decoded as a bitmap, center-cropped and wrapped in a circular
            // drawable. staffOwnerInfo and uploadImg use the same pattern.
            Glide.with(mContext).asBitmap().load(workerListDTO?.headerImg).apply(RequestOptions().centerCrop()).into(object : BitmapImageViewTarget(ivAvatar) {
                override fun setResource(resource: Bitmap?) {
                    val factory = RoundedBitmapDrawableFactory.create(mContext.resources, resource)
                    factory.isCircular = true
                    ivAvatar.setImageDrawable(factory)
                }

            })


            // Removes the image host prefix so the builder holds a relative path, the same form
            // upload results arrive in. A headerImg of the host followed by "a.jpg" is stored as
            // "a.jpg".
            anAddStaffBody.withHeaderImg(workerListDTO!!.headerImg.replace(Server.I.urlImageHost, ""))
            // Mode 4 also fills staffId with the worker id and overrides the edit title.
            if (operationType == 4) {
                title = "更新施工负责人"
                anAddStaffBody.withStaffId(workerListDTO?.id)
            }
            // Shows the existing card images, or the placeholders if the list was empty.
            updateImage()
        }

        // The two booleans passed to scanIdCard differ only in the first argument, which matches
        // isClickFaceSide.
        ivIdFace.setOnClickListener {
            isClickFaceSide = true
            // 身份证扫描
            OCRUtils.scanIdCard(this, true, true, OCR_CODE)
        }
        // Name and ID number came from front-side OCR, so clearing the front clears them too. The
        // setText("") calls also fire the watchers, which store "" in the builder, and staff
        // treats that as blank.
        ivIdFaceDel.setOnClickListener {
            iDFaceUrl = null
            anAddStaffBody.withIdentityCardFrontImg(null)
            anAddStaffBody.withName(null)
            anAddStaffBody.withIdentityCard(null)
            etIDNumber.setText("")
            etName.setText("")
            updateImage()
        }
        ivNationalEmblemOfIDCard.setOnClickListener {
            isClickFaceSide = false
            // 身份证扫描
            OCRUtils.scanIdCard(this, false, true, OCR_CODE)
        }
        // The back side carries no form fields, so only its image and builder entry are cleared.
        ivNationalEmblemOfIDCardDel.setOnClickListener {
            nationalEmblemOfIDCardUrl = null
            anAddStaffBody.withIdentityCardBackImg(null)
            updateImage()
        }

        llAvatar.setOnClickListener { easyPhotosCreatePhoto() }


        // tvApply is set to GONE in initViewsAndEvents. tvAdd calls staff(2), so a successful
        // plain add finishes the screen.
        tvApply.setOnClickListener { staff(1) }

        tvAdd.setOnClickListener { staff(2) }

        // Each watcher copies the whole text into the builder after every edit, so the builder
        // always holds the field's current text.
        etName?.addTextChangedListener(object : BaseTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                anAddStaffBody.withName(s.toString())
            }
        })

        etIDNumber?.addTextChangedListener(object : BaseTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                anAddStaffBody.withIdentityCard(s.toString())
            }
        })

        etMobile?.addTextChangedListener(object : BaseTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                anAddStaffBody.withMobile(s.toString())
            }
        })

    }

    // 获取身份证信息
    private fun staffOwnerInfo() {
        // Fills the builder, the text fields and both card slots from the owner profile.
        // headPicName goes into the builder exactly as returned, with no host stripping.
        furnishManager.staffOwnerInfo().subscribe(object : BaseObserver<StaffOwnerInfoDto>() {
            override fun onNext(staffOwnerInfo: StaffOwnerInfoDto?) {
                super.onNext(staffOwnerInfo)
                if (null != staffOwnerInfo) {
                    anAddStaffBody.withHeaderImg(staffOwnerInfo.headPicName)
                    anAddStaffBody.withName(staffOwnerInfo.userName)
                    anAddStaffBody.withIdentityCard(staffOwnerInfo.cardNum)
                    anAddStaffBody.withMobile(staffOwnerInfo.mobileNum)
                    anAddStaffBody.withIdentityCardBackImg(staffOwnerInfo.cardBackImg)
                    anAddStaffBody.withIdentityCardFrontImg(staffOwnerInfo.cardImg)
                    iDFaceUrl = staffOwnerInfo.cardImg
                    nationalEmblemOfIDCardUrl = staffOwnerInfo.cardBackImg

                    etIDNumber.setText(staffOwnerInfo.cardNum)
                    etName.setText(staffOwnerInfo.userName)
                    etMobile.setText(staffOwnerInfo.mobileNum)

                    Glide.with(mContext).asBitmap().load(staffOwnerInfo.headPicName).apply(RequestOptions().centerCrop()).into(object : BitmapImageViewTarget(ivAvatar) {
                        override fun setResource(resource: Bitmap?) {
                            val factory = RoundedBitmapDrawableFactory.create(mContext.resources, resource)
                            factory.isCircular = true
                            ivAvatar.setImageDrawable(factory)
                        }

                    })
                    updateImage()
                }
            }

        })
    }

    // 添加施工人员
    fun staff(addType: Int) {

        // Validation and submission use this snapshot, so later edits do not affect a request
        // already sent.
        val build = anAddStaffBody.build()
        // In modes 3 and 4 the card images are not required. Otherwise a missing front or back
        // shows the same upload prompt.
        if (operationType != 3 && operationType != 4) {
            if (build.identityCardFrontImg.isNullOrBlank()) {
                Toasts.showToast(mContext, "请上传身份证")
                return
            }
            if (build.identityCardBackImg.isNullOrBlank()) {
                Toasts.showToast(mContext, "请上传身份证")
                return
            }
        }

        if (build.name.isNullOrBlank()) {
            Toasts.showToast(mContext, "请输入姓名")
            return
        }

        if (build.identityCard.isNullOrBlank()) {
            Toasts.showToast(mContext, "请输入身份证号码")
            return
        }

        if (build.mobile.isNullOrBlank()) {
            Toasts.showToast(mContext, "请输入手机号码")
            return
        }

        // Both blank and malformed numbers stop here, so no request is sent without a mobile
        // number that matches MatchesHelper's pattern.
        val phoneNumber = MatchesHelper.isPhoneNumber(build.mobile)
        Logger.e(phoneNumber.toString())
        if (!phoneNumber) {
            Toasts.showToast(mContext, "请输入正确的手机号码")
            return
        }

        // Mode 1 copies the leader into the application's sceneCharger fields and creates the
        // application. On success it opens the staff list with the returned id. This screen is not
        // finished here; updatesEvent closes it when an UpdatesEvent arrives.
        if (operationType == 1) {
            //  填写施工负责人
            addAppDecorationBody?.sceneChargerHeaderImg = build.headerImg
            addAppDecorationBody?.sceneChargerName = build.name
            addAppDecorationBody?.sceneChargerIdentityCard = build.identityCard
            addAppDecorationBody?.sceneChargerMobile = build.mobile
            addAppDecorationBody?.identityCardBackImg = build.identityCardBackImg
            addAppDecorationBody?.identityCardFrontImg = build.identityCardFrontImg

            furnishManager.addAppDecoration(addAppDecorationBody).subscribe(object : BaseObserver<AddAppDecorationDto>() {
                override fun onNext(t: AddAppDecorationDto?) {
                    super.onNext(t)
                    val bundle = Bundle()
                    bundle.putString("decorationId", t?.id)
                    readyGo(AddConstructionStaffActivity::class.java, bundle)
                }
            })
            return
        } else if (operationType == 3) {
            // Mode 3 sends the built worker. onError is overridden without calling super and only
            // shows the error message, so the screen stays open for another attempt.
            furnishManager.update(build).subscribe(object : BaseObserver<Boolean>() {
                override fun onNext(t: Boolean?) {
                    super.onNext(t)
                    Toasts.success(this@AddConstructionStaffIdCardActivity.mContext, "修改成功")
                    finish()

                }

                override fun onError(e: Throwable?) {
                    Toasts.showToast(this@AddConstructionStaffIdCardActivity.mContext, e?.message)
                }
            })
            return
        } else if (operationType == 4) {
            //  更新施工负责人
            addAppDecorationBody?.headerImg = build.headerImg
            addAppDecorationBody?.identityCard = build.identityCard
            addAppDecorationBody?.identityCardBackImg = build.identityCardBackImg
            addAppDecorationBody?.identityCardFrontImg = build.identityCardFrontImg
            addAppDecorationBody?.mobile = build.mobile
            addAppDecorationBody?.name = build.name
            addAppDecorationBody?.staffId = build.staffId
            addAppDecorationBody?.deleteImgs = deleteImgs

            Logger.e(Gson().toJson(addAppDecorationBody).toString())
            furnishManager.updateDecorationApp(decorationId, addAppDecorationBody).subscribe(object : BaseObserver<Boolean>() {
                override fun onNext(t: Boolean?) {
                    super.onNext(t)
                    val bundle = Bundle()
                    bundle.putString("decorationId", decorationId)
                    readyGo(AddConstructionStaffActivity::class.java, bundle)
                }
            })
            return
        } else {
            // Default add. addType 1 stays on the screen after the success toast, and any other
            // value finishes it.
            furnishManager.staff(build).subscribe(object : BaseObserver<Boolean>() {
                override fun onNext(t: Boolean?) {
                    super.onNext(t)
                    Toasts.success(this@AddConstructionStaffIdCardActivity.mContext, "添加成功")
                    if (addType == 1) {
                        // 去添加人员
                    } else {
                        // 取消  回退一级
                        finish()
                    }
                }
            })
        }
    }

    // 身份证拍照后识别
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The scanner wrote its photo to FileUtil.getSaveFile, and OCR reads that same file. Any
        // exception while setting up the request is only printed, and no toast is shown.
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == OCR_CODE) {
            try {
                // 身份证识别参数
                val param = IDCardParams()
                val saveFile = FileUtil.getSaveFile(mContext)
                val filePath = saveFile.absolutePath

                param.imageFile = File(filePath)
                // 设置身份证正反面
                if (isClickFaceSide) {
                    param.idCardSide = "front"
                } else {
                    param.idCardSide = "back"
                }
                // 是否检测图像朝向
                param.isDetectDirection = true
                param.imageQuality = 20
                OCR.getInstance(mContext).recognizeIDCard(param, object : OnResultListener<IDCardResult> {
                    override fun onResult(result: IDCardResult) {
                        Log.d("print-->", "onResult: $result")
                        // A direction of -1 is treated as no card found, and nothing is stored.
                        if (result.direction == -1) {
                            this@AddConstructionStaffIdCardActivity.runOnUiThread { ToastUtil.show(mContext, "未识别到身份证，请重试！") }
                            return
                        }
                        val imageStatus = result.getImageStatus()
                        if (isClickFaceSide && imageStatus == "reversed_side") { //reversed_side  识别到是国徽面 的值
                            this@AddConstructionStaffIdCardActivity.runOnUiThread { ToastUtil.show(mContext, "请上传身份人像面") }
                            return
                        }

                        if (!isClickFaceSide && imageStatus == "reversed_side") {
                            this@AddConstructionStaffIdCardActivity.runOnUiThread { ToastUtil.show(mContext, "请上传身份证国徽面") }
                            return
                        }


                        try {
                            // 给拍摄的图片加水印
                            val bitmap = ImageUtils.createWaterMaskBitmap(filePath, BitmapFactory.decodeResource(this@AddConstructionStaffIdCardActivity.resources, R.mipmap.ic_trans), 2)
                            //保存到手机本地
                            val localPath = System.currentTimeMillis().toString() + ".jpg"
                            val savePath = ImageUtil.saveAndGetFile(bitmap, localPath, mContext, false)
                            if (isClickFaceSide) {

                                // The front side is accepted only when an ID number was read.
                                // Otherwise a failure toast is posted to the UI thread and nothing
                                // is uploaded or shown.
                                if (result.getIdNumber().getWords().isNullOrBlank()) {
                                    // 识别失败
                                    this@AddConstructionStaffIdCardActivity.runOnUiThread {
                                        Toasts.showToast(mContext, "身份证人像面识别失败")
                                    }
                                    return
                                }
                                //人像面
                                val mutableListOf = arrayListOf<String>()
                                // 拍摄的图片压缩
                                val imgFile = ImageCompressFactory.getNewFile(mContext, savePath)
                                imgFile?.let {
                                    mutableListOf.add(it.absolutePath)
                                }
                                this@AddConstructionStaffIdCardActivity.runOnUiThread {
                                    uploadImg(mContext, mutableListOf, "user", 2)
                                }

                                // The local copy is shown at once. The builder receives the server
                                // path only when the upload succeeds, so staff still reports a
                                // missing card until then.
                                iDFaceUrl = savePath
                                this@AddConstructionStaffIdCardActivity.runOnUiThread {
                                    updateImage()
                                }
                                val name = result.name.words
                                val idNumber = result.idNumber.words
                                // The builder and fields are written on the UI thread. setText
                                // fires the watchers, which store the same values again.
                                this@AddConstructionStaffIdCardActivity.runOnUiThread {
                                    anAddStaffBody.withName(name)
                                    anAddStaffBody.withIdentityCard(idNumber)
                                    etName.setText(name)
                                    etIDNumber.setText(idNumber)
                                }
                            } else {
                                //国徽面
                                if (result.issueAuthority.words.isNullOrBlank()) {
                                    // 识别失败
                                    this@AddConstructionStaffIdCardActivity.runOnUiThread {
                                        Toasts.showToast(mContext, "身份证国徽面识别失败")
                                    }
                                    return
                                }
                                val mutableListOf = arrayListOf<String>()
                                // 拍摄的图片压缩
                                val imgFile = ImageCompressFactory.getNewFile(mContext, savePath)
                                imgFile?.let {
                                    mutableListOf.add(it.absolutePath)
                                }
                                // Upload type 3 makes uploadImg store the result as the back image
                                // and, in modes 3 and 4, record the original back as replaced.
                                this@AddConstructionStaffIdCardActivity.runOnUiThread {
                                    uploadImg(mContext, mutableListOf, "user", 3)
                                }
                                nationalEmblemOfIDCardUrl = savePath
                                this@AddConstructionStaffIdCardActivity.runOnUiThread {
                                    updateImage()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onError(error: OCRError?) {
                        Log.d("print", "onError: 调用失败")
                        this@AddConstructionStaffIdCardActivity.runOnUiThread {
                            Toasts.showToast(mContext, "身份证识别失败")
                        }
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun easyPhotosCreatePhoto() {
        // Opens the album with a camera entry and a one-photo limit. The chosen photo is uploaded
        // as type 1, which sets the avatar.
        EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())//第一个参数：上下文，第二个参数：是否显示相机按钮，第三个：使用Glide加载图片
                .setFileProviderAuthority(FileProviderAuthority.getAuthority(mContext))
                .setCount(1)//最大选择图片数量
                .setPuzzleMenu(false) //是否显示拼图按钮
                .setCleanMenu(false) //是否显示清空按钮
                .start(object : SelectCallback() {
                    override fun onResult(photos: ArrayList<Photo>?, paths: java.util.ArrayList<String>?, isOriginal: Boolean) { //photos：返回选择的照片
                        // paths：返回已选照片地址
                        // isOriginal：是否选中原图

                        if (CollectionVerify.isEffective(photos) && photos != null) {
                            val mutableListOf = arrayListOf<String>()
                            photos?.iterator()?.forEach { photo ->
                                mutableListOf.add(photo.path)
                            }

                            uploadImg(mContext, mutableListOf, "user", 1)
                            Logger.e(photos.toString())
                        }

                    }
                })
    }

    /**
     * Shows a loading dialog, uploads the paths, and on success parses the reply as a JSON array
     * of relative paths. Only the first entry is used, and type picks the field: 1 avatar, 2 card
     * front, 3 card back. The compression cache is cleared on both success and error.
     */
    fun uploadImg(context: Context, paths: ArrayList<String>, uploadType: String, type: Int) {
        showLoading(true, "上传中...")
        LMImageUploader.upload(paths, uploadType, object : UploadListener {
            override fun onSuccess(imageUrls: String) {
                showLoading(false)
                /* type  1:头像照片  2:身份证正面  3:身份证反面*/
                val images = Gson().fromJson<List<String>>(imageUrls, object : TypeToken<List<String>>() {}.type)
                Logger.e(images.toString())
                if (type == 1) {
                    // The host is prefixed only for display. The builder keeps the relative path,
                    // as it does in edit mode.
                    Glide.with(mContext).asBitmap().load(Server.I.urlImageHost + images[0]).apply(RequestOptions().centerCrop())
                            .into(object : BitmapImageViewTarget(ivAvatar) {
                                override fun setResource(resource: Bitmap?) {
                                    val factory = RoundedBitmapDrawableFactory.create(mContext.resources, resource)
                                    factory.isCircular = true
                                    ivAvatar.setImageDrawable(factory)
                                }
                            })
                    anAddStaffBody.withHeaderImg(images[0])
                } else if (type == 2) {
                    anAddStaffBody.withIdentityCardFrontImg(images[0])
                    Logger.e("11111111111111111111111" + operationType.toString())
                    // In modes 3 and 4, replacing the front records the original front URL
                    // (idCardImg[0]), if there is one. With an empty list the result is [front].
                    // With existing entries, the original front goes to index 0 unless it is
                    // already recorded.
                    if (operationType == 3 || operationType == 4) {
                        //| 3     |  修改施工人员                           |
                        //| 4     |  更新施工负责人                          |
                        if (CollectionVerify.isEffective(deleteImgs)) {
                            val deleteImg0 = deleteImgs.get(0)
                            Logger.e("deleteImg0：" + deleteImg0)
                            workerListDTO?.idCardImg?.getOrNull(0)?.let {
                                if (!deleteImgs.contains(it)) deleteImgs.add(0, it)
                            }
                            Logger.e("deleteImgs：" + deleteImgs.toString())
                        } else {
                            workerListDTO?.idCardImg?.getOrNull(0)?.let { deleteImgs.add(0, it) }
                            Logger.e("deleteImgs：" + deleteImgs.toString())
                        }
                        Logger.e(Gson().toJson(deleteImgs))
                        anAddStaffBody.withDeleteImgs(deleteImgs)

                    }
                } else if (type == 3) {
                    anAddStaffBody.withIdentityCardBackImg(images[0])
                    // For the back, an empty list becomes [back], using idCardImg[1] if there is
                    // one. With existing entries, the original back is appended unless it is
                    // already recorded.
                    if (operationType == 3 || operationType == 4) {
                        //| 3     |  修改施工人员                           |
                        //| 4     |  更新施工负责人                          |
                        if (CollectionVerify.isEffective(deleteImgs)) {
                            val deleteImg0 = deleteImgs.get(0)
                            Logger.e("deleteImg0：" + deleteImg0)
                            workerListDTO?.idCardImg?.getOrNull(1)?.let {
                                if (!deleteImgs.contains(it)) deleteImgs.add(it)
                            }
                            Logger.e("deleteImgs：" + deleteImgs.toString())
                        } else {
                            workerListDTO?.idCardImg?.getOrNull(1)?.let { deleteImgs.add(0, it) }
                            Logger.e("deleteImgs：" + deleteImgs.toString())
                        }
                        Logger.e(Gson().toJson(deleteImgs))

                        anAddStaffBody.withDeleteImgs(deleteImgs)

                    }

                }
                // Runs after the builder is updated, removing the compressed copies created for
                // this upload.
                ImageCompressFactory.clearCacheFiles(context)

            }

            // On failure the builder is left unchanged, so a card that failed to upload still
            // counts as missing in staff.
            override fun onError(errorCode: String, errorMessage: String) {
                ImageCompressFactory.clearCacheFiles(context)
                showLoading(false)

            }
        })
    }

    /**
     * Collects the original card URLs replaced during this session. It is shared between the front
     * and back uploads, is passed to the builder in uploadImg, and is copied into the application
     * in mode 4.
     */
    internal val deleteImgs = mutableListOf<String>()
    //更新ui
    fun updateImage() {
        if (iDFaceUrl.isNullOrBlank()) {
            ivIdFaceDel.visibility = View.GONE
            ivIdFace.setImageResource(R.mipmap.ic_furnish_id_card_tx)
            ivIdFace.scaleType = ImageView.ScaleType.FIT_XY
        } else {
            ivIdFaceDel.visibility = View.VISIBLE
            ivIdFace.scaleType = ImageView.ScaleType.CENTER_CROP

            Glide.with(mContext).load(iDFaceUrl).into(ivIdFace)
        }
        if (nationalEmblemOfIDCardUrl.isNullOrBlank()) {
            ivNationalEmblemOfIDCardDel.visibility = View.GONE
            ivNationalEmblemOfIDCard.setImageResource(R.mipmap.ic_furnish_id_card_gh)
            ivNationalEmblemOfIDCard.scaleType = ImageView.ScaleType.FIT_XY
        } else {
            ivNationalEmblemOfIDCardDel.visibility = View.VISIBLE
            ivNationalEmblemOfIDCard.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(mContext).load(nationalEmblemOfIDCardUrl).into(ivNationalEmblemOfIDCard)
        }
    }

    /**
     * Runs on the main thread and closes this screen whenever an UpdatesEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatesEvent(updatesEvent: UpdatesEvent) {
        finish()

    }

}
