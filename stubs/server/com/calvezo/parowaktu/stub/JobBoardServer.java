/*
 * Stand-in for the job-board HTTP API of utility/BaseAPIServices (test code, not the real server).
 * A small working server on the JDK's com.sun.net.httpserver with Gson: it keeps accounts,
 * vacancies, resumes, likes, matches, messages and push tokens in memory for the life of the
 * process, and reads cities, specializations, pages and the live-chat number from
 * jobboard-data.json next to it. There is no mail or SMS gateway: each OTP it would send is printed
 * as "OTP <address> <code>" on System.out and kept in a list that otpLog()/lastOtp() return.
 */
package com.calvezo.parowaktu.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JobBoardServer {

    public static final String API_PATH = "/index.php/api/";
    public static final String IMAGE_PATH_PROFESSIONAL = "/files/images/user_accounts/";
    public static final String IMAGE_PATH_COMPANY = "/files/images/user_companies/";

    private static JobBoardServer shared;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final List<String> otpLog = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer http;
    private String root;
    private JsonObject data;

    // State. Users and companies share one id sequence, so an id names one account on either side.
    private int nextId = 1;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, JsonObject> vacancies = new LinkedHashMap<>();
    private final Map<String, JsonObject> educations = new LinkedHashMap<>();
    private final Map<String, JsonObject> experiences = new LinkedHashMap<>();
    /** "vacancyId/userId" -> true for a like, false for an unlike, one map per side. */
    private final Map<String, Boolean> userLikes = new HashMap<>();
    private final Map<String, Boolean> companyLikes = new HashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();

    static class Account {
        String id, type, email = "", phone = "", password = "";
        boolean verified;
        String otp, otpPurpose, pendingPassword, pendingToken;
        /** The push (FCM) token the app last sent with notification/token_update. */
        String fcmToken;
        JsonObject profile = new JsonObject();
    }

    static class Token {
        String accountId;
        boolean active;
    }

    static class Fail extends RuntimeException {
        final int status;
        final JsonObject data;

        Fail(int status, String message) {
            this(status, message, null);
        }

        Fail(int status, String message, JsonObject data) {
            super(message);
            this.status = status;
            this.data = data;
        }
    }

    static class Request {
        String method, path;
        Map<String, String> query = new HashMap<>(), form = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        HttpExchange exchange;
        Account account;
    }

    /** Starts one server for the whole JVM and points the app at it ("parowaktu.api.url"). */
    public static synchronized JobBoardServer startShared() {
        if (shared == null) {
            shared = new JobBoardServer();
            shared.start(0);
        }
        // Set on every call: a test may have cleared the setting since the server started.
        System.setProperty("parowaktu.api.url", shared.baseUrl());
        return shared;
    }

    /** Listens on 127.0.0.1 (port 0 picks a free one) and returns the API base URL. */
    public synchronized String start(int port) {
        try (InputStream in = JobBoardServer.class.getResourceAsStream("/jobboard-data.json")) {
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/", this::handle);
        http.start();
        root = "http://127.0.0.1:" + http.getAddress().getPort();
        return baseUrl();
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return root + API_PATH;
    }

    /** Where the professional's photos are served, to set as Constanta.BASE_PATH_IMAGE_PROFESSIONAL. */
    public String baseImageUrlProfessional() {
        return root + IMAGE_PATH_PROFESSIONAL;
    }

    /** Where the company's photos are served, to set as Constanta.BASE_PATH_IMAGE_COMPANY. */
    public String baseImageUrlCompany() {
        return root + IMAGE_PATH_COMPANY;
    }

    /** Every OTP sent so far, as "OTP <address> <code>", oldest first. */
    public List<String> otpLog() {
        synchronized (otpLog) {
            return new ArrayList<>(otpLog);
        }
    }

    /** The newest OTP sent to an email or phone, or null. */
    public String lastOtp(String address) {
        List<String> log = otpLog();
        for (int i = log.size() - 1; i >= 0; i--) {
            String[] p = log.get(i).split(" ");
            if (p[1].equalsIgnoreCase(address)) return p[2];
        }
        return null;
    }

    /** The push token last sent for the account of this type ("user" or "company") and email or phone, or null. */
    public synchronized String fcmToken(String type, String address) {
        Account a = find(type, address);
        return a == null ? null : a.fcmToken;
    }

    /** A copy of the stored profile of the account of this type ("user" or "company") and email or phone, or null. */
    public synchronized JsonObject profile(String type, String address) {
        Account a = find(type, address);
        return a == null ? null : a.profile.deepCopy();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(IMAGE_PATH_PROFESSIONAL) || path.startsWith(IMAGE_PATH_COMPANY)) {
                byte[] img;
                synchronized (this) {
                    img = images.get(path);
                }
                send(ex, img == null ? 404 : 200, img == null ? new byte[0] : img, "image/jpeg", null);
                return;
            }
            if (!path.startsWith(API_PATH)) {
                sendJson(ex, 404, reply("404", "Not found", null), "Not found");
                return;
            }
            Request r = parse(ex, path.substring(API_PATH.length()));
            JsonObject out;
            try {
                synchronized (this) {
                    out = route(r);
                }
            } catch (Fail f) {
                sendJson(ex, f.status, reply("" + f.status, f.getMessage(), f.data == null ? new JsonObject() : f.data), f.getMessage());
                return;
            }
            sendJson(ex, 200, out, out.get("message").getAsString());
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, reply("500", "Server error", null), "Server error");
        }
    }

    private Request parse(HttpExchange ex, String path) throws IOException {
        Request r = new Request();
        r.exchange = ex;
        r.method = ex.getRequestMethod();
        r.path = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        if (ex.getRequestURI().getRawQuery() != null) decodeForm(ex.getRequestURI().getRawQuery(), r.query);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (body.length > 0) {
            decodeForm(new String(body, StandardCharsets.UTF_8), r.form);
        }
        return r;
    }

    private static void decodeForm(String s, Map<String, String> into) throws IOException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body on its boundary; text parts go to form, file parts to files. */
    private static void parseMultipart(byte[] body, String boundary, Request r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, next - 2 - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String name = attribute(headers, "name"), fileName = attribute(headers, "filename");
            if (fileName != null) {
                r.files.put(name, content);
                r.form.put(name + "#filename", fileName);
            } else if (name != null) {
                r.form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void sendJson(HttpExchange ex, int status, JsonObject body, String message) throws IOException {
        send(ex, status, gson.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8", message);
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type, String message) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (message != null) ex.getResponseHeaders().set("message", message);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }


    // ---------------------------------------------------------------- routes

    private JsonObject route(Request r) {
        if (!"YOUR_CLIENT_SERVICE".equals(r.exchange.getRequestHeaders().getFirst("Client-Service"))
                || !"YOUR_AUTH_KEY".equals(r.exchange.getRequestHeaders().getFirst("Auth-key"))) {
            throw new Fail(401, "Unauthorized client");
        }
        String[] seg = r.path.split("/");
        String head = seg[0], second = seg.length > 1 ? seg[1] : null;
        boolean post = "POST".equals(r.method);
        if ((head.equals("user") || head.equals("company")) && post && second != null) {
            String type = head;
            switch (second) {
                case "signup": return signup(r, type);
                case "fb_signup": case "gmail_signup": return socialSignup(r, type);
                case "verify": return verify(r, type);
                case "resend_otp": return resend(r, type, "verify");
                case "auth": return auth(r, type);
                case "forgot": return forgot(r, type);
                case "forgot_verify": return forgotVerify(r, type);
                case "resend_otp_forgot": return resend(r, type, "forgot");
                default: break;
            }
        }
        if (!post) {
            switch (head) {
                case "spesialization": return ok("Success", data.get("specializations"));
                case "city": return ok("Success", cities());
                case "setting": if ("livechat_number".equals(second)) return ok("Success", data.get("livechat_number")); break;
                case "page": return page(second);
                default: break;
            }
        }
        r.account = authorize(r);
        Account me = r.account;
        if (head.equals("user") && second == null && !post) return ok("Success", userProfile(me));
        if (head.equals("company") && second == null && !post) return ok("Success", companyProfile(me));
        if ((head.equals("user") || head.equals("company")) && "update".equals(second) && post) return update(r, head);
        if (head.equals("user") && !post && "feed".equals(second)) {
            need(me, "user");
            return seg.length > 2 ? ok("Success", vacancyView(vacancy(seg[2]), true)) : ok("Success", userFeed(me));
        }
        if (head.equals("user") && post && ("feed_like".equals(second) || "feed_unlike".equals(second))) {
            need(me, "user");
            return like(vacancy(r.form.get("vacancy_id")).get("vacancy_id").getAsString(), me.id, true, "feed_like".equals(second));
        }
        if (head.equals("user") && !post && "match".equals(second)) return ok("Success", userMatches(need(me, "user")));
        if (head.equals("user") && !post && second != null) return ok("Success", userView(account(second, "user")));
        if (head.equals("company") && !post && "feed".equals(second) && seg.length > 2) {
            need(me, "company");
            return ok("Success", companyFeed(me, ownVacancy(me, seg[2])));
        }
        if (head.equals("company") && post && ("feed_like".equals(second) || "feed_unlike".equals(second))) {
            need(me, "company");
            JsonObject v = ownVacancy(me, r.form.get("vacancy_id"));
            return like(v.get("vacancy_id").getAsString(), account(r.form.get("user_account_id"), "user").id, false, "feed_like".equals(second));
        }
        if (head.equals("company") && !post && "match".equals(second)) return ok("Success", companyMatches(need(me, "company")));
        if (head.equals("company") && !post && second != null) return ok("Success", companyProfile(account(second, "company")));
        if (head.equals("vacancy")) return vacancyRoute(r, second, post);
        if (head.equals("education") || head.equals("experience")) return resumeRoute(r, head, second, post);
        if (head.equals("message")) return messageRoute(r, second, seg, post);
        if (head.equals("notification") && "token_update".equals(second) && post) {
            me.fcmToken = required(r, "token");
            return ok("Token updated", new JsonObject());
        }
        throw new Fail(404, "Unknown route " + r.method + " " + r.path);
    }

    // ---------------------------------------------------------------- accounts

    private Account find(String type, String address) {
        if (address == null || address.isEmpty()) return null;
        for (Account a : accounts.values()) {
            if (a.type.equals(type) && (address.equalsIgnoreCase(a.email) || address.equals(a.phone))) return a;
        }
        return null;
    }

    private Account account(String id, String type) {
        Account a = id == null ? null : accounts.get(id);
        if (a == null || !a.type.equals(type)) throw new Fail(404, (type.equals("user") ? "User" : "Company") + " not found");
        return a;
    }

    private static Account need(Account a, String type) {
        if (!a.type.equals(type)) throw new Fail(403, "Not allowed for this account");
        return a;
    }

    private Account authorize(Request r) {
        Token t = tokens.get(r.exchange.getRequestHeaders().getFirst("Authorization"));
        if (t == null || !t.active) throw new Fail(401, "Unauthorized");
        return accounts.get(t.accountId);
    }

    private String issueToken(Account a, boolean active) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        Token t = new Token();
        t.accountId = a.id;
        t.active = active;
        tokens.put(sb.toString(), t);
        return sb.toString();
    }

    private void sendOtp(Account a, String address, String purpose) {
        a.otp = String.format("%05d", random.nextInt(100000));
        a.otpPurpose = purpose;
        String line = "OTP " + address + " " + a.otp;
        otpLog.add(line);
        System.out.println(line);
    }

    private static String required(Request r, String field) {
        String v = r.form.get(field);
        if (v == null || v.trim().isEmpty()) throw new Fail(400, "The " + field + " field is required");
        return v.trim();
    }

    private JsonObject tokenData(String token, Account a) {
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        d.addProperty("is_already_registered", a != null);
        d.addProperty("is_completed", a != null && completed(a));
        return d;
    }

    private static boolean completed(Account a) {
        JsonElement n = a.profile.get(a.type.equals("user") ? "fullname" : "name");
        return n != null && !n.getAsString().isEmpty();
    }

    private Account create(String type, String email, String phone, String password, boolean verified) {
        Account a = new Account();
        a.id = "" + nextId++;
        a.type = type;
        a.email = email == null ? "" : email;
        a.phone = phone == null ? "" : phone;
        a.password = password == null ? "" : password;
        a.verified = verified;
        a.profile.addProperty("id", a.id);
        for (String f : type.equals("user") ? USER_FIELDS : COMPANY_FIELDS) a.profile.addProperty(f, f.startsWith("notif_") ? "true" : "");
        // An unset birth date reads as the database's zero date, which the screens check for.
        if (type.equals("user")) a.profile.addProperty("dob", "0000-00-00");
        a.profile.addProperty("image", "");
        if (type.equals("user")) a.profile.addProperty("document", "");
        accounts.put(a.id, a);
        return a;
    }

    /** user/signup, company/signup: by email or phone; sends an OTP and returns a token that works once verified. */
    private JsonObject signup(Request r, String type) {
        String email = r.form.get("email"), phone = r.form.get("phone");
        String address = email != null ? email.trim() : phone == null ? null : phone.trim();
        if (address == null || address.isEmpty()) throw new Fail(400, "The email or phone field is required");
        if (email != null && !address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "Invalid email address");
        String password = required(r, "password");
        if (password.length() < 8) throw new Fail(400, "The password must be at least 8 characters");
        Account a = find(type, address);
        if (a != null && a.verified) throw new Fail(409, (email != null ? "Email" : "Phone") + " already registered");
        if (a == null) a = create(type, email == null ? null : address, phone == null ? null : address, password, false);
        a.password = password;
        sendOtp(a, address, "verify");
        return ok("Registration success, please check the OTP code", tokenData(issueToken(a, false), null));
    }

    /** fb_signup, gmail_signup: the provider vouches for the email, so no OTP; signs in or registers. */
    private JsonObject socialSignup(Request r, String type) {
        String email = required(r, "email");
        Account a = find(type, email);
        JsonObject d;
        if (a == null) {
            d = tokenData(issueToken(create(type, email, null, null, true), true), null);
        } else {
            a.verified = true;
            d = tokenData(issueToken(a, true), a);
        }
        return ok("Success", d);
    }

    /**
     * The account an OTP request is about: the one whose email or phone is in the "email" field,
     * or, without that field, the one the Authorization token (active or pending) belongs to.
     */
    private Account target(Request r, String type) {
        String address = r.form.get("email");
        Account a = null;
        if (address != null && !address.trim().isEmpty()) {
            a = find(type, address.trim());
        } else {
            Token t = tokens.get(r.exchange.getRequestHeaders().getFirst("Authorization"));
            if (t != null) a = accounts.get(t.accountId);
        }
        if (a == null || !a.type.equals(type)) throw new Fail(404, "Account not found");
        return a;
    }

    private static String address(Request r, Account a) {
        String address = r.form.get("email");
        return address != null && !address.trim().isEmpty() ? address.trim() : a.email.isEmpty() ? a.phone : a.email;
    }

    private Account checkOtp(Request r, String type, String purpose) {
        Account a = target(r, type);
        if (a.otp == null || !purpose.equals(a.otpPurpose) || !a.otp.equals(r.form.get("otp_code"))) {
            throw new Fail(400, "Invalid OTP code");
        }
        a.otp = null;
        return a;
    }

    private void activateTokens(Account a) {
        for (Token t : tokens.values()) if (t.accountId.equals(a.id)) t.active = true;
    }

    private JsonObject verify(Request r, String type) {
        Account a = checkOtp(r, type, "verify");
        a.verified = true;
        activateTokens(a);
        return ok("Verification success", tokenData(issueToken(a, true), a));
    }

    /** resend_otp and resend_otp_forgot: a fresh code for the email (or phone) of a pending request. */
    private JsonObject resend(Request r, String type, String purpose) {
        Account a = target(r, type);
        if (purpose.equals("verify") && a.verified) throw new Fail(400, "Account already verified");
        if (purpose.equals("forgot") && a.pendingPassword == null) throw new Fail(400, "No password reset requested");
        sendOtp(a, address(r, a), purpose);
        return ok("OTP code sent", tokenData(null, a));
    }

    private JsonObject auth(Request r, String type) {
        String address = r.form.containsKey("email") ? r.form.get("email") : r.form.get("phone");
        if (address == null || address.trim().isEmpty()) throw new Fail(400, "The email or phone field is required");
        Account a = find(type, address.trim());
        if (a == null || a.password.isEmpty() || !a.password.equals(r.form.get("password"))) {
            throw new Fail(401, "Invalid username or password");
        }
        if (!a.verified) {
            sendOtp(a, address.trim(), "verify");
            JsonObject d = new JsonObject();
            d.addProperty("is_verified", "0");
            throw new Fail(401, "Account not verified", d);
        }
        return ok("Login success", tokenData(issueToken(a, true), a));
    }

    /** forgot: keeps the new password until the OTP is verified; the token returned works from then on. */
    private JsonObject forgot(Request r, String type) {
        String address = r.form.containsKey("email") ? r.form.get("email") : r.form.get("phone");
        Account a = find(type, address == null ? null : address.trim());
        if (a == null) throw new Fail(404, "Account not found");
        String password = required(r, "new_password");
        if (password.length() < 8) throw new Fail(400, "The password must be at least 8 characters");
        a.pendingPassword = password;
        a.pendingToken = issueToken(a, false);
        sendOtp(a, address.trim(), "forgot");
        return ok("Please check the OTP code", tokenData(a.pendingToken, a));
    }

    private JsonObject forgotVerify(Request r, String type) {
        Account a = checkOtp(r, type, "forgot");
        a.password = a.pendingPassword;
        a.verified = true;
        a.pendingPassword = null;
        tokens.get(a.pendingToken).active = true;
        String token = a.pendingToken;
        a.pendingToken = null;
        return ok("Password changed", tokenData(token, a));
    }


    // ---------------------------------------------------------------- profiles

    private static final List<String> USER_FIELDS = java.util.Arrays.asList("fullname", "gender", "dob", "address",
            "city_id", "key_word", "salary", "about", "spesialization_id", "skills", "language_skills",
            "notif_match", "notif_message");
    private static final List<String> COMPANY_FIELDS = java.util.Arrays.asList("name", "city_id", "about", "address",
            "postal_code", "site", "payment_method", "spesialization_id", "notif_match", "notif_message");

    /** user/update, company/update: form fields, notification flags, or the multipart image. */
    private JsonObject update(Request r, String type) {
        Account a = need(r.account, type);
        if (r.files.containsKey("image_file")) {
            String name = r.form.containsKey("image_file_name") ? r.form.get("image_file_name") : r.form.get("image_file#filename");
            if (name == null || name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
                throw new Fail(400, "Invalid image file name");
            }
            images.put((type.equals("user") ? IMAGE_PATH_PROFESSIONAL : IMAGE_PATH_COMPANY) + name, r.files.get("image_file"));
            a.profile.addProperty("image", name);
            return ok("Image uploaded", new JsonObject());
        }
        if (r.form.isEmpty()) throw new Fail(400, "Nothing to update");
        String email = r.form.get("email"), phone = r.form.get("phone"), password = r.form.get("password");
        if (email != null && !email.equalsIgnoreCase(a.email)) {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "Invalid email address");
            if (find(type, email) != null) throw new Fail(409, "Email already registered");
        }
        if (phone != null && !phone.equals(a.phone) && find(type, phone) != null) throw new Fail(409, "Phone already registered");
        if (password != null && password.length() < 8) throw new Fail(400, "The password must be at least 8 characters");
        if (email != null) a.email = email;
        if (phone != null) a.phone = phone;
        if (password != null) a.password = password;
        for (String f : type.equals("user") ? USER_FIELDS : COMPANY_FIELDS) {
            if (r.form.containsKey(f)) a.profile.addProperty(f, r.form.get(f));
        }
        return ok("Profile updated", tokenData(null, a));
    }

    private JsonObject userProfile(Account a) {
        JsonObject o = a.profile.deepCopy();
        o.addProperty("email", a.email);
        o.addProperty("phone", a.phone);
        // The stored password's digest, never the password; empty for an account made by Facebook or Google.
        o.addProperty("password", a.password.isEmpty() ? "" : digest(a.password));
        place(o, "city_id");
        o.addProperty("spesialization_name", specializationName(str(o, "spesialization_id")));
        return o;
    }

    /** A professional as a company sees it: the profile plus the newest experience's position. */
    private JsonObject userView(Account a) {
        JsonObject o = userProfile(a);
        String position = "";
        for (JsonObject e : experiences.values()) {
            if (a.id.equals(str(e, "user_account_id"))) position = str(e, "position");
        }
        o.addProperty("exp_position", position);
        o.addProperty("experience", position);
        o.addProperty("postal_code", "");
        o.remove("password");
        return o;
    }

    private JsonObject companyProfile(Account a) {
        JsonObject o = a.profile.deepCopy();
        o.addProperty("email", a.email);
        o.addProperty("phone", a.phone);
        place(o, "city_id");
        o.addProperty("spesialization_name", specializationName(str(o, "spesialization_id")));
        return o;
    }

    // ---------------------------------------------------------------- vacancies

    private static final List<String> VACANCY_FIELDS = java.util.Arrays.asList("spesialization_id", "position_name",
            "description", "requirment", "location_id", "education_id", "salary_min", "salary_max", "category",
            "bg_color", "additional");
    private int nextVacancyId = 1;

    private JsonObject vacancy(String id) {
        JsonObject v = id == null ? null : vacancies.get(id);
        if (v == null) throw new Fail(404, "Vacancy not found");
        return v;
    }

    private JsonObject ownVacancy(Account company, String id) {
        JsonObject v = vacancy(id);
        if (!company.id.equals(str(v, "user_company_id"))) throw new Fail(403, "Not your vacancy");
        return v;
    }

    private JsonObject vacancyRoute(Request r, String second, boolean post) {
        Account me = r.account;
        if (!post && second != null) {
            JsonObject v = ownVacancy(need(me, "company"), second);
            return ok("Success", vacancyView(v, false));
        }
        need(me, "company");
        if (!post) {
            JsonArray list = new JsonArray();
            for (JsonObject v : vacancies.values()) if (me.id.equals(str(v, "user_company_id"))) list.add(vacancyView(v, false));
            // No vacancies: no data at all, which the company screens read as "no vacancy yet"
            // (an empty list would make them fetch again and again).
            return ok(list.size() == 0 ? "No vacancy" : "Success", list.size() == 0 ? null : list);
        }
        if ("delete".equals(second)) {
            String id = ownVacancy(me, r.form.get("id")).get("vacancy_id").getAsString();
            vacancies.remove(id);
            return ok("Vacancy deleted", new JsonObject());
        }
        JsonObject v;
        if ("update".equals(second)) {
            v = ownVacancy(me, r.form.get("id"));
        } else if (second == null) {
            required(r, "position_name");
            v = new JsonObject();
            v.addProperty("vacancy_id", "" + nextVacancyId++);
            v.addProperty("user_company_id", me.id);
            v.addProperty("date_added", now());
            for (String f : VACANCY_FIELDS) v.addProperty(f, "");
            vacancies.put(v.get("vacancy_id").getAsString(), v);
        } else {
            throw new Fail(404, "Unknown route POST vacancy/" + second);
        }
        for (String f : VACANCY_FIELDS) if (r.form.containsKey(f)) v.addProperty(f, r.form.get(f));
        return ok(second == null ? "Vacancy added" : "Vacancy updated", tokenData(null, me));
    }

    /** A vacancy with its place and company: the shape of the vacancy list, its detail and the user's feed. */
    private JsonObject vacancyView(JsonObject v, boolean contact) {
        JsonObject o = v.deepCopy();
        JsonObject place = new JsonObject();
        place.addProperty("city_id", str(v, "location_id"));
        place(place, "city_id");
        o.addProperty("city", str(place, "city_name"));
        o.addProperty("province_name", str(place, "province_name"));
        o.addProperty("spesialization_name", specializationName(str(v, "spesialization_id")));
        Account c = accounts.get(str(v, "user_company_id"));
        o.addProperty("company_name", str(c.profile, "name"));
        o.addProperty("name", str(c.profile, "name"));
        o.addProperty("image", str(c.profile, "image"));
        o.addProperty("address", str(c.profile, "address"));
        o.addProperty("site", str(c.profile, "site"));
        o.addProperty("company_email", contact ? c.email : "");
        o.addProperty("phone", contact ? c.phone : "");
        return o;
    }

    // ---------------------------------------------------------------- feeds, likes, matches

    private final Map<String, String> matchedAt = new HashMap<>();

    /** Vacancies of every company that this professional has neither liked nor passed. */
    private JsonArray userFeed(Account me) {
        JsonArray list = new JsonArray();
        for (JsonObject v : vacancies.values()) {
            if (!userLikes.containsKey(str(v, "vacancy_id") + "/" + me.id)) list.add(vacancyView(v, false));
        }
        return list;
    }

    /** Professionals with a profile whom this company has neither liked nor passed for the vacancy. */
    private JsonArray companyFeed(Account me, JsonObject v) {
        JsonArray list = new JsonArray();
        for (Account a : accounts.values()) {
            if (a.type.equals("user") && a.verified && completed(a)
                    && !companyLikes.containsKey(str(v, "vacancy_id") + "/" + a.id)) {
                list.add(userView(a));
            }
        }
        return list;
    }

    /** A like from each side on the same vacancy and user is a match; the like that completes it says so. */
    private JsonObject like(String vacancyId, String userId, boolean fromUser, boolean like) {
        String key = vacancyId + "/" + userId;
        (fromUser ? userLikes : companyLikes).put(key, like);
        JsonObject d = new JsonObject();
        if (!like) {
            matchedAt.remove(key);
            return ok("Unliked", d);
        }
        boolean match = Boolean.TRUE.equals((fromUser ? companyLikes : userLikes).get(key));
        if (match && !matchedAt.containsKey(key)) matchedAt.put(key, now());
        d.addProperty("is_match", match);
        return ok(match ? "It's a match" : "Liked", d);
    }

    private JsonArray userMatches(Account me) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> m : matchedAt.entrySet()) {
            String[] k = m.getKey().split("/");
            if (k[1].equals(me.id) && vacancies.containsKey(k[0])) {
                JsonObject o = vacancyView(vacancies.get(k[0]), true);
                o.addProperty("date_added", m.getValue());
                list.add(o);
            }
        }
        return sortByDate(list);
    }

    private JsonArray companyMatches(Account me) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> m : matchedAt.entrySet()) {
            String[] k = m.getKey().split("/");
            JsonObject v = vacancies.get(k[0]);
            if (v != null && me.id.equals(str(v, "user_company_id"))) {
                JsonObject o = userView(accounts.get(k[1]));
                o.addProperty("user_account_id", k[1]);
                o.addProperty("vacancy_id", k[0]);
                o.addProperty("position_name", str(v, "position_name"));
                o.addProperty("date_added", m.getValue());
                list.add(o);
            }
        }
        return sortByDate(list);
    }

    private static JsonArray sortByDate(JsonArray list) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : list) items.add(e.getAsJsonObject());
        items.sort((a, b) -> str(b, "date_added").compareTo(str(a, "date_added")));
        JsonArray out = new JsonArray();
        for (JsonObject o : items) out.add(o);
        return out;
    }

    // ---------------------------------------------------------------- education and experience

    private int nextResumeId = 1;

    private JsonObject resumeRoute(Request r, String kind, String second, boolean post) {
        Account me = r.account;
        Map<String, JsonObject> store = kind.equals("education") ? educations : experiences;
        List<String> fields = kind.equals("education")
                ? java.util.Arrays.asList("institute", "study", "start", "end", "present", "level")
                : java.util.Arrays.asList("company_name", "position", "start", "end", "present", "description");
        if (!post) {
            String owner = me.id;
            if (me.type.equals("company")) owner = account(r.query.get("user_account_id"), "user").id;
            JsonArray list = new JsonArray();
            for (JsonObject o : store.values()) if (owner.equals(str(o, "user_account_id"))) list.add(o.deepCopy());
            return ok("Success", list);
        }
        need(me, "user");
        JsonObject item;
        if (second == null) {
            required(r, fields.get(0));
            item = new JsonObject();
            item.addProperty("id", "" + nextResumeId++);
            item.addProperty("user_account_id", me.id);
            for (String f : fields) item.addProperty(f, f.equals("present") ? "0" : "");
            store.put(item.get("id").getAsString(), item);
        } else {
            item = store.get(r.form.get("id"));
            if (item == null || !me.id.equals(str(item, "user_account_id"))) throw new Fail(404, "Not found");
            if ("delete".equals(second)) {
                store.remove(str(item, "id"));
                return ok("Deleted", new JsonObject());
            }
            if (!"update".equals(second)) throw new Fail(404, "Unknown route POST " + kind + "/" + second);
        }
        for (String f : fields) if (r.form.containsKey(f)) item.addProperty(f, r.form.get(f));
        return ok(second == null ? "Saved" : "Updated", tokenData(null, me));
    }

    // ---------------------------------------------------------------- messages

    private int nextConversationId = 1, nextMessageId = 1;
    /** conversation id -> {company id, user id} */
    private final Map<String, String[]> conversations = new LinkedHashMap<>();

    private JsonObject messageRoute(Request r, String second, String[] seg, boolean post) {
        Account me = r.account;
        if (post) {
            String text = required(r, "message");
            Account other = accounts.get(required(r, "receiver_id"));
            if (other == null || other.type.equals(me.type)) throw new Fail(404, "Receiver not found");
            String companyId = me.type.equals("company") ? me.id : other.id, userId = me.type.equals("user") ? me.id : other.id;
            String conversation = null;
            for (Map.Entry<String, String[]> c : conversations.entrySet()) {
                if (c.getValue()[0].equals(companyId) && c.getValue()[1].equals(userId)) conversation = c.getKey();
            }
            if (conversation == null) {
                conversation = "" + nextConversationId++;
                conversations.put(conversation, new String[]{companyId, userId});
            }
            JsonObject m = new JsonObject();
            m.addProperty("id", "" + nextMessageId++);
            m.addProperty("message_id", conversation);
            m.addProperty("sender_id", me.id);
            m.addProperty("receiver_id", other.id);
            m.addProperty("message", text);
            m.addProperty("date_added", now());
            m.addProperty("is_read", "0");
            messages.add(m);
            return ok("Message sent", new com.google.gson.JsonPrimitive(conversation));
        }
        if ("detail".equals(second) && seg.length > 2) {
            String[] c = conversations.get(seg[2]);
            if (c == null || !(me.id.equals(c[0]) || me.id.equals(c[1]))) throw new Fail(404, "Conversation not found");
            JsonArray list = new JsonArray();
            for (JsonObject m : messages) {
                if (seg[2].equals(str(m, "message_id"))) {
                    list.add(m.deepCopy());
                    if (me.id.equals(str(m, "receiver_id"))) m.addProperty("is_read", "1");
                }
            }
            return ok("Success", list);
        }
        if (second != null) throw new Fail(404, "Unknown route GET message/" + second);
        // One entry per conversation, newest first: sender is the company, receiver the professional.
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String[]> c : conversations.entrySet()) {
            if (!(me.id.equals(c.getValue()[0]) || me.id.equals(c.getValue()[1]))) continue;
            JsonObject last = null;
            boolean read = true;
            for (JsonObject m : messages) {
                if (!c.getKey().equals(str(m, "message_id"))) continue;
                last = m;
                if (me.id.equals(str(m, "receiver_id")) && !"1".equals(str(m, "is_read"))) read = false;
            }
            Account company = accounts.get(c.getValue()[0]), user = accounts.get(c.getValue()[1]);
            JsonObject o = new JsonObject();
            o.addProperty("id", c.getKey());
            o.addProperty("sender_id", company.id);
            o.addProperty("receiver_id", user.id);
            o.addProperty("message", str(last, "message"));
            o.addProperty("date_added", str(last, "date_added"));
            o.addProperty("is_read", read ? "1" : "0");
            o.addProperty("user_account_name", str(user.profile, "fullname"));
            o.addProperty("user_account_image", str(user.profile, "image"));
            o.addProperty("user_company_name", str(company.profile, "name"));
            o.addProperty("user_company_image", str(company.profile, "image"));
            list.add(o);
        }
        return ok("Success", sortByDate(list));
    }

    // ---------------------------------------------------------------- data file

    /** Cities flattened from the provinces of the data file, each with its province. */
    private JsonArray cities() {
        JsonArray list = new JsonArray();
        for (JsonElement p : data.getAsJsonArray("provinces")) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
                JsonObject o = c.getAsJsonObject().deepCopy();
                o.addProperty("provincy_id", str(p.getAsJsonObject(), "provincy_id"));
                o.addProperty("province_name", str(p.getAsJsonObject(), "province_name"));
                list.add(o);
            }
        }
        return list;
    }

    /** Adds the city and province names for the city id under key. */
    private void place(JsonObject o, String key) {
        for (JsonElement c : cities()) {
            if (c.getAsJsonObject().get("city_id").getAsString().equals(str(o, key))) {
                o.addProperty("city_name", str(c.getAsJsonObject(), "city_name"));
                o.addProperty("provincy_id", str(c.getAsJsonObject(), "provincy_id"));
                o.addProperty("province_name", str(c.getAsJsonObject(), "province_name"));
            }
        }
    }

    private String specializationName(String id) {
        for (JsonElement s : data.getAsJsonArray("specializations")) {
            if (str(s.getAsJsonObject(), "id").equals(id)) return str(s.getAsJsonObject(), "name");
        }
        return "";
    }

    private JsonObject page(String id) {
        JsonElement p = data.getAsJsonObject("pages").get(id == null ? "" : id);
        if (p == null) throw new Fail(404, "Page not found");
        return ok("Success", p);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String digest(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonObject reply(String code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject ok(String message, JsonElement data) {
        return reply("200", message, data);
    }
}
