/*
 * Part of the server stand-in (see StubServer): the endpoints of the app's service interfaces, each
 * answering from the server's state and the request.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

final class Endpoints {
    /** The seed files under stubs/data, merged by their top-level keys: one for the shared data, one an area. */
    static final String[] SEEDS = {
            "seed.json",
            "seed-invoice.json",
            "seed-login.json",
            "seed-application.json",
            "seed-party.json",
            "seed-home.json",
            "seed-checkout.json",
            "seed-org.json",
            "seed-org-chart.json",
            "seed-org-house.json",
            "seed-guangfa.json",
            "seed-orgauth.json",
            "seed-furnish.json",
    };

    static void registerAll(StubServer server) {
        // com.belvabex.applet.steward.StewardService
        server.register("butler/getButlerInfo", (request, state) -> steward(request, state));
        // each area's endpoints: one line an area, its class beside this one
        InvoiceEndpoints.register(server);
        LoginEndpoints.register(server);
        ApplicationEndpoints.register(server);
        PartyEndpoints.register(server);
        HomeEndpoints.register(server);
        CheckoutEndpoints.register(server);
        ParkingEndpoints.register(server);
        OrgEndpoints.register(server);
        OrgChartEndpoints.register(server);
        OrgHouseEndpoints.register(server);
        GfBankEndpoints.register(server);
        OrgAuthEndpoints.register(server);
        FurnishEndpoints.register(server);
    }

    /** The user's current community, as the server keeps it for the signed-in user. */
    static String currentCommunityId(JsonObject state) {
        return state.getAsJsonObject("user").get("currentCommunityId").getAsString();
    }

    /** The signed-in user's id. */
    static String userId(JsonObject state) {
        return state.getAsJsonObject("user").get("userId").getAsString();
    }

    /** The steward of the user's current community, or no data where it has none. */
    private static JsonElement steward(StubServer.Request request, JsonObject state) {
        JsonObject stewards = state.getAsJsonObject("stewards");
        String community = currentCommunityId(state);
        if (!stewards.has(community)) {
            return JsonNull.INSTANCE;
        }
        JsonObject steward = stewards.getAsJsonObject(community).deepCopy();
        steward.addProperty("headPicName", request.fileUrl(steward.get("headPicName").getAsString()));
        return steward;
    }
}
