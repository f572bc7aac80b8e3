/*
 * Stands in for a native client library: create registers a client under a new numeric handle in a
 * static concurrent map, and every other entry point looks the client up by that handle, throwing
 * IllegalStateException once delete has removed it. Server calls go through send, which joins the
 * stored prefix with a path, adds a bearer session header for in-session calls and maps any HTTP
 * code of 400 or more to a MetaClientException. When the server asks for an MFA token, send
 * prompts once through the callback and repeats the request with the answer. The prompt's answer
 * arrives via mfaFinished through one static pending future shared by all clients. The call method
 * logs in again once with the stored password when the session has ended. Account and sync state
 * live in two JSON objects, guarded by locking the client; serializeAll and restoreAll write and
 * read them.
 */
package com.ralrizo.metaclient.standin;

import com.ralrizo.metaclient.Asset;
import com.ralrizo.metaclient.EncryptionInfo;
import com.ralrizo.metaclient.KnownPerson;
import com.ralrizo.metaclient.Logger;
import com.ralrizo.metaclient.MetaClientLibConstants;
import com.ralrizo.metaclient.MetaClientException;
import com.ralrizo.metaclient.Notification;
import com.ralrizo.metaclient.Serial;
import com.ralrizo.metaclient.TeamData;
import com.ralrizo.metaclient.User;
import com.ralrizo.metaclient.http.NetworkProcessor;
import com.ralrizo.metaclient.http.Request;
import com.ralrizo.metaclient.http.Response;
import com.ralrizo.metaclient.http.Verb;
import com.ralrizo.smartcrypt.mfapolicy.MfaVerificationCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okio.ByteString;

/**
 * Stand-in for the logic of the native library metaClientAndroid: libmetaClientAndroid.so
 * (stubs/metaclient/metaClientAndroid.c) forwards the natives of MetaClientLibJNI and NativeMfaSignaler to
 * the static methods here. A client of the key server stand-in (stubs/mds-server), reached through
 * the NetworkProcessor it is given; the state is kept as two JSON objects, "account" and "cache".
 */
public final class NativeClient {
    private static final Map<Long, NativeClient> CLIENTS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final long MFA_WAIT_MINUTES = 5;
    private static volatile CompletableFuture<String> pendingMfa;

    private final NetworkProcessor network;
    private final Logger logger;
    private final MfaVerificationCallback mfaCallback;
    private final Map<String, String> headers = new HashMap<>();
    /** prefix, session, password, logged_in, registered and the server's user fields. */
    private JSONObject account = new JSONObject();
    /** The last sync answer, kept up to date by the calls that change smartkeys or notifications. */
    private JSONObject cache = new JSONObject();

    private NativeClient(NetworkProcessor network, Logger logger, MfaVerificationCallback mfaCallback) {
        this.network = network;
        this.logger = logger;
        this.mfaCallback = mfaCallback;
    }

    /** Shows the MFA prompt: calls NativeMfaVerificationCallback.invokeFromCpp, as native code does. */
    private static native void invokeMfa(MfaVerificationCallback callback, String verificationData, String policyJson);

    private static NativeClient get(long handle) {
        NativeClient client = CLIENTS.get(handle);
        if (client == null) throw new IllegalStateException("No client " + handle);
        return client;
    }

    static long create(NetworkProcessor network, Logger logger, MfaVerificationCallback mfaCallback, String appName,
                       String appVersion, String deviceId, String deviceName, String platform, String platformVersion,
                       String[] scopes, String[] features) {
        NativeClient client = new NativeClient(network, logger, mfaCallback);
        client.headers.put("X-Device", deviceId);
        long handle = NEXT_HANDLE.getAndIncrement();
        CLIENTS.put(handle, client);
        return handle;
    }

    static void delete(long handle) {
        CLIENTS.remove(handle);
    }

    static void switchToCentral(long handle, String url) {
        setPrefix(handle, url);
    }

    static void setPrefix(long handle, String url) {
        NativeClient c = get(handle);
        synchronized (c) {
            put(c.account, "prefix", url.endsWith("/") ? url : url + "/");
        }
    }

