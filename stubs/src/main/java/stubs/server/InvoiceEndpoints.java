/*
 * Part of the server stand-in (see StubServer): the invoice profiles of com.belvabex.invoice.service.InvoiceService.
 * The state keeps them per user under "invoices"; invoiceType is 1 personal, 2 enterprise, 3 special (VAT,
 * made by the organisation's admin for one organisation, status "2" once approved).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class InvoiceEndpoints {
    private static final String[] FIELDS = {"orgId", "companyName", "taxpayerNumber", "registeredAddress",
            "registeredPhone", "bank", "bankAccount", "userName", "userPhone", "userEmail", "invoiceTitle",
            "userAddress"};

    static void register(StubServer server) {
        server.register("invoice/getInvoiceList", InvoiceEndpoints::list);
        server.register("invoice/addInvoice", InvoiceEndpoints::add);
    }

    /** The user's profiles of one type; special ones only of the organisation asked for. */
    private static JsonElement list(StubServer.Request request, JsonObject state) {
        String type = request.param("invoiceType");
        String userId = request.param("userId");
        if (userId == null || userId.isEmpty()) {
            throw new StubServer.Failure("102", "请先登录");
        }
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
            throw new StubServer.Failure("101", "发票类型错误");
        }
        JsonArray answer = new JsonArray();
        for (JsonElement each : profiles(state, userId)) {
            JsonObject profile = each.getAsJsonObject();
            if (type.equals(profile.get("invoiceType").getAsString())
                    && (!"3".equals(type) || String.valueOf(request.param("orgId")).equals(text(profile, "orgId")))) {
                answer.add(profile.deepCopy());
            }
        }
        return answer;
    }

    /** A new personal or enterprise profile of the signed-in user; its id is the answer. */
    private static JsonElement add(StubServer.Request request, JsonObject state) {
        String type = request.param("invoiceType");
        boolean enterprise = "2".equals(type);
        if (!"1".equals(type) && !enterprise) {
            throw new StubServer.Failure("101", "发票类型错误");
        }
        if (enterprise ? empty(request, "companyName") || empty(request, "taxpayerNumber") : empty(request, "invoiceTitle")) {
            throw new StubServer.Failure("101", enterprise ? "请填写企业名称和税号" : "请填写发票抬头");
        }
        JsonObject profile = new JsonObject();
        JsonObject counters = state.getAsJsonObject("invoiceIds");
        int next = counters.get("next").getAsInt();
        counters.addProperty("next", next + 1);
        profile.addProperty("id", "inv" + next);
        profile.addProperty("invoiceType", type);
        profile.addProperty("status", "1");
        for (String field : FIELDS) {
            if (request.param(field) != null) {
                profile.addProperty(field, request.param(field));
            }
        }
        profiles(state, Endpoints.userId(state)).add(profile);
        return new JsonPrimitive(profile.get("id").getAsString());
    }

    private static JsonArray profiles(JsonObject state, String userId) {
        JsonObject all = state.getAsJsonObject("invoices");
        if (!all.has(userId)) {
            all.add(userId, new JsonArray());
        }
        return all.getAsJsonArray(userId);
    }

    private static boolean empty(StubServer.Request request, String field) {
        return request.param(field) == null || request.param(field).trim().isEmpty();
    }

    private static String text(JsonObject object, String field) {
        return object.has(field) ? object.get(field).getAsString() : null;
    }
}
