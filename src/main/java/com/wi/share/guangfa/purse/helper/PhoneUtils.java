package com.wi.share.guangfa.purse.helper;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.belvabex.common.utils.AppUtils;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * This device as the bank's risk control asks for it: an id, the model, the SIM cards and the Wi-Fi
 * MAC address. What the app may not read (no permission) comes back empty.
 */
public class PhoneUtils {
    /** One active SIM card: its phone number, as the card holds it. */
    public static class SimInfo {
        public CharSequence mNumber;

        SimInfo(CharSequence number) {
            mNumber = number;
        }
    }

    /** An id made of the build's fields: the same on every start, with no permission needed. */
    public static String getUniquePsuedoID() {
        String dev = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.DEVICE.length() % 10
                + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        return new UUID(dev.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }

    public static List<SimInfo> getSimMultiInfo() {
        List<SimInfo> sims = new ArrayList<>();
        try {
            List<SubscriptionInfo> infos = SubscriptionManager.from(AppUtils.getAppContext()).getActiveSubscriptionInfoList();
            if (infos != null) {
                for (SubscriptionInfo info : infos) {
                    sims.add(new SimInfo(info.getNumber()));
                }
            }
        } catch (SecurityException noPermission) {
            // no READ_PHONE_STATE: no SIM cards told
        }
        return sims;
    }

    public static int getSimUsedCount() {
        return getSimMultiInfo().size();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) AppUtils.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException | UnsupportedOperationException noPermission) {
            return "";
        }
    }

    /** The Wi-Fi interface's hardware address as aa:bb:..., or "" where there is none. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if ("wlan0".equalsIgnoreCase(nif.getName()) && mac != null) {
                    StringBuilder text = new StringBuilder();
                    for (byte b : mac) {
                        text.append(text.length() == 0 ? "" : ":").append(String.format("%02x", b));
                    }
                    return text.toString();
                }
            }
        } catch (Exception e) {
            // no interfaces readable
        }
        return "";
    }
}
