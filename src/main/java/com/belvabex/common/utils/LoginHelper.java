/*
 * Drives login: it chooses between one-tap carrier login through the JVerification SDK and the SMS
 * code screen, styles the SDK's authorization page, posts the login request, saves the returned
 * session and routes to the next screen. enterLoginPage records in a static flag whether screens
 * should start in a fresh task, and the permission callbacks and SDK listeners read that flag
 * later. A 6000 result from the SDK goes to loginPost. Its success callback hands the data to
 * doLoginSuccess, which writes preferences and picks registration, community selection or the main
 * screen.
 */
package com.belvabex.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper;
import cn.com.uama.retrofitmanager.RetrofitManager;
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback;
import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jpush.android.api.JPushInterface;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.braberel.utils.LotuseeAndUmengUtils;
import com.belvabex.common.R;
import com.belvabex.common.config.Constants;
import com.belvabex.common.constant.DataConstants;
import com.belvabex.common.constant.UrlConstants;
import com.belvabex.common.entity.EventModel;
import com.belvabex.common.entity.ImportedOwnersInfo;
import com.belvabex.common.entity.login.LoginResp;
import com.belvabex.common.net.SignBuilder;
import com.belvabex.common.service.LoginService;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class LoginHelper {

    /**
     * Shared between enterLoginPage and the asynchronous permission and SDK callbacks. Each call
     * to enterLoginPage overwrites it, so a callback sees the value from the latest call, not from
     * the call that started it.
     */
    private static boolean isNeedNewTask = false;
    /**
     * Created with the first context passed to showLoadingDialog and reused for every later call.
     */
    private static LoadingDialog mLoadingDialog;
    /**
     * Built lazily on the first loginPost and kept for all later logins.
     */
    private static LoginService userService;

    /**
     * 是否能够极光一键登陆
     *
     */
    public static boolean isCanFastLogin(Context context){
        return JVerificationInterface.checkVerifyEnable(context);
    }

    /**
     * 初始化极光SDK是否成功
     */
    public static boolean isInitSDKSuccess(){
        Log.d("print-->","isInitSDKSuccess  code: " + PreferenceUtils.getJVerificationInitStatus());
        // Returns true only when the stored init status equals 8000; any other stored value,
        // logged above, leads callers to SMS login.
        return PreferenceUtils.getJVerificationInitStatus() == 8000;
    }

    public static void enterLoginPage(Context context, boolean b){
        isNeedNewTask = b;
        //判断系统版本
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Below API 23 the phone-state permission needs no runtime request, so the checks run
            // directly. That path starts the SMS screen with only FLAG_ACTIVITY_NEW_TASK, while
            // the permission callbacks also add FLAG_ACTIVITY_CLEAR_TASK.
            requestPermission(context);
        }else{
            if(isCanFastLogin(context) && isInitSDKSuccess()){
                fastLogin(context);
            }else {
                //使用短信登陆
                if(isNeedNewTask){
                    ArouterUtils.startActivity("/uama_user/LoginByVerifyCodeActivity",Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    ArouterUtils.startActivity("/uama_user/LoginByVerifyCodeActivity");
                }
            }
        }
    }

    public static void requestPermission(Context context) {
        // One-tap login is tried only when every requested permission was granted and both SDK
        // checks pass. A partial grant, a denial or a failed check all fall back to the SMS
        // screen, which opens in a cleared new task when isNeedNewTask is set.
        XXPermissions.with(context)
                .permission(Manifest.permission.READ_PHONE_STATE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if(all){
                            //如果手机和初始化条件都满足,一键登录
                            if (LoginHelper.isCanFastLogin(context) && LoginHelper.isInitSDKSuccess()) {
                                LoginHelper.fastLogin(context);
                            } else {
                                //有条件不满足就短信登录
                                Log.d("print-->","onGranted: 条件不足以一键登录");
                                if(isNeedNewTask){
                                    ArouterUtils.startActivity("/uama_user/LoginByVerifyCodeActivity",Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                } else {
                                    ArouterUtils.startActivity("/uama_user/LoginByVerifyCodeActivity");
                                }
                            }
                        }else{
                            //使用短信登陆
                            if(isNeedNewTask){
                                ArouterUtils.startActivity("/uama_user/LoginByVerifyCodeActivity",Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            }else{
                                ArouterUtils.startActivity("/uama_user/LoginByVerifyCodeActivity");
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Log.d("print-->","onDenied: 权限申请失败");
                        //使用短信登陆
                        if(isNeedNewTask){
                            ArouterUtils.startActivity("/uama_user/LoginByVerifyCodeActivity",Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        }else{
                            ArouterUtils.startActivity("/uama_user/LoginByVerifyCodeActivity");
                        }
                    }

                });
    }

    /**
     * 极光一键登录
     *
     */
    public static void fastLogin(Context context){
        //设置授权界面
        JVerificationInterface.setCustomUIWithConfig(getFullScreenPortraitConfig(context));
        // Runs after the custom UI has been set, so the page opens with that style. Only result
        // code 6000 continues: its content is passed as the phone argument of loginPost with an
        // empty code and mode "jpush". Every other code but 6002 (the user closed the page) opens
        // the SMS-code login.
        JVerificationInterface.loginAuth(context, false, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                if(code == 6000){
                    //登录接口调用
                    loginPost(context, content, "", "jpush");
                } else if (code != 6002) {
                    if(isNeedNewTask){
                        ArouterUtils.startActivity("/uama_user/LoginByVerifyCodeActivity",Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }else{
                        ArouterUtils.startActivity("/uama_user/LoginByVerifyCodeActivity");
                    }
                }
            }
        },new AuthPageEventListener(){

            @Override
            public void onEvent(int cmd, String msg){
                Log.d("print-->", "onEvent: "+cmd + " " + msg);
                if(cmd==2){ //关闭授权页
                    Log.d("print-->","EventBus发送消息");
                    // A NewLogin event is posted on the default EventBus only when isNeedNewTask
                    // is set; otherwise closing the page has no effect here.
                    if(LoginHelper.isNeedNewTask){
                        EventBus.getDefault().post(new EventModel(EventModel.Event.NewLogin));
                    }
                }
            }
        });
    }

    /**
     * 设置授权页界面样式
     *
     */
    private static JVerifyUIConfig getFullScreenPortraitConfig(Context context){
        // Vertical offsets stack the page from top to bottom: number at 300, slogan at 350,
        // privacy line at 460 and login button at 520.
        JVerifyUIConfig.Builder uiConfigBuilder = new JVerifyUIConfig.Builder();
        final View headerView = LayoutInflater.from(context).inflate(R.layout.layout_view_top_img, null, false);

        // 设置游客通行点击事件
        TextView tv_guest = headerView.findViewById(R.id.tv_guest);
        // The guest link skips login: it opens project selection with NOT_ORG set and clears the
        // task.
        tv_guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                bundle.putBoolean("NOT_ORG",true);
                ArouterUtils.startActivity("/uama_organization/OrgChooseProjectActivity",bundle,Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        });

        //头部自定义view
        uiConfigBuilder.addCustomView(headerView,false,null);
        //状态栏
        uiConfigBuilder.setNavHidden(true); //隐藏导航栏

        //logo
        uiConfigBuilder.setLogoHidden(false); //显示 logo

        //号码
        uiConfigBuilder.setNumFieldOffsetY(300);
        uiConfigBuilder.setNumberColor(context.getResources().getColor(R.color.color_txt_main));
        uiConfigBuilder.setNumberSize(28);
        uiConfigBuilder.setNumberTextBold(true);

        //slogan
        uiConfigBuilder.setSloganOffsetY(350);
        uiConfigBuilder.setSloganTextColor(context.getResources().getColor(R.color.color_txt_common));
        uiConfigBuilder.setSloganTextSize(14);
        uiConfigBuilder.setSloganHidden(false);

        //授权协议
        uiConfigBuilder.setPrivacyTopOffsetY(460);
        uiConfigBuilder.setPrivacyOffsetX(34);
        // The agreement box starts unticked. The toast handed to enableHintToast below is the hint
        // for that case.
        uiConfigBuilder.setPrivacyState(false); //默认不勾选
        uiConfigBuilder.setPrivacyCheckboxSize(14);
        uiConfigBuilder.setCheckedImgPath("icon_choose");
        uiConfigBuilder.setUncheckedImgPath("icon_unchoose");
        uiConfigBuilder.setPrivacyCheckboxInCenter(false);
        uiConfigBuilder.setPrivacyTextSize(12);
        uiConfigBuilder.setPrivacyText("同意", "并使用本机号码登录");

        uiConfigBuilder.setPrivacyWithBookTitleMark(true);/*设置上面协议中的书名号《》*/

        String url = UrlConstants.PROTOCOL_USER;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(url);
        //需要判断URL中是否包含?
        if (url != null && url.indexOf("?") != -1) {
            stringBuffer.append("&");
        } else {
            stringBuffer.append("?");
        }
        stringBuffer.append(SignBuilder.h5GetAppendHeader(context));
        stringBuffer.append("&level=2");

        //设置协议内容
        Log.d("print-->","getFullScreenPortraitConfig: " + Constants.PRIVACY_AGREEMENT_URL);
        // Both agreements are listed in this order, each name wrapped in 《》 marks.
        PrivacyBean privacy1 = new PrivacyBean("用户协议", stringBuffer.toString(), "《","》");
        PrivacyBean privacy2 = new PrivacyBean("隐私政策", Constants.PRIVACY_AGREEMENT_URL, "《","》");
        List<PrivacyBean> list= new ArrayList<>();
        list.add(privacy1);
        list.add(privacy2);
        uiConfigBuilder.setPrivacyNameAndUrlBeanList(list);

        View hintLayout = LayoutInflater.from(context).inflate(R.layout.toast_common, null); //设置自定义toast的UI
        TextView messageView = hintLayout.findViewById(R.id.tv_message);
        messageView.setText("请先勾选同意后\n\t\t再进行登录");
        Toast toast = new Toast(context);
        // The inflated toast_common layout replaces the default toast view, centred and with a
        // short duration.
        toast.setGravity(Gravity.CENTER|Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(hintLayout);
        uiConfigBuilder.enableHintToast(true, toast);
        uiConfigBuilder.setAppPrivacyColor(0xff8d8e99, 0xffff6c00);//隐私条款名称颜色
        uiConfigBuilder.setPrivacyTextCenterGravity(false);//不居中显示
        uiConfigBuilder.setPrivacyTextSize(14);

        //登陆按钮
        uiConfigBuilder.setLogBtnOffsetY(520);
        uiConfigBuilder.setLogBtnTextColor(context.getResources().getColor(R.color.white));
        uiConfigBuilder.setLogBtnTextSize(16);
        uiConfigBuilder.setLogBtnText("本机号码一键登录");
        // The width is the screen width passed through px2dp, minus 68, which leaves the X offset
        // of 34 on each side. If the conversion gives 360, the button is 292 wide.
        uiConfigBuilder.setLogBtnWidth(ScreenUtils.px2dp(context,ScreenUtils.getScreenWidth(context))-68);
        uiConfigBuilder.setLogBtnHeight(44);
        uiConfigBuilder.setLogBtnImgPath("icon_login_btn_bg");
        uiConfigBuilder.setLogBtnOffsetX(34);

        //切换方式按钮
        LinearLayout layoutLoginGroup = new LinearLayout(context);
        RelativeLayout.LayoutParams layoutLoginGroupParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is the screen height minus 80 dp in pixels. With top alignment, the top
        // of the 42 dp icon row sits 80 dp above the bottom of the screen, centred horizontally.
        layoutLoginGroupParam.setMargins(0, ScreenUtils.getScreenHeight(context) - ScreenUtils.dp2px(context, 80f),0,0);
        layoutLoginGroupParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutLoginGroupParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutLoginGroupParam.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        layoutLoginGroup.setLayoutParams(layoutLoginGroupParam);

        LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(ScreenUtils.dp2px(context,42f),ScreenUtils.dp2px(context,42f));

        ImageView btnMobile = new ImageView(context);
        btnMobile.setImageResource(R.mipmap.icon_mobile);

        layoutLoginGroup.addView(btnMobile,btnParam);
        // Tapping the icon row opens the SMS screen without any task flags.
        uiConfigBuilder.addCustomView(layoutLoginGroup, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                //使用短信登陆
                ArouterUtils.startActivity("/uama_user/LoginByVerifyCodeActivity");
            }
        });

        //导航栏
        uiConfigBuilder.setNavColor(Color.parseColor("#B4B7DC"));//导航栏颜色
        uiConfigBuilder.setStatusBarColorWithNav(true); //将导航栏颜色同步到状态栏
        uiConfigBuilder.setStatusBarDarkMode(true); //设置状态栏深色模式
        uiConfigBuilder.setPrivacyNavColor(context.getResources().getColor(R.color.white)); //授权条款样式
        uiConfigBuilder.setPrivacyNavTitleTextColor(context.getResources().getColor(R.color.color_txt_main));
        uiConfigBuilder.setPrivacyNavTitleTextSize(18);
        uiConfigBuilder.setPrivacyStatusBarColorWithNav(true);
        uiConfigBuilder.setPrivacyStatusBarDarkMode(true);
        uiConfigBuilder.setPrivacyNavReturnBtnPath("header_back"); // 设置协议web页面的返回icon


        //自定义loading图标
        View customView = LayoutInflater.from(context).inflate(R.layout.fast_login_custom_progressdialog, null, false);
        LinearLayout layout = customView.findViewById(R.id.layout);
        // The loading view's layout is forced to the full screen width and height.
        layout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context)));
        uiConfigBuilder.setLoadingView(customView,null);

        return uiConfigBuilder.build();
    }

    /**
     * 极光和短信登录
     *
     */
    private static void loginPost(final Context context, String userPhone, String code, final String mode){
        // The service is created once and cached in the static field. Code and mode pass through
        // unchanged, so a one-tap login sends an empty code.
        if(userService==null){
            userService= RetrofitManager.createService(LoginService.class);
        }
        Call<LoginResp> userLogin = userService.userLogin(userPhone, code, mode);
        AdvancedRetrofitHelper.enqueue(context, userLogin, new SimpleRetrofitCallback<LoginResp>() {
            @Override
            public void onSuccess(Call<LoginResp> call, LoginResp response) {
                // A success response with no data is dropped silently, with no navigation and no
                // toast.
                if(response.getData() == null){
                    return;
                }
                doLoginSuccess(context,response.getData(),userPhone,code);
            }

            @Override
            public void onError(Call<LoginResp> call, String code, String msg) {
                // Server errors show only a toast of the returned message, and the user stays on
                // the current page.
                ToastUtils.showTextToast(context, msg);
            }

            @Override
            public void onEnd(Call<LoginResp> call) {

            }
        });
    }

    /**
     * 登录api成功处理逻辑
     *
     */
    private static void doLoginSuccess(Context context,LoginResp.DataBean data,String userName,String code){
        // Clears the stored push link result and resumes push if it was stopped, before the new
        // session is written.
        ServerPermissionUtils.clearJPushLinkResult();
        if(JPushInterface.isPushStopped(context)){
            JPushInterface.resumePush(context);//极光推送已停止时恢复推送
        }
        PreferenceUtils.putToken(data.getToken());
        PreferenceUtils.putAlias(data.getAlias());
        PreferenceUtils.putUserLoginPhone(context, data.getLoginMobile());
        PreferenceUtils.putLoginUserHead(data.getHeadPicName());
        // The code argument is stored as the password, which is empty for one-tap login. The login
        // type is always recorded as "verification", whatever mode was used. Room and default
        // organisation are reset so that values from a previous account cannot carry over.
        PreferenceUtils.putLoginUserPassword(code);
        PreferenceUtils.putLoginType("verification");
        PreferenceUtils.setRoomId("");
        PreferenceUtils.putDefOrgId("");
        String userId = data.getUserId();
        PreferenceUtils.putLoginUserId(userId);
        // A flag of "1" marks a newly registered user. With imported owner records the user goes
        // to automatic house selection; otherwise to project selection with REGISTER set. In both
        // cases the lottery page is then launched.
        if (data.getIsRegister().equals("1")) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            if(data.getImportedOwnersInfos() != null && data.getImportedOwnersInfos().size() > 0) {
                List<ImportedOwnersInfo> userAddressList = data.getImportedOwnersInfos();
                for (ImportedOwnersInfo importedOwnersInfo : userAddressList) {
                    // Copies each record's community name into its group name before the list is
                    // passed to the next screen.
                    importedOwnersInfo.setGroupName(importedOwnersInfo.getCommunityName());
                }
                bundle.putSerializable("mImportedOwnersInfo", (Serializable) userAddressList);
                bundle.putString("mixed",data.getMixed());
                ArouterUtils.startActivity("/uama_user/ChooseHouseAutoActivity", bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                bundle.putBoolean("NOT_ORG",true);
                bundle.putBoolean("REGISTER", true);
                PreferenceUtils.setIsFromLoginPage(false);
                ArouterUtils.startActivity("/uama_organization/OrgChooseProjectActivity", bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            showRegisteredRedPacket(data);
        } else {
            // An existing user without a default community has the stored community ID and name
            // cleared, and project selection opens.
            if (TextUtils.isEmpty(data.getDefCommunityId())) {
                Bundle bundle = new Bundle();
                String str = data.getUserId();
                bundle.putString("userId", str);
                PreferenceUtils.setCommunityId("");
                PreferenceUtils.setCommunityName("");
                bundle.putBoolean("NOT_ORG",true);
                if (data.getIsRegister().equals("1")){
                    bundle.putBoolean("REGISTER", true);
                    PreferenceUtils.setIsFromLoginPage(true);
                } else {
                    PreferenceUtils.setIsFromLoginPage(false);
                }
                ArouterUtils.startActivity("/uama_organization/OrgChooseProjectActivity", bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                String defCommunityId = data.getDefCommunityId();
                PreferenceUtils.setCommunityId(defCommunityId);
                // The room and organisation cleared above are set again here from the default
                // community data.
                PreferenceUtils.setRoomId(data.getDefRoomId());
                if (data.getDefOrgInfo() != null){
                    PreferenceUtils.putDefOrgId(data.getDefOrgInfo().getOrgId());
                }
                // The request cache key is the user ID followed by the community ID, so user "u1"
                // in community "c9" gives "u1c9".
                String cacheID = userId + defCommunityId;
                RetrofitManager.setCacheId(cacheID);
                ArouterUtils.startActivity("/uama_main/MainActivity", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            // The Login analytics event is recorded only for users whose register flag is not "1".
            LotuseeAndUmengUtils.onEvent(context, "Login");

        }
    }

    /**
     * 新人抽奖
     *
     */
    private static void showRegisteredRedPacket(LoginResp.DataBean data) {
        // Builds the lottery page URL from stored session and location data. Only province, city
        // and area are URL-encoded as UTF-8; all other values are appended as they are. An
        // encoding exception stops appending at that point, but the page still opens.
        if (data.isShowRegisteredRedPacket()) {
            String url = AppUtils.getInstance().getH5BaseUrl() + "/redBag/redBag.html";
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(url);
            stringBuffer.append("?");
            stringBuffer.append("token=" + PreferenceUtils.getToken());
            stringBuffer.append("&defCommunityId=" + DataConstants.getCommunityId());
            stringBuffer.append("&roomId=" + DataConstants.getCurrentAssetBean().getRoomId());
            stringBuffer.append("&userId=" + DataConstants.getCurrentUser().getUserId());
            stringBuffer.append("&defLongitude=" + DataConstants.getLocationInfo().longitude);
            stringBuffer.append("&defLatitude=" + DataConstants.getLocationInfo().latitude);
            stringBuffer.append("&defAreaCode=" + DataConstants.getLocationInfo().areaCode);
            stringBuffer.append("&companyCode=" + com.belvabex.common.constant.Constants.companyCode);
            stringBuffer.append("&mobileType=" + com.belvabex.common.constant.Constants.REQUEST_COMM);
            try {
                stringBuffer.append("&province=" + URLEncoder.encode(StringUtils.newString(DataConstants.getLocationInfo().province), "utf-8"));
                stringBuffer.append("&city=" + URLEncoder.encode(StringUtils.newString(DataConstants.getLocationInfo().city), "utf-8"));
                stringBuffer.append("&area=" + URLEncoder.encode(StringUtils.newString(DataConstants.getLocationInfo().area), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Bundle bundle = new Bundle();
            bundle.putString("url", stringBuffer.toString());
            bundle.putBoolean("txtVisible", true);
            bundle.putString("title", "抽奖红包");
            bundle.putInt("COMMON_WEBVIEW_TAG", 1);
            // Started without task flags, after the registration screen has already been launched.
            ArouterUtils.startActivity("/uama_common/WebViewTemplateActivity", bundle);
        }
    }

    private static void showLoadingDialog(Context mContext) {
        // Taps outside the dialog cancel it. show is skipped while the dialog is already visible,
        // so repeated calls do not stack dialogs.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
            mLoadingDialog.setDefaultView().setCanceledOnTouchOutside(true);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    private static void dismissLoadingDialog() {
        // Does nothing if no dialog was ever created or if it is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

}
