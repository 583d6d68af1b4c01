/*
 * Part of the server stand-in (see StubServer): decoration permits. The state's "furnish" holds the
 * notice, the owner's identity, the applications (base facts, images, site staff, review records,
 * deposit) and the renovation progress by room. Applications start under review (checkStatus 2); a
 * test sets a review outcome in the state. The deposit is a payment: it answers unpaid unless a test
 * sets the state's gfBank "paid".
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static stubs.server.StubServer.text;

final class FurnishEndpoints {
    private static final String REFUSED = "101";

    static void register(StubServer server) {
        server.register("decoration/guide", (r, s) -> {
            JsonObject guide = new JsonObject();
            guide.add("content", furnish(s).get("guide"));
            return guide;
        });
        server.register("decoration/staffOwnerInfo", (r, s) -> {
            JsonObject owner = furnish(s).getAsJsonObject("owner").deepCopy();
            for (String key : new String[]{"headPicName", "cardImg", "cardBackImg"}) {
                owner.addProperty(key, r.fileUrl(text(owner, key)));
            }
            return owner;
        });
        server.register("decoration/getAppDecorationDetail", FurnishEndpoints::detail);
        server.register("decoration/addAppDecoration", FurnishEndpoints::add);
        server.register("decoration/updateDecorationApp", FurnishEndpoints::updateApp);
        server.register("decoration/staff", FurnishEndpoints::addStaff);
        server.register("decoration/updateStaff", FurnishEndpoints::updateStaff);
        server.register("decoration/staffCheckInfo", FurnishEndpoints::checks);
        server.register("decoration/revokeDecoration", FurnishEndpoints::revoke);
        server.register("decoration/earnestRecordInfo", (r, s) -> {
            JsonElement earnest = application(s, r.param("decorationId")).get("earnest");
            if (earnest == null) {
                throw new StubServer.Failure(REFUSED, "暂无缴费记录");
            }
            return earnest;
        });
        server.register("decoration/decorationProgressList", FurnishEndpoints::progress);
        server.register("gfBank/gfAccountDetail", (r, s) -> {
            JsonArray list = new JsonArray();
            for (JsonElement account : furnish(s).getAsJsonArray("preAccounts")) {
                if (text(account.getAsJsonObject(), "type").equals(r.param("type"))) {
                    list.add(account);
                }
            }
            return list;
        });
        server.register("gfBank/gfAddAccount1", FurnishEndpoints::payDeposit);
    }

    private static JsonObject furnish(JsonObject state) {
        return state.getAsJsonObject("furnish");
    }

    private static JsonObject body(StubServer.Request request) {
        if (request.body == null || !request.body.isJsonObject()) {
            throw new StubServer.Failure(REFUSED, "参数错误");
        }
        return request.body.getAsJsonObject();
    }

    /**
     * Ids in this stub come from one counter, the state's furnish "seq", shared by applications
     * ("d"), staff ("s") and deposit freezes ("DJ"). For example, seq 4 gives d5, and the next
     * call gives s6. The ids only need to be unique within the state.
     */
    private static String next(JsonObject state, String prefix) {
        int n = furnish(state).get("seq").getAsInt() + 1;
        furnish(state).addProperty("seq", n);
        return prefix + n;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    private static JsonObject application(JsonObject state, String id) {
        for (JsonElement app : furnish(state).getAsJsonArray("applications")) {
            if (text(app.getAsJsonObject(), "id").equals(id)) {
                return app.getAsJsonObject();
            }
        }
        throw new StubServer.Failure(REFUSED, "装修申请不存在");
    }

    /** The newest review record's status of the application (2 under review, 0 approved, 1 rejected, 3 revoked). */
    private static int status(JsonObject app) {
        JsonArray checks = app.getAsJsonArray("checks");
        return checks.get(0).getAsJsonObject().get("checkStatus").getAsInt();
    }

    private static void check(JsonObject app, int status, String content) {
        JsonObject record = new JsonObject();
        record.addProperty("checkStatus", status);
        record.addProperty("updateDate", now());
        record.addProperty("checkContent", content);
        JsonArray checks = new JsonArray();
        checks.add(record);
        checks.addAll(app.getAsJsonArray("checks"));
        app.add("checks", checks);
    }

    private static JsonArray urls(StubServer.Request request, JsonElement paths) {
        JsonArray out = new JsonArray();
        if (paths != null && paths.isJsonArray()) {
            for (JsonElement path : paths.getAsJsonArray()) {
                String p = path.getAsString();
                out.add(p.startsWith("http") ? p : request.fileUrl(p));
            }
        }
        return out;
    }

    private static JsonObject person(StubServer.Request request, JsonObject staff) {
        JsonObject out = new JsonObject();
        out.addProperty("id", text(staff, "id"));
        out.addProperty("name", text(staff, "name"));
        out.addProperty("type", staff.get("type").getAsInt());
        String header = text(staff, "headerImg");
        out.addProperty("headerImg", header.isEmpty() || header.startsWith("http") ? header : request.fileUrl(header));
        out.addProperty("identityCard", text(staff, "identityCard"));
        out.addProperty("mobile", text(staff, "mobile"));
        JsonArray cards = new JsonArray();
        cards.add(text(staff, "identityCardFrontImg"));
        cards.add(text(staff, "identityCardBackImg"));
        out.add("idCardImg", urls(request, cards));
        return out;
    }

    private static JsonElement detail(StubServer.Request request, JsonObject state) {
        JsonObject app = application(state, request.param("decorationId"));
        JsonObject base = new JsonObject();
        base.add("constructionMode", app.get("constructionMode"));
        base.addProperty("constructionCompanyName", text(app, "constructionCompany"));
        base.addProperty("beginDate", text(app, "beginDate"));
        base.addProperty("endDate", text(app, "endDate"));
        base.addProperty("trashClearMode", text(app, "trashClearMode"));
        base.addProperty("trashClearFee", "2".equals(text(app, "trashClearMode")) ? "0" : text(furnish(state), "trashClearFee"));
        JsonObject data = new JsonObject();
        data.add("businessLicense", urls(request, app.get("businessLicense")));
        data.add("drawingUrl", urls(request, app.get("drawingUrl")));
        data.add("certifiate", urls(request, app.get("certificate")));
        JsonArray leaders = new JsonArray();
        JsonArray workers = new JsonArray();
        for (JsonElement staff : app.getAsJsonArray("staff")) {
            JsonObject one = person(request, staff.getAsJsonObject());
            (one.get("type").getAsInt() == 1 ? leaders : workers).add(one);
        }
        JsonObject detail = new JsonObject();
        detail.add("baseInfo", base);
        detail.add("dataInfo", data);
        detail.add("sceneChargerList", leaders);
        detail.add("workerList", workers);
        return detail;
    }

    private static void checkPerson(String name, String identityCard, String mobile) {
        if (name.isEmpty() || identityCard.isEmpty() || !mobile.matches("1[3-9]\\d{9}")) {
            throw new StubServer.Failure(REFUSED, "人员信息不完整");
        }
    }

    /** Checks a person's fields; gives the ones the server keeps. */
    private static JsonObject staffOf(JsonObject state, String type, String name, String identityCard, String mobile, String header,
                                      String front, String back) {
        checkPerson(name, identityCard, mobile);
        JsonObject staff = new JsonObject();
        staff.addProperty("id", next(state, "s"));
        staff.addProperty("type", Integer.parseInt(type));
        staff.addProperty("name", name);
        staff.addProperty("identityCard", identityCard);
        staff.addProperty("mobile", mobile);
        staff.addProperty("headerImg", header);
        staff.addProperty("identityCardFrontImg", front);
        staff.addProperty("identityCardBackImg", back);
        return staff;
    }

    private static void base(JsonObject app, JsonObject body) {
        if (text(body, "beginDate").isEmpty() || text(body, "endDate").isEmpty()) {
            throw new StubServer.Failure(REFUSED, "请选择计划开始时间和结束时间");
        }
        if (text(body, "endDate").compareTo(text(body, "beginDate")) < 0) {
            throw new StubServer.Failure(REFUSED, "结束时间不能早于开始时间");
        }
        boolean company = "1".equals(text(body, "constructionMode"));
        if (company && (text(body, "constructionCompany").isEmpty() || body.getAsJsonArray("businessLicense") == null
                || body.getAsJsonArray("businessLicense").size() == 0)) {
            throw new StubServer.Failure(REFUSED, "请填写施工单位并上传营业执照");
        }
        for (String key : new String[]{"constructionMode", "trashClearMode", "constructionCompany", "beginDate", "endDate",
                "drawingUrl", "businessLicense", "certificate"}) {
            app.add(key, body.has(key) ? body.get(key) : JsonNull.INSTANCE);
        }
    }

    private static JsonElement add(StubServer.Request request, JsonObject state) {
        JsonObject body = body(request);
        String houseId = text(body, "houseId");
        for (JsonElement other : furnish(state).getAsJsonArray("applications")) {
            JsonObject app = other.getAsJsonObject();
            if (text(app, "houseId").equals(houseId) && status(app) != 3 && status(app) != 1) {
                throw new StubServer.Failure(REFUSED, "该房屋已有装修申请");
            }
        }
        JsonObject app = new JsonObject();
        app.addProperty("id", next(state, "d"));
        app.addProperty("houseId", houseId);
        app.addProperty("roomId", text(body, "roomId"));
        app.addProperty("userId", text(body, "userId"));
        app.addProperty("earnestMoney", text(furnish(state), "earnestMoney"));
        base(app, body);
        JsonArray staff = new JsonArray();
        staff.add(staffOf(state, "1", text(body, "sceneChargerName"), text(body, "sceneChargerIdentityCard"),
                text(body, "sceneChargerMobile"), text(body, "sceneChargerHeaderImg"), text(body, "identityCardFrontImg"),
                text(body, "identityCardBackImg")));
        app.add("staff", staff);
        app.add("checks", new JsonArray());
        check(app, 2, "已提交装修申请，等待物业审核");
        furnish(state).getAsJsonArray("applications").add(app);
        JsonObject created = new JsonObject();
        created.addProperty("id", text(app, "id"));
        return created;
    }

    private static JsonObject staffById(JsonObject app, String id) {
        for (JsonElement staff : app.getAsJsonArray("staff")) {
            if (text(staff.getAsJsonObject(), "id").equals(id)) {
                return staff.getAsJsonObject();
            }
        }
        throw new StubServer.Failure(REFUSED, "人员不存在");
    }

    /** Writes the person fields of the body (name, identityCard, mobile, images) into the staff record. */
    private static void edit(JsonObject staff, JsonObject body) {
        checkPerson(text(body, "name"), text(body, "identityCard"), text(body, "mobile"));
        for (String key : new String[]{"name", "identityCard", "mobile", "headerImg", "identityCardFrontImg", "identityCardBackImg"}) {
            if (!text(body, key).isEmpty()) {
                staff.addProperty(key, text(body, key));
            }
        }
    }

    private static JsonElement updateApp(StubServer.Request request, JsonObject state) {
        JsonObject app = application(state, request.param("decorationId"));
        if (status(app) != 1) {
            throw new StubServer.Failure(REFUSED, "只有未通过审核的申请可以更新");
        }
        JsonObject body = body(request);
        base(app, body);
        edit(staffById(app, text(body, "staffId")), body);
        check(app, 2, "已更新装修资料，等待物业审核");
        return new JsonPrimitive(true);
    }

    private static JsonElement addStaff(StubServer.Request request, JsonObject state) {
        JsonObject body = body(request);
        JsonObject app = application(state, text(body, "decorationId"));
        String type = text(body, "type");
        if (!"1".equals(type) && !"3".equals(type)) {
            throw new StubServer.Failure(REFUSED, "人员类型错误");
        }
        if ("1".equals(type)) {
            for (JsonElement staff : app.getAsJsonArray("staff")) {
                if (staff.getAsJsonObject().get("type").getAsInt() == 1) {
                    throw new StubServer.Failure(REFUSED, "已有施工负责人");
                }
            }
        }
        if (text(body, "identityCardFrontImg").isEmpty() || text(body, "identityCardBackImg").isEmpty()) {
            throw new StubServer.Failure(REFUSED, "请上传身份证");
        }
        app.getAsJsonArray("staff").add(staffOf(state, type, text(body, "name"), text(body, "identityCard"), text(body, "mobile"),
                text(body, "headerImg"), text(body, "identityCardFrontImg"), text(body, "identityCardBackImg")));
        return new JsonPrimitive(true);
    }

    private static JsonElement updateStaff(StubServer.Request request, JsonObject state) {
        JsonObject body = body(request);
        edit(staffById(application(state, text(body, "decorationId")), text(body, "id")), body);
        return new JsonPrimitive(true);
    }

    /** The review records of the user's latest application that is not revoked, newest first. */
    private static JsonElement checks(StubServer.Request request, JsonObject state) {
        JsonArray apps = furnish(state).getAsJsonArray("applications");
        JsonArray records = new JsonArray();
        for (int i = apps.size() - 1; i >= 0; i--) {
            JsonObject app = apps.get(i).getAsJsonObject();
            if (status(app) == 3) {
                continue;
            }
            for (JsonElement check : app.getAsJsonArray("checks")) {
                JsonObject record = check.getAsJsonObject().deepCopy();
                record.addProperty("decorationId", text(app, "id"));
                record.addProperty("earnestMoney", text(app, "earnestMoney"));
                records.add(record);
            }
            break;
        }
        return records;
    }

    private static JsonElement revoke(StubServer.Request request, JsonObject state) {
        JsonObject app = application(state, request.param("decorationId"));
        if (status(app) != 2) {
            throw new StubServer.Failure(REFUSED, "只有审核中的申请可以撤销");
        }
        check(app, 3, "已撤销装修申请");
        return new JsonPrimitive(true);
    }

    private static JsonElement progress(StubServer.Request request, JsonObject state) {
        JsonElement days = furnish(state).getAsJsonObject("progress").get(String.valueOf(request.param("roomId")));
        JsonArray page = new JsonArray();
        if (days != null) {
            int size = Integer.parseInt(request.param("size"));
            int from = (Integer.parseInt(request.param("page")) - 1) * size;
            for (int i = from; i < Math.min(from + size, days.getAsJsonArray().size()); i++) {
                JsonObject day = days.getAsJsonArray().get(i).getAsJsonObject().deepCopy();
                for (JsonElement log : day.getAsJsonArray("logList")) {
                    JsonObject entry = log.getAsJsonObject();
                    entry.addProperty("headImgUrl", request.fileUrl(text(entry, "headImgUrl")));
                    entry.add("imgUrls", urls(request, entry.get("imgUrls")));
                }
                page.add(day);
            }
        }
        return page;
    }

    /** The deposit: from the wallet balance, or from a bound card where the body names one. */
    private static JsonElement payDeposit(StubServer.Request request, JsonObject state) {
        JsonObject body = body(request);
        JsonObject app = application(state, text(body, "decorationId"));
        if (status(app) != 0 || app.has("earnest")) {
            throw new StubServer.Failure(REFUSED, "该申请无需缴纳保证金");
        }
        BigDecimal amount = new BigDecimal(text(body, "payAmt"));
        if (amount.compareTo(new BigDecimal(text(app, "earnestMoney"))) != 0) {
            throw new StubServer.Failure(REFUSED, "支付金额有误");
        }
        JsonObject bank = state.getAsJsonObject("gfBank");
        if (!bank.get("paid").getAsBoolean()) {
            throw new StubServer.Failure(REFUSED, "支付未完成");
        }
        String cardNo = text(body, "cardNo");
        // Paying by card in this stub only checks that cardNo is among the bound cards, and no
        // amount is taken from the card. Paying from the wallet lowers the stored balance instead.
        if (cardNo.isEmpty()) {
            BigDecimal balance = new BigDecimal(text(bank, "balance"));
            if (balance.compareTo(amount) < 0) {
                throw new StubServer.Failure(REFUSED, "钱包余额不足");
            }
            bank.addProperty("balance", balance.subtract(amount).setScale(2).toPlainString());
        } else {
            boolean bound = false;
            for (JsonElement card : bank.getAsJsonArray("cards")) {
                bound |= text(card.getAsJsonObject(), "payAccount").equals(cardNo);
            }
            if (!bound) {
                throw new StubServer.Failure(REFUSED, "请选择已绑定的银行卡");
            }
        }
        JsonObject earnest = new JsonObject();
        // The freeze number and time are made up here from the shared counter and the clock, and
        // no funds are actually frozen in this stub.
        earnest.addProperty("freezeNo", next(state, "DJ"));
        earnest.addProperty("freezeTime", now());
        earnest.addProperty("earnestMoney", text(app, "earnestMoney"));
        app.add("earnest", earnest);
        return earnest;
    }
}