    static boolean checkManagedAccount(long handle, String email) throws MetaClientException {
        return get(handle).send(Verb.GET, "accounts/managed?email=" + encode(email), null, false).optBoolean("managed");
    }

    static void login(long handle, String password, String email, boolean persist) throws MetaClientException {
        get(handle).login("login", email, password);
    }

    static void loginManagedAccount(long handle, String password, String email, boolean persist) throws MetaClientException {
        get(handle).login("login/managed", email, password);
    }

    static void logout(long handle) {
        NativeClient c = get(handle);
        try {
            c.send(Verb.POST, "logout", new JSONObject(), true);
        } catch (MetaClientException e) {
            c.log(Logger.Level.INFO, "Logged out locally only: " + e.getMessage());
        }
        synchronized (c) {
            put(c.account, "session", "");
            put(c.account, "password", "");
            put(c.account, "logged_in", false);
            c.cache = new JSONObject();
        }
    }

    static void migrate(long handle, String email, String password, String adPassword, boolean login) throws MetaClientException {
        NativeClient c = get(handle);
        c.send(Verb.POST, "migrate", object("email", email, "password", password, "ad_password", adPassword), false);
        if (login) c.login("login", email, password);
    }

    static void requestRecoveryEmail(long handle, String email) throws MetaClientException {
        NativeClient c = get(handle);
        c.send(Verb.POST, "recovery/request", object("email", email), false);
    }

    static String recoverPassword(long handle, String token, boolean login, String device) throws MetaClientException {
        NativeClient c = get(handle);
        JSONObject answer = c.send(Verb.POST, "recovery/redeem", object("token", token), false);
        String password = answer.optString("password");
        if (login) c.login("login", answer.optString("email"), password);
        return password;
    }

    static boolean canRecoveryBePerformed(long handle) {
        NativeClient c = get(handle);
        synchronized (c) {
            return !c.account.optString("email").isEmpty() && !c.account.optBoolean("managed");
        }
    }

    static void requestEmailVerification(long handle) {
        NativeClient c = get(handle);
        try {
            c.call(Verb.POST, "verification/request", new JSONObject());
        } catch (MetaClientException e) {
            c.log(Logger.Level.WARN, "E-mail verification not requested: " + e.getMessage());
        }
    }

    static User getUser(long handle) {
        NativeClient c = get(handle);
        synchronized (c) {
            JSONObject a = c.account;
            boolean loggedIn = a.optBoolean("logged_in");
            return new User(a.optString("email"), a.optString("name"), a.optString("urn"), loggedIn,
                    loggedIn && a.optBoolean("verified"), a.optBoolean("team"), a.optBoolean("registered"),
                    a.optBoolean("managed"), a.optString("password"));
        }
    }

    static void changeEmail(long handle, String email, boolean defer) throws MetaClientException {
        NativeClient c = get(handle);
        c.updateUser(object("email", email), null);
    }

    static void changeName(long handle, String name, boolean defer) throws MetaClientException {
        NativeClient c = get(handle);
        c.updateUser(object("name", name), null);
    }

    static void changePassword(long handle, String oldPassword, String newPassword, boolean defer) throws MetaClientException {
        NativeClient c = get(handle);
        c.updateUser(object("old_password", oldPassword, "password", newPassword), newPassword);
    }

    static void sync(long handle) throws MetaClientException {
        NativeClient c = get(handle);
        JSONObject answer = c.call(Verb.GET, "sync", null);
        synchronized (c) {
            c.mergeUser(answer.optJSONObject("user"));
            answer.remove("user");
            c.cache = answer;
        }
    }

    static List<Notification> getNotifications(long handle) {
        NativeClient c = get(handle);
        List<Notification> list = new ArrayList<>();
        synchronized (c) {
            for (JSONObject n : c.cached("notifications")) {
                list.add(new Notification(n.optString("message"), text(n, "action1"), text(n, "action2"),
                        n.optString("urn"), n.optString("mode"), n.optString("type"), n.optInt("id")));
            }
        }
        return list;
    }

