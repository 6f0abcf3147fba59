/*
 * Backend stand-in (test/dev only; the app's real server can't be had): the routes of the category screens
 * List14-List139 and the screens they open (contents, assessments, options, records of a user), computed from
 * the Store's tables: lrecords (a category's records; "userid" marks a user's own), lsubjects / lstandards
 * (questions and score ranges of a category, "cats"), loptions (a record's options), luseroptions, lresults,
 * lclicks, ltrains, lscores. lseed expands at start into lrecords, loptions and models; ltalks adds the four
 * prompts to the talks. Habits, prizes and timetables: ListHabits; charts and statistics pages: ListStats.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static backend.Backend.fail;
import static backend.Backend.page;
import static backend.Backend.reply;
import static backend.CoreRoutes.num;
import static backend.CoreRoutes.str;
import static backend.CoreRoutes.where;

final class ListRoutes {
    /** Parents of the category screens' tree; their children have /wxapi/list answered here. */
    static final int[] PARENTS = {1, 2, 3, 4, 99, 126};
    /** Fields a user may set on a record with /wxapi/add. */
    private static final String[] ADD_KEYS = {"title", "content", "content1", "content2", "method", "study", "number",
            "term", "subject"};

    private ListRoutes() {
    }

    static void register(Backend b) {
        Backend.Store st = b.store;
        expandSeed(st);
        for (int p : PARENTS) {
            for (JsonObject c : where(st, "categories", "parentid", p)) {
                final int id = num(c, "id");
                b.listOverrides.put(id, r -> page(records(st, id, r.needUser()), r));
            }
        }
        b.listOverrides.put(88, r -> ListHabits.trainings(st, r.needUser()));
        b.listOverrides.put(93, r -> ListHabits.counts(st, r.needUser()));
        b.listOverrides.put(98, r -> ListHabits.standard(st, r.needUser()));
        b.listOverrides.put(99, r -> ListHabits.prizeSums(st, r.needUser()));

        // ---- one record: read (counts a click), its options, its assessment
        b.route("/wxapi/getcontent", r -> {
            JsonObject u = r.needUser();
            JsonObject rec = st.find("lrecords", r.intParam("id", 0));
            if (rec == null) {
                return fail(1, "内容不存在");
            }
            click(st, u, num(rec, "id"), num(rec, "catid"), 0);
            return rec;
        });
        b.route("/wxapi/showcontent", r -> {
            JsonObject rec = st.find("lrecords", r.intParam("id", 0));
            if (rec == null) {
                return fail(1, "内容不存在");
            }
            JsonObject o = rec.deepCopy();
            JsonObject cat = st.find("categories", num(rec, "catid"));
            for (String k : new String[]{"number", "number1", "number2"}) {
                if (!o.has(k) && cat != null && cat.has(k)) {
                    o.add(k, cat.get(k));
                }
            }
            return o;
        });
        b.route("/wxapi/showadvise", r -> {
            JsonObject u = r.needUser();
            JsonObject rec = st.find("lrecords", r.intParam("id", 0));
            if (rec == null) {
                return fail(1, "内容不存在");
            }
            click(st, u, num(rec, "id"), num(rec, "catid"), 1);
            return reply(0, "ok", str(rec, "advise"));
        });
        b.route("/wxapi/getdcontent", r -> {
            JsonObject rec = st.find("lrecords", r.intParam("id", 0));
            List<String> titles = new ArrayList<>();
            for (JsonObject o : where(st, "loptions", "did", rec == null ? 0 : num(rec, "id"))) {
                titles.add(str(o, "title"));
            }
            return titles.isEmpty() ? fail(1, "暂无选项") : reply(0, "ok", String.join(",", titles));
        });
        b.route("/wxapi/addoption", r -> option(st, r, true));
        b.route("/wxapi/deloption", r -> option(st, r, false));
        b.route("/wxapi/getSubject", r -> byCat(st, "lsubjects", r.intParam("id", 0)));
        b.route("/wxapi/getstandard", r -> byCat(st, "lstandards", r.intParam("id", 0)));
        b.route("/wxapi/getresult", r -> result(st, r));
        b.route("/wxapi/getresult1", r -> result(st, r));
        b.route("/wxapi/getresult2", r -> {
            Object o = result(st, r);
            return o instanceof JsonObject ? reply(0, "提交成功", str((JsonObject) o, "result")) : o;
        });
        Backend.Handler advise = r -> {
            JsonObject u = r.needUser();
            boolean std = !r.path().endsWith("getadvise2");
            JsonObject s = std ? st.find("lstandards", r.intParam("id", 0)) : st.find("lrecords", r.intParam("id", 0));
            if (s == null) {
                return fail(1, "没有对应的建议");
            }
            click(st, u, std ? 0 : num(s, "id"), std ? s.getAsJsonArray("cats").get(0).getAsInt() : num(s, "catid"), 1);
            String key = "advise" + (r.param("val") == null ? "" : r.param("val"));
            return reply(0, "ok", std ? str(s, s.has(key) ? key : "advise") : String.valueOf(r.param("advise")));
        };
        b.route("/wxapi/getadvise", advise);
        b.route("/wxapi/getadvise1", advise);
        b.route("/wxapi/getadvise2", advise);

        // ---- a user's records: add, change, delete
        b.route("/wxapi/add", r -> {
            JsonObject u = r.needUser();
            int catid = r.intParam("catid", 0);
            if (!mine(st, catid)) {
                return fail(1, "栏目不存在");
            }
            if (str(r.json(), "title").trim().isEmpty()) {
                return fail(1, "请填写标题");
            }
            JsonObject rec = newRecord(st, u, catid);
            for (String k : ADD_KEYS) {
                if (r.json().has(k)) {
                    rec.add(k, r.json().get(k));
                }
            }
            return reply(0, "添加成功", null);
        });
        b.route("/wxapi/add1", r -> {
            JsonObject rec = newRecord(st, r.needUser(), 48);
            for (String k : new String[]{"title", "content", "week", "number1", "number2", "study"}) {
                rec.add(k, r.json().get(k));
            }
            rec.addProperty("number3", 0);
            rec.addProperty("number4", 0);
            return reply(0, "添加成功", null);
        });
        b.route("/wxapi/addrecord", r -> {
            JsonObject u = r.needUser();
            String text = ListHabits.optionText(st, u);
            if (text.isEmpty()) {
                return fail(1, "暂无内容，请在家教诊断录入内容");
            }
            JsonObject rec = newRecord(st, u, r.intParam("catid", 87));
            rec.addProperty("study", r.intParam("study", 0));
            rec.addProperty("content", now().substring(0, 10) + "：" + text);
            return reply(0, "已记录", null);
        });
        b.route("/wxapi/editcontent", r -> edit(st, r, "term"));
        b.route("/wxapi/edit", r -> edit(st, r, "number1"));
        b.route("/wxapi/edit1", r -> edit(st, r, "number3", "number4"));
        b.route("/wxapi/edit2", r -> edit(st, r, "title", "number"));
        b.route("/wxapi/delete", r -> {
            JsonObject rec = own(st, r.needUser(), r.intParam("id", 0));
            return rec == null || !st.table("lrecords").remove(rec) ? fail(1, "记录不存在") : reply(0, "删除成功", null);
        });

        ListHabits.register(b);
        ListStats.register(b);
    }

    /** A category's records the user sees (the user's own and the shared ones), with the user's click count
     * and assessment result on each. */
    static List<JsonObject> records(Backend.Store st, int catid, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rec : where(st, "lrecords", "catid", catid)) {
            if (rec.has("userid") && num(rec, "userid") != num(u, "id")) {
                continue;
            }
            JsonObject o = rec.deepCopy();
            int n = 0;
            for (JsonObject c : where(st, "lclicks", "did", num(rec, "id"))) {
                n += num(c, "userid") == num(u, "id") && num(c, "help") == 0 ? 1 : 0;
            }
            o.addProperty("click", n);
            JsonObject res = userRow(st, "lresults", "did", num(rec, "id"), u);
            if (res != null) {
                o.addProperty("resule", str(res, "result"));
                o.addProperty("result", str(res, "result"));
                o.addProperty("advise", str(res, "advise"));
            }
            out.add(o);
        }
        // the user's own rows first, newest first; then the shared ones in their order
        out.sort((x, y) -> x.has("userid") != y.has("userid") ? (x.has("userid") ? -1 : 1)
                : (x.has("userid") ? num(y, "id") - num(x, "id") : num(x, "id") - num(y, "id")));
        return out;
    }

    /** Whether the category is one of the category screens' tree. */
    static boolean mine(Backend.Store st, int catid) {
        JsonObject c = st.find("categories", catid);
        for (int p : PARENTS) {
            if (c != null && num(c, "parentid") == p) {
                return true;
            }
        }
        return false;
    }

    static JsonObject newRecord(Backend.Store st, JsonObject u, int catid) {
        JsonObject rec = new JsonObject();
        rec.addProperty("id", st.nextId("lrecords"));
        rec.addProperty("catid", catid);
        rec.addProperty("userid", num(u, "id"));
        rec.addProperty("createTime", now());
        st.table("lrecords").add(rec);
        return rec;
    }

    /** The user's own record with that id, or null. */
    static JsonObject own(Backend.Store st, JsonObject u, int id) {
        JsonObject rec = st.find("lrecords", id);
        return rec != null && rec.has("userid") && num(rec, "userid") == num(u, "id") ? rec : null;
    }

    /** The row of a per-user table with key = value that belongs to the user, or null. */
    static JsonObject userRow(Backend.Store st, String table, String key, int value, JsonObject u) {
        for (JsonObject o : where(st, table, key, value)) {
            if (num(o, "userid") == num(u, "id")) {
                return o;
            }
        }
        return null;
    }

    /** Records a click of the user (help 1: an advice asked for) on a record (did 0: none) of a category. */
    static void click(Backend.Store st, JsonObject u, int did, int catid, int help) {
        JsonObject c = new JsonObject();
        c.addProperty("id", st.nextId("lclicks"));
        c.addProperty("userid", num(u, "id"));
        c.addProperty("did", did);
        c.addProperty("catid", catid);
        c.addProperty("help", help);
        c.addProperty("createTime", now());
        st.table("lclicks").add(c);
    }

    private static Object edit(Backend.Store st, Backend.Req r, String... keys) {
        JsonObject rec = own(st, r.needUser(), r.intParam("id", 0));
        if (rec == null) {
            return fail(1, "记录不存在");
        }
        for (String k : keys) {
            if (!r.json().has(k)) {
                return fail(1, "缺少" + k);
            }
        }
        for (String k : keys) {
            rec.add(k, r.json().get(k));
        }
        return reply(0, "修改成功", null);
    }

    private static Object option(Backend.Store st, Backend.Req r, boolean add) {
        JsonObject u = r.needUser();
        JsonObject opt = null;
        for (JsonObject o : where(st, "loptions", "did", r.intParam("id", 0))) {
            opt = str(o, "title").equals(r.param("option")) ? o : opt;
        }
        if (opt == null) {
            return fail(1, "选项不存在");
        }
        JsonObject tick = userRow(st, "luseroptions", "optionid", num(opt, "id"), u);
        if (add && tick == null) {
            tick = new JsonObject();
            tick.addProperty("id", st.nextId("luseroptions"));
            tick.addProperty("userid", num(u, "id"));
            tick.addProperty("optionid", num(opt, "id"));
            st.table("luseroptions").add(tick);
        } else if (!add && tick != null) {
            st.table("luseroptions").remove(tick);
        }
        return reply(0, "已记录", null);
    }

    /** Rows of a table (lsubjects / lstandards) that serve the category of a record. */
    static JsonArray byCat(Backend.Store st, String table, int recordId) {
        JsonObject rec = st.find("lrecords", recordId);
        return rec == null ? new JsonArray() : ofCat(st, table, num(rec, "catid"));
    }

    static JsonArray ofCat(Backend.Store st, String table, int catid) {
        JsonArray out = new JsonArray();
        for (JsonObject o : st.table(table)) {
            for (JsonElement e : o.getAsJsonArray("cats")) {
                if (e.getAsInt() == catid) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    /** The standard of the record's category whose range [min, max] holds sumnum (else the nearest range),
     * kept as the user's result of that record. */
    private static Object result(Backend.Store st, Backend.Req r) {
        JsonObject u = r.needUser();
        JsonObject rec = st.find("lrecords", r.intParam("id", 0));
        int sum = r.intParam("sumnum", -1);
        JsonObject best = null;
        int bestDist = Integer.MAX_VALUE;
        for (JsonElement e : rec == null ? new JsonArray() : ofCat(st, "lstandards", num(rec, "catid"))) {
            JsonObject s = e.getAsJsonObject();
            if (!s.has("min")) {
                continue;
            }
            int dist = sum < num(s, "min") ? num(s, "min") - sum : Math.max(0, sum - num(s, "max"));
            if (dist < bestDist) {
                best = s;
                bestDist = dist;
            }
        }
        if (best == null || sum < 0) {
            return fail(1, "没有对应的评价标准");
        }
        JsonObject res = userRow(st, "lresults", "did", num(rec, "id"), u);
        if (res == null) {
            res = new JsonObject();
            res.addProperty("id", st.nextId("lresults"));
            res.addProperty("userid", num(u, "id"));
            res.addProperty("did", num(rec, "id"));
            st.table("lresults").add(res);
        }
        res.addProperty("sumnum", sum);
        res.addProperty("result", str(best, "result"));
        res.addProperty("advise", str(best, "advise"));
        return res;
    }

    /** lseed rows {catid, id0, items, ...field templates with {t} for the item, opts, model} become records
     * (ids id0, id0+1, ...), their options (loptions) and model items (models, "*" marks an answer to fill in);
     * seeded ticks {did, option} get their optionid; ltalks rows add fields to talks. */
    private static void expandSeed(Backend.Store st) {
        for (JsonObject s : st.table("lseed")) {
            int id = num(s, "id0");
            for (JsonElement item : s.getAsJsonArray("items")) {
                String t = item.getAsString();
                JsonObject rec = new JsonObject();
                rec.addProperty("id", id);
                rec.addProperty("catid", num(s, "catid"));
                rec.addProperty("title", t);
                rec.addProperty("createTime", "2024-09-01 08:00:00");
                for (String k : s.keySet()) {
                    JsonElement v = s.get(k);
                    if (v.isJsonPrimitive() && !k.equals("catid") && !k.equals("id0")) {
                        rec.add(k, v.getAsJsonPrimitive().isString() ? new JsonPrimitive(v.getAsString().replace("{t}", t)) : v);
                    }
                }
                st.table("lrecords").add(rec);
                for (JsonElement o : s.has("opts") ? s.getAsJsonArray("opts") : new JsonArray()) {
                    JsonObject opt = new JsonObject();
                    opt.addProperty("id", st.nextId("loptions"));
                    opt.addProperty("did", id);
                    opt.addProperty("title", o.getAsString().replace("{t}", t));
                    opt.addProperty("content", "<p>" + o.getAsString().replace("{t}", t) + "：" + str(rec, "content2")
                            .replaceAll("<[^>]*>", "") + "</p>");
                    st.table("loptions").add(opt);
                }
                for (JsonElement m : s.has("model") ? s.getAsJsonArray("model") : new JsonArray()) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", st.nextId("models"));
                    row.addProperty("did", id);
                    boolean input = m.getAsString().startsWith("*");
                    row.addProperty("type", input ? 1 : 0);
                    row.addProperty("ditem", m.getAsString().substring(input ? 1 : 0).replace("{t}", t));
                    row.addProperty("doption", "");
                    st.table("models").add(row);
                }
                id++;
            }
        }
        for (String table : new String[]{"lsubjects", "lstandards"}) {
            int id = 1;
            for (JsonObject o : st.table(table)) {
                o.addProperty("id", id++);
            }
        }
        for (JsonObject t : st.table("luseroptions")) {
            for (JsonObject o : where(st, "loptions", "did", num(t, "did"))) {
                if (!t.has("optionid") && str(o, "title").equals(str(t, "option"))) {
                    t.addProperty("optionid", num(o, "id"));
                    t.addProperty("id", st.nextId("luseroptions"));
                }
            }
        }
        for (JsonObject t : st.table("ltalks")) {
            JsonObject talk = st.find("talks", num(t, "id"));
            for (String k : t.keySet()) {
                if (talk != null && !talk.has(k)) {
                    talk.add(k, t.get(k));
                }
            }
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
