// Stand-in for the app's backend: the in-memory state, loaded from seed.json on every reset.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class State {
    /** Placeholder for "http://host:port" in stored URLs; replaced in every answer. */
    static final String ORIGIN = "{ORIGIN}";

    static class Team {
        long id;
        String name;
        String hospital_title;
        String hospital_image;
    }

    static class Doctor {
        long id;
        long team_id;
        String account;
        String password;
        String nickname;
        String realname;
        String avatar;
        String memo;
        String qrcode;
    }

    static class Patient {
        long patient_id;
        long member_id;
        long team_id;
        long doctor_id;
        String realname;
        String nickname;
        String phone;
        int sex;
        int age;
        int insulin_plan;
        String avatar;
        JsonObject profile;
        JsonObject cure_plan;
        List<BgRecord> bg_records;
    }

    static class BgRecord {
        long ago;
        double value;
        String period;
    }

    static class Group {
        long id;
        long team_id;
        String name;
        List<Long> patient_ids;
    }

    static class Chat {
        long im_chat_id;
        int type;
        boolean multi;
        long team_id;
        long doctor_id;
        List<Long> patient_ids;
        String name;
        String avatar;
        long created_ago;
        List<Long> star;
        Map<String, Long> read;
        transient long created;
    }

    static class Message {
        long msg_id;
        long im_chat_id;
        long sender_id;
        int sender_type;
        long ago;
        int content_type;
        JsonElement content;
        int duration;
        long size;
        boolean withdrawn;
        transient long add_time;
        transient String body;
        transient String code_id;
    }

    static class Log {
        long id;
        long member_id;
        long user_id;
        String content;
        long ago;
        transient long add_time;
    }

    static class Asset {
        String name;
        int w;
        int h;
        String color;
        String shape;
        String text;
        int wav;
        transient byte[] bytes;
    }

    static class Upload {
        long id;
        String hash;
        String ext;
        String alias_name;
        long size;
        int duration;
        int file_type;
        byte[] bytes;
    }

    static class Seed {
        List<Team> teams;
        List<Doctor> doctors;
        List<Patient> patients;
        List<Group> groups;
        List<Chat> chats;
        List<Message> messages;
        List<Log> logs;
        List<Asset> assets;
    }

    List<Team> teams;
    List<Doctor> doctors;
    List<Patient> patients;
    List<Group> groups;
    List<Chat> chats;
    List<Message> messages;
    List<Log> logs;
    Map<String, Asset> assets = new LinkedHashMap<>();
    Map<String, Long> tokens = new HashMap<>();
    Map<String, Upload> uploadsByHash = new HashMap<>();
    Map<Long, String> clientIds = new HashMap<>();
    long nextId;

    /** Drops everything and reloads seed.json; "ago" values (seconds) become times relative to now. */
    void load() {
        Seed seed;
        try (InputStream in = State.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json not on the class path");
            }
            seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        long now = now();
        teams = seed.teams;
        doctors = seed.doctors;
        patients = seed.patients;
        groups = seed.groups;
        chats = seed.chats;
        messages = seed.messages;
        logs = seed.logs;
        tokens.clear();
        uploadsByHash.clear();
        clientIds.clear();
        nextId = 10000;

        Map<String, Asset> fresh = new LinkedHashMap<>();
        for (Asset a : seed.assets) {
            Asset old = assets.get(a.name);
            a.bytes = old != null ? old.bytes : Media.make(a);
            fresh.put(a.name, a);
        }
        assets = fresh;

        for (Chat c : chats) {
            c.created = now - c.created_ago;
            if (c.star == null) {
                c.star = new ArrayList<>();
            }
            if (c.read == null) {
                c.read = new HashMap<>();
            }
            nextId = Math.max(nextId, c.im_chat_id);
        }
        for (Message m : messages) {
            m.add_time = now - m.ago;
            // File messages pointing at a seeded asset take its byte size.
            if (m.content != null && m.content.isJsonObject() && m.content.getAsJsonObject().has("path")
                    && !m.content.getAsJsonObject().has("size")) {
                Asset f = assetOf(m.content.getAsJsonObject().get("path").getAsString());
                if (f != null) {
                    m.content.getAsJsonObject().addProperty("size", f.bytes.length);
                }
            }
            m.body = m.content == null ? "" : m.content.isJsonPrimitive() ? m.content.getAsString() : m.content.toString();
            // Voice messages pointing at a seeded asset take its byte size.
            Asset a = assetOf(m.body);
            if (m.size == 0 && a != null) {
                m.size = a.bytes.length;
            }
            nextId = Math.max(nextId, m.msg_id);
        }
        for (Log l : logs) {
            l.add_time = now - l.ago;
            nextId = Math.max(nextId, l.id);
        }
        for (Group g : groups) {
            nextId = Math.max(nextId, g.id);
        }
    }

    Asset assetOf(String url) {
        String prefix = ORIGIN + "/static/";
        return url != null && url.startsWith(prefix) ? assets.get(url.substring(prefix.length())) : null;
    }

    long newId() {
        return ++nextId;
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    Doctor doctor(long id) {
        for (Doctor d : doctors) {
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    Team team(long id) {
        for (Team t : teams) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    Patient patientById(long patientId) {
        for (Patient p : patients) {
            if (p.patient_id == patientId) {
                return p;
            }
        }
        return null;
    }

    Patient patientByMember(long memberId) {
        for (Patient p : patients) {
            if (p.member_id == memberId) {
                return p;
            }
        }
        return null;
    }

    Chat chat(long id) {
        for (Chat c : chats) {
            if (c.im_chat_id == id) {
                return c;
            }
        }
        return null;
    }

    Message message(long id) {
        for (Message m : messages) {
            if (m.msg_id == id) {
                return m;
            }
        }
        return null;
    }

    Upload uploadById(long id) {
        for (Upload u : uploadsByHash.values()) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    List<Message> messagesOf(long chatId) {
        List<Message> out = new ArrayList<>();
        for (Message m : messages) {
            if (m.im_chat_id == chatId) {
                out.add(m);
            }
        }
        out.sort((a, b) -> Long.compare(a.msg_id, b.msg_id));
        return out;
    }
}
