/*
 * Backend stand-in (test/dev only): the statistics of the category screens, computed from the stored clicks,
 * clock-ins and target records: the counter charts (/api/*), the grade and subject charts, the statistics web
 * pages List110-120 load (/index/appCount*.html, whose links call the app's nativeMethod bridge) and the
 * dialogue training record (/wxapi/TrainTalk).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static backend.Backend.fail;
import static backend.Backend.reply;
import static backend.CoreRoutes.num;
import static backend.CoreRoutes.str;
import static backend.CoreRoutes.where;
import static backend.ListHabits.SCORED;
import static backend.ListHabits.name;

final class ListStats {
    private ListStats() {
    }

    static void register(Backend b) {
        Backend.Store st = b.store;

        b.route("/api/gethabitnum", r -> {
            JsonObject u = r.needUser();
            return nums(clocks(st, u, 46), clocks(st, u, 45), clocks(st, u, 47));
        });
        b.route("/api/getallclick", r -> {
            JsonObject u = r.needUser();
            int[] n = new int[8];
            for (JsonObject c : where(st, "lclicks", "userid", num(u, "id"))) {
                int sec = num(cat(st, num(c, "catid")), "sec");
                if (sec >= 1 && sec <= 8) {
                    n[sec - 1]++;
                }
            }
            return nums(n);
        });
        b.route("/api/gethelpclick", r -> helpClicks(st, r.needUser(), Calendar.WEEK_OF_YEAR));
        b.route("/api/gethelpclick1", r -> helpClicks(st, r.needUser(), Calendar.MONTH));
        b.route("/api/contrast", r -> {
            List<JsonObject> recs = targets(st, r);
            if (recs.isEmpty()) {
                return fail(1, "暂无数据");
            }
            JsonObject o = new JsonObject();
            for (int term = 1; term <= 2; term++) {
                float[] sum = new float[2];
                int[] cnt = new int[2];
                for (JsonObject rec : recs) {
                    if (num(rec, "term") == term) {
                        sum[0] += num(rec, "number");
                        cnt[0]++;
                        if (num(rec, "number1") > 0) {
                            sum[1] += num(rec, "number1");
                            cnt[1]++;
                        }
                    }
                }
                JsonArray a = new JsonArray();
                for (int k = 0; k < 2; k++) {
                    a.add(String.valueOf(cnt[k] == 0 ? 0f : Math.round(sum[k] * 10 / cnt[k]) / 10f));
                }
                o.add(term == 1 ? "a" : "b", a);
            }
            return o;
        });
        b.route("/api/kline", r -> {
            List<JsonObject> recs = targets(st, r);
            if (recs.isEmpty()) {
                return fail(1, "暂无数据");
            }
            JsonArray a = new JsonArray();
            JsonArray bb = new JsonArray();
            JsonArray c = new JsonArray();
            for (JsonObject rec : recs) {
                a.add(str(rec, "createTime").substring(5, 10));
                bb.add(String.valueOf(num(rec, "number")));
                c.add(String.valueOf(num(rec, "number1")));
            }
            JsonObject o = new JsonObject();
            o.add("a", a);
            o.add("b", bb);
            o.add("c", c);
            return o;
        });
        b.route("/wxapi/TrainTalk", r -> {
            JsonObject u = r.needUser();
            int id = r.intParam("id", 0);
            if (st.find("talks", id) == null) {
                return fail(1, "频道不存在");
            }
            ListRoutes.click(st, u, id, 100, 0);
            int n = 0;
            for (JsonObject c : where(st, "lclicks", "catid", 100)) {
                n += num(c, "userid") == num(u, "id") ? 1 : 0;
            }
            return reply(0, "已训练" + n + "次", null);
        });
        // Backend answers its routes as JSON only: the two pages get their own context (more specific than "/")
        // that answers text/html. The app loads "//index/appCount.html", where the JDK server reads "//index" as an
        // authority, leaving the path "/appCount.html": that path gets the same context.
        com.sun.net.httpserver.HttpHandler pages = ex -> {
            try {
                byte[] body = page(st, new Backend.Req(b, ex), ex.getRequestURI().getPath().endsWith("1.html"))
                        .getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html;charset=utf-8");
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            } finally {
                ex.close();
            }
        };
        b.server.createContext("/index/appCount", pages);
        b.server.createContext("/appCount", pages);
    }

    /** A statistics page of a user: appCount (110-117: the categories of section classid-109 with the user's
     * clicks and records) or appCount1 (118: habits, 119: targets, 120: points), each name linking to its screen. */
    private static String page(Backend.Store st, Backend.Req r, boolean one) {
        int classid = r.intParam("classid", 0);
        JsonObject u = st.find("users", r.intParam("userId", 0));
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(name(st, classid)).append("</title></head><body><h3>").append(name(st, classid)).append("</h3>");
        if (u == null) {
            return h.append("<p>请先登录</p></body></html>").toString();
        }
        h.append("<table>");
        int total = 0;
        if (!one) {
            for (JsonObject c : st.table("categories")) {
                if (num(c, "sec") != classid - 109) {
                    continue;
                }
                int clicks = 0;
                for (JsonObject k : where(st, "lclicks", "catid", num(c, "id"))) {
                    clicks += num(k, "userid") == num(u, "id") ? 1 : 0;
                }
                int recs = ListHabits.mine(st, u, num(c, "id")).size();
                total += clicks;
                row(h, num(c, "id"), str(c, "name"), "点击" + clicks + "次，记录" + recs + "条",
                        clicks + recs == 0 ? "还没有使用「" + str(c, "name") + "」，点名称开始" : "");
            }
            h.append("</table><p>合计点击").append(total).append("次</p>");
        } else if (classid == 118) {
            for (JsonObject hb : where(st, "luserhabits", "userid", num(u, "id"))) {
                int n = where(st, "lclocks", "habitid", num(hb, "id")).size();
                total += n;
                row(h, num(hb, "catid"), str(hb, "title"), "打卡" + n + "天", n == 0 ? "「" + str(hb, "title") + "」还没有打卡" : "");
            }
            h.append("</table><p>合计打卡").append(total).append("天</p>");
        } else if (classid == 119) {
            for (int catid = 89; catid <= 92; catid++) {
                int done = 0;
                int all = 0;
                for (JsonObject rec : ListHabits.mine(st, u, catid)) {
                    done += ListHabits.achieved(rec) ? 1 : 0;
                    all++;
                }
                total += done;
                row(h, catid, name(st, catid), "目标" + all + "个，已实现" + done + "个", all == 0 ? "还没有目标，点名称添加" : "");
            }
            h.append("</table><p>合计实现").append(total).append("个目标</p>");
        } else {
            for (int catid : SCORED) {
                int[] s = ListHabits.sums(st, u, catid);
                total += s[1];
                row(h, catid, name(st, catid), "次数" + s[0] + "，积分" + s[1], "可得奖品：" + ListHabits.prize(st, u, s[1]));
            }
            h.append("</table><p>合计积分").append(total).append("</p>");
        }
        return h.append("</body></html>").toString();
    }

    /** A table row: the name opens screen id (toActivity), the tip (if any) shows in the app's dialog (toActivity1). */
    private static void row(StringBuilder h, int id, String name, String figures, String tip) {
        h.append("<tr><td><a href=\"javascript:nativeMethod.toActivity('").append(id).append("')\">").append(name)
                .append("</a></td><td>").append(figures).append("</td><td>");
        if (!tip.isEmpty()) {
            h.append("<a href=\"javascript:nativeMethod.toActivity1('").append(id).append("','")
                    .append(tip.replace("'", "’")).append("')\">提示</a>");
        }
        h.append("</td></tr>");
    }

    /** The user's target records of catid (89-92) for the grade (study) and subject, oldest first. */
    private static List<JsonObject> targets(Backend.Store st, Backend.Req r) {
        JsonObject u = r.needUser();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rec : ListHabits.mine(st, u, r.intParam("catid", 0))) {
            if (num(rec, "study") == r.intParam("study", 1) && num(rec, "subject") == r.intParam("subject", 1)) {
                out.add(rec);
            }
        }
        out.sort((x, y) -> num(x, "id") - num(y, "id"));
        return out;
    }

    /** Help clicks (advice asked for) of this and of the previous week / month. */
    private static JsonObject helpClicks(Backend.Store st, JsonObject u, int field) {
        SimpleDateFormat f = new SimpleDateFormat(field == Calendar.MONTH ? "yyyy-MM" : "YYYY-ww");
        Calendar cal = Calendar.getInstance();
        String now = f.format(cal.getTime());
        cal.add(field, -1);
        String before = f.format(cal.getTime());
        int a = 0;
        int b = 0;
        for (JsonObject c : where(st, "lclicks", "userid", num(u, "id"))) {
            if (num(c, "help") == 1) {
                try {
                    String p = f.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(c, "createTime")));
                    a += p.equals(now) ? 1 : 0;
                    b += p.equals(before) ? 1 : 0;
                } catch (java.text.ParseException e) {
                    // a click without a readable time counts in neither
                }
            }
        }
        return nums(a, b);
    }

    private static int clocks(Backend.Store st, JsonObject u, int catid) {
        int n = 0;
        for (JsonObject c : where(st, "lclocks", "catid", catid)) {
            n += num(c, "userid") == num(u, "id") ? 1 : 0;
        }
        return n;
    }

    private static JsonObject nums(int... n) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < n.length; i++) {
            o.addProperty("num" + (i + 1), n[i]);
        }
        return o;
    }

    private static JsonObject cat(Backend.Store st, int id) {
        JsonObject c = st.find("categories", id);
        return c == null ? new JsonObject() : c;
    }
}
