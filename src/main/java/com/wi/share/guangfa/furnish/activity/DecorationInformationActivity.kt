/*
 * Shows the details of one renovation record, identified by the id passed in the launch extras.
 * Three read-only four-column photo grids are built first, then the header is filled from the
 * first saved address. The detail request then fills the text fields in its callback and shows
 * each photo section only when its list has entries. The grids must exist before that callback
 * runs, because it calls setData on their lateinit adapters. Two links open the cost and progress
 * screens with the same id, and any posted UpdatesEvent closes the screen.
 */
package com.wi.share.guangfa.furnish.activity

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.hx.communityforhkyn.model.domain.AppDecorationDetailDto
import com.hx.communityforhkyn.model.event.UpdatesEvent
import com.hx.communityforhkyn.model.manager.FurnishManager
import com.liji.imagezoom.util.ImageZoom
import com.orhanobut.logger.Logger
import com.ray.common.ui.activity.BaseActivity
import com.ray.common.ui.adapter.OnRecyclerItemClickListener
import com.ray.common.ui.utils.Dimension
import com.tomtaw.common.utlis.CollectionVerify
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.common.utils.PreferenceUtils
import com.wi.share.guangfa.furnish.R
import com.wi.share.guangfa.furnish.adapter.ImageListAdapter
import com.wi.share.guangfa.furnish.helper.GridDividerItemDecoration

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/guangfa_furnish/DecorationInformationActivity")
class DecorationInformationActivity : BaseActivity() {


    /**
     * Set in getBundleExtras. It is -1 when the key is absent and null when the activity got no
     * extras at all.
     */
    private var furnishType: Int? = -1
    /**
     * Filled in getBundleExtras and reused for the detail request and both navigation bundles.
     */
    private var decorationId: String = ""

    /**
     * Taken from the first entry of the saved address history in address(), and stays null when
     * that history is empty.
     */
    private var houseId: String? = null

    /**
     * These three adapters are lateinit and are created by the init*PicList methods. Touching one
     * before its method has run throws UninitializedPropertyAccessException, so the init calls
     * must come before the detail request.
     */
    private lateinit var constructionDrawingsImageListAdapter: ImageListAdapter
    private lateinit var businessLicenseImageListAdapter: ImageListAdapter
    private lateinit var certificationsImageListAdapter: ImageListAdapter

    /**
     * Created in initViewsAndEvents just before the detail request is sent.
     */
    private lateinit var furnishManager: FurnishManager

    companion object {
        /**
         * Extras key under which the launcher passes the furnish type, read with a default of -1.
         */
        const val FurnishType = "FurnishType"

        const val DecorationPersonal = 1

        const val DecorationCompany = 2
    }

    /**
     * Copies the launch arguments into fields before the views are set up. If extras is null, the
     * safe call yields null and toString() turns it into the text "null".
     */
    override fun getBundleExtras(extras: Bundle?) {
        super.getBundleExtras(extras)
        furnishType = extras?.getInt(FurnishType, -1)
        decorationId = extras?.getString("decorationId", "").toString()

        Logger.e(decorationId)
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_decoration_information
    }

    /**
     * The right-hand title text, labelled in initViewsAndEvents, opens the renovation notice
     * screen by its route.
     */
    override fun onTitleRightClick(v: View?) {
        super.onTitleRightClick(v)
        ArouterUtils.startActivity("/uama_main/FitmentNoticeActivity")
    }

    /**
     * Order matters here: the title, then the three grids, then the address header, and only then
     * the asynchronous detail request whose callback writes into those grids and views.
     */
    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        setTitle("装修资料")
        val tvTitleRight = findViewById<TextView>(R.id.title_right_tv)
        initTitleRightText("装修须知")
        tvTitleRight.setTextColor(ContextCompat.getColor(mContext, R.color.common_divide_5e5e66))
        tvTitleRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

        // 施工图纸
        initConstructionDrawingsPicList()

