/*
 * Collects one personal-construction form (company name, start and end dates, trash-clearing
 * choice and up to four construction drawings) into a single AddAppDecorationBody builder.
 * onActivityCreated creates that builder, sets its defaults and wires the listeners, so it must
 * run before setUiData, chooseDate callbacks or getAddAppDecorationBody touch the builder.
 * Drawings flow from the album picker through uploadImg into the adapter, and drawingUrl rebuilds
 * the builder's drawing list from the adapter's contents after every add, delete or prefill.
 * changeBackground tells the hosting FillInformationActivity whether both dates are filled after
 * each date pick, prefill and visibility change.
 */
package com.wi.share.guangfa.furnish.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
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
import com.wi.share.guangfa.furnish.helper.FileProviderAuthority
import com.wi.share.guangfa.furnish.helper.GlideEngine
import com.wi.share.guangfa.furnish.helper.GridDividerItemDecoration

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.jvm.JvmStatic

import uama.com.image.compress.ImageCompressFactory

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class FurnishPersonalFragment : BaseFragment() {
    /**
     * Holds the drawings shown in the grid; its data is the only source drawingUrl reads from.
     */
    private lateinit var constructionDrawingsImageListAdapter: ImageListAdapter
    /**
     * Created in onActivityCreated; calling setUiData or getAddAppDecorationBody earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var addAppDecorationBody: AddAppDecorationBody.AddAppDecorationBodyBuilder

    private var radioGroupGarbageRemoval: RadioGroup? = null

    companion object {
        /**
         * Type codes passed to chooseDate; any value other than STARTING_TIME writes the end date.
         */
        const val STARTING_TIME = 1
        const val END_TIME = 2
        /**
         * Caps the grid and the album selection, which allows MAX_IMG_COUNT minus the current
         * count, so with one drawing shown three more can be picked.
         */
        const val MAX_IMG_COUNT = 4

        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                FurnishPersonalFragment().apply {
                    // Packs the two strings into the arguments bundle under the keys "param1" and
                    // "param2".
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }

    override fun getLayoutId(): Int = R.layout.fragment_furnish_personal

    /**
     * Intentionally empty; view lookups and listeners are set up in onActivityCreated instead.
     */
    override fun initViewsAndEvents(root: View?, savedInstanceState: Bundle?) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.e("FurnishPersonalFragment_onActivityCreated")

        addAppDecorationBody = AddAppDecorationBody.AddAppDecorationBodyBuilder.anAddAppDecorationBody()
        // Construction mode is always 2 for this form.
        addAppDecorationBody.withConstructionMode(2)
        val startingTime = mRoot?.findViewById<TextView>(R.id.tvStartingTime) //施工开始时间
        val endTime = mRoot?.findViewById<TextView>(R.id.tvEndTime) //施工结束时间
        radioGroupGarbageRemoval = mRoot?.findViewById<RadioGroup>(R.id.radioGroupGarbageRemoval)
        startingTime?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                chooseDate(STARTING_TIME)
            }
        })

        endTime?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                chooseDate(END_TIME)
            }
        })
        // Default trash mode 1 matches the radioServiceCenter branch, so the builder holds a value
        // even if the radio group is never touched.
        addAppDecorationBody.withTrashClearMode(1)
        radioGroupGarbageRemoval?.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                Logger.e("" + checkedId)
                // Any checked id other than radioServiceCenter maps to mode 2.
                if (R.id.radioServiceCenter == checkedId) {
                    addAppDecorationBody.withTrashClearMode(1)
                } else {
                    addAppDecorationBody.withTrashClearMode(2)
                }
            }
        })
        // Runs after the builder exists because the grid's delete listener writes into it.
        initRvPicList()
    }


    private fun initRvPicList() {
        constructionDrawingsImageListAdapter = ImageListAdapter(mActivity, MAX_IMG_COUNT)
        // view!! requires the fragment's view to exist, which holds from onActivityCreated onward.
        constructionDrawingsImageListAdapter.setRecyclerView(view!!.findViewById(R.id.rvConstructionDrawings))

        view!!.findViewById<RecyclerView>(R.id.rvConstructionDrawings).addItemDecoration(
                GridDividerItemDecoration(mActivity, Dimension.dp2px(16f).toInt(), Dimension.dp2px(16f).toInt(), true))
        // Four columns, so all MAX_IMG_COUNT drawings fit in one row.
        view!!.findViewById<RecyclerView>(R.id.rvConstructionDrawings).layoutManager = GridLayoutManager(mActivity, 4)
        view!!.findViewById<RecyclerView>(R.id.rvConstructionDrawings).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.rvConstructionDrawings).adapter = constructionDrawingsImageListAdapter
        constructionDrawingsImageListAdapter.setOnItemClickListener(object : OnRecyclerItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // A position at or past the data size is the extra cell after the photos; with two
                // drawings, tapping position 2 opens the album instead of the zoom viewer.
                if (position < constructionDrawingsImageListAdapter.data.size) {
                    // Paths are collected in adapter order so the tapped position is also the
                    // starting index in ImageZoom.
                    val imgUrls = arrayListOf<String?>()
                    for (item in constructionDrawingsImageListAdapter.data) {
                        imgUrls.add(item.path)
                    }
                    ImageZoom.show(mActivity, position, imgUrls)
                } else {
                    easyPhotosCreatePhoto()
                }
            }
        });
        constructionDrawingsImageListAdapter.setOnDelChangeListener(object : ImageListAdapter.OnDelChangeListener {
            override fun onDelChangeClick() {
                // After a deletion the drawing list is recomputed from the remaining adapter items
                // rather than edited in place.
                addAppDecorationBody.withDrawingUrl(drawingUrl(constructionDrawingsImageListAdapter))
            }
        })
    }

    /**
     * Prefills the views and the builder from an existing detail; a null detail leaves both
     * untouched.
     */
    fun setUiData(appDecorationDetailDto: AppDecorationDetailDto?) {
        if (null != appDecorationDetailDto) {
            val baseInfo = appDecorationDetailDto.baseInfo
            val constructionCompanyName = baseInfo.constructionCompanyName
            view!!.findViewById<EditText>(R.id.etConstructionName)?.setText(constructionCompanyName)
            addAppDecorationBody.withConstructionCompany(constructionCompanyName)
            view!!.findViewById<TextView>(R.id.tvStartingTime).text = baseInfo.beginDate
            addAppDecorationBody.withBeginDate(baseInfo.beginDate)
            view!!.findViewById<TextView>(R.id.tvEndTime).text = baseInfo.endDate
            addAppDecorationBody.withEndDate(baseInfo.endDate)
            val trashClearMode = baseInfo.trashClearMode
            // toInt throws NumberFormatException on a non-numeric mode; "2" selects self cleaning
            // and any other value selects the service center, and checking a button can fire the
            // group listener, which rewrites the mode as 1 or 2.
            addAppDecorationBody.withTrashClearMode(trashClearMode.toInt())
            if (trashClearMode == "2") {
                view!!.findViewById<RadioButton>(R.id.radioSelfCleaning).isChecked = true
            } else {
                view!!.findViewById<RadioButton>(R.id.radioServiceCenter).isChecked = true
            }
            val dataInfo = appDecorationDetailDto.dataInfo
            val drawingUrl = dataInfo.drawingUrl
            // Stored URLs become Photo entries, then drawingUrl strips the image host back off for
            // the builder.
            constructionDrawingsImageListAdapter.setData(getPhotos(drawingUrl))
            addAppDecorationBody.withDrawingUrl(drawingUrl(constructionDrawingsImageListAdapter))
            changeBackground()
        }
    }

    /**
     * Wraps each string as a Photo whose path is that string, with zero sizes and null extras;
     * never returns null, and an empty input gives an empty list.
     */
    fun getPhotos(images: MutableList<String>): MutableList<Photo>? {
        val photos = arrayListOf<Photo>()
        for (img in images) {
            val photo = Photo(null, img, 0, 0, 0, 0, 0, null)
            photos.add(photo)
        }
        return photos
    }

    fun chooseDate(type: Int) {
        // The picker opens on today's date, formatted yyyy-MM-dd, and allows years from 1990 to
        // the current year plus 50.
        val calendar: Calendar = Calendar.getInstance(Locale.CHINA)
        val year = calendar[Calendar.YEAR]
        val defaultDateTime = SimpleDateFormat("yyyy-MM-dd").format(calendar.time)
        val pickerPopWin1 = DatePickerPopWin1.Builder(mActivity, object : DatePickerPopWin1.OnDatePickedListener {
            override fun onDatePickCompleted(year: Int, month: Int, day: Int, dateDesc: String?) {
                // An empty description is ignored, leaving both the view and the builder
                // unchanged.
                if (!TextUtils.isEmpty(dateDesc)) {
                    Log.i("demo", "dateDesc-->$dateDesc")
                    if (type == STARTING_TIME) {
                        view!!.findViewById<TextView>(R.id.tvStartingTime).text = dateDesc
                        addAppDecorationBody.withBeginDate(dateDesc)
                    } else {
                        addAppDecorationBody.withEndDate(dateDesc)
                        view!!.findViewById<TextView>(R.id.tvEndTime).text = dateDesc
                    }
                    // Re-evaluates whether both dates are now set for the host's next button.
                    changeBackground()
                }
            }
        }).minYear(1990).maxYear(year + 50).dateChose(defaultDateTime)
                .textCancel("取消")
                .setDayLoopViewVisibility(View.VISIBLE)
                .textConfirm("确定")
                .build()
        pickerPopWin1.showPopWin(mActivity)
    }

    /**
     * 打开相册，自定义样式
     */
    private fun easyPhotosCreatePhoto() {
        val albumBuilder = EasyPhotos.createAlbum(mActivity, true, GlideEngine.getInstance())
                .setFileProviderAuthority(FileProviderAuthority.getAuthority(mActivity))
        // Only the remaining free slots can be picked.
        albumBuilder.setCount(MAX_IMG_COUNT - constructionDrawingsImageListAdapter.data.size)//参数说明：最大可选择图片数量
                .setPuzzleMenu(false)//参数说明，是否显示拼图按钮
                .setCleanMenu(false)//参数说明，是否显示清空按钮
                .start(object : SelectCallback() {
                    override fun onResult(photos: java.util.ArrayList<Photo>?, paths: java.util.ArrayList<String>?, isOriginal: Boolean) {
                        // Null paths skip the upload; the chosen photos are only logged.
                        if (paths != null) {
                            uploadImg(mActivity, paths, "user")
                        }
                        Logger.e(photos.toString())
                    }
                })
    }

    /**
     * Shows a loading state; on error it clears compressed cache files and hides loading, leaving
     * the adapter unchanged.
     */
    private fun uploadImg(context: Context, paths: ArrayList<String>, uploadType: String) {
        showLoading(true, "上传中...")
        LMImageUploader.upload(paths, uploadType, object : UploadListener {
            override fun onError(errorCode: String, errorMessage: String) {
                ImageCompressFactory.clearCacheFiles(context)
                showLoading(false)
            }

            override fun onSuccess(imageUrls: String) {
                showLoading(false)
                // The response is parsed as a JSON array of paths, each prefixed with urlImageHost
                // so the adapter can display it, and is given the type string "gif".
                val images = Gson().fromJson<List<String>>(imageUrls, object : TypeToken<List<String>>() {}.type)
                val photos = arrayListOf<Photo>()
                for (image in images) {
                    val photo = Photo(null, Server.I.urlImageHost + image, 0, 0, 0, 0, 0, "gif")
                    photos.add(photo)
                }
                constructionDrawingsImageListAdapter.addData(photos)
                Logger.e(images.toString())
                // The builder is refreshed from the whole adapter, so earlier drawings remain in
                // the list.
                addAppDecorationBody.withDrawingUrl(drawingUrl(constructionDrawingsImageListAdapter))
                ImageCompressFactory.clearCacheFiles(context)
            }
        })
    }

    /**
     * Strips urlImageHost from each photo path, in adapter order; with host "H", the path
     * "H/a.jpg" becomes "/a.jpg". replace removes every occurrence, and paths without the host
     * pass through unchanged.
     */
    fun drawingUrl(mImageListAdapter: ImageListAdapter): ArrayList<String> {
        val datas: MutableCollection<Photo> = mImageListAdapter.data
        val arrayListOf = arrayListOf<String>()
        for (data in datas) {
            val path = data.path.replace(Server.I.urlImageHost, "")
            Logger.e(path)
            arrayListOf.add(path)
        }
        return arrayListOf
    }

    fun getAddAppDecorationBody(): AddAppDecorationBody? {
        // Builds a fresh body from the builder's current state on every call.
        return addAppDecorationBody.build()
    }

    /**
     * Keeps the host's next-button state in step when this fragment is shown or hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        changeBackground()
    }

    fun changeBackground() {
        // Both date fields must be non-empty to enable the host's next text; the cast throws
        // ClassCastException if the fragment is hosted by any other activity.
        if (view!!.findViewById<TextView>(R.id.tvStartingTime).text.toString().isNotEmpty()
                && view!!.findViewById<TextView>(R.id.tvEndTime).text.toString().isNotEmpty()) {
            (mActivity as FillInformationActivity).setNextTextColor(true);
        } else {
            (mActivity as FillInformationActivity).setNextTextColor(false);
        }
    }
}
