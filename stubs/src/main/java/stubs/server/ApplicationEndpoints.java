/*
 * Part of the server stand-in (see StubServer): the endpoints of the application screens
 * (com.braberel.activity.application: GridApi, ShareCarApi), answering from the server's state.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import static stubs.server.StubServer.text;

final class ApplicationEndpoints {
    static void register(StubServer server) {
        server.register("grid/getAdminMobileNum", (request, state) -> gridAdmin(request, state));
        server.register("shareCar/workOrder", (request, state) -> applyForShareCar(request, state));
    }

    /** The grid manager of the user's current community, or no data where it has none. */
    private static JsonElement gridAdmin(StubServer.Request request, JsonObject state) {
        JsonObject admins = state.getAsJsonObject("gridAdmins");
        String community = Endpoints.currentCommunityId(state);
        if (!admins.has(community)) {
            return JsonNull.INSTANCE;
        }
        JsonObject admin = admins.getAsJsonObject(community).deepCopy();
        admin.addProperty("headPicName", request.fileUrl(admin.get("headPicName").getAsString()));
        return admin;
    }

    /** Keeps a shared-car application of the user; refuses one without times, people or reason, or with inverted times. */
    private static JsonElement applyForShareCar(StubServer.Request request, JsonObject state) {
        if (request.body == null || !request.body.isJsonObject()) {
            throw new StubServer.Failure("101", "参数错误");
        }
        JsonObject form = request.body.getAsJsonObject();
        String start = text(form, "useStartDatetime");
        String end = text(form, "useEndDatetime");
        if (start.isEmpty() || end.isEmpty() || text(form, "reason").isEmpty()
                || !form.has("peopleNumber") || form.get("peopleNumber").getAsInt() <= 0) {
            throw new StubServer.Failure("101", "申请信息不完整");
        }
        // "yyyy-MM-dd HH:mm" sorts as text in time order
        if (end.compareTo(start) <= 0) {
            throw new StubServer.Failure("101", "开始时间不能大于等于结束时间");
        }
        JsonArray applications = state.getAsJsonArray("shareCarApplications");
        JsonObject application = form.deepCopy();
        application.addProperty("id", "sc" + (applications.size() + 1));
        application.addProperty("userId", Endpoints.userId(state));
        application.addProperty("communityId", Endpoints.currentCommunityId(state));
        application.addProperty("status", "0");
        applications.add(application);
        return JsonNull.INSTANCE;
    }
}
