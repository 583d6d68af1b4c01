/*
 * Runs a sign-in screen that takes a phone number and an SMS code, and can also add another
 * account to the saved account history. initialized binds the views, reads the launch extras and
 * routes every tap to the single onClick dispatcher. That dispatcher either requests a code
 * through sendVerCode or validates the input and calls loginPost. A successful code request starts
 * a countdown that keeps the send button disabled and relabels it every second. A successful login
 * reaches doLoginSuccess, which writes the session into PreferenceUtils and opens house selection,
 * project selection or the main screen in a cleared task.
 */
package com.belvabex.user.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper;
import cn.com.uama.retrofitmanager.RetrofitManager;
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback;
import cn.com.uama.retrofitmanager.bean.BaseResp;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.braberel.uamautil.common.ToastUtil;
import com.braberel.utils.LotuseeAndUmengUtils;
import com.belvabex.common.base.BaseActivity;
import com.belvabex.common.config.Constants;
import com.belvabex.common.constant.DataConstants;
import com.belvabex.common.constant.UrlConstants;
import com.belvabex.common.entity.AccountHistoryBean;
import com.belvabex.common.entity.ImportedOwnersInfo;
import com.belvabex.common.net.SignBuilder;
import com.belvabex.common.utils.AccountHistoryManager;
import com.belvabex.common.utils.AppUtils;
import com.belvabex.common.utils.ArouterUtils;
import com.belvabex.common.utils.CommonUtils;
import com.belvabex.common.utils.PreferenceUtils;
import com.belvabex.common.utils.ProgressDialogUtils;
import com.belvabex.common.utils.ServerPermissionUtils;
import com.belvabex.common.utils.StringUtils;
import com.belvabex.common.utils.Tool;
import com.belvabex.user.R;
import com.belvabex.user.api.UserService;
import com.belvabex.user.entity.LoginResp;
import com.belvabex.user.help.ToastUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import retrofit2.Call;

/**
 * Registered under this ARouter path; this screen opens its own follow-up screens through
 * ArouterUtils by path in the same way.
 */
