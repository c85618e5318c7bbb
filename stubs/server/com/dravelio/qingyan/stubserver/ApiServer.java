package com.dravelio.qingyan.stubserver;

import com.dravelio.qingyan.constants.ApiConstants;
import com.dravelio.qingyan.entity.AGE;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's API servers (the hosts of ApiConstants and UserController, and Qiniu's form upload): the
 * JDK's HttpServer on 127.0.0.1:&lt;free port&gt;, started once per JVM by shared(), which points the app at it through
 * the system property qingyan.api.origin (the app's HTTP layer then sends every request here with its own path and
 * query). It answers {"head":{"code":200,"msg":"ok"},"body":...}; a refusal has another code (400 bad input, 401
 * missing or unknown token, 404 unknown article) and a message that says why. Unknown paths get HTTP 404.
 *
 * State, all public for tests to read and set (synchronize on the server when changing it while requests run):
 * - users by user_id; userByPhone(phone), userByToken(token); each User's password (null until reset), wxCode,
 *   smokeSettings (null until set) and per-day totals user.day(date) (date as today(): cigarettes, records, tar, steps).
 * - smsOutbox: phone -&gt; last SMS code sent (also printed to stdout); lastSmsCode(phone). A code logs in once.
 * - articles (stubs/server-data/articles.json), shareRecords (article_id, shareLoc, user_id), shareCount(id), reads.
 * - feedback (user_id, content), loginRecords (user_id, machine, platform, appVersion).
 * - qiniuTokens issued, uploads (key -&gt; bytes), served at origin()/uploads/&lt;key&gt;.
 * - latestVersionCode/Name/Description: /apk/latest has a body only when latestVersionCode exceeds the caller's
 *   (it is 1, the app's own, unless a test raises it).
 * - catalogue(): cigarettes by id, read from src/main/assets/smoke_json (relative to the working dir).
 * A profile's "birthday" carries the age bracket (ageName), as the app keeps it in Account.birthday; User.birthday
 * is the date that /users/updateBirthday sets.
 */
public final class ApiServer {
    private static final int OK = 200;
    private static final int PAGE_SIZE = 4;
    private static ApiServer sShared;
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final Random random = new Random();
    private final Map<String, String> validCodes = new HashMap<>();
    private Map<Integer, Cigarette> catalogue = new HashMap<>();

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> smsOutbox = new HashMap<>();
    public final List<Article> articles;
    public final Map<String, Integer> reads = new HashMap<>();
    public final List<Map<String, String>> shareRecords = new ArrayList<>();
    public final List<Map<String, String>> feedback = new ArrayList<>();
    public final List<Map<String, String>> loginRecords = new ArrayList<>();
    public final Set<String> qiniuTokens = new HashSet<>();
    public final Map<String, byte[]> uploads = new HashMap<>();
    public int latestVersionCode = 1;
    public String latestVersionName = "1.0.0";
    public String latestDescription = "";

    public static class User {
        public String user_id, token, phone, nickname, headimg, province, city, birthday, ageName;
        public int gender;
        public String password, wxCode;
        public SmokeSettings smokeSettings;
        public final Map<String, Day> days = new HashMap<>();

        public Day day(String date) {
            Day d = days.get(date);
            if (d == null) {
                d = new Day();
                days.put(date, d);
            }
            return d;
        }
    }

    /** Field names as the app's SmokeSettingsEntity reads them. */
    public static class SmokeSettings {
        public int smokeProductId, remindFreq, smokeProductCount;
        public String smokeProductName, userId;
        public float tarContent;
    }

    public static class Day {
        public int totalProductCount, totalSmokeCount, stepCount;
        public float tar;
    }

    public static class Cigarette {
        public int id;
        public String n;
        public float t;
    }

    public static class Article {
        public String article_id, article_title, category_name, created_at, desc, content;
        public int category_id, read_count, share_count;
        public boolean recommend;
    }

    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static class Reply {
        final int status;
        final String type;
        final byte[] data;

        Reply(int status, String type, byte[] data) {
            this.status = status;
            this.type = type;
            this.data = data;
        }
    }

    public static synchronized ApiServer shared() {
        if (sShared == null) {
            try {
                sShared = new ApiServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("qingyan.api.origin", sShared.origin());
        }
        return sShared;
    }

    private ApiServer() throws IOException {
        try (Reader in = new InputStreamReader(ApiServer.class.getResourceAsStream("/articles.json"), StandardCharsets.UTF_8)) {
            articles = GSON.fromJson(in, new TypeToken<List<Article>>() { }.getType());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
    }

    public String origin() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public synchronized String lastSmsCode(String phone) {
        return smsOutbox.get(phone);
    }

    /** The user with this phone (created when new) with a fresh token, as a finished phone login leaves it. */
    public synchronized User signUp(String phone) {
        User u = userByPhone(phone);
        if (u == null) {
            u = newUser();
            u.phone = phone;
            u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        return u;
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByToken(String token) {
        for (User u : users.values()) {
            if (token != null && token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    public synchronized int shareCount(String articleId) {
        int n = 0;
        for (Map<String, String> r : shareRecords) {
            n += articleId.equals(r.get("article_id")) ? 1 : 0;
        }
        return n;
    }

    /** The cigarette catalogue by id; read once the file is there. */
    public synchronized Map<Integer, Cigarette> catalogue() throws IOException {
        File file = new File("src/main/assets/smoke_json");
        if (catalogue.isEmpty() && file.exists()) {
            Map<String, List<Cigarette>> byLetter = GSON.fromJson(new String(Files.readAllBytes(file.toPath()),
                    StandardCharsets.UTF_8), new TypeToken<Map<String, List<Cigarette>>>() { }.getType());
            for (List<Cigarette> list : byLetter.values()) {
                for (Cigarette c : list) {
                    catalogue.put(c.id, c);
                }
            }
        }
        return catalogue;
    }

    private User newUser() {
        User u = new User();
        u.user_id = String.valueOf(10000 + users.size() + 1);
        users.put(u.user_id, u);
        return u;
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            String token = ex.getRequestHeaders().getFirst(ApiConstants.LOGIN_TOKEN_NAME);
            token = token != null && token.startsWith(ApiConstants.TOKEN_HEADER_TAG)
                    ? token.substring(ApiConstants.TOKEN_HEADER_TAG.length()) : null;
            synchronized (this) {
                try {
                    reply = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), p, files, token);
                } catch (Refusal r) {
                    reply = json(head(r.code, r.getMessage(), null));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.data.length == 0 ? -1 : reply.data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.data);
        }
    }

    private Reply route(String method, String path, Map<String, String> p, Map<String, byte[]> files, String token)
            throws Refusal, IOException {
        User u;
        switch (method + " " + path) {
            case "POST /phone/loginKaptcha":
                sendSms(phone(p));
                return ok(null);
            case "POST /phone/loginWithSms": {
                String phone = phone(p);
                checkCode(phone, need(p, "kaptcha"));
                boolean isNew = userByPhone(phone) == null;
                return ok(loginResult(signUp(phone), isNew));
            }
            case "POST /weixin/login": {
                // The stand-in WeChat's auth code names the WeChat account.
                String code = need(p, "code");
                u = null;
                for (User w : users.values()) {
                    u = code.equals(w.wxCode) ? w : u;
                }
                boolean isNew = u == null;
                if (isNew) {
                    u = newUser();
                    u.wxCode = code;
                    u.nickname = "微信用户";
                }
                u.token = UUID.randomUUID().toString().replace("-", "");
                return ok(loginResult(u, isNew));
            }
            case "POST /users/getpw_kaptcha":
                sendSms(registered(phone(p)).phone);
                return ok(null);
            case "POST /users/resetpw":
                u = registered(phone(p));
                checkCode(u.phone, need(p, "kaptcha"));
                u.password = need(p, "password");
                u.token = UUID.randomUUID().toString().replace("-", "");
                return ok(account(u));
            case "POST /users/login":
                u = userByPhone(need(p, "phone"));
                if (u == null || u.password == null || !u.password.equals(p.get("password"))) {
                    throw new Refusal(400, "手机号或密码错误");
                }
                u.token = UUID.randomUUID().toString().replace("-", "");
                return ok(account(u));
            case "GET /users/profile":
                return ok(account(auth(token)));
            case "GET /users/compositeData":
                return ok(smokeData(auth(token), p.get("data")));
            case "POST /users/updatepw":
                u = auth(token);
                if (u.password == null || !u.password.equals(p.get("password"))) {
                    throw new Refusal(400, "原密码错误");
                }
                u.password = need(p, "new_password");
                return ok(null);
            case "POST /users/updateNickname":
                u = auth(token);
                u.nickname = need(p, "nickname");
                return ok(map("nickname", u.nickname));
            case "POST /users/updateGender":
                u = auth(token);
                u.gender = gender(need(p, "gender"));
                return ok(map("gender", u.gender));
            case "POST /users/updateBirthday":
                u = auth(token);
                u.birthday = need(p, "birthday");
                return ok(map("birthday", u.birthday));
            case "POST /users/updateHeadimg": {
                u = auth(token);
                byte[] img = files.get("headimgfile");
                if (img == null || img.length == 0) {
                    throw new Refusal(400, "请选择头像图片");
                }
                String key = "headimg_" + u.user_id + "_" + System.nanoTime() + ".png";
                uploads.put(key, img);
                u.headimg = origin() + "/uploads/" + key;
                return ok(map("headimg", u.headimg));
            }
            case "POST /users/userInfo":
                return ok(map("userInfo", userInfo(updateUserInfo(auth(token), p), false)));
            case "POST /users/smokeSettings": {
                u = auth(token);
                Cigarette c = cigarette(p);
                int freq = number(p, "remindFreq");
                if (freq < 0 || freq > 3) {
                    throw new Refusal(400, "提醒频率应为0到3次");
                }
                SmokeSettings s = new SmokeSettings();
                s.smokeProductId = c.id;
                s.smokeProductName = c.n;
                s.tarContent = c.t;
                s.remindFreq = freq;
                s.smokeProductCount = count(p);
                s.userId = u.user_id;
                u.smokeSettings = s;
                return ok(null);
            }
            case "POST /users/daySmokes": {
                u = auth(token);
                Cigarette c = cigarette(p);
                int n = count(p);
                Day d = u.day(today());
                d.totalProductCount += n;
                d.totalSmokeCount++;
                d.tar += c.t * n;
                return ok(null);
            }
            case "POST /advises/commit":
                feedback.add(map("user_id", auth(token).user_id, "content", need(p, "content")));
                return ok(null);
            case "POST /login/record":
                loginRecords.add(map("user_id", auth(token).user_id, "machine", p.get("machine"),
                        "platform", p.get("platform"), "appVersion", p.get("appVersion")));
                return ok(null);
            case "GET /qiniu/uploadToken": {
                String t = "qiniu:" + auth(token).user_id + ":" + UUID.randomUUID();
                qiniuTokens.add(t);
                return ok(map("token", t));
            }
            case "GET /apk/latest":
                if (!"com.dravelio.qingyan".equals(p.get("packageName"))) {
                    throw new Refusal(400, "未知的应用");
                }
                return ok(number(p, "currentVersionCode") >= latestVersionCode ? null
                        : map("versionCode", latestVersionCode, "versionName", latestVersionName,
                        "description", latestDescription,
                        "downloadUrl", origin() + "/apk/qingyan-" + latestVersionName + ".apk"));
            case "GET /api/open/articles/qingyan/list": {
                int page = p.containsKey("page") ? number(p, "page") : 1;
                if (page < 1) {
                    throw new Refusal(400, "页码错误");
                }
                int from = Math.min((page - 1) * PAGE_SIZE, articles.size());
                return ok(page(articles.subList(from, Math.min(from + PAGE_SIZE, articles.size())), page,
                        (articles.size() + PAGE_SIZE - 1) / PAGE_SIZE));
            }
            case "GET /api/open/articles/qingyan/recommends": {
                int n = p.containsKey("n") ? number(p, "n") : Integer.MAX_VALUE;
                List<Article> list = new ArrayList<>();
                for (Article a : articles) {
                    if (a.recommend && list.size() < n) {
                        list.add(a);
                    }
                }
                return ok(page(list, 1, 1));
            }
            case "POST /":
                return qiniuUpload(p, files);
            default:
                break;
        }
        Matcher m = Pattern.compile("/api/open/articles/([^/]+)/shareData").matcher(path);
        if (method.equals("GET") && m.matches()) {
            Article a = article(m.group(1));
            return ok(map("article_id", a.article_id, "share_title", a.article_title, "share_desc", a.desc,
                    "share_web_url", origin() + "/articles/" + a.article_id,
                    "share_cover", origin() + "/covers/" + a.article_id + ".png"));
        }
        m = Pattern.compile("/articles/([^/]+)/share").matcher(path);
        if (method.equals("POST") && m.matches()) {
            Article a = article(m.group(1));
            u = token == null ? null : userByToken(token);
            shareRecords.add(map("article_id", a.article_id, "shareLoc", need(p, "shareLoc"),
                    "user_id", u == null ? null : u.user_id));
            return ok(null);
        }
        m = Pattern.compile("/articles/([^/]+)").matcher(path);
        if (method.equals("GET") && m.matches()) {
            for (Article a : articles) {
                if (a.article_id.equals(m.group(1))) {
                    reads.put(a.article_id, reads.getOrDefault(a.article_id, 0) + 1);
                    return new Reply(OK, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>"
                            + a.article_title + "</title></head><body><h2>" + a.article_title + "</h2><p>" + a.content
                            + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        if (method.equals("GET") && path.startsWith("/uploads/") && uploads.containsKey(path.substring(9))) {
            return new Reply(OK, "application/octet-stream", uploads.get(path.substring(9)));
        }
        if (method.equals("GET") && path.startsWith("/covers/")) {
            try (InputStream in = ApiServer.class.getResourceAsStream("/cover.png")) {
                return new Reply(OK, "image/png", readAll(in));
            }
        }
        return new Reply(404, "text/plain", ("no such path: " + method + " " + path).getBytes(StandardCharsets.UTF_8));
    }

    /** Qiniu's form upload: token, key and file; answers {"key","hash"} as Qiniu does, or HTTP 401 for a bad token. */
    private Reply qiniuUpload(Map<String, String> p, Map<String, byte[]> files) {
        byte[] file = files.get("file");
        // Accepts only the strings that /qiniu/uploadToken issued. Qiniu itself checks signed
        // upload tokens.
        if (!qiniuTokens.contains(p.get("token"))) {
            return new Reply(401, "application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
        }
        if (file == null) {
            return new Reply(400, "application/json", "{\"error\":\"file is empty\"}".getBytes(StandardCharsets.UTF_8));
        }
        String hash;
        try {
            // Qiniu's etag of a small file: url-safe base64 of 0x16 followed by the SHA-1 of the bytes.
            byte[] sha = MessageDigest.getInstance("SHA-1").digest(file);
            byte[] tagged = new byte[sha.length + 1];
            // Qiniu gives this 0x16 form only to files up to 4 MB. For larger files its etag is
            // 0x96 followed by the SHA-1 of the 4 MB blocks' SHA-1s. Here the small-file form is
            // used for every size.
            tagged[0] = 0x16;
            System.arraycopy(sha, 0, tagged, 1, sha.length);
            hash = Base64.getUrlEncoder().encodeToString(tagged);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        String key = p.get("key") == null || p.get("key").isEmpty() ? hash : p.get("key");
        uploads.put(key, file);
        return new Reply(OK, "application/json", GSON.toJson(map("key", key, "hash", hash)).getBytes(StandardCharsets.UTF_8));
    }

    private User updateUserInfo(User u, Map<String, String> p) throws Refusal {
        if (p.containsKey("gender")) {
            u.gender = gender(p.get("gender"));
        }
        if (p.containsKey("ageName")) {
            if (AGE.fromString(p.get("ageName")) == null) {
                throw new Refusal(400, "年龄段错误");
            }
            u.ageName = p.get("ageName");
        }
        if (p.containsKey("headimg")) {
            String img = need(p, "headimg");
            if (!img.startsWith("http") && !uploads.containsKey(img)) {
                throw new Refusal(400, "头像未上传");
            }
            u.headimg = img.startsWith("http") ? img : origin() + "/uploads/" + img;
        }
        u.nickname = p.containsKey("nickname") ? need(p, "nickname") : u.nickname;
        u.province = p.containsKey("province") ? need(p, "province") : u.province;
        u.city = p.containsKey("city") ? need(p, "city") : u.city;
        return u;
    }

    private Map<String, Object> smokeData(User u, String data) {
        List<String> parts = data == null ? Arrays.asList("daySteps", "daySmokes", "smokeSettings")
                : Arrays.asList(data.split(","));
        Day d = u.day(today());
        Map<String, Object> body = new LinkedHashMap<>();
        if (parts.contains("daySteps")) {
            body.put("daySteps", map("date", today(), "stepCount", d.stepCount));
        }
        if (parts.contains("daySmokes")) {
            body.put("daySmokes", map("date", today(), "totalProductCount", d.totalProductCount,
                    "totalSmokeCount", d.totalSmokeCount, "totalTarContent", Math.round(d.tar), "userId", u.user_id));
        }
        if (parts.contains("smokeSettings")) {
            body.put("smokeSettings", u.smokeSettings);
        }
        return body;
    }

    private Map<String, Object> account(User u) {
        return map("user_id", u.user_id, "token", u.token, "phone", u.phone, "nickname", u.nickname,
                "headimg", u.headimg, "gender", u.gender, "birthday", u.ageName, "province", u.province, "city", u.city);
    }

    private Map<String, Object> userInfo(User u, boolean isNew) {
        return map("user_id", u.user_id, "phone", u.phone, "nickname", u.nickname, "headimg", u.headimg,
                "gender", u.gender, "ageName", u.ageName, "province", u.province, "city", u.city, "is_new", isNew);
    }

    private Map<String, Object> loginResult(User u, boolean isNew) {
        return map("token", u.token, "userInfo", userInfo(u, isNew));
    }

    private Map<String, Object> page(List<Article> list, int page, int pageCount) {
        List<Object> items = new ArrayList<>();
        for (Article a : list) {
            int read = reads.getOrDefault(a.article_id, 0);
            int shared = shareCount(a.article_id);
            items.add(map("article_id", a.article_id, "article_title", a.article_title,
                    "url", origin() + "/articles/" + a.article_id,
                    "article_cover", origin() + "/covers/" + a.article_id + ".png",
                    "category_id", a.category_id, "category_name", a.category_name, "created_at", a.created_at,
                    "updated_at", a.created_at, "read_count", a.read_count + read, "real_read_count", read,
                    "share_count", a.share_count + shared, "real_share_count", shared));
        }
        return map("data_list", items, "current_page", page, "page_count", pageCount);
    }

    private User auth(String token) throws Refusal {
        if (token == null || token.isEmpty()) {
            throw new Refusal(401, "请先登录");
        }
        User u = userByToken(token);
        if (u == null) {
            throw new Refusal(401, "登录已失效，请重新登录");
        }
        return u;
    }

    private User registered(String phone) throws Refusal {
        User u = userByPhone(phone);
        if (u == null) {
            throw new Refusal(400, "该手机号未注册");
        }
        return u;
    }

    private Article article(String id) throws Refusal {
        for (Article a : articles) {
            if (a.article_id.equals(id)) {
                return a;
            }
        }
        throw new Refusal(404, "文章不存在");
    }

    private Cigarette cigarette(Map<String, String> p) throws Refusal, IOException {
        Cigarette c = catalogue().get(number(p, "smokeProductId"));
        if (c == null) {
            throw new Refusal(400, "未知的香烟");
        }
        return c;
    }

    private void sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsOutbox.put(phone, code);
        validCodes.put(phone, code);
        System.out.println("[ApiServer] SMS to " + phone + ": 您的验证码是 " + code);
    }

    private void checkCode(String phone, String code) throws Refusal {
        if (!code.equals(validCodes.get(phone))) {
            throw new Refusal(400, "验证码错误");
        }
        validCodes.remove(phone);
    }

    private static String phone(Map<String, String> p) throws Refusal {
        String phone = need(p, "phone");
        if (!phone.matches("1\\d{10}")) {
            throw new Refusal(400, "手机号码格式不正确");
        }
        return phone;
    }

    private static int gender(String value) throws Refusal {
        if (!value.equals("1") && !value.equals("2")) {
            throw new Refusal(400, "性别错误");
        }
        return Integer.parseInt(value);
    }

    private static int count(Map<String, String> p) throws Refusal {
        int n = number(p, "smokeProductCount");
        if (n < 1) {
            throw new Refusal(400, "支数应大于0");
        }
        return n;
    }

    private static String need(Map<String, String> p, String name) throws Refusal {
        String v = p.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw new Refusal(400, "缺少参数" + name);
        }
        return v;
    }

    private static int number(Map<String, String> p, String name) throws Refusal {
        try {
            return Integer.parseInt(need(p, name));
        } catch (NumberFormatException e) {
            throw new Refusal(400, "参数" + name + "应为数字");
        }
    }

    private static Reply ok(Object body) {
        return json(head(OK, "ok", body));
    }

    private static Map<String, Object> head(int code, String msg, Object body) {
        return map("head", map("code", code, "msg", msg), "body", body);
    }

    private static Reply json(Object o) {
        return new Reply(OK, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... kv) {
        Map<String, V> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], (V) kv[i + 1]);
        }
        return m;
    }

    private static void parseForm(String form, Map<String, String> p) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** multipart/form-data: text parts into p, parts with a filename into files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                files.put(name.group(1), bytes);
            } else {
                p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
