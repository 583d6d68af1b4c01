package com.belvabex.common.rx;

import com.belvabex.common.utils.AppUtils;
import com.braberel.uamautil.common.ToastUtil;

import cn.com.uama.retrofitmanager.bean.BaseResp;
import cn.com.uama.retrofitmanager.rx.ErrorConsumer;

/**
 * The plain error end of an Rx request: shows the server's message.
 */
public class ErrorHandler extends ErrorConsumer {

    @Override
    public void onError(BaseResp resp) {
        if (resp != null && resp.getMsg() != null) {
            ToastUtil.show(AppUtils.context, resp.getMsg());
        }
    }
}
