/*
 * A form fragment that collects a decoration company's details: company name, construction start
 * and end dates, how garbage is cleared, and three photo lists for construction drawings, business
 * license and certificates. Every user edit, date pick, radio change, upload or delete writes
 * straight into one shared AddAppDecorationBody builder, and getAddAppDecorationBody builds the
 * request from it. setUiData refills both the widgets and the builder from a server detail object.
 * After each relevant change, changeBackground tells the host FillInformationActivity whether the
 * next-step text should look enabled. onActivityCreated must run before any other member, because
 * it creates the builder and the three adapters.
 */
package com.wi.share.guangfa.furnish.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import cn.com.uama.imageuploader.LMImageUploader
import cn.com.uama.imageuploader.UploadListener

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.hx.communityforhkyn.model.Server
import com.hx.communityforhkyn.model.body.AddAppDecorationBody
import com.hx.communityforhkyn.model.domain.AppDecorationDetailDto
import com.liji.imagezoom.util.ImageZoom
import com.orhanobut.logger.Logger
import com.ray.common.ui.adapter.OnRecyclerItemClickListener
import com.ray.common.ui.fragment.BaseFragment
import com.ray.common.ui.utils.Dimension
import com.belvabex.common.view.pick.popwindow.DatePickerPopWin1
import com.wi.share.guangfa.furnish.R
import com.wi.share.guangfa.furnish.activity.FillInformationActivity
import com.wi.share.guangfa.furnish.adapter.ImageListAdapter
import com.wi.share.guangfa.furnish.helper.BaseTextWatcher
import com.wi.share.guangfa.furnish.helper.FileProviderAuthority
import com.wi.share.guangfa.furnish.helper.GlideEngine
import com.wi.share.guangfa.furnish.helper.GridDividerItemDecoration

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import uama.com.image.compress.ImageCompressFactory

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Needs a host that is a FillInformationActivity, because changeBackground casts mActivity to it
 * without checking.
 */
class FurnishCompanyFragment : BaseFragment() {
    /**
     * Each adapter holds Photo items whose path is the full image URL: the image host plus the
     * relative path the server returned.
     */
    private lateinit var constructionDrawingsImageListAdapter: ImageListAdapter
    private lateinit var businessLicenseImageListAdapter: ImageListAdapter
    private lateinit var certificationsImageListAdapter: ImageListAdapter
    /**
     * The one place form values live; the UI listeners write into it and getAddAppDecorationBody
     * only builds from it.
     */
    private lateinit var addAppDecorationBody: AddAppDecorationBody.AddAppDecorationBodyBuilder
    private var etConstructionName: EditText? = null
    private var radioGroupGarbageRemoval: RadioGroup? = null

