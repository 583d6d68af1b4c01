/*
 * Runs a face-capture step and then either submits a wallet account request or hands a result back
 * to the calling screen. initialized reads the launch type and the JSON account data, sizes the
 * camera preview to a square the width of the screen, and wires the buttons. A shot from
 * CameraHelper is written to disk off the main thread and shown for confirmation or retake.
 * Confirming goes through an AMap location fix first when RiskControlHelper holds risk data, and
 * otherwise branches by type directly. Both request builders pass a JSON string to createAccount,
 * which encrypts it, sends it and opens the result screen on success.
 */
package com.wi.share.guangfa.purse.activity

import android.graphics.RectF
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.hx.communityforhkyn.model.domain.AccountInformationDto
import com.hx.communityforhkyn.model.domain.AccountResultDto
import com.hx.communityforhkyn.model.domain.PayPwdDto
import com.hx.communityforhkyn.model.manager.GfBankManager
import com.braberel.uamautil.common.ToastUtil
import com.orhanobut.logger.Logger
import com.ray.common.ui.activity.BaseActivity
import com.tiger.guangfa.helper.GfSecretKey
import com.tomtaw.model.base.utils.DESUtil
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.common.utils.FileUtil
import com.belvabex.common.utils.Tool
import com.belvabex.user.view.face.CameraHelper
import com.wi.share.guangfa.purse.entity.OpenWalletEvent
import com.wi.share.guangfa.purse.helper.RiskControlHelper
import kotlinx.android.synthetic.main.activity_face_recognition.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.concurrent.thread

/**
 * Screen that captures a face photo and then, by launch type, sends a card-binding or
 * account-opening request or returns RESULT_OK.
 */
class FaceRecognitionActivity:BaseActivity() {

    //用户信息
    private lateinit var accInfo: AccountInformationDto

    private lateinit var gf_data:String

    private lateinit var mCameraHelper: CameraHelper

    /**
     * Absolute path of the saved photo, or "" when no photo is pending; the retake button deletes
     * this file and resets the value.
     */
    var picUrl:String = ""


    /**
     * Taken from the "type" intent extra. 1 selects bank3Card, 3 returns RESULT_OK to the caller,
     * and any other value, including the default -1, selects submitCreateAccount.
     */
    private var type = -1



    override fun getContentViewLayoutID(): Int {
        return com.belvabex.user.R.layout.activity_face_recognition
    }


