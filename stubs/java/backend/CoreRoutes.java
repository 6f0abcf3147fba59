/*
 * Backend stand-in (test/dev only; the app's real server can't be had): the routes of the home, news, category,
 * user, course and article screens, computed from the Store's tables (categories, news, courses, users, orders,
 * reads, areas, appinfo, talks, models, modelanswers, qrlogins). Relative file paths in rows are answered as
 * absolute URLs of this server.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.reply;

final class CoreRoutes {
    private static final List<String> URL_KEYS = Arrays.asList("imgurls", "imgurl", "userHead", "mp4url", "updateurl");

    private CoreRoutes() {
    }

    static void register(Backend b) {
        Backend.Store st = b.store;

        // ---- categories and their records
        b.route("/wxapi/list", r -> {
            int classid = r.intParam("classid", 0);
            Backend.Handler o = b.listOverrides.get(classid);
            if (o != null) {
                return o.handle(r);
            }
            JsonObject cat = st.find("categories", classid);
            String table = cat != null && cat.has("table") ? str(cat, "table") : "news";
            return page(views(b, search(where(st, table, "catid", classid), r.param("keywords"))), r);
        });
        b.route("/wxapi/newnews", r -> page(views(b, newsOf(st, 0)), r));
        b.route("/wxapi/news", r -> page(views(b, search(newsOf(st, r.intParam("classid", 0)), r.param("keywords"))), r));
        b.route("/wxapi/getchild", r -> {
            JsonObject cat = st.find("categories", r.intParam("classid", 0));
            JsonArray out = new JsonArray();
            // a parent's children (List99, PrizeActivity, HabitActivity), else a leaf's siblings
            List<JsonObject> kids = cat == null ? new ArrayList<JsonObject>() : where(st, "categories", "parentid", num(cat, "id"));
            for (JsonObject c : cat == null || !kids.isEmpty() ? kids : where(st, "categories", "parentid", num(cat, "parentid"))) {
                JsonObject o = c.deepCopy();
                o.remove("content");
                o.addProperty("currentId", num(c, "id"));
                o.addProperty("id", String.valueOf(num(c, "id")));
                out.add(o);
            }
            return out;
        });
        b.route("/wxapi/getname", r -> {
            JsonObject cat = st.find("categories", r.intParam("classid", 0));
            if (cat == null) {
                return fail(1, "栏目不存在");
            }
            JsonObject parent = st.find("categories", num(cat, "parentid"));
            JsonObject o = new JsonObject();
            o.addProperty("pname", str(parent != null ? parent : cat, "name"));
            o.addProperty("catname", str(cat, "name"));
            return o;
        });
        b.route("/wxapi/getcategory", r -> {
            JsonObject cat = st.find("categories", r.intParam("classid", 0));
            return cat == null ? fail(1, "栏目不存在") : cat;
        });

        // ---- articles: reading, paying points, the reading record
        b.route("/wxapi/getnews", r -> {
            JsonObject n = st.find("news", r.intParam("id", 0));
            if (n == null) {
                return fail(1, "文章不存在");
            }
            n.addProperty("click", num(n, "click") + 1);
            JsonObject o = view(b, n);
            JsonObject cat = st.find("categories", num(n, "catid"));
            o.addProperty("catname", cat == null ? "" : str(cat, "name"));
            boolean seen = hasView(st, r.user(), n);
            o.addProperty("hasview", seen ? 1 : 0);
            if (!seen) {
                o.addProperty("content", "");
            }
            return o;
        });
        b.route("/wxapi/deduct", r -> {
            JsonObject u = r.needUser();
            JsonObject n = st.find("news", r.intParam("id", 0));
            if (n == null) {
                return fail(1, "文章不存在");
            }
            if (hasView(st, u, n)) {
                return reply(0, "已可阅读全文", null);
            }
            int cost = num(n, "readpoint");
            if (num(u, "point") < cost) {
                return fail(1, "积分不足，需要" + cost + "积分");
            }
            u.addProperty("point", num(u, "point") - cost);
            JsonObject rd = new JsonObject();
            rd.addProperty("id", st.nextId("reads"));
            rd.addProperty("userid", num(u, "id"));
            rd.addProperty("did", num(n, "id"));
            rd.addProperty("point", cost);
            rd.addProperty("createTime", now());
            st.table("reads").add(rd);
            return reply(0, "扣除" + cost + "积分成功", null);
        });
        b.route("/wxapi/mynewslist", r -> {
            JsonObject u = r.needUser();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject rd : sorted(where(st, "reads", "userid", num(u, "id")))) {
                JsonObject n = st.find("news", num(rd, "did"));
                JsonObject o = rd.deepCopy();
                o.addProperty("title", n == null ? "查看文章扣除" : str(n, "title"));
                o.addProperty("realname", n == null ? "" : str(n, "realname"));
                o.addProperty("imgurls", n == null ? "" : abs(b, str(n, "imgurls")));
                rows.add(o);
            }
            return page(rows, r);
        });

        // ---- articles a user writes
        b.route("/user/moduletree", r -> tree(st, r.intParam("module", 6), 0, "title"));
        b.route("/wxapi/newslist", r -> page(views(b, where(st, "news", "userid", num(r.needUser(), "id"))), r));
        b.route("/user/addNews", r -> saveNews(st, r, r.needUser(), null));
        b.route("/user/updateNews", r -> {
            JsonObject u = r.needUser();
            JsonObject n = own(st, "news", u, r.intParam("id", 0));
            return n == null ? fail(1, "文章不存在") : saveNews(st, r, u, n);
        });
        b.route("/wxapi/delNews", r -> {
            JsonObject n = own(st, "news", r.needUser(), r.intParam("id", 0));
            return n == null || !st.table("news").remove(n) ? fail(1, "文章不存在") : reply(0, "删除成功", null);
        });

        // ---- chat channels
        b.route("/wxapi/getchannel", r -> {
            JsonObject talk = st.find("talks", num(r.needUser(), "channel"));
            return talk == null ? fail(1, "请先确认对话频道") : talk;
        });
        b.route("/wxapi/gettalk1", r -> {
            JsonObject talk = st.find("talks", r.intParam("id", 0));
            return talk == null ? fail(1, "频道不存在") : talk;
        });
        b.route("/wxapi/choiceChannel", r -> {
            JsonObject u = r.needUser();
            int ch = r.intParam("channel", 0);
            if (st.find("talks", ch) == null) {
                return fail(1, "频道不存在");
            }
            u.addProperty("channel", ch);
            return reply(0, "频道已确定", null);
        });

        // ---- the user, sign-in, profile
        b.route("/signin/login", r -> {
            JsonObject u = null;
            for (JsonObject x : st.table("users")) {
                if (str(x, "phone").equals(r.param("phone"))) {
                    u = x;
                }
            }
            if (u == null) {
                return fail(1, "用户不存在");
            }
            if (!str(u, "password").equals(r.param("password"))) {
                return fail(1, "密码错误");
            }
            if (str(u, "token").isEmpty()) {
                u.addProperty("token", UUID.randomUUID().toString());
            }
            JsonObject o = new JsonObject();
            o.addProperty("token", str(u, "token"));
            o.addProperty("id", String.valueOf(num(u, "id")));
            return o;
        });
        b.route("/wxapi/userinfo", r -> {
            JsonObject u = r.needUser();
            JsonObject o = view(b, u);
            o.remove("password");
            o.remove("token");
            for (String k : new String[]{"province", "city", "district"}) {
                JsonObject a = st.find("areas", num(u, k));
                o.addProperty(k + "Name", a == null ? null : str(a, "name"));
            }
            int id = num(u, "id");
            o.addProperty("num1", where(st, "news", "userid", id).size());
            o.addProperty("num2", where(st, "reads", "userid", id).size());
            o.addProperty("num3", where(st, "orders", "userid", id).size());
            return o;
        });
        b.route("/wxapi/updateInfo", r -> {
            JsonObject u = r.needUser();
            for (String k : new String[]{"province", "city", "district", "sex", "nickName", "phone", "userHead"}) {
                if (r.json().has(k)) {
                    u.add(k, r.json().get(k));
                }
            }
            return reply(0, "修改成功", null);
        });
        b.route("/wxapi/userPwd", r -> {
            JsonObject u = r.needUser();
            String pwd = r.param("newPwd");
            if (pwd == null || pwd.isEmpty()) {
                return fail(1, "密码不能为空");
            }
            u.addProperty("password", pwd);
            return reply(0, "密码修改成功，请重新登录", null);
        });
        b.route("/wxapi/upload", r -> {
            r.needUser();
            File f = r.file("file");
            return f == null ? fail(1, "没有上传文件") : reply(0, "上传成功", r.baseUrl() + "/upload/" + f.getName());
        });
        b.route("/wxapi/unsubscribe", r -> {
            st.table("users").remove(r.needUser());
            return reply(0, "账号已注销", null);
        });
        b.route("/index/getAllarea", r -> tree(st, -1, 0, "name"));
        b.route("/wxapi/getAndroidInfo", r -> st.table("appinfo").isEmpty() ? fail(1, "没有版本信息") : view(b, st.table("appinfo").get(0)));

        // ---- QR web login: the scanned code holds <server>/index/qrlogin?code=...; the app confirms with setStatus
        b.route("/index/qrlogin", r -> {
            String code = r.param("code");
            if (code == null || code.isEmpty()) {
                return fail(1, "二维码无效");
            }
            JsonObject q = first(st, "qrlogins", "code", code);
            if (q == null) {
                q = new JsonObject();
                q.addProperty("id", st.nextId("qrlogins"));
                q.addProperty("code", code);
                q.addProperty("token", UUID.randomUUID().toString());
                q.addProperty("status", 0);
                st.table("qrlogins").add(q);
            }
            return reply(0, num(q, "status") == 1 ? "已授权" : "等待确认", str(q, "token"));
        });
        b.route("/index/setStatus", r -> {
            JsonObject u = r.needUser();
            JsonObject q = first(st, "qrlogins", "token", String.valueOf(r.param("token")));
            if (q == null) {
                return fail(1, "二维码已失效");
            }
            q.addProperty("status", 1);
            q.addProperty("userid", num(u, "id"));
            return reply(0, "授权成功", null);
        });

        // ---- courses (records of category 109), sign-ups (orders)
        b.route("/wxapi/getusercourse", r -> {
            JsonObject c = st.find("courses", r.intParam("id", 0));
            return c == null ? fail(1, "课程不存在") : view(b, c);
        });
        b.route("/wxapi/courselist", r -> page(views(b, where(st, "courses", "userid", num(r.needUser(), "id"))), r));
        b.route("/user/addCourse", r -> saveCourse(st, r, r.needUser(), null));
        b.route("/user/updateCourse", r -> {
            JsonObject u = r.needUser();
            JsonObject c = own(st, "courses", u, r.intParam("id", 0));
            return c == null ? fail(1, "课程不存在") : saveCourse(st, r, u, c);
        });
        b.route("/wxapi/delCourse", r -> {
            JsonObject c = own(st, "courses", r.needUser(), r.intParam("id", 0));
            if (c == null) {
                return fail(1, "课程不存在");
            }
            st.table("courses").remove(c);
            st.table("orders").removeAll(where(st, "orders", "did", num(c, "id")));
            return reply(0, "删除成功", null);
        });
        b.route("/wxapi/mycourselist", r -> page(orders(b, where(st, "orders", "userid", num(r.needUser(), "id"))), r));
        b.route("/wxapi/userlist", r -> {
            r.needUser();
            return page(orders(b, where(st, "orders", "did", r.intParam("did", 0))), r);
        });
        b.route("/wxapi/changstatus", r -> {
            JsonObject o = own(st, "orders", r.needUser(), r.intParam("id", 0));
            if (o == null) {
                return fail(1, "记录不存在");
            }
            o.addProperty("classed", 1 - num(o, "classed"));
            return reply(0, "修改成功", null);
        });

        // ---- a record's model form (AddmodelActivity): items of table models with did = the record id
        b.route("/wxapi/getmodel", r -> {
            int did = r.intParam("id", 0);
            JsonObject u = r.user();
            JsonObject ans = u == null ? null : answer(st, did, num(u, "id"));
            String[] parts = ans == null ? new String[0] : str(ans, "content").split("@", -1);
            JsonArray out = new JsonArray();
            int k = 0;
            for (JsonObject m : where(st, "models", "did", did)) {
                JsonObject o = m.deepCopy();
                if (num(m, "type") == 1 && k < parts.length) {
                    o.addProperty("doption", parts[k++]);
                }
                out.add(o);
            }
            return out;
        });
        b.route("/wxapi/addmodel", r -> {
            JsonObject u = r.needUser();
            int did = r.intParam("id", 0);
            int n = 0;
            for (JsonObject m : where(st, "models", "did", did)) {
                n += num(m, "type") == 1 ? 1 : 0;
            }
            String content = String.valueOf(r.param("content"));
            if (n == 0 || content.split("@", -1).length != n || Arrays.asList(content.split("@", -1)).contains("")) {
                return fail(1, "内容请填写完整");
            }
            JsonObject a = answer(st, did, num(u, "id"));
            if (a == null) {
                a = new JsonObject();
                a.addProperty("id", st.nextId("modelanswers"));
                a.addProperty("did", did);
                a.addProperty("userid", num(u, "id"));
                st.table("modelanswers").add(a);
            }
            a.addProperty("content", content);
            return reply(0, "提交成功", null);
        });
    }

    // ---- writes

    private static Object saveNews(Backend.Store st, Backend.Req r, JsonObject u, JsonObject n) {
        JsonObject j = r.json();
        if (st.find("categories", j.has("catid") ? j.get("catid").getAsInt() : 0) == null) {
            return fail(1, "请选择栏目");
        }
        boolean add = n == null;
        if (add) {
            n = new JsonObject();
            n.addProperty("id", st.nextId("news"));
            n.addProperty("userid", num(u, "id"));
            n.addProperty("realname", str(u, "nickName"));
            n.addProperty("createTime", now());
            n.addProperty("click", 0);
            n.addProperty("readpoint", 0);
            n.addProperty("mp4url", "");
            n.addProperty("status", 1);
        }
        for (String k : new String[]{"title", "content", "catid", "type"}) {
            if (j.has(k)) {
                n.add(k, j.get(k));
            }
        }
        String html = str(n, "content");
        String text = html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
        n.addProperty("description", text.length() > 60 ? text.substring(0, 60) : text);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<img[^>]*src=\"([^\"]+)\"").matcher(html);
        n.addProperty("imgurls", m.find() ? m.group(1) : "");
        if (add) {
            st.table("news").add(n);
        }
        return reply(0, add ? "发布成功" : "修改成功", null);
    }

    private static Object saveCourse(Backend.Store st, Backend.Req r, JsonObject u, JsonObject c) {
        boolean add = c == null;
        if (add) {
            c = new JsonObject();
            c.addProperty("id", st.nextId("courses"));
            c.addProperty("catid", 109);
            c.addProperty("userid", num(u, "id"));
            c.addProperty("createTime", now());
            c.addProperty("status", 1);
        }
        for (String k : new String[]{"title", "hour", "teacher", "startTime", "endTime", "joinTime", "address", "price", "content"}) {
            if (r.json().has(k)) {
                c.add(k, r.json().get(k));
            }
        }
        // the times are date-time columns: a date-only value reads back as that day at 00:00:00
        for (String k : new String[]{"startTime", "endTime", "joinTime"}) {
            if (str(c, k).matches("\\d{4}-\\d{2}-\\d{2}")) {
                c.addProperty(k, str(c, k) + " 00:00:00");
            }
        }
        if (add) {
            st.table("courses").add(c);
        }
        return reply(0, add ? "发布成功" : "修改成功", null);
    }

    // ---- reads

    /** Rows of a table whose int field equals value. */
    static List<JsonObject> where(Backend.Store st, String table, String key, int value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : st.table(table)) {
            if (num(o, key) == value) {
                out.add(o);
            }
        }
        return out;
    }

    private static JsonObject first(Backend.Store st, String table, String key, String value) {
        for (JsonObject o : st.table(table)) {
            if (str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** A row of the table with that id that belongs to the user (userid), or null. */
    private static JsonObject own(Backend.Store st, String table, JsonObject u, int id) {
        JsonObject o = st.find(table, id);
        return o != null && num(o, "userid") == num(u, "id") ? o : null;
    }

    private static JsonObject answer(Backend.Store st, int did, int userid) {
        for (JsonObject a : where(st, "modelanswers", "did", did)) {
            if (num(a, "userid") == userid) {
                return a;
            }
        }
        return null;
    }

    /** The news of a category, or (classid 0) of every news-list category (module 6). */
    private static List<JsonObject> newsOf(Backend.Store st, int classid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : st.table("news")) {
            JsonObject cat = st.find("categories", num(n, "catid"));
            if (classid == 0 ? cat != null && num(cat, "module") == 6 : num(n, "catid") == classid) {
                out.add(n);
            }
        }
        return out;
    }

    private static List<JsonObject> search(List<JsonObject> rows, String keywords) {
        if (keywords == null || keywords.trim().isEmpty()) {
            return rows;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            if (str(o, "title").contains(keywords.trim()) || str(o, "description").contains(keywords.trim())) {
                out.add(o);
            }
        }
        return out;
    }

    private static boolean hasView(Backend.Store st, JsonObject u, JsonObject n) {
        if (num(n, "readpoint") <= 0) {
            return true;
        }
        if (u == null) {
            return false;
        }
        if (num(n, "userid") == num(u, "id")) {
            return true;
        }
        for (JsonObject rd : where(st, "reads", "did", num(n, "id"))) {
            if (num(rd, "userid") == num(u, "id")) {
                return true;
            }
        }
        return false;
    }

    /** Tree of categories of a module (module -1: the areas table) as {id, <label>, children}. */
    private static JsonArray tree(Backend.Store st, int module, int parent, String label) {
        JsonArray out = new JsonArray();
        String table = module < 0 ? "areas" : "categories";
        for (JsonObject c : st.table(table)) {
            JsonObject p = module < 0 ? null : st.find(table, num(c, "parentid"));
            boolean root = module < 0 ? num(c, "parentid") == 0 : p == null || num(p, "module") != module;
            if (module >= 0 && num(c, "module") != module || (parent == 0 ? !root : num(c, "parentid") != parent)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", num(c, "id"));
            o.addProperty(label, str(c, "name"));
            o.add("children", tree(st, module, num(c, "id"), label));
            out.add(o);
        }
        return out;
    }

    private static List<JsonObject> orders(Backend b, List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : sorted(rows)) {
            JsonObject c = b.store.find("courses", num(o, "did"));
            JsonObject u = b.store.find("users", num(o, "userid"));
            JsonObject v = o.deepCopy();
            v.addProperty("title", c == null ? "" : str(c, "title"));
            v.addProperty("startTime", c == null ? "" : str(c, "startTime"));
            v.addProperty("realName", u == null ? "" : str(u, "nickName"));
            v.addProperty("phone", u == null ? "" : str(u, "phone"));
            v.addProperty("userHead", u == null ? "" : abs(b, str(u, "userHead")));
            out.add(v);
        }
        return out;
    }

    /** Copies of rows, newest (highest id) first, with file paths made absolute. */
    private static List<JsonObject> views(Backend b, List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : sorted(rows)) {
            out.add(view(b, o));
        }
        return out;
    }

    private static List<JsonObject> sorted(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort((x, y) -> num(y, "id") - num(x, "id"));
        return out;
    }

    /** A copy of a row whose relative file paths (URL_KEYS) are URLs of this server. */
    static JsonObject view(Backend b, JsonObject row) {
        JsonObject o = row.deepCopy();
        for (String k : URL_KEYS) {
            if (o.has(k) && !o.get(k).isJsonNull()) {
                o.addProperty(k, abs(b, o.get(k).getAsString()));
            }
        }
        return o;
    }

    static String abs(Backend b, String path) {
        return path.isEmpty() || path.startsWith("http") ? path : b.baseUrl() + "/" + path.replaceFirst("^/+", "");
    }

    static int num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
