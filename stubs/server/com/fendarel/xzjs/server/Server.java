// Stand-in for the app's backend server: accounts, codes, sessions, programs, logs and red-bag tasks kept in memory, content from data.json, on 127.0.0.1. Its device activation check always refuses.
package com.fendarel.xzjs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * POST http://127.0.0.1:PORT/bpt/NAME with form parameters (header "token" for the session) is answered by the method
 * NAME(Req) below: it returns the data (or a Reply), or throws Fail(code). The answer is the envelope
 * {code, messageId, version, platform, op, token, data}; code 1 is success, a negative code an AppErrorEnums error.
 * /bpt/img/X.png serves the placeholder images beside this file, /bpt/head/X.jpg the uploaded avatars, /bpt/X.html the pages of data.json.
 * To add an endpoint, add one (not private) method {@code Object name(Req r) throws Fail}.
 */
public class Server {
    public static final String CONTEXT = "/bpt";
    /** Login type of loginWithQQorWX that counts as a WeChat account (red-bag tasks need one). */
    public static final String WECHAT = "wx";
    private static final int PAGE = 20;

    private static Server server;

    private final File dir;
    private final HttpServer http;
    private final Random random = new Random();
    private JSONObject data;
    private int messageId;
    private int nextId;

    /** Codes stay valid this long (ms); loginWithMessage answers -12 after it. */
    public long codeLifeMs = 5 * 60 * 1000;
    private final List<JSONObject> users = new ArrayList<>();
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final Map<String, Object[]> codes = new HashMap<>();
    private final List<JSONObject> programs = new ArrayList<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final List<JSONObject> logs = new ArrayList<>();
    private final Map<String, Integer> deviceTokens = new LinkedHashMap<>();
    private final Map<Object, JSONArray> redTasks = new HashMap<>();
    private final Map<String, byte[]> heads = new HashMap<>();

    /** A request: its endpoint, its form/query parameters and the user of its token (null without a valid one). */
    public static class Req {
        public final String op;
        public final Map<String, String> params;
        public final JSONObject user;

        Req(String op, Map<String, String> params, JSONObject user) {
            this.op = op;
            this.params = params;
            this.user = user;
        }

        public String param(String key) {
            return params.get(key);
        }

        /** A required non-empty parameter; -7 when missing. */
        public String need(String key) throws Fail {
            String v = params.get(key);
            if (v == null || v.isEmpty()) throw new Fail(-7);
            return v;
        }

        public int needInt(String key) throws Fail {
            try {
                return Integer.parseInt(need(key).trim());
            } catch (NumberFormatException e) {
                throw new Fail(-7);
            }
        }

        /** The logged-in user; -13 when the token is missing or invalid. */
        public JSONObject login() throws Fail {
            if (user == null) throw new Fail(-13);
            return user;
        }
    }

    /** An error answer with an AppErrorEnums code. */
    public static class Fail extends Exception {
        public final int code;

        public Fail(int code) {
            super("code " + code);
            this.code = code;
        }
    }

    /** An answer with its own code or token. */
    public static class Reply {
        final int code;
        final Object data;
        final String token;

        public Reply(int code, Object data, String token) {
            this.code = code;
            this.data = data;
            this.token = token;
        }
    }

