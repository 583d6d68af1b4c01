package com.braberel.alipay;

import java.util.Map;

/**
 * Reads the Alipay SDK's answer (its resultStatus) and tells the listener: 9000 paid, 8000 and 6004
 * waiting for the outcome, 6001 cancelled by the user, anything else failed.
 */
public class AliPayResult {

    public interface AliPayResultListener {
        void onAliPaySuccess();

        void onAliPayFailure();

        void onAlipayWait();

        void onAlipayCancel();
    }

    private AliPayResultListener listener;

    public void setAliPayResultListener(AliPayResultListener listener) {
        this.listener = listener;
    }

    /** The SDK's result map (payV2's answer). */
    public void onResult(Map<String, String> result) {
        if (listener == null) {
            return;
        }
        String status = result == null ? null : result.get("resultStatus");
        if ("9000".equals(status)) {
            listener.onAliPaySuccess();
        } else if ("8000".equals(status) || "6004".equals(status)) {
            listener.onAlipayWait();
        } else if ("6001".equals(status)) {
            listener.onAlipayCancel();
        } else {
            listener.onAliPayFailure();
        }
    }
}
