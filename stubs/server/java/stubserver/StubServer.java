// Stand-in for the app's backend: a small HTTP server answering every call on /v1/ (picked by
// "method") and serving the files and pages whose URLs it hands out.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StubServer {
    private final HttpServer http;
    private final State state = new State();
    private final Api api = new Api(state);
    /** The calls on /v1/ since the last reset, as "method" or "method:step". */
    private final java.util.List<String> calls = new java.util.ArrayList<>();
    /** Methods whose next call fails, see refuseNext. */
    private final java.util.Set<String> refused = new java.util.HashSet<>();

    private StubServer(HttpServer http) {
        this.http = http;
        state.load();
    }

    /** Usage: StubServer [port], default 8080. Serves until killed. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println(server.baseUrl());
    }

    /** Starts on 127.0.0.1; port 0 picks any free port. */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            StubServer server = new StubServer(http);
            http.createContext("/", server::serve);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/v1/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Back to the state of seed.json: logins, uploads and every change are dropped. */
    public void reset() {
        synchronized (state) {
            state.load();
            calls.clear();
            refused.clear();
        }
    }

    /** How many calls of this method ("uploadFile:2" for one step) came since the last reset. */
    public int calls(String method) {
        synchronized (state) {
            return java.util.Collections.frequency(calls, method);
        }
    }

    /**
     * A text the chat's (first) patient writes from the patient app, as it reaches the backend;
     * answers its message id.
     */
    public long patientSays(long chatId, String text) {
        synchronized (state) {
            State.Message m = new State.Message();
            m.msg_id = state.newId();
            m.im_chat_id = chatId;
            m.sender_id = state.patientById(state.chat(chatId).patient_ids.get(0)).member_id;
            m.sender_type = 2;
            m.content_type = 1;
            m.body = text;
            m.add_time = State.now();
            state.messages.add(m);
            return m.msg_id;
        }
    }

    /**
     * Enrols count more patients (named "患者1", "患者2", …) with this doctor, in his team, as the
     * back office would; lists then run past one page. Dropped again by reset().
     */
    public void addPatients(String account, int count) {
        synchronized (state) {
            State.Doctor d = null;
            for (State.Doctor x : state.doctors) {
                if (x.account.equals(account)) {
                    d = x;
                }
            }
            for (int i = 1; i <= count; i++) {
                State.Patient p = new State.Patient();
                p.patient_id = state.newId();
                p.member_id = state.newId();
                p.team_id = d.team_id;
                p.doctor_id = d.id;
                p.realname = "患者" + i;
                p.nickname = "患者" + i;
                p.phone = "1370000" + String.format("%04d", i);
                p.age = 30;
                p.sex = 1 + i % 2;
                p.avatar = d.avatar;
                state.patients.add(p);
            }
        }
    }

    /** The next call of this method fails with a 500, as a busy backend answers. */
    public void refuseNext(String method) {
        synchronized (state) {
            refused.add(method);
        }
    }

    /** The push client id bound for this doctor with bindGetuiClientId, or null. */
    public String clientId(long doctorId) {
        synchronized (state) {
            return state.clientIds.get(doctorId);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String origin = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort());
            if ("/v1/".equals(path) || "/v1".equals(path)) {
                Params p = Params.read(ex);
                String json;
                synchronized (state) {
                    calls.add(p.str("step") == null ? String.valueOf(p.str("method"))
                            : p.str("method") + ":" + p.str("step"));
                    json = refused.remove(p.str("method")) ? null : api.call(p);
                }
                if (json == null) {
                    send(ex, 500, "text/plain; charset=utf-8", "busy".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", withOrigin(json, origin));
                }
            } else if (path.startsWith("/static/")) {
                State.Asset a;
                synchronized (state) {
                    a = state.assets.get(path.substring("/static/".length()));
                }
                if (a == null) {
                    notFound(ex);
                } else if (a.text != null) {
                    send(ex, 200, Media.contentType(a.name), withOrigin(a.text, origin));
                } else {
                    send(ex, 200, Media.contentType(a.name), a.bytes);
                }
            } else if (path.startsWith("/files/")) {
                String name = path.substring("/files/".length());
                int dot = name.indexOf('.');
                State.Upload u;
                synchronized (state) {
                    u = state.uploadsByHash.get(dot >= 0 ? name.substring(0, dot) : name);
                }
                if (u == null) {
                    notFound(ex);
                } else {
                    send(ex, 200, Media.contentType(name), u.bytes);
                }
            } else if (path.startsWith("/web/")) {
                String html;
                synchronized (state) {
                    html = Pages.render(state, path.substring("/web/".length()),
                            Params.ofQuery(ex.getRequestURI().getRawQuery()));
                }
                if (html == null) {
                    notFound(ex);
                } else {
                    send(ex, 200, "text/html; charset=utf-8", withOrigin(html, origin));
                }
            } else {
                notFound(ex);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static byte[] withOrigin(String text, String origin) {
        return text.replace(State.ORIGIN, origin).getBytes(StandardCharsets.UTF_8);
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