    /** Starts the server once per JVM (per class loader) on a free port of 127.0.0.1. */
    public static synchronized Server start() {
        if (server == null) {
            try {
                server = new Server(new File(System.getProperty("server.dir", "stubs/server/com/fendarel/xzjs/server")));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Runs the stand-in alone: mvn -B test-compile exec:java -Dexec.mainClass=com.fendarel.xzjs.server.Server */
    public static void main(String[] args) {
        System.out.println("server stand-in on http://" + start().host() + "/");
    }

    private Server(File dir) throws IOException {
        this.dir = dir;
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext(CONTEXT + "/", this::serve);
        http.start();
    }

    /** "127.0.0.1:PORT/bpt": the value of the app's host setting. */
    public String host() {
        return "127.0.0.1:" + http.getAddress().getPort() + CONTEXT;
    }

    /** Forgets all state and reloads data.json. */
    public synchronized void reset() {
        try {
            data = JSON.parseObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        users.clear();
        sessions.clear();
        codes.clear();
        programs.clear();
        feedback.clear();
        logs.clear();
        deviceTokens.clear();
        redTasks.clear();
        heads.clear();
        nextId = 1000;
        for (Object p : data.getJSONArray("programs")) programs.add((JSONObject) p);
    }

    // ---------------------------------------------------------------- state for tests

    /** The content read from data.json; a test may change it (reset() reloads it). */
    public synchronized JSONObject data() {
        return data;
    }

    /** The code last sent to this phone number or e-mail address (null if none). */
    public synchronized String lastCode(String target) {
        Object[] c = codes.get(target);
        return c == null ? null : (String) c[0];
    }

    /** The account whose field (phone, email, openId, userId) has this value, or null. */
    public synchronized JSONObject user(String field, Object value) {
        for (JSONObject u : users) if (value != null && value.toString().equals(u.getString(field))) return u;
        return null;
    }

    /** Creates an e-mail account with this plain password (stored as its MD5, as the app sends it). */
    public synchronized JSONObject addEmailUser(String email, String password) {
        JSONObject u = newUser();
        u.put("email", email);
        u.put("password", md5(password));
        return u;
    }

    /** Opens a session for the phone account (created if new), as loginWithMessage does; returns the token. */
    public synchronized String session(String phone) {
        JSONObject u = user("phone", phone);
        if (u == null) u = newUser("phone", phone);
        return newToken(u);
    }

    /** Opens a session for a WeChat account (created if new); followed = bound to the public account (has a unionid). */
    public synchronized String wechatSession(String openId, boolean followed) {
        JSONObject u = user("openId", openId);
        if (u == null) u = newUser("openId", openId);
        u.put("type", WECHAT);
        u.put("unionid", followed ? "u" + openId : "");
        return newToken(u);
    }

    public synchronized List<JSONObject> programs() {
        return new ArrayList<>(programs);
    }

    public synchronized List<JSONObject> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized List<JSONObject> logs() {
        return new ArrayList<>(logs);
    }

    public synchronized Map<String, Integer> deviceTokens() {
        return new LinkedHashMap<>(deviceTokens);
    }

    /** The red-bag tasks of the user (null before the user first asked for them). */
    public synchronized JSONArray redTasks(JSONObject user) {
        return redTasks.get(user.get("userId"));
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(CONTEXT.length() + 1);
            if (path.startsWith("img/")) {
                File f = new File(dir, path);
                if (f.isFile() && !path.contains("..")) send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
                else send(ex, 404, "text/plain", new byte[0]);
            } else if (path.startsWith("head/")) {
                byte[] head = head(path);
                send(ex, head == null ? 404 : 200, "image/jpeg", head == null ? new byte[0] : head);
            } else if (path.endsWith(".html")) {
                JSONObject page = data().getJSONObject("pages").getJSONObject(path);
                if (page == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + page.getString("title")
                        + "</title></head><body><h3>" + page.getString("title") + "</h3><p>" + page.getString("body") + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
            } else if (path.contains(".")) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                Map<String, String> params = new LinkedHashMap<>();
                form(ex.getRequestURI().getRawQuery(), params);
                form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
                send(ex, 200, "application/json; charset=utf-8", answer(path, params, ex.getRequestHeaders().getFirst("token")).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void form(String s, Map<String, String> params) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the endpoint and builds the envelope. */
    synchronized String answer(String op, Map<String, String> params, String token) {
        int code = 1;
        Object out = null;
        String newToken = "";
        try {
            Method m = Server.class.getDeclaredMethod(op, Req.class);
            if (Modifier.isPrivate(m.getModifiers())) throw new NoSuchMethodException(op);
            Object result = m.invoke(this, new Req(op, params, token == null ? null : sessions.get(token)));
            if (result instanceof Reply) {
                code = ((Reply) result).code;
                newToken = ((Reply) result).token == null ? "" : ((Reply) result).token;
                result = ((Reply) result).data;
            }
            out = out(result, lang(params.get("language")));
        } catch (NoSuchMethodException e) {
            code = -22;
        } catch (InvocationTargetException e) {
            if (!(e.getCause() instanceof Fail)) e.getCause().printStackTrace();
            code = e.getCause() instanceof Fail ? ((Fail) e.getCause()).code : -1;
        } catch (IllegalAccessException e) {
            code = -1;
        }
        JSONObject env = new JSONObject(true);
        env.put("code", code);
        env.put("messageId", ++messageId);
        env.put("version", 1);
        env.put("platform", 2);
        env.put("op", op);
        env.put("token", newToken);
        if (out != null) env.put("data", out);
        return env.toJSONString();
    }

    private static String lang(String language) {
        return "2".equals(language) ? "tw" : "3".equals(language) ? "en" : "zh";
    }

    /** A copy for sending: zh/tw/en objects in the language, paths starting with / as full URLs. */
    private Object out(Object v, String lang) {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            if (o.containsKey("zh") && List.of("zh", "tw", "en").containsAll(o.keySet())) {
                return out(o.containsKey(lang) ? o.get(lang) : o.get("zh"), lang);
            }
            JSONObject copy = new JSONObject(true);
            for (Map.Entry<String, Object> e : o.entrySet()) copy.put(e.getKey(), out(e.getValue(), lang));
            return copy;
        }
        if (v instanceof List) {
            JSONArray copy = new JSONArray();
            for (Object e : (List<?>) v) copy.add(out(e, lang));
            return copy;
        }
        if (v instanceof String && ((String) v).startsWith("/")) return "http://" + host() + v;
        return v;
    }

    private static <T> List<T> page(List<T> list, int page) {
        int from = Math.max(0, (page - 1) * PAGE);
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE)));
    }

    // ---------------------------------------------------------------- accounts and codes

    private JSONObject newUser() {
        JSONObject u = new JSONObject(true);
        u.put("userId", String.valueOf(++nextId));
        u.putAll(data.getJSONObject("newUser"));
        users.add(u);
        return u;
    }

    private JSONObject newUser(String field, String value) {
        JSONObject u = newUser();
        u.put(field, value);
        return u;
    }

    private String newToken(JSONObject user) {
        sessions.values().removeIf(u -> u == user);
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        return token;
    }

    private void issueCode(String target) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(target, new Object[]{code, System.currentTimeMillis()});
        System.out.println("server stand-in: code " + code + " sent to " + target);
    }

    /** -11 wrong code (or none sent), -12 expired; a right code is used up. */
    private void checkCode(String target, String code) throws Fail {
        Object[] c = codes.get(target);
        if (c == null || !c[0].equals(code)) throw new Fail(-11);
        if (System.currentTimeMillis() - (Long) c[1] > codeLifeMs) throw new Fail(-12);
        codes.remove(target);
    }

    private JSONObject userInfo(JSONObject u) {
        JSONObject info = new JSONObject(true);
        for (String k : new String[]{"userId", "nickname", "sex", "headimgurl", "birthday", "phone", "email"}) info.put(k, u.get(k));
        return info;
    }

    /** The login answer: token in the envelope, data {userId, user, family}. */
    private Reply loggedIn(JSONObject u) {
        JSONObject d = new JSONObject(true);
        d.put("userId", u.getString("userId"));
        d.put("user", userInfo(u));
        d.put("family", new JSONArray());
        return new Reply(1, d, newToken(u));
    }

    Object getHost(Req r) {
        JSONObject server = new JSONObject(true);
        server.put("url", host());
        JSONObject d = new JSONObject(true);
        d.put("accessServer", server);
        return d;
    }

    Object loginMessageCode(Req r) throws Fail {
        String phone = r.need("phone");
        if (!phone.matches("\\d{5,15}")) throw new Fail(-45);
        issueCode(phone);
        return null;
    }

    Object loginVoiceCode(Req r) throws Fail {
        return loginMessageCode(r);
    }

    Object loginWithMessage(Req r) throws Fail {
        String phone = r.need("phone");
        checkCode(phone, r.need("code"));
        JSONObject u = user("phone", phone);
        return loggedIn(u != null ? u : newUser("phone", phone));
    }

    Object loginWithQQorWX(Req r) throws Fail {
        String openId = r.need("openId");
        JSONObject u = user("openId", openId);
        if (u == null) {
            u = newUser("openId", openId);
            if (r.param("nickName") != null) u.put("nickname", r.param("nickName"));
            if (r.param("sex") != null) u.put("sex", r.param("sex"));
            if (r.param("figureurl") != null) u.put("headimgurl", r.param("figureurl"));
        }
        u.put("type", r.param("type"));
        u.put("unionid", r.param("unionid") == null ? "" : r.param("unionid"));
        return loggedIn(u);
    }

    Object getEmailCode(Req r) throws Fail {
        String email = r.need("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(-7);
        issueCode(email);
        return null;
    }

    /** -7 missing field, -30 e-mail already registered, -11/-12 code. */
    Object registerWithEmail(Req r) throws Fail {
        String email = r.need("email");
        String code = r.need("code");
        String password = r.need("password");
        if (user("email", email) != null) throw new Fail(-30);
        checkCode(email, code);
        newUser("email", email).put("password", password);
        return null;
    }

    /** -7 missing field, -14 no such account, -11/-12 code. */
    Object changePwdWithEmail(Req r) throws Fail {
        String email = r.need("email");
        String code = r.need("code");
        String password = r.need("password");
        JSONObject u = user("email", email);
        if (u == null) throw new Fail(-14);
        checkCode(email, code);
        u.put("password", password);
        return null;
    }

    /** -14 no such account, -4 wrong password (the MD5 the app sends). */
    Object loginWithEmail(Req r) throws Fail {
        JSONObject u = user("email", r.need("email"));
        if (u == null) throw new Fail(-14);
        if (!r.need("password").equalsIgnoreCase(u.getString("password"))) throw new Fail(-4);
        return loggedIn(u);
    }

    Object sendDeviceToken(Req r) throws Fail {
        deviceTokens.put(r.need("registrationID"), r.needInt("device_type"));
        if (r.user != null) r.user.put("deviceToken", r.param("registrationID"));
        return null;
    }

    private synchronized byte[] head(String path) {
        return heads.get(path);
    }

    /** head: a picture URL, or an uploaded picture (base64), kept and served under /bpt/head/. */
    Object updateUserInfo(Req r) throws Fail {
        JSONObject u = r.login();
        String head = r.param("head");
        if (head != null && !head.startsWith("http")) {
            String name = "head/" + u.get("userId") + "_" + (++nextId) + ".jpg";
            try {
                heads.put(name, Base64.getDecoder().decode(head));
            } catch (IllegalArgumentException e) {
                throw new Fail(-7);
            }
            head = "/" + name;
        }
        if (head != null) u.put("headimgurl", head);
        if (r.param("nick_name") != null) u.put("nickname", r.param("nick_name"));
        return userInfo(u);
    }

    /** -16 empty advice. */
    Object suggest(Req r) throws Fail {
        JSONObject u = r.login();
        String content = r.param("content");
        if (content == null || content.trim().isEmpty()) throw new Fail(-16);
        JSONObject f = new JSONObject(true);
        f.put("userId", u.get("userId"));
        f.put("content", content);
        f.put("time", System.currentTimeMillis());
        feedback.add(f);
        return null;
    }

    /** Deletes the account, its sessions, programs and tasks. */
    Object zhuXiaoUser(Req r) throws Fail {
        JSONObject u = r.login();
        users.remove(u);
        sessions.values().removeIf(s -> s == u);
        programs.removeIf(p -> u.get("userId").equals(p.get("userId")));
        redTasks.remove(u.get("userId"));
        return null;
    }

    // ---------------------------------------------------------------- content

    /** area 0 other builds, 1 Google builds: the current version. */
    Object update(Req r) {
        JSONObject v = data.getJSONObject("appVersion").getJSONObject(r.param("area") == null ? "0" : r.param("area"));
        return v != null ? v : data.getJSONObject("appVersion").getJSONObject("0");
    }

    Object check(Req r) {
        return data.get("check");
    }

    /** -6 no ad of this type. */
    Object getAD(Req r) throws Fail {
        int type = r.needInt("type");
        for (Object ad : data.getJSONArray("ads")) if (((JSONObject) ad).getIntValue("type") == type) return ad;
        throw new Fail(-6);
    }

    Object getBanner(Req r) {
        return data.get("banners");
    }

    Object getFind(Req r) {
        return data.get("categories");
    }

    Object tempInformationList(Req r) throws Fail {
        int tagid = r.needInt("tagid");
        List<Object> list = new ArrayList<>();
        for (Object a : data.getJSONArray("articles")) if (((JSONObject) a).getIntValue("tagid") == tagid) list.add(a);
        return page(list, r.needInt("page"));
    }

    Object tempGoodsList(Req r) throws Fail {
        return page(data.getJSONArray("goods"), r.needInt("page"));
    }

    Object getRollingWords(Req r) {
        return data.get("rollingWords");
    }

    Object getUseHelpList(Req r) throws Fail {
        return page(data.getJSONArray("useHelp"), r.needInt("page"));
    }

    Object getMassageHelpList(Req r) throws Fail {
        return page(data.getJSONArray("massageHelp"), r.needInt("page"));
    }

    // ---------------------------------------------------------------- positions and programs

    /** Positions of the language and the help page: {buwei, detail}. */
    Object getSite(Req r) throws Fail {
        r.login();
        return data.get("site");
    }

    /** Positions by the use count of their public programs: [{id, name, nameFlag, picUrl, count}]. */
    Object getRanking(Req r) throws Fail {
        r.login();
        List<JSONObject> list = new ArrayList<>();
        for (Object o : data.getJSONObject("site").getJSONArray("buwei")) {
            JSONObject b = (JSONObject) o;
            JSONObject f = new JSONObject(true);
            f.put("id", b.get("id"));
            f.put("name", b.get("name"));
            f.put("nameFlag", b.get("nameFlag"));
            f.put("picUrl", b.get("firstPic"));
            int count = 0;
            for (JSONObject p : hot(b.getString("nameFlag"))) count += p.getIntValue("count");
            f.put("count", count);
            list.add(f);
        }
        list.sort((a, b) -> b.getIntValue("count") - a.getIntValue("count"));
        return list;
    }

    /** Public programs of a position, most used first. */
    private List<JSONObject> hot(String buwei) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : programs) if (p.getIntValue("status") == 1 && buwei.equals(p.getString("buwei"))) list.add(p);
        list.sort((a, b) -> b.getIntValue("count") - a.getIntValue("count"));
        return list;
    }

    /** Public programs of position pos, 20 a page, each with its rank as index. */
    Object getProgramByPos(Req r) throws Fail {
        List<JSONObject> hot = hot(String.valueOf(r.needInt("pos")));
        for (int i = 0; i < hot.size(); i++) {
            hot.set(i, (JSONObject) hot.get(i).clone());
            hot.get(i).put("index", i + 1);
        }
        return page(hot, r.needInt("pageNo"));
    }

    Object getSiteSymptomInfo(Req r) throws Fail {
        Object info = data.getJSONObject("symptoms").get(String.valueOf(r.needInt("nameFlag")));
        return info != null ? info : JSON.parseObject("{\"ffList\":[],\"dwList\":[]}");
    }

    /** The use pictures of a position (part: its nameFlag); none for a position without them. */
    Object getSitePic(Req r) throws Fail {
        Object pics = data.getJSONObject("sitePics").get(r.need("part"));
        return pics != null ? pics : new JSONArray();
    }

    private JSONObject program(int id) throws Fail {
        for (JSONObject p : programs) if (p.getIntValue("id") == id) return p;
        throw new Fail(-6);
    }

    private JSONObject own(Req r) throws Fail {
        JSONObject p = program(r.needInt("id"));
        if (!r.login().get("userId").equals(p.get("userId"))) throw new Fail(-6);
        return p;
    }

    /** The segments of a program; -7 when they are not a list, empty, or longer than 20 minutes in all. */
    private static JSONArray infos(Req r) throws Fail {
        JSONArray infos;
        try {
            infos = JSON.parseArray(r.need("infos"));
        } catch (RuntimeException e) {
            throw new Fail(-7);
        }
        float min = 0;
        for (int i = 0; i < infos.size(); i++) min += infos.getJSONObject(i).getFloatValue("min");
        if (infos.isEmpty() || min > 20) throw new Fail(-7);
        return infos;
    }

    /** A program name: 1 to 6 characters; -7 otherwise. */
    private static String name(Req r) throws Fail {
        String name = r.need("name");
        if (name.length() > 6) throw new Fail(-7);
        return name;
    }

    Object getUserDiyProgram(Req r) throws Fail {
        JSONObject u = r.login();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : programs) if (u.get("userId").equals(p.get("userId"))) list.add(p);
        return list;
    }

