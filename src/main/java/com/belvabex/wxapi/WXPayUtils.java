package com.belvabex.wxapi;

import android.content.Context;

import com.braberel.domain.WXEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands a server-signed WeChat Pay request to the WeChat app; its answer comes back as the
 * WXRESULT_ACTION broadcast (see {@link WXResultBroadcast}).
 */
public class WXPayUtils {

    public static void onWxPay(WXEntity entity, Context context) {
        if (entity == null) {
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, entity.appid);
        api.registerApp(entity.appid);
        PayReq req = new PayReq();
        req.appId = entity.appid;
        req.partnerId = entity.partnerid;
        req.prepayId = entity.prepayid;
        req.packageValue = entity.packageValue;
        req.nonceStr = entity.noncestr;
        req.timeStamp = entity.timestamp;
        req.sign = entity.sign;
        api.sendReq(req);
    }
}
