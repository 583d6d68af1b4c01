/*
 * Fragment that shows the discover H5 page in a bridged web view and lets that page call back into
 * native screens. onCreateView inflates the layout, and initView then runs three steps in order:
 * it configures and loads the web view, installs the shared bridge listener and clients, and
 * registers page-specific JavaScript handlers. Handlers answer the page through CallBackFunction
 * or start routed screens with a Bundle. The only state the steps share is the mWebView reference,
 * which refreshWebView also uses later.
 */
package com.belvabex.discover;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.google.gson.Gson;
import com.braberel.R;
import com.braberel.activity.server.webview.PaymentWebviewHelp;
import com.braberel.fragment.BaseFragment;
import com.braberel.uamautil.common.ToastUtil;
import com.braberel.utils.CommonUtils;
import com.braberel.utils.LotuseeAndUmengUtils;
import com.braberel.utils.ScreenUtils;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.WebView;
import com.belvabex.common.constant.UrlConstants;
import com.belvabex.common.entity.VolunteerUrlBean;
import com.belvabex.common.net.SignBuilder;
import com.belvabex.common.utils.ArouterUtils;
import com.belvabex.common.utils.BridgeWebViewUtils;
import com.belvabex.common.utils.MapUtils;
import com.belvabex.common.utils.OperateRouterUtils;
import com.belvabex.common.utils.RolesUtil;
import com.belvabex.common.utils.StringUtils;
import com.belvabex.common.view.ImagePreviewPopup;
import com.belvabex.common.view.UMAlertDialog;
import com.belvabex.log.LMLog;
import com.belvabex.neighbours.main.topic.bean.NeighboursTopicBean;
import com.belvabex.webview.JsLocationBean;
import com.belvabex.webview.JsOCRBean;
import com.belvabex.webview.JsOCRIDBean;
import com.belvabex.webview.UamaWebSupportManager;
import com.belvabex.webview.interfaces.UamaWebSupportListener;
import com.belvabex.weight.uama_webview.BridgeHandler;
import com.belvabex.weight.uama_webview.BridgeWebChromeClient;
import com.belvabex.weight.uama_webview.BridgeWebView;
import com.belvabex.weight.uama_webview.BridgeWebViewClient;
import com.belvabex.weight.uama_webview.CallBackFunction;

import java.util.HashMap;
import java.util.List;

/**
 * Implements FileChooserCallback so it can be passed to BridgeWebChromeClient; both chooser
 * callbacks are left empty.
 */
public class DiscoverStyle3Fragment extends BaseFragment implements BridgeWebChromeClient.FileChooserCallback{

    /**
     * Assigned in initView from the inflated layout and stays null until onCreateView has run.
     */
    private BridgeWebView mWebView;
    /**
     * Built in initProjBridge from the web view and the host activity, and kept for the fragment's
     * lifetime.
     */
    private PaymentWebviewHelp paymentWebviewHelp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the view does not take layout params from container.
        View view = inflater.inflate(R.layout.fragment_discovery_style3, null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View view) {
        mWebView = view.findViewById(R.id.focus_content);

        initWebView();
        initCommonBridge();
        initProjBridge();

    }

