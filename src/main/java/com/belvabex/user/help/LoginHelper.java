/*
 * Runs one-tap phone login through the JVerification SDK and falls back to verification-code
 * login. On Android 6.0 and later, enterLoginPage first asks for phone-state permission. If the
 * device supports one-tap, fastLogin installs the custom page from getFullScreenPortraitConfig and
 * opens it; a denial or no support opens the code-login screen instead. On SDK success the token
 * goes to loginPost, which creates the shared UserService on first use. A response with data
 * reaches doLoginSuccess, which saves the session to preferences and clears the task to either the
 * project chooser or the main screen.
 */
package com.belvabex.user.help;

import android.content.Context;
import android.content.Intent;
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
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jpush.android.api.JPushInterface;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.braberel.utils.LotuseeAndUmengUtils;
import com.belvabex.common.config.Constants;
import com.belvabex.common.constant.UrlConstants;
import com.belvabex.common.entity.EventModel;
import com.belvabex.common.net.SignBuilder;
import com.belvabex.common.utils.ArouterUtils;
import com.belvabex.common.utils.PreferenceUtils;
import com.belvabex.common.utils.ScreenUtils;
import com.belvabex.common.utils.ServerPermissionUtils;
import com.belvabex.common.utils.ToastUtils;
import com.belvabex.user.R;
import com.belvabex.user.api.UserService;
import com.belvabex.user.entity.LoginResp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class LoginHelper {
    /**
     * loginPost creates this on first use and reuses it for every later login.
     */
    private static UserService userService;

    /**
     * 判断设备是否支持一键登录
     */
    public static boolean isCanFastLogin(Context context){
        // This result decides between the one-tap page and the code-login screen, both in
        // enterLoginPage and in the permission callback.
        boolean checkResult = JVerificationInterface.checkVerifyEnable(context);
        return checkResult;
    }

    /**
     * 点击按钮进入一键登录界面
     */
    public static void enterLoginPage(Context context) {
        // Before Android 6.0 there are no runtime permissions, so the support check runs at once.
        // From 6.0 on, the same decision is made inside requestPermission's callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission(context);
        }else {
            // Each fallback starts code login with the new-task flag, so it also works when
            // context is not an Activity.
            if(isCanFastLogin(context))
            LoginHelper.fastLogin(context);
            else {
                //跳转验证码登录界面
                ArouterUtils.startActivity("/uama_user/LoginByVerifyCodeActivity", Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
    }

    /**
     * Android 原生6.0申请权限
     */
    public static void requestPermission(Context context) {

        // Requests READ_PHONE_STATE, and every outcome opens exactly one screen. One-tap opens
        // only when all requested permissions are granted and the device supports it. Otherwise,
        // including a partial grant or a denial, the code-login screen opens.
        XXPermissions.with(context)
                .permission(
                                Permission.READ_PHONE_STATE)
                .request(new OnPermissionCallback(){
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            if(isCanFastLogin(context))
                            fastLogin(context);
                            else {
                                Log.d("print-->", "onGranted: 条件不足以一键登录");
                                //跳转验证码登录界面
                                ArouterUtils.startActivity("/uama_user/LoginByVerifyCodeActivity", Intent.FLAG_ACTIVITY_NEW_TASK);
                            }

                        } else {
                            //跳转验证码登录界面
                            ArouterUtils.startActivity("/uama_user/LoginByVerifyCodeActivity", Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // The never flag is not checked, so a permanent denial and a one-time
                        // denial both lead to code login.
                        Log.d("print-->", "onDenied: 权限申请失败");
                        //跳转验证码登录界面
                        ArouterUtils.startActivity("/uama_user/LoginByVerifyCodeActivity", Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                });
    }

    /**
     * 一键登录
     */
    public static void fastLogin(Context context) {

        //界面配置
        JVerificationInterface.setCustomUIWithConfig(getFullScreenPortraitConfig(context));

        //启动授权页
        JVerificationInterface.loginAuth(context,false,
                new VerifyListener() {
                    /**
                     * code 为 6000 时认证成功，content 为登录 token
                     */
                    @Override
                    public void onResult(final int code, final String content, String operate) {
                        // Only code 6000 goes on to login; any other result but 6002 (the user closed
                        // the page) falls back to code login.
                        Log.d("print-->", "onResult: "+code+" content:"+content+" operate:"+operate);
                        //如果code为6000时，将loginToken 上传给服务器进行认证

                        if(code == 6000) {
                            // loginPost receives the SDK token as its userPhone argument, an empty
                            // code and mode "jpush". doLoginSuccess then saves that empty code as
                            // the password.
                            loginPost(context,content,"","jpush");
                        } else if (code != 6002) {
                            //跳转验证码登录界面
                            ArouterUtils.startActivity("/uama_user/LoginByVerifyCodeActivity", Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    }
                },
                new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                Log.d("print-->", "onEvent: "+cmd+" msg："+msg);
                // Only event 2 is passed on, as an EventModel of NewLogin on the default EventBus.
                // All other events are only logged.
                if(cmd == 2) {
                    EventBus.getDefault().post(new EventModel(EventModel.Event.NewLogin));
                }
            }
        });
    }

    /**
     * Builds the one-tap page layout: a top view with a guest entry, number and slogan, an
     * unchecked consent box with two agreements and a hint toast, the login button, and a bottom
     * icon for code login.
     */
    private static JVerifyUIConfig getFullScreenPortraitConfig(Context context) {

        JVerifyUIConfig.Builder uiConfigBuilder = new JVerifyUIConfig.Builder();

        View customTopView = LayoutInflater.from(context).inflate(R.layout.layout_view_top_img, null, false);
        TextView tv_guest = customTopView.findViewById(R.id.tv_guest);
        tv_guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 游客模式跳转到选择组织界面
                Bundle bundle = new Bundle();
                // Guest mode opens the organization chooser with NOT_ORG set to true, the same
                // flag doLoginSuccess sets for users without a community.
                bundle.putBoolean("NOT_ORG",true);
                ArouterUtils.startActivity("/uama_organization/OrgChooseProjectActivity",bundle);
            }
        });
        // No click callback is given here, because the guest TextView already handles its own
        // clicks.
        uiConfigBuilder.addCustomView(customTopView,false,null);

        //设置授权界面全屏
        uiConfigBuilder.setNavHidden(true);

        //设置Logo
        uiConfigBuilder.setLogoHidden(false);

        //设置号码栏属性
        uiConfigBuilder.setNumFieldOffsetY(300);
        uiConfigBuilder.setNumberColor(context.getResources().getColor(R.color.color_txt_main));
        uiConfigBuilder.setNumberSize(28);
        uiConfigBuilder.setNumberTextBold(true);

        //设置slogen属性
        uiConfigBuilder.setSloganOffsetY(350);
        uiConfigBuilder.setSloganTextColor(context.getResources().getColor(R.color.color_txt_common));
        uiConfigBuilder.setSloganTextSize(14);
        uiConfigBuilder.setSloganHidden(false);

        //设置隐私条款属性
        uiConfigBuilder.setPrivacyOffsetY(ScreenUtils.px2dp(context,ScreenUtils.getScreenHeight(context))-450);
        // The Y offset above is the px2dp screen height minus 450, so a px2dp result of 800 gives
        // 350. X 34 matches the login button's left offset.
        uiConfigBuilder.setPrivacyOffsetX(34);
        uiConfigBuilder.setPrivacyState(false);
        uiConfigBuilder.setPrivacyCheckboxSize(14);

        uiConfigBuilder.setCheckedImgPath("icon_choose");
        uiConfigBuilder.setUncheckedImgPath("icon_unchoose");
        uiConfigBuilder.setPrivacyCheckboxInCenter(false);
        uiConfigBuilder.setPrivacyText("同意","并使用本机号码登录");
        uiConfigBuilder.setPrivacyWithBookTitleMark(true);
        String url = UrlConstants.PROTOCOL_USER;
        StringBuffer sb=new StringBuffer();
        sb.append(url);
        // Uses "?" when the URL has no query yet and "&" when it already has one, then adds the H5
        // header parameters and level=2. For example, "protocol" becomes
        // "protocol?<params>&level=2", while "protocol?x=1" becomes
        // "protocol?x=1&<params>&level=2".
        if (url==null||url.indexOf("?")==-1) {
            sb.append("?");
        } else {
            sb.append("&");
        }
        sb.append(SignBuilder.h5GetAppendHeader(context));
        sb.append("&level=2");
        Log.d("print-->", "getFullScreenPortraitConfig: "+ Constants.PRIVACY_AGREEMENT_URL);
        // The user agreement uses the URL built above; the privacy agreement uses its constant URL
        // unchanged.
        PrivacyBean privacyOne = new PrivacyBean("用户协议", sb.toString(), "《", "》");
        PrivacyBean privacyTwo = new PrivacyBean("隐私协议", Constants.PRIVACY_AGREEMENT_URL, "《", "》");
        List<PrivacyBean> privacyBeanList = new ArrayList<>();

        privacyBeanList.add(privacyOne);
        privacyBeanList.add(privacyTwo);
        uiConfigBuilder.setPrivacyNameAndUrlBeanList(privacyBeanList);

        View toastView = LayoutInflater.from(context).inflate(R.layout.toast_common, null);
        TextView textMessage = toastView.findViewById(R.id.tv_message);
        textMessage.setText("请先勾选同意后\n再进行登录");
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        // The toast is built once here, centered with the common toast layout and the tick-first
        // prompt, and then handed to the SDK as its hint toast.
        uiConfigBuilder.enableHintToast(true, toast);

        uiConfigBuilder.setAppPrivacyColor(0xff8d8e99, 0xffff6c00);
        uiConfigBuilder.setPrivacyTextCenterGravity(false);
        uiConfigBuilder.setPrivacyTextSize(14);

        uiConfigBuilder.setLogBtnOffsetY(520);
        uiConfigBuilder.setLogBtnTextColor(context.getResources().getColor(R.color.white));
        uiConfigBuilder.setLogBtnTextSize(16);
        uiConfigBuilder.setLogBtnText("本机号码一键登录");
        // The width is the px2dp screen width minus 68, which leaves 34 on each side to match X
        // offset 34. A px2dp result of 400 gives a 332-wide button.
        uiConfigBuilder.setLogBtnWidth(ScreenUtils.px2dp(context,ScreenUtils.getScreenWidth(context))-68);
        uiConfigBuilder.setLogBtnHeight(44);
        uiConfigBuilder.setLogBtnImgPath("icon_login_btn_bg");
        uiConfigBuilder.setLogBtnOffsetX(34);

        LinearLayout layoutLoginGroup = new LinearLayout(context);
        RelativeLayout.LayoutParams layoutLoginGroupParam = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is the screen height minus dp2px(50), measured from the parent top, which
        // puts the icon row that distance above the bottom. For example, 2400 px minus 150 gives a
        // 2250 px margin.
        layoutLoginGroupParam.setMargins(0,
                ScreenUtils.getScreenHeight(context) - ScreenUtils.dp2px(context, 50), 0, 0);
        layoutLoginGroupParam.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.TRUE);
        layoutLoginGroupParam.addRule(RelativeLayout.CENTER_HORIZONTAL,
                RelativeLayout.TRUE);
        layoutLoginGroupParam.setLayoutDirection(LinearLayout.HORIZONTAL);
        layoutLoginGroup.setLayoutParams(layoutLoginGroupParam);

        LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(
                ScreenUtils.dp2px(context, 42),
                ScreenUtils.dp2px(context, 42));
        //验证码登录入口图标
        ImageView btnMobile = new ImageView(context);
        btnMobile.setImageResource(R.mipmap.icon_mobile);
        layoutLoginGroup.addView(btnMobile, btnParam);

        // The icon row opens code login; unlike the other fallbacks, this call passes no new-task
        // flag.
        uiConfigBuilder.addCustomView(layoutLoginGroup, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                  //验证码登录
                ArouterUtils.startActivity("/uama_user/LoginByVerifyCodeActivity");
            }
        });

        return uiConfigBuilder.build();
    }

    /**
     * 异步请求登录
     *
     */
    private static void loginPost(final Context context,final String userPhone,final String code, final String mode) {

        if (userService == null) {
            userService = RetrofitManager.createService(UserService.class);
        }
        // The call is enqueued with context. A success with null data is dropped, an error shows
        // the server's message as a toast, and onEnd does nothing.
        AdvancedRetrofitHelper.enqueue(context, userService.userLogin(userPhone, code, mode), new SimpleRetrofitCallback<LoginResp>() {
            @Override
            public void onSuccess(Call<LoginResp> call, LoginResp response) {
                if (response.getData() == null) {
                    return;
                }
                doLoginSuccess(context, response.getData(), userPhone, code);
            }

            @Override
            public void onError(Call<LoginResp> call, String type, String message) {
                ToastUtils.showTextToast(context, message);
            }

            @Override
            public void onEnd(Call<LoginResp> call) {
            }
        });
    }

    /**
     * 登录成功要做的事情
     */
    private static void doLoginSuccess(Context context, LoginResp.DataBean dataBean, String userName, String password) {

        //清除JPushLink跳转数据
        ServerPermissionUtils.clearJPushLinkResult();

        // If push delivery was stopped, it is resumed at login.
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
        }

        // The session values are saved before any navigation. Room and default org ids are reset
        // to "" and refilled only for users with a default community, so values from an earlier
        // account don't carry over.
        PreferenceUtils.putToken(dataBean.getToken());
        PreferenceUtils.putAlias(dataBean.getAlias());
        PreferenceUtils.putUserLoginPhone(context,dataBean.getLoginMobile());
        PreferenceUtils.putLoginUserHead(dataBean.getHeadPicName());
        PreferenceUtils.putLoginUserPassword(password);
        // The login type saved is "verification" on every path through this method.
        PreferenceUtils.putLoginType("verification");
        PreferenceUtils.setRoomId("");
        PreferenceUtils.putDefOrgId("");
        String loginUserId = dataBean.getUserId();
        PreferenceUtils.putLoginUserId(loginUserId);
        // An empty default community means the user has no home. The community id and name are
        // blanked, and the organization chooser opens with NOT_ORG, plus REGISTER when isRegister
        // is "1".
        if (TextUtils.isEmpty(dataBean.getDefCommunityId())) {
            //无房屋的人跳转到选择项目界面
            Bundle bundle = new Bundle();
            String userId = dataBean.getUserId();
            bundle.putString("userId", userId);
            PreferenceUtils.setCommunityId("");
            PreferenceUtils.setCommunityName("");
            bundle.putBoolean("NOT_ORG",true);
            // "1" marks a fresh registration and sets the from-login-page preference; any other
            // value clears it.
            if(dataBean.getIsRegister().equals("1")){
                bundle.putBoolean("REGISTER",true);
                PreferenceUtils.setIsFromLoginPage(true);
            }else {
                PreferenceUtils.setIsFromLoginPage(false);
            }

            // NEW_TASK together with CLEAR_TASK removes the login screens from the back stack.
            ArouterUtils.startActivity("/uama_organization/OrgChooseProjectActivity",bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            String defCommunityId = dataBean.getDefCommunityId();
            PreferenceUtils.setCommunityId(defCommunityId);
            PreferenceUtils.setRoomId(dataBean.getDefRoomId());
            // defOrgInfo is optional; when it is missing, the default org id keeps the "" written
            // above.
            if (dataBean.getDefOrgInfo() != null) {
                PreferenceUtils.putDefOrgId(dataBean.getDefOrgInfo().getOrgId());
            }
            // Joins the user id and community id, so user "42" in community "7" gives cache id
            // "427".
            String cacheId = loginUserId + defCommunityId;
            RetrofitManager.setCacheId(cacheId);
            // 直接进入主页
            ArouterUtils.startActivity("/uama_main/MainActivity", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // The login analytics event fires on both branches, after navigation has been started.
        LotuseeAndUmengUtils.onEvent(context, "Login");
    }

    /**
     * 关闭授权页面
     */
    private void dismissLoginAuthActivity() {
        // Closes the auth page through the SDK; the result code and description are only logged.
        JVerificationInterface.dismissLoginAuthActivity(true,new RequestCallback<String>() {
            @Override
            public void onResult(int code, String desc) {
                Log.d("print-->", "onResult: "+code+" "+desc);
            }
        });
    }
}
