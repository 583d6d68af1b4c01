/*
 * Lets the user pick one or more target houses in an organization and move a set of authorized
 * users into them. A caller starts the screen for a result through the companion helper, passing
 * intent extras that `initialized` reads back. `initialized` then wires a list adapter over
 * `authHouseList` and subscribes to the `FrameWorkModel` live data before requesting the
 * organization's houses. `getUserInfoList` fills the shared list, and the rows toggle `isChoose`
 * flags. The operator button sends the chosen house ids, and a successful response returns
 * `RESULT_OK` and closes the screen.
 */
package com.belvabex.organization.framework

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.view.View
import cn.com.uama.retrofitmanager.bean.BaseResp
import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.commonAdapter.OnRecycleItemClickListener
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.common.kotlin.extension.gone
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.common.view.mannger.RefreshLinearLayoutManager
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.framework.di.AuthHouseData
import com.belvabex.organization.framework.di.FrameWorkModel
import com.belvabex.organization.framework.di.OperatorAuthUser
import kotlinx.android.synthetic.main.org_auth_house_to_activity.*

class OrgHouseAuthToActivity : OrganizationBaseActivity() {
	// These `lateinit` fields are always assigned in `initialized`, because each missing extra
	// falls back to an empty string or an empty list.
	private lateinit var orgId: String
	private lateinit var orgName: String
	private lateinit var assetIds: ArrayList<String>
	private lateinit var houseId: String
	// The adapter renders this list directly, so it is mutated in place and never reassigned. Each
	// item's `isChoose` flag is the only record of the current selection.
	private val authHouseList = mutableListOf<AuthHouseData>()
	private lateinit var frameWorkModel: FrameWorkModel
	
	companion object {
		
		const val Operator_Move = "move"
		const val Operator_Copy = "copy"
		/**
		 * The caller matches this request code when it receives the result. `RESULT_OK` is set
		 * only after a successful operation.
		 */
		const val Code_OrgHouseAuthToActivity_Result = 101
		
		fun startOrgHouseAuthToActivity(
			context: Activity,
			orgId: String,
			orgName: String,
			assetIds: ArrayList<String>,
			operatorType: String,
			houseId: String
		) {
			// The extra keys must match the keys read in `initialized`, or the fields fall back to
			// their empty defaults.
			context.startActivityForResult(Intent(context, OrgHouseAuthToActivity::class.java).apply {
				putExtra("orgId", orgId)
				putExtra("orgName", orgName)
				putStringArrayListExtra("assetIds", assetIds)
				putExtra("operatorType", operatorType)
				putExtra("houseId", houseId)
			}, Code_OrgHouseAuthToActivity_Result)
		}
	}
	
	override fun getLayoutId(): Int {
		return R.layout.org_auth_house_to_activity
	}
	
	override fun initMVP() {
		super.initMVP()
		// Injection supplies the `viewModelFactory` that `initialized` uses to obtain the
		// `FrameWorkModel`.
		getOrganizationComponent().inject(this)
	}
	