    /** A new program of the user (private until uploaded); answers it with its id. */
    Object saveDiyProgram(Req r) throws Fail {
        JSONObject u = r.login();
        JSONObject p = new JSONObject(true);
        p.put("id", ++nextId);
        p.put("buwei", r.need("buwei"));
        p.put("name", name(r));
        p.put("infos", infos(r));
        p.put("userId", u.get("userId"));
        p.put("nickname", u.get("nickname"));
        p.put("headimgurl", u.get("headimgurl"));
        p.put("count", 0);
        p.put("status", 0);
        programs.add(p);
        return p;
    }

    Object editDiyProgram(Req r) throws Fail {
        JSONObject p = own(r);
        p.put("name", name(r));
        p.put("infos", infos(r));
        return p;
    }

    Object deleteDiyProgram(Req r) throws Fail {
        programs.remove(own(r));
        return null;
    }

    /** Makes the user's program public (status 1): it joins the hot programs of its position. */
    Object uploadDiyProgram(Req r) throws Fail {
        own(r).put("status", 1);
        return null;
    }

    Object diyUseAdd(Req r) throws Fail {
        JSONObject p = program(r.needInt("id"));
        p.put("count", p.getIntValue("count") + 1);
        return null;
    }

    Object saveLog(Req r) {
        JSONObject log = new JSONObject(true);
        log.putAll(r.params);
        log.put("userId", r.user == null ? null : r.user.get("userId"));
        log.put("time", System.currentTimeMillis());
        logs.add(log);
        return null;
    }