@Route(path = "/uama_user/LoginByVerifyCodeActivity")
public class LoginByVerifyCodeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout layout_checked;
    private ImageView iv_back;
    private TextView tv_guest;
    private EditText et_phone;
    private LinearLayout layout_delete_phone;
    private LinearLayout layout_delete_code;
    private TextView tv_send_code;
    private EditText et_code;
    private ImageView iv_checked;
    private LinearLayout layout_privacy;
    private TextView tv_userText;
    private TextView tv_login;
    /**
     * Agreement checkbox state, false until the user taps the box. Login is refused while it is
     * false, and only the checkbox branch of onClick flips it.
     */
    private boolean isSelect;// 是否同意勾选成功

    /**
     * Either the running resend countdown or null. Both countDownTimer and cancelCountTimer cancel
     * and clear it, so only one timer ever drives tv_send_code, and onDestroy cancels it so no
     * tick touches the views after the screen is gone.
     */
    protected CountDownTimer countDownTimer;
    private String strUserPhone;
    /**
     * Created in initialized, and created again on demand in sendVerCode and loginPost if it is
     * still null.
     */
    private UserService userService;
    /**
     * Comes from the AddAccount extra and defaults to false. When true, the guest entry is hidden
     * and login first has to pass AccountHistoryManager.saveAccount.
     */
    private boolean isAddAccount;

    /**
     * Assigned only in the add-account branch of onClick and read only in loginPost's success
     * callback under the same isAddAccount check, so it is always set before it is used.
     */
    private AccountHistoryManager mAccountHistoryManager;
    private String password;
    private String userName;
    private String headImage;
    private boolean isFailure;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_by_verifycode;
    }

    @Override
    protected void initialized() {

        layout_checked = findViewById(R.id.layout_checked);
        iv_back = findViewById(R.id.iv_back);
        tv_guest = findViewById(R.id.tv_guest);
        et_phone = findViewById(R.id.et_phone);
        layout_delete_phone = findViewById(R.id.layout_delete_phone);
        layout_delete_code = findViewById(R.id.layout_delete_code);
        tv_send_code = findViewById(R.id.tv_send_code);
        et_code = findViewById(R.id.et_code);
        iv_checked = findViewById(R.id.iv_checked);
        layout_privacy = findViewById(R.id.layout_privacy);
        tv_userText = findViewById(R.id.tv_userText);
        tv_login = findViewById(R.id.tv_login);

        getIntentExtras();
        userService = RetrofitManager.createService(UserService.class);
        tv_guest.setVisibility(isAddAccount ? View.GONE : View.VISIBLE);
        initListener();

    }

    /**
     * Missing extras fall back to the defaults given here: isFailure true, AddAccount false and
     * null for the strings. strUserPhone is read from the same userName extra as userName.
     */
    private void getIntentExtras() {
        isFailure = getIntent().getBooleanExtra("isFailure", true);
        userName = getIntent().getStringExtra("userName");
        strUserPhone = getIntent().getStringExtra("userName");
        headImage = getIntent().getStringExtra("headImage");
        isAddAccount = getIntent().getBooleanExtra("AddAccount", false);
    }

    private void initListener() {

        layout_checked.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_guest.setOnClickListener(this);
        tv_send_code.setOnClickListener(this);
        layout_delete_phone.setOnClickListener(this);
        layout_delete_code.setOnClickListener(this);
        iv_checked.setOnClickListener(this);
        tv_login.setOnClickListener(this);


        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // This local shadows the strUserPhone field, so typing never updates the field.
                String strUserPhone = s.toString();
                if (CommonUtils.isEmpty(strUserPhone)) {
                    layout_delete_phone.setVisibility(View.GONE);
                } else {
                    layout_delete_phone.setVisibility(View.VISIBLE);
                }
                // Exactly 11 characters selects the first color and any other length selects the
                // second. The label check means a running countdown keeps its own color; for
                // example, typing while the button reads the resend text changes nothing here.
                if (strUserPhone.length() == 11) {
                    if (CommonUtils.equals("获取验证码", tv_send_code.getText().toString())) {
                        tv_send_code.setTextColor(Color.parseColor("#FF6C00"));
                    }
                } else {
                    if (CommonUtils.equals("获取验证码", tv_send_code.getText().toString())) {
                        tv_send_code.setTextColor(Color.parseColor("#FFC59B"));
                    }
                }
            }
        });
        // The clear button appears only while the field is focused and non-empty, so leaving the
        // field hides it even when text remains.
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus && !CommonUtils.isEmpty(et_phone.getText().toString())) {
                    layout_delete_phone.setVisibility(View.VISIBLE);
                } else {
                    layout_delete_phone.setVisibility(View.GONE);
                }
            }
        });
        // Mirrors the phone watcher for the code field, but the code field has no length-based
        // coloring.
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String s1 = s.toString();
                if (CommonUtils.isEmpty(s1)) {
                    layout_delete_code.setVisibility(View.GONE);
                } else {
                    layout_delete_code.setVisibility(View.VISIBLE);
                }
            }
        });

        et_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus && !CommonUtils.isEmpty(et_code.getText().toString())) {
                    layout_delete_code.setVisibility(View.VISIBLE);
                } else {
                    layout_delete_code.setVisibility(View.GONE);
                }
            }
        });

        // Span offsets come from searching this literal sentence, so both titles must stay exact
        // substrings of it; otherwise indexOf returns -1 and the span range is invalid.
        SpannableString spannableString = new SpannableString("我已阅读并同意《用户协议》和《隐私政策》");
        final String protocol1 = "《用户协议》";
        final String protocol2 = "《隐私政策》";
        // Each span runs from the title's start index to start plus its length, end exclusive, so
        // it covers the brackets as well.
        final int start1 = spannableString.toString().indexOf(protocol1);
        final int start2 = spannableString.toString().indexOf(protocol2);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // Builds the agreement address with the signed header parameters appended, then
                // opens it in the shared web view screen.
                String url = UrlConstants.PROTOCOL_USER;
                StringBuffer urlString = new StringBuffer();
                urlString.append(url);
                // Chooses the separator from the base address: a URL that already has a query
                // continues with "&", and a bare one gets "?" before the header parameters.
                if (url != null && url.indexOf("?") != -1) {
                    urlString.append("&");
                } else {
                    urlString.append("?");
                }

                urlString.append(SignBuilder.h5GetAppendHeader(LoginByVerifyCodeActivity.this));
                urlString.append("&level=2");

                Bundle bundle = new Bundle();
                bundle.putString("url", urlString.toString());
                bundle.putString("title", "用户协议");
                ArouterUtils.startActivity("/uama_main/CommonWebViewActivity", bundle);

            }

            // Draws the link text in the theme's orange without an underline; the privacy span
            // below uses the same styling.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_txt_orange));// 设置颜色
                ds.setUnderlineText(false);  //去掉下划线
            }
        }, start1, start1 + protocol1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Unlike the agreement link, the privacy address is opened as the constant stands,
                // with no header or level parameters added.
                Bundle bundle = new Bundle();
                bundle.putString("url", Constants.PRIVACY_AGREEMENT_URL);
                bundle.putString("title", "隐私政策");
                ArouterUtils.startActivity("/uama_main/CommonWebViewActivity", bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_txt_orange));// 设置颜色
                ds.setUnderlineText(false);  //去掉下划线
            }
        }, start2, start2 + protocol2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod. The fully
        // transparent highlight stops a colored block from flashing over the tapped title.
        tv_userText.setMovementMethod(LinkMovementMethod.getInstance());
        tv_userText.setHighlightColor(Color.parseColor("#00FFFFFF"));
        tv_userText.setText(spannableString);

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_guest) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("NOT_ORG", true);
            ArouterUtils.startActivity("/uama_organization/OrgChooseProjectActivity", bundle);
        } else if (v.getId() == R.id.tv_send_code) {
            // Sends whatever is typed; the length check in the watcher only changes the button
            // color.
            String strPhone = et_phone.getText().toString();
            sendVerCode(strPhone);
        } else if (v.getId() == R.id.layout_delete_phone) {
            // Clearing the phone also resets the send button to the short-number color, but only
            // while it shows its idle label.
            layout_delete_phone.setVisibility(View.GONE);
            et_phone.setText("");
            if (CommonUtils.equals("获取验证码", tv_send_code.getText().toString())) {
                tv_send_code.setTextColor(Color.parseColor("#FFC59B"));
            }

        } else if (v.getId() == R.id.iv_checked || v.getId() == R.id.layout_checked) {
            // The icon is swapped from the old value before the flag flips, so the image always
            // matches isSelect afterwards.
            if (isSelect) {
                iv_checked.setImageResource(R.drawable.icon_unchoose);
            } else {
                iv_checked.setImageResource(R.drawable.icon_choose);
            }
            isSelect = !isSelect;

        } else if (v.getId() == R.id.layout_delete_code) {

            layout_delete_code.setVisibility(View.GONE);
            et_code.setText("");

        } else if (v.getId() == R.id.tv_login) {
            // Ignores a second tap that arrives too soon after the first, so one press cannot
            // start two login requests.
            if (Tool.isFastDoubleClick()) {
                return;
            }
            String strUserPhone = et_phone.getText().toString();
            String strCode = et_code.getText().toString();


            // Checks run in order (phone present, code present, code exactly 6 characters,
            // agreement ticked), and the first failure shows its toast and stops.
            if (CommonUtils.isEmpty(strUserPhone)) {
                ToastUtils.showTextToast(mContext, "请输入手机号");
                return;
            }
            if (CommonUtils.isEmpty(strCode)) {
                ToastUtils.showTextToast(mContext, "请输入验证码");
                return;
            }
            if (strCode.length() != 6) {
                ToastUtils.showTextToast(mContext, "请输入正确的验证码");
                return;
            }

            // 是否同意
            if (isSelect == false) {
                // Besides the toast, the privacy row shakes to point the user at the unchecked
                // box.
                ToastUtils.showTextToast(mContext, "请先勾选同意后\n\t\t再进行登录");
                animShake(layout_privacy);
                return;
            }

            if (isAddAccount) {
                mAccountHistoryManager = AccountHistoryManager.getInstance();
                // Records the phone, the code and the "verification" type as a pending history
                // entry. A false result stops the login with a toast before any request is sent.
                if (!mAccountHistoryManager.saveAccount(new AccountHistoryBean(strUserPhone, strCode, "verification"))) {
                    ToastUtil.show(mContext, "不能添加当前登录账号!");
                    return;
                }
            }
            loginPost(strUserPhone, strCode, "verification");
        }
    }

    private void sendVerCode(String strPhone) {
        // The button is disabled before the request, so repeated taps cannot send twice. Only
        // onError enables it again; on success the countdown keeps it disabled until it finishes.
        tv_send_code.setEnabled(false);
        if (userService == null) {
            userService = RetrofitManager.createService(UserService.class);
        }
        ProgressDialogUtils.showProgress(this);
        AdvancedRetrofitHelper.enqueue(
                this,
                userService.sendCode(strPhone, "7"),
                new SimpleRetrofitCallback<BaseResp>() {
                    @Override
                    public void onSuccess(Call<BaseResp> call, BaseResp response) {
                        // Starts a 60-second countdown once the server accepts the request.
                        countDownTimer(60);
                    }

                    @Override
                    public void onError(Call<BaseResp> call, String errorCode, String msg) {
                        tv_send_code.setEnabled(true);
                    }

                    @Override
                    public void onEnd(Call<BaseResp> call) {
                        // onEnd closes the progress dialog shown above, whatever the outcome.
                        ProgressDialogUtils.cancelProgress();
                    }
                });
    }

    private void loginPost(final String strUserPhone, final String strCode, final String service) {
        if (userService == null) {
            userService = RetrofitManager.createService(UserService.class);
        }
        ProgressDialogUtils.showProgress(this);
        AdvancedRetrofitHelper.enqueue(
                this,
                userService.userLogin(strUserPhone, strCode, service),
                new SimpleRetrofitCallback<LoginResp>() {
                    @Override
                    public void onSuccess(Call<LoginResp> call, final LoginResp response) {

                        // A response without data returns silently; the dialog is still closed in
                        // onEnd.
                        if (response.getData() == null) {
                            return;
                        }
                        String headPicName = response.getData().getHeadPicName();
                        // A null avatar name is stored in the history entry as an empty string.
                        if (headPicName == null) {
                            headPicName = "";
                        }

                        if (isAddAccount) {
                            // Completes the pending history entry with the mobile number returned
                            // by the server rather than the typed one.
                            mAccountHistoryManager.saveAccountFinal(new AccountHistoryBean(response.getData().getLoginMobile(), strCode, headPicName, service));
                        }
                        doLoginSuccess(response.getData(), strUserPhone, strCode);
                    }

                    @Override
                    public void onError(Call<LoginResp> call, String errorCode, String msg) {

                    }

                    @Override
                    public void onEnd(Call<LoginResp> call) {
                        ProgressDialogUtils.cancelProgress();
                    }
                });
    }

    /**
     * The password parameter receives the verification code from loginPost, and that value is what
     * putLoginUserPassword stores.
     */
    private void doLoginSuccess(final LoginResp.DataBean dataBean, final String userName, final String password) {
        ServerPermissionUtils.clearJPushLinkResult();
        // Push delivery is resumed if it was stopped, so the new session's alias can receive
        // messages.
        if (JPushInterface.isPushStopped(LoginByVerifyCodeActivity.this)) {
            JPushInterface.resumePush(LoginByVerifyCodeActivity.this);
        }
        PreferenceUtils.putToken(dataBean.getToken());
        PreferenceUtils.putAlias(dataBean.getAlias());
        PreferenceUtils.putUserLoginPhone(this, dataBean.getLoginMobile());
        PreferenceUtils.putLoginUserHead(dataBean.getHeadPicName());
        PreferenceUtils.putLoginUserPassword(password);
        PreferenceUtils.putLoginType("verification");
        // The room and default organization from any earlier session are cleared first; only the
        // default-community branch below sets them again.
        PreferenceUtils.setRoomId("");
        PreferenceUtils.putDefOrgId("");
        final String userId = dataBean.getUserId();
        PreferenceUtils.putLoginUserId(userId);

        // When the register flag is "1", the user goes to house selection if the server returned
        // imported owner records, otherwise to project selection flagged as a registration.
        if (dataBean.getIsRegister().equals("1")) {
            // 自动关联房屋，可跳过项目选择，房屋选择。
            Bundle bundle = new Bundle();
            if (dataBean.getImportedOwnersInfos() != null && dataBean.getImportedOwnersInfos().size() > 0) {
                List<ImportedOwnersInfo> mImportedOwnersInfo = dataBean.getImportedOwnersInfos();
                for (ImportedOwnersInfo info : mImportedOwnersInfo) {
                    // Each record's community name is copied into its group name before the list
                    // is passed on.
                    info.setGroupName(info.getCommunityName());
                }
                bundle.putSerializable("mImportedOwnersInfo", (Serializable) mImportedOwnersInfo);
                bundle.putString("mixed", dataBean.getMixed());
                bundle.putString("userId", userId);
                // NEW_TASK together with CLEAR_TASK replaces the whole back stack, so Back cannot
                // return to this login screen.
                ArouterUtils.startActivity("/uama_user/ChooseHouseAutoActivity", bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                bundle.putBoolean("NOT_ORG", true);
                bundle.putBoolean("REGISTER", true);// 注册账号

                PreferenceUtils.setIsFromLoginPage(false);
                bundle.putString("userId", userId);
                ArouterUtils.startActivity("/uama_organization/OrgChooseProjectActivity", bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            // The red packet page is opened after the registration navigation, and only when the
            // server asks for it.
            showRegisteredRedPacket(dataBean);
        } else {
            // Without a default community, the stored community is blanked and the user is sent to
            // choose a project. isChangeAccount tells that screen whether this login came from
            // adding an account.
            if (TextUtils.isEmpty(dataBean.getDefCommunityId())) {
                Bundle bundle = new Bundle();
                bundle.putString("userId", dataBean.getUserId());
                PreferenceUtils.setCommunityId("");
                PreferenceUtils.setCommunityName("");
                // 没有默认项目, 进行选择
                bundle.putBoolean("NOT_ORG", true);
                bundle.putBoolean("isChangeAccount", isAddAccount); // 是否从切换账户进来
                if (dataBean.getIsRegister().equals("1")) {
                    bundle.putBoolean("REGISTER", true);// 注册账号
                    PreferenceUtils.setIsFromLoginPage(true);
                } else {
                    PreferenceUtils.setIsFromLoginPage(false);
                }
                ArouterUtils.startActivity("/uama_organization/OrgChooseProjectActivity", bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
            } else {
                String defCommunityId = dataBean.getDefCommunityId();
                // With a default community, the community, the room and, when present, the
                // organization id are stored before the main screen opens.
                PreferenceUtils.setCommunityId(defCommunityId);
                PreferenceUtils.setRoomId(dataBean.getDefRoomId());
                if (dataBean.getDefOrgInfo() != null) {
                    PreferenceUtils.putDefOrgId(dataBean.getDefOrgInfo().getOrgId());
                }
                // The cache key is the user id and community id joined together; for example, "12"
                // and "34" give "1234", so each user and community pair gets its own cache.
                String cacheId = userId + defCommunityId;
                RetrofitManager.setCacheId(cacheId);

                ArouterUtils.startActivity("/uama_main/MainActivity", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
            }
            // Login analytics are sent only on this branch, not on the registration branch.
            LotuseeAndUmengUtils.onEvent(this, "Login");
        }
    }

    /**
     * 秒表计时
     */
    protected void countDownTimer(int over) {
        // Any earlier timer is cancelled before a new one is made, so two timers never write the
        // label at the same time.
        if (countDownTimer != null) {
            countDownTimer.cancel();// 首先取消这个定时器
            countDownTimer = null;
        }
        // Counts down over × 1000 milliseconds with one tick per second; 60 gives 60000 ms.
        countDownTimer = new CountDownTimer(over * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tv_send_code.setTextColor(Color.parseColor("#B0B1B8"));

                // Integer division truncates; for example, 45800 ms left shows 45 seconds.
                tv_send_code.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
                // 正在计时中……
            }

            @Override
            public void onFinish() {
                // Once the timer is done it is cleared, then the button is enabled and relabelled
                // with the idle text the phone watcher checks for.
                cancelCountTimer();// 计时结束，取消这个计时器

                tv_send_code.setEnabled(true);
                tv_send_code.setText("获取验证码");
                String strPhone = et_phone.getText().toString();
                // The color is recomputed from the current phone length, as the phone watcher
                // does, because typing during the countdown left it unchanged.
                if (strPhone.length() == 11) {
                    tv_send_code.setTextColor(Color.parseColor("#FF6C00"));
                } else {
                    tv_send_code.setTextColor(Color.parseColor("#FFC59B"));
                }
            }
        };
        // 启动定时器
        countDownTimer.start();
    }

    protected void cancelCountTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();// 首先取消这个定时器
            countDownTimer = null;
        }
    }

    /**
     * Opens the registration red packet page when the login data flags it; otherwise does nothing.
     */
    private void showRegisteredRedPacket(LoginResp.DataBean dataBean) {
        if (dataBean.isShowRegisteredRedPacket()) {
            String url = AppUtils.getInstance().getH5BaseUrl() + "/redBag/redBag.html";
            StringBuffer urlString = new StringBuffer();
            urlString.append(url);
            urlString.append("?");

            // Token, ids, coordinates, area code and the company and request constants are
            // appended as they are, without URL encoding.
            urlString.append("token=" + PreferenceUtils.getToken());
            urlString.append("&defCommunityId=" + DataConstants.getCommunityId());
            urlString.append("&roomId=" + DataConstants.getCurrentAssetBean().getRoomId());
            urlString.append("&userId=" + DataConstants.getCurrentUser().getUserId());
            urlString.append("&defLongitude=" + DataConstants.getLocationInfo().longitude);
            urlString.append("&defLatitude=" + DataConstants.getLocationInfo().latitude);
            urlString.append("&defAreaCode=" + DataConstants.getLocationInfo().areaCode);
            urlString.append("&companyCode=" + com.belvabex.common.constant.Constants.companyCode);
            urlString.append("&mobileType=" + com.belvabex.common.constant.Constants.REQUEST_COMM);
            try {
                // Province, city and area are UTF-8 URL-encoded. If encoding throws, the remaining
                // ones are skipped and the page still opens with the parameters built so far.
                urlString.append("&province=" + URLEncoder.encode(StringUtils.newString(DataConstants.getLocationInfo().province), "utf-8"));
                urlString.append("&city=" + URLEncoder.encode(StringUtils.newString(DataConstants.getLocationInfo().city), "utf-8"));
                urlString.append("&area=" + URLEncoder.encode(StringUtils.newString(DataConstants.getLocationInfo().area), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Bundle bundle = new Bundle();
            bundle.putString("url", urlString.toString());
            bundle.putBoolean("txtVisible", true);
            bundle.putString("title", "抽奖红包");
            // The extras set the page title, make the title text visible and pass tag 1 to the web
            // view template.
            bundle.putInt("COMMON_WEBVIEW_TAG", 1);
            ArouterUtils.startActivity("/uama_common/WebViewTemplateActivity", bundle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled after super.onDestroy so no pending tick or onFinish writes to a destroyed
        // view.
        cancelCountTimer();
    }


    /**
     * 来回晃动动画
     */
    private void animShake(View view) {

        // Shifts the view between -20 and +20 pixels horizontally. One repeat count of 2 in
        // REVERSE mode gives three 100 ms passes (right, left, right), about 300 ms in all.
        Animation translateAnimation = new TranslateAnimation(-20, 20, 0, 0);
        translateAnimation.setDuration(100);
        translateAnimation.setRepeatCount(2);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(translateAnimation);
    }
}
