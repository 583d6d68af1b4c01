/*
 * Part of the server stand-in (see StubServer): organisation permissions, house authorisations,
 * hardware access and party-member applications. The state keeps who holds which permission
 * (orgAuths; it is granted to members and structures of the chart, see OrgChartEndpoints), the houses an organisation authorises (authHouses), the organisation's people
 * (orgPeople) and who is linked to which house (houseUsers, assetId = houseId-personId), the devices
 * of a house (hardwares) with who may use them (hardwareAccess), the party choices (partyDuties,
 * partyMemberTypes, partyTagId) and the applications sent (partyApplications), which put the
 * user's membership under review (homeSession.partyMemberAuthApproveStatus "0").
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static stubs.server.StubServer.text;

final class OrgAuthEndpoints {
    private static final int PAGE_SIZE = 10;

    static void register(StubServer server) {
        server.register("orgInfo/auth/getAlreadyAuthUserList", (r, s) ->
                filter(s, "orgAuths", a -> text(a, "orgId").equals(r.param("orgId")) && text(a, "authType").equals(r.param("authType"))));
        server.register("orgInfo/auth/removeStructUserAuth", (r, s) -> {
            List<String> ids = strings(JsonParser.parseString(r.param("structUserIds")));
            remove(s, "orgAuths", a -> text(a, "orgId").equals(r.param("orgId")) && text(a, "authType").equals(r.param("authType"))
                    && ids.contains(text(a, "structUserId")));
            return null;
        });
        server.register("orgInfo/auth/getAuthOrgStructList", (r, s) -> {
            String structId = r.param("structId") == null ? "0" : r.param("structId");
            JsonObject level = new JsonObject();
            level.add("structList", OrgChartEndpoints.structList(s, r.param("orgId"), structId));
            level.add("structUserList", authUsers(s, r.param("orgId"), r.param("roleId"), m -> OrgChartEndpoints.structOf(s, m).equals(structId)));
            return level;
        });
        server.register("orgInfo/auth/getAuthSearchUserList", (r, s) -> page(authUsers(s, r.param("orgId"), r.param("roleId"),
                m -> text(m, "userName").contains(r.param("keyword")) || text(m, "mobileNum").contains(r.param("keyword"))), r.param("curPage")));
        server.register("orgInfo/auth/insertStructUserAuth", (r, s) -> {
            String orgId = r.param("orgId");
            OrgChartEndpoints.requireManager(s, orgId);
            List<String> userIds = strings(JsonParser.parseString(r.param("structUserIds")));
            List<String> structIds = new ArrayList<>();
            strings(JsonParser.parseString(r.param("structIds"))).forEach(id -> structIds.addAll(OrgChartEndpoints.subtree(s, orgId, id)));
            if (userIds.isEmpty() && structIds.isEmpty()) {
                throw new StubServer.Failure("101", "请至少选择一项");
            }
            for (JsonElement u : authUsers(s, orgId, r.param("roleId"), m -> userIds.contains(OrgChartEndpoints.structUserId(m))
                    || structIds.contains(OrgChartEndpoints.structOf(s, m)))) {
                JsonObject holder = u.getAsJsonObject();
                if (!holder.remove("isAuth").getAsBoolean()) {
                    holder.addProperty("orgId", orgId);
                    holder.addProperty("authType", r.param("roleId"));
                    s.getAsJsonArray("orgAuths").add(holder);
                }
            }
            return null;
        });
        server.register("orgInfo/house/getAuthHouse", (r, s) -> {
            JsonArray houses = filter(s, "authHouses", h -> text(h, "orgId").equals(r.param("orgId")));
            for (JsonElement h : houses) {
                String houseId = text(h.getAsJsonObject(), "houseId");
                h.getAsJsonObject().addProperty("userCount", String.valueOf(filter(s, "houseUsers", u -> text(u, "houseId").equals(houseId)).size()));
            }
            return houses;
        });
        server.register("orgInfo/house/getAuthHouseUser", (r, s) -> filter(s, "houseUsers", u -> text(u, "houseId").equals(r.param("houseId"))));
        server.register("orgInfo/house/getNoHouseUserList", (r, s) -> {
            JsonArray people = filter(s, "orgPeople", p -> text(p, "orgId").equals(r.param("orgId")));
            for (JsonElement p : people) {
                String id = text(p.getAsJsonObject(), "id");
                boolean linked = filter(s, "houseUsers", u -> text(u, "houseId").equals(r.param("houseId")) && text(u, "id").equals(id)).size() > 0;
                p.getAsJsonObject().addProperty("isAuth", linked ? "1" : "0");
            }
            return page(people, r.param("curPage"));
        });
        server.register("orgInfo/house/addAuthHouseUser", (r, s) -> {
            JsonObject body = r.body.getAsJsonObject();
            String houseId = text(body, "houseId");
            for (String id : strings(body.get("ids"))) {
                JsonObject p = filter(s, "orgPeople", x -> text(x, "id").equals(id)).get(0).getAsJsonObject();
                p.addProperty("houseId", houseId);
                p.addProperty("assetId", houseId + "-" + id);
                s.getAsJsonArray("houseUsers").add(p);
            }
            return null;
        });
        server.register("orgInfo/house/deleteAuthHouseUser", (r, s) -> {
            List<String> ids = strings(r.body.getAsJsonObject().get("assetIds"));
            remove(s, "houseUsers", u -> ids.contains(text(u, "assetId")));
            return null;
        });
        server.register("orgInfo/house/moveAuthHouseUser", (r, s) -> {
            JsonObject body = r.body.getAsJsonObject();
            List<String> ids = strings(body.get("assetIds"));
            List<String> houses = strings(body.get("houseIds"));
            if (houses.isEmpty()) {
                throw new StubServer.Failure("101", "请选择目标房屋");
            }
            JsonArray moving = filter(s, "houseUsers", u -> ids.contains(text(u, "assetId")));
            remove(s, "houseUsers", u -> ids.contains(text(u, "assetId")));
            for (String houseId : houses) {
                for (JsonElement u : moving) {
                    JsonObject copy = u.getAsJsonObject().deepCopy();
                    copy.addProperty("houseId", houseId);
                    copy.addProperty("assetId", houseId + "-" + text(copy, "id"));
                    remove(s, "houseUsers", x -> text(x, "assetId").equals(text(copy, "assetId")));
                    s.getAsJsonArray("houseUsers").add(copy);
                }
            }
            return null;
        });
        server.register("orgInfo/hardware/getAuthHardWareList", (r, s) -> {
            JsonArray devices = filter(s, "hardwares", d -> text(d, "houseId").equals(r.param("houseId")));
            for (JsonElement d : devices) {
                JsonObject device = d.getAsJsonObject();
                JsonArray with = hardwareUsers(s, r.param("houseId"), text(device, "subCode"), true, "");
                JsonArray without = hardwareUsers(s, r.param("houseId"), text(device, "subCode"), false, "");
                device.addProperty("authUserCount", String.valueOf(with.size()));
                device.addProperty("unauthUserCount", String.valueOf(without.size()));
                device.add("authUserHeadImgs", heads(with));
                device.add("unauthUserHeadImgs", heads(without));
            }
            return devices;
        });
        server.register("orgInfo/hardware/getAuthHardWareUserList", (r, s) -> page(hardwareUsers(s, r.param("houseId"),
                r.param("subCode"), "1".equals(r.param("authFlag")), r.param("keyword") == null ? "" : r.param("keyword")), r.param("curPage")));
        server.register("orgInfo/hardware/addHardWareAuth", (r, s) -> {
            JsonObject body = r.body.getAsJsonObject();
            JsonObject access = new JsonObject();
            access.addProperty("subCode", text(body, "subCode"));
            access.addProperty("assetId", text(body, "assetId"));
            s.getAsJsonArray("hardwareAccess").add(access);
            return null;
        });
        server.register("orgInfo/hardware/removeHardWareAuth", (r, s) -> {
            JsonObject body = r.body.getAsJsonObject();
            remove(s, "hardwareAccess", a -> text(a, "subCode").equals(text(body, "subCode")) && text(a, "assetId").equals(text(body, "assetId")));
            return null;
        });
        server.register("party/getPartyDutyList", (r, s) -> s.get("partyDuties").deepCopy());
        server.register("party/getPartyMemberTypeList", (r, s) -> s.get("partyMemberTypes").deepCopy());
        server.register("party/getPartyOrgFirstTagId", (r, s) -> s.get("partyTagId"));
        server.register("party/commitPartyMemberAuthApprove", (r, s) -> {
            JsonObject application = new JsonObject();
            for (String key : new String[]{"partyDuty", "partyTime", "partyOrgId", "memberType"}) {
                if (r.param(key) == null || r.param(key).isEmpty()) {
                    throw new StubServer.Failure("101", "缺少参数" + key);
                }
                application.addProperty(key, r.param(key));
            }
            s.getAsJsonArray("partyApplications").add(application);
            // the user's party membership is under review until the application is decided
            s.getAsJsonObject("homeSession").addProperty("partyMemberAuthApproveStatus", "0");
            return new JsonPrimitive(String.valueOf(s.getAsJsonArray("partyApplications").size()));
        });
    }

    private static List<String> strings(JsonElement array) {
        List<String> list = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            array.getAsJsonArray().forEach(e -> list.add(e.getAsString()));
        }
        return list;
    }

    /** The organisation's members that match, each marked isAuth when it holds the role. */
    private static JsonArray authUsers(JsonObject state, String orgId, String roleId, Predicate<JsonObject> match) {
        JsonArray users = new JsonArray();
        for (JsonObject m : OrgChartEndpoints.members(state, orgId, "1")) {
            if (match.test(m)) {
                JsonObject u = OrgChartEndpoints.userInfo(m);
                u.addProperty("isAuth", filter(state, "orgAuths", a -> text(a, "orgId").equals(orgId) && text(a, "authType").equals(roleId)
                        && text(a, "structUserId").equals(text(u, "structUserId"))).size() > 0);
                users.add(u);
            }
        }
        return users;
    }

    /** Copies of the entries of a state list that match. */
    private static JsonArray filter(JsonObject state, String list, Predicate<JsonObject> match) {
        JsonArray found = new JsonArray();
        for (JsonElement e : state.getAsJsonArray(list)) {
            if (match.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject().deepCopy());
            }
        }
        return found;
    }

    private static void remove(JsonObject state, String list, Predicate<JsonObject> match) {
        JsonArray array = state.getAsJsonArray(list);
        for (int i = array.size() - 1; i >= 0; i--) {
            if (match.test(array.get(i).getAsJsonObject())) {
                array.remove(i);
            }
        }
    }

    /** The users of a house with (or without) access to a device, whose name or phone holds the keyword. */
    private static JsonArray hardwareUsers(JsonObject state, String houseId, String subCode, boolean withAccess, String keyword) {
        return filter(state, "houseUsers", u -> text(u, "houseId").equals(houseId)
                && (text(u, "userName").contains(keyword) || text(u, "mobileNum").contains(keyword))
                && withAccess == filter(state, "hardwareAccess", a -> text(a, "subCode").equals(subCode)
                && text(a, "assetId").equals(text(u, "assetId"))).size() > 0);
    }

    private static JsonArray heads(JsonArray users) {
        JsonArray heads = new JsonArray();
        users.forEach(u -> heads.add(text(u.getAsJsonObject(), "headPicName")));
        return heads;
    }

    private static JsonObject page(JsonArray all, String curPage) {
        return StubServer.page(all, curPage == null ? 1 : Integer.parseInt(curPage), PAGE_SIZE);
    }
}
