package cn.com.uama.retrofitmanager.rx;

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper;
import cn.com.uama.retrofitmanager.bean.BaseResp;
import io.reactivex.functions.Consumer;

/**
 * The error end of an Rx request: hands the server's refusal (its envelope), or a network failure
 * as status {@link AdvancedRetrofitHelper#NETWORK_ERROR}, to {@link #onError(BaseResp)}.
 */
public abstract class ErrorConsumer implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) {
        if (throwable instanceof RespException) {
            onError(((RespException) throwable).getResp());
        } else {
            onError(new BaseResp(AdvancedRetrofitHelper.NETWORK_ERROR, throwable.getMessage()));
        }
    }

    public abstract void onError(BaseResp resp);

    /** An answer taken over by an interceptor; empty here, a consumer that keeps those apart overrides it. */
    public void onIntercepted(BaseResp resp) {
    }

    /** A server answer whose status is not success, carried down an Rx stream. */
    public static class RespException extends RuntimeException {
        private final BaseResp resp;

        public RespException(BaseResp resp) {
            super(resp.getMsg());
            this.resp = resp;
        }

        public BaseResp getResp() {
            return resp;
        }
    }
}
