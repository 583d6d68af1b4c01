package com.belvabex.weight.uama_webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A web view with a bridge between the page and the app: the page calls
 * {@code window.WebViewJavascriptBridge.send(handlerName, data, callbackId)}, the handler registered
 * under that name runs on the main thread, and its answer goes back to
 * {@code window.WebViewJavascriptBridge._handleResponse(callbackId, data)}.
 */
public class BridgeWebView extends WebView {
    public static final String BRIDGE_NAME = "WebViewJavascriptBridge";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BridgeWebViewClient bridgeClient = new BridgeWebViewClient();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addJavascriptInterface(this, BRIDGE_NAME);
        setWebViewClient(bridgeClient);
    }

    @Override
    public BridgeWebViewClient getWebViewClient() {
        return bridgeClient;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** The page's call of a handler (unknown names are ignored). */
    @JavascriptInterface
    public void send(final String handlerName, final String data, final String callbackId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BridgeHandler handler = handlers.get(handlerName);
                if (handler == null) {
                    return;
                }
                handler.handler(data, new CallBackFunction() {
                    @Override
                    public void onCallBack(String answer) {
                        if (callbackId != null) {
                            evaluateJavascript("window." + BRIDGE_NAME + "._handleResponse("
                                    + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ")", null);
                        }
                    }
                });
            }
        });
    }

    /** The page's tap on one of its images: the addresses of all its images, and the one tapped. */
    @JavascriptInterface
    public void openImage(final String pathsJson, final int position) {
        final List<String> paths = new Gson().fromJson(pathsJson, new TypeToken<List<String>>() { }.getType());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                bridgeClient.onImageClick(paths, position);
            }
        });
    }
}
