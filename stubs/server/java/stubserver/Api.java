// Stand-in for the app's backend: the operations behind the single /v1/ URL, picked by "method",
// all working on the in-memory State.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Serves every backend call from the in-memory State. call runs dispatch, which checks the method
 * name against METHODS and answers login and getEnterUrlList without a token. Every other
 * operation first resolves the access token to a doctor. The result, or a Fail's code and message,
 * is then wrapped in a retCode/msg/data JSON envelope. Patients, chats, messages and logs are
 * filtered to the caller's team, and chats of type 1 are filtered further to the doctor stored on
 * them. Patient, chat and log lists are sliced by page and page_size in page.
 */
class Api {
    static final int OK = 1;
    static final int FAIL = 0;
    static final int UNKNOWN_METHOD = -1;
    static final int INVALID_TOKEN = -1005;

    /** A message may be withdrawn by its sender for this long, as ChatListFgmt offers it. */
    static final long WITHDRAW_SECONDS = 2 * 60;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static final Set<String> METHODS = new HashSet<>(Arrays.asList(
            "login", "logout", "userTeamInfor", "getEnterUrlList", "uploadFile", "patientList",
            "controlTarget", "treatment", "newImChat", "getChatList", "getChatMsg", "sendImMsg",
            "withdrawMsg", "setReadStatus", "bindGetuiClientId", "getGroupChatPatientList",
            "addLog", "updateLog", "logList", "deleteLog"));

    static final String[] PROFILE_TEXT = {"insulin_duration_time", "basals_division_tdd"};
    static final String[] PROFILE_NUMBERS = {"height", "weight", "bmi", "tdd", "basals", "avg_basals",
            "breakfast_icr", "lunch_icr", "dinner_icr", "insulin_isf", "fasting_start", "fasting_end",
            "postprandial_start", "postprandial_end", "bedtime_start", "bedtime_end",
            "before_dawn_start", "before_dawn_end"};
    static final String[] PLAN_TEXT = {"injections_time_one", "injections_time_two",
            "injection_insulin_type", "breakfast_injection_dosage", "lunch_injection_dosage",
            "dinner_injection_dosage", "injections_dosage_one", "injections_dosage_two",
            "mix_insulin_type", "mix_premeal_insulin_one", "mix_premeal_insulin_two",
            "injection_premeal_insulin_one", "injection_premeal_insulin_two", "pump_insulin_type",
            "total_rate", "insulin_sensitizer_list"};

    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final State state;

    Api(State state) {
        this.state = state;
    }

    /** Runs one call and answers the JSON envelope {retCode, msg, data}. */
    String call(Params p) {
        Map<String, Object> out = new LinkedHashMap<>();
        try {
            Object data = dispatch(p);
            out.put("retCode", OK);
            out.put("msg", "ok");
            out.put("data", data);
        } catch (Fail f) {
            out.put("retCode", f.code);
            out.put("msg", f.getMessage());
        }
        return GSON.toJson(out);
    }

    private Object dispatch(Params p) {
        String method = p.str("method");
        if (method == null || !METHODS.contains(method)) {
            throw new Fail(UNKNOWN_METHOD, "未知的接口: " + method);
        }
        if ("login".equals(method)) {
            return login(p);
        }
        if ("getEnterUrlList".equals(method)) {
            return enterUrls();
        }
        State.Doctor me = auth(p);
        switch (method) {
            case "logout":
                state.tokens.remove(p.str("access_token"));
                return null;
            case "userTeamInfor":
                return teamInfo(me);
            case "uploadFile":
                return uploadFile(p);
            case "patientList":
                return patientList(me, p);
            case "controlTarget":
                return profile(me, p);
            case "treatment":
                return curePlan(me, p);
            case "newImChat":
                return newChat(me, p);
            case "getChatList":
                return chatList(me, p);
            case "getChatMsg":
                return chatMessages(me, p);
            case "sendImMsg":
                return send(me, p);
            case "withdrawMsg":
                return withdraw(me, p);
            case "setReadStatus":
                return setRead(me, p);
            case "bindGetuiClientId":
                state.clientIds.put(me.id, p.need("client_id"));
                return null;
            case "getGroupChatPatientList":
                return chatPatients(me, p);
            case "addLog":
                return addLog(me, p);
            case "updateLog":
                return updateLog(me, p);
            case "logList":
                return logList(me, p);
            case "deleteLog":
                return deleteLog(me, p);
            default:
                throw new Fail(UNKNOWN_METHOD, "未知的接口: " + method);
        }
    }