        // 营业执照
        initBusinessLicenseImageListAdapterPicList()

        // 相关证书
        initCertificationsPicList()

        // 首先拿到房屋id
        address()

        // The result arrives through onNext on the observer. Every field below is null-checked, so
        // a null response leaves only the worker count to be set, to "0人".
        furnishManager = FurnishManager()
        furnishManager.getAppDecorationDetail(decorationId)
                .subscribe(object : BaseObserver<AppDecorationDetailDto?>() {
                    override fun onNext(data: AppDecorationDetailDto?) {
                        super.onNext(data)


                        val baseInfo = data?.baseInfo
                        val dataInfo = data?.dataInfo

                        val workerList = data?.workerList
                        // The worker count is the list size with the 人 suffix. For example, three
                        // workers show "3人", and an empty or missing list shows "0人".
                        if (CollectionVerify.isEffective(workerList)) {
                            findViewById<TextView>(R.id.tvDecorator).text = "${workerList?.size}人"
                        } else {
                            findViewById<TextView>(R.id.tvDecorator).text = "0人"
                        }

                        baseInfo?.let {
                            // constructionMode 1 为装修公司
                            findViewById<TextView>(R.id.tvDecorationMethod).text = if (it.constructionMode == 1) "装修公司" else "个人装修"

                            // Any mode other than 1 hides the company name row, the worker row and
                            // the divider v. Both branches set visibility explicitly, so the rows
                            // always match the latest response.
                            if (it.constructionMode != 1) {
                                findViewById<LinearLayout>(R.id.llDecorationName).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llDecorator).visibility = View.GONE
                                findViewById<View>(R.id.v).visibility = View.GONE
                            } else {
                                findViewById<LinearLayout>(R.id.llDecorationName).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llDecorator).visibility = View.VISIBLE
                                findViewById<View>(R.id.v).visibility = View.VISIBLE
                            }

                            findViewById<TextView>(R.id.tvDecorationName).text = it.constructionCompanyName

                            findViewById<TextView>(R.id.tvPlanStartTime).text = it.beginDate
                            findViewById<TextView>(R.id.tvPlanEndTime).text = it.endDate


                            // When trashClearMode is "2", the fee row is hidden and the
                            // self-clearing label is shown. Any other value, null included, shows
                            // the service-center label and the fee with a 元 suffix, so a fee of 50
                            // shows "50 元". The fee row is not made visible here, so it keeps
                            // whatever visibility the layout gave it.
                            if (it.trashClearMode == "2") {
                                findViewById<LinearLayout>(R.id.llClearanceFee).visibility = View.GONE
                                findViewById<TextView>(R.id.tvGarbageRemovalMethod).text = "自行清运"
                            } else {
                                findViewById<TextView>(R.id.tvGarbageRemovalMethod).text = "委托服务中心"
                                findViewById<TextView>(R.id.tvClearanceFee).text = "${it.trashClearFee} 元"
                            }
                        }


                        // Each photo section is only switched to visible here and never hidden. A
                        // section with an empty or missing list is left as the layout defined it,
                        // and its adapter gets no data.
                        dataInfo?.let {
                            // 营业执照
                            val businessLicense = it.businessLicense
                            if (CollectionVerify.isEffective(businessLicense)) {
                                findViewById<LinearLayout>(R.id.llBusinessLicense).visibility = View.VISIBLE
                                businessLicenseImageListAdapter.setData(getPhotos(businessLicense))
                            }

                            // 施工图纸
                            val drawingUrl = it.drawingUrl
                            if (CollectionVerify.isEffective(drawingUrl)) {
                                findViewById<LinearLayout>(R.id.llConstructionDrawings).visibility = View.VISIBLE
                                constructionDrawingsImageListAdapter.setData(getPhotos(drawingUrl))
                            }

                            // 相关证书
                            val certificate = it.certifiate
                            if (CollectionVerify.isEffective(certificate)) {
                                findViewById<LinearLayout>(R.id.llCertifications).visibility = View.VISIBLE
                                certificationsImageListAdapter.setData(getPhotos(certificate))
                            }
                        }
                    }
                })


        // Both links pass decorationId under the same "decorationId" key that this screen reads
        // from its own extras.
        findViewById<TextView>(R.id.tvRelatedCosts).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle()
                bundle.putString("decorationId", decorationId)

                readyGo(RelatedCostsActivity::class.java, bundle)
            }
        })

        findViewById<TextView>(R.id.tvRenovationProgress).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle()
                bundle.putString("decorationId", decorationId)

                readyGo(RenovationProgressActivity::class.java, bundle)
            }
        })
    }

    /**
     * Wraps each URL in a Photo whose path is the URL, which the grid click handlers later read
     * back as item.path to build the zoom list. The order is kept, an empty input gives an empty
     * list, and the result is never null despite the nullable return type.
     */
    fun getPhotos(images: List<String>): List<Photo>? {
        val photos: MutableList<Photo> = ArrayList()
        for (img in images) {
            val photo = Photo(null, img, 0, 0, 0, 0, 0, "gif")
            photos.add(photo)
        }
        return photos
    }

    /**
     * Builds the construction-drawing grid as a read-only viewer: four columns, 16dp spacing on
     * both axes, the delete mark hidden and the add cell turned off.
     */
    private fun initConstructionDrawingsPicList() {
        constructionDrawingsImageListAdapter = ImageListAdapter(
                mContext,
                4
        )
        constructionDrawingsImageListAdapter.setRecyclerView(findViewById<RecyclerView>(R.id.rvConstructionDrawings))
        findViewById<RecyclerView>(R.id.rvConstructionDrawings).addItemDecoration(
                GridDividerItemDecoration(
                        mContext,
                        Dimension.dp2px(16f).toInt(),
                        Dimension.dp2px(16f).toInt(),
                        true
                )
        )

        constructionDrawingsImageListAdapter.setDelVisibility(View.GONE)
        constructionDrawingsImageListAdapter.setAddVisibility(false)

        findViewById<RecyclerView>(R.id.rvConstructionDrawings).layoutManager = GridLayoutManager(mContext, 4)
        findViewById<RecyclerView>(R.id.rvConstructionDrawings).setHasFixedSize(true)

        findViewById<RecyclerView>(R.id.rvConstructionDrawings).adapter = constructionDrawingsImageListAdapter
        // Opens the zoom viewer at the tapped position over all image paths in adapter order.
        // Positions at or beyond the data size are ignored, so a grid with 3 images reacts only to
        // positions 0 to 2.
        constructionDrawingsImageListAdapter.setOnItemClickListener(object : OnRecyclerItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                if (position < (constructionDrawingsImageListAdapter.data.size)) {
                    val imgUrls = ArrayList<String>()
                    for (item in constructionDrawingsImageListAdapter.data) {
                        imgUrls.add(item.path)
                    }
                    ImageZoom.show(mContext, position, imgUrls)
                }
            }
        })
        // Deleting is hidden in this grid, so the delete-change callback has nothing to do.
        constructionDrawingsImageListAdapter.setOnDelChangeListener(object : ImageListAdapter.OnDelChangeListener {
            override fun onDelChangeClick() {

            }
        })
    }

    /**
     * Same read-only four-column setup as the drawing grid, applied to the business licence list
     * shown in rvBusinessLicense.
     */
    private fun initBusinessLicenseImageListAdapterPicList() {
        businessLicenseImageListAdapter = ImageListAdapter(
                mContext,
                4
        )
        businessLicenseImageListAdapter.setRecyclerView(findViewById<RecyclerView>(R.id.rvBusinessLicense))
        findViewById<RecyclerView>(R.id.rvBusinessLicense).addItemDecoration(
                GridDividerItemDecoration(
                        mContext,
                        Dimension.dp2px(16f).toInt(),
                        Dimension.dp2px(16f).toInt(),
                        true
                )
        )

        businessLicenseImageListAdapter.setDelVisibility(View.GONE)
        businessLicenseImageListAdapter.setAddVisibility(false)

        findViewById<RecyclerView>(R.id.rvBusinessLicense).layoutManager = GridLayoutManager(mContext, 4)
        findViewById<RecyclerView>(R.id.rvBusinessLicense).setHasFixedSize(true)

        findViewById<RecyclerView>(R.id.rvBusinessLicense).adapter = businessLicenseImageListAdapter
        // Zooms into the licence images, with the same position bound check as the drawing grid.
        businessLicenseImageListAdapter.setOnItemClickListener(object : OnRecyclerItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                if (position < businessLicenseImageListAdapter.data.size) {
                    val imgUrls = ArrayList<String>()
                    for (item in businessLicenseImageListAdapter.data) {
                        imgUrls.add(item.path)
                    }
                    ImageZoom.show(mContext, position, imgUrls)
                }
            }
        })
        businessLicenseImageListAdapter.setOnDelChangeListener(object : ImageListAdapter.OnDelChangeListener {
            override fun onDelChangeClick() {

            }
        })
    }

    /**
     * Same read-only four-column setup, applied to the certificate list shown in rvCertifications.
     */
    private fun initCertificationsPicList() {
        certificationsImageListAdapter = ImageListAdapter(
                mContext,
                4
        )
        certificationsImageListAdapter.setRecyclerView(findViewById<RecyclerView>(R.id.rvCertifications))
        findViewById<RecyclerView>(R.id.rvCertifications).addItemDecoration(
                GridDividerItemDecoration(
                        mContext,
                        Dimension.dp2px(16f).toInt(),
                        Dimension.dp2px(16f).toInt(),
                        true
                )
        )

        certificationsImageListAdapter.setDelVisibility(View.GONE)
        certificationsImageListAdapter.setAddVisibility(false)

        findViewById<RecyclerView>(R.id.rvCertifications).layoutManager = GridLayoutManager(mContext, 4)
        findViewById<RecyclerView>(R.id.rvCertifications).setHasFixedSize(true)

        findViewById<RecyclerView>(R.id.rvCertifications).adapter = certificationsImageListAdapter
        // Zooms into the certificate images, with the same position bound check as the drawing
        // grid.
        certificationsImageListAdapter.setOnItemClickListener(object : OnRecyclerItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                if (position < certificationsImageListAdapter.data.size) {
                    val imgUrls = ArrayList<String>()
                    for (item in certificationsImageListAdapter.data) {
                        imgUrls.add(item.path)
                    }
                    ImageZoom.show(mContext, position, imgUrls)
                }
            }
        })
        certificationsImageListAdapter.setOnDelChangeListener(object : ImageListAdapter.OnDelChangeListener {
            override fun onDelChangeClick() {

            }
        })
    }

    /**
     * Uses the first entry of the stored address history as the current house. It sets houseId and
     * fills the name and address views from that entry. When the history is null or empty, nothing
     * is changed, and the status label keeps its layout text.
     */
    fun address() {
        val historyAddress = PreferenceUtils.getOrgAddressHistory()
        if (historyAddress != null && !historyAddress.isEmpty()) {
            Logger.e(Gson().toJson(historyAddress))
            val defaultAddress = historyAddress[0]
            houseId = defaultAddress.houseId


            findViewById<TextView>(R.id.tvName).text = defaultAddress.orgName
            findViewById<TextView>(R.id.tvAddress).text = defaultAddress.detailAddr

            // The status label is always set to the same fixed text whenever an address entry
            // exists; nothing in the response changes it.
            findViewById<TextView>(R.id.tvFurnishStatus).text = "装修中"
        }
    }

    /**
     * Any UpdatesEvent, whatever its content, finishes this screen. The event is delivered on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatesEvent(updatesEvent: UpdatesEvent) {
        finish()
    }
}
