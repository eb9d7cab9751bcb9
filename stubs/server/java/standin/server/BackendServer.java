/*
 * Stands in for the app's server (which can't be had): a small HTTP backend on 127.0.0.1 that
 * serves the endpoints the app's request classes (com.quanenia.data.request) call, from the data
 * in stubs/server/data, and keeps what the app uploads in a work copy of that data.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static standin.server.Store.after;
import static standin.server.Store.find;
import static standin.server.Store.now;
import static standin.server.Store.pick;
import static standin.server.Store.text;

/**
 * The stand-in backend. main starts it as a program; tests call start and stop.
 */
public final class BackendServer {

    public static final int DEFAULT_PORT = 18089;

    private static HttpServer server;
    private static Store store;
    private static String baseUrl;
    private static final SecureRandom RANDOM = new SecureRandom();

    private BackendServer() {
    }

    /**
     * Starts on 127.0.0.1:port (args[0], else property backend.port, else 18089) with the data of
     * args[1] (else property backend.data, else stubs/server/data); the work copy goes to property
     * backend.work, else target/server-work.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", DEFAULT_PORT);
        File data = new File(args.length > 1 ? args[1] : System.getProperty("backend.data", "stubs/server/data"));
        File work = start(port, data, new File(System.getProperty("backend.work", "target/server-work")));
        System.out.println("backend listening on " + baseUrl + " (work copy " + work + ")");
    }

    /** Starts with a fresh work copy of dataDir in a new temporary directory, which it returns. */
    public static File start(int port, File dataDir) throws IOException {
        return start(port, dataDir, Files.createTempDirectory("backend-work").toFile());
    }