	override fun initialized() {
		orgId = intent.getStringExtra("orgId") ?: ""
		orgName = intent.getStringExtra("orgName") ?: ""
		assetIds = intent.getStringArrayListExtra("assetIds") ?: arrayListOf()
		houseId = intent.getStringExtra("houseId") ?: ""
		title_bar.customStyleWithRightText(this, orgName, getString(R.string.org_cancel)) {
			finish()
		}
		// With the left button hidden, the right-hand cancel text is the title bar's way to close
		// the screen.
		title_bar.leftLayout.gone()
		recycler_view.layoutManager = RefreshLinearLayoutManager(this)
		recycler_view.adapter = object : RecycleCommonAdapter<AuthHouseData>(this@OrgHouseAuthToActivity, authHouseList, R.layout.org_auth_house_to_item) {
			override fun convert(helper: RecycleCommonViewHolder, item: AuthHouseData, position: Int) {
				helper.setText(R.id.tx_address, item.address)
				helper.setText(R.id.tx_link_number, String.format(getString(R.string.org_house_link_number), item.userCount))
				helper.setImageResource(R.id.image, if (item.isChoose) R.mipmap.checked_icon else R.mipmap.unchecked_icon_grey)
				helper.setOnItemClickListener(object : OnRecycleItemClickListener {
					// Toggles the selection of this house
					override fun itemClick() {
						item.isChoose = !item.isChoose
						notifyDataSetChanged()
					}
				})
			}
		}
		// A null or unknown type matches neither branch, so the button keeps its layout text.
		val operatorType = intent.getStringExtra("operatorType")
		when (operatorType) {
			Operator_Move -> {
				tx_operator.text = getString(R.string.org_move_to_current)
			}
			Operator_Copy -> {
				tx_operator.text = getString(R.string.org_cope_to_current)
			}
		}
		val framWorkModel = ViewModelProviders.of(this, viewModelFactory).get(FrameWorkModel::class.java)
		// The observers are registered before `getAuthHouse` is called, so the house list response
		// reaches `getUserInfoList`.
		observe(framWorkModel.moveAuthHouseUserResp, ::moveSuccess)
		observe(framWorkModel.defaultError, ::operatorError)
		observe(framWorkModel.authHouseList, ::getUserInfoList)
		observe(framWorkModel.getListError, ::getUserInfoListError)
		this.frameWorkModel = framWorkModel
		// This dialog is dismissed by `getUserInfoList` or `getUserInfoListError`, whichever
		// response arrives.
		ProgressDialogUtils.showProgress(this)
		frameWorkModel.getAuthHouse(orgId)
		tx_operator.setOnClickListener {
			// A chosen house with a null `houseId` still contributes an empty string. For example,
			// two checked rows yield a list of two ids.
			val houseIds = this@OrgHouseAuthToActivity.authHouseList.filter { it.isChoose }.map { it.houseId ?: "" }
			if (houseIds.isEmpty()) {
				ToastUtil.show(this@OrgHouseAuthToActivity, R.string.org_move_house_hint)
			} else {
				when (operatorType) {
					Operator_Move -> {
						ProgressDialogUtils.showProgress(this@OrgHouseAuthToActivity)
						// The request carries the users' asset ids, the organization, and the
						// target house ids. The outcome arrives at `moveSuccess` or
						// `operatorError`.
						frameWorkModel.moveAuthHouseUser(OperatorAuthUser(assetIds, orgId, houseIds))
					}
				}
			}
		}
	}
	
	private fun getUserInfoList(chooseUserList: List<AuthHouseData>?) {
		ProgressDialogUtils.cancelProgress()
		// Clearing first keeps a repeated load from duplicating rows. A null or empty response
		// leaves the list empty.
		this.authHouseList.clear()
		if (chooseUserList.isNullOrEmpty()) {
			load_view.loadCompleteNoData(getString(R.string.org_no_data))
		} else {
			// The house the users come from is not offered as a target
			authHouseList.addAll(chooseUserList.filter {
				// For example, houses A, B and C with a source `houseId` of B leave A and C as
				// choices.
				it.houseId != houseId
			})
			load_view.loadComplete()
		}
		// The adapter is notified even when no data came back, so stale rows disappear.
		recycler_view.adapter?.notifyDataSetChanged()
	}
	
	private fun getUserInfoListError(baseResp: BaseResp?) {
		ProgressDialogUtils.cancelProgress()
		ToastUtil.show(this, baseResp?.msg)
		load_view.loadCompleteNoData(getString(R.string.org_no_data))
	}
	
	private fun copeSuccess(baseResp: BaseResp?) {
		operatorSuccess()
	}
	
	// The response body is not inspected; any delivery counts as success.
	private fun moveSuccess(baseResp: BaseResp?) {
		operatorSuccess()
	}
	
	private fun operatorSuccess() {
		ProgressDialogUtils.cancelProgress()
		ToastUtil.show(this, getString(R.string.org_remove_success))
		setResult(Activity.RESULT_OK)
		finish()
	}
	
	private fun operatorError(baseResp: BaseResp?) {
		ProgressDialogUtils.cancelProgress()
		// Only the dialog is dismissed and the screen stays open, so the user can adjust the
		// selection and tap again.
		ToastUtil.show(this, baseResp?.msg)
	}
	
}
