/*
 * Lets a user pick one house in a community, then opens the next page depending on whether that
 * house already has family organizations. On start it fetches the community's buildings and rooms
 * and flattens them into one house list, grouped by building under sticky headers. A building
 * index on the right is kept in step with that list through titleNavagationPos, which title taps,
 * the up and down arrows and list scrolling all update. Tapping a house makes it the only checked
 * one and calls chooseHouse, which asks the server for that house's organizations. A search button
 * hands the house list over EventBus and registers this activity so a ChooseHouseEvent posted
 * later reaches chooseHouse.
 */
package com.belvabex.organization.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.BaseResp
import cn.com.uama.retrofitmanager.bean.SimpleListResp

import com.alibaba.android.arouter.facade.annotation.Route
import com.braberel.uamautil.common.ToastUtil
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import com.belvabex.common.commonAdapter.OnRecycleItemClickListener
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.common.entity.ChooseHouseEvent
import com.belvabex.common.entity.HourseTitleInfo
import com.belvabex.common.entity.HouseInfo
import com.belvabex.common.entity.Organization
import com.belvabex.common.entity.UnitBean
import com.belvabex.common.entity.setGroupId
import com.belvabex.common.event.AutoLoginEvent
import com.belvabex.common.event.OrgDataInfoEvent
import com.belvabex.common.kotlin.extension.isEmpty
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.mine.adapter.ChooseTitleAdapter
import com.belvabex.organization.mine.adapter.OrgHeaderViewHolder
import com.belvabex.organization.mine.di.MineOrgViewModel

import java.util.ArrayList

import kotlinx.android.synthetic.main.org_choose_house_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Reachable through ARouter at this path as well as through the companion starter.
 */
@Route(path = "/uama_organization/OrgChooseHouseSingleActivity")
class OrgChooseHouseSingleActivity : OrganizationBaseActivity() {

