/*
 * Part of the server stand-in (see StubServer): the organisation chart endpoints. The state keeps the
 * structures (orgStructs: id, orgId, parentId "0" at the top, name), which structure a member sits in
 * (orgStructOf: structUserId -> structure id, the top when absent) and the number of the last
 * structure made (orgStructSeq). Members and their approval are OrgEndpoints' orgMembers; a member's
 * structUserId is orgId + "-" + userId.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static stubs.server.StubServer.text;
import static stubs.server.StubServer.required;
import static stubs.server.Endpoints.userId;
import static stubs.server.OrgEndpoints.org;

final class OrgChartEndpoints {

    static void register(StubServer server) {
        server.register("orgInfo/struct/getTopOrgStructByOrgId", (r, s) -> level(s, required(r, "orgId"), "0"));
        server.register("orgInfo/struct/getOrgStructByStructId", (r, s) -> level(s, required(r, "orgId"), required(r, "structId")));
        server.register("orgInfo/struct/getOrgStructList", (r, s) -> structList(s, required(r, "orgId"), required(r, "parentStructId")));
        server.register("orgInfo/struct/insertStruct", (r, s) -> insertStruct(r, s));
        server.register("orgInfo/struct/updateStruct", (r, s) -> {
            struct(s, required(r, "orgId"), required(r, "structId")).addProperty("name", required(r, "structName"));
            return JsonNull.INSTANCE;
        });
        server.register("orgInfo/struct/deleteStruct", (r, s) -> deleteStruct(r, s));
        server.register("orgInfo/struct/moveStruct", (r, s) -> move(s, required(r, "orgId"), ids(r, "structIds"), new ArrayList<>(), r.param("destStructId")));
        server.register("orgInfo/struct/delStructUserInfo", (r, s) -> delStructUser(r, s));
        server.register("orgInfo/struct/moveStructUserInfo", (r, s) -> move(s, required(r, "orgId"), ids(r, "structLists"), ids(r, "userLists"), r.param("destStructId")));
        server.register("orgInfo/struct/getApproveUserInfo", (r, s) -> waiting(s, required(r, "orgId")));
        server.register("orgInfo/struct/commitApproveInfo", (r, s) -> approve(r, s));
    }

    private static List<String> ids(StubServer.Request request, String name) {
        String json = request.param(name);
        return json == null || json.isEmpty() ? new ArrayList<>() : Arrays.asList(new Gson().fromJson(json, String[].class));
    }

    static List<JsonObject> members(JsonObject state, String orgId, String approveStatus) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("orgMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (text(m, "orgId").equals(orgId) && approveStatus.equals(text(m, "approveStatus"))) {
                list.add(m);
            }
        }
        return list;
    }

    static String structUserId(JsonObject member) {
        return text(member, "orgId") + "-" + text(member, "userId");
    }

    static String structOf(JsonObject state, JsonObject member) {
        JsonObject of = state.getAsJsonObject("orgStructOf");
        return of.has(structUserId(member)) ? of.get(structUserId(member)).getAsString() : "0";
    }

    private static List<JsonObject> structs(JsonObject state, String orgId, String parentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("orgStructs")) {
            JsonObject st = e.getAsJsonObject();
            if (text(st, "orgId").equals(orgId) && (parentId == null || text(st, "parentId").equals(parentId))) {
                list.add(st);
            }
        }
        return list;
    }

    private static JsonObject struct(JsonObject state, String orgId, String structId) {
        for (JsonObject st : structs(state, orgId, null)) {
            if (text(st, "id").equals(structId)) {
                return st;
            }
        }
        throw new StubServer.Failure("101", "架构不存在");
    }

    /** The structure and every structure under it. */
    static List<String> subtree(JsonObject state, String orgId, String structId) {
        List<String> ids = new ArrayList<>();
        ids.add(structId);
        for (JsonObject child : structs(state, orgId, structId)) {
            ids.addAll(subtree(state, orgId, text(child, "id")));
        }
        return ids;
    }

    private static int userCount(JsonObject state, String orgId, String structId) {
        List<String> ids = subtree(state, orgId, structId);
        int count = 0;
        for (JsonObject m : members(state, orgId, "1")) {
            if (ids.contains(structOf(state, m))) {
                count++;
            }
        }
        return count;
    }

    private static JsonObject member(JsonObject state, String orgId) {
        for (JsonObject m : members(state, orgId, "1")) {
            if (text(m, "userId").equals(userId(state))) {
                return m;
            }
        }
        throw new StubServer.Failure("101", "您不是该组织的成员");
    }

    static void requireManager(JsonObject state, String orgId) {
        if (!text(org(state, orgId), "managerUserId").equals(userId(state))) {
            throw new StubServer.Failure("101", "没有权限");
        }
    }

    static JsonArray structList(JsonObject state, String orgId, String parentId) {
        member(state, orgId);
        JsonArray list = new JsonArray();
        for (JsonObject st : structs(state, orgId, parentId)) {
            JsonObject o = new JsonObject();
            o.addProperty("structId", text(st, "id"));
            o.addProperty("structName", text(st, "name"));
            o.addProperty("userCount", userCount(state, orgId, text(st, "id")));
            list.add(o);
        }
        return list;
    }

    static JsonObject userInfo(JsonObject m) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", text(m, "userId"));
        u.addProperty("structUserId", structUserId(m));
        u.addProperty("userName", text(m, "userName"));
        u.addProperty("mobileNum", text(m, "mobileNum"));
        u.addProperty("iconUrl", "");
        return u;
    }

    /** One level of the chart; at the top also the menus a manager may open. */
    private static JsonObject level(JsonObject state, String orgId, String structId) {
        JsonObject self = member(state, orgId);
        if (!"0".equals(structId)) {
            struct(state, orgId, structId);
        }
        JsonObject o = new JsonObject();
        JsonArray menus = new JsonArray();
        if ("0".equals(structId) && text(org(state, orgId), "managerUserId").equals(userId(state))) {
            for (String type : new String[]{"11", "12", "13", "14"}) {
                JsonObject menu = new JsonObject();
                menu.addProperty("menuType", type);
                menu.addProperty("count", "11".equals(type) ? members(state, orgId, "0").size() : 0);
                menu.addProperty("edit", true);
                menus.add(menu);
            }
        }
        o.add("menuList", menus);
        o.add("structList", structList(state, orgId, structId));
        JsonArray users = new JsonArray();
        for (JsonObject m : members(state, orgId, "1")) {
            if (structOf(state, m).equals(structId)) {
                users.add(userInfo(m));
            }
        }
        o.add("userList", users);
        o.addProperty("currentStructUserId", structUserId(self));
        return o;
    }

    private static JsonElement insertStruct(StubServer.Request request, JsonObject state) {
        String orgId = required(request, "orgId");
        requireManager(state, orgId);
        String parentId = required(request, "parentStructId");
        if (!"0".equals(parentId)) {
            struct(state, orgId, parentId);
        }
        int seq = state.get("orgStructSeq").getAsInt() + 1;
        state.addProperty("orgStructSeq", seq);
        JsonObject st = new JsonObject();
        st.addProperty("id", "s" + seq);
        st.addProperty("orgId", orgId);
        st.addProperty("parentId", parentId);
        st.addProperty("name", required(request, "structName"));
        state.getAsJsonArray("orgStructs").add(st);
        return JsonNull.INSTANCE;
    }

    private static void removeStructs(JsonObject state, String orgId, List<String> structIds) {
        List<String> all = new ArrayList<>();
        for (String id : structIds) {
            struct(state, orgId, id);
            all.addAll(subtree(state, orgId, id));
        }
        JsonArray kept = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("orgStructs")) {
            if (!(text(e.getAsJsonObject(), "orgId").equals(orgId) && all.contains(text(e.getAsJsonObject(), "id")))) {
                kept.add(e);
            }
        }
        state.add("orgStructs", kept);
    }

    /** Structures that still hold members are refused. */
    private static JsonElement deleteStruct(StubServer.Request request, JsonObject state) {
        String orgId = required(request, "orgId");
        requireManager(state, orgId);
        for (String id : ids(request, "structIds")) {
            if (userCount(state, orgId, id) > 0) {
                throw new StubServer.Failure("101", "架构下还有成员");
            }
        }
        removeStructs(state, orgId, ids(request, "structIds"));
        return JsonNull.INSTANCE;
    }

    /** Removes members (by structUserId) and structures with everyone in them; a member may only remove himself. */
    private static JsonElement delStructUser(StubServer.Request request, JsonObject state) {
        String orgId = required(request, "orgId");
        List<String> structIds = ids(request, "structLists");
        List<String> userIds = new ArrayList<>(ids(request, "userLists"));
        String self = structUserId(member(state, orgId));
        if (!(structIds.isEmpty() && userIds.size() == 1 && userIds.get(0).equals(self))) {
            requireManager(state, orgId);
        }
        List<String> inStructs = new ArrayList<>();
        for (String id : structIds) {
            inStructs.addAll(subtree(state, orgId, id));
        }
        JsonArray kept = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("orgMembers")) {
            JsonObject m = e.getAsJsonObject();
            boolean gone = text(m, "orgId").equals(orgId) && "1".equals(text(m, "approveStatus"))
                    && (userIds.contains(structUserId(m)) || inStructs.contains(structOf(state, m)));
            if (!gone) {
                kept.add(m);
            } else {
                state.getAsJsonObject("orgStructOf").remove(structUserId(m));
            }
        }
        state.add("orgMembers", kept);
        removeStructs(state, orgId, structIds);
        return JsonNull.INSTANCE;
    }

    /** Moves structures (not into themselves) and members under destStructId, the top when absent. */
    private static JsonElement move(JsonObject state, String orgId, List<String> structIds, List<String> userIds, String dest) {
        requireManager(state, orgId);
        String target = dest == null || dest.isEmpty() ? "0" : dest;
        if (!"0".equals(target)) {
            struct(state, orgId, target);
        }
        for (String id : structIds) {
            if (subtree(state, orgId, id).contains(target)) {
                throw new StubServer.Failure("101", "不能移动到自身架构下");
            }
        }
        for (String id : structIds) {
            struct(state, orgId, id).addProperty("parentId", target);
        }
        for (String id : userIds) {
            state.getAsJsonObject("orgStructOf").addProperty(id, target);
        }
        return JsonNull.INSTANCE;
    }

    private static JsonArray waiting(JsonObject state, String orgId) {
        requireManager(state, orgId);
        JsonArray list = new JsonArray();
        for (JsonObject m : members(state, orgId, "0")) {
            list.add(userInfo(m));
        }
        return list;
    }

    /** status "1" lets the waiting members in, "2" refuses them. */
    private static JsonElement approve(StubServer.Request request, JsonObject state) {
        String orgId = required(request, "orgId");
        requireManager(state, orgId);
        String status = required(request, "status");
        if (!"1".equals(status) && !"2".equals(status)) {
            throw new StubServer.Failure("101", "审核状态错误");
        }
        List<String> ids = ids(request, "structUserIds");
        for (JsonObject m : members(state, orgId, "0")) {
            if (ids.contains(structUserId(m))) {
                m.addProperty("approveStatus", status);
            }
        }
        return JsonNull.INSTANCE;
    }
}