    private static synchronized File start(int port, File dataDir, File workDir) throws IOException {
        if (server != null) {
            throw new IllegalStateException("backend already running on " + baseUrl);
        }
        store = new Store(dataDir, workDir);
        dateSeedMessages();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", BackendServer::handle);
        server.start();
        return workDir;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            store = null;
        }
    }

    // ------------------------------------------------------------------ HTTP plumbing

    /** An error reply: the HTTP status and the {"Error", "ErrorCode"} body the app reads. */
    static final class ApiError extends RuntimeException {
        final int status;
        final int code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** One request: its query, headers and body, and the headers of the reply. */
    static final class Call {
        final HttpExchange exchange;
        final Map<String, String> query = new HashMap<>();
        final String body;
        final Map<String, String> replyHeaders = new HashMap<>();
        JsonObject session;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                }
            }
            body = new String(readAll(exchange), StandardCharsets.UTF_8);
        }

        String q(String name) {
            String value = query.get(name);
            return value == null ? "" : value.trim();
        }

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }

        JsonObject json() {
            try {
                JsonElement element = new JsonParser().parse(body);
                if (element != null && element.isJsonObject()) {
                    return element.getAsJsonObject();
                }
            } catch (RuntimeException e) {
                // falls through to the error below
            }
            throw new ApiError(400, 400, "The request body is not a JSON object");
        }

        JsonArray jsonArray() {
            try {
                return new JsonParser().parse(body).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new ApiError(400, 400, "The request body is not a JSON array");
            }
        }

        String userCode() {
            return text(session, "UserCode");
        }
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        return readFully(exchange.getRequestBody());
    }

    private static byte[] readFully(java.io.InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] reply;
        String type = "application/json; charset=utf-8";
        Call call = null;
        try {
            call = new Call(exchange);
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
            if (path.startsWith("files/")) {
                File file = file(path.substring("files/".length()));
                reply = Files.readAllBytes(file.toPath());
                type = "application/octet-stream";
            } else if (path.equals("about") || path.equals("terms")) {
                reply = Files.readAllBytes(store.file(path + ".html").toPath());
                type = "text/html; charset=utf-8";
            } else if (path.equals("store/dynamic_test/sample_report")) {
                reply = Files.readAllBytes(store.file("sample_report.html").toPath());
                type = "text/html; charset=utf-8";
            } else if (path.startsWith("store/")) {
                synchronized (store) {
                    reply = storePage(call, path).getBytes(StandardCharsets.UTF_8);
                }
                type = "text/html; charset=utf-8";
                status = path.equals("store/pay") ? 402 : 200;
            } else {
                JsonElement result;
                synchronized (store) {
                    result = route(exchange.getRequestMethod(), path, call);
                }
                reply = encode(result, call).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            JsonObject error = new JsonObject();
            error.addProperty("Error", e.getMessage());
            error.addProperty("ErrorCode", e.code);
            reply = error.toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            JsonObject error = new JsonObject();
            error.addProperty("Error", String.valueOf(e));
            error.addProperty("ErrorCode", 500);
            reply = error.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if (call != null) {
            for (Map.Entry<String, String> header : call.replyHeaders.entrySet()) {
                exchange.getResponseHeaders().set(header.getKey(), header.getValue());
            }
        }
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /**
     * The reply text; with encrypt_replies set, {"ApiData": base64(AES-CBC(json))} and header ENC: 1,
     * keyed by admin_temp_key with the first 16 characters of the user's token (else the key) as IV.
     */
    private static String encode(JsonElement result, Call call) {
        JsonObject config = store.get("config");
        if (!result.isJsonObject() || !config.has("encrypt_replies") || !config.get("encrypt_replies").getAsBoolean()) {
            return result.toString();
        }
        String key = text(config, "admin_temp_key");
        String token = call.replyHeaders.containsKey("Token") ? call.replyHeaders.get("Token") : call.header("Token");
        String iv = token.length() >= 16 ? token.substring(0, 16) : key;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            JsonObject wrapped = new JsonObject();
            wrapped.addProperty("ApiData", Base64.getEncoder().encodeToString(cipher.doFinal(result.toString().getBytes(StandardCharsets.UTF_8))));
            call.replyHeaders.put("ENC", "1");
            return wrapped.toString();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A file under the work copy's files/ folder; a course database is built on first request. */
    private static File file(String relative) throws IOException {
        if (relative.contains("..")) {
            throw new ApiError(400, 400, "Bad path");
        }
        synchronized (store) {
            if (relative.startsWith("course/") && relative.endsWith(".zip")) {
                courseZip(relative.substring("course/".length(), relative.length() - ".zip".length()));
            }
            if (relative.matches("books/[^/]+/book\\.(pdf|db)")) {
                bookFile(relative);
            }
            if (relative.matches("papers/[^/]+\\.pdf") && !store.file("files/" + relative).exists()) {
                String testCode = relative.substring("papers/".length(), relative.length() - ".pdf".length());
                try {
                    PaperFiles.pdf(testCode, Integer.parseInt(text(test(testCode), "PaperTotalQuestion")), store.file("files/" + relative));
                } catch (java.security.GeneralSecurityException e) {
                    throw new IllegalStateException("cannot build " + relative, e);
                }
            }
        }
        File file = store.file("files/" + relative);
        if (!file.isFile()) {
            throw new ApiError(404, 404, "No such file: " + relative);
        }
        return file;
    }

    // ------------------------------------------------------------------ store pages

    /**
     * The store's web pages (store/ebooks, store/renew, store/dynamic_test and store/dynamic_test/item)
     * for the user of the query's token, each with a Buy link to store/pay. This server takes no
     * payment: every purchase answers unpaid (HTTP 402) and the user's products stay as they were.
     */
    private static String storePage(Call call, String path) {
        String token = call.q("token");
        if (token.isEmpty() || !store.get("sessions").has(token)) {
            throw new ApiError(401, 600, "Your session has expired, please sign in again");
        }
        StringBuilder item = new StringBuilder();
        for (String key : new String[]{"storeId", "productCode", "courseCode"}) {
            if (!call.q(key).isEmpty()) {
                item.append(item.length() == 0 ? "" : ", ").append(key).append(' ').append(html(call.q(key)));
            }
        }
        if (path.equals("store/pay")) {
            return page("Payment not completed", "<p>This store takes no payment: nothing was bought (" + item + ").</p>");
        }
        if (!path.matches("store/(ebooks|renew|dynamic_test(/item)?)")) {
            throw new ApiError(404, 404, "No such page: " + path);
        }
        String buy = "/store/pay?" + call.exchange.getRequestURI().getRawQuery();
        return page("Store", "<p>" + item + "</p>\n<p><a id=\"buy\" href=\"" + html(buy) + "\">Buy</a></p>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html>\n<head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n"
                + "<body onload=\"Android.onPageLoadComplete()\">\n<h1>" + title + "</h1>\n" + body
                + "\n<p><a href=\"javascript:Android.onBackClick()\">Back</a></p>\n</body>\n</html>\n";
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ routing

    private static JsonElement route(String method, String path, Call call) {
        boolean post = "POST".equals(method);
        switch (path) {
            // device, configuration, sign-in
            case "api/device/registration": return registerDevice(call);
            case "api/configuration": return configuration();
            case "api/user/authentication": return authenticate(call);
            case "api/user/authentication_device_key": return authenticateDevice(call);
            case "api/generate/otp": return generateOtp(call);
            case "api/verify/otp": return verifyOtp(call);
            case "api/user/registration": return registerUser(call);
            case "api/forget/password": return resetPassword(call);
            default: break;
        }
        call.session = session(call);
        switch (path) {
            case "api/logout": return logout(call);
            case "api/user/info": return userInfo(call);
            case "api/user/batch_details": return batches(call);
            case "api/user/product_details": return products(call);
            case "api/user/course_list": return courseList(call);
            case "api/free/course_list": return freeCourses(call);
            case "api/store/board_courses": return courseList(call);
            case "api/store/user_products": return products(call);
            case "api/assign/free_course": return assignFreeCourse(call);
            case "api/course/database": return courseDatabase(call);
            case "api/course/version_update": return versionUpdate(call);
            case "api/content/structure": return contentStructure(call);
            case "api/content/url": return contentUrl(call);
            case "api/content/rating": return contentRating(call);
            case "api/user/sync_config": return syncConfig(call);
            case "api/lecture/schedule": return lectureSchedule(call);
            case "api/test/activation": return testActivation(call);
            case "api/chapter/activation": return chapterActivation(call);
            case "api/test/details": return testDetails(call);
            case "api/test/paper_details": return paperDetails(call);
            case "api/test/questions": return questionSheet(call.q("testCode"), "");
            case "api/restore/content_access": return restore(call, "activity", "ContentData");
            case "api/restore/test_details": return restore(call, "testResults", "TestData");
            case "api/restore/attendance": return restore(call, "attendance", "Attendance");
            case "api/restore/vnotes": return restore(call, "vnotes", "VNoteList");
            case "api/message/type_list": return messageTypes(call);
            case "api/recipient/list": return recipients(call);
            case "api/message/list": return messageList(call);
            case "api/book/details": return books(call);
            case "api/book/toc": return bookToc(call);
            case "api/subjective/correction": return correction(call);
            case "api/dynamic/test_series_details": return dynamicSeries();
            case "api/dynamic/test_product_course_list": return dynamicProducts(call);
            case "api/dynamic/test_tiles": return dynamicTests(call);
            case "api/dynamic/test_questions":
            case "api/dynamic/test_omr_questions": return questionSheet(call.q("testCode"), baseUrl + "files/papers/" + call.q("testCode") + ".pdf");
            case "api/dynamic/test_report_info": return dynamicReportInfo(call);
            case "api/dynamic/existing_test_data": return dynamicAttempts(call);
            case "api/premium/access_count": return premiumAccessCount(call);
            default: break;
        }
        if (!post) {
            throw new ApiError(404, 404, "No such service: " + path);
        }
        switch (path) {
            case "api/content/access": return upload(call, "activity", call.json(), pick(call.json(), "mUSerActivitySummeryID"));
            case "api/send/test_details": return upload(call, "testResults", call.json(), pick(call.json(), "mTestSummeryDetailID"));
            case "api/lecture/attendance": return upload(call, "attendance", call.json(), "");
            case "api/send/vnotes": return uploadVNotes(call);
            case "api/profile/pic": return profilePicture(call);
            case "api/send/dynamic_test":
            case "api/send/omr_dynamic_test": return dynamicAttempt(call);
            case "api/dynamic/test_event_status": return upload(call, "dynamicEvents", call.json(), "");
            case "api/dynamic/assign_sample_test": return upload(call, "sampleTests", call.json(), "");
            case "api/send/message": return sendMessage(call);
            case "api/message/status": return messageStatus(call);
            case "api/message/attachment": return messageAttachment(call);
            case "api/notification/ack": return upload(call, "notificationAcks", call.json(), "");
            case "api/feature/ack": return upload(call, "featureAcks", call.json(), "");
            case "api/crash/log": return upload(call, "crashLogs", call.json(), "");
            case "api/video/download_status": return videoStatus(call);
            case "api/send/content_rating": return upload(call, "ratings", call.json(), "");
            case "api/testomania/submit": return upload(call, "testomania", call.json(), "");
            case "api/fetch/item":
            case "api/sync/item": return upload(call, "correctionRecords", call.json(), "");
            case "api/answer/sheet": return answerSheet(call);
            case "api/activity/logs": return upload(call, "activityLogs", wrap(call.jsonArray()), "");
            default: throw new ApiError(404, 404, "No such service: " + path);
        }
    }

    // ------------------------------------------------------------------ devices and sessions

    /**
     * A new device gets a new code. A device already registered (same device id, IMEI or serial
     * number) gets HTTP 401 with ErrorCode 601 and its code as the error text, as the app expects.
     */
    private static JsonObject registerDevice(Call call) {
        JsonObject info = call.json();
        JsonArray devices = store.array("devices", "devices");
        String identity = pick(info, "mDeviceID", "mDeviceImeiNo", "mDeviceSerialNo", "mWifiMacID");
        if (!identity.isEmpty()) {
            for (JsonElement element : devices) {
                if (identity.equals(text(element.getAsJsonObject(), "Identity"))) {
                    throw new ApiError(401, 601, text(element.getAsJsonObject(), "DeviceCode"));
                }
            }
        }
        String code = String.format("DEV%05d", devices.size() + 1);
        JsonObject device = info.deepCopy();
        device.addProperty("DeviceCode", code);
        device.addProperty("Identity", identity);
        device.addProperty("RegisteredOn", now());
        devices.add(device);
        store.save("devices");
        JsonObject reply = new JsonObject();
        reply.addProperty("DeviceCode", code);
        return reply;
    }

    private static JsonObject configuration() {
        JsonObject config = store.get("config").getAsJsonObject("config").deepCopy();
        config.addProperty("today", now());
        config.addProperty("apirooturl", baseUrl);
        JsonObject reply = new JsonObject();
        reply.add("config", config);
        return reply;
    }

    private static JsonObject user(String key, String value) {
        for (JsonElement element : store.array("users", "users")) {
            if (value != null && !value.isEmpty() && value.equalsIgnoreCase(text(element.getAsJsonObject(), key))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Checks user name (or e-mail id) and password and opens a session whose token goes back in the Token header. */
    private static JsonObject authenticate(Call call) {
        JsonObject body = call.json();
        JsonObject user = user("UserName", text(body, "UserName"));
        if (user == null) {
            user = user("EmailId", text(body, "UserName"));
        }
        if (user == null || !text(user, "Password").equals(text(body, "Password"))) {
            throw new ApiError(401, 401, "Invalid username or password");
        }
        openSession(call, text(user, "UserCode"));
        JsonObject reply = new JsonObject();
        reply.addProperty("UserName", text(user, "UserName"));
        reply.addProperty("Password", text(user, "Password"));
        reply.addProperty("EmailId", text(user, "EmailId"));
        return reply;
    }

    /** Signs in a registered device by its code (the unique device key); no user unless one is named. */
    private static JsonObject authenticateDevice(Call call) {
        JsonObject body = call.json();
        if (find(store.array("devices", "devices"), "DeviceCode", text(body, "DeviceKey")) == null) {
            throw new ApiError(401, 401, "This device is not registered");
        }
        JsonObject user = user("EmailId", text(body, "UserName"));
        if (user == null) {
            user = user("UserName", text(body, "UserName"));
        }
        openSession(call, user == null ? "" : text(user, "UserCode"));
        JsonObject reply = new JsonObject();
        reply.addProperty("UserName", user == null ? text(body, "UserName") : text(user, "UserName"));
        reply.addProperty("Password", "");
        reply.addProperty("EmailId", user == null ? text(body, "UserName") : text(user, "EmailId"));
        return reply;
    }

    private static void openSession(Call call, String userCode) {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        JsonObject session = new JsonObject();
        session.addProperty("UserCode", userCode);
        session.addProperty("DeviceCode", call.header("DeviceCode"));
        session.addProperty("LastAccess", now());
        store.get("sessions").add(token.toString(), session);
        store.save("sessions");
        call.replyHeaders.put("Token", token.toString());
        call.session = session;
    }

    /** The session of the Token header; a missing, unknown or idle one is HTTP 401 with ErrorCode 600. */
    private static JsonObject session(Call call) {
        JsonObject sessions = store.get("sessions");
        String token = call.header("Token");
        if (token.isEmpty() || !sessions.has(token)) {
            throw new ApiError(401, 600, "Your session has expired, please sign in again");
        }
        JsonObject session = sessions.getAsJsonObject(token);
        int minutes = store.get("config").get("session_minutes").getAsInt();
        if (minutesBetween(text(session, "LastAccess"), now()) > minutes) {
            sessions.remove(token);
            store.save("sessions");
            throw new ApiError(401, 600, "Your session has expired, please sign in again");
        }
        session.addProperty("LastAccess", now());
        store.save("sessions");
        return session;
    }

    private static long minutesBetween(String from, String to) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(Store.DATE_FORMAT);
            return (format.parse(to).getTime() - format.parse(from).getTime()) / 60000L;
        } catch (ParseException e) {
            return Long.MAX_VALUE;
        }
    }

    private static JsonObject logout(Call call) {
        store.get("sessions").remove(call.header("Token"));
        store.save("sessions");
        return success("Signed out");
    }

    private static JsonObject signedInUser(Call call) {
        JsonObject user = user("UserCode", call.userCode());
        if (user == null) {
            throw new ApiError(401, 401, "No user is signed in on this session");
        }
        return user;
    }

    // ------------------------------------------------------------------ OTP, registration, password

    /** Makes a one-time password for the mobile number; it is "sent" into the work copy's outbox (sms). */
    private static JsonObject generateOtp(Call call) {
        JsonObject body = call.json();
        if (find(store.array("devices", "devices"), "DeviceCode", text(body, "DeviceKey")) == null) {
            throw new ApiError(401, 401, "This device is not registered");
        }
        String mobile = text(body, "MobileNo");
        if (!mobile.matches("\\+?[0-9]{6,15}")) {
            throw new ApiError(400, 400, "Invalid mobile number");
        }
        JsonObject sms = new JsonObject();
        sms.addProperty("MobileNo", mobile);
        sms.addProperty("DeviceKey", text(body, "DeviceKey"));
        sms.addProperty("OTP", String.format("%06d", RANDOM.nextInt(1000000)));
        sms.addProperty("SentOn", now());
        store.array("outbox", "sms").add(sms);
        store.save("outbox");
        return success("OTP sent");
    }

    /** Checks the OTP last sent for the device. */
    private static JsonObject verifyOtp(Call call) {
        JsonObject body = call.json();
        JsonObject last = null;
        for (JsonElement element : store.array("outbox", "sms")) {
            if (text(element.getAsJsonObject(), "DeviceKey").equals(text(body, "DeviceKey"))) {
                last = element.getAsJsonObject();
            }
        }
        if (last == null || !text(last, "OTP").equals(text(body, "OTP"))) {
            throw new ApiError(400, 400, "Invalid OTP");
        }
        last.addProperty("VerifiedOn", now());
        store.save("outbox");
        JsonObject reply = success("OTP verified");
        reply.addProperty("OTP", text(last, "OTP"));
        return reply;
    }

    /** Registers a student from the app's StudentProfile; the e-mail id is the user name unless a login id is given. */
    private static JsonObject registerUser(Call call) {
        JsonObject profile = call.json();
        String email = text(profile, "mEmailId");
        String userName = pick(profile, "mLoginId", "mEmailId");
        String password = text(profile, "mPassword");
        if (userName.isEmpty() || password.isEmpty()) {
            throw new ApiError(400, 400, "User name and password are required");
        }
        if (user("UserName", userName) != null || user("EmailId", email) != null) {
            throw new ApiError(400, 400, "A user with this e-mail id is already registered");
        }
        JsonArray users = store.array("users", "users");
        String number = String.valueOf(1001 + users.size());
        JsonObject user = new JsonObject();
        user.addProperty("UserCode", "U" + number);
        user.addProperty("StudentCode", "S" + number);
        user.addProperty("UserName", userName);
        user.addProperty("Password", password);
        user.addProperty("FirstName", text(profile, "mFName"));
        user.addProperty("MiddleName", text(profile, "mMName"));
        user.addProperty("LastName", text(profile, "mLName"));
        user.addProperty("EmailId", email);
        user.addProperty("ContactNo1", text(profile, "mContactNo1"));
        user.addProperty("CityName", text(profile, "mCityName"));
        user.addProperty("StateName", text(profile, "mStateName"));
        user.addProperty("CountryName", text(profile, "mCountryName"));
        user.addProperty("PromoCode", text(profile, "mPromoCode"));
        user.addProperty("DateOfAdmission", now().substring(0, 10));
        user.add("Batches", new JsonArray());
        user.add("Products", new JsonArray());
        users.add(user);
        store.save("users");
        JsonObject reply = success("Registration successful");
        reply.addProperty("UserName", userName);
        reply.addProperty("UserCode", "U" + number);
        return reply;
    }

    /** Sets a new random password for the user of the e-mail id (or user name) and mails it to the outbox. */
    private static JsonObject resetPassword(Call call) {
        JsonObject body = call.json();
        JsonObject user = user("EmailId", text(body, "EmailId"));
        if (user == null) {
            user = user("UserName", pick(body, "UserName", "EmailId"));
        }
        if (user == null) {
            throw new ApiError(400, 400, "No user is registered with this e-mail id or user name");
        }
        String password = Long.toString(Math.abs(RANDOM.nextLong()), 36).substring(0, 8);
        user.addProperty("Password", password);
        store.save("users");
        JsonObject mail = new JsonObject();
        mail.addProperty("To", text(user, "EmailId"));
        mail.addProperty("Subject", "Your new password");
        mail.addProperty("Text", "Your new password is " + password);
        mail.addProperty("SentOn", now());
        store.array("outbox", "mail").add(mail);
        store.save("outbox");
        return success("Success: a new password has been sent to " + text(user, "EmailId"));
    }

    // ------------------------------------------------------------------ user, batches, products

    private static JsonObject userInfo(Call call) {
        JsonObject user = signedInUser(call);
        JsonObject reply = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : user.entrySet()) {
            if (!entry.getKey().equals("Password") && !entry.getValue().isJsonArray()) {
                reply.add(entry.getKey(), entry.getValue());
            }
        }
        if (user.has("ProfilePic")) {
            reply.addProperty("ProfilePic", baseUrl + text(user, "ProfilePic"));
        }
        return reply;
    }

    private static JsonObject batches(Call call) {
        JsonObject user = signedInUser(call);
        String since = call.q("key");
        JsonObject reply = delta();
        String latest = "";
        for (JsonElement element : user.getAsJsonArray("Batches")) {
            JsonObject batch = element.getAsJsonObject().deepCopy();
            String updated = text(batch, "UpdatedOn");
            if (after(updated, since)) {
                batch.remove("UpdatedOn");
                batch.addProperty("UserCode", text(user, "UserCode"));
                reply.getAsJsonArray(since.isEmpty() ? "add" : "upd").add(batch);
                latest = updated.compareTo(latest) > 0 ? updated : latest;
            }
        }
        reply.addProperty("ludt", latest.isEmpty() ? since : latest);
        return reply;
    }

    private static JsonObject product(String productCode) {
        return find(store.array("course", "products"), "ProductCode", productCode);
    }

    /** The user's products, each with the catalogue's course and feature data and the subjects of its course. */
    private static JsonObject products(Call call) {
        JsonObject user = signedInUser(call);
        JsonObject reply = new JsonObject();
        JsonArray add = new JsonArray();
        for (JsonElement element : user.getAsJsonArray("Products")) {
            JsonObject held = element.getAsJsonObject();
            JsonObject product = product(text(held, "ProductCode")).deepCopy();
            product.remove("IsFree");
            for (Map.Entry<String, JsonElement> entry : held.entrySet()) {
                product.add(entry.getKey(), entry.getValue());
            }
            product.addProperty("UserCode", text(user, "UserCode"));
            product.addProperty("CustomerCode", text(user, "CustomerCode"));
            JsonObject course = course(text(product, "CourseCode"));
            JsonArray subjects = new JsonArray();
            for (JsonElement subject : course.getAsJsonArray("subjects")) {
                subjects.add(text(subject.getAsJsonObject(), "SubjectCode"));
            }
            product.addProperty("SubjectCodes", subjects.toString().replace("\"", ""));
            product.addProperty("CourseVersion", text(course, "CourseVersion"));
            add.add(product);
        }
        reply.add("add", add);
        reply.addProperty("isUATUser", user.has("isUATUser") && user.get("isUATUser").getAsBoolean());
        return reply;
    }

    /** The catalogue as categories, boards and courses. */
    private static JsonObject courseList(Call call) {
        JsonObject reply = new JsonObject();
        JsonArray add = new JsonArray();
        for (JsonElement c : store.array("course", "categories")) {
            JsonObject category = c.getAsJsonObject();
            JsonObject out = new JsonObject();
            JsonObject head = new JsonObject();
            head.addProperty("id", text(category, "id"));
            head.addProperty("name", text(category, "name"));
            out.add("courseCategory", head);
            JsonArray boards = new JsonArray();
            for (JsonElement b : category.getAsJsonArray("boards")) {
                JsonObject board = b.getAsJsonObject();
                JsonArray courses = new JsonArray();
                for (JsonElement code : board.getAsJsonArray("courses")) {
                    JsonObject product = find(store.array("course", "products"), "CourseCode", code.getAsString());
                    if (product != null) {
                        JsonObject course = new JsonObject();
                        course.addProperty("CourseCode", text(product, "CourseCode"));
                        course.addProperty("CourseName", text(product, "CourseName"));
                        courses.add(course);
                    }
                }
                JsonObject outBoard = new JsonObject();
                outBoard.addProperty("BoardCode", text(board, "BoardCode"));
                outBoard.addProperty("BoardName", text(board, "BoardName"));
                outBoard.add("course", courses);
                boards.add(outBoard);
            }
            out.add("board", boards);
            add.add(out);
        }
        reply.add("add", add);
        reply.addProperty("ludt", now());
        return reply;
    }

    /**
     * The signed-in user's free products as the e-book shelf reads them: courseCode (the product
     * code, which the shelf matches), the holding's validity dates (yyyy-MM-dd), the catalogue's free
     * video and test counts and ValidateOn ("D" by date, "V" by those counts); ToDay is the server's date.
     */
    private static JsonObject freeCourses(Call call) {
        JsonObject user = signedInUser(call);
        JsonArray courses = new JsonArray();
        for (JsonElement element : user.getAsJsonArray("Products")) {
            JsonObject held = element.getAsJsonObject();
            JsonObject product = product(text(held, "ProductCode"));
            if (product != null && product.get("IsFree").getAsBoolean()) {
                JsonObject course = new JsonObject();
                course.addProperty("courseCode", text(product, "ProductCode"));
                course.addProperty("startDate", text(held, "ValidityStartDate").split("T")[0]);
                course.addProperty("endDate", text(held, "ValidityEndDate").split("T")[0]);
                course.addProperty("FreeVideo", product.has("FreeVideo") ? product.get("FreeVideo").getAsInt() : 0);
                course.addProperty("FreeTest", product.has("FreeTest") ? product.get("FreeTest").getAsInt() : 0);
                course.addProperty("ValidateOn", product.has("ValidateOn") ? text(product, "ValidateOn") : "D");
                courses.add(course);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("courses", courses);
        reply.addProperty("ToDay", now().split(" ")[0]);
        return reply;
    }

    /** Gives the signed-in user a free course's product for a year. */
    private static JsonObject assignFreeCourse(Call call) {
        JsonObject user = signedInUser(call);
        JsonObject product = find(store.array("course", "products"), "CourseCode", text(call.json(), "CourseCode"));
        if (product == null || !product.get("IsFree").getAsBoolean()) {
            throw new ApiError(400, 400, "This course is not free");
        }
        if (find(user.getAsJsonArray("Products"), "ProductCode", text(product, "ProductCode")) == null) {
            String today = now().replace(' ', 'T');
            JsonObject held = new JsonObject();
            held.addProperty("ProductCode", text(product, "ProductCode"));
            held.addProperty("UserProductCode", "UP" + text(user, "UserCode") + text(product, "ProductCode"));
            held.addProperty("ValidityStartDate", today);
            held.addProperty("ValidityEndDate", (Integer.parseInt(today.substring(0, 4)) + 1) + today.substring(4));
            held.addProperty("ValidityEndDateInitial", (Integer.parseInt(today.substring(0, 4)) + 1) + today.substring(4));
            held.addProperty("SubscriptionType", "1");
            held.addProperty("IsSubScription", "false");
            held.addProperty("IsOnline", "true");
            held.addProperty("IsAssessment", "false");
            user.getAsJsonArray("Products").add(held);
            store.save("users");
        }
        return success("Course assigned");
    }

    /** The user's holding of a product whose validity (yyyy-MM-dd'T'HH:mm:ss, as the app reads it) covers today; otherwise an error. */
    private static JsonObject validProduct(Call call, String productCode) {
        JsonObject user = signedInUser(call);
        JsonObject held = find(user.getAsJsonArray("Products"), "ProductCode", productCode);
        if (held == null) {
            JsonObject product = find(store.array("course", "products"), "CourseCode", productCode);
            held = product == null ? null : find(user.getAsJsonArray("Products"), "ProductCode", text(product, "ProductCode"));
        }
        if (held == null) {
            throw new ApiError(400, 400, "You have not subscribed to this product");
        }
        String today = now().replace(' ', 'T');
        if (today.compareTo(text(held, "ValidityStartDate")) < 0 || today.compareTo(text(held, "ValidityEndDate")) > 0) {
            throw new ApiError(400, 400, "The validity of this product has expired");
        }
        return held;
    }

    // ------------------------------------------------------------------ course content

    private static JsonObject course(String courseCode) {
        JsonObject courses = store.get("course").getAsJsonObject("courses");
        if (!courses.has(courseCode)) {
            throw new ApiError(400, 400, "No such course: " + courseCode);
        }
        return courses.getAsJsonObject(courseCode);
    }

    /** The product of a code that may be a product code or a course code. */
    private static JsonObject productOf(String... codes) {
        for (String code : codes) {
            JsonObject product = product(code);
            if (product == null) {
                product = find(store.array("course", "products"), "CourseCode", code);
            }
            if (product != null) {
                return product;
            }
        }
        throw new ApiError(400, 400, "No such product or course");
    }

    private static JsonArray testsOf(String productCode) {
        JsonArray tests = new JsonArray();
        for (JsonElement element : store.array("tests", "tests")) {
            if (productCode.equals(text(element.getAsJsonObject(), "ProductCode"))) {
                tests.add(element);
            }
        }
        return tests;
    }

    private static JsonObject courseDatabase(Call call) {
        JsonObject product = productOf(call.q("productCode"));
        validProduct(call, text(product, "ProductCode"));
        String courseCode = text(product, "CourseCode");
        courseZip(courseCode);
        JsonObject reply = new JsonObject();
        reply.addProperty("CourseCode", courseCode);
        reply.addProperty("CourseDbPath", baseUrl + "files/course/" + courseCode + ".zip");
        reply.addProperty("LastUpdateTime", latest(course(courseCode)));
        return reply;
    }

    /** Builds files/course/<code>.zip when it is missing or older than the course or test data. */
    private static File courseZip(String courseCode) {
        JsonObject product = find(store.array("course", "products"), "CourseCode", courseCode);
        if (product == null) {
            throw new ApiError(404, 404, "No such course: " + courseCode);
        }
        File zip = store.file("files/course/" + courseCode + ".zip");
        long changed = Math.max(store.file("course.json").lastModified(), store.file("tests.json").lastModified());
        if (!zip.exists() || zip.lastModified() < changed) {
            try {
                zip.getParentFile().mkdirs();
                CourseDatabase.build(store.file("course_schema.sql"), courseCode, course(courseCode), text(product, "CourseName"), testsOf(text(product, "ProductCode")), zip);
            } catch (IOException | java.sql.SQLException e) {
                throw new IllegalStateException("cannot build the course database of " + courseCode, e);
            }
        }
        return zip;
    }

    /** Builds files/books/<bookid>/book.pdf or book.db when missing or older than books.json. */
    private static void bookFile(String relative) {
        JsonObject book = BookFiles.book(store.get("books"), relative.split("/")[1]);
        File file = store.file("files/" + relative);
        if (book == null || (file.exists() && file.lastModified() >= store.file("books.json").lastModified())) {
            return;
        }
        try {
            if (relative.endsWith(".pdf")) {
                BookFiles.pdf(book.get("totalpages").getAsInt(), file);
            } else {
                BookFiles.database(book.has("markups") ? book.getAsJsonObject("markups") : new JsonObject(), file);
            }
        } catch (IOException | java.sql.SQLException e) {
            throw new IllegalStateException("cannot build " + relative, e);
        }
    }

    private static final String[] LEVELS = {"contentstructure", "subjects", "chapters", "topics", "subTopics", "modules", "lessonplan"};
    private static final String[] CODES = {"pcc", "SubjectCode", "ChapterCode", "TopicCode", "SubTopicCode", "ModuleCode", "LessonPlanCode"};

    private static String latest(JsonObject course) {
        String latest = "";
        for (String level : LEVELS) {
            for (JsonElement element : course.getAsJsonArray(level)) {
                String updated = text(element.getAsJsonObject(), "UpdatedOn");
                latest = updated.compareTo(latest) > 0 ? updated : latest;
            }
        }
        for (JsonElement element : course.getAsJsonArray("deleted")) {
            String updated = text(element.getAsJsonObject(), "UpdatedOn");
            latest = updated.compareTo(latest) > 0 ? updated : latest;
        }
        return latest;
    }

    /**
     * The content structure changed after since, as the app's ContentSync: every list present in
     * add, upd and del (the app walks them without null checks).
     */
    private static JsonObject contentDelta(JsonObject course, String since, JsonArray testCodes) {
        JsonObject add = new JsonObject();
        JsonObject upd = new JsonObject();
        JsonObject del = new JsonObject();
        for (int i = 0; i < LEVELS.length; i++) {
            JsonArray added = new JsonArray();
            JsonArray updated = new JsonArray();
            JsonArray deleted = new JsonArray();
            for (JsonElement element : course.getAsJsonArray(LEVELS[i])) {
                JsonObject item = element.getAsJsonObject().deepCopy();
                if (after(text(item, "UpdatedOn"), since)) {
                    String created = item.has("CreatedOn") ? text(item, "CreatedOn") : text(item, "UpdatedOn");
                    item.remove("UpdatedOn");
                    item.remove("CreatedOn");
                    (after(created, since) ? added : updated).add(item);
                }
            }
            for (JsonElement element : course.getAsJsonArray("deleted")) {
                JsonObject gone = element.getAsJsonObject();
                if (LEVELS[i].equals(text(gone, "Kind")) && !since.isEmpty() && after(text(gone, "UpdatedOn"), since)) {
                    deleted.add(text(gone, "Code"));
                }
            }
            add.add(LEVELS[i], added);
            upd.add(LEVELS[i], updated);
            del.add(LEVELS[i], deleted);
        }
        add.add("Test", testCodes);
        upd.add("Test", new JsonArray());
        JsonObject reply = new JsonObject();
        reply.add("add", add);
        reply.add("upd", upd);
        reply.add("del", del);
        String latest = latest(course);
        reply.addProperty("ludt", after(latest, since) ? latest : since);
        reply.addProperty("CourseVersion", text(course, "CourseVersion"));
        return reply;
    }

    private static JsonObject contentStructure(Call call) {
        JsonObject product = productOf(call.q("code1"), call.q("code2"));
        validProduct(call, text(product, "ProductCode"));
        return contentDelta(course(text(product, "CourseCode")), call.q("lastUpdateDate"), new JsonArray());
    }

    /** The changes since the date of the app's course version, with the codes of tests changed since then. */
    private static JsonObject versionUpdate(Call call) {
        JsonObject product = productOf(call.q("courseCode"));
        validProduct(call, text(product, "ProductCode"));
        JsonObject course = course(text(product, "CourseCode"));
        JsonObject dates = course.getAsJsonObject("VersionDates");
        String since = dates.has(call.q("version")) ? text(dates, call.q("version")) : "";
        JsonArray testCodes = new JsonArray();
        for (JsonElement element : testsOf(text(product, "ProductCode"))) {
            if (after(text(element.getAsJsonObject(), "UpdatedOn"), since)) {
                testCodes.add(text(element.getAsJsonObject(), "TestCode"));
            }
        }
        return contentDelta(course, since, testCodes);
    }

    /** The content item whose field (pcc, its code; pcfileurl, its file) holds this value, in whichever course holds it. */
    private static JsonObject content(String field, String value) {
        JsonObject item = null;
        for (Map.Entry<String, JsonElement> course : store.get("course").getAsJsonObject("courses").entrySet()) {
            JsonObject found = find(course.getValue().getAsJsonObject().getAsJsonArray("contentstructure"), field, value);
            item = found != null ? found : item;
        }
        if (item == null) {
            throw new ApiError(400, 400, "No such content");
        }
        return item;
    }

    /** A playable URL of a content file served by this backend, for a product the user holds; a link without a code names the file. */
    private static JsonObject contentUrl(Call call) {
        String code = call.q("productContentCode");
        JsonObject item = code.isEmpty() ? content("pcfileurl", call.q("fileName")) : content("pcc", code);
        validProduct(call, text(item, "phc"));
        String fileName = call.q("fileName").isEmpty() ? text(item, "pcfileurl") : call.q("fileName");
        JsonObject reply = new JsonObject();
        reply.addProperty("Url", baseUrl + "files/content/" + fileName);
        reply.addProperty("IsEncrypted", false);
        reply.addProperty("Token", "");
        reply.addProperty("SubTitlePath", "");
        return reply;
    }

    /** The average of the stored ratings of a content item and the user's own rating. */
    private static JsonObject contentRating(Call call) {
        double total = 0;
        int count = 0;
        String mine = "";
        for (JsonElement element : store.array("uploads", "ratings")) {
            JsonObject rating = element.getAsJsonObject();
            if (text(rating, "ProductContentCode").equals(call.q("productContentCode"))) {
                total += Double.parseDouble(text(rating, "Rating"));
                count++;
                if (text(rating, "UserCode").equals(call.q("userCode"))) {
                    mine = text(rating, "Rating");
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("ProductContentCode", call.q("productContentCode"));
        reply.addProperty("TotalRating", count == 0 ? "0" : String.format("%.1f", total / count));
        reply.addProperty("RatingCount", count);
        reply.addProperty("UserRating", mine);
        return reply;
    }

    /** When each kind of data the app downloads last changed, for its sync badge. */
    private static JsonObject syncConfig(Call call) {
        JsonObject product = productOf(call.q("productCode"));
        JsonObject reply = new JsonObject();
        reply.addProperty("ContentMaster", latest(course(text(product, "CourseCode"))));
        reply.addProperty("TestMaster", latestOf(testsOf(text(product, "ProductCode"))));
        reply.addProperty("LectureDetails", latestOf(store.array("schedule", "lectures")));
        reply.addProperty("TestActivation", latestOf(store.array("schedule", "testActivations")));
        reply.addProperty("ChapterActivation", latestOf(store.array("schedule", "chapterActivations")));
        reply.addProperty("Message", latestOf(store.array("messages", "messages"), "ModifiedTime"));
        reply.addProperty("Banner", "");
        return reply;
    }

    private static String latestOf(JsonArray array) {
        return latestOf(array, "UpdatedOn");
    }

    private static String latestOf(JsonArray array, String key) {
        String latest = "";
        for (JsonElement element : array) {
            String updated = text(element.getAsJsonObject(), key);
            latest = updated.compareTo(latest) > 0 ? updated : latest;
        }
        return latest;
    }

    /** The user's batch among codes (a batch code may come in either query slot), else its first batch. */
    private static String batchOf(Call call, String... codes) {
        JsonObject user = signedInUser(call);
        for (String code : codes) {
            if (find(user.getAsJsonArray("Batches"), "BatchCode", code) != null) {
                return code;
            }
        }
        JsonArray batches = user.getAsJsonArray("Batches");
        return batches.size() == 0 ? "" : text(batches.get(0).getAsJsonObject(), "BatchCode");
    }

    private static JsonObject lectureSchedule(Call call) {
        String batch = batchOf(call, call.q("code1"), call.q("code2"));
        String since = call.q("lastUpdateDate");
        JsonObject reply = rows(store.array("schedule", "lectures"), "BatchCode", batch, since);
        JsonArray deleted = new JsonArray();
        for (JsonElement element : store.array("schedule", "deletedLectures")) {
            if (batch.equals(text(element.getAsJsonObject(), "BatchCode")) && !since.isEmpty() && after(text(element.getAsJsonObject(), "UpdatedOn"), since)) {
                deleted.add(text(element.getAsJsonObject(), "LectureDetailsCode"));
            }
        }
        reply.add("del", deleted);
        reply.add("CustomLP", rows(store.array("schedule", "customLessonPlans"), "BatchCode", batch, since).getAsJsonArray("add"));
        return reply;
    }

    private static JsonObject testActivation(Call call) {
        return rows(store.array("schedule", "testActivations"), "BatchCode", batchOf(call, call.q("code1"), call.q("code2")), call.q("lastUpdateDate"));
    }

    private static JsonObject chapterActivation(Call call) {
        JsonObject rows = rows(store.array("schedule", "chapterActivations"), "BatchCode", batchOf(call, call.q("code1"), call.q("code2")), call.q("lastUpdateDate"));
        JsonArray all = rows.getAsJsonArray("add");
        all.addAll(rows.getAsJsonArray("upd"));
        JsonObject reply = new JsonObject();
        reply.add("ActivationDetails", all);
        reply.add("ludt", rows.get("ludt"));
        return reply;
    }

    /** Rows whose key equals value, changed after since: all in add for a first download, else in upd. */
    private static JsonObject rows(JsonArray source, String key, String value, String since) {
        JsonObject reply = delta();
        String latest = "";
        for (JsonElement element : source) {
            JsonObject row = element.getAsJsonObject().deepCopy();
            String updated = text(row, "UpdatedOn");
            if (value.equals(text(row, key)) && after(updated, since)) {
                row.remove("UpdatedOn");
                reply.getAsJsonArray(since.isEmpty() ? "add" : "upd").add(row);
                latest = updated.compareTo(latest) > 0 ? updated : latest;
            }
        }
        reply.addProperty("ludt", latest.isEmpty() ? since : latest);
        return reply;
    }

    private static JsonObject delta() {
        JsonObject reply = new JsonObject();
        reply.add("add", new JsonArray());
        reply.add("upd", new JsonArray());
        reply.add("del", new JsonArray());
        return reply;
    }

    private static JsonObject testHead(JsonObject test) {
        JsonObject head = test.deepCopy();
        head.remove("Questions");
        head.remove("UpdatedOn");
        head.remove("ProductCode");
        return head;
    }

    /**
     * Tests of the product changed after the date. The app passes the date and the product code in
     * the first two slots, so each is told apart by its form.
     */
    private static JsonObject testDetails(Call call) {
        String since = "";
        String code = "";
        for (String value : new String[]{call.q("key1"), call.q("lastUpdateDate"), call.q("key2"), call.q("key3")}) {
            if (value.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
                since = value;
            } else if (code.isEmpty() && !value.isEmpty()) {
                code = value;
            }
        }
        JsonObject batch = find(signedInUser(call).getAsJsonArray("Batches"), "BatchCode", code); // a push names the batch
        JsonObject product = productOf(batch == null ? code : text(batch, "ProductCode"));
        validProduct(call, text(product, "ProductCode"));
        JsonObject reply = delta();
        String latest = "";
        for (JsonElement element : testsOf(text(product, "ProductCode"))) {
            JsonObject test = element.getAsJsonObject();
            String updated = text(test, "UpdatedOn");
            if (after(updated, since)) {
                reply.getAsJsonArray(since.isEmpty() ? "add" : "upd").add(testHead(test));
                latest = updated.compareTo(latest) > 0 ? updated : latest;
            }
        }
        for (JsonElement element : store.array("tests", "deleted")) {
            if (!since.isEmpty() && after(text(element.getAsJsonObject(), "UpdatedOn"), since)) {
                reply.getAsJsonArray("del").add(text(element.getAsJsonObject(), "TestCode"));
            }
        }
        reply.addProperty("ludt", latest.isEmpty() ? since : latest);
        return reply;
    }

    private static JsonObject test(String testCode) {
        JsonObject test = find(store.array("tests", "tests"), "TestCode", testCode);
        if (test == null) {
            throw new ApiError(400, 400, "No such test: " + testCode);
        }
        return test;
    }

    private static JsonObject paperDetails(Call call) {
        return testHead(test(call.q("testCode")));
    }

    /** The question sheet of a test: every question in qadd, with the images of those that have any. */
    private static JsonObject questionSheet(String testCode, String paperUrl) {
        JsonObject test = test(testCode);
        JsonObject reply = new JsonObject();
        if (!paperUrl.isEmpty()) {
            reply.addProperty("TestPaperURL", paperUrl);
        }
        JsonArray questions = new JsonArray();
        JsonArray images = new JsonArray();
        for (JsonElement element : test.getAsJsonArray("Questions")) {
            JsonObject question = element.getAsJsonObject().deepCopy();
            if (question.has("ImageList")) {
                JsonObject image = new JsonObject();
                image.addProperty("QuestionCode", text(question, "QuestionCode"));
                image.add("ImageList", question.remove("ImageList"));
                images.add(image);
            }
            questions.add(question);
        }
        reply.add("qadd", questions);
        reply.add("qupd", new JsonArray());
        reply.add("qdel", new JsonArray());
        reply.add("qimgadd", images);
        reply.add("qimgupd", new JsonArray());
        return reply;
    }

    // ------------------------------------------------------------------ uploads and restores

    private static JsonObject wrap(JsonArray array) {
        JsonObject object = new JsonObject();
        object.add("Items", array);
        return object;
    }

    /**
     * Stores an upload with the signed-in user, its batch and the time it arrived; replies Success
     * and the summary id the app sent (OldSummaryID), which the app uses to mark its row synced.
     */
    private static JsonObject upload(Call call, String kind, JsonObject body, String oldSummaryId) {
        JsonObject record = body.deepCopy();
        record.addProperty("ServerUserCode", call.userCode());
        record.addProperty("ServerBatchCode", pick(body, "mBatchCode", "BatchCode", "Code"));
        record.addProperty("ServerId", kind + "-" + (store.array("uploads", kind).size() + 1));
        record.addProperty("ReceivedOn", now());
        store.array("uploads", kind).add(record);
        store.save("uploads");
        JsonObject reply = success("Saved");
        reply.addProperty("OldSummaryID", oldSummaryId);
        reply.addProperty("Id", text(record, "ServerId"));
        return reply;
    }

    /**
     * Stores a video's download status (1 started, 2 verified, 3 removed). A start (1) needs the
     * content's download permission: its own AllowDownload, else its product's (none means no); a
     * refused start is not stored. The app reads isSuccess, AllowDownload and Message.
     */
    private static JsonObject videoStatus(Call call) {
        JsonObject item = content("pcc", pick(call.json(), "ProductContentCode"));
        validProduct(call, text(item, "phc"));
        JsonObject owner = item.has("AllowDownload") ? item : product(text(item, "phc"));
        boolean allowed = owner != null && owner.has("AllowDownload") && owner.get("AllowDownload").getAsBoolean();
        boolean refused = !allowed && "1".equals(pick(call.json(), "Status"));
        JsonObject reply = refused ? new JsonObject() : upload(call, "videoStatus", call.json(), "");
        if (refused) {
            reply.addProperty("Message", "This video cannot be saved offline");
        }
        reply.addProperty("isSuccess", true);
        reply.addProperty("AllowDownload", allowed);
        reply.addProperty("message", text(reply, "Message"));
        return reply;
    }

    /** Stores each v-note and replies with the ids of the notes it took. */
    private static JsonObject uploadVNotes(Call call) {
        JsonObject body = call.json();
        JsonArray ids = new JsonArray();
        for (JsonElement element : body.getAsJsonArray("VNoteList")) {
            JsonObject note = element.getAsJsonObject().deepCopy();
            note.addProperty("UserCode", text(body, "UserCode"));
            note.addProperty("UserId", text(body, "UserId"));
            upload(call, "vnotes", note, "");
            ids.add(pick(note, "mID", "mId", "id", "ID"));
        }
        JsonObject reply = success("Saved");
        reply.add("VNoteIDs", ids);
        return reply;
    }

    /** Stores an answer sheet's row and writes its Base64 photo (AnswersheetImage) to files/answersheets/<server id>.jpeg. */
    private static JsonObject answerSheet(Call call) {
        JsonObject body = call.json();
        byte[] image = base64(body, "AnswersheetImage", "The answer sheet");
        if (image.length == 0) {
            throw new ApiError(400, 400, "The answer sheet has no photo");
        }
        body.remove("AnswersheetImage");
        JsonObject reply = upload(call, "answerSheets", body, "");
        write("files/answersheets/" + text(reply, "Id") + ".jpeg", image);
        return reply;
    }

    /** The bytes of a Base64 field; a 400 naming what was sent when it is not Base64 text. */
    private static byte[] base64(JsonObject body, String field, String what) {
        try {
            return Base64.getMimeDecoder().decode(text(body, field));
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, 400, what + " is not Base64 text");
        }
    }

    /** Writes an uploaded file into the work copy, at its path relative to the data folder. */
    private static void write(String relative, byte[] content) {
        try {
            store.file(relative).getParentFile().mkdirs();
            Files.write(store.file(relative).toPath(), content);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Saves the Base64 picture under files/profile/ and points the user's ProfilePic at it. */
    private static JsonObject profilePicture(Call call) {
        JsonObject body = call.json();
        JsonObject user = signedInUser(call);
        byte[] picture = base64(body, "ProfilePic", "The picture");
        String relative = "files/profile/" + text(user, "UserCode") + ".jpg";
        write(relative, picture);
        user.addProperty("ProfilePic", relative);
        store.save("users");
        JsonObject reply = success("Saved");
        reply.addProperty("ProfilePic", baseUrl + relative);
        return reply;
    }

    /**
     * What the user uploaded of one kind, arrived after lastUpdateDate, in the shape the app's
     * restore parsers read.
     */
    private static JsonObject restore(Call call, String kind, String key) {
        String since = call.q("lastUpdateDate");
        String testType = call.q("testType");
        JsonArray items = new JsonArray();
        String latest = "";
        for (JsonElement element : store.array("uploads", kind)) {
            JsonObject record = element.getAsJsonObject();
            String received = text(record, "ReceivedOn");
            if (!call.userCode().equals(text(record, "ServerUserCode")) || !after(received, since)) {
                continue;
            }
            JsonObject item = restored(kind, record);
            if (!testType.isEmpty() && !testType.equalsIgnoreCase(text(item, "TestType"))) {
                continue;
            }
            items.add(item);
            latest = received.compareTo(latest) > 0 ? received : latest;
        }
        JsonObject reply = new JsonObject();
        if (items.size() > 0) {
            reply.add(key, items); // the app asks again while the section comes, and moves on when it is absent
        }
        reply.addProperty("ludt", latest.isEmpty() ? since : latest);
        return reply;
    }

    private static JsonObject restored(String kind, JsonObject r) {
        JsonObject o = new JsonObject();
        switch (kind) {
            case "activity":
                o.addProperty("StudentContentActivityIndividualId", pick(r, "mUserActivityIndividualID"));
                o.addProperty("StudentContentActivitySummaryId", pick(r, "mUSerActivitySummeryID"));
                common(o, r);
                o.addProperty("AccessDate", pick(r, "mAccessDate"));
                o.addProperty("AccessDuration", pick(r, "mAccessDuration"));
                break;
            case "testResults":
                String type = pick(r, "mTestType"); // the app's test type code; the restore names it EOM, EOL or EOC
                o.addProperty("TestType", type.equals("02") ? "EOM" : type.equals("04") ? "EOL" : type.equals("05") || type.equals("06") ? "EOC" : type);
                o.addProperty("ObjTestScoreIndividualDetailsId", pick(r, "mTestScoreIndividualID"));
                o.addProperty("ObjTestScoreSummaryDetailsId", pick(r, "mTestSummeryDetailID"));
                common(o, r);
                for (String field : new String[]{"TestCode", "TestActualDuration", "TestTotalMarks", "MarksObtained", "TotalQuestion",
                        "SkipQuestionCount", "RightAnswerCount", "WrongAnswerCount", "Percentage", "AttemptedTestDate"}) {
                    o.addProperty(field, pick(r, "m" + field));
                }
                JsonArray questions = new JsonArray();
                if (r.has("mQuestionList") && r.get("mQuestionList").isJsonArray()) {
                    for (JsonElement element : r.getAsJsonArray("mQuestionList")) {
                        JsonObject q = element.getAsJsonObject();
                        JsonObject out = new JsonObject();
                        out.addProperty("ObjTestResultDetailsId", pick(q, "mQuestionActivityID", "mQuestionActivityId"));
                        out.addProperty("QuestionCode", pick(q, "mQuestionCode"));
                        out.addProperty("IsQuestionSkipped", pick(q, "mIsSkip", "mIsSkipped"));
                        out.addProperty("IsAnsweredCorrect", pick(q, "mIsAnswerCorrect"));
                        out.addProperty("AttemptedAnswer", pick(q, "mAttemptedAns", "mAttemptedAnswer"));
                        out.addProperty("QuestionMarks", pick(q, "mQuestionmarks", "mQuestionMarks"));
                        out.addProperty("QuestionMarksObtained", pick(q, "mQuestionMarksObtained"));
                        out.addProperty("IsTextualSolnViewed", pick(q, "mIsTextualSolnViewed"));
                        out.addProperty("IsAVSolnViewed", pick(q, "mIsAVSolnViewed"));
                        String duration = pick(q, "mQuestionDuration");
                        out.addProperty("QuestionDuration", duration.isEmpty() ? 0 : (int) Double.parseDouble(duration));
                        out.addProperty("AnswerOrderSeq", pick(q, "mUserAnswerOptionOrder"));
                        questions.add(out);
                    }
                }
                o.add("Question", questions);
                break;
            case "attendance":
                o.addProperty("StudentLectureAttendanceDetailsId", pick(r, "mLectureID"));
                o.addProperty("LectureDetailsCode", pick(r, "mLectureDetailsCode"));
                o.addProperty("UserCode", pick(r, "mUserCode", "ServerUserCode"));
                o.addProperty("CenterCode", pick(r, "mCenterCode"));
                o.addProperty("BatchCode", pick(r, "mBatchCode"));
                o.addProperty("Status", pick(r, "mStatus"));
                o.addProperty("InTime", pick(r, "mInTime"));
                o.addProperty("OutTime", pick(r, "mOutTime"));
                o.addProperty("ReasonCode", pick(r, "mReasonCode"));
                o.addProperty("ReasonText", pick(r, "mReason"));
                break;
            default:
                o.addProperty("VNoteId", pick(r, "mID", "mId", "id", "ID"));
                o.addProperty("VNoteText", pick(r, "mNoteText", "mText", "noteText"));
                o.addProperty("CreatedDate", pick(r, "mCreatedDate", "createdDate"));
                o.addProperty("IsImportant", Boolean.parseBoolean(pick(r, "mImportant", "mIsImportant", "important")));
                o.addProperty("ProductContentCode", pick(r, "mProductContentCode", "productContentCode"));
                o.addProperty("CurrentPosition", pick(r, "mSeekBarProgress", "seekBarProgress").isEmpty() ? "0" : pick(r, "mSeekBarProgress", "seekBarProgress"));
                o.addProperty("TotalDuration", pick(r, "mTotalDuration", "totalDuration").isEmpty() ? "0" : pick(r, "mTotalDuration", "totalDuration"));
                o.addProperty("IsDeleted", "del".equals(pick(r, "mMode")));
                break;
        }
        return o;
    }

    private static void common(JsonObject o, JsonObject r) {
        o.addProperty("UserCode", pick(r, "mUserCode", "ServerUserCode"));
        o.addProperty("CenterCode", pick(r, "mCenterCode"));
        o.addProperty("BatchCode", pick(r, "mBatchCode"));
        o.addProperty("ProductCode", pick(r, "mProductCode"));
        o.addProperty("ProductContentCode", pick(r, "mProductContentCode"));
    }

    // ------------------------------------------------------------------ messages

    private static JsonObject messageTypes(Call call) {
        JsonObject reply = new JsonObject();
        reply.add("MessageTypeData", store.array("messages", "types"));
        return reply;
    }

    private static JsonObject recipients(Call call) {
        JsonArray recipients = new JsonArray();
        for (JsonElement element : store.array("messages", "staff")) {
            JsonObject staff = element.getAsJsonObject();
            if (staff.getAsJsonArray("MessageTypes").contains(new JsonPrimitive(call.q("messageTypeCode")))) {
                JsonObject recipient = new JsonObject();
                recipient.addProperty("UserCode", text(staff, "UserCode"));
                recipient.addProperty("UserName", text(staff, "UserName"));
                recipient.addProperty("RoleName", text(staff, "RoleName"));
                recipient.addProperty("MessageCode", call.q("messageTypeCode"));
                recipient.addProperty("MessageName", text(find(store.array("messages", "types"), "MessageCode", call.q("messageTypeCode")), "MessageName"));
                recipients.add(recipient);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("RecipientData", recipients);
        return reply;
    }

    /**
     * Seed messages carry MinutesOld in place of their dates: they are dated when the work copy is
     * made, that long ago but within the current month, so the app's list of the month shows them.
     */
    private static void dateSeedMessages() {
        Calendar monthStart = Calendar.getInstance();
        monthStart.set(Calendar.DAY_OF_MONTH, 1);
        monthStart.set(Calendar.HOUR_OF_DAY, 0);
        monthStart.set(Calendar.MINUTE, 0);
        monthStart.set(Calendar.SECOND, 0);
        boolean dated = false;
        for (JsonElement element : store.array("messages", "messages")) {
            JsonObject message = element.getAsJsonObject();
            if (message.has("MinutesOld")) {
                long at = Math.max(monthStart.getTimeInMillis(), System.currentTimeMillis() - message.remove("MinutesOld").getAsLong() * 60000);
                String date = new SimpleDateFormat(Store.DATE_FORMAT).format(new Date(at));
                message.addProperty("DateTime", messageTime(date));
                message.addProperty("ModifiedTime", date);
                dated = true;
            }
        }
        if (dated) {
            store.save("messages");
        }
    }

    /** A message's DateTime as the app reads it, yyyy-MM-dd'T'HH:mm:ss (ModifiedTime keeps the sync date form). */
    private static String messageTime(String date) {
        return date.replace(' ', 'T');
    }

    /** Messages to or from the user in the month, changed after lastDownloadDate. */
    private static JsonObject messageList(Call call) {
        String user = call.userCode().isEmpty() ? call.q("userId") : call.userCode();
        String month = String.format("%s-%02d", call.q("year"), call.q("month").isEmpty() ? 0 : Integer.parseInt(call.q("month")));
        String since = call.q("lastDownloadDate");
        JsonArray list = new JsonArray();
        String latest = "";
        for (JsonElement element : store.array("messages", "messages")) {
            JsonObject message = element.getAsJsonObject();
            boolean mine = user.equals(text(message, "UserID")) || message.getAsJsonArray("To").contains(new JsonPrimitive(user));
            String modified = text(message, "ModifiedTime");
            if (mine && (call.q("month").isEmpty() || text(message, "DateTime").startsWith(month)) && after(modified, since)) {
                JsonObject out = message.deepCopy();
                out.remove("To");
                list.add(out);
                latest = modified.compareTo(latest) > 0 ? modified : latest;
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("MessageList", list);
        reply.addProperty("ludt", latest.isEmpty() ? since : latest);
        return reply;
    }

    /**
     * Takes a message or reply (the app's Message2, under the app's own id) from the signed-in user
     * to its recipient; a thread starts with parent "0", and IsReply tells whether it may be answered.
     */
    private static JsonObject sendMessage(Call call) {
        JsonObject body = call.json();
        JsonArray messages = store.array("messages", "messages");
        String id = text(body, "mMessageId");
        JsonObject message = new JsonObject();
        message.addProperty("MessageID", id);
        message.addProperty("UserID", call.userCode());
        JsonArray to = new JsonArray();
        String parent = text(body, "mParentMessageId");
        JsonObject original = parent.isEmpty() ? null : find(messages, "MessageID", parent);
        to.add(original != null ? text(original, "UserID") : text(body, "mMessageUserId"));
        message.add("To", to);
        message.addProperty("Title", text(body, "mTitle"));
        message.addProperty("SubTitle", text(body, "mSubTitle"));
        message.addProperty("Content", text(body, "mContent"));
        message.addProperty("DateTime", messageTime(now()));
        message.addProperty("ModifiedTime", now());
        message.addProperty("ParentMessageId", parent);
        message.addProperty("MessageTypeCode", text(body, "mMessageTypeCode"));
        message.addProperty("RoleName", "Student");
        message.addProperty("IsReply", "true".equals(text(body, "mIsReply")) ? 1 : 0);
        message.addProperty("IsDeleted", 0);
        message.add("AttachmentUrl", new JsonArray());
        messages.add(message);
        store.save("messages");
        JsonObject reply = success("Message sent");
        reply.addProperty("MessageID", id);
        return reply;
    }

    /**
     * Stores a message's attachment (the file itself, Base64, as File) under
     * files/attachments/<message id>/ and adds its url and size to that message's AttachmentUrl.
     */
    private static JsonObject messageAttachment(Call call) {
        JsonObject body = call.json();
        JsonObject message = find(store.array("messages", "messages"), "MessageID", text(body, "MessageId"));
        if (message == null) {
            throw new ApiError(400, 400, "No such message");
        }
        byte[] content = base64(body, "File", "The attachment");
        String name = new File(text(body, "Url")).getName().replaceAll("[^\\w.-]", "_");
        if (content.length == 0 || name.startsWith(".")) {
            throw new ApiError(400, 400, "The attachment has no file");
        }
        body.remove("File");
        JsonObject reply = upload(call, "attachments", body, "");
        String relative = "files/attachments/" + text(message, "MessageID").replaceAll("[^\\w.-]", "_") + "/" + name;
        write(relative, content);
        JsonObject attachment = new JsonObject();
        attachment.addProperty("url", baseUrl + relative);
        attachment.addProperty("size", text(body, "Size"));
        message.getAsJsonArray("AttachmentUrl").add(attachment);
        message.addProperty("ModifiedTime", now());
        store.save("messages");
        return reply;
    }

    private static JsonObject messageStatus(Call call) {
        JsonObject body = call.json();
        JsonObject message = find(store.array("messages", "messages"), "MessageID", text(body, "MessageId"));
        if (message == null) {
            throw new ApiError(400, 400, "No such message");
        }
        message.addProperty("Status", text(body, "Status"));
        message.addProperty("IsDeleted", "deleted".equalsIgnoreCase(text(body, "Status")) ? 1 : message.get("IsDeleted").getAsInt());
        message.addProperty("ModifiedTime", now());
        store.save("messages");
        return success("Saved");
    }

    // ------------------------------------------------------------------ books, corrections, dynamic tests

    private static JsonObject books(Call call) {
        JsonObject courses = store.get("books").getAsJsonObject("courses");
        String courseCode = text(productOf(call.q("courseCode")), "CourseCode");
        JsonArray subjects = courses.has(courseCode) ? courses.getAsJsonArray(courseCode).deepCopy() : new JsonArray();
        for (JsonElement subject : subjects) {
            for (JsonElement book : subject.getAsJsonObject().getAsJsonArray("books")) {
                for (String key : new String[]{"baseurl", "thumbnail", "dburl"}) {
                    book.getAsJsonObject().addProperty(key, baseUrl + text(book.getAsJsonObject(), key));
                }
                book.getAsJsonObject().remove("markups");
            }
        }
        JsonObject add = new JsonObject();
        add.add("subject", subjects);
        JsonObject reply = new JsonObject();
        reply.add("Add", add);
        reply.addProperty("ludt", text(store.get("books"), "ludt"));
        return reply;
    }

    private static JsonObject bookToc(Call call) {
        JsonObject toc = store.get("books").getAsJsonObject("toc");
        JsonObject reply = new JsonObject();
        reply.add("tocitem", toc.has(call.q("bookId")) ? toc.get(call.q("bookId")) : new JsonArray());
        return reply;
    }

    /** The teacher's correction of an answer sheet the user uploaded, when one is on file. */
    /**
     * The teacher's correction of an uploaded paper (summaryId = the server id of its summary):
     * the marks and per-page markup kept for its test and student in corrections.json, page i's
     * markup on the i-th uploaded sheet in sheet order.
     */
    private static JsonObject correction(Call call) {
        String summaryId = call.q("summaryId");
        JsonObject paper = null;
        for (JsonElement element : store.array("uploads", "correctionRecords")) {
            if (summaryId.equals(text(element.getAsJsonObject(), "ServerId"))) {
                paper = element.getAsJsonObject();
            }
        }
        JsonObject found = null;
        for (JsonElement element : store.array("corrections", "corrections")) {
            JsonObject correction = element.getAsJsonObject();
            if (paper != null && text(correction, "TestCode").equals(text(paper, "mTestCode"))
                    && text(correction, "StudentUserCode").equals(text(paper, "ServerUserCode"))) {
                found = correction;
            }
        }
        if (found == null) {
            throw new ApiError(400, 400, "This answer sheet has not been corrected yet");
        }
        List<JsonObject> sheets = new ArrayList<>();
        for (JsonElement element : store.array("uploads", "answerSheets")) {
            if (summaryId.equals(text(element.getAsJsonObject(), "mSubjPaperCorrectionSummaryId"))) {
                sheets.add(element.getAsJsonObject());
            }
        }
        sheets.sort(Comparator.comparingInt(sheet -> sheet.get("mSheetSequenceNo").getAsInt()));
        JsonArray pages = found.getAsJsonArray("Pages");
        JsonArray paperData = new JsonArray();
        for (int i = 0; i < sheets.size(); i++) {
            JsonObject page = new JsonObject();
            page.addProperty("SubjectivePaperCorrectionAnswerSheetId", text(sheets.get(i), "ServerId"));
            page.addProperty("CorrectionDetails", i < pages.size() ? pages.get(i).toString() : "[]");
            paperData.add(page);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("SubjectivePaperCorrectionSummaryId", summaryId);
        reply.addProperty("TotalMarksScored", text(found, "TotalMarksScored"));
        reply.add("PaperData", paperData);
        return reply;
    }

    /** The dynamic-test products (test series) the user holds: {"Products":[…]}. */
    private static JsonObject dynamicProducts(Call call) {
        JsonArray products = new JsonArray();
        for (JsonElement element : store.array("dynamic", "products")) {
            if (call.userCode().equals(text(element.getAsJsonObject(), "UserCode"))) {
                products.add(element);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("Products", products);
        return reply;
    }

    /** The test series on offer, in groups: {"Groups":[{Name, Title, Series:[…]}]}. */
    private static JsonObject dynamicSeries() {
        JsonObject reply = new JsonObject();
        reply.add("Groups", store.array("dynamic", "groups"));
        return reply;
    }

    /**
     * The tests assigned to the user in the product (DynamicTestDetails columns), the free sample
     * tests among them once the user asked for them; Key is the time of this answer.
     */
    private static JsonObject dynamicTests(Call call) {
        String productCode = call.q("productCode");
        JsonArray assigned = new JsonArray();
        for (JsonElement element : store.array("dynamic", "assignments")) {
            if (call.userCode().equals(text(element.getAsJsonObject(), "UserCode")) && productCode.equals(text(element.getAsJsonObject(), "ProductCode"))) {
                assigned.add(withUploadedAttempt(call, element.getAsJsonObject().deepCopy()));
            }
        }
        for (JsonElement asked : store.array("uploads", "sampleTests")) {
            if (call.userCode().equals(text(asked.getAsJsonObject(), "ServerUserCode")) && productCode.equals(text(asked.getAsJsonObject(), "ProductCode"))) {
                for (JsonElement sample : store.array("dynamic", "samples")) {
                    if (productCode.equals(text(sample.getAsJsonObject(), "ProductCode"))) {
                        assigned.add(sample);
                    }
                }
                break;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("Key", now());
        reply.add("Tests", assigned);
        reply.add("Deleted", new JsonArray());
        return reply;
    }

    /**
     * The assignment as the server knows it now: its last submitted upload sets the attempt number,
     * the status and the scores; a status the server does not know is left out (the app keeps its own);
     * a diagnostic file of this server is named by its address.
     */
    private static JsonObject withUploadedAttempt(Call call, JsonObject test) {
        if (text(test, "DownloadDiagnostic").startsWith("files/")) {
            test.addProperty("DownloadDiagnostic", baseUrl + text(test, "DownloadDiagnostic"));
        }
        JsonObject last = null;
        for (JsonElement element : store.array("uploads", "dynamicAttempts")) {
            JsonObject attempt = element.getAsJsonObject().getAsJsonObject("Attempt");
            if (call.userCode().equals(text(element.getAsJsonObject(), "ServerUserCode")) && "true".equals(text(attempt, "mIsTestSubmitted"))
                    && text(test, "OnlineStudentAssignmentId").equals(text(attempt, "mOnlineStudentAssignmentID"))
                    && (last == null || attempt.get("mAttemptNumber").getAsInt() >= last.get("mAttemptNumber").getAsInt())) {
                last = attempt;
            }
        }
        if (last != null) {
            test.addProperty("LastAttemptNumber", Math.max(test.get("LastAttemptNumber").getAsInt(), last.get("mAttemptNumber").getAsInt()));
            test.addProperty("TestStatus", "submitted");
            test.addProperty("MarksObtained", text(last, "mMarksObtained"));
            test.addProperty("RightAnswerCount", text(last, "mRightAnswerCount"));
            test.addProperty("IncorrectAnswerCount", text(last, "mWrongAnswerCount"));
            test.addProperty("SkipQuestionCount", text(last, "mSkipQuestionCount"));
        }
        if (text(test, "TestStatus").isEmpty()) {
            test.remove("TestStatus");
        }
        return test;
    }

    /** Whether the user may see the solutions and report of an assignment: once an attempt of it was submitted here. */
    private static JsonObject dynamicReportInfo(Call call) {
        boolean submitted = false;
        for (JsonElement element : store.array("uploads", "dynamicAttempts")) {
            JsonObject attempt = element.getAsJsonObject().getAsJsonObject("Attempt");
            submitted |= call.userCode().equals(text(element.getAsJsonObject(), "ServerUserCode")) && "true".equals(text(attempt, "mIsTestSubmitted"))
                    && call.q("assignmentId").equals(text(attempt, "mOnlineStudentAssignmentID"));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("IsViewSolution", submitted);
        reply.addProperty("ViewSolution", submitted ? "" : "Solutions open once you have submitted this test.");
        reply.addProperty("IsViewReport", submitted);
        reply.addProperty("ViewReport", submitted ? "" : "The report opens once you have submitted this test.");
        return reply;
    }

    /** Stores an attempt of a dynamic test; the reply names the attempt's paper id, given here to a new attempt. */
    private static JsonObject dynamicAttempt(Call call) {
        JsonObject attempt = call.json().getAsJsonObject("Attempt");
        JsonObject reply = upload(call, "dynamicAttempts", call.json(), pick(attempt, "mOnlineStudentAssignmentID"));
        String paperId = text(attempt, "mOnlineStudentAssignmentPaperID");
        reply.addProperty("OnlineStudentAssignmentPaperID", paperId.isEmpty() ? "AP" + pick(attempt, "mOnlineStudentAssignmentID") + "-" + text(attempt, "mAttemptNumber") : paperId);
        return reply;
    }

    /** The dynamic-test attempts the user uploaded for an assignment. */
    private static JsonObject dynamicAttempts(Call call) {
        JsonArray attempts = new JsonArray();
        for (JsonElement element : store.array("uploads", "dynamicAttempts")) {
            JsonObject record = element.getAsJsonObject();
            if (call.userCode().equals(text(record, "ServerUserCode"))
                    && call.q("assignmentId").equals(pick(record.getAsJsonObject("Attempt"), "mOnlineStudentAssignmentID"))) {
                attempts.add(record);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("Attempts", attempts);
        return reply;
    }

    /** How many premium contents of the product the user reported as downloaded. */
    private static JsonObject premiumAccessCount(Call call) {
        int count = 0;
        for (JsonElement element : store.array("uploads", "videoStatus")) {
            if (call.userCode().equals(text(element.getAsJsonObject(), "ServerUserCode"))) {
                count++;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("AccessCount", count);
        return reply;
    }

    private static JsonObject success(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Success", true);
        reply.addProperty("Status", "Success");
        reply.addProperty("Message", message);
        return reply;
    }
}
