/*
 * Part of the server stand-in (see StubServer): sign-in by SMS code. sendCode issues a six-digit code for
 * the phone, keeps it in the state under "smsCodes" (a test reads it there) and prints it (the SMS, for a
 * run); login accepts only that code, once, for the account of the phone (a phone without an account
 * registers a new one) and issues a session token, kept under "sessions". Both read the request's time and
 * sign headers and refuse a request the app did not sign. One-tap sign-in (mode "jpush") is not available.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

import static stubs.server.StubServer.sha1;

final class LoginEndpoints {
    /** The app's signing key (com.belvabex.common.constant.Constants.KEY). */
    private static final String KEY = "community";
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer server) {
        // com.belvabex.user.api.UserService, com.belvabex.common.service.LoginService
        server.register("common/sendCode", LoginEndpoints::sendCode);
        server.register("login", LoginEndpoints::login);
    }

    private static JsonElement sendCode(StubServer.Request request, JsonObject state) {
        checkSign(request);
        String phone = String.valueOf(request.param("phone"));
        if (!phone.matches("1\\d{10}")) {
            throw new StubServer.Failure("101", "请输入正确的手机号");
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        state.getAsJsonObject("smsCodes").addProperty(phone, code);
        System.out.println("stub server: SMS code " + code + " sent to " + phone); // the SMS, for a run
        return JsonNull.INSTANCE;
    }

    private static JsonElement login(StubServer.Request request, JsonObject state) {
        checkSign(request);
        String phone = String.valueOf(request.param("username"));
        if (!"verification".equals(request.param("mode"))) {
            throw new StubServer.Failure("101", "本机号码一键登录不可用");
        }
        JsonObject codes = state.getAsJsonObject("smsCodes");
        if (!codes.has(phone) || !codes.get(phone).getAsString().equals(request.param("password"))) {
            throw new StubServer.Failure("101", "验证码错误或已失效");
        }
        codes.remove(phone);
        JsonObject account = accountOf(state, phone);
        String isRegister = "0";
        if (account == null) {
            account = new JsonObject();
            account.addProperty("userId", "u" + UUID.randomUUID().toString().substring(0, 8));
            account.addProperty("loginMobile", phone);
            account.addProperty("userName", phone);
            account.addProperty("defCommunityId", "");
            account.addProperty("defRoomId", "");
            state.getAsJsonArray("accounts").add(account);
            isRegister = "1";
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        state.getAsJsonObject("sessions").add(token, account.get("userId"));
        // the signed-in user, as the other endpoints read it
        JsonObject user = state.getAsJsonObject("user");
        user.add("userId", account.get("userId"));
        user.add("userName", account.get("userName"));
        user.addProperty("mobileNum", phone);
        user.add("currentCommunityId", account.get("defCommunityId"));

        JsonObject data = account.deepCopy();
        data.addProperty("token", token);
        data.addProperty("isRegister", isRegister);
        // the registration red packet, while the account's life information (its community) is not complete
        data.addProperty("showRegisteredRedPacket", StubServer.text(account, "defCommunityId").isEmpty());
        return data;
    }

    private static JsonObject accountOf(JsonObject state, String phone) {
        JsonArray accounts = state.getAsJsonArray("accounts");
        for (JsonElement account : accounts) {
            if (phone.equals(account.getAsJsonObject().get("loginMobile").getAsString())) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    /** The sign is the SHA-1 (lower-case hex) of the request's time and the app's key. */
    private static void checkSign(StubServer.Request request) {
        String time = request.headers.get("time");
        if (time == null || !sha1(time + KEY).equals(request.headers.get("sign"))) {
            throw new StubServer.Failure("102", "签名错误");
        }
    }
}
