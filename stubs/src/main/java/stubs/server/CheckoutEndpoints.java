/*
 * Part of the server stand-in (see StubServer): the checkout. State "checkout" holds the wallet (balance,
 * organisation balances, the payment password and its wrong tries), the product orders and the payments
 * started. Pay payloads for the Alipay and WeChat SDKs go out AES-encrypted (the app's AESOperator key);
 * passwords come in as SHA-1 of the password and the app's key. Paying is billing: "channel" stays
 * "unpaid" (a payment is reported failed), only a test sets "paid" or "confirming". The GF e-wallet ("gfBank")
 * or one of its bound cards pays the same way, with the same password; an order's time to pay (payTimeLimit
 * seconds) runs from the first time its pay page asks.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static stubs.server.StubServer.sha1;
import static stubs.server.StubServer.text;

final class CheckoutEndpoints {
    private static final String REFUSED = "101";
    private static final String NOT_PAID = "106";

    static void register(StubServer server) {
        server.register("pay/getMyWalletMoney", (request, state) -> checkout(state).get("balance"));
        server.register("pay/getMyOrgWalletMoney", (request, state) -> {
            JsonElement balance = checkout(state).getAsJsonObject("orgBalances").get(String.valueOf(request.param("orgId")));
            if (balance == null) throw new StubServer.Failure(REFUSED, "企业钱包不存在");
            return balance;
        });
        server.register("pay/alipay", (request, state) -> startPayment(state, request.param("payBusiness"), request.param("orderId"), "alipay"));
        server.register("pay/wechatPay", (request, state) -> startPayment(state, request.param("payBusiness"), request.param("orderId"), "wechat"));
        server.register("pay/walletPay", (request, state) -> walletPay(state, request.param("payBusiness"), request.param("orderIds"),
                request.param("pwd"), request.param("myMoney"), false, checkout(state)));
        server.register("pay/gfWalletPay", (request, state) -> walletPay(state, request.param("payBusiness"), request.param("orderIds"),
                request.param("password"), request.param("myMoney"), false, gfPurse(state, request.param("bankAccount"))));
        server.register("gfBank/getPayRemainTime", CheckoutEndpoints::payRemainTime);
        server.register("gfBank/getGfHzfPayInfo", (request, state) -> {
            String business = request.param("payBusiness");
            String orderIds = request.param("orderId");
            payment(state, amountOf(state, business, orderIds), orderIds, business, "hzf");
            JsonObject info = new JsonObject();
            info.addProperty("appletId", checkout(state).get("hzfAppletId").getAsString());
            info.addProperty("path", "pages/pay/index?payBusiness=" + business + "&orderId=" + orderIds);
            return info;
        });
        server.register("pay/commonPay", CheckoutEndpoints::commonPay);
        server.register("pay/offline", (request, state) -> {
            payment(state, BigDecimal.ZERO, ids(request.param("orderId"))[0], "", "offline");
            return JsonNull.INSTANCE;
        });
        server.register("pay/getPayStatus", CheckoutEndpoints::payStatus);
    }

    static JsonObject checkout(JsonObject state) {
        return state.getAsJsonObject("checkout");
    }

    private static String[] ids(String orderIds) {
        if (orderIds == null || orderIds.isEmpty()) throw new StubServer.Failure(REFUSED, "订单不存在");
        return orderIds.split("[;,，]");
    }

    /** The order of a business, as its area keeps it; refused where it is missing or paid. */
    private static JsonObject order(JsonObject state, String business, String id) {
        JsonObject order = null;
        if ("carParking".equals(business)) {
            for (JsonElement o : state.getAsJsonObject("parking").getAsJsonArray("orders")) {
                if (o.getAsJsonObject().get("id").getAsString().equals(id)) order = o.getAsJsonObject();
            }
            if (order != null && !"0".equals(order.get("payStatus").getAsString())) throw new StubServer.Failure(REFUSED, "订单已支付");
        } else if ("partyDues".equals(business) && state.has("partyDues")) {
            for (JsonElement o : state.getAsJsonObject("partyDues").getAsJsonArray("orders")) {
                if (o.getAsJsonObject().get("orderId").getAsString().equals(id)) order = o.getAsJsonObject();
            }
            if (order != null && order.get("paid").getAsBoolean()) throw new StubServer.Failure(REFUSED, "订单已支付");
        } else if ("product".equals(business)) {
            JsonElement o = checkout(state).getAsJsonObject("products").get(id);
            order = o == null ? null : o.getAsJsonObject();
            if (order != null && order.get("paid").getAsBoolean()) throw new StubServer.Failure(REFUSED, "订单已支付");
        }
        if (order == null) throw new StubServer.Failure(REFUSED, "订单不存在");
        return order;
    }

    /** The sum due of the orders (ids joined by ; , or ，). */
    private static BigDecimal amountOf(JsonObject state, String business, String orderIds) {
        BigDecimal sum = BigDecimal.ZERO;
        for (String id : ids(orderIds)) {
            JsonObject order = order(state, business, id);
            sum = sum.add(new BigDecimal((order.has("orderMoneyReal") ? order.get("orderMoneyReal") : order.get("orderMoney")).getAsString()));
        }
        return sum;
    }

    private static void markPaid(JsonObject state, String business, String orderIds) {
        for (String id : ids(orderIds)) {
            JsonObject order = order(state, business, id);
            if ("carParking".equals(business)) order.addProperty("payStatus", "1");
            else order.addProperty("paid", true);
        }
    }

    private static void payment(JsonObject state, BigDecimal amount, String orderIds, String business, String method) {
        JsonObject payment = new JsonObject();
        payment.addProperty("payBusiness", business);
        payment.addProperty("method", method);
        payment.addProperty("amount", amount.toPlainString());
        checkout(state).getAsJsonObject("payments").add(orderIds, payment);
    }

    /** Records the payment and answers the SDK's payload, encrypted. */
    private static JsonElement startPayment(JsonObject state, String business, String orderIds, String method) {
        BigDecimal amount = amountOf(state, business, orderIds);
        payment(state, amount, orderIds, business, method);
        String payload;
        if ("alipay".equals(method)) {
            // Unlike Alipay's app-pay order string, which carries the order as biz_content along
            // with method, charset and a sign, this string is unsigned and holds only a fixed
            // app_id, the order ids as trade number, the amount and the business as subject.
            payload = "app_id=2021000000000001&out_trade_no=" + orderIds + "&total_amount=" + amount.toPlainString() + "&subject=" + business;
        } else {
            JsonObject req = new JsonObject();
            req.addProperty("appid", "wx0000000000000001");
            req.addProperty("partnerid", "1900000001");
            // The prepayid is derived from the order ids' hash code, whereas WeChat Pay issues it
            // when the order is placed with it; here the same ids always give the same prepayid
            // and noncestr.
            req.addProperty("prepayid", "wx" + Math.abs(orderIds.hashCode()));
            req.addProperty("package", "Sign=WXPay");
            req.addProperty("noncestr", Integer.toHexString(orderIds.hashCode()));
            // The timestamp is fixed and the same for every payment, whereas WeChat Pay's app
            // payload carries the time the payment is made, in seconds.
            req.addProperty("timestamp", "1766016000");
            // The sign is SHA-1 of the JSON text built so far, unlike WeChat Pay's app-pay sign,
            // which is computed over the pay fields with the merchant's key rather than by hashing
            // this text.
            req.addProperty("sign", sha1(req.toString()));
            payload = req.toString();
        }
        return new JsonPrimitive(aes(checkout(state), payload));
    }

    /** The GF e-wallet (it holds the balance), or null where one of its bound cards pays. */
    private static JsonObject gfPurse(JsonObject state, String bankAccount) {
        JsonObject bank = state.getAsJsonObject("gfBank");
        if (bank.get("account").isJsonNull()) throw new StubServer.Failure(REFUSED, "您还未开通电子钱包");
        if (bankAccount == null || bankAccount.isEmpty()) return bank;
        for (JsonElement card : bank.getAsJsonArray("cards")) {
            if (bankAccount.equals(card.getAsJsonObject().get("payAccount").getAsString())) return null;
        }
        throw new StubServer.Failure(REFUSED, "请选择已绑定的银行卡");
    }

    /** Seconds left to pay an order: payTimeLimit from the first ask, never below 0. */
    private static JsonElement payRemainTime(StubServer.Request request, JsonObject state) {
        String type = String.valueOf(request.param("orderType"));
        String business = "2".equals(type) ? "product" : "9".equals(type) ? "carParking" : "13".equals(type) ? "partyDues" : type;
        String orderId = request.param("orderId");
        order(state, business, orderId);
        JsonObject starts = checkout(state).getAsJsonObject("payStarts");
        String key = type + ":" + orderId;
        if (!starts.has(key)) starts.addProperty(key, System.currentTimeMillis());
        long spent = (System.currentTimeMillis() - starts.get(key).getAsLong()) / 1000;
        return new JsonPrimitive(Math.max(0, checkout(state).get("payTimeLimit").getAsLong() - spent));
    }

    /**
     * A wallet payment: the password first (wrong: status 10 with the count, or 13 past the limit where
     * limitStatus), then the balance the user saw (2 if it changed) and whether it covers the orders (3);
     * then the payment itself, which stays unpaid unless a test opened the channel. The purse holds the
     * balance; where it is null a bank card pays (no balance to check).
     */
    private static JsonObject walletPay(JsonObject state, String business, String orderIds, String pwd, String seenMoney,
                                        boolean limitStatus, JsonObject purse) {
        JsonObject wallet = checkout(state);
        BigDecimal amount = amountOf(state, business, orderIds);
        JsonObject result = new JsonObject();
        int wrong = wallet.get("wrongCount").getAsInt();
        int max = wallet.get("maxWrongCount").getAsInt();
        String expected = sha1(wallet.get("payPassword").getAsString() + wallet.get("passwordKey").getAsString());
        if (wrong >= max || !expected.equals(pwd)) {
            wrong = Math.min(wrong + 1, max);
            wallet.addProperty("wrongCount", wrong);
            result.addProperty("status", limitStatus && wrong >= max ? "13" : "10");
            result.addProperty("passwordWrongCount", String.valueOf(wrong));
            result.addProperty("message", wrong >= max ? "支付密码错误次数过多，请找回密码" : "支付密码错误，还可输入" + (max - wrong) + "次");
            return result;
        }
        wallet.addProperty("wrongCount", 0);
        if (purse == null) {
            if (!"paid".equals(wallet.get("channel").getAsString())) throw new StubServer.Failure(NOT_PAID, "银行卡支付未完成，请稍后重试");
            markPaid(state, business, orderIds);
            result.addProperty("status", "1");
            return result;
        }
        BigDecimal balance = new BigDecimal(purse.get("balance").getAsString());
        if (seenMoney == null || seenMoney.isEmpty() || new BigDecimal(seenMoney).compareTo(balance) != 0) {
            result.addProperty("status", "2");
            return result;
        }
        if (balance.compareTo(amount) < 0) {
            result.addProperty("status", "3");
            result.addProperty("userAccountMoney", balance.toPlainString());
            return result;
        }
        if (!"paid".equals(wallet.get("channel").getAsString())) throw new StubServer.Failure(NOT_PAID, "钱包支付未完成，请稍后重试");
        purse.addProperty("balance", balance.subtract(amount).setScale(2).toPlainString());
        markPaid(state, business, orderIds);
        result.addProperty("status", "1");
        return result;
    }

    private static JsonElement commonPay(StubServer.Request request, JsonObject state) {
        JsonObject body = request.body == null ? new JsonObject() : request.body.getAsJsonObject();
        StringBuilder ids = new StringBuilder();
        for (JsonElement id : body.has("orderIds") ? body.getAsJsonArray("orderIds") : new JsonArray()) {
            ids.append(ids.length() == 0 ? "" : ";").append(id.getAsString());
        }
        String moneyType = body.has("moneyType") ? body.get("moneyType").getAsString() : "";
        switch (moneyType) {
            case "1":
                return startPayment(state, "product", ids.toString(), "alipay");
            case "12":
                return startPayment(state, "product", ids.toString(), "wechat");
            case "5":
                return new JsonPrimitive(walletPay(state, "product", ids.toString(), text(body, "password"),
                        text(body, "accountBalance"), true, checkout(state)).toString());
            case "22":
                return new JsonPrimitive(walletPay(state, "product", ids.toString(), text(body, "password"),
                        text(body, "accountBalance"), true, gfPurse(state, text(body, "bankAccount"))).toString());
            default:
                throw new StubServer.Failure(REFUSED, "不支持的支付方式");
        }
    }

    /** "1" paid, "2" being confirmed, "0" not paid: what the pay channel reports. */
    private static JsonElement payStatus(StubServer.Request request, JsonObject state) {
        String orderIds = request.param("orderId");
        JsonElement payment = orderIds == null ? null : checkout(state).getAsJsonObject("payments").get(orderIds);
        if (payment == null) throw new StubServer.Failure(REFUSED, "未找到支付记录");
        String channel = checkout(state).get("channel").getAsString();
        JsonObject status = new JsonObject();
        if ("paid".equals(channel)) {
            JsonObject p = payment.getAsJsonObject();
            if (!p.has("paid")) {
                markPaid(state, p.get("payBusiness").getAsString(), orderIds);
                p.addProperty("paid", true);
            }
            status.addProperty("success", "1");
        } else {
            status.addProperty("success", "confirming".equals(channel) ? "2" : "0");
        }
        return status;
    }

    /** AES/CBC/PKCS5Padding with the app's pay key and IV, Base64. */
    private static String aes(JsonObject checkout, String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(checkout.get("aesKey").getAsString().getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(checkout.get("aesIv").getAsString().getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
