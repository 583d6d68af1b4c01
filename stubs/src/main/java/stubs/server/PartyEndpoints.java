/*
 * Part of the server stand-in (see StubServer): the party area's endpoints (dues, organisation
 * introduction, activity sign-in), the user's party organisation and membership (the members of
 * "partyOrgs") and the user's score records, answered from the state seeded by seed-party.json.
 * Dues orders and sign-ins are kept in the state. A dues order stays unpaid: paying is the
 * checkout's part, and only a test may mark an order paid.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.Map;

import static stubs.server.Endpoints.userId;
import static stubs.server.StubServer.text;

final class PartyEndpoints {
    static final String NOT_JOINED = "110230022";

    static void register(StubServer server) {
        // com.belvabex.mine.party.service.PartyDuesService
        server.register("partyDues/index", (request, state) -> duesIndex(request.param("date"), state));
        server.register("partyDues/addOrder", (request, state) -> addOrder(request, state));
        server.register("partyDues/calendar", (request, state) -> calendar(state));
        server.register("partyDues/record", (request, state) -> records(state));
        // com.belvabex.mine.api.ApiService
        server.register("partyOrg/getOrgIntroduce", (request, state) -> introduce(request.param("orgId"), state));
        server.register("integral/getMyIntegralList", (request, state) -> scores(request, state));
        // com.braberel.activity.active.ActiveSignService
        server.register("partyBuilding/getSignInfo", (request, state) -> signInfo(request.param("id"), state));
        server.register("partyBuilding/signActivity", (request, state) -> sign(request.param("id"), state));
    }

    private static JsonObject dues(JsonObject state) {
        return state.getAsJsonObject("partyDues");
    }

    /** The paid order of the month, if any. */
    private static JsonObject paidOrder(JsonObject state, String month) {
        for (JsonElement order : dues(state).getAsJsonArray("orders")) {
            JsonObject o = order.getAsJsonObject();
            if (o.get("paid").getAsBoolean() && o.get("payMonth").getAsString().equals(month)) {
                return o;
            }
        }
        return null;
    }

    /** A month as the app reads it: orderStatus 2 paid, 1 still to pay (the app tells past, current, future). */
    private static JsonObject month(JsonObject state, JsonObject month) {
        JsonObject m = month.deepCopy();
        JsonObject paid = paidOrder(state, m.get("payMonth").getAsString());
        m.addProperty("currentMonth", dues(state).get("currentMonth").getAsString());
        m.addProperty("orderMoney", m.get("partyDues").getAsString());
        m.addProperty("orderMoneyReal", paid == null ? "" : paid.get("orderMoneyReal").getAsString());
        m.addProperty("orderStatus", paid == null ? 1 : 2);
        return m;
    }

    private static JsonElement duesIndex(String date, JsonObject state) {
        JsonArray months = dues(state).getAsJsonArray("months");
        String current = dues(state).get("currentMonth").getAsString();
        String wanted = date == null || date.isEmpty() ? current : date;
        JsonObject index = new JsonObject();
        index.addProperty("isPartyDuesSetting", dues(state).get("isPartyDuesSetting").getAsBoolean());
        index.addProperty("currentMonth", current);
        boolean owing = false;
        for (int i = 0; i < months.size(); i++) {
            JsonObject m = months.get(i).getAsJsonObject();
            String payMonth = m.get("payMonth").getAsString();
            owing |= payMonth.compareTo(current) < 0 && paidOrder(state, payMonth) == null;
            if (payMonth.equals(wanted)) {
                index.add("middle", month(state, m));
                if (i > 0) index.add("previous", month(state, months.get(i - 1).getAsJsonObject()));
                if (i + 1 < months.size()) index.add("last", month(state, months.get(i + 1).getAsJsonObject()));
            }
        }
        index.addProperty("isRedDotShow", owing);
        return index;
    }

    private static JsonElement addOrder(StubServer.Request request, JsonObject state) {
        String payMonth = request.param("payMonth");
        JsonObject month = null;
        for (JsonElement m : dues(state).getAsJsonArray("months")) {
            if (m.getAsJsonObject().get("payMonth").getAsString().equals(payMonth)) month = m.getAsJsonObject();
        }
        if (month == null) throw new StubServer.Failure("101", "该月份无需缴纳党费");
        if (paidOrder(state, payMonth) != null) throw new StubServer.Failure("102", "该月党费已缴纳");
        BigDecimal amount;
        try {
            amount = new BigDecimal(request.param("orderMoneyReal"));
        } catch (RuntimeException e) {
            throw new StubServer.Failure("103", "金额有误");
        }
        if (amount.compareTo(new BigDecimal(month.get("partyDues").getAsString())) < 0) {
            throw new StubServer.Failure("104", "所缴金额少于当月待缴党费");
        }
        JsonArray orders = dues(state).getAsJsonArray("orders");
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "PD" + (orders.size() + 1));
        order.addProperty("payMonth", payMonth);
        order.addProperty("moneyType", request.param("moneyType"));
        order.addProperty("orderMoneyReal", request.param("orderMoneyReal"));
        order.addProperty("paid", false);
        orders.add(order);
        JsonObject result = new JsonObject();
        result.addProperty("orderId", order.get("orderId").getAsString());
        result.add("payType", dues(state).get("payTypes").deepCopy());
        return result;
    }

    private static JsonElement calendar(JsonObject state) {
        JsonArray list = new JsonArray();
        for (JsonElement m : dues(state).getAsJsonArray("months")) list.add(month(state, m.getAsJsonObject()));
        return list;
    }

    /** The paid orders, latest month first. */
    private static JsonElement records(JsonObject state) {
        JsonArray list = new JsonArray();
        JsonArray months = dues(state).getAsJsonArray("months");
        for (int i = months.size() - 1; i >= 0; i--) {
            JsonObject paid = paidOrder(state, months.get(i).getAsJsonObject().get("payMonth").getAsString());
            if (paid == null) continue;
            JsonObject record = new JsonObject();
            record.addProperty("orderMoneyReal", paid.get("orderMoneyReal").getAsString());
            record.addProperty("payMonth", paid.get("payMonth").getAsString());
            record.addProperty("orderStatusStr", "已缴纳");
            record.addProperty("partyOrgName", dues(state).get("partyOrgName").getAsString());
            list.add(record);
        }
        return list;
    }

    /** The signed-in user's party organisation and membership (its "members" record), or null where there is none. */
    static JsonObject memberOrgInfo(JsonObject state) {
        for (Map.Entry<String, JsonElement> org : state.getAsJsonObject("partyOrgs").entrySet()) {
            for (JsonElement e : org.getValue().getAsJsonObject().getAsJsonArray("members")) {
                JsonObject m = e.getAsJsonObject();
                if (text(m, "userId").equals(userId(state))) {
                    JsonObject info = new JsonObject();
                    info.addProperty("partyOrgId", org.getKey());
                    info.addProperty("partyOrgName", text(OrgEndpoints.org(state, org.getKey()), "orgName"));
                    info.addProperty("userName", text(state.getAsJsonObject("user"), "userName"));
                    info.addProperty("sex", text(m, "sex"));
                    info.addProperty("partyTime", text(m, "partyTime"));
                    info.addProperty("partyDutyStr", choice(state, "partyDuties", text(m, "partyDuty")));
                    info.addProperty("memberTypeStr", choice(state, "partyMemberTypes", text(m, "memberType")));
                    return info;
                }
            }
        }
        return null;
    }

    /** The name of the party choice (partyDuties, partyMemberTypes) of the id. */
    private static String choice(JsonObject state, String list, String id) {
        for (JsonElement c : state.getAsJsonArray(list)) {
            if (text(c.getAsJsonObject(), "id").equals(id)) return text(c.getAsJsonObject(), "name");
        }
        return "";
    }

    private static JsonElement introduce(String orgId, JsonObject state) {
        JsonObject orgs = state.getAsJsonObject("partyOrgs");
        if (orgId == null || !orgs.has(orgId)) throw new StubServer.Failure("101", "党组织不存在");
        return orgs.getAsJsonObject(orgId).get("introduce");
    }

    /** One page of the user's score records; filter "1" keeps the exchanges only. */
    private static JsonElement scores(StubServer.Request request, JsonObject state) {
        int page = Integer.parseInt(request.param("curPage"));
        int size = Integer.parseInt(request.param("pageSize"));
        JsonArray all = new JsonArray();
        for (JsonElement s : state.getAsJsonArray("scores")) {
            if (!"1".equals(request.param("filter")) || s.getAsJsonObject().has("redeemId")) all.add(s);
        }
        JsonArray pageList = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) pageList.add(all.get(i));
        JsonObject pageResult = new JsonObject();
        pageResult.addProperty("hasMore", page * size < all.size());
        JsonObject data = new JsonObject();
        data.add("resultList", pageList);
        data.add("pageResult", pageResult);
        return data;
    }

    /** The activity of the code for the signed-in user, who must have applied for it. */
    private static JsonObject activity(String id, JsonObject state) {
        JsonObject activities = state.getAsJsonObject("partyActivities");
        if (id == null || !activities.has(id)) throw new StubServer.Failure("101", "活动不存在");
        JsonObject activity = activities.getAsJsonObject(id);
        String user = state.getAsJsonObject("user").get("userName").getAsString();
        if (!activity.getAsJsonArray("joinUserName").contains(new JsonPrimitive(user))) {
            throw new StubServer.Failure("101", "未报名该活动", NOT_JOINED);
        }
        return activity;
    }

    private static JsonElement signInfo(String id, JsonObject state) {
        JsonObject activity = activity(id, state);
        JsonObject info = activity.deepCopy();
        info.remove("signedUserName");
        String user = state.getAsJsonObject("user").get("userName").getAsString();
        info.addProperty("signStatus", activity.getAsJsonArray("signedUserName").contains(new JsonPrimitive(user)) ? "1" : "0");
        return info;
    }

    private static JsonElement sign(String id, JsonObject state) {
        JsonObject activity = activity(id, state);
        if (!"4".equals(activity.get("activityStatus").getAsString())) throw new StubServer.Failure("102", "当前不可签到");
        JsonPrimitive user = new JsonPrimitive(state.getAsJsonObject("user").get("userName").getAsString());
        JsonArray signed = activity.getAsJsonArray("signedUserName");
        if (signed.contains(user)) throw new StubServer.Failure("103", "已签到");
        signed.add(user);
        return new JsonObject();
    }
}
