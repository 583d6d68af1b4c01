/*
 * Part of the server stand-in (see StubServer): the "my organisations" endpoints. The state keeps the
 * organisations (orgs), who belongs to or applied to which (orgMembers, approveStatus "0" waiting, "1"
 * approved, "2" rejected), the user's current organisation (orgUser), the types a community offers
 * (orgTagTypes) with the attributes each type asks for (orgTagAttributes), list options
 * (orgOptionLists), the phone codes sent (orgVerifyCodes) and the uploaded files (uploads).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Random;

import static stubs.server.StubServer.text;
import static stubs.server.StubServer.required;
import static stubs.server.Endpoints.userId;

final class OrgEndpoints {
    private static final int PAGE_SIZE = 10;
    private static final Random RANDOM = new Random();

    static void register(StubServer server) {
        server.register("orgInfo/getOrgInfoList", (r, s) -> orgInfoList(r, s));
        server.register("orgInfo/changeCurrentOrg", (r, s) -> changeCurrentOrg(r, s));
        server.register("orgInfo/applyOrg", (r, s) -> applyOrg(r, s));
        server.register("orgInfo/searchOrgList", (r, s) -> searchOrgList(r, s));
        server.register("orgInfo/getOrgInfoById", (r, s) -> orgDetail(r, s, org(s, r.param("orgId"))));
        server.register("orgInfo/updateOrgInfo", (r, s) -> updateOrgInfo(r, s));
        server.register("orgInfo/tag/getOrgTagList", (r, s) -> tagList(r, s));
        server.register("orgInfo/tag/getOrgTagAttribute", (r, s) -> tagAttributes(r, s));
        server.register("orgInfo/tag/getOrgTypeList", (r, s) -> optionList(r, s));
        server.register("orgInfo/account/getAccountInfo", (r, s) -> accountInfo(r, s));
        server.register("orgInfo/menu/getSecondMenuListBySuperior", (r, s) -> secondMenus(r, s));
        server.register("orgInfo/manager/sendCode", (r, s) -> sendCode(r, s));
        server.register("orgInfo/manager/verifyCode", (r, s) -> verifyCode(r, s));
        server.register("orgInfo/manager/getChangeManageMsg", (r, s) ->
                new JsonPrimitive("变更后，您将不再是「" + text(org(s, r.param("orgId")), "orgName") + "」的超级管理员"));
        server.register("orgInfo/manager/updateManager", (r, s) -> updateManager(r, s));
        server.register("orgInfo/struct/searchStructUserInfo", (r, s) -> searchMembers(r, s));
        server.register("upload", (r, s) -> upload(r, s));
    }

    /** The organisation of the id; refused where there is none. */
    static JsonObject org(JsonObject state, String orgId) {
        for (JsonElement e : state.getAsJsonArray("orgs")) {
            if (text(e.getAsJsonObject(), "id").equals(orgId)) {
                return e.getAsJsonObject();
            }
        }
        throw new StubServer.Failure("101", "组织不存在");
    }

    private static JsonObject membership(JsonObject state, String orgId, String userId) {
        for (JsonElement e : state.getAsJsonArray("orgMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (text(m, "orgId").equals(orgId) && text(m, "userId").equals(userId)) {
                return m;
            }
        }
        return null;
    }

    private static boolean isManager(JsonObject org, JsonObject state) {
        return text(org, "managerUserId").equals(userId(state));
    }

    /** A kept file path (a logo, an uploaded image) as its address; an address or "" as it is. */
    private static String address(StubServer.Request request, String path) {
        return path.isEmpty() || path.startsWith("http") ? path : request.fileUrl(path);
    }

    private static JsonObject menu(String name, String type, int count, boolean edit) {
        JsonObject menu = new JsonObject();
        menu.addProperty("menuName", name);
        menu.addProperty("menuType", type);
        menu.addProperty("count", count);
        menu.addProperty("edit", edit);
        return menu;
    }

    /** The members waiting for approval in an organisation. */
    private static int waiting(JsonObject state, String orgId) {
        int n = 0;
        for (JsonElement e : state.getAsJsonArray("orgMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (text(m, "orgId").equals(orgId) && "0".equals(text(m, "approveStatus"))) {
                n++;
            }
        }
        return n;
    }

    private static JsonObject orgSummary(StubServer.Request request, JsonObject state, JsonObject org, String status) {
        JsonObject o = new JsonObject();
        String id = text(org, "id");
        for (String key : new String[]{"id", "orgName", "communityId", "managerName"}) {
            o.addProperty(key, text(org, key));
        }
        o.addProperty("orgLogo", address(request, text(org, "orgLogo")));
        o.addProperty("approveStatus", status);
        o.addProperty("currentOrg", id.equals(text(state.getAsJsonObject("orgUser"), "currentOrgId")));
        o.add("orgTagList", org.get("orgTagList").deepCopy());
        o.add("addressList", org.get("addressList").deepCopy());
        JsonArray menus = new JsonArray();
        if ("1".equals(status)) {
            boolean manager = isManager(org, state);
            boolean company = "1".equals(text(org.getAsJsonArray("orgTagList").get(0).getAsJsonObject(), "oneTagId"));
            menus.add(menu("组织架构", "1", manager ? waiting(state, id) : 0, manager));
            if (manager) {
                menus.add(menu("组织信息", "2", 0, true));
                if (company) {
                    menus.add(menu("账户管理", "3", 0, true));
                    menus.add(menu("对外代表", "4", 0, true));
                }
            }
        }
        o.add("structMenuList", menus);
        return o;
    }

    /** The user's organisations: those they belong to or applied to. */
    private static JsonElement orgInfoList(StubServer.Request request, JsonObject state) {
        JsonArray list = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("orgMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (text(m, "userId").equals(userId(state))) {
                list.add(orgSummary(request, state, org(state, text(m, "orgId")), text(m, "approveStatus")));
            }
        }
        return list;
    }

    /** Makes an approved organisation the current one; answers its (first) house. */
    private static JsonElement changeCurrentOrg(StubServer.Request request, JsonObject state) {
        String orgId = required(request, "orgId");
        JsonObject org = org(state, orgId);
        JsonObject m = membership(state, orgId, userId(state));
        if (m == null || !"1".equals(text(m, "approveStatus"))) {
            throw new StubServer.Failure("101", "该组织审核未通过，不能切换");
        }
        state.getAsJsonObject("orgUser").addProperty("currentOrgId", orgId);
        state.getAsJsonObject("user").addProperty("currentCommunityId", text(org, "communityId"));
        JsonObject address = org.getAsJsonArray("addressList").get(0).getAsJsonObject();
        JsonObject house = address.getAsJsonArray("houseList").get(0).getAsJsonObject();
        JsonObject answer = new JsonObject();
        answer.addProperty("communityId", text(address, "communityId"));
        answer.addProperty("communityName", text(address, "communityName"));
        answer.addProperty("houseId", text(house, "houseId"));
        answer.addProperty("houseName", text(house, "houseName"));
        answer.addProperty("houseAddress", text(address, "communityName") + text(house, "houseName"));
        answer.addProperty("isDefault", "1");
        answer.addProperty("orgId", orgId);
        return answer;
    }

    /** A new application, or a rejected one again: waiting for approval. */
    private static JsonElement applyOrg(StubServer.Request request, JsonObject state) {
        String orgId = required(request, "orgId");
        org(state, orgId);
        JsonObject m = membership(state, orgId, userId(state));
        if (m != null && "1".equals(text(m, "approveStatus"))) {
            throw new StubServer.Failure("101", "您已是该组织成员");
        }
        if (m == null) {
            m = new JsonObject();
            JsonObject user = state.getAsJsonObject("user");
            m.addProperty("orgId", orgId);
            m.addProperty("userId", userId(state));
            m.addProperty("userName", text(user, "userName"));
            m.addProperty("mobileNum", text(user, "mobileNum"));
            state.getAsJsonArray("orgMembers").add(m);
        }
        m.addProperty("approveStatus", "0");
        m.addProperty("userType", String.valueOf(request.param("userType")));
        return null;
    }

    private static JsonElement searchOrgList(StubServer.Request request, JsonObject state) {
        String keyword = required(request, "keyword");
        String communityId = required(request, "communityId");
        JsonArray list = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("orgs")) {
            JsonObject org = e.getAsJsonObject();
            String tagId = text(org.getAsJsonArray("orgTagList").get(0).getAsJsonObject(), "oneTagId");
            boolean ofTag = request.param("tagId") == null || request.param("tagId").equals(tagId);
            if (ofTag && text(org, "communityId").equals(communityId) && text(org, "orgName").contains(keyword)) {
                JsonObject o = new JsonObject();
                o.addProperty("orgId", text(org, "id"));
                o.addProperty("orgName", text(org, "orgName"));
                o.addProperty("topOrgName", "");
                o.addProperty("mobileNum", text(org, "manageUserPhone"));
                o.addProperty("tagId", tagId);
                o.addProperty("orgLogo", address(request, text(org, "orgLogo")));
                list.add(o);
            }
        }
        return list;
    }

    private static JsonElement orgDetail(StubServer.Request request, JsonObject state, JsonObject org) {
        JsonObject m = membership(state, text(org, "id"), userId(state));
        JsonObject o = orgSummary(request, state, org, m == null ? "" : text(m, "approveStatus"));
        JsonArray attributes = org.getAsJsonArray("tagAttributeList").deepCopy();
        for (JsonElement e : attributes) {
            JsonObject a = e.getAsJsonObject();
            // images (type 2) are kept as submitted, uploaded ones by their path: answered as addresses
            if ("2".equals(text(a, "attributeType")) && !text(a, "attributeValue").isEmpty()) {
                JsonArray images = new JsonArray();
                JsonParser.parseString(text(a, "attributeValue")).getAsJsonArray()
                        .forEach(p -> images.add(address(request, p.getAsString())));
                a.addProperty("attributeValue", images.toString());
            }
        }
        o.add("tagAttributeList", attributes);
        return o;
    }

    private static JsonObject tagType(JsonObject state, String oneTagId) {
        for (JsonElement e : state.getAsJsonArray("orgTagTypes")) {
            if (text(e.getAsJsonObject(), "id").equals(oneTagId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The first-level type of a second-level tag. */
    private static JsonObject typeOfTag(JsonObject state, String twoTagId) {
        for (JsonElement e : state.getAsJsonArray("orgTagTypes")) {
            for (JsonElement child : e.getAsJsonObject().getAsJsonArray("list")) {
                if (text(child.getAsJsonObject(), "twoTagId").equals(twoTagId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new StubServer.Failure("101", "组织类型不存在");
    }

    private static JsonObject attributeDef(JsonObject state, String attributeId) {
        for (java.util.Map.Entry<String, JsonElement> type : state.getAsJsonObject("orgTagAttributes").entrySet()) {
            for (JsonElement a : type.getValue().getAsJsonArray()) {
                if (text(a.getAsJsonObject(), "attributeId").equals(attributeId)) {
                    return a.getAsJsonObject();
                }
            }
        }
        throw new StubServer.Failure("101", "属性不存在");
    }

    /** The house of an organisation address, with its name where an organisation or its community has it. */
    private static JsonObject house(JsonObject state, String houseId) {
        for (JsonElement o : state.getAsJsonArray("orgs")) {
            for (JsonElement a : o.getAsJsonObject().getAsJsonArray("addressList")) {
                for (JsonElement h : a.getAsJsonObject().getAsJsonArray("houseList")) {
                    if (text(h.getAsJsonObject(), "houseId").equals(houseId)) {
                        return h.getAsJsonObject().deepCopy();
                    }
                }
            }
        }
        JsonObject h = new JsonObject();
        h.addProperty("houseId", houseId);
        h.addProperty("houseName", houseId);
        // a house of a community (OrgHouseEndpoints' state) that no organisation has yet
        for (java.util.Map.Entry<String, JsonElement> c : state.getAsJsonObject("orgCommunityHouses").entrySet()) {
            for (JsonElement e : c.getValue().getAsJsonArray()) {
                if (text(e.getAsJsonObject(), "houseId").equals(houseId)) {
                    h.addProperty("houseName", text(e.getAsJsonObject(), "building") + text(e.getAsJsonObject(), "room"));
                }
            }
        }
        return h;
    }

    private static String communityName(JsonObject state, String communityId) {
        for (JsonElement c : state.getAsJsonArray("communities")) {
            if (text(c.getAsJsonObject(), "communityId").equals(communityId)) {
                return text(c.getAsJsonObject(), "communityName");
            }
        }
        return communityId;
    }

    /**
     * Registers an organisation (no orgId: the user becomes its manager, waiting for approval) or
     * updates one the user manages: name, logo, addresses, types and attribute values.
     */
    private static JsonElement updateOrgInfo(StubServer.Request request, JsonObject state) {
        JsonObject body = request.body.getAsJsonObject();
        String orgName = text(body, "orgName").trim();
        if (orgName.isEmpty()) {
            throw new StubServer.Failure("101", "组织名称不能为空");
        }
        JsonArray addresses = new JsonArray();
        for (JsonElement e : body.getAsJsonArray("addressList")) {
            JsonObject submitted = e.getAsJsonObject();
            JsonObject address = new JsonObject();
            address.addProperty("communityId", text(submitted, "communityId"));
            address.addProperty("communityName", communityName(state, text(submitted, "communityId")));
            JsonArray houses = new JsonArray();
            for (JsonElement h : submitted.getAsJsonArray("houseList")) {
                houses.add(house(state, h.getAsString()));
            }
            address.add("houseList", houses);
            addresses.add(address);
        }
        JsonArray tags = new JsonArray();
        for (JsonElement e : body.getAsJsonArray("orgTagList")) {
            JsonObject submitted = e.getAsJsonObject();
            JsonObject type = typeOfTag(state, text(submitted, "twoTagId"));
            JsonObject tag = new JsonObject();
            tag.addProperty("oneTagId", text(type, "id"));
            tag.addProperty("oneTagName", text(type, "tagName"));
            tag.addProperty("twoTagId", text(submitted, "twoTagId"));
            tag.addProperty("twoTagName", text(submitted, "twoTagName"));
            tags.add(tag);
        }
        if (addresses.size() == 0 || tags.size() == 0) {
            throw new StubServer.Failure("101", "组织地址和类型不能为空");
        }
        JsonArray attributes = new JsonArray();
        for (JsonElement e : body.getAsJsonArray("tagAttributeList")) {
            JsonObject submitted = e.getAsJsonObject();
            JsonObject attribute = attributeDef(state, text(submitted, "attributeId")).deepCopy();
            attribute.addProperty("attributeValue", text(submitted, "attributeValue"));
            attributes.add(attribute);
        }
        String orgId = text(body, "orgId");
        JsonObject org;
        if (orgId.isEmpty()) {
            JsonObject user = state.getAsJsonObject("user");
            org = new JsonObject();
            orgId = "o" + (state.getAsJsonArray("orgs").size() + 1);
            org.addProperty("id", orgId);
            org.addProperty("managerUserId", userId(state));
            org.addProperty("managerName", text(user, "userName"));
            org.addProperty("manageUserPhone", text(user, "mobileNum"));
            state.getAsJsonArray("orgs").add(org);
            JsonObject m = new JsonObject();
            m.addProperty("orgId", orgId);
            m.addProperty("userId", userId(state));
            m.addProperty("userName", text(user, "userName"));
            m.addProperty("mobileNum", text(user, "mobileNum"));
            m.addProperty("approveStatus", "0");
            state.getAsJsonArray("orgMembers").add(m);
        } else {
            org = org(state, orgId);
            if (!isManager(org, state)) {
                throw new StubServer.Failure("101", "只有超级管理员可以修改组织信息");
            }
        }
        org.addProperty("orgName", orgName);
        org.addProperty("orgLogo", text(body, "orgLogo"));
        org.addProperty("communityId", text(addresses.get(0).getAsJsonObject(), "communityId"));
        org.add("addressList", addresses);
        org.add("orgTagList", tags);
        org.add("tagAttributeList", attributes);
        return null;
    }

    /** The types offered in any of the communities (comma-joined ids). */
    private static JsonElement tagList(StubServer.Request request, JsonObject state) {
        java.util.List<String> communities = java.util.Arrays.asList(required(request, "communityIds").split(","));
        JsonArray list = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("orgTagTypes")) {
            JsonObject type = e.getAsJsonObject();
            for (JsonElement c : type.getAsJsonArray("communityIds")) {
                if (communities.contains(c.getAsString())) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", text(type, "id"));
                    o.addProperty("tagName", text(type, "tagName"));
                    JsonArray children = type.get("list").deepCopy().getAsJsonArray();
                    for (JsonElement child : children) {
                        child.getAsJsonObject().addProperty("oneTagId", text(type, "id"));
                        child.getAsJsonObject().addProperty("oneTagName", text(type, "tagName"));
                    }
                    o.add("list", children);
                    list.add(o);
                    break;
                }
            }
        }
        return list;
    }

    private static JsonElement tagAttributes(StubServer.Request request, JsonObject state) {
        JsonArray list = new JsonArray();
        for (String typeId : required(request, "typeIds").split(",")) {
            if (tagType(state, typeId) == null) {
                throw new StubServer.Failure("101", "组织类型不存在");
            }
            JsonElement attributes = state.getAsJsonObject("orgTagAttributes").get(typeId);
            if (attributes != null) {
                list.addAll(attributes.deepCopy().getAsJsonArray());
            }
        }
        return list;
    }

    private static JsonElement optionList(StubServer.Request request, JsonObject state) {
        JsonArray list = new JsonArray();
        JsonElement options = state.getAsJsonObject("orgOptionLists").get(String.valueOf(request.param("source")));
        if (options != null) {
            for (JsonElement name : options.getAsJsonArray()) {
                JsonObject o = new JsonObject();
                o.add("name", name);
                list.add(o);
            }
        }
        return list;
    }

    /** How many hold one permission type of the organisation (the orgAuths that OrgAuthEndpoints keeps). */
    private static int holders(JsonObject state, JsonObject org, String type) {
        int count = 0;
        for (JsonElement auth : state.getAsJsonArray("orgAuths")) {
            count += text(auth.getAsJsonObject(), "orgId").equals(text(org, "id"))
                    && text(auth.getAsJsonObject(), "authType").equals(type) ? 1 : 0;
        }
        return count;
    }

    private static JsonObject managed(StubServer.Request request, JsonObject state) {
        JsonObject org = org(state, required(request, "orgId"));
        if (!isManager(org, state)) {
            throw new StubServer.Failure("101", "没有权限");
        }
        return org;
    }

    private static JsonElement accountInfo(StubServer.Request request, JsonObject state) {
        JsonObject org = managed(request, state);
        JsonObject o = new JsonObject();
        o.addProperty("manageUserPhone", text(org, "manageUserPhone"));
        o.addProperty("orgSetPaymentPassword", org.has("orgSetPaymentPassword") && org.get("orgSetPaymentPassword").getAsBoolean());
        o.addProperty("money", org.has("money") ? text(org, "money") : "0");
        o.addProperty("redPacketMoney", org.has("redPacketMoney") ? text(org, "redPacketMoney") : "0.00");
        JsonObject menuInfo = new JsonObject();
        JsonArray menus = new JsonArray();
        menus.add(menu("账户使用人", "7", holders(state, org, "7"), true));
        menus.add(menu("账户管理人", "8", holders(state, org, "8"), true));
        menuInfo.add("menuList", menus);
        o.add("menuInfo", menuInfo);
        return o;
    }

    /** The menus under one of an organisation's menus; the outside-representative menu ("4") has two. */
    private static JsonElement secondMenus(StubServer.Request request, JsonObject state) {
        JsonObject org = managed(request, state);
        JsonArray menus = new JsonArray();
        if ("4".equals(request.param("menuId"))) {
            menus.add(menu("对外代表", "9", holders(state, org, "9"), true));
            menus.add(menu("对外代表管理人", "10", holders(state, org, "10"), true));
        }
        JsonObject o = new JsonObject();
        o.add("menuList", menus);
        return o;
    }

    /** A six-digit code to the organisation's manager phone (kept in orgVerifyCodes). */
    private static JsonElement sendCode(StubServer.Request request, JsonObject state) {
        JsonObject org = managed(request, state);
        String phone = required(request, "phone");
        if (!phone.equals(text(org, "manageUserPhone"))) {
            throw new StubServer.Failure("101", "该手机号不是超级管理员的手机号");
        }
        state.getAsJsonObject("orgVerifyCodes").addProperty(phone, String.format("%06d", RANDOM.nextInt(1_000_000)));
        return null;
    }

    private static JsonElement verifyCode(StubServer.Request request, JsonObject state) {
        String phone = required(request, "phone");
        JsonObject codes = state.getAsJsonObject("orgVerifyCodes");
        if (!codes.has(phone) || !text(codes, phone).equals(request.param("code"))) {
            throw new StubServer.Failure("101", "验证码错误");
        }
        codes.remove(phone);
        return null;
    }

    private static JsonElement updateManager(StubServer.Request request, JsonObject state) {
        JsonObject org = managed(request, state);
        JsonObject m = membership(state, text(org, "id"), required(request, "userId"));
        if (m == null || !"1".equals(text(m, "approveStatus"))) {
            throw new StubServer.Failure("101", "该用户不是组织成员");
        }
        org.addProperty("managerUserId", text(m, "userId"));
        org.addProperty("managerName", text(m, "userName"));
        org.addProperty("manageUserPhone", text(m, "mobileNum"));
        return null;
    }

    /** A page of the approved members whose name or phone holds the keyword. */
    private static JsonElement searchMembers(StubServer.Request request, JsonObject state) {
        String orgId = required(request, "orgId");
        String keyword = required(request, "keyword");
        int page = Integer.parseInt(request.param("curPage") == null ? "1" : request.param("curPage"));
        JsonArray found = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("orgMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (text(m, "orgId").equals(orgId) && "1".equals(text(m, "approveStatus"))
                    && (text(m, "userName").contains(keyword) || text(m, "mobileNum").contains(keyword))) {
                JsonObject u = new JsonObject();
                u.addProperty("userId", text(m, "userId"));
                u.addProperty("structUserId", text(m, "orgId") + "-" + text(m, "userId"));
                u.addProperty("userName", text(m, "userName"));
                u.addProperty("mobileNum", text(m, "mobileNum"));
                u.addProperty("iconUrl", "");
                found.add(u);
            }
        }
        return StubServer.page(found, page, PAGE_SIZE);
    }

    /** Keeps an uploaded file's name under its folder and answers its path under the image host (files/). */
    private static JsonElement upload(StubServer.Request request, JsonObject state) {
        String name = required(request, "folder") + "/" + required(request, "name");
        state.getAsJsonArray("uploads").add(name);
        return new JsonPrimitive("uploads/" + name);
    }
}