    static void respondToNotification(long handle, String urn, String result) throws MetaClientException {
        NativeClient c = get(handle);
        JSONObject answer = c.call(Verb.POST, "notifications/respond", object("urn", urn, "result", result));
        synchronized (c) {
            put(c.cache, "notifications", answer.optJSONArray("notifications"));
        }
    }

    static List<KnownPerson> getXPIDs(long handle) {
        NativeClient c = get(handle);
        List<KnownPerson> list = new ArrayList<>();
        synchronized (c) {
            for (JSONObject p : c.cached("known")) {
                list.add(new KnownPerson(p.optString("name"), p.optString("email"), false));
            }
        }
        return list;
    }

    static Asset[] listAssets(long handle, boolean showAll) {
        NativeClient c = get(handle);
        List<Asset> list = new ArrayList<>();
        synchronized (c) {
            for (JSONObject k : c.cached("smartkeys")) list.add(asset(k));
        }
        return list.toArray(new Asset[0]);
    }

    static String createAsset(long handle, String name) throws MetaClientException {
        NativeClient c = get(handle);
        return c.keep(c.call(Verb.POST, "smartkeys", object("name", name))).getUrn();
    }

    static void setAssetAccess(long handle, String urn, String[] participants) throws MetaClientException {
        NativeClient c = get(handle);
        JSONObject body = object("urn", urn, "participants", new JSONArray(Arrays.asList(participants)));
        c.keep(c.call(Verb.POST, "smartkeys/access", body));
    }

    static void changeAssetName(long handle, String urn, String name) throws MetaClientException {
        NativeClient c = get(handle);
        c.keep(c.call(Verb.POST, "smartkeys/name", object("urn", urn, "name", name)));
    }

    static Asset getAsset(long handle, String urnOrJson, boolean pending, boolean skipSync) throws MetaClientException {
        NativeClient c = get(handle);
        return c.keep(c.call(Verb.GET, "smartkeys/get?urn=" + encode(c.urnOf(urnOrJson)), null));
    }

    static boolean canCreateKey(long handle, String kind) {
        NativeClient c = get(handle);
        synchronized (c) {
            return Asset.KIND_SMARTCRYPT.equals(kind) && c.cache.optBoolean("can_create_keys");
        }
    }

    static List<Serial> serializeAll(long handle) {
        NativeClient c = get(handle);
        synchronized (c) {
            return Arrays.asList(new Serial("account", c.account.toString()), new Serial("cache", c.cache.toString()));
        }
    }

    static void restoreAll(long handle, List<Serial> serials) throws MetaClientException {
        NativeClient c = get(handle);
        for (Serial serial : serials) {
            JSONObject value;
            try {
                value = new JSONObject(serial.getValue());
            } catch (JSONException e) {
                throw new MetaClientException(MetaClientLibConstants.PKMECAT_INVALID_METADATA, "Unreadable client state " + serial.getName());
            }
            synchronized (c) {
                if ("account".equals(serial.getName())) c.account = value;
                if ("cache".equals(serial.getName())) c.cache = value;
            }
        }
    }

    static boolean sendAuditLogs(long handle, String[] records) {
        NativeClient c = get(handle);
        try {
            c.call(Verb.POST, "auditlogs", object("records", new JSONArray(Arrays.asList(records))));
            return true;
        } catch (MetaClientException e) {
            c.log(Logger.Level.WARN, "Audit logs not sent: " + e.getMessage());
            return false;
        }
    }

    static boolean isLoggedIn(long handle) {
        NativeClient c = get(handle);
        synchronized (c) {
            return c.account.optBoolean("logged_in");
        }
    }

    static TeamData[] getSatellitePolicyForUser(long handle) {
        NativeClient c = get(handle);
        List<TeamData> list = new ArrayList<>();
        synchronized (c) {
            for (JSONObject item : c.cached("policy")) {
                TeamData data = new TeamData();
                data.id = item.optLong("id");
                data.kind = item.optString("kind");
                data.name = item.optString("name");
                data.updated_at = item.optString("updated_at");
                data.value = item.optString("value");
                list.add(data);
            }
        }
        return list.toArray(new TeamData[0]);
    }

