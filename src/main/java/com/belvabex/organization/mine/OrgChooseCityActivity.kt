/*
 * Lets the user pick a city from a list loaded through MineOrgViewModel and hands it back to the
 * caller as a "cityInfo" extra with RESULT_OK. The caller passes the current city code, city name
 * and located city; initialized shows these, wires the sticky-header list, side letter bar and
 * search button, then requests the list behind a progress dialog. The response is sorted with
 * CityPinyinComparator, grouped, scanned to mark the current city and find the located one, and
 * then scrolled to. A pick made here, or one coming back from the search screen, finishes the
 * activity the same way.
 */
package com.belvabex.organization.mine

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import cn.com.uama.retrofitmanager.bean.BaseResp

import com.braberel.uamautil.common.ToastUtil
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import com.belvabex.common.kotlin.extension.isEmpty
import com.belvabex.common.kotlin.extension.isOEmpty
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.utils.ConvertUtils
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.common.view.SideBar
import com.belvabex.common.view.TitleBar
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.mine.adapter.OnCityAdapterItemClick
import com.belvabex.organization.mine.adapter.OrgCityAdapter
import com.belvabex.organization.mine.di.CityInfo
import com.belvabex.organization.mine.di.MineOrgViewModel
import com.belvabex.organization.mine.di.getPositionForSection
import com.belvabex.organization.mine.di.setCityGroupInfo
import com.belvabex.organization.mine.di.setFirstStr

import java.util.Collections

class OrgChooseCityActivity : OrganizationBaseActivity(), OnCityAdapterItemClick {

    /**
     * One list instance is shared by the adapter, the side-bar lookup and the search launch, so it
     * is cleared and refilled in place rather than replaced.
     */
    private val cityInfoMList = mutableListOf<CityInfo>()
    private lateinit var orgCityAdapter: OrgCityAdapter

    private lateinit var mineOrgViewModel: MineOrgViewModel

    private var cityCode: String? = ""
    private var locationCity: String? = ""
    private var city: String? = ""
    /**
     * Stays -1 until the list loads and contains the located city, so tapping the located-city
     * label earlier does not scroll.
     */
    private var locationPosition = -1

    override fun getLayoutId(): Int {
        return R.layout.org_choose_city_activity
    }

    override fun initMVP() {
        super.initMVP()
        organizationComponent.inject(this)
    }

    override fun initialized() {
        findViewById<TitleBar>(R.id.title_bar).customStyleWithLeft(this, getString(R.string.org_change_city))

        cityCode = intent.getStringExtra("cityCode")
        locationCity = intent.getStringExtra("locationCity")
        city = intent.getStringExtra("city")

        if (!locationCity.isOEmpty()) {
            findViewById<TextView>(R.id.tx_location_city).text = locationCity
            // The click reads locationPosition when it happens, so it uses the value set after the
            // list arrives.
            findViewById<TextView>(R.id.tx_location_city).setOnClickListener {
                scrollToPosition(locationPosition)
            }
        }
        if (!city.isOEmpty()) {
            findViewById<TextView>(R.id.tx_city).text = city
        }

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        orgCityAdapter = OrgCityAdapter(this, cityInfoMList, this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = orgCityAdapter
        val decoration = StickyRecyclerHeadersDecoration(orgCityAdapter)
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(decoration)


        findViewById<SideBar>(R.id.right_side).setOnTouchingLetterChangedListener {
            val position = cityInfoMList.getPositionForSection(it)
            // A result of -1 means the touched letter has no entry, so the list is left where it
            // is.
            if (position != -1) {
                (findViewById<RecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
            }
        }
        findViewById<TextView>(R.id.tx_search).setOnClickListener {
            // The search screen is handed this list, so it is opened only once entries exist.
            if (!cityInfoMList.isEmpty()) {
                OrgSearchCityActivity.startOrgSearchProjectActivityForResult(this, cityInfoMList)
            }
        }

        mineOrgViewModel = ViewModelProviders.of(this, viewModelFactory).get(MineOrgViewModel::class.java)
        observe(mineOrgViewModel.cityInfoList, this::getCityInfoListSuccess)
        observe(mineOrgViewModel.defaultError, this::onError)
        // Both the success and error observers close this dialog.
        ProgressDialogUtils.showProgress(this)
        mineOrgViewModel.getCityInfoList_2()
    }

    private fun getCityInfoListSuccess(cityInfoList: MutableList<CityInfo>?) {
        ProgressDialogUtils.cancelProgress()

        var position = -1
        cityInfoMList.clear()
        if (!cityInfoList.isEmpty()) {
            // Grouping runs after the sort, so it works on the final order the adapter shows.
            cityInfoList!!.setFirstStr()
            Collections.sort(cityInfoList, CityPinyinComparator())
            cityInfoList.setCityGroupInfo()
            cityInfoList.forEach {
                // A match on either name or code is checked, so several rows can be checked;
                // position keeps the last hit, e.g. a name match at index 3 and a code match at
                // index 7 give 7.
                if (it.value == city || it.code == cityCode) {
                    position = cityInfoList.indexOf(it)
                    it.isCheck = true
                }
                if (it.value == locationCity) {
                    locationPosition = cityInfoList.indexOf(it)
                }
            }
            cityInfoMList.addAll(cityInfoList)
        }
        // This also runs for an empty response, which clears the displayed rows.
        orgCityAdapter.notifyDataSetChanged()
        scrollToPosition(position)
    }

    private fun scrollToPosition(position: Int) {
        // Scrolls so that 40 dp, converted to pixels, is left above the target row.
        if (position != -1) {
            (findViewById<RecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, ConvertUtils.dip2px(this, 40.toFloat()))
        }
    }

    private fun onError(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        // With a null response, a null message is passed to the toast.
        ToastUtil.show(mContext, baseResp?.msg)
    }

    override fun onItemClick(item: CityInfo) {
        val intent = Intent()
        // The chosen CityInfo travels as a serializable extra, matching how onActivityResult reads
        // results back.
        intent.putExtra("cityInfo", item)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A city chosen on the search screen arrives under 1014 and is passed to onItemClick, so
        // the caller always gets the same result.
        if (requestCode == 1014 && resultCode == Activity.RESULT_OK && data != null) {
            val cityInfo = data.getSerializableExtra("cityInfo") as CityInfo
            onItemClick(cityInfo)
        }
    }

    companion object {
        const val RequestCode_OrgCity = 1089
        /**
         * The caller receives the choice in onActivityResult under RequestCode_OrgCity (1089),
         * with the "cityInfo" extra.
         */
        fun startOrgChooseCityActivityForResult(activity: Activity, cityCode: String = "", locationCity: String = "", city: String = "") {
            val intent = Intent(activity, OrgChooseCityActivity::class.java)
            intent.putExtra("cityCode", cityCode)
            intent.putExtra("locationCity", locationCity)
            intent.putExtra("city", city)
            activity.startActivityForResult(intent, RequestCode_OrgCity)
        }
    }
}
