/*
 * Stands in for the app's own REST backend (the server behind app.network.ApiService), which can't
 * be had here. It runs on 127.0.0.1 and answers only the endpoints the app's jobs call, computed
 * from backend-data.json beside this file and from the request; sessions, likes, devices, leads,
 * libraries and applied or redeemed coupons are kept in memory per server instance. Point the app at it with the system property
 * api.base.url = url(). Every "{base}" in the data is sent as url(), so links in the answers lead
 * back to this machine.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each request goes handle, then route, then one endpoint method. That method either returns the
 * JSON to send with status 200 or throws Fail with a status and message. handle, signIn, otp and
 * the expire methods are synchronized on the server, so endpoints run one at a time and share the
 * maps without other locking. The parsed data is changed in place only for likes; other answers
 * are built on copies.
 */
public class BackendServer implements AutoCloseable {

    /** The data file: stubs/server/backend/backend-data.json under the project's base directory. */
    public static final Path DEFAULT_DATA =
            Paths.get(System.getProperty("basedir", "."), "stubs", "server", "backend", "backend-data.json");

    /**
     * Compared with a user's type field: 1 marks a tutor and 4 a guest, and any other value is
     * neither.
     */
    private static final int TUTOR = 1, GUEST = 4;
    /**
     * The course id is any segment without a slash; course() then matches it against the data's
     * ids as strings.
     */
    private static final Pattern COURSE_PATH = Pattern.compile("^/v2/course/([^/]+)$");
    /**
     * Receipt names have the form {courseId}-{userId}.txt. The greedy first group backtracks to
     * the last hyphen before the digits, so 1001-102.txt gives course 1001 and user 102.
     */
    private static final Pattern RECEIPT_PATH = Pattern.compile("^/media/receipts/([^/]+)-(\\d+)\\.txt$");
    /**
     * Only numeric content ids match.
     */
    private static final Pattern CONTENT_PATH = Pattern.compile("^/media/content/(\\d+)\\.m3u8$");

    /** An issued login: the access token, its refresh token and when the access token expires. */
    public static final class Session {
        public final int userId;
        public final String token;
        public final String refreshToken;
        /**
         * volatile and not final: expireToken sets it to 0 from the test thread, and auth compares
         * it with the current time.
         */
        volatile long expiresAt;

        Session(int userId, String token, String refreshToken, long expiresAt) {
            this.userId = userId;
            this.token = token;
            this.refreshToken = refreshToken;
            this.expiresAt = expiresAt;
        }

        public String expiryTime() {
            return Instant.ofEpochMilli(expiresAt).toString();
        }
    }

    /**
     * Thrown by any endpoint to end the request with this status; handle turns it into a {message}
     * answer.
     */
    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Gson gson = new Gson();
    private final JsonObject data;
    /**
     * Maps each access token to its session. Old entries stay after a refresh, so an earlier
     * access token keeps working until its own expiry.
     */
    private final Map<String, Session> sessions = new HashMap<>();
    /**
     * Maps a refresh token to its user id; a refresh reuses the same refresh token, so the entry
     * is simply rewritten.
     */
    private final Map<String, Integer> refreshTokens = new HashMap<>();
    /**
     * Maps a user id to the device tokens that user registered; a set, so the same token
     * registered twice is kept once.
     */
    private final Map<Integer, Set<String>> devices = new HashMap<>();
    private final List<JsonObject> leads = new ArrayList<>();
    /**
     * Maps a user id to the ids of courses that tutor added to their library.
     */
    private final Map<Integer, Set<Integer>> libraries = new HashMap<>();
    /**
     * Maps a user id to a map of course id to applied coupon code, so a user has at most one
     * applied coupon per course.
     */
    private final Map<Integer, Map<Integer, String>> appliedCoupons = new HashMap<>();
    /**
     * Maps a user id to the redeemIds that user has used up; those coupons leave every coupon list
     * for that user.
     */
    private final Map<Integer, Set<String>> redeemedCoupons = new HashMap<>();
    /**
     * Has its own lock rather than the server's, so requests() can copy it while a handler runs.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * volatile because setTokenLifetimeMillis is not synchronized, while newSession reads the
     * value on the server's thread.
     */
    private volatile long tokenLifetimeMillis;
    /**
     * Null until start and again after stop; port() and url() need it started.
     */
    private HttpServer server;

    public BackendServer() {
        this(DEFAULT_DATA);
    }

