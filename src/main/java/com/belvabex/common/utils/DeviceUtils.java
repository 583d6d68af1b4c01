/*
 * Static helpers for device and app details, clipboard copy, asset reading and storage state. Each
 * method stands alone except getDeviceType, which joins getDeviceName, getSystemCode, getUUID and
 * getVersionName into one comma-separated line.
 */
package com.belvabex.common.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.Window;

import com.braberel.uamautil.common.ToastUtil;
import com.belvabex.common.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 设备信息工具类
 */
public class DeviceUtils {

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker: maker "Abc" with model "X1" gives "Abc X1", while model "Abc
        // X1" is returned alone. The startsWith test is case-sensitive.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private static String capitalize(String s) {
        // Null or empty input gives "" instead of throwing; only the first character changes, so
        // "abc" becomes "Abc".
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static String getSystemCode() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static int getSystem() {
        return Build.VERSION.SDK_INT;
    }

    public static String getUUID() {
        return PreferenceUtils.getDeviceId();
    }

    /**
     * 由随机数生成本地设备ID
     **/
    public static String getLocalGenerateDeviceId() {
        try {
            Double temp = Math.random();
            // For 0.123456789012 the parts are "123456789" and "123456", giving the 15-digit ID
            // "123456789123456". A double whose text is too short, such as 0.5, makes substring
            // throw, and the fixed fallback ID is returned.
            String part1 = temp.toString().substring(2, 11);
            String part2 = temp.toString().substring(2, 8);
            return part1 + part2;
        } catch (Exception e) {
            e.printStackTrace();
            return "888957125800000";
        }
    }

    public static String getVersionName(Context context) {
        return AppUtils.getInstance().getAppCode();
    }

    public static int getBarHeight(Activity context){//获取状态栏高度
        // The content view's top offset stays 0 until layout has run.
        View v = context.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        int top = v.getTop();
        return top;
    }

    public static String getDeviceType(Context context) {
        StringBuffer text = new StringBuffer();
        // Fields appear in the order device name, OS release, stored device ID, app version, each
        // after its label string and a colon, separated by commas.
        text.append(context.getString(R.string.common_equipment));
        text.append(":");
        text.append(getDeviceName());
        text.append(",");
        text.append(context.getString(R.string.common_system));
        text.append(":");
        text.append(getSystemCode());
        text.append(",");
        text.append(context.getString(R.string.common_equipment_code));
        text.append(":");
        text.append(getUUID());
        text.append(",");
        text.append(context.getString(R.string.common_app_version));
        text.append(":");
        text.append(getVersionName(context));
        return text.toString();
    }

    public static void copyToClipBoard(Activity activity, String content) {
        // A null activity returns before the clipboard or the toast is touched.
        if (null == activity) {
            return;
        }
        android.content.ClipboardManager myClipboard;
        myClipboard = (ClipboardManager)
                activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData myClip;
        String text = content;
        myClip = ClipData.newPlainText("text", text);
        myClipboard.setPrimaryClip(myClip);
        ToastUtil.showLong(activity, activity.getString(R.string.copy_success));
    }

    public static String getFromAssets(Context c, String fileName) {
        String Result = "";
        BufferedReader bufReader = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(c.getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line;
            // Lines are joined without separators, so two lines "a" and "b" give "ab". On any
            // error the text read so far, possibly "", is returned.
            while ((line = bufReader.readLine()) != null)
                Result += line;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return Result;
    }

    /**
     * 判断是否存在SD卡
     */
    public static boolean isSdcardAvailable() {
        boolean canUse = false;
        String sdcardState = Environment.getExternalStorageState();
        // Only the fully mounted state counts; a read-only mount returns false.
        if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
            canUse = true;
        }
        return canUse;
    }
}
