// Stand-in for the key server behind the native library metaClientAndroid: accounts, sessions,
// one-time codes (TOTP), smartkeys, notifications, known persons, team policy, sync interval, the
// mail it would send (printed) and the audit logs it receives (printed). It grants no
// "Archive SDK License". Run: java stubs/mds-server/MdsServer.java PORT stubs/mds-server/seed.txt
package com.ralrizo.mds;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class MdsServer {
    private static final Map<String, Object> MFA_POLICY = Json.object(Json.parse("{\"totp\":{\"allowed\":true,"
            + "\"messagePrompt\":\"Enter the 6-digit code of your authenticator app\",\"messageNoPairsCanCreate\":\"\","
            + "\"messageNoPairsCannotCreate\":\"\"},\"login\":{\"mode\":1,\"gp\":0},\"required\":true}"));

    private final HttpServer http;
    private final PrintStream out;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Smartkey> smartkeys = new LinkedHashMap<>();
    private final List<Note> notes = new ArrayList<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> recoveryTokens = new HashMap<>();
    private final Map<String, String> verifyTokens = new HashMap<>();
    private final Map<String, Set<String>> known = new HashMap<>();
    private final List<Map<String, Object>> policy = new ArrayList<>();
    private long syncInterval = 3600;
    private boolean keyCreationAllowed = true;
    private boolean directoryUp = true;
    private int nextId = 1;

    private static final class Account {
        String email, name, password, adPassword, totpSecret, urn;
        boolean verified, managed, migrate, team;
    }

    private static final class Smartkey {
        String urn, name, owner, password;
        int id;
        final Set<String> participants = new LinkedHashSet<>();
    }

    private static final class Note {
        int id;
        String to, message, smartkey;
    }

    /** An answer other than 200: the client maps category and reason to its exception. */
    private static final class Fail extends RuntimeException {
        final int status;
        final Map<String, Object> body = new LinkedHashMap<>();

        Fail(int status, String category, String reason, String message) {
            super(message);
            this.status = status;
            body.put("category", category);
            if (reason != null) body.put("reason", reason);
            body.put("message", message);
        }
    }

    public MdsServer(int port, Path seed, PrintStream out) throws IOException {
        this.out = out;
        loadSeed(seed);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java MdsServer.java PORT SEED_FILE");
            System.exit(2);
        }
        new MdsServer(Integer.parseInt(args[0]), Path.of(args[1]), System.out).start();
    }

    public void start() {
        http.start();
        out.println("MDS stand-in on " + url() + " with " + accounts.size() + " accounts");
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private void loadSeed(Path seed) throws IOException {
        String updated = Instant.now().toString();
        for (String line : Files.readAllLines(seed)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] kv = line.split("\\s+", 2);
            String[] f = kv.length > 1 ? kv[1].split("\\s*\\|\\s*", -1) : new String[0];
            switch (kv[0]) {
                case "account":
                    Account a = new Account();
                    a.email = f[0];
                    a.name = f[1];
                    a.password = f[2];
                    Set<String> flags = Set.of(f[3].split("[\\s,]+"));
                    a.verified = flags.contains("verified");
                    a.managed = flags.contains("managed");
                    a.migrate = flags.contains("migrate");
                    a.team = flags.contains("team");
                    a.adPassword = f.length > 4 && !f[4].isEmpty() ? f[4] : null;
                    a.totpSecret = f.length > 5 && !f[5].isEmpty() ? f[5] : null;
                    a.urn = "urn:mds:user:" + nextId++;
                    accounts.put(a.email, a);
                    break;
                case "known":
                    known.computeIfAbsent(f[0], k -> new LinkedHashSet<>()).add(f[1]);
                    break;
                case "sync_interval":
                    syncInterval = Long.parseLong(f[0]);
                    break;
                case "policy":
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", (long) nextId++);
                    item.put("kind", f[0]);
                    item.put("name", f[1]);
                    item.put("updated_at", updated);
                    item.put("value", f[2]);
                    policy.add(item);
                    if ("Satellite Policy".equals(f[0])) {
                        Object flag = Json.object(Json.parse(f[2])).get("skey_flag");
                        keyCreationAllowed = flag == null || (((Long) flag) & 1) == 1;
                    }
                    break;
                default:
                    throw new IOException("Unknown seed line: " + line);
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json";
        String answer;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/verify")) {
                answer = verify(query.get("token"));
                type = "text/plain";
            } else {
                String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, Object> in = text.isBlank() ? new HashMap<>() : Json.object(Json.parse(text));
                answer = Json.write(route(ex, ex.getRequestMethod() + " " + path, query, in));
            }
        } catch (Fail f) {
            status = f.status;
            answer = Json.write(f.body);
        } catch (RuntimeException e) {
            status = 400;
            answer = Json.write(new Fail(400, "Server Protocol Violation", null, "Bad request: " + e).body);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Object route(HttpExchange ex, String call, Map<String, String> query, Map<String, Object> in) {
        switch (call) {
            case "POST /login":
                return login(ex, account(text(in, "email")), text(in, "password"), false);
            case "GET /accounts/managed": {
                Account a = accounts.get(query.get("email"));
                return Map.of("managed", a != null && a.managed);
            }
            case "POST /login/managed":
                return login(ex, account(text(in, "email")), text(in, "password"), true);
            case "POST /logout":
                String email = sessions.remove(token(ex));
                out.println("logout " + (email == null ? "of an ended session" : email));
                return Map.of();
            case "POST /migrate":
                return migrate(account(text(in, "email")), text(in, "password"), text(in, "ad_password"));
            case "POST /recovery/request":
                return requestRecovery(text(in, "email"));
            case "POST /recovery/redeem":
                return redeemRecovery(text(in, "token"));
            case "POST /admin/directory":
                directoryUp = Boolean.TRUE.equals(in.get("up"));
                out.println("directory of managed accounts is " + (directoryUp ? "up" : "down"));
                return Map.of("up", directoryUp);
            default:
                return authed(call, query, in, session(ex));
        }
    }

    private Object authed(String call, Map<String, String> query, Map<String, Object> in, Account me) {
        switch (call) {
            case "POST /verification/request": {
                String token = token(16);
                verifyTokens.put(token, me.email);
                mail(me.email, "Verify your e-mail address", "Open the link: curl '" + url() + "verify?token=" + token + "'");
                return Map.of();
            }
            case "GET /sync":
                out.println("sync " + me.email);
                return sync(me);
            case "POST /user":
                return updateUser(me, in);
            case "POST /notifications/respond":
                return respond(me, text(in, "urn"), text(in, "result"));
            case "POST /smartkeys":
                return createSmartkey(me, text(in, "name"));
            case "POST /smartkeys/name": {
                Smartkey k = owned(me, text(in, "urn"));
                k.name = text(in, "name");
                return smartkey(me, k);
            }
            case "POST /smartkeys/access":
                return setAccess(me, owned(me, text(in, "urn")), in.get("participants"));
            case "GET /smartkeys/get":
                return smartkey(me, readable(me, query.get("urn")));
            case "GET /smartkeys/password": {
                Smartkey k = readable(me, query.get("urn"));
                return Map.of("urn", k.urn, "name", k.name, "password", k.password);
            }
            case "POST /auditlogs": {
                Collection<?> records = (Collection<?>) in.get("records");
                for (Object record : records) {
                    out.println("[audit log] " + me.email + ": " + record);
                }
                return Map.of("accepted", records.size());
            }
            default:
                throw new Fail(404, "HTTP Error", null, "No such call: " + call);
        }
    }

    private Map<String, Object> login(HttpExchange ex, Account a, String password, boolean managedPath) {
        if (managedPath) {
            if (!a.managed) throw new Fail(400, "Not Managed", "Not Managed", a.email + " is not a managed account");
            if (!directoryUp) throw new Fail(503, "Communication Error", null, "The directory of " + a.email + " can't be reached");
        }
        if (!password.equals(managedPath ? a.adPassword : a.password)) {
            throw new Fail(401, "Password Error", "Incorrect Credentials", "Invalid email or password");
        }
        if (a.migrate) throw new Fail(403, "Migration Required", null, a.email + " must be migrated with its AD password");
        if (a.totpSecret != null) {
            String code = ex.getRequestHeaders().getFirst("X-Mfa-Token");
            if (code == null) {
                Fail f = new Fail(401, "MFA Token Required", "MFA Token Required", "A one-time code is required");
                f.body.put("verification", "totp:" + a.urn);
                f.body.put("policy", MFA_POLICY);
                throw f;
            }
            if (!totpMatches(a.totpSecret, code.trim())) {
                throw new Fail(401, "MFA Token Invalid", "MFA Token Invalid", "The one-time code is not valid");
            }
        }
        String session = token(24);
        sessions.put(session, a.email);
        out.println("login " + a.email + (managedPath ? " (managed)" : "") + " from " + ex.getRequestHeaders().getFirst("X-Device"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("session", session);
        answer.put("user", user(a));
        if (managedPath) answer.put("password", a.password);
        return answer;
    }

    private Object migrate(Account a, String password, String adPassword) {
        if (!password.equals(a.password)) throw new Fail(401, "Password Error", "Incorrect Credentials", "Invalid email or password");
        if (!a.migrate) throw new Fail(409, "Already Migrated", null, a.email + " is already migrated");
        if (a.adPassword == null || !a.adPassword.equals(adPassword)) {
            throw new Fail(401, "Migration Mismatch", null, "The AD password does not match");
        }
        a.migrate = false;
        out.println("migrated " + a.email);
        return Map.of();
    }

    private Object requestRecovery(String email) {
        if (accounts.containsKey(email)) {
            String token = token(4).toUpperCase();
            recoveryTokens.put(token, email);
            mail(email, "Password recovery", "Your recovery token: " + token);
        }
        return Map.of();
    }

    private Object redeemRecovery(String token) {
        String email = recoveryTokens.remove(token.trim().toUpperCase());
        if (email == null) throw new Fail(401, "HTTP Error", "Bad Token", "Invalid recovery token");
        Account a = accounts.get(email);
        setPassword(a, token(8));
        return Map.of("email", email, "password", a.password);
    }

    private String verify(String token) {
        String email = token == null ? null : verifyTokens.remove(token);
        if (email == null || !accounts.containsKey(email)) return "Unknown or used link\n";
        accounts.get(email).verified = true;
        out.println("verified " + email);
        return "E-mail address " + email + " verified\n";
    }

    private Map<String, Object> sync(Account me) {
        List<Object> keys = new ArrayList<>();
        Map<String, String> people = new TreeMap<>();
        for (String email : known.getOrDefault(me.email, Set.of())) people.put(email, nameOf(email));
        for (Smartkey k : smartkeys.values()) {
            if (!k.participants.contains(me.email)) continue;
            keys.add(smartkey(me, k));
            for (String email : k.participants) people.put(email, nameOf(email));
        }
        people.remove(me.email);
        List<Object> knownPersons = new ArrayList<>();
        people.forEach((email, name) -> knownPersons.add(Map.of("email", email, "name", name)));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("user", user(me));
        answer.put("smartkeys", keys);
        answer.put("notifications", notesOf(me));
        answer.put("known", knownPersons);
        answer.put("policy", me.team ? policy : List.of());
        answer.put("sync_interval", syncInterval);
        answer.put("can_create_keys", !me.team || keyCreationAllowed);
        return answer;
    }

    private Object updateUser(Account me, Map<String, Object> in) {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (in.containsKey("password")) {
            if (!me.password.equals(in.get("old_password"))) {
                throw new Fail(401, "Password Error", "Incorrect Credentials", "Invalid email or password");
            }
            setPassword(me, text(in, "password"));
            String session = token(24);
            sessions.put(session, me.email);
            answer.put("session", session);
        }
        if (in.containsKey("name")) me.name = text(in, "name");
        String email = (String) in.get("email");
        if (email != null && !email.equals(me.email)) {
            if (accounts.containsKey(email)) throw new Fail(409, "HTTP Error", null, "An account with the same email already exists");
            String old = me.email;
            accounts.remove(old);
            me.email = email;
            me.verified = false;
            accounts.put(email, me);
            sessions.replaceAll((s, e) -> e.equals(old) ? email : e);
            for (Smartkey k : smartkeys.values()) {
                if (k.participants.remove(old)) k.participants.add(email);
                if (k.owner.equals(old)) k.owner = email;
            }
            for (Note n : notes) if (n.to.equals(old)) n.to = email;
        }
        answer.put("user", user(me));
        return answer;
    }

    /** Sets a password and ends every session of the account. */
    private void setPassword(Account a, String password) {
        a.password = password;
        sessions.values().removeIf(e -> e.equals(a.email));
        out.println("password of " + a.email + " changed");
    }

    private Object respond(Account me, String urn, String result) {
        Note note = notes.stream().filter(n -> n.to.equals(me.email) && ("urn:mds:notification:" + n.id).equals(urn))
                .findFirst().orElseThrow(() -> new Fail(400, "Client Error", null, "No such notification"));
        notes.remove(note);
        Smartkey k = smartkeys.get(note.smartkey);
        if ("Decline".equals(result) && k != null) k.participants.remove(me.email);
        out.println(me.email + " answered " + urn + ": " + result);
        return Map.of("notifications", notesOf(me));
    }

    private Object createSmartkey(Account me, String name) {
        if (me.team && !keyCreationAllowed) throw new Fail(403, "HTTP Error", "No Right", "The team policy allows no new smartkeys");
        Smartkey k = new Smartkey();
        k.id = nextId++;
        k.urn = "urn:mds:smartkey:" + k.id;
        k.name = name;
        k.owner = me.email;
        k.password = token(24);
        k.participants.add(me.email);
        smartkeys.put(k.urn, k);
        out.println(me.email + " created smartkey " + k.urn + " \"" + name + "\"");
        return smartkey(me, k);
    }

    private Object setAccess(Account me, Smartkey k, Object participants) {
        Set<String> wanted = new LinkedHashSet<>();
        wanted.add(k.owner);
        for (Object p : (Collection<?>) participants) wanted.add(((String) p).trim());
        for (String email : wanted) {
            if (k.participants.contains(email)) continue;
            Note n = new Note();
            n.id = nextId++;
            n.to = email;
            n.smartkey = k.urn;
            n.message = nameOf(me.email) + " (" + me.email + ") shared the smartkey \"" + k.name + "\" with you";
            notes.add(n);
        }
        k.participants.clear();
        k.participants.addAll(wanted);
        out.println(me.email + " set access to " + k.urn + ": " + wanted);
        return smartkey(me, k);
    }

    private Smartkey readable(Account me, String urn) {
        Smartkey k = urn == null ? null : smartkeys.get(urn);
        if (k == null) throw new Fail(404, "HTTP Error", null, "No smartkey " + urn);
        if (!k.participants.contains(me.email)) throw new Fail(403, "HTTP Error", "No Right", me.email + " has no access to " + urn);
        return k;
    }

    private Smartkey owned(Account me, String urn) {
        Smartkey k = readable(me, urn);
        if (!k.owner.equals(me.email)) throw new Fail(403, "HTTP Error", "No Right", "Only the owner changes " + urn);
        return k;
    }

    private Map<String, Object> smartkey(Account me, Smartkey k) {
        List<Object> participants = new ArrayList<>();
        for (String email : k.participants) participants.add(Map.of("email", email, "name", nameOf(email)));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("urn", k.urn);
        m.put("id", k.id);
        m.put("kind", "smartcrypt");
        m.put("name", k.name);
        m.put("can_modify", k.owner.equals(me.email));
        m.put("can_delete", k.owner.equals(me.email));
        m.put("participants", participants);
        return m;
    }

    private List<Object> notesOf(Account me) {
        List<Object> list = new ArrayList<>();
        for (Note n : notes) {
            if (!n.to.equals(me.email)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", n.id);
            m.put("urn", "urn:mds:notification:" + n.id);
            m.put("message", n.message);
            m.put("action1", "OK");
            m.put("action2", "Decline");
            m.put("mode", "info");
            m.put("type", "smartkey_shared");
            list.add(m);
        }
        return list;
    }

    private Map<String, Object> user(Account a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("email", a.email);
        m.put("name", a.name);
        m.put("urn", a.urn);
        m.put("verified", a.verified);
        m.put("managed", a.managed);
        m.put("team", a.team);
        return m;
    }

    private String nameOf(String email) {
        Account a = accounts.get(email);
        return a == null ? "" : a.name;
    }

    private Account account(String email) {
        Account a = accounts.get(email);
        if (a == null) throw new Fail(404, "Not Found Error", null, "No account " + email);
        return a;
    }

    private Account session(HttpExchange ex) {
        String email = sessions.get(token(ex));
        if (email == null) throw new Fail(401, "Login Required", null, "Log in required");
        return accounts.get(email);
    }

    private static String token(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
    }

    private static String text(Map<String, Object> in, String key) {
        Object v = in.get(key);
        if (!(v instanceof String)) throw new Fail(400, "Client Error", null, "Missing " + key);
        return (String) v;
    }

    private void mail(String to, String subject, String text) {
        out.println("[mail] To: " + to + "\n[mail] Subject: " + subject + "\n[mail] " + text);
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static boolean totpMatches(String secret, String code) {
        long now = System.currentTimeMillis();
        for (int step = -1; step <= 1; step++) {
            if (totp(secret, now + step * 30_000L).equals(code)) return true;
        }
        return false;
    }

    /** RFC 6238 code (HMAC-SHA1, 30 s, 6 digits) of a base32 secret at the given time. */
    public static String totp(String base32Secret, long timeMillis) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        ByteBuffer key = ByteBuffer.allocate(base32Secret.length() * 5 / 8 + 1);
        int bits = 0;
        int value = 0;
        for (char c : base32Secret.toUpperCase().replaceAll("[\\s=]", "").toCharArray()) {
            value = (value << 5) | alphabet.indexOf(c);
            bits += 5;
            if (bits >= 8) {
                key.put((byte) (value >>> (bits - 8)));
                bits -= 8;
            }
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.array(), 0, key.position(), "HmacSHA1"));
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(timeMillis / 30_000L).array());
            int o = h[h.length - 1] & 0xf;
            int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
            return String.format("%06d", bin % 1_000_000);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Just enough JSON: objects, arrays, strings, integers, booleans and null. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        @SuppressWarnings("unchecked")
        static Map<String, Object> object(Object value) {
            if (!(value instanceof Map)) throw new IllegalArgumentException("JSON object expected");
            return (Map<String, Object>) value;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.space();
            if (j.i != text.length()) throw new IllegalArgumentException("Trailing JSON at " + j.i);
            return v;
        }

        private Object value() {
            space();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                if (!next('}')) {
                    do {
                        space();
                        String key = string();
                        space();
                        expect(':');
                        m.put(key, value());
                    } while (next(','));
                    expect('}');
                }
                return m;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                if (!next(']')) {
                    do {
                        list.add(value());
                    } while (next(','));
                    expect(']');
                }
                return list;
            }
            if (c == '"') return string();
            for (Object word : new Object[] {true, false, null}) {
                if (s.startsWith(String.valueOf(word), i)) {
                    i += String.valueOf(word).length();
                    return word;
                }
            }
            int start = i;
            while (i < s.length() && "-0123456789".indexOf(s.charAt(i)) >= 0) i++;
            return Long.parseLong(s.substring(start, i));
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    switch (c) {
                        case 'n': c = '\n'; break;
                        case 't': c = '\t'; break;
                        case 'r': c = '\r'; break;
                        case 'b': c = '\b'; break;
                        case 'f': c = '\f'; break;
                        case 'u': c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; break;
                        default: break;
                    }
                }
                b.append(c);
            }
            return b.toString();
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private boolean next(char c) {
            space();
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!next(c)) throw new IllegalArgumentException("'" + c + "' expected at " + i);
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        private static void write(StringBuilder b, Object v) {
            if (v instanceof String) {
                b.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else if (v instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    b.append(sep);
                    write(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                    sep = ",";
                }
                b.append('}');
            } else if (v instanceof Collection) {
                b.append('[');
                String sep = "";
                for (Object o : (Collection<?>) v) {
                    b.append(sep);
                    write(b, o);
                    sep = ",";
                }
                b.append(']');
            } else {
                b.append(v);
            }
        }
    }
}