    /** The server grants no entitlement (the app asks only for the "Archive SDK License"): the default. */
    static String getEntitlementValue(long handle, String name, String defaultValue) {
        get(handle);
        return defaultValue;
    }

    static int getSyncInterval(long handle) {
        NativeClient c = get(handle);
        synchronized (c) {
            return c.cache.optInt("sync_interval");
        }
    }

    static EncryptionInfo getArchiveEncryptionInfo(long handle, String urn, String roleList) throws MetaClientException {
        NativeClient c = get(handle);
        JSONObject key = c.call(Verb.GET, "smartkeys/password?urn=" + encode(c.urnOf(urn)), null);
        return new EncryptionInfo(object("urn", key.optString("urn")).toString(), key.optString("password"));
    }

    static String getArchiveDecryptionPassword(long handle, String assetJson, boolean connect) throws MetaClientException {
        NativeClient c = get(handle);
        return c.call(Verb.GET, "smartkeys/password?urn=" + encode(c.urnOf(assetJson)), null).optString("password");
    }

    /** NativeMfaSignaler.runInCpp: the answer to the prompt a request is waiting for. */
    static void mfaFinished(String proof, long pairId) {
        CompletableFuture<String> pending = pendingMfa;
        if (pending != null) pending.complete(proof);
    }

    private void login(String path, String email, String password) throws MetaClientException {
        JSONObject answer;
        try {
            answer = send(Verb.POST, path, object("email", email, "password", password), false);
        } catch (MetaClientException e) {
            synchronized (this) {
                if (e.getErrorCode() == MetaClientException.ERROR_MIGRATION_REQUIRED) {
                    // migrate() is called for the user's e-mail; signed in until migrated, as the app's
                    // AccountEnforcer lets only a signed-in, verified user stay on the migrate screen
                    put(account, "email", email);
                    put(account, "logged_in", true);
                    put(account, "verified", true);
                } else if (e.getErrorCode() == MetaClientException.ERROR_INVALID_CREDENTIALS) {
                    put(account, "session", "");
                    put(account, "logged_in", false);
                } else if (e.getErrorCode() == MetaClientException.ERROR_HTTP && account.optBoolean("registered")
                        && email.equals(account.optString("email")) && password.equals(account.optString("password"))) {
                    // offline access with the credentials of the last login
                    put(account, "logged_in", true);
                }
            }
            throw e;
        }
        synchronized (this) {
            if (!email.equals(account.optString("email"))) cache = new JSONObject();
            mergeUser(answer.optJSONObject("user"));
            put(account, "session", answer.optString("session"));
            put(account, "password", answer.optString("password", password));
            put(account, "logged_in", true);
            put(account, "registered", true);
        }
    }

    private void updateUser(JSONObject body, String newPassword) throws MetaClientException {
        JSONObject answer = call(Verb.POST, "user", body);
        synchronized (this) {
            mergeUser(answer.optJSONObject("user"));
            if (answer.has("session")) put(account, "session", answer.optString("session"));
            if (newPassword != null) put(account, "password", newPassword);
        }
    }

    /** A call in the session; an ended session is renewed once with the password of the last login. */
    private JSONObject call(Verb verb, String path, JSONObject body) throws MetaClientException {
        try {
            return send(verb, path, body, true);
        } catch (MetaClientException e) {
            String email;
            String password;
            synchronized (this) {
                email = account.optString("email");
                password = account.optString("password");
            }
            if (e.getErrorCode() != MetaClientException.ERROR_LOG_IN_REQUIRED || password.isEmpty()) throw e;
            log(Logger.Level.INFO, "Session ended, logging in again");
            login("login", email, password);
            return send(verb, path, body, true);
        }
    }