    /**
     * Showing the fragment again re-checks the required fields, so the host's next-step colour
     * matches this page's current state.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        changeBackground()
    }

    /**
     * Runs after the root view exists, so the findViewById calls here and in the init methods can
     * resolve; the builder is created first because every listener below writes into it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        addAppDecorationBody = AddAppDecorationBody.AddAppDecorationBodyBuilder.anAddAppDecorationBody()
        // Construction mode is always 1 for this company page; nothing else in the shown code
        // changes it.
        addAppDecorationBody.withConstructionMode(1)
        val tvStartingTime = mRoot?.findViewById<TextView>(R.id.tvStartingTime)
        etConstructionName = mRoot?.findViewById(R.id.etConstructionName)
        radioGroupGarbageRemoval = mRoot?.findViewById(R.id.radioGroupGarbageRemoval)
        val tvEndTime = mRoot?.findViewById<TextView>(R.id.tvEndTime)
        // The soft keyboard is hidden before the popup opens, so it cannot cover the date picker;
        // argument 1 means begin date, and chooseDate treats any other value as the end date.
        tvStartingTime?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideSoftInput(etConstructionName)
                chooseDate(1)
            }
        })
        tvEndTime?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideSoftInput(etConstructionName)
                chooseDate(2)
            }
        })
        //施工图纸图片列表
        initConstructionDrawingsPicList()
        initBusinessLicenseImageListAdapterPicList()
        initCertificationsPicList()



        // Every keystroke copies the raw text, untrimmed despite the variable name, into the
        // builder and re-checks whether the page is complete.
        etConstructionName?.addTextChangedListener(object : BaseTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val trim = s.toString()
                Logger.e(trim)
                addAppDecorationBody.withConstructionCompany(trim)
                changeBackground()

            }
        })
        // Sets the default before the listener is attached, so the body carries mode 1 even if the
        // user never touches the group.
        addAppDecorationBody.withTrashClearMode(1)
        radioGroupGarbageRemoval?.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Only the service-center button maps to 1; any other checked id, including the
                // self-cleaning button, maps to 2.
                if (checkedId == R.id.radioServiceCenter) {
                    addAppDecorationBody.withTrashClearMode(1)
                } else {
                    addAppDecorationBody.withTrashClearMode(2)
                }
            }

        })

    }

    /**
     * The next step is enabled only when both date texts and the company name are non-empty and
     * the name is not the prompt text. Example: both dates picked but the name empty gives false.
     * Calling this before the view exists or after it is destroyed throws, because of view!!.
     */
    fun changeBackground() {
        val start = view!!.findViewById<TextView>(R.id.tvStartingTime).text.toString().length > 0
        val end = view!!.findViewById<TextView>(R.id.tvEndTime).text.toString().length > 0
        if (start && end && etConstructionName?.text.toString().length > 0 && !etConstructionName?.text.toString().equals("请输入施工单位")) {
            (mActivity as FillInformationActivity).setNextTextColor(true)

        } else {
            (mActivity as FillInformationActivity).setNextTextColor(false)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_furnish_company;
    }

    override fun initViewsAndEvents(root: View?, savedInstanceState: Bundle?) {
    }

    /**
     * 回填详情数据
     */
    fun setUiData(appDecorationDetailDto: AppDecorationDetailDto?) {
        // A null detail object leaves both the form and the builder untouched.
        appDecorationDetailDto?.let {
            val baseInfo = it.baseInfo
            //工施单位
            val constructionCompanyName = baseInfo.constructionCompanyName
            etConstructionName?.setText(constructionCompanyName)
            addAppDecorationBody.withConstructionCompany(constructionCompanyName)
            //施工开始时间
            view!!.findViewById<TextView>(R.id.tvStartingTime).text = baseInfo.beginDate
            addAppDecorationBody.withBeginDate(baseInfo.beginDate)

            //施工结束时间
            view!!.findViewById<TextView>(R.id.tvEndTime).text = baseInfo.endDate
            addAppDecorationBody.withEndDate(baseInfo.endDate)

            //垃圾清理
            val trashClearMode = baseInfo.trashClearMode
            // trashClearMode must be a numeric string, otherwise toInt throws
            // NumberFormatException; only "2" selects self-cleaning, and any other value selects
            // the service center.
            addAppDecorationBody.withTrashClearMode(trashClearMode.toInt())
            if (trashClearMode.equals("2")) {
                view!!.findViewById<RadioButton>(R.id.radioSelfCleaning).isChecked = true
            } else {
                view!!.findViewById<RadioButton>(R.id.radioServiceCenter).isChecked = true
            }

            val dataInfo = it.dataInfo
            val businessLicense = dataInfo.businessLicense
            // The server lists become adapter data first; drawingUrl then reads them back, so the
            // builder gets the same paths with any image-host prefix removed.
            businessLicenseImageListAdapter.data = getPhotos(businessLicense)
            addAppDecorationBody.withBusinessLicense(drawingUrl(businessLicenseImageListAdapter))

            val certified = dataInfo.certifiate
            certificationsImageListAdapter.data = getPhotos(certified)
            addAppDecorationBody.withCertificate(drawingUrl(certificationsImageListAdapter))


            val drawingUrl = dataInfo.drawingUrl
            constructionDrawingsImageListAdapter.data = getPhotos(drawingUrl)
            addAppDecorationBody.withDrawingUrl(drawingUrl(constructionDrawingsImageListAdapter))
            // Run last, after both dates and the name are filled in, so the completeness check
            // sees the restored values.
            changeBackground()
        }

    }

    /**
     * Turns an adapter's photos into the relative paths the request expects by removing every
     * occurrence of the image host from each path. Example: with host "H/", the path "H/a/1.jpg"
     * becomes "a/1.jpg". Paths that do not contain the host are returned unchanged.
     */
    fun drawingUrl(mImageListAdapter: ImageListAdapter): java.util.ArrayList<String> {
        val data = mImageListAdapter.data
        val arrayListOf = arrayListOf<String>()
        data.forEach {
            val path =
                    it.path.replace(Server.I.getUrlImageHost(), "")
            arrayListOf.add(path)
        }
        return arrayListOf
    }

    /**
     * Each call builds a fresh body from whatever the builder holds at that moment.
     */
    fun getAddAppDecorationBody(): AddAppDecorationBody? {
        return addAppDecorationBody.build()
    }

    /**
     * 施工图纸图片列表
     */
    private fun initConstructionDrawingsPicList() {
        // The grid span equals the image limit of 4, so up to four tiles fit in one row.
        constructionDrawingsImageListAdapter = ImageListAdapter(mActivity, MAX_IMG_COUNT_CONSTRUCTION_DRAWINGS)
        constructionDrawingsImageListAdapter.setRecyclerView(view!!.findViewById<RecyclerView>(R.id.rvConstructionDrawings))
        // Adds 16dp gaps between tiles both horizontally and vertically.
        view!!.findViewById<RecyclerView>(R.id.rvConstructionDrawings).addItemDecoration(GridDividerItemDecoration(mActivity,
                Dimension.dp2px(16f).toInt(),
                Dimension.dp2px(16f).toInt(),
                true))
        view!!.findViewById<RecyclerView>(R.id.rvConstructionDrawings).layoutManager = GridLayoutManager(mActivity, MAX_IMG_COUNT_CONSTRUCTION_DRAWINGS)
        view!!.findViewById<RecyclerView>(R.id.rvConstructionDrawings).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.rvConstructionDrawings).adapter = constructionDrawingsImageListAdapter
        constructionDrawingsImageListAdapter.setOnItemClickListener(object : OnRecyclerItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Positions inside the data open a zoom viewer that can page through all current
                // images, starting at the tapped one; a position at or past the data size counts
                // as the add slot and opens the album.
                if (position < constructionDrawingsImageListAdapter.data.size) {
                    val imgUrls = ArrayList<String>()
                    for (myItemCustomize in constructionDrawingsImageListAdapter.data) {
                        imgUrls.add(myItemCustomize.path)
                    }
                    ImageZoom.show(mActivity, position, imgUrls)
                } else {
                    easyPhotosCreatePhoto(CONSTRUCTION_DRAWINGS)
                }
            }
        })
        // The adapter's data has already changed when this fires, so the builder's paths are
        // re-derived from it; without this, deleted images would still be submitted.
        constructionDrawingsImageListAdapter?.setOnDelChangeListener(object : ImageListAdapter.OnDelChangeListener {
            override fun onDelChangeClick() {

                addAppDecorationBody.withDrawingUrl(drawingUrl(constructionDrawingsImageListAdapter))

            }
        })
    }

    /**
     * 营业执照图片列表
     */
    private fun initBusinessLicenseImageListAdapterPicList() {
        // Same setup as the drawings list, for business license images: zoom on an existing tile,
        // album on the add slot, and the builder re-synced on delete.
        businessLicenseImageListAdapter = ImageListAdapter(mActivity, MAX_IMG_COUNT_BUSINESS_LICENSE)
        businessLicenseImageListAdapter.setRecyclerView(view!!.findViewById<RecyclerView>(R.id.rvBusinessLicense))
        view!!.findViewById<RecyclerView>(R.id.rvBusinessLicense).addItemDecoration(GridDividerItemDecoration(mActivity,
                Dimension.dp2px(16f).toInt(),
                Dimension.dp2px(16f).toInt(),
                true))
        view!!.findViewById<RecyclerView>(R.id.rvBusinessLicense).layoutManager = GridLayoutManager(mActivity, MAX_IMG_COUNT_BUSINESS_LICENSE)
        view!!.findViewById<RecyclerView>(R.id.rvBusinessLicense).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.rvBusinessLicense).adapter = businessLicenseImageListAdapter
        businessLicenseImageListAdapter.setOnItemClickListener(object : OnRecyclerItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                if (position < businessLicenseImageListAdapter.data.size) {
                    val imgUrls = ArrayList<String>()
                    for (myItemCustomize in businessLicenseImageListAdapter.data) {
                        imgUrls.add(myItemCustomize.path)
                    }
                    ImageZoom.show(mActivity, position, imgUrls)
                } else {
                    easyPhotosCreatePhoto(BUSINESS_LICENSE)
                }
            }
        })
        businessLicenseImageListAdapter?.setOnDelChangeListener(object : ImageListAdapter.OnDelChangeListener {
            override fun onDelChangeClick() {

                // Keeps the business license paths in the builder equal to what the list shows
                // after a delete.
                addAppDecorationBody.withBusinessLicense(drawingUrl(businessLicenseImageListAdapter))

            }
        })
    }

    /**
     * 资质证书图片列表
     */
    private fun initCertificationsPicList() {
        // Same setup again, for certificate images, tagged CERTIFICATIONS so uploads land in this
        // adapter.
        certificationsImageListAdapter = ImageListAdapter(mActivity, MAX_IMG_COUNT_CERTIFICATIONS)
        certificationsImageListAdapter.setRecyclerView(view!!.findViewById<RecyclerView>(R.id.rvCertifications))
        view!!.findViewById<RecyclerView>(R.id.rvCertifications).addItemDecoration(GridDividerItemDecoration(mActivity,
                Dimension.dp2px(16f).toInt(),
                Dimension.dp2px(16f).toInt(),
                true))
        view!!.findViewById<RecyclerView>(R.id.rvCertifications).layoutManager = GridLayoutManager(mActivity, MAX_IMG_COUNT_CERTIFICATIONS)
        view!!.findViewById<RecyclerView>(R.id.rvCertifications).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.rvCertifications).adapter = certificationsImageListAdapter
        certificationsImageListAdapter.setOnItemClickListener(object : OnRecyclerItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                if (position < certificationsImageListAdapter.data.size) {
                    val imgUrls = ArrayList<String>()
                    for (myItemCustomize in certificationsImageListAdapter.data) {
                        imgUrls.add(myItemCustomize.path)
                    }
                    ImageZoom.show(mActivity, position, imgUrls)
                } else {
                    easyPhotosCreatePhoto(CERTIFICATIONS)
                }
            }
        })
        certificationsImageListAdapter?.setOnDelChangeListener(object : ImageListAdapter.OnDelChangeListener {
            override fun onDelChangeClick() {

                addAppDecorationBody.withCertificate(drawingUrl(certificationsImageListAdapter))
            }
        })
    }

    /**
     * 详情照片string转photo类型
     */
    fun getPhotos(images: List<String>): List<Photo>? {
        val photos = ArrayList<Photo>()
        for (img in images) {
            val photo = Photo(null, img, 0, 0, 0, 0, 0, null)
            photos.add(photo)
        }
        return photos
    }

    /**
     * Uploads local files and adds the results to the list chosen by type. The uploader returns a
     * JSON array of relative paths; each one is prefixed with the image host so it can be shown,
     * and drawingUrl later strips that prefix again for the builder. The loading dialog stays up
     * until one of the two callbacks fires.
     */
    private fun uploadImg(context: Context, paths: java.util.ArrayList<String>, uploadType: String, type: Int) {
        showLoading(true, "上传中...")
        LMImageUploader.upload(paths, uploadType, object : UploadListener {
            override fun onSuccess(imageUrls: String) {
                showLoading(false)
                val listType = object : TypeToken<List<String>>() {}
                val images = Gson().fromJson<List<String>>(imageUrls, listType.type)
                val photos = ArrayList<Photo>()
                // A JSON body of literal null makes images null, and the !! then throws inside the
                // callback.
                for (image in images!!) {
                    val photo = Photo(null, Server.I.getUrlImageHost() + image, 0, 0, 0, 0, 0, null)
                    photos.add(photo)
                }
                // A type outside 1 to 3 adds nothing, but the compressed-image cache is still
                // cleared below.
                when (type) {
                    CONSTRUCTION_DRAWINGS -> {
                        constructionDrawingsImageListAdapter.addData(photos)
                        addAppDecorationBody.withDrawingUrl(drawingUrl(constructionDrawingsImageListAdapter))
                    }
                    BUSINESS_LICENSE -> {
                        businessLicenseImageListAdapter.addData(photos)
                        addAppDecorationBody.withBusinessLicense(drawingUrl(businessLicenseImageListAdapter))
                    }
                    CERTIFICATIONS -> {
                        certificationsImageListAdapter.addData(photos)
                        addAppDecorationBody.withCertificate(drawingUrl(certificationsImageListAdapter))
                    }
                }
                Logger.e(images.toString())
                // Both callbacks clear the compressed-image cache, so temporary files are removed
                // whether the upload succeeds or fails.
                ImageCompressFactory.clearCacheFiles(context)
            }

            override fun onError(errorCode: String, errorMessage: String) {
                // On error nothing is added to any list, and the builder keeps its previous paths.
                ImageCompressFactory.clearCacheFiles(context)
                showLoading(false)
            }
        })
    }

    /**
     * 打开相册选择图片并上传
     */
    private fun easyPhotosCreatePhoto(type: Int) {

        val albumBuilder = EasyPhotos.createAlbum(mActivity, true, GlideEngine.getInstance())
        when (type) {
            CONSTRUCTION_DRAWINGS -> {
                albumBuilder.setCount(MAX_IMG_COUNT_CONSTRUCTION_DRAWINGS - constructionDrawingsImageListAdapter.data.size)
            }
            BUSINESS_LICENSE -> {
                albumBuilder.setCount(MAX_IMG_COUNT_BUSINESS_LICENSE - businessLicenseImageListAdapter.data.size)
            }
            CERTIFICATIONS -> {
                albumBuilder.setCount(MAX_IMG_COUNT_CERTIFICATIONS - certificationsImageListAdapter.data.size)
            }
        }
        albumBuilder
                .setFileProviderAuthority(FileProviderAuthority.getAuthority(mActivity))
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .start(object : SelectCallback() {
                    // Only the local paths are uploaded, under the "user" upload type; the
                    // selected Photo objects are just logged.
                    override fun onResult(photos: ArrayList<Photo>, paths: ArrayList<String>, isOriginal: Boolean) {
                        //拿到照片的本地URL
                        uploadImg(mActivity, paths, "user", type);
                        Logger.e(photos.toString())
                    }
                })
    }


    @SuppressLint("SimpleDateFormat")
    fun chooseDate(type: Int) {
        val calendar = Calendar.getInstance(Locale.CHINA)
        val thisYear = calendar[Calendar.YEAR] //当前年

        //当前日期
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        //需要的格式
        val currentDay = sdf.format(calendar.time)
        val datePicker: DatePickerPopWin1 = DatePickerPopWin1.Builder(mActivity,
                object : DatePickerPopWin1.OnDatePickedListener {
                    override fun onDatePickCompleted(year: Int, month: Int, dayOfMonth: Int, dateDesc: String?) {
                        // An empty or null description means no date was chosen, so the labels,
                        // the builder and the completeness check are all left unchanged.
                        if (!TextUtils.isEmpty(dateDesc)) {
                            Log.i("demo", "dateDesc-->$dateDesc")
                            if (type == 1) {
                                view!!.findViewById<TextView>(R.id.tvStartingTime).text =
                                        dateDesc
                                addAppDecorationBody.withBeginDate(dateDesc)
                            } else {
                                addAppDecorationBody.withEndDate(dateDesc)
                                view!!.findViewById<TextView>(R.id.tvEndTime).text =
                                        dateDesc
                            }
                            changeBackground()
                        }
                    }
                }).minYear(1990).maxYear(thisYear + 50).dateChose(currentDay).textCancel("取消")
                .setDayLoopViewVisibility(0)
                .textConfirm("确定")
                .build()
        datePicker.showPopWin(mActivity)
    }

    /**
     * Codes 1 to 3 route album picks and upload results to the matching list; each list is capped
     * at 4 images.
     */
    companion object {
        const val CONSTRUCTION_DRAWINGS = 1
        const val BUSINESS_LICENSE = 2
        const val CERTIFICATIONS = 3
        const val MAX_IMG_COUNT_CONSTRUCTION_DRAWINGS = 4
        const val MAX_IMG_COUNT_BUSINESS_LICENSE = 4
        const val MAX_IMG_COUNT_CERTIFICATIONS = 4


        /**
         * Stores the two strings in the arguments bundle under the keys "param1" and "param2".
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                FurnishCompanyFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }
}
