// Stand-in for the app's backend, which can't be had: the service providers, listed by category,
// each with an HTML page of its own, and the contact requests that users leave for them.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class CompanyApi {
    private CompanyApi() {
    }

    static void register(Routes routes) {
        routes.get("/company", CompanyApi::categories)
                .get("/company/detail/{id}/view", CompanyApi::page)
                .post("/company/contactus/create", CompanyApi::contact);
    }

    /** List<CompanyCategoryModel>: {id, name, companys: [{id, name, logo}]}. */
    static Object categories(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject category : req.state.table("companies")) {
            JsonObject o = new JsonObject();
            State.copy(category, o, "id", "name");
            JsonArray companys = new JsonArray();
            for (JsonElement e : category.getAsJsonArray("companys")) {
                JsonObject company = e.getAsJsonObject().deepCopy();
                company.addProperty("logo", req.state.url(State.str(company, "logo")));
                company.add("photos", req.state.urls(company.get("photos")));
                companys.add(company);
            }
            o.add("companys", companys);
            out.add(o);
        }
        return out;
    }

    /** The company's page: name, logo, content and photos. */
    static Object page(Req req) {
        JsonObject company = find(req.state, req.path("id"));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(State.str(company, "name")).append("</title></head><body><h2>")
                .append(State.str(company, "name")).append("</h2><img src=\"")
                .append(req.state.url(State.str(company, "logo"))).append("\" width=\"120\">")
                .append(State.str(company, "content"));
        for (JsonElement photo : req.state.urls(company.get("photos")).getAsJsonArray()) {
            html.append("<p><img src=\"").append(photo.getAsString()).append("\" width=\"100%\"></p>");
        }
        html.append("</body></html>");
        return Reply.raw(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Keeps {companyId, contact, project, mobile} with the caller, if any. */
    static Object contact(Req req) {
        find(req.state, req.str("companyId"));
        JsonObject row = new JsonObject();
        row.addProperty("companyId", req.str("companyId"));
        row.addProperty("contact", req.str("contact"));
        row.addProperty("project", req.str("project"));
        row.addProperty("mobile", req.str("mobile"));
        JsonObject user = req.user();
        row.addProperty("userId", user == null ? null : State.str(user, "id"));
        row.addProperty("createAt", req.state.now());
        req.state.insert("companyContacts", row);
        return null;
    }

    private static JsonObject find(State state, String id) {
        for (JsonObject category : state.table("companies")) {
            for (JsonElement e : category.getAsJsonArray("companys")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
            }
        }
        throw new ApiError(404, "服务商不存在");
    }
}
