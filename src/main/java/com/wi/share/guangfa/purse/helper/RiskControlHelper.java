package com.wi.share.guangfa.purse.helper;

import android.os.Build;

import com.amap.api.location.AMapLocation;
import com.belvabex.common.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The risk-control fields the bank asks of every account and trade request: this device, and the
 * place of the last location fix, merged into the request's JSON.
 */
public class RiskControlHelper {
    private static AMapLocation location;

    public static JSONObject getRiskControl() {
        JSONObject risk = new JSONObject();
        try {
            risk.put("deviceId", PreferenceUtils.getDeviceId());
            risk.put("deviceModel", Build.MODEL);
            risk.put("osVersion", Build.VERSION.RELEASE);
            if (location != null) {
                risk.put("longitude", String.valueOf(location.getLongitude()));
                risk.put("latitude", String.valueOf(location.getLatitude()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return risk;
    }

    public static void setLocation(AMapLocation loc) {
        location = loc;
    }
}
