// Stand-in for the app's backend: the two web pages named by getEnterUrlList (case file and
// blood-glucose records), rendered from the in-memory state.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;

final class Pages {
    private Pages() {}

    /** Returns the page, or null when there is no page of that name. */
    static String render(State state, String name, Params q) {
        if ("casefile.html".equals(name)) {
            return caseFile(state, state.patientById(q.lng("pid", 0)));
        }
        if ("records.html".equals(name)) {
            State.Patient x = state.patientById(q.lng("patientID", 0));
            if (x == null) {
                x = state.patientByMember(q.lng("memberID", 0));
            }
            return records(state, x);
        }
        return null;
    }

    private static String caseFile(State state, State.Patient x) {
        StringBuilder b = head("病历档案");
        if (x == null) {
            return b.append("<p>未找到患者</p>").append(tail()).toString();
        }
        b.append("<h2>").append(esc(x.realname)).append("（").append(esc(x.nickname)).append("）</h2>");
        b.append("<table>");
        row(b, "性别", x.sex == 1 ? "男" : x.sex == 2 ? "女" : "未知");
        row(b, "年龄", x.age + " 岁");
        row(b, "电话", x.phone);
        row(b, "治疗方案", plan(x.insulin_plan));
        for (State.Group g : state.groups) {
            if (g.patient_ids.contains(x.patient_id)) {
                row(b, "分组", g.name);
            }
        }
        if (x.profile != null) {
            for (String k : new String[]{"height", "weight", "bmi", "tdd", "insulin_duration_time"}) {
                if (x.profile.has(k)) {
                    row(b, k, x.profile.get(k).getAsString());
                }
            }
        }
        b.append("</table>");
        return b.append(tail()).toString();
    }

    private static String records(State state, State.Patient x) {
        StringBuilder b = head("血糖记录");
        if (x == null) {
            return b.append("<p>未找到患者</p>").append(tail()).toString();
        }
        b.append("<h2>").append(esc(x.nickname)).append(" 的血糖记录</h2>");
        if (x.profile != null && x.profile.has("fasting_start")) {
            b.append("<p>空腹目标 ").append(x.profile.get("fasting_start").getAsString()).append(" - ")
                    .append(x.profile.get("fasting_end").getAsString()).append(" mmol/L</p>");
        }
        b.append("<table><tr><th>时间</th><th>时段</th><th>血糖 (mmol/L)</th></tr>");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long now = State.now();
        if (x.bg_records == null || x.bg_records.isEmpty()) {
            b.append("<tr><td colspan=\"3\">暂无记录</td></tr>");
        } else {
            for (State.BgRecord r : x.bg_records) {
                b.append("<tr><td>").append(f.format(new Date((now - r.ago) * 1000L))).append("</td><td>")
                        .append(esc(r.period)).append("</td><td>").append(r.value).append("</td></tr>");
            }
        }
        b.append("</table>");
        return b.append(tail()).toString();
    }

    private static String plan(int plan) {
        switch (plan) {
            case 0:
                return "未匹配方案";
            case 1:
                return "胰岛素泵";
            case 2:
                return "餐前加基础";
            case 4:
                return "预混两针";
            default:
                return "未定义";
        }
    }

    private static StringBuilder head(String title) {
        return new StringBuilder("<!DOCTYPE html>\n<!-- Stand-in page served by the test backend. -->\n")
                .append("<html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<title>").append(esc(title)).append("</title>")
                .append("<style>body{font-family:sans-serif;margin:16px}td,th{padding:4px 8px;")
                .append("border-bottom:1px solid #ddd;text-align:left}</style></head><body>");
    }

    private static String tail() {
        return "<p id=\"bridge\"></p><script>\n"
                + "var el = document.getElementById('bridge');\n"
                + "if (window.mCall) {\n"
                + "  var token = window.mCall.callGetMemberToken();\n"
                + "  el.textContent = (token ? '已登录' : '未登录') + ' · 版本 ' + window.mCall.callVersionName();\n"
                + "} else {\n"
                + "  el.textContent = '未在应用内打开';\n"
                + "}\n"
                + "</script></body></html>\n";
    }

    private static void row(StringBuilder b, String k, String v) {
        b.append("<tr><th>").append(esc(k)).append("</th><td>").append(esc(v)).append("</td></tr>");
    }

    private static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