    fun initialized(){
        type = intent.getIntExtra("type", -1)
        gf_data = intent.getStringExtra("gf_data")

        Log.i("demo","gf_data received")


        if (!TextUtils.isEmpty(gf_data)){
            val gson = Gson()
            accInfo = gson.fromJson(gf_data, AccountInformationDto::class.java)
        }

        // Both preview and overlay use the full screen width for width and height, so the camera
        // area is square.
        val width = windowManager.defaultDisplay.width
        surfaceView.resize(width, width)
        val llp = FrameLayout.LayoutParams(width, width, Gravity.CENTER)
        llp.topMargin = 45
        llp.leftMargin = 44
        llp.rightMargin = 44
        iv_icon.layoutParams = llp
        mCameraHelper = CameraHelper(this, surfaceView)
        mCameraHelper.addCallBack(object : CameraHelper.CallBack {
            override fun onPreviewFrame(data: ByteArray?) {
            }
            override fun onFaceDetect(faces: ArrayList<RectF>) {

            }
            override fun onTakePic(data: ByteArray?) {
                savePic(data)
            }
        })
        rl_takphoto.setOnClickListener(object :View.OnClickListener{
            override fun onClick(it: View) {
                // Tool.isFastDoubleClick filters rapid repeat taps so that one photo is not
                // triggered twice.
                if (!Tool.isFastDoubleClick()) mCameraHelper.takePic()
            }
        })
        tv_try.setOnClickListener(object :View.OnClickListener{
            override fun onClick(it: View) {
                rl_resultLayout.visibility = View.GONE
                rl_takeLayout.visibility = View.VISIBLE
                // Drops the pending photo so that the next shot starts from an empty picUrl.
                FileUtil.deleteFile(picUrl)
                picUrl = ""
            }
        })
       tv_sure.setOnClickListener(object :View.OnClickListener{
            override fun onClick(it: View) {
                // When risk-control data exists, the branch by type is deferred to the location
                // callback so that the location can be stored first.
                val riskControl = RiskControlHelper.getRiskControl()
                if (riskControl != null) {
                    requestLocation()
                }else{
                    if(type == 1){
                        bank3Card()
                    }else if (type == 3) {//注销认证：把结果交回销户页
                        setResult(RESULT_OK)
                        finish()
                    }else{
                        submitCreateAccount()
                    }
                }
            }
        })
        iv_back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(it: View) {
                finish()
            }
        })
    }

    private lateinit var mLocationClient: AMapLocationClient
    /**
     * Starts a high-accuracy, continuous AMap location request whose first callback stops updates
     * and then runs the same branch by type as the confirm button.
     */
    private fun requestLocation() {
        try {
            // Destroys any client from an earlier tap before a new one is created, so that only
            // one client delivers callbacks.
            if (::mLocationClient.isInitialized) mLocationClient.onDestroy()
            mLocationClient = AMapLocationClient(applicationContext)
            //设置定位回调监听，定位结束后提交开户
            mLocationClient.setLocationListener(object : AMapLocationListener {
                override fun onLocationChanged(amapLocation: AMapLocation?) {
                    //坐标在国内范围内视为定位成功
                    if (amapLocation != null && amapLocation.longitude in 73.0..135.0 && amapLocation.latitude in 4.0..53.56) {
                        Logger.e("${amapLocation}"+"定位成功")
                        RiskControlHelper.setLocation(amapLocation)
                    } else {
                        Logger.e("定位失败")
                    }
                    // Stopping here makes the first callback the only one, even though the option
                    // below asks for repeated updates every 2000 ms.
                    mLocationClient.stopLocation()
                    // The request still goes ahead whether or not a location was stored.
                    if (type == 1){
                        bank3Card()
                    }else if (type == 3) {//注销认证：把结果交回销户页
                        setResult(RESULT_OK)
                        finish()
                    }else{
                        submitCreateAccount()
                    }
                }
            })
            val mLocationOption = AMapLocationClientOption()
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            //返回地址信息
            mLocationOption.setNeedAddress(true)
            //持续定位
            mLocationOption.setOnceLocation(false)
            mLocationOption.setWifiScan(true)
            mLocationOption.setMockEnable(false)
            mLocationOption.setInterval(2000L)
            mLocationOption.setNeedAddress(true)
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption)
            //启动定位
            mLocationClient.startLocation()
        } catch (e: Exception) {
            // A failure while creating or starting the client is only printed, so nothing is
            // submitted on this tap.
            e.printStackTrace()
        }
    }

    /**
     * Builds the request for launch type 1 with accountOpenType 3, then copies every risk-control
     * entry into it as a string, replacing any key that is already present.
     */
    fun bank3Card() {
        var jsonObject = JSONObject()
        try {
            jsonObject.put("mobileNo", accInfo.bindCardDto.mobileNumber)
            jsonObject.put("certNo", accInfo.idCardDto.idNumber)
            jsonObject.put("bindingCardNo", accInfo.bindCardDto.bindCardNo)
            // The card type is 2 when cardType equals "贷记卡" and 1 otherwise; only for type 2 are
            // cvn2 and expired added below.
            if (accInfo.bindCardDto.cardType.equals("贷记卡")) {
                jsonObject.put("cardType", 2)
            } else {
                jsonObject.put("cardType", 1)
            }
            if (accInfo.bindCardDto.cardType.equals("贷记卡")) {
                jsonObject.put("cvn2", accInfo.bindCardDto.cvn2)
                jsonObject.put("expired", accInfo.bindCardDto.expired)
            }
            jsonObject.put("accountOpenType", 3)//传3
            jsonObject.put("custName", accInfo.idCardDto.name)
            jsonObject.put("smsCode", accInfo.bindCardDto.msgCode)
            jsonObject.put("orgQryId", accInfo.bindCardDto.msgCodeCheckId)
            jsonObject.put("deviceType", 1)

            var riskControl = RiskControlHelper.getRiskControl()

            Logger.e("${riskControl}")

            val keys: Iterator<*> = riskControl.keys()
            while (keys.hasNext()) {
                val key = keys.next() as String
                jsonObject.put(key, riskControl!!.get(key).toString())
            }

        } catch (e: Exception) {
            // Any exception is swallowed, so createAccount still receives whatever fields were
            // added before the failure.
            e.printStackTrace()
        }
        val s = jsonObject.toString()
        createAccount(s)
    }

    /**
     * Builds the full account-opening request with accountOpenType 2 from the card, ID,
     * profession, region and image data in accInfo. Unlike bank3Card, it always sends cvn2 and
     * expired and adds no risk-control fields.
     */
    fun submitCreateAccount() {
        var jsonObject = JSONObject()
        try {
            jsonObject.put("mobileNo", accInfo.bindCardDto.mobileNumber)//银行预留手机号或卡片手机号
            jsonObject.put("certNo", accInfo.idCardDto.idNumber)//证件号码
            jsonObject.put("bindingCardNo", accInfo.bindCardDto.bindCardNo)//绑定卡号

            if (accInfo.bindCardDto.cardType.equals("贷记卡")) {
                jsonObject.put("cardType", 2)
            } else {
                jsonObject.put("cardType", 1)
            }

            jsonObject.put("cvn2", accInfo.bindCardDto.cvn2)
            jsonObject.put("expired", accInfo.bindCardDto.expired)
            jsonObject.put("accountOpenType", 2)//开户类型 定值：2
            jsonObject.put("custName", accInfo.idCardDto.name)//开户名称（名字）
            jsonObject.put("career", accInfo.professionDto.codeParent)//目前职业 ＊
            jsonObject.put("secondOccupation", accInfo.professionDto.codeChild)//二级职业
            jsonObject.put("validStart", accInfo.idCardDto.signDate)//证件开始时间
            jsonObject.put("address", accInfo.regionDto.address)//联系地址
            jsonObject.put("province", accInfo.regionDto.province.regionCode)//省编码
            jsonObject.put("city", accInfo.regionDto.city.regionName)//城市名称
            jsonObject.put("cnty", accInfo.regionDto.region.regionName)//区县名称
            jsonObject.put("imageDataNo", accInfo.idCardImageDto.imageDataNo)//证件照片
            // The sex value is derived from the ID number by judgeGender.
            jsonObject.put("sex", judgeGender(accInfo.idCardDto.idNumber))
            jsonObject.put("smsCode", accInfo.bindCardDto.msgCode)
            jsonObject.put("orgQryId", accInfo.bindCardDto.msgCodeCheckId)
            jsonObject.put("isOCR", "1")
            jsonObject.put("certValidPeriod", accInfo.idCardDto.expiryDate)//证件有效期
            jsonObject.put("channelFlowType", "1");//通道流水类别
            jsonObject.put("imageSourceId", "1");//证件照片来源渠道标识
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Logger.e(jsonObject.toString());
        val s = jsonObject.toString()
        createAccount(s)
    }
    /**
     * Encrypts the JSON with DESUtil using the key from GfSecretKey, sends it through
     * GfBankManager and shows a loading state until the observer completes.
     */
    fun createAccount(data: String) {

        Logger.e("####")
        val gf = GfBankManager()
        val secretKey = GfSecretKey.getSecretKey(mContext)
        showLoading(true)
        gf.submitCreateAccount(DESUtil.encrypt(secretKey, data))
            .subscribe(object : BaseObserver<AccountResultDto>(){
                override fun onNext(t: AccountResultDto) {
                    super.onNext(t)
                    Logger.e(t.toString())
                    // Success requires both an errorCode of "0000" or "0" and a merchantNum of
                    // "770"; any other combination shows errorMsg as a toast.
                    if ((t.errorCode.equals("0000") || t.errorCode.equals("0")) && t.merchantNum.equals("770")) {
                        Logger.e("-----成功了--------")
                        val bundle = Bundle()
                        //如果跳转详情需要传参
                        val accountInformationDto = accInfo.idCardDto
                        bundle.putString("certNo", accountInformationDto!!.idNumber)
                        bundle.putInt("stype", 1)
                        ArouterUtils.startActivity("/guangfa_purse/DealResultActivity", bundle)
                        // Posting OpenWalletEvent lets other subscribers react, and this screen
                        // then finishes.
                        EventBus.getDefault().post(OpenWalletEvent())
                        finish()
                    } else {
                        Logger.e("-----失败了--------")
                        ToastUtil.show(mContext,t.errorMsg)
                    }
                }


                override fun onCompleted() {
                    super.onCompleted()
                    showLoading(false)
                }

                // Errors are only logged here beyond what the base observer does.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    val message = e.message
                    Logger.e(message.toString())
                }
            })
    }
    /**
     * Reads the second-to-last character when the ID has 18 characters and the last character
     * otherwise; odd digits give "1" and even digits give "2". For example, "…1234" (18
     * characters) uses '3', which gives "1". A non-digit character at that position makes toInt
     * throw.
     */
    fun judgeGender(idNumber: String): String? {
        val num = if (idNumber.length == 18) {
            idNumber[idNumber.length - 2].toString().toInt()
        } else {
            idNumber[idNumber.length - 1].toString().toInt()
        }
        return if (num % 2 == 1) {
            "1"
        } else {
            "2"
        }
    }
    /**
     * Writes the JPEG bytes on a worker thread to face.jpeg in the face folder, overwriting any
     * earlier shot, then updates the views on the UI thread.
     */
    private fun savePic(data: ByteArray?) {
        thread {
            val path = FileUtil.getFaceFolder()
            val out: FileOutputStream
            try {
                val filename = File("$path/face.jpeg")
                out = FileOutputStream(filename)
                out.use { it.write(data) }
                // Views may be touched only from the main thread, so the layout swap and the Glide
                // load are posted back to it.
                runOnUiThread {
                    // The camera is released and then the preview is restarted, so that it is live
                    // again if the user chooses to retake.
                    mCameraHelper.releaseCamera()
                    rl_resultLayout.visibility = View.VISIBLE
                    rl_takeLayout.visibility = View.GONE
                    picUrl =  filename.absolutePath
                    mCameraHelper.startPreview()
                    Glide.with(this@FaceRecognitionActivity)
                        .load(picUrl)
                        .apply(RequestOptions().centerCrop())
                        .into(iv_camera)
                }
            } catch (e: IOException) {
                // On a write failure the take layout stays visible and picUrl is not changed.
                e.printStackTrace()
            }
        }
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        initialized()
    }

    /**
     * Closes this screen when OpenWalletEvent arrives on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenWalletEvent(event: OpenWalletEvent?) {
        finish()
    }

    /**
     * Closes this screen when a PayPwdDto event arrives on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun passwordChange(event: PayPwdDto?) {
        finish()
    }


    override fun onDestroy() {
        mCameraHelper.releaseCamera()
        // The location client exists only if requestLocation ran, hence the initialization check
        // before destroying it.
        if (::mLocationClient.isInitialized) mLocationClient.onDestroy()
        super.onDestroy()
    }
}