    private JSONObject send(Verb verb, String path, JSONObject body, boolean inSession) throws MetaClientException {
        String url;
        Map<String, String> requestHeaders = new HashMap<>(headers);
        synchronized (this) {
            url = account.optString("prefix") + path;
            if (inSession) requestHeaders.put("Authorization", "Bearer " + account.optString("session"));
        }
        ByteString content = body == null ? ByteString.EMPTY : ByteString.encodeUtf8(body.toString());
        while (true) {
            Response response;
            try {
                response = network.process(new Request(verb, url, content, requestHeaders));
            } catch (IOException e) {
                throw new MetaClientException(MetaClientLibConstants.PKMECAT_COMMUNICATION_ERROR, e.getMessage() != null ? e.getMessage() : e.toString());
            }
            String text = response.getContent().utf8();
            JSONObject answer;
            try {
                answer = new JSONObject(text);
            } catch (JSONException e) {
                answer = new JSONObject();
            }
            int code = response.getHttpCode();
            if (code < 400) return answer;
            String category = answer.optString("category", MetaClientLibConstants.PKMECAT_HTTP);
            if (MetaClientLibConstants.PKMECAT_MFA_TOKEN_REQUIRED.equals(category) && !requestHeaders.containsKey("X-Mfa-Token")) {
                requestHeaders.put("X-Mfa-Token", askForMfa(answer));
                continue;
            }
            String reason = answer.has("reason") ? answer.optString("reason") : null;
            throw new MetaClientException(category, answer.optString("message", "HTTP " + code), code, verb + " " + url,
                    text, url, reason);
        }
    }

    /** Hands the challenge to the MfaVerificationCallback and waits for its answer through runInCpp. */
    private String askForMfa(JSONObject challenge) throws MetaClientException {
        CompletableFuture<String> proof = new CompletableFuture<>();
        pendingMfa = proof;
        try {
            invokeMfa(mfaCallback, challenge.optString("verification"), String.valueOf(challenge.optJSONObject("policy")));
            String token = proof.get(MFA_WAIT_MINUTES, TimeUnit.MINUTES);
            if (token != null && !token.isEmpty()) return token;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            log(Logger.Level.WARN, "No one-time code: " + e);
        } finally {
            pendingMfa = null;
        }
        throw new MetaClientException(MetaClientLibConstants.PKMECAT_MFA_DENIED, "MFA denied");
    }

    private Asset keep(JSONObject smartkey) {
        synchronized (this) {
            JSONArray kept = new JSONArray();
            for (JSONObject k : cached("smartkeys")) {
                if (!k.optString("urn").equals(smartkey.optString("urn"))) kept.put(k);
            }
            kept.put(smartkey);
            put(cache, "smartkeys", kept);
        }
        return asset(smartkey);
    }

    private static Asset asset(JSONObject k) {
        List<KnownPerson> participants = new ArrayList<>();
        JSONArray list = k.optJSONArray("participants");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject p = list.optJSONObject(i);
            participants.add(new KnownPerson(p.optString("name"), p.optString("email"), true));
        }
        return new Asset(k.optString("urn"), k.optLong("id"), k.optString("kind"), k.optBoolean("can_modify"),
                k.optBoolean("can_delete"), k.optString("name"), participants);
    }

    private List<JSONObject> cached(String key) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = cache.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) list.add(array.optJSONObject(i));
        return list;
    }

    private void mergeUser(JSONObject user) {
        if (user == null) return;
        for (String key : new String[] {"email", "name", "urn", "verified", "managed", "team"}) {
            put(account, key, user.opt(key));
        }
    }

    private String urnOf(String urnOrJson) throws MetaClientException {
        if (!urnOrJson.startsWith("{")) return urnOrJson;
        try {
            return new JSONObject(urnOrJson).getString("urn");
        } catch (JSONException e) {
            throw new MetaClientException(MetaClientLibConstants.PKMECAT_INVALID_METADATA, "No smartkey in " + urnOrJson);
        }
    }

    private static JSONObject object(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String text(JSONObject o, String key) {
        return o.isNull(key) ? null : o.optString(key);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void log(Logger.Level level, String message) {
        logger.log(level, message);
    }
}