    private void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);// 设置WebView属性，能够执行Javascript脚本
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // 不允许混合内容
            mWebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // The load starts here, before initCommonBridge and initProjBridge attach the listeners
        // and handlers.
        String url = spliceParams(UrlConstants.H5_DISCOVER);
        Logger.e(url);
        mWebView.loadUrl(url);
    }


    private String spliceParams(String originUrl) {
        StringBuffer url = new StringBuffer();
        url.append(originUrl);
        // A null originUrl takes the "?" branch, and StringBuffer.append(null) has already written
        // the text "null".
        if (originUrl != null && originUrl.indexOf("?") != -1) {
            url.append("&");
        } else {
            url.append("?");
        }
        String token = SignBuilder.h5GetAppendHeader(getActivity());
        String subCode = "&subCode=";
        String subCommunityId = "&subCommunityId=";
        String author = token + subCode + subCommunityId;

        url.append(author);

        LMLog.d("new url:" + String.valueOf(url));

        return String.valueOf(url);
    }

    private void initCommonBridge() {
        UamaWebSupportManager.Companion.setWebSupportListener(new UamaWebSupportListener() {
            @Override
            public void onPlateOCRScan(JsOCRBean callBean, CallBackFunction callBackFunction) {
            }

            @Override
            public void stopGoBack(Boolean isSuccess) {

            }

            @Override
            public void onTokenInvalid() {
                // The expiry dialog appears only when RolesUtil reports that the user is not
                // logged in.
                if (!RolesUtil.isLogin()) {
                    UMAlertDialog.UMBuilder builder = new UMAlertDialog.UMBuilder(getContext());
                    builder.setMessage("账号已过期，请重新登录");
                    builder.setNeutralButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss());
                    builder.setPositiveButton(R.string.common_go_login, (dialog, which) -> RolesUtil.loginInterceptor(getActivity()));
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setCancelable(true);
                    alertDialog.show();
                }
            }

            @Override
            public void closeActivity() {
                // When the page asks to close, this shows a success toast and routes to the main
                // screen instead of finishing anything.
                commitSuccess();
            }

            @Override
            public void onNavRightBtnClick() {

            }

            /**
             * 获取定位信息并回传给H5
             */
            @Override
            public void onGetLocation(JsLocationBean bean, CallBackFunction callBackFunction) {
                // The location lookup and the reply to the page are both delegated, and the
                // callback goes along with them.
                BridgeWebViewUtils.getLocationInfo(getActivity(), callBackFunction);
            }

            @Override
            public void webInitComplete(Boolean isSuccess, CallBackFunction callBackFunction) {

            }

            @Override
            public void onIdOCRScan(JsOCRIDBean callBean, CallBackFunction callBackFunction) {

            }
        });

        // Runs after the listener is set, so the manager is initialised with that listener in
        // place.
        UamaWebSupportManager.Companion.initWebview(getActivity(), mWebView);

        // Replaces the chrome client with one that passes this fragment as the file-chooser
        // callback.
        mWebView.setWebChromeClient(new BridgeWebChromeClient(this) {

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }

            @Override
            public void onPermissionRequest(PermissionRequest permissionRequest) {
                // The page receives the resources it requests only when its origin matches the
                // discover base URL; every other origin is denied.
                if (isDiscoverOrigin(permissionRequest.getOrigin())) {
                    permissionRequest.grant(permissionRequest.getResources());
                } else {
                    permissionRequest.deny();
                }
            }
        });

        // The cast expects the current client to be a BridgeWebViewClient; any other type throws
        // ClassCastException here.
        BridgeWebViewClient webViewClient = (BridgeWebViewClient) mWebView.getWebViewClient();
        webViewClient.registWebClientListener(new BridgeWebViewClient.WebClientListener() {
            @Override
            public void setLoadFail() {

            }

            @Override
            public void pageLoadFinished() {
                // Hides the fragment's dialog once the page has finished loading.
                dismissDig();
            }

            @Override
            public void webviewImageClick(List<String> paths, int position) {
                // Opens a preview of the tapped image list, starting at the tapped index.
                ImagePreviewPopup popup = new ImagePreviewPopup(getActivity(), paths, position);
                popup.show();
            }
        });
    }

    /**
     * Returns false when the origin or the base URL is null. Otherwise scheme and host must match
     * without regard to case, and the ports must be equal.
     */
    private boolean isDiscoverOrigin(Uri origin) {
        if (origin == null || UrlConstants.H5_DISCOVER == null) {
            return false;
        }
        Uri base = Uri.parse(UrlConstants.H5_DISCOVER);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(origin.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(origin.getScheme())
                && base.getPort() == origin.getPort();
    }

    /**
     * 注册H5调用的业务桥接方法
     */
    private void initProjBridge() {

        //付款
        paymentWebviewHelp = new PaymentWebviewHelp(mWebView, getActivity());
        // Registered with an empty body, so the page's init call gets no reply.
        mWebView.registerHandler("_app_init_call", (data, function) -> {

        });
        // The raw JSON string from the page goes straight to the operate router.
        mWebView.registerHandler("_app_page_jump", (data, function) ->
                OperateRouterUtils.goOperatePage(getActivity(), data));

        //获取原声header高
        mWebView.registerHandler("_app_navHeight", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                // Replies with 25dp, converted to pixels by ScreenUtils.dp2px and sent as a
                // decimal string.
                callBackFunction.onCallBack(String.valueOf(ScreenUtils.dp2px(getActivity(), 25.0F)));
            }
        });
        //跳转到资讯详情
        mWebView.registerHandler("_app_news_detail", (data, function) -> OperateRouterUtils.goOperatePage(getContext(), data));
        //打开H5
        mWebView.registerHandler("_app_h5_detail", (data, function) -> {
            if (!CommonUtils.isEmpty(data)) {
                // Data that is not empty is parsed with Gson, so malformed JSON throws
                // JsonSyntaxException inside the handler.
                VolunteerUrlBean volunteerBean = new Gson().fromJson(data, VolunteerUrlBean.class);
                Bundle bundle = new Bundle();
                bundle.putString("subUrl", volunteerBean.getUrl());
                // The target screen reads the page URL under the key "subUrl".
                ArouterUtils.startActivity("/uama_main/SSWebView", bundle);
            }
        });
        /**
         * 近邻圈相关
         * 跳转到话题对应的列表
         */
        mWebView.registerHandler("_app_topic_detail", (data, function) -> {
            if (!CommonUtils.isEmpty(data)) {
                // Same empty check and Gson parsing as the H5 handler, but mapped to the topic
                // bean.
                NeighboursTopicBean topicBean = new Gson().fromJson(data, NeighboursTopicBean.class);
                Bundle bundle = new Bundle();
                bundle.putInt("subCode", topicBean.getSubCode());
                bundle.putString("topicType", topicBean.getTopicType());
                // The topic title is stored under "topicName", not "topicTitle".
                bundle.putString("topicName", topicBean.getTopicTitle());
                bundle.putString("topicId", topicBean.getTopicId());
                bundle.putInt("subTopicType", topicBean.getSubTopicType());
                ArouterUtils.startActivity("/uama_neighbour/TopicListActivity", bundle);
                // After the navigation starts, a click event is logged with the topic id and
                // title, each passed through StringUtils.newString.
                HashMap<String, String> map = MapUtils.getHashMap();
                map.put("topicId", StringUtils.newString(topicBean.getTopicId()));
                map.put("topicTitle", StringUtils.newString(topicBean.getTopicTitle()));
                LotuseeAndUmengUtils.onV40MapEvent(getContext(), "neighbor_topic_list_type_click", map);
            }
        });

    }

    /**
     * Left empty, so the callback is never invoked with a selection.
     */
    @Override
    public void showFileChooserUris(ValueCallback<Uri[]> filePathCallback) {

    }

    @Override
    public void showFileChooserUri(ValueCallback<Uri> filePathCallback) {
    }


    /**
     * 跳转主页面
     */
    private void commitSuccess() {
        // Shows a toast and then routes to the main screen with needCheckNotice set to true.
        ToastUtil.show(getActivity(), R.string.submit_success);
        Bundle bundle = new Bundle();
        bundle.putBoolean("needCheckNotice", true);
        ArouterUtils.startActivity("/uama_main/MainActivity", bundle);
    }


    /**
     * 刷新webView
     */
    public void refreshWebView() {
        // The null check makes the call harmless before onCreateView has assigned the web view.
        if (mWebView != null) {
            mWebView.reload();
        }
    }

}
