/*
 * Part of the server stand-in (see StubServer): the user's parking cards and their orders (state
 * "parking"); an order's payStatus "0" is still to pay, and only the checkout marks it paid.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ParkingEndpoints {

    static void register(StubServer server) {
        server.register("parking/getParkOrder", ParkingEndpoints::orders);
        server.register("parking/verifyParkCardStatus", ParkingEndpoints::verify);
    }

    private static JsonObject parking(JsonObject state) {
        return state.getAsJsonObject("parking");
    }

    private static int number(String text, int orElse) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return orElse;
        }
    }

    /** One page of the card's orders, latest first as kept. */
    private static JsonElement orders(StubServer.Request request, JsonObject state) {
        int page = Math.max(1, number(request.param("curPage"), 1));
        int size = Math.max(1, number(request.param("pageSize"), 20));
        JsonArray all = new JsonArray();
        for (JsonElement order : parking(state).getAsJsonArray("orders")) {
            if (order.getAsJsonObject().get("cardId").getAsString().equals(request.param("cardId"))) all.add(order);
        }
        return StubServer.page(all, page, size);
    }

    /** Whether the card may be renewed: its application to renew with, else the reason. */
    private static JsonElement verify(StubServer.Request request, JsonObject state) {
        for (JsonElement card : parking(state).getAsJsonArray("cards")) {
            JsonObject c = card.getAsJsonObject();
            if (c.get("id").getAsString().equals(request.param("cardId"))) {
                JsonObject answer = new JsonObject();
                boolean renewable = c.get("renewable").getAsBoolean();
                answer.addProperty("canRenew", renewable);
                if (renewable) answer.add("applicationV", c.deepCopy());
                else answer.add("renewRefuseMessage", c.get("renewRefuseMessage"));
                return answer;
            }
        }
        throw new StubServer.Failure("101", "停车卡不存在");
    }
}