    /** The device activation check stays in force: every device is refused as not activated (-49). */
    Object checkActivate(Req r) throws Fail {
        throw new Fail(-49);
    }

    // ---------------------------------------------------------------- red-bag tasks

    /** -45 not a WeChat account, -43 not following the public account (no unionid). */
    private JSONArray tasks(Req r) throws Fail {
        JSONObject u = r.login();
        if (!WECHAT.equals(u.getString("type"))) throw new Fail(-45);
        if (u.getString("unionid") == null || u.getString("unionid").isEmpty()) throw new Fail(-43);
        JSONArray tasks = redTasks.get(u.get("userId"));
        if (tasks == null) {
            tasks = new JSONArray();
            for (Object t : data.getJSONObject("redTasks").getJSONArray("returnList")) {
                JSONObject task = (JSONObject) ((JSONObject) t).clone();
                task.put("show", 0);
                tasks.add(task);
            }
            redTasks.put(u.get("userId"), tasks);
        }
        return tasks;
    }

    private JSONObject task(Req r) throws Fail {
        JSONArray tasks = tasks(r);
        int id = r.needInt("id");
        for (Iterator<Object> it = tasks.iterator(); it.hasNext(); ) {
            JSONObject t = (JSONObject) it.next();
            if (t.getIntValue("id") == id) return t;
        }
        throw new Fail(-6);
    }

    /** {returnList: tasks with show 0 to do, 1 done and claimable, 2 claimed; videoUrl; codeImage}. */
    Object getRedTaskList(Req r) throws Fail {
        JSONObject d = new JSONObject(true);
        d.putAll(data.getJSONObject("redTasks"));
        d.put("returnList", tasks(r));
        return d;
    }

    Object redTaskFinish(Req r) throws Fail {
        JSONObject t = task(r);
        if (t.getIntValue("show") == 0) t.put("show", 1);
        return null;
    }

    /** -44 the task is not done (or already claimed). */
    Object sendRedPack(Req r) throws Fail {
        JSONObject t = task(r);
        if (t.getIntValue("show") != 1) throw new Fail(-44);
        t.put("show", 2);
        return null;
    }
}
