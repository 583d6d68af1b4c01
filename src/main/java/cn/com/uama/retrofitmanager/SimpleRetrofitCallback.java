package cn.com.uama.retrofitmanager;

import cn.com.uama.retrofitmanager.bean.BaseResp;
import retrofit2.Call;

/**
 * What AdvancedRetrofitHelper reports of one call: onSuccess for an answer whose status is success,
 * onError for any other answer or a failed call, then onEnd in both cases. Callers override what they need.
 */
public class SimpleRetrofitCallback<T> {

    public void onSuccess(Call<T> call, T resp) {
    }

    /**
     * Hands the answer's status and message on to {@link #onError(Call, String, String)}.
     */
    public void onError(Call<T> call, BaseResp baseResp) {
        onError(call, baseResp == null ? null : baseResp.getStatus(), baseResp == null ? null : baseResp.getMsg());
    }

    public void onError(Call<T> call, String errorCode, String msg) {
    }

    public void onEnd(Call<T> call) {
    }
}
