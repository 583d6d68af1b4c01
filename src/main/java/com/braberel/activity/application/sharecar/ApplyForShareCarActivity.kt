/*
 * Hosts a share-car request form where the user picks a car type, start and end times, passenger
 * count, destination and reason, then submits the request. Field listeners and pickers write into
 * private state fields as the user edits. The commit button reads those fields and checks them in
 * a fixed order. On the first failing check it shows a toast and stops; if all pass, it builds a
 * Form and sends it through the ShareCarApi workOrder call. On success a dialog shows for three
 * seconds, then restUI returns both the screen and the state fields to their empty defaults.
 */
package com.braberel.activity.application.sharecar

import android.app.Dialog
import android.graphics.Color
import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.Toast

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.BaseResp

import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.TimePickerView
import com.blankj.utilcode.util.KeyboardUtils
import com.braberel.R
import com.braberel.activity.application.sharecar.adapter.RadioRecycleAdapter
import com.braberel.activity.application.sharecar.itemDecoration.ApplyCarTypeItemDividerDecoration
import com.braberel.view.MessageDialog
import com.tomtaw.common.utlis.Toasts
import com.belvabex.common.base.BaseActivity

import kotlinx.android.synthetic.main.activity_apply_for_share_car.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import retrofit2.Call

class ApplyForShareCarActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_apply_for_share_car
    }

    /**
     * Each holds a field's text as it was just before an edit; the matching onTextChanged reads it
     * to decide whether to truncate.
     */
    private var temp: CharSequence? = null
    private var temp2: CharSequence? = null

    /**
     * Position of the selected car-type item in carType. The default 0 is the first item, which is
     * also the only type that requires a destination.
     */
    private var userType: Int = 0
    private var userCarNum: String = ""
    private var userStartTime: String = ""
    private var userEndtTime: String = ""
    /**
     * -1 means no destination has been picked. Otherwise it is a 1-based index into addressList,
     * so 1 to 3.
     */
    private var address: Int = -1
    private var remark: String = ""
    private var remark2: String = ""

    /**
     * Assigned in the time picker callback together with userStartTime and userEndtTime. Because
     * commint checks those strings first, both dates are set by the time they are compared.
     */
    private lateinit var currstartDate: Date
    private lateinit var currendDated: Date

    /**
     * The order matters: a picker index maps to a destination code by position.
     */
    val addressList = mutableListOf("市区/洮北区", "白城地区", "白城地区以外")
    lateinit var radioRecycleAdapter: RadioRecycleAdapter
    val carType = mutableListOf("公出用车", "车辆保养", "送货用车")
    /**
     * A new dialog is created on every successful submit and dismissed by the delayed reset.
     */
    lateinit var sucessDialog: Dialog

    override fun initialized() {
        // Car types are laid out two per row.
        radio_rv.layoutManager = GridLayoutManager(mContext, 2)
        radioRecycleAdapter = RadioRecycleAdapter(mContext, carType)
        radio_rv.adapter = radioRecycleAdapter
        radio_rv.addItemDecoration(ApplyCarTypeItemDividerDecoration(mContext))

        mTitleBar.customStyleWithRightText(this, "公车申请", "申请记录", View.OnClickListener { })

        // The argument 0 edits the start time and 1 edits the end time.
        startTimeLayout.setOnClickListener { showTimePicker(0) }
        endTimeLayout.setOnClickListener { showTimePicker(1) }
        tv_cancel.setOnClickListener {
            MessageDialog.ShowDoubleConfirmDialog(mContext, "取消", "是否确认取消申请？", object : MessageDialog.DialogDoubleConfirmClickListener {
                override fun confirm(type: Int) {
                    KeyboardUtils.hideSoftInput(it)
                    finish()
                }
            })
        }
        et_inputRemark.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                temp = s!!
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // If the text before the edit was over 200 characters, the field is cut to its
                // first 200 characters and the cursor is placed at the end. The setText call fires
                // this watcher again.
                if (temp!!.length > 200) {
                    et_inputRemark.setText(s.toString().substring(0, 200))
                    et_inputRemark.setSelection(200)
                    Toasts.show(mContext, "输入字符不能超过200！")
                }
                // The counter shows the current length, for example "37/200".
                tv_inputNum.text = "${et_inputRemark.text.length}/200"
            }

            override fun afterTextChanged(s: Editable?) {
                remark = s.toString()
            }
        })
        // Same truncation pattern with a limit of 50. Its text is stored in remark2, but commint
        // reads the field's text directly instead.
        ed_addressInfo.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                temp2 = s!!
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (temp2!!.length > 50) {
                    ed_addressInfo.setText(s.toString().substring(0, 50))
                    ed_addressInfo.setSelection(50)
                    Toasts.show(mContext, "输入字符不能超过50！")
                }
            }

            override fun afterTextChanged(s: Editable?) {
                remark2 = s.toString()
            }

        })
        // Lets long text scroll inside the fields instead of growing them.
        ed_addressInfo.setMovementMethod(ScrollingMovementMethod.getInstance())
        et_inputRemark.setMovementMethod(ScrollingMovementMethod.getInstance())
        er_input_user_num.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Clearing the field empties the stored count as well. restUI also resets
                // userCarNum explicitly.
                userCarNum = s?.toString() ?: ""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Stores only the position; the label is not kept.
        radioRecycleAdapter.setOnItemClickListener(object : RadioRecycleAdapter.OnItemClickListener {
            override fun onItemClick(holder: String, pos: Int) {
                userType = pos
            }

        })
        tv_commit.setOnClickListener { commint() }
        addressLayout.setOnClickListener {
            showAdressPicker()
        }

    }

    /**
     * Opens a picker for year, month, day, hour and minute, with seconds hidden. The picker starts
     * on the current moment.
     */
    fun showTimePicker(type: Int) {
        KeyboardUtils.hideSoftInput(this)
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        val selectedDate = Calendar.getInstance()

        // Calendar months are zero-based. In year Y the range therefore runs from January 1 of Y
        // to December 31 of Y+2.
        startDate.set(startDate.get(Calendar.YEAR), 0, 1)
        endDate.set(endDate.get(Calendar.YEAR) + 2, 11, 31)

        //时间选择器
        val pvTime = TimePickerView.Builder(mContext, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
                val time = simpleDateFormat.format(date)
                // A start time earlier than the device clock is rejected and the old value is
                // kept. An end time is accepted as-is; its order against the start is checked in
                // commint.
                if (type == 0) {
                    if (date!!.time < System.currentTimeMillis()) {
                        Toasts.show(mContext, "开始时间不得早于当前网络时间")
                    } else {
                        currstartDate = date
                        userStartTime = time
                        tv_startTime.text = userStartTime
                        tv_startTime.setTextColor(Color.parseColor("#1B1C33"))
                    }
                } else {
                    currendDated = date!!
                    userEndtTime = time
                    tv_endTime.text = userEndtTime
                    tv_endTime.setTextColor(Color.parseColor("#1B1C33"))
                }
            }

        })
                .setType(booleanArrayOf(true, true, true, true, true, false))
                .setCancelColor(Color.parseColor("#8D8E9A"))
                .setSubmitColor(Color.parseColor("#FF571A"))
                .setSubCalSize(16)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setTitleText("选择时间")
                .setTitleSize(12)
                .setTextColorCenter(Color.parseColor("#1B1C33"))
                .setTitleColor(Color.parseColor("#5E5E66"))
                .setDate(selectedDate)
                .build()

        pvTime.show()
    }

    /**
     * Shows a single-column picker over addressList. The selection is stored as a code and the
     * chosen label is displayed.
     */
    fun showAdressPicker() {
        KeyboardUtils.hideSoftInput(this)
        val pickerView = OptionsPickerView.Builder(mContext, object : OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                // Turns the 0-based index into a code, so index 2 becomes 3.
                address = options1
                address += 1
                tv_address.text = addressList[options1]
                tv_address.setTextColor(Color.parseColor("#1B1C33"))
            }
        })
                .setCancelColor(Color.parseColor("#8D8E9A"))
                .setSubmitColor(Color.parseColor("#FF571A"))
                .setSubCalSize(16)
                .setTitleText("选择目的地")
                .setTitleSize(12)
                .setTextColorCenter(Color.parseColor("#1B1C33"))
                .setTitleColor(Color.parseColor("#5E5E66"))
                .build<Any>()
        // The options are supplied after show() is called.
        pickerView.show()
        pickerView.setPicker(addressList)
    }

    /**
     * Checks the fields in order: start, end, count, destination, reason, then time order. Only
     * when all pass does it build and send the Form.
     */
    private fun commint() {
        KeyboardUtils.hideSoftInput(this)

        if (TextUtils.isEmpty(userStartTime)) {
            Toasts.show(mContext, "请选择用车开始时间！")
            return
        }
        if (TextUtils.isEmpty(userEndtTime)) {
            Toasts.show(mContext, "请选择用车结束时间！")
            return
        }
        if (TextUtils.isEmpty(userCarNum)) {
            Toasts.show(mContext, "请输入用车人数！")
            return
        }
        // The destination is required only for car type 0. Other types may submit with address
        // still at -1.
        if (address == -1 && userType == 0) {
            Toasts.show(mContext, "请选择目的地！")
            return
        }

        if (TextUtils.isEmpty(remark)) {
            Toasts.show(mContext, "请输入用车事由！")
            return
        }

        // Equal times are rejected as well. For example, a start and end of 10:00 and 10:00 fails
        // this check.
        if (currendDated.time <= currstartDate.time) {
            Toast.makeText(mContext, "开始时间不能大于等于结束时间", Toast.LENGTH_SHORT).show()
            return
        }
        val ff = Form()
        // The count is parsed from the number field's stored text.
        ff.peopleNumber = Integer.parseInt(userCarNum)
        ff.destination = address
        // The service type is always sent as 1.
        ff.serviceType = 1
        ff.reason = remark
        ff.useStartDatetime = userStartTime
        ff.useEndDatetime = userEndtTime
        ff.workOrderType = userType
        ff.detailAddr=(ed_addressInfo.text.toString())

        // The loading indicator is cleared by misLoading in both the success and the error
        // callback.
        showLoading()
        AdvancedRetrofitHelper.enqueue(this, RetrofitManager.createService(ShareCarApi::class.java).workOrder(ff), object : SimpleRetrofitCallback<BaseResp>() {
            override fun onSuccess(call: Call<BaseResp>, resp: BaseResp) {
                super.onSuccess(call, resp)
                misLoading()
                sucessDialog = MessageDialog.ShowCommitSuccessDialog(mContext)
                // Reset the form after the success dialog has been shown for a while
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        sucessDialog.dismiss()
                        radioRecycleAdapter.notifyItemChanged()
                        restUI()
                    }
                }, 3000)
            }

            override fun onError(call: Call<BaseResp>, baseResp: BaseResp) {
                super.onError(call, baseResp)
                misLoading()
            }

        })

    }

    /**
     * Restores the grey placeholder labels and the default state values. Clearing the remark field
     * fires its watcher, which sets remark to an empty string. The address section is made visible
     * again.
     */
    fun restUI() {
        tv_startTime.text = "请选择"
        tv_startTime.setTextColor(Color.parseColor("#B0B1B8"))
        tv_endTime.text = "请选择"
        tv_endTime.setTextColor(Color.parseColor("#B0B1B8"))
        er_input_user_num.setText("")
        ed_addressInfo.setText("")
        et_inputRemark.setText("")
        tv_address.text = "请选择"
        tv_address.setTextColor(Color.parseColor("#B0B1B8"))
        addressLayout.visibility=View.VISIBLE
        addressLayoutLine.visibility=View.VISIBLE
        userType = 0
        userCarNum = ""
        userStartTime = ""
        userEndtTime = ""
        address = -1
        remark = ""
    }

    /**
     * Request body passed to workOrder; its fields are filled from the activity state in commint.
     */
    inner class Form {
        var destination: Int = 0
        var peopleNumber: Int = 0
        var workOrderType: Int = 0
        var serviceType: Int = 1//默认1
        var reason: String = ""
        var useEndDatetime: String = ""
        var useStartDatetime: String = ""
        var detailAddr:String = ""
    }

}
