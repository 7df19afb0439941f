// Stand-in for the app's backend, which can't be had: the space rules and the FAQ, as title lists
// and as HTML detail pages, read from the seeded "rules" and "questions" tables.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ContentApi {
    private ContentApi() {
    }

    static void register(Routes routes) {
        routes.get("/rule", req -> titles(req, "rules"))
                .get("/rule/detail/{id}", req -> detail(req, "rules"))
                .get("/question", req -> titles(req, "questions"))
                .get("/question/detail/{id}", req -> detail(req, "questions"));
    }

    /** List<RuleModel> / List<QuestionModel>: {id, title}. */
    static Object titles(Req req, String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : req.state.table(table)) {
            JsonObject o = new JsonObject();
            State.copy(row, o, "id", "title");
            out.add(o);
        }
        return out;
    }

    /** HtmlContentModel: {id, title, content}. */
    static Object detail(Req req, String table) {
        JsonObject row = req.state.get(table, req.path("id"), "内容不存在");
        JsonObject o = new JsonObject();
        State.copy(row, o, "id", "title", "content");
        return o;
    }
}
