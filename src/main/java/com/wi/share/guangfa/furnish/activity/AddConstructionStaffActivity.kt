/*
 * Shows the workers of one decoration record, named by the id passed in extras, and opens
 * AddConstructionStaffIdCardActivity to add or edit them. On creation it fetches the detail
 * through FurnishManager, fills the header with the first scene charger's name, role and round
 * avatar, and hands the worker list to StaffAdapter. Add and edit launches use REQUEST_CODE_ADD,
 * so onActivityResult refetches the detail when they return; the person-in-charge screen is opened
 * without a result and triggers no refetch. Every exit (submit, title back, system back) finishes
 * and posts UpdatesEvent on ModelEventBus.
 */
package com.wi.share.guangfa.furnish.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.google.gson.Gson
import com.hx.communityforhkyn.model.domain.AppDecorationDetailDto
import com.hx.communityforhkyn.model.event.UpdatesEvent
import com.hx.communityforhkyn.model.manager.FurnishManager
import com.orhanobut.logger.Logger
import com.ray.common.ui.activity.BaseActivity
import com.ray.common.ui.adapter.OnRecyclerItemClickListener
import com.tomtaw.common.utlis.Toasts
import com.tomtaw.model.base.event.ModelEventBus
import com.wi.share.guangfa.furnish.R
import com.wi.share.guangfa.furnish.adapter.StaffAdapter

/**
 * 添加施工人员
 */
class AddConstructionStaffActivity : BaseActivity() {
    companion object {
        /**
         * Shared by the add and edit launches; onActivityResult matches only this code to refetch.
         */
        const val REQUEST_CODE_ADD = 801
        const val HouseId = "houseId"
        /**
         * Set to 3 only on the edit launch, which lets the next screen tell editing from adding.
         */
        const val OperationType = "OperationType"
        /**
         * This screen sends 3 for a worker and 1 for the person in charge.
         */
        const val PersonType = "PersonType"

        /** 装管id  */
        const val DecorationId = "decorationId"
    }

    override fun getContentViewLayoutID(): Int { return R.layout.activity_add_construction_staff }

    /** 装管id  */
    private var decorationId: String = ""

    /** 施工人员工信息 */
    lateinit var staffAdapter: StaffAdapter
    /** 装修管理 */
    private lateinit var furnishManager: FurnishManager

    override fun getBundleExtras(extras: Bundle?) {
        super.getBundleExtras(extras)
        // A missing key gives the empty default, but with no extras at all the safe call yields
        // null and toString() turns it into the text "null".
        decorationId = extras?.getString(DecorationId, "").toString()
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        setTitle("资料填写")

        // Both objects must exist before getAppDecorationDetail runs, since it uses the manager
        // and fills the adapter.
        furnishManager = FurnishManager()
        staffAdapter = StaffAdapter(mContext)
        findViewById<RecyclerView>(R.id.rvStaff).also {
            it.adapter = staffAdapter
            it.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        }

        // 新增
        findViewById<LinearLayout>(R.id.llAdd).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt(PersonType, 3)
            bundle.putString(DecorationId, decorationId)
            // An add launch carries no OperationType and no worker.
            readyGoForResult(AddConstructionStaffIdCardActivity::class.java, REQUEST_CODE_ADD, bundle)
        }
        // 编辑
        staffAdapter.setOnItemClickListener(OnRecyclerItemClickListener { view, position ->
            val workerListDTO = staffAdapter.getItem(position) as AppDecorationDetailDto.WorkerListDTO
            val bundle = Bundle()
            bundle.putInt(PersonType, 3)
            bundle.putInt(OperationType, 3)
            bundle.putString(DecorationId, decorationId)
            // The tapped worker goes along so the next screen can prefill it; the cast above
            // assumes every adapter item is a WorkerListDTO.
            bundle.putParcelable("WorkerListDTO", workerListDTO)
            Logger.e("编辑之前的数据施工人员数据：" + Gson().toJson(workerListDTO))
            readyGoForResult(AddConstructionStaffIdCardActivity::class.java, REQUEST_CODE_ADD, bundle)
        })

        // 添加负责人
        findViewById<LinearLayout>(R.id.llAddPersonInCharge).setOnClickListener {
            val textView = findViewById<TextView>(R.id.tvName)
            // The launch happens only while tvName still reads exactly "去添加"; once onNext has
            // written a name there, the tap shows a toast instead.
            if (textView.text.toString().equals("去添加")) {
                val bundle = Bundle()
                bundle.putInt(PersonType, 1)
                bundle.putString(DecorationId, decorationId)
                readyGo(AddConstructionStaffIdCardActivity::class.java, bundle)
            } else {
                Toasts.showToast(mContext, "只能修改施工人员")
            }
        }
        // 提交装修申请
        findViewById<TextView>(R.id.tvApplyForRenovation).setOnClickListener {
            // No request is sent here; submitting only toasts, closes and notifies listeners.
            Toasts.showToast(mContext, "提交成功")
            finish()
            ModelEventBus.post(UpdatesEvent())
        }

        getAppDecorationDetail()
    }

    /**
     * Same exit as submit, so listeners reload however the screen is left.
     */
    override fun onTitleLeftClick(view: View?) {
        finish()
        ModelEventBus.post(UpdatesEvent())
    }

    /**
     * super is not called; finish() closes the screen and the event is still posted.
     */
    override fun onBackPressed() {
        finish()
        ModelEventBus.post(UpdatesEvent())
    }

    /** 现场负责人 */
    internal var sceneCharger: AppDecorationDetailDto.WorkerListDTO? = null
    /**
     * Runs on creation and after each add or edit result, rewriting the header and the list every
     * time.
     */
    private fun getAppDecorationDetail() {
        furnishManager.getAppDecorationDetail(decorationId)
                .subscribe(object : BaseObserver<AppDecorationDetailDto>() {
                    override fun onNext(t: AppDecorationDetailDto?) {
                        super.onNext(t)

                        val workerList = t?.sceneChargerList
                        // A null or empty list leaves sceneCharger null.
                        sceneCharger = t?.sceneChargerList?.firstOrNull()
                        findViewById<TextView>(R.id.tvName).text = workerList?.firstOrNull()?.name?.let { mContext.getString(R.string.formart_string, it) } ?: "去添加"
                        findViewById<TextView>(R.id.tvPrincipal).text = mContext.getString(R.string.formart_string,
                                when (workerList?.firstOrNull()?.type) {
                                    3 -> "施工人员"
                                    else -> "负责人"
                                })

                        val requestOptions = RequestOptions().centerCrop()
                        Glide.with(mContext)
                                .asBitmap()
                                .load(workerList?.firstOrNull()?.headerImg)
                                .apply(requestOptions)
                                .into(object : BitmapImageViewTarget(findViewById<ImageView>(R.id.ivAvatar)) {
                                    // Replaces the plain bitmap with a circular drawable, so the
                                    // cropped avatar shows as a circle.
                                    override fun setResource(resource: Bitmap?) {
                                        val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.resources, resource)
                                        circularBitmapDrawable.setCircular(true)
                                        findViewById<ImageView>(R.id.ivAvatar).setImageDrawable(circularBitmapDrawable)
                                    }
                                })

                        // When t is null the adapter receives null.
                        staffAdapter.setData(t?.workerList)

                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The refetch does not check resultCode, so a cancelled add or edit also reloads.
        if (REQUEST_CODE_ADD == requestCode) {
            getAppDecorationDetail()
        }
    }
}