    @SuppressLint("WrongConstant")
    companion object {
        /**
         * Puts the community id and name, isRegisterOrg, and registerUser under the
         * BACK_CHOOSE_PROJECT key into the intent; initialized and addFamily read them back by
         * these same keys, so a renamed key must change in both places.
         */
        fun startOrgChooseHouseSingleActivity(activity: Activity,
                                              communityId: String,
                                              communityName: String,
                                              isRegisterOrg: Boolean = true,
                                              registerUser:Boolean = false) {
            val intent = Intent(activity, OrgChooseHouseSingleActivity::class.java)
            intent.putExtra("communityId", communityId)
            intent.putExtra("communityName", communityName)
            intent.putExtra("isRegisterOrg", isRegisterOrg)
            intent.putExtra("BACK_CHOOSE_PROJECT", registerUser)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.org_choose_house_activity
    private lateinit var orgHouseAdapter: OrgHouseSingleAdapter
    private lateinit var titleAdapter: ChooseTitleAdapter
    /**
     * Set from the isRegisterOrg extra in initialized: true gives a plain back title bar, false
     * adds a right-hand text that jumps to the main screen.
     */
    private var isRegisterOrg = false
    /**
     * Index into titleList of the building selected on the right-hand index. It is shared by title
     * taps, both arrow buttons, the scroll listener and updataListState, and the arrow handlers
     * keep it between 0 and titleList.size - 1.
     */
    private var titleNavagationPos = 0
    private var hoseInfoMList = mutableListOf<HouseInfo>() //用于显示房屋列表
    private var unitMList = mutableListOf<UnitBean>()
    private var titleList = mutableListOf<HourseTitleInfo>() //右边滑动条列表
    private var intentHouseList = mutableListOf<HouseInfo>() //用于传递选中的list列表

    private var mineOrgViewModel: MineOrgViewModel? = null

    //判断选择的是什么广播 是当前项目  还是修改项目
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun chooseHouse(event: ChooseHouseEvent) {
        // Both branches do the same thing: whatever the choose extra holds, the chosen house is
        // looked up by its own houseId.
        if (intent.getBooleanExtra("choose", false)) {
            val houseInfo = event.info

            getHomeOrgList(houseInfo, event.info.houseId)
        } else {
            val houseInfo = event.info
            getHomeOrgList(houseInfo, event.info.houseId)
        }
        //解除注册EventBus
        if (EventBus.getDefault().isRegistered(mContext)) {
            EventBus.getDefault().unregister(mContext)
        }
    }

    /**
     * Retrofit endpoints, with a service created through RetrofitManager on each call; both return
     * a SimpleListResp whose data list decides the branch taken.
     */
    interface IUserService {
        @GET("orgInfo/getHomeOrgList")
        fun getHomeOrgList(@Query("houseId") houseId: String,
                           @Query("tagId") tagId: String): Call<SimpleListResp<Organization>>

        @GET("orgInfo/room/getBuildingAndRoomList")
        fun getBuildingAndRoomList(@Query("communityId") communityId: String): Call<SimpleListResp<UnitBean>>
    }

    private fun getHomeOrgList(info: HouseInfo, houseId: String) {
        // Enqueued through AdvancedRetrofitHelper with this activity; tagId is always sent as "2",
        // and only onSuccess is overridden here.
        AdvancedRetrofitHelper.enqueue(this, RetrofitManager.createService(IUserService::class.java).getHomeOrgList(houseId, "2"), object : SimpleRetrofitCallback<SimpleListResp<Organization>>() {
            override fun onSuccess(call: Call<SimpleListResp<Organization>>?, result: SimpleListResp<Organization>?) {
                super.onSuccess(call, result)
                // result is forced non-null. A non-empty organization list, e.g. one Organization,
                // leads to ChooseFamilyActivity, while an empty or null data list leads to
                // addFamily.
                if (result!!.data != null && result.data.size > 0) {
                    // intent.extras returns a copy of this activity's extras, so adding houseInfo
                    // does not change the intent itself; the copy carries the start extras such as
                    // communityId on to the next page.
                    val bundle = intent.extras
                    bundle?.putSerializable("houseInfo", info)
                    // The HouseInfo object itself is posted on EventBus before the family page is
                    // opened.
                    EventBus.getDefault().post(info)
                    //存在家，跳转到选择家庭页面
                    ArouterUtils.startActivity("/uama_user/ChooseFamilyActivity", bundle)
                } else {
                    //不存在家 跳转到注册页面，提交
                    addFamily(info)
                    // The screen closes only on the no-family branch; on the family branch it
                    // stays in the back stack.
                    finish()
                }
            }
        })
    }

    private fun getBuildingAndRoomList(communityId: String) {
        // Shows the loading state, which setHouseInfoList or the no-data branch ends.
        load_view.loading()
        AdvancedRetrofitHelper.enqueue(this, RetrofitManager.createService(IUserService::class.java).getBuildingAndRoomList(communityId), object : SimpleRetrofitCallback<SimpleListResp<UnitBean>>() {
            override fun onSuccess(call: Call<SimpleListResp<UnitBean>>?, result: SimpleListResp<UnitBean>?) {
                super.onSuccess(call, result)
                if (result!!.data != null && result.data.size > 0) {
                    unitMList.clear()
                    // unitMList now refers to the response list itself, so the clear above only
                    // empties the previous list.
                    unitMList = result.data
                    hoseInfoMList.clear()
                    titleList.clear()
                    // Flattens buildings into rows in response order. For example, building A with
                    // rooms 101 and 102 and building B with room 201 give rows A/101, A/102, B/201
                    // and titles A, B. A building's rows stay next to each other, which the
                    // headers and the name lookups rely on.
                    for (bean in result.data) {
                        for (room in bean.roomList) {
                            val roomInfo = HouseInfo()
                            roomInfo.groupName = bean.buildingName
                            roomInfo.houseAddress = room.standardHouseNum
                            // houseId is kept as text, the form getHomeOrgList sends and
                            // setHouseInfoList compares against the preselected houses.
                            roomInfo.houseId = room.houseId.toString()
                            hoseInfoMList.add(roomInfo)
                        }
                        titleList.add(HourseTitleInfo(bean.buildingName))
                    }
                    // The first building starts checked, matching titleNavagationPos at 0; index 0
                    // exists because data is non-empty and each bean adds one title.
                    titleList[0].isCheck = true
                    setHouseInfoList(hoseInfoMList)
                } else {
                    load_view.loadCompleteNoData(getString(R.string.org_no_data))
                }
            }
        })
    }

    /**
     * Opens the registration page for a house with no family. The extras copy gets
     * BACK_CHOOSE_PROJECT from the start intent (true if absent), empty family organization id and
     * name, and the chosen house. The flags clear activities above an existing instance of that
     * page and allow it to start in a new task.
     */
    @SuppressLint("WrongConstant")
    fun addFamily(info: HouseInfo) {
        //跳转到注册页面
        val bundle = intent.extras
        bundle?.putBoolean("BACK_CHOOSE_PROJECT", intent.getBooleanExtra("BACK_CHOOSE_PROJECT", true))
        bundle?.putString("FamilyOrganizationId", "")
        bundle?.putString("FamilyOrganizationName", "")
        bundle?.putSerializable("houseInfo", info)
        ArouterUtils.startActivity("/uama_user/RegisterCompleteActivity", bundle,
            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases any EventBus registration left by the search button when no ChooseHouseEvent
        // arrived before the screen closed.
        if (EventBus.getDefault().isRegistered(mContext)) {
            EventBus.getDefault().unregister(mContext)
        }
    }

    /**
     * Accepts AutoLoginEvent on the main thread while registered and does nothing with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun autoLogin(event: AutoLoginEvent) {}

    /**
     * Adds building headers to the house rows; StickyRecyclerHeadersDecoration draws one header
     * for each run of rows with equal header ids.
     */
    class OrgHouseSingleAdapter(context: Context, mDatas: List<HouseInfo>) : OrgItemHouseSingleAdapter(context, mDatas), StickyRecyclerHeadersAdapter<OrgHeaderViewHolder> {
        lateinit var view: View
        override fun getHeaderId(position: Int): Long {
            // The header id is the row's groupId, set on the list by setGroupId in
            // setHouseInfoList.
            return mDatas[position].groupId
        }

        override fun onCreateHeaderViewHolder(parent: ViewGroup): OrgHeaderViewHolder {
            // Keeps the inflated header in the view field. onBindHeaderViewHolder reads its label
            // from this field rather than from the holder, so a bind relies on a header having
            // been created first.
            view = LayoutInflater.from(parent.context).inflate(R.layout.org_house_head, parent, false)
            return OrgHeaderViewHolder(view)
        }

        override fun onBindHeaderViewHolder(holder: OrgHeaderViewHolder, position: Int) {
            val header = view.findViewById<TextView>(R.id.tx_org_head)
            // The label is the row's building name, e.g. A for rows A/101 and A/102.
            header.text = mDatas[position].groupName
        }

    }

    /**
     * Injects dependencies into this activity through organizationComponent once the base setup
     * has run.
     */
    override fun initMVP() {
        super.initMVP()
        organizationComponent.inject(this)
    }

    @SuppressLint("WrongConstant")
    override fun initialized() {
        //判断是否是注册组织过来的
        isRegisterOrg = intent.getBooleanExtra("isRegisterOrg", false)
        if (isRegisterOrg) {
            title_bar.customStyleWithLeft(this, getString(R.string.org_choose_house))
        } else if (!isRegisterOrg) {
            title_bar.customStyleWithRightText(this, getString(R.string.org_choose_house), getString(R.string.org_break)) {
                //跳转到首页
                ArouterUtils.startActivity("/uama_main/MainActivity", Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
        }
        recycler_view.layoutManager = LinearLayoutManager(this)
        // The adapter keeps the hoseInfoMList instance given here, so later updates show only when
        // made to that list in place and followed by notifyDataSetChanged.
        orgHouseAdapter = OrgHouseSingleAdapter(this, hoseInfoMList)
        recycler_view.adapter = orgHouseAdapter
        // Headers come from orgHouseAdapter's own header methods.
        recycler_view.addItemDecoration(StickyRecyclerHeadersDecoration(orgHouseAdapter))
        recycler_view_title.layoutManager = LinearLayoutManager(this)
        titleAdapter = ChooseTitleAdapter(titleList)
        recycler_view_title.adapter = titleAdapter
        // Tapping building postion scrolls the house list to that building's first row, then makes
        // it the only checked title and sets the arrow icons. For example, title B in rows A/101,
        // A/102, B/201 scrolls to row 2.
        titleAdapter.setOnRecyclerViewItemClickListener { _, postion ->
            titleNavagationPos = postion
            for (i in hoseInfoMList.indices) {
                if (hoseInfoMList[i].groupName == titleList[postion].name) {
                    val layoutManager = recycler_view.layoutManager as LinearLayoutManager
                    layoutManager.scrollToPositionWithOffset(i, 0)
                    break
                }
            }
            for (bean in titleList) {
                bean.isCheck = false
            }
            // All titles were cleared just above, so the toggle always leaves the tapped title
            // checked.
            titleList[postion].isCheck = !titleList[postion].isCheck
            titleAdapter.notifyDataSetChanged()
            // Arrow icon rule: the top arrow is checked at the first building, the bottom arrow at
            // the last, and both are unchecked in between. The arrow and scroll handlers repeat
            // the same rule.
            if (titleNavagationPos == 0) {
                iv_select_top.background = resources.getDrawable(R.drawable.icon_title_navation_top_check)
                iv_select_bottom.background = resources.getDrawable(R.drawable.icon_title_navation_bottom_uncheck)
            } else if (titleNavagationPos == titleList.size - 1) {
                iv_select_top.background = resources.getDrawable(R.drawable.icon_title_navation_top_uncheck)
                iv_select_bottom.background = resources.getDrawable(R.drawable.icon_title_navation_bottom_check)
            } else {
                iv_select_top.background = resources.getDrawable(R.drawable.icon_title_navation_top_uncheck)
                iv_select_bottom.background = resources.getDrawable(R.drawable.icon_title_navation_bottom_uncheck)
            }
        }
        //iv_select_top 点击事件
        iv_select_top.setOnClickListener {
            // Up arrow: at the first building only the icons are refreshed; otherwise it moves up
            // one building and updataListState scrolls both lists.
            if (titleNavagationPos == 0) {
                iv_select_top.background = resources.getDrawable(R.drawable.icon_title_navation_top_check)
                iv_select_bottom.background = resources.getDrawable(R.drawable.icon_title_navation_bottom_uncheck)
            } else {
                titleNavagationPos--
                if (titleNavagationPos > 0) {
                    iv_select_top.background = resources.getDrawable(R.drawable.icon_title_navation_top_uncheck)
                    iv_select_bottom.background = resources.getDrawable(R.drawable.icon_title_navation_bottom_uncheck)
                } else {
                    // Reached only when the step lands on 0, so this assignment restates that
                    // value.
                    titleNavagationPos = 0
                    iv_select_top.background = resources.getDrawable(R.drawable.icon_title_navation_top_check)
                    iv_select_bottom.background = resources.getDrawable(R.drawable.icon_title_navation_bottom_uncheck)
                }
                updataListState()
            }
        }
        //iv_select_bottom 点击事件
        iv_select_bottom.setOnClickListener {
            // Down arrow: steps one building down. Past the last building, e.g. from 2 to 3 with
            // three titles, it is put back to 2 and only the icons change, with no scrolling.
            titleNavagationPos++
            if (titleNavagationPos > titleList.size - 1) {
                titleNavagationPos = titleList.size - 1
                iv_select_top.background = resources.getDrawable(R.drawable.icon_title_navation_top_uncheck)
                iv_select_bottom.background = resources.getDrawable(R.drawable.icon_title_navation_bottom_check)
            } else {
                if (titleNavagationPos == titleList.size - 1) {
                    iv_select_top.background = resources.getDrawable(R.drawable.icon_title_navation_top_uncheck)
                    iv_select_bottom.background = resources.getDrawable(R.drawable.icon_title_navation_bottom_check)
                } else {
                    iv_select_top.background = resources.getDrawable(R.drawable.icon_title_navation_top_uncheck)
                    iv_select_bottom.background = resources.getDrawable(R.drawable.icon_title_navation_bottom_uncheck)
                }
                // The new index is in range, so both lists follow the new building.
                updataListState()
            }
        }
        //滚动事件
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Syncs the index once scrolling comes to rest, e.g. after a fling or a drag, using
                // the building of the first visible row. If row 2 (B/201) is at the top, title B
                // becomes checked.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (hoseInfoMList == null || hoseInfoMList.size == 0) {
                        return
                    }
                    val groupName = hoseInfoMList[(recycler_view.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()].groupName

                    for (i in titleList.indices) {
                        titleList[i].isCheck = false
                    }
                    //遍历标题栏
                    for (i in titleList.indices) {
                        // Matching is by building name, the same link that the title taps and
                        // updataListState use.
                        if (titleList[i].name == groupName) {
                            titleList[i].isCheck = true
                            val layoutManager = recycler_view_title.layoutManager as LinearLayoutManager
                            layoutManager.scrollToPositionWithOffset(i, 0)
                            titleNavagationPos = i
                        }
                    }
                    titleAdapter.notifyDataSetChanged()
                    if (titleNavagationPos == 0) {
                        iv_select_top.background = resources.getDrawable(R.drawable.icon_title_navation_top_check)
                        iv_select_bottom.background = resources.getDrawable(R.drawable.icon_title_navation_bottom_uncheck)
                    } else if (titleNavagationPos == titleList.size - 1) {
                        iv_select_top.background = resources.getDrawable(R.drawable.icon_title_navation_top_uncheck)
                        iv_select_bottom.background = resources.getDrawable(R.drawable.icon_title_navation_bottom_check)
                    } else {
                        iv_select_top.background = resources.getDrawable(R.drawable.icon_title_navation_top_uncheck)
                        iv_select_bottom.background = resources.getDrawable(R.drawable.icon_title_navation_bottom_uncheck)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        // The view model can also feed setHouseInfoList through houseInfoList, and its
        // defaultError goes to onError.
        val factory = viewModelFactory
        val viewModel = ViewModelProviders.of(this, factory).get(MineOrgViewModel::class.java)
        observe(viewModel.houseInfoList, ::setHouseInfoList)
        observe(viewModel.defaultError, ::onError)
        mineOrgViewModel = viewModel
        val communityId = intent.getStringExtra("communityId")
        // intentHouseList is read right after this request is enqueued; setHouseInfoList compares
        // against it when the response is handled.
        getBuildingAndRoomList(communityId)
        val houseInfoList = intent.extras?.getSerializable("houseInfoList")
        if (houseInfoList != null)
            // Preselected houses passed in by the caller; when the extra is absent the list stays
            // empty and no house is premarked.
            intentHouseList = houseInfoList as MutableList<HouseInfo>

        //按钮跳转搜索界面
        tx_search.setOnClickListener {
            // Registers so that a ChooseHouseEvent posted while the search page is open reaches
            // chooseHouse, which unregisters again.
            if (!EventBus.getDefault().isRegistered(mContext)) {
                //注册
                EventBus.getDefault().register(mContext)
            }
            val bundle = intent.extras
            // Posted sticky so the search page can still read the house list after it starts. The
            // cast needs an ArrayList, which both mutableListOf and ArrayList() give.
            EventBus.getDefault().postSticky(OrgDataInfoEvent(hoseInfoMList as ArrayList<HouseInfo>))
            ArouterUtils.startActivity("/uama_user/ChooseHouseSearchActivity", bundle)
        }
    }

    /**
     * 数据变化
     */
    private fun updataListState() {
        // Makes the title at titleNavagationPos the only checked one, scrolls the index to it,
        // then scrolls the house list to that building's first row; with no houses, only the index
        // moves.
        for (bean in titleList) {
            bean.isCheck = false
        }
        for (i in titleList.indices) {
            if (titleNavagationPos == i) {
                titleList[i].isCheck = true
            }
        }
        val layoutManager = recycler_view_title.layoutManager as LinearLayoutManager
        layoutManager.scrollToPositionWithOffset(titleNavagationPos, 0)
        titleAdapter.notifyDataSetChanged()
        if (hoseInfoMList.size == 0) {
            return
        }
        for (i in hoseInfoMList.indices) {
            if (hoseInfoMList[i].groupName == titleList[titleNavagationPos].name) {
                val layoutManager1 = recycler_view.layoutManager as LinearLayoutManager
                // Only the building's first row is used, and the return ends the search there.
                layoutManager1.scrollToPositionWithOffset(i, 0)
                orgHouseAdapter.notifyDataSetChanged()
                return
            }
        }
    }

    private fun setHouseInfoList(houseInfoList: List<HouseInfo>?) {
        // Ends the loading state, then premarks and groups the houses; an empty list shows the
        // no-data text instead. For example, a preselected houseId "201" checks row B/201.
        load_view.loadComplete()
        if (!houseInfoList.isEmpty()) {
            //与传入的已选房屋比较，houseId相同的标记为选中
            if(!intentHouseList.isEmpty()) {
                // Each row is compared with every preselected house; preselected ids that match no
                // row are ignored.
                houseInfoList!!.forEach {  houseInfo:HouseInfo ->
                    for (houseIntentInfo in intentHouseList) {
                        if (houseIntentInfo.houseId == houseInfo.houseId) {
                            houseInfo.isCheck = true
                            break
                        }
                    }
                }
            }
            //获取房屋隐藏group
            hoseInfoMList.setGroupId()
            // Refreshes both adapters and shows the index panel rl_nav, all on the main thread.
            runOnUiThread{
                //刷新列表
                orgHouseAdapter.notifyDataSetChanged()
                titleAdapter.notifyDataSetChanged()
                rl_nav.visibility = View.VISIBLE
            }
        } else {
            load_view.loadCompleteNoData(getString(R.string.org_no_data))
        }
    }

    private fun onError(baseResp: BaseResp?) {
        // A failure shows the no-data text and the server message as a toast.
        load_view.loadCompleteNoData(getString(R.string.org_no_data))
        ToastUtil.show(mContext, baseResp?.msg)
    }

    /**
     * Row adapter that shows each house address, plus a check mark for every house whose isCheck
     * is set.
     */
    open class OrgItemHouseSingleAdapter(context: Context, mDatas: List<HouseInfo>) : RecycleCommonAdapter<HouseInfo>(context, mDatas, R.layout.org_house_item_single) {
        override fun convert(helper: RecycleCommonViewHolder, item: HouseInfo, position: Int) {
            helper.setText(R.id.tx_name, item.houseAddress)
            if (item.isCheck) {
                helper.setViewVisible(R.id.img_check, true)
            } else {
                helper.setViewVisible(R.id.img_check, false)
            }
            helper.setOnItemClickListener(object : OnRecycleItemClickListener { override fun itemClick() {
                // Clearing every row first leaves only the tapped house checked, since the toggle
                // below flips its cleared flag to true.
                for (info in mDatas) {
                    info.isCheck = false
                }
                item.isCheck = !item.isCheck
                // Redraws, then hands the house straight to chooseHouse. The cast on the next line
                // needs the adapter's context to be this activity, which initialized passes in.
                notifyDataSetChanged()
                (mContext as OrgChooseHouseSingleActivity).chooseHouse(ChooseHouseEvent(item))
            }})
        }

    }


    /**
     * Collects the houses whose isCheck is set, in list order; the result is empty if none is
     * checked.
     */
    private fun getCheckedHouseInfoList(): List<HouseInfo> {
        val checkedHouseList = ArrayList<HouseInfo>()
        for (houseInfo in hoseInfoMList) {
            if (houseInfo.isCheck) {
                checkedHouseList.add(houseInfo)
            }
        }
        return checkedHouseList
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1014 with RESULT_OK and data replaces the rows in place with the returned
        // houseInfoList, keeping the instance that the adapter holds.
        if (requestCode == 1014 && resultCode == Activity.RESULT_OK && data != null) {
            // The extra is cast unchecked to List<HouseInfo>; if the extra is absent, the cast of
            // null throws.
            val pInfo = data.getSerializableExtra("houseInfoList") as List<HouseInfo>
            hoseInfoMList.clear()
            hoseInfoMList.addAll(pInfo)
            orgHouseAdapter.notifyDataSetChanged()
        }
    }
}
