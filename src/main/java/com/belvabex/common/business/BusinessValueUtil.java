/*
 * Stores each switch as the text "true" or "false" under "business_" plus the server's key, and
 * reads them back through isOn. refresh sends the request through AdvancedRetrofitHelper, so it is
 * cancelled together with the given owner. On success it writes each returned switch and then
 * posts BusinessValueEvent so screens can read the values again.
 */
package com.belvabex.common.business;

import com.belvabex.common.utils.AppUtils;
import com.belvabex.common.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper;
import cn.com.uama.retrofitmanager.RetrofitManager;
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback;
import cn.com.uama.retrofitmanager.bean.SimpleResp;
import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The business switches of the user's community (which services it offers), as the server last gave
 * them; kept in the stored values, each off until the server turns it on.
 */
public class BusinessValueUtil {
    private static final String PREFIX = "business_";
    private static final String WALLET_CHARGE = "walletCharge";
    private static final String USER_INTEGRAL = "userIntegral";

    /**
     * Built through RetrofitManager.createService, so RetrofitManager.init must run before
     * refresh.
     */
    interface BusinessService {
        @GET("business/getBusinessValue")
        Call<SimpleResp<Map<String, Boolean>>> getBusinessValue();
    }

    public static boolean hasWalletCharge() {
        return isOn(WALLET_CHARGE);
    }

    public static boolean hasUserIntegral() {
        return isOn(USER_INTEGRAL);
    }

    private static boolean isOn(String key) {
        // A missing key defaults to "false", and only the exact text "true" counts as on, so a
        // null value the server sent (stored as "null") reads as off.
        return "true".equals(PreferenceUtils.getPrefString(AppUtils.context, PREFIX + key, "false"));
    }

    /** Loads the switches from the server, then posts {@link BusinessValueEvent}. */
    public static void refresh(Object owner) {
        AdvancedRetrofitHelper.enqueue(owner, RetrofitManager.createService(BusinessService.class).getBusinessValue(),
                new SimpleRetrofitCallback<SimpleResp<Map<String, Boolean>>>() {
                    @Override
                    public void onSuccess(Call<SimpleResp<Map<String, Boolean>>> call, SimpleResp<Map<String, Boolean>> resp) {
                        if (resp.getData() != null) {
                            for (Map.Entry<String, Boolean> value : resp.getData().entrySet()) {
                                // Example: {"walletCharge": true} stores "true" under
                                // "business_walletCharge". Keys absent from the answer keep their
                                // old values; nothing is cleared.
                                PreferenceUtils.setPrefString(AppUtils.context, PREFIX + value.getKey(), String.valueOf(value.getValue()));
                            }
                        }
                        // Posted even when data is null. A failed request reaches no override
                        // here, so it posts nothing and the stored values stay as they were.
                        EventBus.getDefault().post(new BusinessValueEvent());
                    }
                });
    }
}
