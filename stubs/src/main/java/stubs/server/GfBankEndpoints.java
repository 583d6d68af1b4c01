/*
 * Part of the server stand-in (see StubServer): the GF bank e-wallet as the app's server relays it. The
 * state's "gfBank" holds the user's wallet account, bound cards, balance and trades; requests' "data"
 * fields are DES-encrypted JSON (the app's DESUtil), decrypted here with the same key. A recharge is a
 * payment: it answers unpaid unless a test sets "paid".
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import static stubs.server.StubServer.text;

final class GfBankEndpoints {
    private static final String REFUSED = "101";

    static void register(StubServer server) {
        server.register("gfBank/queryUserAccountInfo", (request, state) -> {
            JsonElement account = bank(state).get("account");
            // a user without a wallet: an account without an account number
            JsonObject none = new JsonObject();
            none.addProperty("accountNo", "");
            return account.isJsonNull() ? none : account;
        });
        server.register("gfBank/sendMsgCode", GfBankEndpoints::sendMsgCode);
        server.register("gfBank/checkCommonMsg", GfBankEndpoints::checkCommonMsg);
        server.register("gfBank/submitCreateAccount", GfBankEndpoints::createAccount);
        server.register("gfBank/cancerAccount", GfBankEndpoints::closeAccount);
        server.register("gfBank/queryCustSignInfo", GfBankEndpoints::signInfo);
        server.register("gfBank/queryAccountBalance", GfBankEndpoints::balance);
        server.register("gfBank/verifyPayPwd", GfBankEndpoints::verifyPayPwd);
        server.register("gfBank/getSuppCardList", (request, state) -> {
            JsonObject list = new JsonObject();
            list.add("bankInfo", bank(state).get("banks"));
            return list;
        });
        server.register("gfBank/getBankCardInfo", (request, state) -> {
            JsonObject bin = bin(state, request.param("cardNo"));
            JsonArray types = new JsonArray();
            if (bin != null) {
                types.add(bin);
            }
            JsonObject card = new JsonObject();
            card.add("bankList", types);
            return card;
        });
        server.register("gfBank/submitBindingCard", GfBankEndpoints::bindingCard);
        server.register("gfBank/submitRecharge", GfBankEndpoints::recharge);
        server.register("gfBank/submitWithdraw", GfBankEndpoints::withdraw);
        server.register("gfBank/getOperationPosition", GfBankEndpoints::ads);
    }

    private static JsonObject bank(JsonObject state) {
        return state.getAsJsonObject("gfBank");
    }

    private static JsonObject account(JsonObject state) {
        JsonElement account = bank(state).get("account");
        if (account == null || account.isJsonNull()) {
            throw new StubServer.Failure(REFUSED, "您还未开通电子钱包");
        }
        return account.getAsJsonObject();
    }

    /** The request's "data", decrypted (DES/CBC/PKCS5, the key also the IV, Base64). */
    static JsonObject data(StubServer.Request request, JsonObject state) {
        try {
            byte[] key = bank(state).get("secretKey").getAsString().getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(key, 0, 8));
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(request.param("data")));
            return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new StubServer.Failure(REFUSED, "报文解密失败");
        }
    }

    /** The card bin the number starts with, or null. */
    private static JsonObject bin(JsonObject state, String cardNo) {
        for (JsonElement bin : bank(state).getAsJsonArray("cardBins")) {
            if (cardNo != null && cardNo.startsWith(text(bin.getAsJsonObject(), "prefix"))) {
                return bin.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonElement sendMsgCode(StubServer.Request request, JsonObject state) {
        JsonObject data = data(request, state);
        if (text(data, "mobileNo").isEmpty()) {
            throw new StubServer.Failure(REFUSED, "请输入手机号码");
        }
        // No text message is sent in this stub. The call only stores the mobile and two
        // references, "SN" and "CK" plus a counter starting at 1, and later checks compare the
        // entered code with the state's fixed smsCode.
        int n = bank(state).has("smsSeq") ? bank(state).get("smsSeq").getAsInt() + 1 : 1;
        bank(state).addProperty("smsSeq", n);
        JsonObject sms = new JsonObject();
        sms.addProperty("mobileNo", text(data, "mobileNo"));
        sms.addProperty("senderSn", "SN" + n);
        sms.addProperty("msgCodeCheckId", "CK" + n);
        bank(state).add("sms", sms);
        return sms;
    }

    /** Whether the code is the one sent, under that reference, to that mobile. */
    private static boolean smsMatches(JsonObject state, String mobile, String refKey, String ref, String code) {
        JsonElement sms = bank(state).get("sms");
        return sms != null && sms.isJsonObject() && text(sms.getAsJsonObject(), refKey).equals(ref)
                && (mobile == null || text(sms.getAsJsonObject(), "mobileNo").equals(mobile))
                && text(bank(state), "smsCode").equals(code);
    }

    private static JsonElement checkCommonMsg(StubServer.Request request, JsonObject state) {
        if (!smsMatches(state, request.param("mobile"), "senderSn", request.param("codeSeq"), request.param("verifyCode"))) {
            throw new StubServer.Failure(REFUSED, "验证码错误");
        }
        JsonObject checked = new JsonObject();
        checked.addProperty("codeSeq", request.param("codeSeq"));
        return checked;
    }

    private static JsonElement createAccount(StubServer.Request request, JsonObject state) {
        JsonObject data = data(request, state);
        JsonObject result = new JsonObject();
        JsonElement existing = bank(state).get("account");
        JsonObject bin = bin(state, text(data, "bindingCardNo"));
        String error = existing != null && !existing.isJsonNull() ? "该证件已开通电子钱包"
                : !smsMatches(state, text(data, "mobileNo"), "msgCodeCheckId", text(data, "orgQryId"), text(data, "smsCode")) ? "短信验证码错误"
                : bin == null ? "不支持该银行卡" : null;
        if (error != null) {
            result.addProperty("errorCode", "E001");
            result.addProperty("errorMsg", error);
            return result;
        }
        String certNo = text(data, "certNo");
        JsonObject account = new JsonObject();
        account.addProperty("custName", text(data, "custName"));
        account.addProperty("certNo", certNo);
        account.addProperty("cardImageStatus", "00");
        // In this stub the wallet and virtual account numbers are built from fixed prefixes and
        // the last eight characters of certNo, rather than being issued by a bank.
        account.addProperty("accountNo", "62146201" + certNo.substring(certNo.length() - 8));
        account.addProperty("vaccountNo", "95508802" + certNo.substring(certNo.length() - 8));
        bank(state).add("account", account);
        bank(state).addProperty("balance", "0.00");
        bank(state).add("cards", new JsonArray());
        addCard(state, bin, text(data, "bindingCardNo"), text(data, "custName"));
        result.addProperty("errorCode", "0000");
        // The merchant number is a fixed value in this stub.
        result.addProperty("merchantNum", "770");
        return result;
    }

    private static void addCard(JsonObject state, JsonObject bin, String cardNo, String custName) {
        JsonArray cards = bank(state).getAsJsonArray("cards");
        JsonObject card = new JsonObject();
        card.addProperty("bindingCardBankName", text(bin, "oBankName"));
        card.addProperty("bindingCardBankCode", text(bin, "bankCode"));
        card.addProperty("cardType3", "贷记卡".equals(text(bin, "cardType")) ? "0" : "1");
        card.addProperty("payAccount", cardNo);
        card.addProperty("daysLimit", text(bin, "daysLimit"));
        card.addProperty("singleLimit", text(bin, "singleLimit"));
        card.addProperty("dayNoLimit", text(bin, "daysLimit"));
        card.addProperty("custName", custName);
        card.addProperty("bindProtocolCode", "P" + (cards.size() + 1) + cardNo.substring(cardNo.length() - 4));
        cards.add(card);
    }

    private static JsonElement closeAccount(StubServer.Request request, JsonObject state) {
        account(state);
        bank(state).add("account", JsonNull.INSTANCE);
        bank(state).add("cards", new JsonArray());
        bank(state).addProperty("balance", "0.00");
        return new JsonPrimitive(true);
    }

    private static JsonElement signInfo(StubServer.Request request, JsonObject state) {
        JsonObject account = account(state);
        if (!text(account, "certNo").equals(request.param("certNo"))) {
            throw new StubServer.Failure(REFUSED, "证件号码与钱包账户不符");
        }
        JsonObject info = new JsonObject();
        info.add("isSignOBankAccNoList", bank(state).get("cards"));
        info.addProperty("accountNo", text(account, "accountNo"));
        return info;
    }

    private static JsonElement balance(StubServer.Request request, JsonObject state) {
        if (!text(account(state), "accountNo").equals(text(data(request, state), "subAccNo"))) {
            throw new StubServer.Failure(REFUSED, "账户不存在");
        }
        JsonObject balance = new JsonObject();
        balance.addProperty("currentAvaBalance", text(bank(state), "balance"));
        return balance;
    }

    private static JsonElement verifyPayPwd(StubServer.Request request, JsonObject state) {
        // The password is compared, as sent, with the stored payPasswordSha string, and this stub
        // hashes nothing itself.
        if (!text(bank(state), "payPasswordSha").equals(request.param("password"))) {
            throw new StubServer.Failure(REFUSED, "支付密码错误");
        }
        request.msg = "ok";
        return JsonNull.INSTANCE;
    }

    /** The bound card with the number, or null. */
    private static JsonObject card(JsonObject state, String payAccount) {
        for (JsonElement card : bank(state).getAsJsonArray("cards")) {
            if (text(card.getAsJsonObject(), "payAccount").equals(payAccount)) {
                return card.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonElement bindingCard(StubServer.Request request, JsonObject state) {
        JsonObject data = data(request, state);
        JsonObject account = account(state);
        String cardNo = text(data, "payAccountNo");
        JsonObject card = card(state, cardNo);
        if ("2".equals(text(data, "bingingStatus"))) {
            if (card == null || !text(card, "bindProtocolCode").equals(text(data, "bindProtocolCode"))) {
                throw new StubServer.Failure(REFUSED, "未找到该银行卡");
            }
            bank(state).getAsJsonArray("cards").remove(card);
        } else {
            JsonObject bin = bin(state, cardNo);
            if (!smsMatches(state, text(data, "mobileNo"), "msgCodeCheckId", text(data, "orMsgFlowNo"), text(data, "msgCode"))) {
                throw new StubServer.Failure(REFUSED, "短信验证码错误");
            }
            if (!text(account, "certNo").equals(text(data, "certNo"))) {
                throw new StubServer.Failure(REFUSED, "证件号码与钱包账户不符");
            }
            if (bin == null) {
                throw new StubServer.Failure(REFUSED, "不支持该银行卡");
            }
            if (card != null) {
                throw new StubServer.Failure(REFUSED, "该银行卡已绑定");
            }
            addCard(state, bin, cardNo, text(data, "realName"));
        }
        JsonObject result = new JsonObject();
        result.addProperty("tradeStatus", "90");
        return result;
    }

    /** Checks the account, the bound card and the amount of a trade; returns the amount. */
    private static BigDecimal trade(JsonObject state, JsonObject data, String amountKey) {
        if (!text(account(state), "accountNo").equals(text(data, "subAccNo"))) {
            throw new StubServer.Failure(REFUSED, "账户不存在");
        }
        if (card(state, text(data, "priAccNo")) == null) {
            throw new StubServer.Failure(REFUSED, "请选择已绑定的银行卡");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(text(data, amountKey));
        } catch (NumberFormatException e) {
            throw new StubServer.Failure(REFUSED, "金额有误");
        }
        if (amount.signum() <= 0) {
            throw new StubServer.Failure(REFUSED, "金额有误");
        }
        return amount;
    }

    private static void record(JsonObject state, String kind, BigDecimal amount, BigDecimal balance) {
        bank(state).addProperty("balance", balance.setScale(2).toPlainString());
        JsonObject trade = new JsonObject();
        trade.addProperty("kind", kind);
        trade.addProperty("amount", amount.setScale(2).toPlainString());
        bank(state).getAsJsonArray("trades").add(trade);
    }

    private static JsonElement recharge(StubServer.Request request, JsonObject state) {
        BigDecimal amount = trade(state, data(request, state), "txnAmt");
        JsonObject result = new JsonObject();
        if (!bank(state).get("paid").getAsBoolean()) {
            result.addProperty("tradeStatus", "10");
            result.addProperty("errorMsg", "支付未完成");
            return result;
        }
        // A recharge in this stub only raises the stored balance and logs a trade, and no card is
        // charged. A withdrawal likewise only lowers the stored balance.
        record(state, "recharge", amount, new BigDecimal(text(bank(state), "balance")).add(amount));
        result.addProperty("tradeStatus", "90");
        return result;
    }

    private static JsonElement withdraw(StubServer.Request request, JsonObject state) {
        BigDecimal amount = trade(state, data(request, state), "payAmount");
        BigDecimal balance = new BigDecimal(text(bank(state), "balance"));
        if (amount.compareTo(balance) > 0) {
            throw new StubServer.Failure(REFUSED, "超过可提现金额");
        }
        record(state, "withdraw", amount, balance.subtract(amount));
        JsonObject result = new JsonObject();
        result.addProperty("tradeStatus", "90");
        return result;
    }

    private static JsonElement ads(StubServer.Request request, JsonObject state) {
        JsonArray data = new JsonArray();
        JsonElement pictures = bank(state).getAsJsonObject("ads").get(request.param("position"));
        if (pictures != null) {
            JsonArray patterns = new JsonArray();
            for (JsonElement name : pictures.getAsJsonArray()) {
                JsonObject pattern = new JsonObject();
                pattern.addProperty("picUrl", request.fileUrl(name.getAsString()));
                patterns.add(pattern);
            }
            JsonObject entry = new JsonObject();
            entry.add("patternVList", patterns);
            data.add(entry);
        }
        JsonObject adv = new JsonObject();
        adv.add("dataList", data);
        return adv;
    }
}