    public BackendServer(Path dataFile) {
        try {
            // A read failure is rethrown unchecked, so a missing data file fails the constructor.
            data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // tokenLifetimeSeconds from the data, in milliseconds; for example, 3600 gives 3,600,000.
        tokenLifetimeMillis = data.get("tokenLifetimeSeconds").getAsLong() * 1000L;
    }

    /** Starts on 127.0.0.1 at the given port; 0 takes any free port. */
    public BackendServer start(int port) {
        try {
            // Binds to the loopback address only; a backlog of 0 leaves the system default.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // One context serves every path, and route does its own dispatch.
        server.createContext("/", this::handle);
        // No executor is set, so HttpServer runs the handlers on the thread that start creates.
        server.start();
        return this;
    }

    public void stop() {
        // stop(0) does not wait for exchanges in progress. A second call does nothing, because
        // server is then null.
        if (server != null) server.stop(0);
        server = null;
    }

    @Override
    public void close() {
        // Lets callers use try-with-resources or Kotlin's use.
        stop();
    }

    public int port() {
        // After start(0), this is the port the system picked.
        return server.getAddress().getPort();
    }

    /** The base URL for Retrofit, e.g. http://127.0.0.1:41234/ */
    public String url() {
        // Ends in a slash, which Retrofit needs in a base URL; handle also puts this text in place
        // of each {base}.
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Lifetime of the access tokens issued from now on. */
    public void setTokenLifetimeMillis(long millis) {
        // Sessions already issued keep their expiry.
        tokenLifetimeMillis = millis;
    }

    /** The token's next use gets a 401 until its refresh token brings a new one. */
    public synchronized void expireToken(String token) {
        Session session = sessions.get(token);
        // An unknown token is ignored. An expiry of 0 is always in the past, so auth refuses the
        // token, though unregisterDevice still accepts it.
        if (session != null) session.expiresAt = 0L;
    }

    public synchronized void expireAllTokens() {
        // Covers every session, including those made by refreshes.
        for (Session session : sessions.values()) session.expiresAt = 0L;
    }

    /** Logs in the signed-up user with this mobile number (e.g. "919800000001") as verify would. */
    public synchronized Session signIn(String mobile) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            // Takes the first signed-up user with exactly this mobile. No request is logged and no
            // device is touched, and each call gives a new access token and refresh token.
            if (mobile.equals(str(user, "mobile")) && signedUp(user)) {
                return newSession(user.get("id").getAsInt(), "rt-" + UUID.randomUUID());
            }
        }
        throw new IllegalArgumentException("No signed-up user with mobile " + mobile);
    }

    // A null flag in the data counts as not signed up.
    private static boolean signedUp(JsonObject user) {
        // Each user in the data needs a signedUp field, which may be true, false or null.
        return !user.get("signedUp").isJsonNull() && user.get("signedUp").getAsBoolean();
    }

    /** The OTP that verify takes from the user with this mobile number (e.g. "919800000001"). */
    public synchronized String otp(String mobile) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            // Takes the first user with this mobile, signed up or not; the result is null if that
            // user has no otp.
            if (mobile.equals(str(e.getAsJsonObject(), "mobile"))) return str(e.getAsJsonObject(), "otp");
        }
        throw new IllegalArgumentException("No user with mobile " + mobile);
    }

    /** Every request so far, as "METHOD /path". */
    public List<String> requests() {
        synchronized (requests) {
            // The copy is made under the list's lock, which iterating a synchronizedList needs, so
            // callers can keep it while requests arrive.
            return new ArrayList<>(requests);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        // Logged before any handling, so failed and unknown requests are listed too.
        requests.add(method + " " + path);
        int status;
        JsonElement answer;
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body;
            try {
                // An empty or blank body counts as an empty object. A body that parses to anything
                // but an object, such as [] or 5, also fails with 400.
                body = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail(400, "The body is not a JSON object");
            }
            // The raw query is split into pairs and decoded in query(). The token is read from the
            // x-access-token header; graph-api reads it from its variables instead.
            answer = route(method, path, query(exchange.getRequestURI().getRawQuery()),
                    exchange.getRequestHeaders().getFirst("x-access-token"), body);
            status = 200;
        } catch (Fail f) {
            status = f.status;
            answer = message(f.getMessage());
        }
        // A plain string answer is a text document, such as a receipt.
        boolean text = answer.isJsonPrimitive();
        // {base} is replaced throughout the final text, whether JSON or plain text, after
        // serialising.
        byte[] bytes = (text ? answer.getAsString() : gson.toJson(answer)).replace("{base}", url()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (text ? "text/plain" : "application/json") + "; charset=utf-8");
        // A positive length sets Content-Length; HttpServer would switch to chunked on 0, but
        // every answer here has at least one byte.
        exchange.sendResponseHeaders(status, bytes.length);
        // Closing the body stream ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(String method, String path, Map<String, String> query, String token, JsonObject body) {
        // Exact method-and-path pairs come first; paths that carry ids fall through to the regexes
        // in default.
        switch (method + " " + path) {
            case "POST /v2/users/verify":
                return verify(body);
            case "POST /users/devices":
                return registerDevice(auth(token), body);
            case "DELETE /users/devices":
                // No auth() here: unregisterDevice takes the raw token, which may be missing,
                // unknown or expired.
                return unregisterDevice(token, body);
            case "POST /users/refreshAccessToken":
                return refreshAccessToken(body);
            case "GET /fees/settings":
                // tutorId comes from the query string, and is null when absent.
                return feeSettings(auth(token), query.get("tutorId"));
            case "GET /v2/org/details":
                return orgDetails(auth(token));
            case "POST /v2/fees/ezCred/lead/create":
                return createLead(auth(token), body);
            case "GET /v2/blockedPackages":
                return blockedPackages();
            case "POST /v2/course/like/update":
                return updateCourseLike(auth(token), body);
            case "POST /v2/course/shared/addCourseToLibrary":
                return addCourseToLibrary(auth(token), body);
            case "POST /cams/graph-api":
                // Here the token travels in the body's variables, not in the header.
                return graphApi(body);
            default:
                Matcher course = COURSE_PATH.matcher(path);
                // Course, receipt and content paths are tried in that order, and only with GET, so
                // any other method on them gives 404. Receipts and playlists need no token.
                if (method.equals("GET") && course.matches()) return courseOverview(auth(token), course.group(1));
                Matcher receipt = RECEIPT_PATH.matcher(path);
                if (method.equals("GET") && receipt.matches()) return receipt(receipt.group(1), Integer.parseInt(receipt.group(2)));
                Matcher content = CONTENT_PATH.matcher(path);
                if (method.equals("GET") && content.matches()) return playlist(content.group(1));
                throw new Fail(404, "Not found: " + method + " " + path);
        }
    }

    // POST v2/users/verify {otp, sessionId, orgId, countryExt + mobile | email}
    private JsonElement verify(JsonObject body) {
        String otp = str(body, "otp");
        String countryExt = str(body, "countryExt");
        String mobile = str(body, "mobile");
        String email = str(body, "email");
        JsonObject user = null;
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            // A sent mobile takes precedence over email. A missing countryExt counts as empty, so
            // the mobile must then be the full stored number. Emails match ignoring case.
            boolean same = mobile != null
                    ? (countryExt == null ? "" : countryExt).concat(mobile).equals(str(u, "mobile"))
                    : email != null && email.equalsIgnoreCase(str(u, "email"));
            if (same) {
                user = u;
                break;
            }
        }
        // countryExt selects the country list; when only an email is sent, countries stays null.
        JsonElement countries = countryExt == null ? null : data.getAsJsonObject("countries").get(countryExt);
        JsonObject out = new JsonObject();
        if (user == null) {
            // A new number must give otpForNewNumbers. A wrong OTP fails with 400 before the 404
            // for a missing country list.
            checkOtp(otp, str(data, "otpForNewNumbers"));
            if (countries == null) throw new Fail(404, "No country list for this number");
            out.addProperty("exists", false);
            out.add("countries", countries.deepCopy());
            return wrap(out);
        }
        // The OTP is checked before anything about the user is returned.
        checkOtp(otp, str(user, "otp"));
        // A user whose flag is null in the data gets it as null.
        boolean signedUp = signedUp(user);
        out.addProperty("exists", true);
        // Sent as stored: true, false or JSON null.
        out.add("signedUp", user.get("signedUp"));
        JsonObject base = new JsonObject();
        // Only these profile fields are copied; other fields of the user, such as otp, are left
        // out.
        for (String key : new String[]{"id", "name", "email", "mobile", "imageUrl", "dob", "bio", "type"}) {
            base.add(key, user.get(key));
        }
        out.add("user", base);
        if (!signedUp) {
            // A user who has not signed up gets no session, and an empty countries array when
            // countryExt has no list.
            out.add("countries", countries == null ? new JsonArray() : countries.deepCopy());
            return wrap(out);
        }
        if (user.has("userSettings")) out.add("userSettings", user.get("userSettings").deepCopy());
        out.add("organizationDetails", org().get("organizationDetails").deepCopy());
        // Each verify makes a new refresh token, and the user's earlier sessions stay valid.
        Session session = newSession(user.get("id").getAsInt(), "rt-" + UUID.randomUUID());
        out.addProperty("token", session.token);
        out.addProperty("refreshToken", session.refreshToken);
        out.addProperty("tokenExpiryTime", session.expiryTime());
        // The roleDetails entries, such as tutorId, are spread onto the top level of the answer;
        // each signed-up user needs a roleDetails object.
        for (Map.Entry<String, JsonElement> role : user.getAsJsonObject("roleDetails").entrySet()) {
            out.add(role.getKey(), role.getValue().deepCopy());
        }
        return wrap(out);
    }

    // POST users/devices {deviceType, deviceToken}
    private JsonElement registerDevice(JsonObject user, JsonObject body) {
        String deviceToken = str(body, "deviceToken");
        // deviceToken is required here, though not for unregistering.
        if (deviceToken == null) throw new Fail(400, "deviceToken is required");
        devices.computeIfAbsent(user.get("id").getAsInt(), id -> new HashSet<>()).add(deviceToken);
        return message("Device registered");
    }

    // DELETE users/devices {deviceToken}. Signing a device out works with an expired token or none.
    private JsonElement unregisterDevice(String token, JsonObject body) {
        String deviceToken = str(body, "deviceToken");
        // With no token, or one the server does not know, every user's devices are searched. A
        // known token, even an expired one, limits the search to its owner's devices.
        Session session = token == null ? null : sessions.get(token);
        boolean removed = false;
        for (Map.Entry<Integer, Set<String>> entry : devices.entrySet()) {
            // The non-short-circuit |= visits every set, so a device token held by two users is
            // removed from both when there is no session.
            if (session == null || entry.getKey() == session.userId) removed |= entry.getValue().remove(deviceToken);
        }
        // Always 200; the message tells whether anything was removed.
        return message(removed ? "Device removed" : "Device was not registered");
    }

    // POST users/refreshAccessToken {refreshToken, orgId}
    private JsonElement refreshAccessToken(JsonObject body) {
        String refreshToken = str(body, "refreshToken");
        Integer userId = refreshToken == null ? null : refreshTokens.get(refreshToken);
        if (userId == null) throw new Fail(401, "Invalid refresh token");
        // The refresh token is not replaced, so the same one goes into the new session and keeps
        // working.
        Session session = newSession(userId, refreshToken);
        JsonObject authToken = new JsonObject();
        authToken.addProperty("token", session.token);
        authToken.addProperty("tokenExpiryTime", session.expiryTime());
        JsonObject out = new JsonObject();
        out.add("authToken", authToken);
        // Not wrapped in data, unlike the verify answer.
        return out;
    }

    // GET /fees/settings?tutorId=  (no tutorId: the caller's own settings, else the org's)
    private JsonElement feeSettings(JsonObject user, String tutorId) {
        JsonElement settings = null;
        if (tutorId == null) {
            settings = user.has("feeSettings") ? user.get("feeSettings") : org().get("feeSettings");
        } else {
            for (JsonElement e : data.getAsJsonArray("users")) {
                JsonObject roles = e.getAsJsonObject().getAsJsonObject("roleDetails");
                // Users whose roleDetails has no tutorId are skipped, and if several match, the
                // last one wins.
                if (roles.has("tutorId") && roles.get("tutorId").getAsString().equals(tutorId)) {
                    // A matching tutor with no feeSettings also leaves settings null, which gives
                    // the 404 below.
                    settings = e.getAsJsonObject().get("feeSettings");
                }
            }
            if (settings == null) throw new Fail(404, "No fee settings for tutor " + tutorId);
        }
        JsonObject out = new JsonObject();
        out.add("feeSettings", settings.deepCopy());
        return out;
    }

    // GET v2/org/details
    private JsonElement orgDetails(JsonObject user) {
        JsonObject details = new JsonObject();
        details.add("organizationDetails", org().get("organizationDetails").deepCopy());
        JsonObject out = new JsonObject();
        out.add("orgDetailsData", details);
        return out;
    }

    // POST /v2/fees/ezCred/lead/create {instalmentId?}
    private JsonElement createLead(JsonObject user, JsonObject body) {
        JsonObject lead = new JsonObject();
        // Lead ids count up from 1 for each server instance.
        lead.addProperty("leadId", leads.size() + 1);
        lead.add("userId", user.get("id"));
        if (body.has("instalmentId")) {
            JsonObject instalment = null;
            for (JsonElement e : data.getAsJsonArray("instalments")) {
                // Compared as strings, so 5 and "5" match; when several entries match, the last
                // one wins.
                if (e.getAsJsonObject().get("instalmentId").getAsString().equals(body.get("instalmentId").getAsString())) {
                    instalment = e.getAsJsonObject();
                }
            }
            if (instalment == null) throw new Fail(404, "Instalment not found");
            lead.add("instalmentId", instalment.get("instalmentId"));
            lead.add("amount", instalment.get("amount"));
        }
        leads.add(lead);
        JsonObject out = message("Lead created");
        out.add("data", lead.deepCopy());
        return out;
    }

    // GET /v2/blockedPackages: the org's list, for any caller (it is also asked for after logout)
    private JsonElement blockedPackages() {
        JsonObject list = new JsonObject();
        list.add("blockedPackages", org().get("blockedPackages").deepCopy());
        return wrap(list);
    }

    // GET media/receipts/{courseId}-{userId}.txt: the payment receipt of a purchase, as text
    private JsonElement receipt(String courseId, int userId) {
        // An unknown course gives 404 through course(). The user id in the path picks the
        // purchase, and no token is checked.
        JsonObject course = course(courseId);
        for (JsonElement e : course.getAsJsonArray("purchases")) {
            JsonObject purchase = e.getAsJsonObject();
            if (purchase.get("userId").getAsInt() == userId) {
                // A JsonPrimitive makes handle send this as text/plain, not JSON.
                return new JsonPrimitive("Payment receipt\nCourse: " + course.getAsJsonObject("overview").getAsJsonObject("details").get("name").getAsString()
                        + "\nAmount paid: " + purchase.get("amount").getAsString() + "\nPaid on: " + purchase.get("receiptDate").getAsString() + "\n");
            }
        }
        throw new Fail(404, "No such receipt");
    }

    // GET media/content/{contentId}.m3u8: a hosted video's playlist, one segment as long as the video
    private JsonElement playlist(String contentId) {
        for (JsonElement c : data.getAsJsonArray("courses")) {
            JsonObject overview = c.getAsJsonObject().getAsJsonObject("overview");
            if (!overview.has("freeContent")) continue;
            for (JsonElement e : overview.getAsJsonArray("freeContent")) {
                JsonObject item = e.getAsJsonObject();
                // Only items whose videoType is exo_hosted have a playlist.
                if (item.get("id").getAsString().equals(contentId) && "exo_hosted".equals(str(item, "videoType"))) {
                    // For example, a duration of 95 gives TARGETDURATION:95 and EXTINF:95.0 over
                    // one segment named {contentId}-0.ts.
                    int duration = item.get("duration").getAsInt();
                    return new JsonPrimitive("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + duration
                            + "\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:" + duration + ".0," + str(item, "name")
                            + "\n" + contentId + "-0.ts\n#EXT-X-ENDLIST\n");
                }
            }
        }
        throw new Fail(404, "No such content");
    }

    // GET v2/course/{courseId}?storeEvent=
    private JsonElement courseOverview(JsonObject user, String courseId) {
        JsonObject course = course(courseId);
        int userId = user.get("id").getAsInt();
        int type = user.get("type").getAsInt();
        boolean own = course.get("ownerUserId").getAsInt() == userId;
        JsonObject purchase = null;
        for (JsonElement e : course.getAsJsonArray("purchases")) {
            // If a user has more than one purchase of the course, the last one wins.
            if (e.getAsJsonObject().get("userId").getAsInt() == userId) purchase = e.getAsJsonObject();
        }
        // Copied so the computed flags below do not end up in the stored data.
        JsonObject overview = course.getAsJsonObject("overview").deepCopy();
        // Uses the copy's metadata object or adds an empty one, then sets the computed flags over
        // whatever the data held.
        JsonObject metadata = overview.has("metadata") ? overview.getAsJsonObject("metadata") : new JsonObject();
        overview.add("metadata", metadata);
        metadata.add("id", course.get("id"));
        boolean inLibrary = libraries.getOrDefault(userId, Collections.emptySet()).contains(course.get("id").getAsInt());
        // Being in the caller's library sets isReselling to 1; otherwise the data's own value, if
        // any, stays.
        if (inLibrary) metadata.addProperty("isReselling", 1);
        metadata.addProperty("isLiked", likedBy(course, userId) ? 1 : 0);
        metadata.addProperty("isOwn", own ? 1 : 0);
        metadata.addProperty("isPurchased", purchase != null ? 1 : 0);
        metadata.addProperty("showSignUp", type == GUEST ? 1 : 0);
        metadata.addProperty("canEditPermissions", own ? 1 : 0);
        metadata.addProperty("isPriceEditable", own ? 1 : 0);
        metadata.addProperty("canPublishCourse", own ? 1 : 0);
        overview.add("likes", likes(course));
        for (String card : new String[]{"liveCard", "zoomLiveCard"}) {
            // Cards that are absent or not objects are left as they are.
            if (overview.has(card) && overview.get(card).isJsonObject()) {
                JsonObject live = overview.getAsJsonObject(card);
                live.addProperty("canEdit", own ? 1 : 0);
                live.addProperty("canDelete", own ? 1 : 0);
                live.addProperty("canStartnew", own ? 1 : 0);
                // Owners and buyers may join live classes.
                live.addProperty("isLiveClassEligible", own || purchase != null ? 1 : 0);
            }
        }
        if (purchase != null) {
            JsonObject summary = purchase.deepCopy();
            summary.remove("userId");
            overview.add("paymentSummary", summary);
        } else {
            // Every course needs a priceDetails object, since guests read from it below.
            JsonObject prices = course.getAsJsonObject("priceDetails");
            // Picks the owner, tutor or buyer entry, and gives null when that entry is absent.
            JsonObject price = price(course, user);
            if (price != null) {
                price = price.deepCopy();
                // In a tutor's library the course is no longer a preview; an applied coupon
                // lowers the amount to pay.
                if (inLibrary) price.addProperty("isPreview", 0);
                JsonObject coupon = appliedCoupon(userId, course);
                if (coupon != null) {
                    // For example, a totalPayableAmount of 44900 paise with 10% off gives off =
                    // 4490. The discount grows by 44.90 and the total becomes 40410.
                    long off = couponOff(coupon, price.get("totalPayableAmount").getAsLong());
                    // The discount is in rupees while the total is in paise, hence /100.0 on the
                    // discount only.
                    price.addProperty("discount", price.get("discount").getAsDouble() + off / 100.0);
                    price.addProperty("totalPayableAmount", price.get("totalPayableAmount").getAsLong() - off);
                }
                overview.add("priceDetails", price);
            }
            // Guests also get a coupon block priced at the buyer price, when the course has a
            // buyer entry.
            if (type == GUEST && prices.has("buyer")) overview.add("priceDetailsForGuest", guestPrices(course, userId));
        }
        JsonObject model = new JsonObject();
        model.add("overViewCourseModel", overview);
        return wrap(model);
    }

    // POST /v2/course/like/update {courseId, isLiked?}: sets the caller's like to isLiked (1 or
    // 0); without isLiked it flips. Asking for the state the like is in changes nothing.
    private JsonElement updateCourseLike(JsonObject user, JsonObject body) {
        if (!body.has("courseId")) throw new Fail(400, "courseId is required");
        // courseId is read as a string, so numeric and string ids both match.
        JsonObject course = course(body.get("courseId").getAsString());
        int userId = user.get("id").getAsInt();
        JsonArray likedBy = course.getAsJsonArray("likedBy");
        boolean was = likedBy(course, userId);
        // An isLiked other than 1 means unlike.
        boolean liked = body.has("isLiked") ? body.get("isLiked").getAsInt() == 1 : !was;
        if (liked && !was) {
            likedBy.add(userId);
        } else if (!liked && was) {
            // The loop runs backwards so that removing an entry does not skip the next one, and
            // every copy of the id goes.
            for (int i = likedBy.size() - 1; i >= 0; i--) {
                if (likedBy.get(i).getAsInt() == userId) likedBy.remove(i);
            }
        }
        // likeCount changes only when the state did, so repeated requests do not move it.
        if (liked != was) course.addProperty("likeCount", course.get("likeCount").getAsInt() + (liked ? 1 : -1));
        JsonObject like = new JsonObject();
        like.add("courseId", course.get("id"));
        like.addProperty("isLiked", liked ? 1 : 0);
        like.add("likes", likes(course));
        JsonObject out = message(liked ? "Course liked" : "Course unliked");
        out.add("data", like);
        return out;
    }

    // POST /v2/course/shared/addCourseToLibrary {courseId}: a tutor adds another owner's course
    private JsonElement addCourseToLibrary(JsonObject user, JsonObject body) {
        if (!body.has("courseId")) throw new Fail(400, "courseId is required");
        JsonObject course = course(body.get("courseId").getAsString());
        int userId = user.get("id").getAsInt();
        // Checks run in this order: an unknown course gives 404 first, then a non-tutor 403, then
        // the tutor's own course 400, then a duplicate 400.
        if (user.get("type").getAsInt() != TUTOR) throw new Fail(403, "Only tutors can add courses to their library");
        if (course.get("ownerUserId").getAsInt() == userId) throw new Fail(400, "This is your own course");
        // add returns false for a course already in the library, which is the duplicate check.
        if (!libraries.computeIfAbsent(userId, id -> new HashSet<>()).add(course.get("id").getAsInt())) {
            throw new Fail(400, "This course is already in your library");
        }
        return message("Course added to your library");
    }

    // POST /cams/graph-api {operationName, variables: {..., token}}: the course page's coupon
    // operations. The access token travels in the variables.
    private JsonElement graphApi(JsonObject body) {
        String operation = str(body, "operationName");
        // variables that are missing or not an object count as empty, so the token lookup below
        // then fails with 401.
        JsonObject variables = body.has("variables") && body.get("variables").isJsonObject()
                ? body.getAsJsonObject("variables") : new JsonObject();
        // A missing operationName gives 400 before any token check.
        if (operation == null) throw new Fail(400, "operationName is required");
        switch (operation) {
            case "courseCoupons":
                return courseCoupons(auth(str(variables, "token")), variables);
            case "courseCouponDetails":
                return courseCouponDetails(auth(str(variables, "token")), variables);
            case "applyCourseCoupon":
                return applyCourseCoupon(auth(str(variables, "token")), variables);
            case "redeemCourseCoupon":
                return redeemCourseCoupon(auth(str(variables, "token")), variables);
            default:
                throw new Fail(400, "Unknown operation: " + operation);
        }
    }

    // courseCoupons {courseId, offset, limit}: the course's coupons open to the caller, at most
    // limit of them from offset; each with its price rows when the caller has a price.
    private JsonElement courseCoupons(JsonObject user, JsonObject variables) {
        JsonObject course = course(required(variables, "courseId"));
        int offset = variables.has("offset") ? variables.get("offset").getAsInt() : 0;
        // Without a limit, every coupon from offset on is listed.
        int limit = variables.has("limit") ? variables.get("limit").getAsInt() : Integer.MAX_VALUE;
        if (offset < 0 || limit < 0) throw new Fail(400, "offset and limit must not be negative");
        List<JsonObject> coupons = coupons(user.get("id").getAsInt(), course);
        JsonObject price = price(course, user);
        JsonArray couponsList = new JsonArray();
        // For example, 5 coupons with offset 1 and limit 2 give indexes 1 and 2; an offset past
        // the end gives an empty list.
        for (int i = offset; i < coupons.size() && i - offset < limit; i++) {
            couponsList.add(couponItem(coupons.get(i),
                    price == null ? null : couponPriceDetails(coupons.get(i), price.get("totalPayableAmount").getAsLong())));
        }
        // The applied code for this course, or null when none.
        String applied = appliedCoupons.getOrDefault(user.get("id").getAsInt(), Collections.emptyMap())
                .get(course.get("id").getAsInt());
        JsonObject label = new JsonObject();
        // One coupon gives "1 coupon for this course" and three give "3 coupons for this course";
        // none gives a null text.
        label.addProperty("text", coupons.isEmpty() ? null
                : coupons.size() + (coupons.size() == 1 ? " coupon" : " coupons") + " for this course");
        label.addProperty("image", "{base}media/icons/coupon.png");
        label.addProperty("code", applied);
        boolean tutor = user.get("type").getAsInt() == TUTOR;
        // Tutors are offered VIEW ALL, everyone else APPLY.
        label.addProperty("linkText", tutor ? "VIEW ALL" : "APPLY");
        label.addProperty("linkTextColor", tutor ? "#DA4D26" : "#009AE0");
        label.addProperty("couponAppliedText", "APPLIED");
        JsonObject out = new JsonObject();
        out.add("label", label);
        out.add("couponsList", couponsList);
        return wrap(out);
    }

    // courseCouponDetails {courseId}: the coupon shown on the page for the caller, the applied
    // one (CANCEL) or else the one that takes most off (APPLY), and the amount to pay.
    private JsonElement courseCouponDetails(JsonObject user, JsonObject variables) {
        JsonObject course = course(required(variables, "courseId"));
        int userId = user.get("id").getAsInt();
        // payable throws for a buyer or for a caller with no price, so the page shows coupon
        // details only for those who can pay.
        long total = payable(course, user);
        JsonObject applied = appliedCoupon(userId, course);
        JsonObject shown = applied;
        if (shown == null) {
            for (JsonObject coupon : coupons(userId, course)) {
                // Strictly greater, so among equal savings the first coupon in the data's order
                // stays.
                if (shown == null || couponOff(coupon, total) > couponOff(shown, total)) shown = coupon;
            }
        }
        // Only an applied coupon lowers the amount to pay; the best unapplied one is merely
        // offered.
        long pay = total - (applied == null ? 0 : couponOff(applied, total));
        JsonObject label = new JsonObject();
        if (shown != null) {
            label.add("text", shown.get("code"));
            label.add("code", shown.get("code"));
            label.add("redeemId", shown.get("redeemId"));
            label.addProperty("linkText", applied != null ? "CANCEL" : "APPLY");
            label.addProperty("linkTextColor", applied != null ? "#E53935" : "#009AE0");
            // For example, "Save ₹44.90 with" followed by the coupon's title, or "You save" once
            // the coupon is applied.
            label.addProperty("secondaryText", (applied != null ? "You save " : "Save ")
                    + rupees(couponOff(shown, total)) + " with " + shown.get("title").getAsString());
            label.addProperty("secondaryTextColor", "#43A047");
            label.addProperty("hyperLink", "View all coupons");
            label.addProperty("hyperLinkColor", "#009AE0");
        }
        JsonObject submitButton = new JsonObject();
        submitButton.addProperty("text", "Buy now for " + rupees(pay));
        // The value is in paise, while the text shows rupees.
        submitButton.addProperty("value", pay);
        label.add("submitButton", submitButton);
        JsonArray rows = new JsonArray();
        // With a coupon applied, the rows show its discount. Without one, there are two rows of
        // the plain price, and the list item has no coupon part, since couponItem skips a null
        // coupon.
        if (applied != null) {
            rows = couponPriceDetails(applied, total);
        } else {
            rows.add(row("Course price", rupees(total)));
            rows.add(row("Total", rupees(total)));
        }
        JsonArray couponsList = new JsonArray();
        couponsList.add(couponItem(applied, rows));
        JsonObject out = new JsonObject();
        out.add("label", label);
        out.add("couponsList", couponsList);
        return wrap(out);
    }

    // applyCourseCoupon {courseId, code, couponSource}: the coupon becomes the caller's applied
    // coupon on this course, in place of any other.
    private JsonElement applyCourseCoupon(JsonObject user, JsonObject variables) {
        JsonObject course = course(required(variables, "courseId"));
        String code = required(variables, "code");
        int userId = user.get("id").getAsInt();
        // payable runs first, so a buyer gets 400 and a caller with no price gets 404 before the
        // code is looked at.
        long total = payable(course, user);
        JsonObject coupon = null;
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            // Case and surrounding spaces in the given code are ignored, and the stored spelling
            // is what gets saved.
            if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code.trim())) coupon = e.getAsJsonObject();
        }
        if (coupon == null) throw new Fail(404, "Invalid coupon code");
        // The coupon must be for this course and not yet redeemed by the caller.
        if (!coupons(userId, course).contains(coupon)) throw new Fail(400, "This coupon can't be used on this course");
        Map<Integer, String> applied = appliedCoupons.computeIfAbsent(userId, id -> new HashMap<>());
        // Applying the same code again gives 400, while a different code replaces the applied one.
        if (coupon.get("code").getAsString().equals(applied.get(course.get("id").getAsInt()))) {
            throw new Fail(400, "This coupon is already applied");
        }
        applied.put(course.get("id").getAsInt(), coupon.get("code").getAsString());
        JsonObject out = message("Coupon applied");
        out.add("data", couponItem(coupon, couponPriceDetails(coupon, total)));
        return out;
    }

    // redeemCourseCoupon {code, redeemId}: the coupon is used up for the caller: it leaves the
    // caller's coupon lists and, where the caller had applied it, comes off the course.
    private JsonElement redeemCourseCoupon(JsonObject user, JsonObject variables) {
        String code = required(variables, "code");
        String redeemId = required(variables, "redeemId");
        int userId = user.get("id").getAsInt();
        JsonObject coupon = null;
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            // Here the code must match exactly, case included, unlike apply; the last matching
            // entry wins.
            if (c.get("code").getAsString().equals(code) && c.get("redeemId").getAsString().equals(redeemId)) coupon = c;
        }
        if (coupon == null) throw new Fail(404, "Coupon not found");
        // add fails when the caller already redeemed this redeemId.
        if (!redeemedCoupons.computeIfAbsent(userId, id -> new HashSet<>()).add(redeemId)) {
            throw new Fail(400, "This coupon is already redeemed");
        }
        // Drops this code from every course the caller applied it on. For a caller with nothing
        // applied, the default map is thrown away, so nothing changes.
        appliedCoupons.getOrDefault(userId, new HashMap<>()).values().removeIf(code::equals);
        return message("Coupon redeemed");
    }

    /** The course's coupons the user has not redeemed, in the data's order. */
    private List<JsonObject> coupons(int userId, JsonObject course) {
        Set<String> redeemed = redeemedCoupons.getOrDefault(userId, Collections.emptySet());
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            JsonObject coupon = e.getAsJsonObject();
            boolean forCourse = false;
            for (JsonElement id : coupon.getAsJsonArray("courseIds")) {
                // The coupon is for the course if any of its courseIds equals the course id; each
                // coupon needs courseIds and redeemId.
                forCourse |= id.getAsInt() == course.get("id").getAsInt();
            }
            if (forCourse && !redeemed.contains(coupon.get("redeemId").getAsString())) out.add(coupon);
        }
        return out;
    }

    private JsonObject appliedCoupon(int userId, JsonObject course) {
        String code = appliedCoupons.getOrDefault(userId, Collections.emptyMap()).get(course.get("id").getAsInt());
        if (code == null) return null;
        // The applied code counts only while its coupon is still in coupons(), so a redeemed
        // coupon reads as none applied.
        for (JsonObject coupon : coupons(userId, course)) {
            if (coupon.get("code").getAsString().equals(code)) return coupon;
        }
        return null;
    }

    /** The user's price entry for the course (owner, tutor or buyer), or null. */
    private static JsonObject price(JsonObject course, JsonObject user) {
        boolean own = course.get("ownerUserId").getAsInt() == user.get("id").getAsInt();
        int type = user.get("type").getAsInt();
        // The owner entry comes first, then the tutor entry for tutor users, and the buyer entry
        // for everyone else.
        JsonElement price = course.getAsJsonObject("priceDetails").get(own ? "owner" : type == TUTOR ? "tutor" : "buyer");
        return price == null ? null : price.getAsJsonObject();
    }

    /** The amount the user pays for the course before any coupon, in paise; coupons need one. */
    private static long payable(JsonObject course, JsonObject user) {
        for (JsonElement e : course.getAsJsonArray("purchases")) {
            // Any purchase by the caller refuses coupon work before the price is looked up.
            if (e.getAsJsonObject().get("userId").getAsInt() == user.get("id").getAsInt()) {
                throw new Fail(400, "You have already bought this course");
            }
        }
        JsonObject price = price(course, user);
        if (price == null) throw new Fail(404, "This course has no price");
        return price.get("totalPayableAmount").getAsLong();
    }

    private static JsonObject couponItem(JsonObject coupon, JsonArray priceDetails) {
        JsonObject item = new JsonObject();
        // Either part may be missing: a null coupon or null rows are simply left out.
        if (coupon != null) {
            JsonObject code = new JsonObject();
            code.add("code", coupon.get("code"));
            code.add("redeemId", coupon.get("redeemId"));
            code.add("title", coupon.get("title"));
            item.add("coupon", code);
        }
        if (priceDetails != null) item.add("priceDetails", priceDetails);
        return item;
    }

    private JsonObject guestPrices(JsonObject course, int userId) {
        // Guests always see the buyer price; the caller checks that a buyer entry exists.
        long total = course.getAsJsonObject("priceDetails").getAsJsonObject("buyer").get("totalPayableAmount").getAsLong();
        JsonArray couponsList = new JsonArray();
        for (JsonObject coupon : coupons(userId, course)) {
            couponsList.add(couponItem(coupon, couponPriceDetails(coupon, total)));
        }
        JsonObject submitButton = new JsonObject();
        // Unlike courseCouponDetails, the button here has a text but no value.
        submitButton.addProperty("text", "Buy now for " + rupees(total));
        JsonObject label = new JsonObject();
        label.add("submitButton", submitButton);
        JsonObject out = new JsonObject();
        out.add("label", label);
        out.add("couponsList", couponsList);
        return out;
    }

    /** [{label, value}] rows for a coupon on an amount in paise; the last row is the total. */
    private JsonArray couponPriceDetails(JsonObject coupon, long total) {
        // For example, a total of 44900 with flatOff 5000 gives ₹449.00, -₹50.00 and ₹399.00.
        long off = couponOff(coupon, total);
        JsonArray rows = new JsonArray();
        rows.add(row("Course price", rupees(total)));
        rows.add(row("Coupon discount (" + coupon.get("code").getAsString() + ")", "-" + rupees(off)));
        rows.add(row("Total", rupees(total - off)));
        return rows;
    }

    /** What the coupon takes off an amount in paise. */
    private static long couponOff(JsonObject coupon, long total) {
        // flatOff takes precedence over percentOff when both are set. Integer division rounds the
        // percentage down in paise, so 15% of 44999 is 6749.
        long off = coupon.has("flatOff") ? coupon.get("flatOff").getAsLong()
                : total * coupon.get("percentOff").getAsLong() / 100;
        // Never more than the total, so the amount to pay cannot fall below zero.
        return Math.min(off, total);
    }

    private static JsonObject row(String label, String value) {
        JsonObject row = new JsonObject();
        row.addProperty("label", label);
        row.addProperty("value", value);
        return row;
    }

    private static String rupees(long paise) {
        // Locale.US keeps a dot as the decimal separator; for example, 44900 paise gives ₹449.00.
        return String.format(Locale.US, "\u20B9%.2f", paise / 100.0);
    }

    private JsonObject likes(JsonObject course) {
        JsonObject overviewLikes = course.getAsJsonObject("overview").getAsJsonObject("likes");
        // Starts from the overview's likes object when present and sets value to likeCount as
        // text, so 12 becomes "12".
        JsonObject likes = overviewLikes == null ? new JsonObject() : overviewLikes.deepCopy();
        likes.addProperty("value", String.valueOf(course.get("likeCount").getAsInt()));
        return likes;
    }

    private static boolean likedBy(JsonObject course, int userId) {
        // Each course needs a likedBy array.
        for (JsonElement e : course.getAsJsonArray("likedBy")) {
            if (e.getAsInt() == userId) return true;
        }
        return false;
    }

    private JsonObject course(String courseId) {
        for (JsonElement e : data.getAsJsonArray("courses")) {
            // Ids are compared as strings, so a path id of 01001 does not match course 1001.
            if (e.getAsJsonObject().get("id").getAsString().equals(courseId)) return e.getAsJsonObject();
        }
        throw new Fail(404, "Course not found");
    }

    private JsonObject auth(String token) {
        // A missing token, an unknown one, an expired one, or one whose user id is not in the data
        // all give 401.
        Session session = token == null ? null : sessions.get(token);
        if (session == null) throw new Fail(401, "Invalid access token");
        // Because the test is >=, a session expiring exactly now is already expired, and
        // expireToken's 0 always fails here.
        if (System.currentTimeMillis() >= session.expiresAt) throw new Fail(401, "Access token expired");
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("id").getAsInt() == session.userId) return e.getAsJsonObject();
        }
        throw new Fail(401, "Invalid access token");
    }

    private Session newSession(int userId, String refreshToken) {
        // Access tokens start with at-; the refresh tokens made by signIn and verify start with
        // rt-.
        Session session = new Session(userId, "at-" + UUID.randomUUID(), refreshToken,
                System.currentTimeMillis() + tokenLifetimeMillis);
        sessions.put(session.token, session);
        refreshTokens.put(refreshToken, userId);
        return session;
    }

    private static void checkOtp(String given, String expected) {
        // A null given OTP fails, and so does any OTP for a user with no otp in the data.
        if (given == null || !given.equals(expected)) throw new Fail(400, "Invalid OTP");
    }

    private JsonObject org() {
        return data.getAsJsonObject("org");
    }

    /**
     * Most answers sit under data; refreshAccessToken, fee settings, org details and message
     * answers do not.
     */
    private static JsonObject wrap(JsonElement inner) {
        JsonObject out = new JsonObject();
        out.add("data", inner);
        return out;
    }

    private static JsonObject message(String text) {
        JsonObject out = new JsonObject();
        out.addProperty("message", text);
        return out;
    }

    private static String required(JsonObject object, String key) {
        String value = str(object, key);
        if (value == null) throw new Fail(400, key + " is required");
        return value;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        // An absent key and JSON null both give null, and numbers come back as their text.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 drops pairs without = or with an empty name, and a repeated name keeps the
            // last value.
            if (eq > 0) {
                // URLDecoder also turns + into a space.
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }
}
