/*
 * Part of the server stand-in (see StubServer): the endpoints of the main screen's tabs (Discover,
 * Mine), the activity history and the choose-house screen, answering from the state seeded by
 * data/seed-home.json. The user's current organisation and house live in "homeSession"; changing the
 * house also changes the user's current community.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

final class HomeEndpoints {

    static void register(StubServer server) {
        // com.belvabex.discover.api.DiscoverService
        server.register("discover/getDiscover", HomeEndpoints::discover);
        server.register("discover/getDiscoverLast", HomeEndpoints::discoverLast);
        // com.belvabex.life.services.LifeService
        server.register("life/getBlueberryList", HomeEndpoints::infoPage);
        // com.belvabex.neighbours.main.active.NewActivityFragment
        server.register("neighbour/getActivityList", (request, state) -> activities(request, state, Integer.MAX_VALUE));
        // com.belvabex.common.business.BusinessValueUtil
        server.register("business/getBusinessValue", (request, state) ->
                state.getAsJsonObject("business").get(Endpoints.currentCommunityId(state)));
        // com.belvabex.mine.api.MineHomeService
        server.register("user/getUserInfo", HomeEndpoints::userInfo);
        server.register("mine/getMineHomeInfo", HomeEndpoints::mineHomeInfo);
        // com.belvabex.xflc.MainFramentService
        server.register("orgInfo/getMyOrgOwnerAsset", HomeEndpoints::myOrgOwnerAsset);
        server.register("orgInfo/changeCurrentHouse", HomeEndpoints::changeCurrentHouse);
    }

    private static JsonObject session(JsonObject state) {
        return state.getAsJsonObject("homeSession");
    }

    private static JsonObject community(JsonObject state, String communityId) {
        for (JsonElement c : state.getAsJsonArray("communities")) {
            if (c.getAsJsonObject().get("communityId").getAsString().equals(communityId)) {
                return c.getAsJsonObject();
            }
        }
        throw new StubServer.Failure("101", "没有这个小区");
    }

    private static JsonObject org(JsonObject state, String orgId) {
        for (JsonElement org : state.getAsJsonArray("myOrgs")) {
            if (org.getAsJsonObject().get("orgId").getAsString().equals(orgId)) {
                return org.getAsJsonObject();
            }
        }
        return null;
    }

    private static String file(StubServer.Request request, String name) {
        return name.isEmpty() ? "" : request.fileUrl(name);
    }

    private static JsonElement discover(StubServer.Request request, JsonObject state) {
        JsonObject discover = state.getAsJsonObject("discover").getAsJsonObject(Endpoints.currentCommunityId(state));
        JsonArray latest = activities(request, state, 1);
        JsonObject answer = new JsonObject();
        answer.addProperty("isShow", discover.get("isShow").getAsBoolean());
        answer.add("socialActivityInfo", latest.size() == 0 ? JsonNull.INSTANCE : latest.get(0));
        return answer;
    }

    private static JsonElement discoverLast(StubServer.Request request, JsonObject state) {
        JsonObject discover = state.getAsJsonObject("discover").getAsJsonObject(Endpoints.currentCommunityId(state));
        JsonObject answer = new JsonObject();
        answer.addProperty("picUrl", file(request, discover.get("latestPoster").getAsString()));
        answer.addProperty("redPoint", discover.get("news").getAsBoolean() ? 1 : 0);
        return answer;
    }

    /** The current community's activities, newest first, at most limit of them. */
    private static JsonArray activities(StubServer.Request request, JsonObject state, int limit) {
        String communityId = Endpoints.currentCommunityId(state);
        JsonArray list = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("activities")) {
            JsonObject a = e.getAsJsonObject();
            if (list.size() < limit && a.get("communityId").getAsString().equals(communityId)) {
                JsonObject item = a.deepCopy();
                JsonObject user = new JsonObject();
                user.addProperty("userName", item.remove("organiser").getAsString());
                user.addProperty("headPicName", file(request, item.get("activityPicture").getAsString()));
                item.add("userInfo", user);
                item.addProperty("activityPicture", file(request, item.get("activityPicture").getAsString()));
                list.add(item);
            }
        }
        return list;
    }

    /** A page of the current community's info items of the type: infoCount of them, numbered from 1. */
    private static JsonElement infoPage(StubServer.Request request, JsonObject state) {
        int page = Integer.parseInt(request.param("curPage"));
        int size = Integer.parseInt(request.param("pageSize"));
        int total = state.get("infoCount").getAsInt();
        String communityName = community(state, Endpoints.currentCommunityId(state)).get("communityName").getAsString();
        JsonArray list = new JsonArray();
        for (int n = (page - 1) * size + 1; n <= Math.min(total, page * size); n++) {
            JsonObject item = new JsonObject();
            item.addProperty("title", communityName + "资讯" + n);
            item.addProperty("type", "社区");
            item.addProperty("viewCount", String.valueOf(n * 10));
            item.addProperty("picUrl", n % 2 == 0 ? "" : request.fileUrl("steward.png"));
            item.addProperty("skipData", "/uama_life/InfoDetailActivity");
            list.add(item);
        }
        JsonObject pageResult = new JsonObject();
        pageResult.addProperty("hasMore", page * size < total);
        JsonObject answer = new JsonObject();
        answer.add("resultList", list);
        answer.add("pageResult", pageResult);
        return answer;
    }

    private static JsonObject currentOrgInfo(JsonObject state) {
        JsonObject org = org(state, session(state).get("currentOrgId").getAsString());
        if (org == null) {
            return null;
        }
        JsonObject info = new JsonObject();
        info.addProperty("orgId", org.get("orgId").getAsString());
        info.addProperty("orgName", org.get("orgName").getAsString());
        JsonObject menu = new JsonObject();
        menu.addProperty("count", org.get("pendingMembers").getAsInt());
        info.add("structMenu", menu);
        return info;
    }

    private static JsonElement userInfo(StubServer.Request request, JsonObject state) {
        JsonObject user = state.getAsJsonObject("user").deepCopy();
        user.addProperty("partyMemberAuthApproveStatus", session(state).get("partyMemberAuthApproveStatus").getAsString());
        user.add("currentOrgInfo", currentOrgInfo(state));
        return user;
    }

    private static JsonElement mineHomeInfo(StubServer.Request request, JsonObject state) {
        JsonObject session = session(state);
        JsonObject info = new JsonObject();
        info.add("currentOrgInfo", currentOrgInfo(state));
        info.addProperty("nickName", state.getAsJsonObject("user").get("userName").getAsString());
        info.addProperty("headPicName", file(request, session.get("headPicName").getAsString()));
        info.add("redPacketCount", session.get("redPacketCount"));
        info.add("money", session.get("money"));
        info.add("integralCnt", session.get("integralCnt"));
        info.add("currentPartyOrgInfo", PartyEndpoints.memberOrgInfo(state));
        return info;
    }

    /** My organisations with their houses: the current organisation and its current house marked. */
    private static JsonElement myOrgOwnerAsset(StubServer.Request request, JsonObject state) {
        JsonObject session = session(state);
        JsonArray list = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("myOrgs")) {
            JsonObject org = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("orgId", org.get("orgId"));
            item.add("orgName", org.get("orgName"));
            item.addProperty("currentOrg", org.get("orgId").getAsString().equals(session.get("currentOrgId").getAsString()));
            JsonArray houses = new JsonArray();
            for (JsonElement h : org.getAsJsonArray("houses")) {
                JsonObject house = h.getAsJsonObject().deepCopy();
                JsonObject community = community(state, house.get("communityId").getAsString());
                house.add("communityName", community.get("communityName"));
                house.addProperty("communityAddress", community.get("communityName").getAsString() + house.get("houseName").getAsString());
                house.addProperty("defaultHouse", house.get("houseId").getAsString().equals(session.get("currentHouseId").getAsString()));
                houses.add(house);
            }
            item.add("addressList", houses);
            list.add(item);
        }
        return list;
    }

    /** Makes a house of one of my organisations current; its community becomes the user's. */
    private static JsonElement changeCurrentHouse(StubServer.Request request, JsonObject state) {
        JsonObject org = org(state, String.valueOf(request.param("orgId")));
        if (org == null) {
            throw new StubServer.Failure("101", "您不在该组织中");
        }
        for (JsonElement h : org.getAsJsonArray("houses")) {
            JsonObject house = h.getAsJsonObject();
            if (house.get("houseId").getAsString().equals(request.param("houseId"))) {
                session(state).addProperty("currentOrgId", org.get("orgId").getAsString());
                session(state).addProperty("currentHouseId", house.get("houseId").getAsString());
                state.getAsJsonObject("user").add("currentCommunityId", house.get("communityId"));
                return JsonNull.INSTANCE;
            }
        }
        throw new StubServer.Failure("101", "该组织下没有这套房屋");
    }
}
