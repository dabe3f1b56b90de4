/*
 * Stands in for the app's own REST backend (the server behind app.network.ApiService), which can't
 * be had here. It runs on 127.0.0.1 and answers only the endpoints the app's jobs call, computed
 * from backend-data.json beside this file and from the request; sessions, likes, devices and leads
 * are kept in memory per server instance. Point the app at it with the system property
 * api.base.url = url(). Every "{base}" in the data is sent as url(), so links in the answers lead
 * back to this machine.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

public class BackendServer implements AutoCloseable {

    /** The data file: stubs/server/backend/backend-data.json under the project's base directory. */
    public static final Path DEFAULT_DATA =
            Paths.get(System.getProperty("basedir", "."), "stubs", "server", "backend", "backend-data.json");

    private static final int TUTOR = 1, GUEST = 4;
    private static final Pattern COURSE_PATH = Pattern.compile("^/v2/course/([^/]+)$");

    /** An issued login: the access token, its refresh token and when the access token expires. */
    public static final class Session {
        public final int userId;
        public final String token;
        public final String refreshToken;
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

    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Integer> refreshTokens = new HashMap<>();
    private final Map<Integer, Set<String>> devices = new HashMap<>();
    private final List<JsonObject> leads = new ArrayList<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private volatile long tokenLifetimeMillis;
    private HttpServer server;

    public BackendServer() {
        this(DEFAULT_DATA);
    }

    public BackendServer(Path dataFile) {
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        tokenLifetimeMillis = data.get("tokenLifetimeSeconds").getAsLong() * 1000L;
    }

    /** Starts on 127.0.0.1 at the given port; 0 takes any free port. */
    public BackendServer start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    @Override
    public void close() {
        stop();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL for Retrofit, e.g. http://127.0.0.1:41234/ */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Lifetime of the access tokens issued from now on. */
    public void setTokenLifetimeMillis(long millis) {
        tokenLifetimeMillis = millis;
    }

    /** The token's next use gets a 401 until its refresh token brings a new one. */
    public synchronized void expireToken(String token) {
        Session session = sessions.get(token);
        if (session != null) session.expiresAt = 0L;
    }

    public synchronized void expireAllTokens() {
        for (Session session : sessions.values()) session.expiresAt = 0L;
    }

    /** Logs in the signed-up user with this mobile number (e.g. "919800000001") as verify would. */
    public synchronized Session signIn(String mobile) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (mobile.equals(str(user, "mobile")) && user.get("signedUp").getAsBoolean()) {
                return newSession(user.get("id").getAsInt(), "rt-" + UUID.randomUUID());
            }
        }
        throw new IllegalArgumentException("No signed-up user with mobile " + mobile);
    }

    /** Every request so far, as "METHOD /path". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        requests.add(method + " " + path);
        int status;
        JsonElement answer;
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body;
            try {
                body = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail(400, "The body is not a JSON object");
            }
            answer = route(method, path, query(exchange.getRequestURI().getRawQuery()),
                    exchange.getRequestHeaders().getFirst("x-access-token"), body);
            status = 200;
        } catch (Fail f) {
            status = f.status;
            answer = message(f.getMessage());
        }
        byte[] bytes = gson.toJson(answer).replace("{base}", url()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(String method, String path, Map<String, String> query, String token, JsonObject body) {
        switch (method + " " + path) {
            case "POST /v2/users/verify":
                return verify(body);
            case "POST /users/devices":
                return registerDevice(auth(token), body);
            case "DELETE /users/devices":
                return unregisterDevice(token, body);
            case "POST /users/refreshAccessToken":
                return refreshAccessToken(body);
            case "GET /fees/settings":
                return feeSettings(auth(token), query.get("tutorId"));
            case "GET /v2/org/details":
                return orgDetails(auth(token));
            case "POST /v2/fees/ezCred/lead/create":
                return createLead(auth(token), body);
            case "GET /v2/blockedPackages":
                return blockedPackages();
            case "POST /v2/course/like/update":
                return updateCourseLike(auth(token), body);
            // The coupon queries (POST /cams/graph-api) go here once the course presenter's query
            // bodies are known; data "coupons" and couponPriceDetails below are ready for them.
            default:
                Matcher course = COURSE_PATH.matcher(path);
                if (method.equals("GET") && course.matches()) return courseOverview(auth(token), course.group(1));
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
            boolean same = mobile != null
                    ? (countryExt == null ? "" : countryExt).concat(mobile).equals(str(u, "mobile"))
                    : email != null && email.equalsIgnoreCase(str(u, "email"));
            if (same) {
                user = u;
                break;
            }
        }
        JsonElement countries = countryExt == null ? null : data.getAsJsonObject("countries").get(countryExt);
        JsonObject out = new JsonObject();
        if (user == null) {
            checkOtp(otp, str(data, "otpForNewNumbers"));
            if (countries == null) throw new Fail(404, "No country list for this number");
            out.addProperty("exists", false);
            out.add("countries", countries.deepCopy());
            return wrap(out);
        }
        checkOtp(otp, str(user, "otp"));
        boolean signedUp = user.get("signedUp").getAsBoolean();
        out.addProperty("exists", true);
        out.addProperty("signedUp", signedUp);
        JsonObject base = new JsonObject();
        for (String key : new String[]{"id", "name", "email", "mobile", "imageUrl", "dob", "bio", "type"}) {
            base.add(key, user.get(key));
        }
        out.add("user", base);
        if (!signedUp) {
            out.add("countries", countries == null ? new JsonArray() : countries.deepCopy());
            return wrap(out);
        }
        if (user.has("userSettings")) out.add("userSettings", user.get("userSettings").deepCopy());
        out.add("organizationDetails", org().get("organizationDetails").deepCopy());
        Session session = newSession(user.get("id").getAsInt(), "rt-" + UUID.randomUUID());
        out.addProperty("token", session.token);
        out.addProperty("refreshToken", session.refreshToken);
        out.addProperty("tokenExpiryTime", session.expiryTime());
        for (Map.Entry<String, JsonElement> role : user.getAsJsonObject("roleDetails").entrySet()) {
            out.add(role.getKey(), role.getValue().deepCopy());
        }
        return wrap(out);
    }

    // POST users/devices {deviceType, deviceToken}
    private JsonElement registerDevice(JsonObject user, JsonObject body) {
        String deviceToken = str(body, "deviceToken");
        if (deviceToken == null) throw new Fail(400, "deviceToken is required");
        devices.computeIfAbsent(user.get("id").getAsInt(), id -> new HashSet<>()).add(deviceToken);
        return message("Device registered");
    }

    // DELETE users/devices {deviceToken}. Signing a device out works with an expired token or none.
    private JsonElement unregisterDevice(String token, JsonObject body) {
        String deviceToken = str(body, "deviceToken");
        Session session = token == null ? null : sessions.get(token);
        boolean removed = false;
        for (Map.Entry<Integer, Set<String>> entry : devices.entrySet()) {
            if (session == null || entry.getKey() == session.userId) removed |= entry.getValue().remove(deviceToken);
        }
        return message(removed ? "Device removed" : "Device was not registered");
    }

    // POST users/refreshAccessToken {refreshToken, orgId}
    private JsonElement refreshAccessToken(JsonObject body) {
        String refreshToken = str(body, "refreshToken");
        Integer userId = refreshToken == null ? null : refreshTokens.get(refreshToken);
        if (userId == null) throw new Fail(401, "Invalid refresh token");
        Session session = newSession(userId, refreshToken);
        JsonObject authToken = new JsonObject();
        authToken.addProperty("token", session.token);
        authToken.addProperty("tokenExpiryTime", session.expiryTime());
        JsonObject out = new JsonObject();
        out.add("authToken", authToken);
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
                if (roles.has("tutorId") && roles.get("tutorId").getAsString().equals(tutorId)) {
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
        lead.addProperty("leadId", leads.size() + 1);
        lead.add("userId", user.get("id"));
        if (body.has("instalmentId")) {
            JsonObject instalment = null;
            for (JsonElement e : data.getAsJsonArray("instalments")) {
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

    // GET v2/course/{courseId}?storeEvent=
    private JsonElement courseOverview(JsonObject user, String courseId) {
        JsonObject course = course(courseId);
        int userId = user.get("id").getAsInt();
        int type = user.get("type").getAsInt();
        boolean own = course.get("ownerUserId").getAsInt() == userId;
        JsonObject purchase = null;
        for (JsonElement e : course.getAsJsonArray("purchases")) {
            if (e.getAsJsonObject().get("userId").getAsInt() == userId) purchase = e.getAsJsonObject();
        }
        JsonObject overview = course.getAsJsonObject("overview").deepCopy();
        JsonObject metadata = overview.has("metadata") ? overview.getAsJsonObject("metadata") : new JsonObject();
        overview.add("metadata", metadata);
        metadata.add("id", course.get("id"));
        metadata.addProperty("isLiked", likedBy(course, userId) ? 1 : 0);
        metadata.addProperty("isOwn", own ? 1 : 0);
        metadata.addProperty("isPurchased", purchase != null ? 1 : 0);
        metadata.addProperty("showSignUp", type == GUEST ? 1 : 0);
        metadata.addProperty("canEditPermissions", own ? 1 : 0);
        metadata.addProperty("isPriceEditable", own ? 1 : 0);
        metadata.addProperty("canPublishCourse", own ? 1 : 0);
        overview.add("likes", likes(course));
        for (String card : new String[]{"liveCard", "zoomLiveCard"}) {
            if (overview.has(card) && overview.get(card).isJsonObject()) {
                JsonObject live = overview.getAsJsonObject(card);
                live.addProperty("canEdit", own ? 1 : 0);
                live.addProperty("canDelete", own ? 1 : 0);
                live.addProperty("canStartnew", own ? 1 : 0);
                live.addProperty("isLiveClassEligible", own || purchase != null ? 1 : 0);
            }
        }
        if (purchase != null) {
            JsonObject summary = purchase.deepCopy();
            summary.remove("userId");
            overview.add("paymentSummary", summary);
        } else {
            JsonObject prices = course.getAsJsonObject("priceDetails");
            JsonElement price = prices.get(own ? "owner" : type == TUTOR ? "tutor" : "buyer");
            if (price != null) overview.add("priceDetails", price.deepCopy());
            if (type == GUEST && prices.has("buyer")) overview.add("priceDetailsForGuest", guestPrices(course));
        }
        JsonObject model = new JsonObject();
        model.add("overViewCourseModel", overview);
        return wrap(model);
    }

    // POST /v2/course/like/update {courseId}: flips the caller's like
    private JsonElement updateCourseLike(JsonObject user, JsonObject body) {
        if (!body.has("courseId")) throw new Fail(400, "courseId is required");
        JsonObject course = course(body.get("courseId").getAsString());
        int userId = user.get("id").getAsInt();
        JsonArray likedBy = course.getAsJsonArray("likedBy");
        boolean liked = !likedBy(course, userId);
        if (liked) {
            likedBy.add(userId);
        } else {
            for (int i = likedBy.size() - 1; i >= 0; i--) {
                if (likedBy.get(i).getAsInt() == userId) likedBy.remove(i);
            }
        }
        course.addProperty("likeCount", course.get("likeCount").getAsInt() + (liked ? 1 : -1));
        JsonObject like = new JsonObject();
        like.add("courseId", course.get("id"));
        like.addProperty("isLiked", liked ? 1 : 0);
        like.add("likes", likes(course));
        JsonObject out = message(liked ? "Course liked" : "Course unliked");
        out.add("data", like);
        return out;
    }

    private JsonObject guestPrices(JsonObject course) {
        long total = course.getAsJsonObject("priceDetails").getAsJsonObject("buyer").get("totalPayableAmount").getAsLong();
        JsonArray couponsList = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            JsonObject coupon = e.getAsJsonObject();
            boolean forCourse = false;
            for (JsonElement id : coupon.getAsJsonArray("courseIds")) {
                forCourse |= id.getAsInt() == course.get("id").getAsInt();
            }
            if (!forCourse) continue;
            JsonObject code = new JsonObject();
            code.add("code", coupon.get("code"));
            code.add("redeemId", coupon.get("redeemId"));
            JsonObject item = new JsonObject();
            item.add("coupon", code);
            item.add("priceDetails", couponPriceDetails(coupon, total));
            couponsList.add(item);
        }
        JsonObject submitButton = new JsonObject();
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
        long off = coupon.has("flatOff") ? coupon.get("flatOff").getAsLong()
                : total * coupon.get("percentOff").getAsLong() / 100;
        off = Math.min(off, total);
        JsonArray rows = new JsonArray();
        rows.add(row("Course price", rupees(total)));
        rows.add(row("Coupon discount (" + coupon.get("code").getAsString() + ")", "-" + rupees(off)));
        rows.add(row("Total", rupees(total - off)));
        return rows;
    }

    private static JsonObject row(String label, String value) {
        JsonObject row = new JsonObject();
        row.addProperty("label", label);
        row.addProperty("value", value);
        return row;
    }

    private static String rupees(long paise) {
        return String.format(Locale.US, "\u20B9%.2f", paise / 100.0);
    }

    private JsonObject likes(JsonObject course) {
        JsonObject overviewLikes = course.getAsJsonObject("overview").getAsJsonObject("likes");
        JsonObject likes = overviewLikes == null ? new JsonObject() : overviewLikes.deepCopy();
        likes.addProperty("value", String.valueOf(course.get("likeCount").getAsInt()));
        return likes;
    }

    private static boolean likedBy(JsonObject course, int userId) {
        for (JsonElement e : course.getAsJsonArray("likedBy")) {
            if (e.getAsInt() == userId) return true;
        }
        return false;
    }

    private JsonObject course(String courseId) {
        for (JsonElement e : data.getAsJsonArray("courses")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(courseId)) return e.getAsJsonObject();
        }
        throw new Fail(404, "Course not found");
    }

    private JsonObject auth(String token) {
        Session session = token == null ? null : sessions.get(token);
        if (session == null) throw new Fail(401, "Invalid access token");
        if (System.currentTimeMillis() >= session.expiresAt) throw new Fail(401, "Access token expired");
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("id").getAsInt() == session.userId) return e.getAsJsonObject();
        }
        throw new Fail(401, "Invalid access token");
    }

    private Session newSession(int userId, String refreshToken) {
        Session session = new Session(userId, "at-" + UUID.randomUUID(), refreshToken,
                System.currentTimeMillis() + tokenLifetimeMillis);
        sessions.put(session.token, session);
        refreshTokens.put(refreshToken, userId);
        return session;
    }

    private static void checkOtp(String given, String expected) {
        if (given == null || !given.equals(expected)) throw new Fail(400, "Invalid OTP");
    }

    private JsonObject org() {
        return data.getAsJsonObject("org");
    }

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

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }
}
