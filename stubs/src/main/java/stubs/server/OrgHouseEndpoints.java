/*
 * Part of the server stand-in (see StubServer): choosing a city, a community and its houses, and an
 * organisation's addresses. The state keeps the cities (orgCities), where each community is
 * (orgCommunityPlaces: area code, address, coordinates), the houses of each community by building
 * (orgCommunityHouses) and each organisation's default houses (orgDefaultHouses); the organisations
 * and their addresses are the "my organisations" state (orgs, see OrgEndpoints).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.server.StubServer.text;
import static stubs.server.StubServer.required;
import static stubs.server.Endpoints.userId;
import static stubs.server.OrgEndpoints.org;

final class OrgHouseEndpoints {
    private static final int PAGE_SIZE = 10;

    static void register(StubServer server) {
        server.register("orgInfo/area/getCityInfoList", (r, s) -> s.getAsJsonArray("orgCities").deepCopy());
        server.register("orgInfo/community/searchCommunity", (r, s) -> searchCommunity(r, s));
        server.register("orgInfo/tag/getCommunityTagList", (r, s) -> communityTags(r, s));
        server.register("orgInfo/room/searchHouse", (r, s) -> searchHouse(r, s));
        server.register("orgInfo/room/getBuildingAndRoomList", (r, s) -> buildings(r, s));
        server.register("orgInfo/getHomeOrgList", (r, s) -> homeOrgs(r, s));
        server.register("orgInfo/address/getOrgAddressList", (r, s) -> orgAddresses(r, s));
        server.register("orgInfo/address/changeOrgDefaultHouse", (r, s) -> changeDefault(r, s));
    }

    private static String param(StubServer.Request request, String name) {
        String value = request.param(name);
        return value == null ? "" : value.trim();
    }

    /** The types ("1" companies, "2" families) a community offers. */
    private static List<JsonObject> typesOf(JsonObject state, String communityId) {
        List<JsonObject> types = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("orgTagTypes")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("communityIds")) {
                if (c.getAsString().equals(communityId)) {
                    types.add(e.getAsJsonObject());
                }
            }
        }
        return types;
    }

    /** Metres between two points (haversine). */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * A page of the communities in the city of the area code (its first four digits), whose name holds
     * the keyword and that offer the organisation type (orgTag); nearest first, with the distance,
     * where the coordinates are given.
     */
    private static JsonElement searchCommunity(StubServer.Request request, JsonObject state) {
        String keyword = param(request, "keyword");
        String areaCode = param(request, "areaCode");
        String orgTag = param(request, "orgTag");
        String lat = param(request, "latitude");
        String lng = param(request, "longitude");
        boolean located = !lat.isEmpty() && !lng.isEmpty();
        int page = Integer.parseInt(param(request, "curPage").isEmpty() ? "1" : param(request, "curPage"));
        List<JsonObject> found = new ArrayList<>();
        List<Double> distances = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("orgCommunityPlaces")) {
            JsonObject place = e.getAsJsonObject();
            String id = text(place, "communityId");
            if (!text(place, "communityName").contains(keyword)
                    || (areaCode.length() >= 4 && !text(place, "areaCode").startsWith(areaCode.substring(0, 4)))) {
                continue;
            }
            if (!orgTag.isEmpty() && typesOf(state, id).stream().noneMatch(t -> text(t, "id").equals(orgTag))) {
                continue;
            }
            JsonObject p = place.deepCopy();
            double d = located ? metres(Double.parseDouble(lat), Double.parseDouble(lng),
                    Double.parseDouble(text(place, "latitude")), Double.parseDouble(text(place, "longitude"))) : 0;
            p.addProperty("distance", !located ? "" : d < 1000 ? String.format(Locale.US, "%dm", Math.round(d))
                    : String.format(Locale.US, "%.1fkm", d / 1000));
            int at = 0;
            while (at < distances.size() && distances.get(at) <= d) {
                at++;
            }
            found.add(at, p);
            distances.add(at, d);
        }
        return StubServer.page(found, page, PAGE_SIZE);
    }

    private static JsonElement communityTags(StubServer.Request request, JsonObject state) {
        JsonArray list = new JsonArray();
        for (JsonObject type : typesOf(state, required(request, "communityId"))) {
            JsonObject tag = new JsonObject();
            tag.addProperty("id", text(type, "id"));
            tag.addProperty("tagName", text(type, "tagName"));
            list.add(tag);
        }
        return list;
    }

    private static JsonArray houses(JsonObject state, String communityId) {
        JsonObject all = state.getAsJsonObject("orgCommunityHouses");
        if (!all.has(communityId)) {
            throw new StubServer.Failure("101", "小区不存在");
        }
        return all.getAsJsonArray(communityId);
    }

    /** A community's houses, named "1幢101", in the groups of their buildings. */
    private static JsonElement searchHouse(StubServer.Request request, JsonObject state) {
        JsonArray list = new JsonArray();
        for (JsonElement e : houses(state, required(request, "projectId"))) {
            JsonObject h = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("houseId", text(h, "houseId"));
            o.addProperty("houseName", text(h, "building") + text(h, "room"));
            o.addProperty("houseAddress", text(h, "building") + text(h, "room"));
            o.addProperty("groupName", text(h, "building"));
            list.add(o);
        }
        return list;
    }

    /** A community's buildings, each with its rooms. */
    private static JsonElement buildings(StubServer.Request request, JsonObject state) {
        Map<String, JsonArray> rooms = new LinkedHashMap<>();
        for (JsonElement e : houses(state, required(request, "communityId"))) {
            JsonObject h = e.getAsJsonObject();
            JsonObject room = new JsonObject();
            room.addProperty("houseId", text(h, "houseId"));
            room.addProperty("standardHouseNum", text(h, "building") + text(h, "room"));
            rooms.computeIfAbsent(text(h, "building"), b -> new JsonArray()).add(room);
        }
        JsonArray list = new JsonArray();
        rooms.forEach((building, roomList) -> {
            JsonObject b = new JsonObject();
            b.addProperty("buildingName", building);
            b.add("roomList", roomList);
            list.add(b);
        });
        return list;
    }

    private static boolean hasHouse(JsonObject org, String houseId) {
        for (JsonElement a : org.getAsJsonArray("addressList")) {
            for (JsonElement h : a.getAsJsonObject().getAsJsonArray("houseList")) {
                if (text(h.getAsJsonObject(), "houseId").equals(houseId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The organisations of a type (tagId) that have the house. */
    private static JsonElement homeOrgs(StubServer.Request request, JsonObject state) {
        String houseId = required(request, "houseId");
        String tagId = required(request, "tagId");
        JsonArray list = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("orgs")) {
            JsonObject org = e.getAsJsonObject();
            JsonArray tags = org.getAsJsonArray("orgTagList");
            if (tags.size() > 0 && text(tags.get(0).getAsJsonObject(), "oneTagId").equals(tagId) && hasHouse(org, houseId)) {
                JsonObject o = new JsonObject();
                o.addProperty("orgId", text(org, "id"));
                o.addProperty("orgName", text(org, "orgName"));
                list.add(o);
            }
        }
        return list;
    }

    private static JsonArray defaults(JsonObject state, String orgId) {
        JsonObject all = state.getAsJsonObject("orgDefaultHouses");
        if (!all.has(orgId)) {
            all.add(orgId, new JsonArray());
        }
        return all.getAsJsonArray(orgId);
    }

    private static boolean isDefault(JsonArray defaults, String houseId) {
        for (JsonElement d : defaults) {
            if (d.getAsString().equals(houseId)) {
                return true;
            }
        }
        return false;
    }

    /** Each house of the organisation, with its community and whether it is a default house. */
    private static JsonElement orgAddresses(StubServer.Request request, JsonObject state) {
        String orgId = required(request, "orgId");
        JsonObject org = org(state, orgId);
        JsonArray defaults = defaults(state, orgId);
        JsonArray list = new JsonArray();
        for (JsonElement a : org.getAsJsonArray("addressList")) {
            JsonObject address = a.getAsJsonObject();
            for (JsonElement h : address.getAsJsonArray("houseList")) {
                JsonObject house = h.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("orgId", orgId);
                o.addProperty("communityId", text(address, "communityId"));
                o.addProperty("communityName", text(address, "communityName"));
                o.addProperty("houseId", text(house, "houseId"));
                o.addProperty("houseName", text(house, "houseName"));
                o.addProperty("houseAddress", text(address, "communityName") + text(house, "houseName"));
                o.addProperty("isDefault", isDefault(defaults, text(house, "houseId")) ? "1" : "0");
                list.add(o);
            }
        }
        return list;
    }

    /**
     * Sets ("1") or cancels ("0") a default house of an organisation the user manages; a community
     * keeps at least one.
     */
    private static JsonElement changeDefault(StubServer.Request request, JsonObject state) {
        JsonObject org = org(state, required(request, "orgId"));
        String houseId = required(request, "houseId");
        if (!text(org, "managerUserId").equals(userId(state))) {
            throw new StubServer.Failure("101", "没有权限");
        }
        JsonArray defaults = defaults(state, text(org, "id"));
        for (JsonElement a : org.getAsJsonArray("addressList")) {
            JsonArray houses = a.getAsJsonObject().getAsJsonArray("houseList");
            boolean here = false;
            int others = 0;
            for (JsonElement h : houses) {
                String id = text(h.getAsJsonObject(), "houseId");
                here |= id.equals(houseId);
                others += !id.equals(houseId) && isDefault(defaults, id) ? 1 : 0;
            }
            if (!here) {
                continue;
            }
            if ("1".equals(request.param("isDefault"))) {
                if (!isDefault(defaults, houseId)) {
                    defaults.add(houseId);
                }
            } else if (others == 0) {
                throw new StubServer.Failure("101", "每个小区至少保留一个默认房屋");
            } else {
                for (int i = defaults.size() - 1; i >= 0; i--) {
                    if (defaults.get(i).getAsString().equals(houseId)) {
                        defaults.remove(i);
                    }
                }
            }
            return null;
        }
        throw new StubServer.Failure("101", "该房屋不是组织的地址");
    }
}
