/*
 * Backend stand-in (test/dev only): habits, clock-ins, prizes, score standards, option training and timetables
 * of the category screens, computed from the tables lhabits (a category's habit templates), luserhabits,
 * lclocks, lprizes, lscores, ltrains, ltables and the records of ListRoutes.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static backend.Backend.fail;
import static backend.Backend.page;
import static backend.Backend.reply;
import static backend.CoreRoutes.num;
import static backend.CoreRoutes.str;
import static backend.CoreRoutes.where;
import static backend.ListRoutes.now;
import static backend.ListRoutes.own;
import static backend.ListRoutes.userRow;

final class ListHabits {
    /** The eight categories that earn points and prizes (List98, List99). */
    static final int[] SCORED = {44, 45, 46, 47, 89, 90, 91, 92};
    private static final List<String> COURSES = Arrays.asList("语文", "数学", "英语", "政治", "历史", "地理", "物理",
            "化学", "生物");

    private ListHabits() {
    }

    static void register(Backend b) {
        Backend.Store st = b.store;

        // ---- habits of a record (List45-47 → HabitActivity), clock-ins (UserHabitActivity, UserClockActivity)
        b.route("/wxapi/gethabit", r -> {
            JsonObject u = r.needUser();
            int catid = r.intParam("classid", 0);
            Set<String> had = new LinkedHashSet<>();
            for (JsonObject h : where(st, "luserhabits", "catid", catid)) {
                if (num(h, "userid") == num(u, "id")) {
                    had.add(str(h, "title"));
                }
            }
            JsonArray out = new JsonArray();
            for (JsonObject h : where(st, "lhabits", "catid", catid)) {
                // type 1: the templates; otherwise ("缺失培养") the ones the user has not taken up yet
                if (r.intParam("type", 0) == 1 || !had.contains(str(h, "title"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("title", str(h, "title"));
                    o.addProperty("optionTitle", str(h, "title"));
                    out.add(o);
                }
            }
            return out;
        });
        b.route("/wxapi/habit", r -> {
            JsonObject u = r.needUser();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject h : where(st, "luserhabits", "contentid", r.intParam("id", 0))) {
                if (num(h, "userid") == num(u, "id")) {
                    rows.add(h);
                }
            }
            return page(rows, r);
        });
        b.route("/index/addhabit", r -> {
            JsonObject u = r.needUser();
            JsonObject rec = own(st, u, r.intParam("contentid", 0));
            String title = String.valueOf(r.param("title"));
            if (rec == null) {
                return fail(1, "记录不存在");
            }
            if (!str(rec, "content").contains(title) || r.param("start_time") == null || r.param("start_time").isEmpty()) {
                return fail(1, "请选择培养习惯和开始时间");
            }
            JsonObject h = new JsonObject();
            h.addProperty("id", st.nextId("luserhabits"));
            h.addProperty("userid", num(u, "id"));
            h.addProperty("contentid", num(rec, "id"));
            h.addProperty("catid", num(rec, "catid"));
            h.addProperty("title", title);
            h.addProperty("startTime", r.param("start_time"));
            h.addProperty("endTime", String.valueOf(r.param("end_time")));
            h.addProperty("promise", r.intParam("promise", 0));
            h.addProperty("result", "");
            h.addProperty("advise", "");
            h.addProperty("createTime", now());
            st.table("luserhabits").add(h);
            return reply(0, "添加成功", null);
        });
        b.route("/wxapi/getuserhabit", r -> {
            JsonObject u = r.needUser();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject h : where(st, "luserhabits", "catid", r.intParam("catid", 0))) {
                if (num(h, "userid") == num(u, "id")) {
                    JsonObject o = h.deepCopy();
                    List<JsonObject> clocks = where(st, "lclocks", "habitid", num(h, "id"));
                    boolean today = clockedToday(clocks);
                    o.addProperty("status", today ? 1 : 0);
                    o.addProperty("statusText", (today ? "今日已打卡" : "今日未打卡") + "，共" + clocks.size() + "天");
                    rows.add(o);
                }
            }
            rows.sort((x, y) -> num(y, "id") - num(x, "id"));
            return page(rows, r);
        });
        b.route("/user/userclock", r -> {
            JsonObject h = ownHabit(st, r.needUser(), r.intParam("id", 0));
            if (h == null) {
                return fail(1, "习惯不存在");
            }
            String items = str(h, "title");
            for (JsonObject t : where(st, "lhabits", "catid", num(h, "catid"))) {
                items = str(t, "title").equals(str(h, "title")) ? str(t, "content") : items;
            }
            JsonObject o = new JsonObject();
            o.addProperty("content", items);
            return o;
        });
        b.route("/wxapi/addlock", r -> {
            JsonObject u = r.needUser();
            JsonObject h = ownHabit(st, u, r.intParam("id", 0));
            if (h == null) {
                return fail(1, "习惯不存在");
            }
            if (clockedToday(where(st, "lclocks", "habitid", num(h, "id")))) {
                return fail(1, "今天已经打过卡了");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", st.nextId("lclocks"));
            c.addProperty("userid", num(u, "id"));
            c.addProperty("habitid", num(h, "id"));
            c.addProperty("catid", num(h, "catid"));
            c.addProperty("createTime", now());
            st.table("lclocks").add(c);
            return reply(0, "打卡成功", null);
        });
        b.route("/wxapi/getclocklist", r -> {
            JsonObject h = ownHabit(st, r.needUser(), r.intParam("id", 0));
            return h == null ? fail(1, "习惯不存在") : where(st, "lclocks", "habitid", num(h, "id"));
        });
        b.route("/wxapi/gethabitContent", r -> {
            JsonObject h = st.find("luserhabits", r.intParam("id", 0));
            if (h == null) {
                return fail(1, "习惯不存在");
            }
            JsonObject o = new JsonObject();
            o.add("subjectlist", ListRoutes.ofCat(st, "lsubjects", num(h, "catid")));
            o.add("sysStandard", ListRoutes.ofCat(st, "lstandards", num(h, "catid")));
            return o;
        });
        b.route("/wxapi/edituserhabit", r -> {
            JsonObject h = ownHabit(st, r.needUser(), r.intParam("id", 0));
            if (h == null) {
                return fail(1, "习惯不存在");
            }
            h.addProperty("result", String.valueOf(r.param("result")));
            h.addProperty("advise", String.valueOf(r.param("advise")));
            return reply(0, "评价成功", null);
        });

        // ---- prizes (List99 → PrizeActivity), score standards (List98)
        b.route("/wxapi/prize", r -> {
            JsonObject u = r.needUser();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : where(st, "lprizes", "catid", r.intParam("classid", 0))) {
                if (num(p, "userid") == num(u, "id")) {
                    rows.add(p);
                }
            }
            rows.sort((x, y) -> num(y, "id") - num(x, "id"));
            return page(rows, r);
        });
        b.route("/wxapi/sendprize", r -> {
            JsonObject u = r.needUser();
            int catid = r.intParam("catid", 0);
            int[] sums = sums(st, u, catid);
            if (sums[0] <= 0) {
                return fail(1, "暂无记录");
            }
            JsonObject p = new JsonObject();
            p.addProperty("id", st.nextId("lprizes"));
            p.addProperty("userid", num(u, "id"));
            p.addProperty("catid", catid);
            p.addProperty("title", String.valueOf(r.param("title")));
            p.addProperty("number", sums[0]);
            p.addProperty("integral", sums[1]);
            p.addProperty("prize", prize(st, u, sums[1]));
            p.addProperty("status", 0);
            p.addProperty("createTime", now());
            st.table("lprizes").add(p);
            return reply(0, "操作成功", null);
        });
        b.route("/wxapi/faprize", r -> {
            JsonObject u = r.needUser();
            JsonObject p = st.find("lprizes", r.intParam("id", 0));
            if (p == null || num(p, "userid") != num(u, "id")) {
                return fail(1, "记录不存在");
            }
            if (num(p, "status") == 1) {
                return fail(1, "奖品已发放");
            }
            p.addProperty("status", 1);
            return reply(0, "奖品已发放", null);
        });
        b.route("/wxapi/editstandard", r -> {
            JsonObject u = r.needUser();
            int catid = r.intParam("catid", 0);
            int number = r.intParam("number", 0);
            if (Arrays.stream(SCORED).noneMatch(c -> c == catid) || number <= 0) {
                return fail(1, "请输入分数");
            }
            JsonObject s = userRow(st, "lscores", "catid", catid, u);
            if (s == null) {
                s = new JsonObject();
                s.addProperty("id", st.nextId("lscores"));
                s.addProperty("userid", num(u, "id"));
                s.addProperty("catid", catid);
                st.table("lscores").add(s);
            }
            s.addProperty("number", number);
            return reply(0, "修改成功", null);
        });

        // ---- ticked options: the text (List87), exclusion (ExcludeActivity), training (List88)
        b.route("/wxapi/useroption", r -> reply(0, "ok", optionText(st, r.needUser())));
        b.route("/wxapi/getoption", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : ticked(st, r.needUser())) {
                out.add(o);
            }
            return out;
        });
        b.route("/wxapi/usertrain", r -> {
            JsonObject u = r.needUser();
            int optionid = r.intParam("optionid", 0);
            if (st.find("loptions", optionid) == null) {
                return fail(1, "选项不存在");
            }
            JsonObject t = userRow(st, "ltrains", "optionid", optionid, u);
            if (t == null) {
                t = new JsonObject();
                t.addProperty("id", st.nextId("ltrains"));
                t.addProperty("userid", num(u, "id"));
                t.addProperty("optionid", optionid);
                t.addProperty("train", 0);
                st.table("ltrains").add(t);
            }
            boolean up = r.intParam("type", 0) == 1;
            t.addProperty("train", Math.max(0, num(t, "train") + (up ? 1 : -1)));
            return reply(0, up ? "训练次数已增加" : "训练次数已减少", null);
        });

        // ---- timetables (UserTimetable*, List48 → ExcludeActivity, Content3Activity)
        b.route("/wxapi/timetable", r -> {
            List<JsonObject> rows = tables(st, r.needUser());
            rows.sort((x, y) -> num(y, "id") - num(x, "id"));
            return page(rows, r);
        });
        b.route("/wxapi/addtable", r -> {
            JsonObject u = r.needUser();
            int type = r.intParam("type", 0);
            String content = str(r.json(), "content");
            if (type < 1 || type > 2) {
                return fail(1, "请选择学期");
            }
            if (content.split("#", -1).length != 7) {
                return fail(1, "请填写课表");
            }
            JsonObject t = new JsonObject();
            t.addProperty("id", st.nextId("ltables"));
            t.addProperty("userid", num(u, "id"));
            t.addProperty("title", str(r.json(), "title"));
            t.addProperty("content", content);
            t.addProperty("grade", r.intParam("grade", 0));
            t.addProperty("type", type);
            t.addProperty("createTime", now());
            st.table("ltables").add(t);
            return reply(0, "添加成功", null);
        });
        b.route("/wxapi/deltable", r -> {
            JsonObject u = r.needUser();
            JsonObject t = st.find("ltables", r.intParam("id", 0));
            return t == null || num(t, "userid") != num(u, "id") || !st.table("ltables").remove(t)
                    ? fail(1, "课表不存在") : reply(0, "删除成功", null);
        });
        b.route("/wxapi/getstudy", r -> {
            JsonObject t = latestTable(st, r.needUser());
            return t == null ? fail(1, "请先添加课表") : t;
        });
        b.route("/wxapi/addprocess", r -> {
            JsonObject t = latestTable(st, r.needUser());
            if (t == null) {
                return reply(1, "请先添加课表", new JsonArray());
            }
            JsonArray rows = new JsonArray();
            String[] lines = str(t, "content").split("#", -1);
            for (int i = 0; i < lines.length; i++) {
                String[] days = lines[i].split("@", -1);
                JsonObject o = new JsonObject();
                o.addProperty("id", i + 1);
                for (int d = 0; d < 7; d++) {
                    o.addProperty("day" + (d + 1), d < days.length ? days[d] : "");
                }
                rows.add(o);
            }
            return rows;
        });
        b.route("/wxapi/getCourseList", r -> {
            JsonObject rec = st.find("lrecords", r.intParam("id", 0));
            if (rec == null) {
                return fail(1, "记录不存在");
            }
            JsonArray out = new JsonArray();
            for (String c : COURSES.subList(0, num(rec, "study") < 7 ? 3 : 9)) {
                JsonObject o = new JsonObject();
                o.addProperty("title", c);
                out.add(o);
            }
            return out;
        });
    }

    // ---- /wxapi/list of the special categories

    /** List88: the options the user ticked, with how often (click) and the user's training count. */
    static JsonArray trainings(Backend.Store st, JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonObject o : ticked(st, u)) {
            JsonObject t = userRow(st, "ltrains", "optionid", num(o, "id"), u);
            o.addProperty("train", t == null ? 0 : num(t, "train"));
            out.add(o);
        }
        return out;
    }

    /** List93: for each scored category, the realised and unrealised counts. */
    static JsonArray counts(Backend.Store st, JsonObject u) {
        JsonArray out = new JsonArray();
        for (int catid : SCORED) {
            int finish = 0;
            int nofinish = 0;
            if (catid == 44) {
                for (JsonObject rec : mine(st, u, 44)) {
                    finish += num(rec, "term") == 2 ? 1 : 0;
                    nofinish += num(rec, "term") == 1 ? 1 : 0;
                }
            } else if (catid < 48) {
                for (JsonObject h : where(st, "luserhabits", "catid", catid)) {
                    if (num(h, "userid") == num(u, "id")) {
                        List<JsonObject> clocks = where(st, "lclocks", "habitid", num(h, "id"));
                        finish += clocks.size();
                        nofinish += clockedToday(clocks) ? 0 : 1;
                    }
                }
            } else {
                for (JsonObject rec : mine(st, u, catid)) {
                    finish += achieved(rec) ? 1 : 0;
                    nofinish += num(rec, "number1") > 0 && !achieved(rec) ? 1 : 0;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("currentId", catid);
            o.addProperty("id", String.valueOf(catid));
            o.addProperty("name", name(st, catid));
            o.addProperty("finish", finish);
            o.addProperty("nofinish", nofinish);
            out.add(o);
        }
        return out;
    }

    /** List98: the user's score of each scored category. */
    static JsonObject standard(Backend.Store st, JsonObject u) {
        JsonObject o = new JsonObject();
        for (int catid : SCORED) {
            o.addProperty("number" + catid, score(st, u, catid));
        }
        return o;
    }

    /** List99: for each scored category, the count not yet rewarded, its points and the prize they reach. */
    static JsonObject prizeSums(Backend.Store st, JsonObject u) {
        JsonObject o = new JsonObject();
        for (int catid : SCORED) {
            int[] s = sums(st, u, catid);
            o.addProperty("number" + catid, String.valueOf(s[0]));
            o.addProperty("integral" + catid, String.valueOf(s[1]));
            o.addProperty("prize" + catid, prize(st, u, s[1]));
        }
        return o;
    }

    // ---- helpers

    /** {count, points} a category has earned the user and not yet rewarded. */
    static int[] sums(Backend.Store st, JsonObject u, int catid) {
        int n = 0;
        if (catid == 44) {
            for (JsonObject rec : mine(st, u, 44)) {
                n += num(rec, "term") == 2 ? 1 : 0;
            }
        } else if (catid >= 45 && catid <= 47) {
            for (JsonObject c : where(st, "lclocks", "catid", catid)) {
                n += num(c, "userid") == num(u, "id") ? 1 : 0;
            }
        } else {
            for (JsonObject rec : mine(st, u, catid)) {
                n += achieved(rec) ? 1 : 0;
            }
        }
        for (JsonObject p : where(st, "lprizes", "catid", catid)) {
            n -= num(p, "userid") == num(u, "id") ? num(p, "number") : 0;
        }
        n = Math.max(0, n);
        return new int[]{n, n * score(st, u, catid)};
    }

    /** The dearest prize standard (List97 records: title, number = points needed) the points reach. */
    static String prize(Backend.Store st, JsonObject u, int points) {
        String best = "暂无";
        int need = -1;
        for (JsonObject rec : mine(st, u, 97)) {
            if (num(rec, "number") <= points && num(rec, "number") > need) {
                best = str(rec, "title");
                need = num(rec, "number");
            }
        }
        return best;
    }

    static int score(Backend.Store st, JsonObject u, int catid) {
        JsonObject s = userRow(st, "lscores", "catid", catid, u);
        JsonObject cat = st.find("categories", catid);
        return s != null ? num(s, "number") : cat != null && cat.has("score") ? num(cat, "score") : 1;
    }

    static boolean achieved(JsonObject rec) {
        return num(rec, "number1") > 0 && num(rec, "number1") >= num(rec, "number");
    }

    /** The user's own records of a category. */
    static List<JsonObject> mine(Backend.Store st, JsonObject u, int catid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rec : where(st, "lrecords", "catid", catid)) {
            if (rec.has("userid") && num(rec, "userid") == num(u, "id")) {
                out.add(rec);
            }
        }
        return out;
    }

    static String name(Backend.Store st, int catid) {
        JsonObject c = st.find("categories", catid);
        return c == null ? "" : str(c, "name");
    }

    /** Copies of the options the user ticked (one per title), with click = how many records it was ticked on. */
    static List<JsonObject> ticked(Backend.Store st, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : st.table("luseroptions")) {
            JsonObject opt = num(t, "userid") == num(u, "id") ? st.find("loptions", num(t, "optionid")) : null;
            if (opt == null) {
                continue;
            }
            JsonObject same = null;
            for (JsonObject o : out) {
                same = str(o, "title").equals(str(opt, "title")) ? o : same;
            }
            if (same == null) {
                same = opt.deepCopy();
                same.addProperty("click", 0);
                out.add(same);
            }
            same.addProperty("click", num(same, "click") + 1);
        }
        return out;
    }

    /** The titles of the options the user ticked, joined. */
    static String optionText(Backend.Store st, JsonObject u) {
        List<String> titles = new ArrayList<>();
        for (JsonObject o : ticked(st, u)) {
            titles.add(str(o, "title"));
        }
        return String.join("，", titles);
    }

    private static JsonObject ownHabit(Backend.Store st, JsonObject u, int id) {
        JsonObject h = st.find("luserhabits", id);
        return h != null && num(h, "userid") == num(u, "id") ? h : null;
    }

    private static boolean clockedToday(List<JsonObject> clocks) {
        String today = now().substring(0, 10);
        for (JsonObject c : clocks) {
            if (str(c, "createTime").startsWith(today)) {
                return true;
            }
        }
        return false;
    }

    private static List<JsonObject> tables(Backend.Store st, JsonObject u) {
        return where(st, "ltables", "userid", num(u, "id"));
    }

    private static JsonObject latestTable(Backend.Store st, JsonObject u) {
        JsonObject last = null;
        for (JsonObject t : tables(st, u)) {
            last = last == null || num(t, "id") > num(last, "id") ? t : last;
        }
        return last;
    }
}