    // ---- account ----

    private Object login(Params p) {
        String account = p.str("account") == null ? "" : p.str("account").trim();
        String password = p.str("password") == null ? "" : p.str("password");
        if (account.isEmpty()) {
            throw new Fail(FAIL, "请输入账号");
        }
        if (password.isEmpty()) {
            throw new Fail(FAIL, "请输入密码");
        }
        State.Doctor d = null;
        for (State.Doctor x : state.doctors) {
            if (x.account.equals(account)) {
                d = x;
            }
        }
        if (d == null || !d.password.equals(password)) {
            throw new Fail(FAIL, "账号或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        state.tokens.put(token, d.id);
        return map("access_token", token,
                "user_info", map("avatar", d.avatar, "id", d.id, "memo", d.memo,
                        "nickname", d.nickname, "realname", d.realname));
    }

    private State.Doctor auth(Params p) {
        String token = p.str("access_token");
        Long id = token == null ? null : state.tokens.get(token);
        State.Doctor d = id == null ? null : state.doctor(id);
        if (d == null) {
            throw new Fail(INVALID_TOKEN, "登录已失效，请重新登录");
        }
        return d;
    }

    private Object teamInfo(State.Doctor me) {
        State.Team t = state.team(me.team_id);
        return map("account", me.account, "hospital_title", t.hospital_title,
                "hospital_image", t.hospital_image, "user_realname", me.realname,
                "user_image", me.avatar, "user_qrcode", me.qrcode);
    }

    private Object enterUrls() {
        Map<String, Object> urls = new LinkedHashMap<>();
        urls.put("1001", State.ORIGIN + "/web/casefile.html");
        urls.put("1002", State.ORIGIN + "/web/records.html");
        return urls;
    }

    // ---- files ----

    private Object uploadFile(Params p) {
        int step = p.integer("step", 0);
        if (step == 1) {
            State.Upload u = state.uploadsByHash.get(p.need("hash").toLowerCase());
            List<Object> found = new ArrayList<>();
            if (u != null) {
                found.add(uploadOut(u));
            }
            return found;
        }
        if (step != 2) {
            throw new Fail(FAIL, "step 只能是 1 或 2");
        }
        Params.FilePart f = p.files.get("file");
        if (f == null) {
            throw new Fail(FAIL, "缺少文件");
        }
        String hash = md5(f.bytes);
        State.Upload u = state.uploadsByHash.get(hash);
        if (u == null) {
            u = new State.Upload();
            u.id = state.newId();
            u.hash = hash;
            String name = f.filename == null ? "" : f.filename;
            int dot = name.lastIndexOf('.');
            u.ext = dot >= 0 ? name.substring(dot + 1).toLowerCase() : "";
            u.alias_name = name;
            u.size = f.bytes.length;
            u.duration = p.integer("duration", 0);
            u.file_type = p.integer("fileType", 0);
            u.bytes = f.bytes;
            state.uploadsByHash.put(hash, u);
        }
        List<Object> out = new ArrayList<>();
        out.add(uploadOut(u));
        return out;
    }

    static String fileUrl(State.Upload u) {
        return State.ORIGIN + "/files/" + u.hash + (u.ext.isEmpty() ? "" : "." + u.ext);
    }

    private Object uploadOut(State.Upload u) {
        return map("id", u.id, "file_hash", u.hash, "ext_name", u.ext, "size", u.size,
                "src_file", fileUrl(u), "alias_name", u.alias_name, "duration", u.duration);
    }

    static String md5(byte[] bytes) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- patients ----

    private Object patientList(State.Doctor me, Params p) {
        String type = p.str("type");
        List<Object> rows = new ArrayList<>();
        if (type == null || type.isEmpty()) {
            String keyword = p.str("keyword");
            if (keyword == null) {
                throw new Fail(FAIL, "缺少参数 type");
            }
            keyword = keyword.trim();
            for (State.Patient x : state.patients) {
                if (x.team_id == me.team_id && !keyword.isEmpty() && (contains(x.realname, keyword)
                        || contains(x.nickname, keyword) || contains(x.phone, keyword))) {
                    rows.add(patientOut(me, x));
                }
            }
        } else if ("my".equals(type) || "all".equals(type)) {
            for (State.Patient x : state.patients) {
                if (x.team_id == me.team_id && ("all".equals(type) || x.doctor_id == me.id)) {
                    rows.add(patientOut(me, x));
                }
            }
        } else if ("group".equals(type)) {
            for (State.Group g : state.groups) {
                if (g.team_id != me.team_id) {
                    continue;
                }
                List<Object> members = new ArrayList<>();
                for (Long pid : g.patient_ids) {
                    State.Patient x = state.patientById(pid);
                    if (x != null) {
                        members.add(patientOut(me, x));
                    }
                }
                rows.add(map("id", g.id, "name", g.name, "member_list", members));
            }
        } else {
            throw new Fail(FAIL, "type 只能是 my、all 或 group");
        }
        return page(rows, p);
    }

    private static boolean contains(String s, String part) {
        return s != null && s.contains(part);
    }

    private Map<String, Object> patientOut(State.Doctor me, State.Patient x) {
        List<Object> chats = new ArrayList<>();
        for (State.Chat c : state.chats) {
            if (!c.multi && visible(me, c) && c.patient_ids.contains(x.patient_id)) {
                chats.add(map("type", c.type, "im_chat_id", c.im_chat_id));
            }
        }
        return map("patient_id", x.patient_id, "member_id", x.member_id, "realname", x.realname,
                "nickname", x.nickname, "insulin_plan", x.insulin_plan, "sex", x.sex, "age", x.age,
                "avatar", x.avatar, "im_chat_id", chats);
    }

    private State.Patient teamPatientByMember(State.Doctor me, long memberId) {
        State.Patient x = state.patientByMember(memberId);
        if (x == null || x.team_id != me.team_id) {
            throw new Fail(FAIL, "患者不存在");
        }
        return x;
    }

    private Object profile(State.Doctor me, Params p) {
        State.Patient x = teamPatientByMember(me, p.needLng("member_id"));
        JsonObject src = x.profile == null ? new JsonObject() : x.profile;
        Map<String, Object> out = new LinkedHashMap<>();
        String group = "";
        for (State.Group g : state.groups) {
            if (g.patient_ids.contains(x.patient_id)) {
                group = g.name;
                break;
            }
        }
        out.put("group", group);
        out.put("sex", x.sex);
        out.put("age", x.age);
        out.put("insulin_plan", x.insulin_plan);
        for (String k : PROFILE_TEXT) {
            out.put(k, src.has(k) ? src.get(k).getAsString() : "");
        }
        for (String k : PROFILE_NUMBERS) {
            out.put(k, src.has(k) ? src.get(k).getAsDouble() : 0.0);
        }
        return out;
    }

    private Object curePlan(State.Doctor me, Params p) {
        State.Patient x = teamPatientByMember(me, p.needLng("member_id"));
        JsonObject src = x.cure_plan == null ? new JsonObject() : x.cure_plan;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("insulin_plan", x.insulin_plan);
        out.put("injections_count", src.has("injections_count") ? src.get("injections_count").getAsInt() : 0);
        for (String k : PLAN_TEXT) {
            out.put(k, src.has(k) ? src.get(k).getAsString() : "");
        }
        return out;
    }

    // ---- chats ----

    private boolean visible(State.Doctor me, State.Chat c) {
        return c.type == 1 ? c.doctor_id == me.id : c.team_id == me.team_id;
    }

    private State.Chat visibleChat(State.Doctor me, long id) {
        State.Chat c = state.chat(id);
        if (c == null || !visible(me, c)) {
            throw new Fail(FAIL, "会话不存在");
        }
        return c;
    }

    private Object newChat(State.Doctor me, Params p) {
        State.Patient x = state.patientById(p.needLng("pid"));
        if (x == null || x.team_id != me.team_id) {
            throw new Fail(FAIL, "患者不存在");
        }
        int type = p.integer("type", 0);
        if (type != 1 && type != 2) {
            throw new Fail(FAIL, "type 只能是 1 或 2");
        }
        for (State.Chat c : state.chats) {
            if (!c.multi && c.type == type && visible(me, c) && c.patient_ids.contains(x.patient_id)) {
                return map("im_chat_id", c.im_chat_id);
            }
        }
        State.Chat c = new State.Chat();
        c.im_chat_id = state.newId();
        c.type = type;
        c.team_id = me.team_id;
        c.doctor_id = type == 1 ? me.id : 0;
        c.patient_ids = new ArrayList<>();
        c.patient_ids.add(x.patient_id);
        c.name = x.nickname;
        c.avatar = x.avatar;
        c.created = State.now();
        c.star = new ArrayList<>();
        c.read = new LinkedHashMap<>();
        state.chats.add(c);
        return map("im_chat_id", c.im_chat_id);
    }

    private Object chatList(State.Doctor me, Params p) {
        String type = p.str("type") == null ? "all" : p.str("type");
        if (!Arrays.asList("all", "my", "star", "group", "group2").contains(type)) {
            throw new Fail(FAIL, "type 只能是 group、my、star 或 group2");
        }
        List<State.Chat> picked = new ArrayList<>();
        for (State.Chat c : state.chats) {
            if (!visible(me, c)) {
                continue;
            }
            boolean take;
            switch (type) {
                case "my":
                    take = c.type == 1;
                    break;
                case "group":
                    take = c.type == 2 && !c.multi;
                    break;
                case "group2":
                    take = c.multi;
                    break;
                case "star":
                    take = c.star.contains(me.id);
                    break;
                default:
                    take = true;
            }
            if (take) {
                picked.add(c);
            }
        }
        picked.sort((a, b) -> Long.compare(lastTime(b), lastTime(a)));
        List<Object> rows = new ArrayList<>();
        for (State.Chat c : picked) {
            rows.add(sessionOut(me, c));
        }
        return page(rows, p);
    }

    private long lastTime(State.Chat c) {
        List<State.Message> ms = state.messagesOf(c.im_chat_id);
        return ms.isEmpty() ? c.created : ms.get(ms.size() - 1).add_time;
    }

    private Map<String, Object> sessionOut(State.Doctor me, State.Chat c) {
        List<State.Message> ms = state.messagesOf(c.im_chat_id);
        State.Message last = ms.isEmpty() ? null : ms.get(ms.size() - 1);
        long read = lastRead(me, c);
        int unread = 0;
        for (State.Message m : ms) {
            if (m.msg_id > read && m.sender_id != me.id) {
                unread++;
            }
        }
        State.Patient x = c.multi || c.patient_ids.isEmpty() ? null : state.patientById(c.patient_ids.get(0));
        Map<String, Object> lastOut = last == null ? null : messageOut(me, last);
        return map("pid", x == null ? 0 : x.patient_id,
                "im_chat_id", c.im_chat_id,
                "member_id", x == null ? 0 : x.member_id,
                "realname", x == null ? "" : x.realname,
                "type", c.type,
                "last_msg_id", last == null ? 0 : last.msg_id,
                "last_msg_time", last == null ? c.created : last.add_time,
                "chat_mark", c.star.contains(me.id) ? 1 : 0,
                "last_msg_type", lastOut == null ? "" : String.valueOf(lastOut.get("content_type")),
                "last_msg_content", lastOut == null ? "" : lastOut.get("content"),
                "unread_msg_count", unread,
                "avatar", x == null ? c.avatar : x.avatar,
                "nickname", x == null ? c.name : x.nickname);
    }

    private long lastRead(State.Doctor me, State.Chat c) {
        Long r = c.read.get(String.valueOf(me.id));
        return r == null ? 0 : r;
    }

    /** A message as the viewer sees it: a withdrawn one turns into a system line (type 8). */
    private Map<String, Object> messageOut(State.Doctor me, State.Message m) {
        String nickname;
        String avatar;
        State.Doctor d = state.doctor(m.sender_id);
        State.Patient x = d == null ? state.patientByMember(m.sender_id) : null;
        if (d != null) {
            nickname = d.nickname;
            avatar = d.avatar;
        } else if (x != null) {
            nickname = x.nickname;
            avatar = x.avatar;
        } else {
            nickname = "系统消息";
            avatar = "";
        }
        int type = m.content_type;
        String content = m.body;
        int duration = m.duration;
        long size = m.size;
        if (m.withdrawn) {
            type = 8;
            content = m.sender_id == me.id ? "您撤回了一条消息" : nickname + "撤回了一条消息";
            duration = 0;
            size = 0;
        }
        return map("im_chat_id", m.im_chat_id, "msg_id", m.msg_id, "sender_id", m.sender_id,
                "sender_type", m.sender_type, "add_time", m.add_time, "content_type", type,
                "duration", duration, "size", size, "content", content, "nickname", nickname,
                "avatar", avatar);
    }

    /**
     * direction 2: the msg_count newest messages before start_msg_id (0 = from the end);
     * direction 1: messages after start_msg_id, msg_count of them (0 = all). Oldest first.
     */
    private Object chatMessages(State.Doctor me, Params p) {
        State.Chat c = visibleChat(me, p.needLng("im_chat_id"));
        long start = p.lng("start_msg_id", 0);
        int count = p.integer("msg_count", 0);
        int direction = p.integer("direction", 2);
        List<State.Message> all = state.messagesOf(c.im_chat_id);
        List<State.Message> picked = new ArrayList<>();
        if (direction == 1) {
            for (State.Message m : all) {
                if (m.msg_id > start && (count <= 0 || picked.size() < count)) {
                    picked.add(m);
                }
            }
        } else if (direction == 2) {
            for (State.Message m : all) {
                if (start <= 0 || m.msg_id < start) {
                    picked.add(m);
                }
            }
            if (count > 0 && picked.size() > count) {
                picked = new ArrayList<>(picked.subList(picked.size() - count, picked.size()));
            }
        } else {
            throw new Fail(FAIL, "direction 只能是 1 或 2");
        }
        List<Object> out = new ArrayList<>();
        for (State.Message m : picked) {
            out.add(messageOut(me, m));
        }
        return out;
    }

    private Object send(State.Doctor me, Params p) {
        State.Chat c = visibleChat(me, p.needLng("im_chat_id"));
        int type = p.integer("content_type", 0);
        String content = p.str("content") == null ? "" : p.str("content");
        String codeId = p.str("code_id");
        if (codeId != null && !codeId.isEmpty()) {
            for (State.Message m : state.messages) {
                if (codeId.equals(m.code_id) && m.sender_id == me.id) {
                    return map("msg_id", m.msg_id, "add_time", m.add_time, "code_id", codeId);
                }
            }
        }
        State.Message m = new State.Message();
        switch (type) {
            case 1:
                if (content.trim().isEmpty()) {
                    throw new Fail(FAIL, "消息内容不能为空");
                }
                m.body = content;
                break;
            case 2:
            case 4:
            case 5:
            case 6: {
                // Media arrive as the id uploadFile answered; the message then carries its URL.
                State.Upload u = content.matches("\\d+") ? state.uploadById(Long.parseLong(content)) : null;
                if (u == null) {
                    throw new Fail(FAIL, "文件不存在，请重新上传");
                }
                m.duration = u.duration;
                m.size = u.size;
                if (type == 6) {
                    m.body = GSON.toJson(map("title", u.alias_name, "path", fileUrl(u), "image_url", "",
                            "size", u.size));
                } else {
                    m.body = fileUrl(u);
                }
                break;
            }
            case 3:
                try {
                    JsonElement e = GSON.fromJson(content, JsonElement.class);
                    if (e == null || !e.isJsonObject()) {
                        throw new Fail(FAIL, "链接消息内容应为 JSON 对象");
                    }
                } catch (com.google.gson.JsonSyntaxException e) {
                    throw new Fail(FAIL, "链接消息内容应为 JSON 对象");
                }
                m.body = content;
                break;
            default:
                throw new Fail(FAIL, "不支持的消息类型: " + type);
        }
        m.msg_id = state.newId();
        m.im_chat_id = c.im_chat_id;
        m.sender_id = me.id;
        m.sender_type = 1;
        m.content_type = type;
        m.add_time = State.now();
        m.code_id = codeId;
        state.messages.add(m);
        // The sender has read everything up to their own message.
        c.read.put(String.valueOf(me.id), m.msg_id);
        return map("msg_id", m.msg_id, "add_time", m.add_time, "code_id", codeId == null ? "" : codeId);
    }

    private Object withdraw(State.Doctor me, Params p) {
        State.Message m = state.message(p.needLng("im_msg_id"));
        if (m == null || !visible(me, state.chat(m.im_chat_id))) {
            throw new Fail(FAIL, "消息不存在");
        }
        if (m.sender_id != me.id) {
            throw new Fail(FAIL, "只能撤回自己发送的消息");
        }
        if (m.withdrawn) {
            throw new Fail(FAIL, "消息已撤回");
        }
        if (State.now() - m.add_time > WITHDRAW_SECONDS) {
            throw new Fail(FAIL, "消息发送超过2分钟，无法撤回");
        }
        m.withdrawn = true;
        return String.valueOf(m.msg_id);
    }

    private Object setRead(State.Doctor me, Params p) {
        State.Chat c = visibleChat(me, p.needLng("im_chat_id"));
        List<State.Message> ms = state.messagesOf(c.im_chat_id);
        long upTo = p.lng("msg_id", 0);
        if (upTo <= 0 && !ms.isEmpty()) {
            upTo = ms.get(ms.size() - 1).msg_id;
        }
        c.read.put(String.valueOf(me.id), Math.max(upTo, lastRead(me, c)));
        int unread = 0;
        for (State.Message m : ms) {
            if (m.msg_id > lastRead(me, c) && m.sender_id != me.id) {
                unread++;
            }
        }
        return unread;
    }

    private Object chatPatients(State.Doctor me, Params p) {
        State.Chat c = visibleChat(me, p.needLng("im_chat_id"));
        List<Object> out = new ArrayList<>();
        long now = State.now();
        for (Long pid : c.patient_ids) {
            State.Patient x = state.patientById(pid);
            if (x == null) {
                continue;
            }
            out.add(map("avatar", x.avatar, "age", String.valueOf(x.age), "nickname", x.nickname,
                    "member_id", x.member_id, "patient_id", x.patient_id,
                    "insulin_plan", x.insulin_plan, "birthday", now - x.age * 31557600L,
                    "pid", x.patient_id, "sex", x.sex));
        }
        return out;
    }

    // ---- service logs ----

    private State.Log teamLog(State.Doctor me, long logId, long memberId) {
        for (State.Log l : state.logs) {
            if (l.id == logId) {
                if (l.member_id != memberId) {
                    throw new Fail(FAIL, "日志不属于该患者");
                }
                teamPatientByMember(me, l.member_id);
                return l;
            }
        }
        throw new Fail(FAIL, "日志不存在");
    }

    private static String logText(Params p) {
        String content = p.str("content") == null ? "" : p.str("content").trim();
        if (content.isEmpty()) {
            throw new Fail(FAIL, "日志内容不能为空");
        }
        return content;
    }

    private Object addLog(State.Doctor me, Params p) {
        State.Patient x = teamPatientByMember(me, p.needLng("member_id"));
        State.Log l = new State.Log();
        l.id = state.newId();
        l.member_id = x.member_id;
        l.user_id = me.id;
        l.content = logText(p);
        l.add_time = State.now();
        state.logs.add(l);
        return map("log_id", l.id, "content", l.content, "add_time", l.add_time);
    }

    private Object updateLog(State.Doctor me, Params p) {
        State.Log l = teamLog(me, p.needLng("log_id"), p.needLng("member_id"));
        l.content = logText(p);
        return map("log_id", l.id, "content", l.content, "add_time", l.add_time);
    }

    private Object deleteLog(State.Doctor me, Params p) {
        State.Log l = teamLog(me, p.needLng("log_id"), p.needLng("member_id"));
        state.logs.remove(l);
        return null;
    }

    private Object logList(State.Doctor me, Params p) {
        State.Patient x = teamPatientByMember(me, p.needLng("member_id"));
        List<State.Log> mine = new ArrayList<>();
        for (State.Log l : state.logs) {
            if (l.member_id == x.member_id) {
                mine.add(l);
            }
        }
        mine.sort((a, b) -> a.add_time != b.add_time ? Long.compare(b.add_time, a.add_time) : Long.compare(b.id, a.id));
        List<Object> rows = new ArrayList<>();
        for (State.Log l : mine) {
            rows.add(map("id", l.id, "user_id", l.user_id, "content", l.content, "add_time", l.add_time));
        }
        return page(rows, p);
    }

    // ---- helpers ----

    /** {list, page_info} for the 1-based page; a page past the end has an empty list. */
    private static Object page(List<Object> rows, Params p) {
        int page = Math.max(1, p.integer("page", 1));
        int size = p.integer("page_size", 30);
        if (size <= 0) {
            size = 30;
        }
        long from = (long) (page - 1) * size;
        List<Object> slice = from >= rows.size() ? new ArrayList<>()
                : new ArrayList<>(rows.subList((int) from, (int) Math.min(rows.size(), from + size)));
        return map("list", slice, "page_info", map("page_count", size, "curr_page", page, "total_record", rows.size()));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
