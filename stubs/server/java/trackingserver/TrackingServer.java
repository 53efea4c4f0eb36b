/*
 * Stand-in for the tracking server (gps.tracker.example:8080), which can't be had: a small working
 * replacement serving the endpoints that api/impl/SyncApiImpl calls under /mobile/zhuiche/v100/.
 * It listens on port 8080 of the address the app's host name resolves to (stubs/hosts points it at
 * 127.0.0.1) and keeps its state
 * in memory, seeded from stubs/server/seed.json, read from the working directory (the project's
 * root). It speaks HTTPS only, with the self-signed certificate for the host name in
 * stubs/server/tls.p12, which the test JVM also trusts (javax.net.ssl.trustStore). Replies carry
 * the field names that the app's bean/* classes read; status 1 is success,
 * any other status comes with a msg.
 */
package trackingserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TrackingServer {

    public static final String HOST = "gps.tracker.example";
    public static final int PORT = 8080;
    public static final String SEED = "stubs/server/seed.json";
    public static final String KEY_STORE = "stubs/server/tls.p12";
    private static final char[] KEY_STORE_PASSWORD = "stand-in".toCharArray();
    private static final String PREFIX = "/mobile/zhuiche/v100/";

    public static final int OK = 1;
    public static final int BAD_LOGIN = 2;
    public static final int BAD_TOKEN = 3;
    public static final int NOT_FOUND = 4;
    public static final int BAD_PARAM = 5;

    private static final Gson gson = new Gson();
    private static HttpsServer server;
    private static Seed state;
    /** token -> user name; sessions outlive reset(), since the accounts come back the same. */
    private static final Map<String, String> sessions = new HashMap<>();

    static class Seed {
        List<Account> accounts;
        List<Group> groups;
        List<Car> cars;
        List<JsonObject> messages;
        Map<String, List<JsonObject>> tracks;
        Map<String, JsonObject> versions;
    }

    static class Account {
        String user;
        String password;
        int groupId;
    }

    static class Group {
        int id;
        int parentId;
        String name;
        String createDate;
    }

    static class Device {
        int id;
        String serialNumber;
        JsonObject deviceGps;
    }

    /** A car with its user, device and the settings the app sets for its device. */
    public static class Car {
        int groupId;
        JsonObject user;
        JsonObject carInfo;
        Device device;
        public int fenceRadius;
        /** Check-in time HH:mm ("" when none) and frequency in seconds. */
        public String checkInDate;
        public int frequency;
        /** Timed tracking window (yyyy-MM-dd HH:mm, "" when none) and interval (0 when none). */
        public String beginDate;
        public String endDate;
        public int interval;

        /** The ACC state (0 off, 1 on) that the car's GPS reports from now on. */
        public void setAcc(int acc) {
            synchronized (TrackingServer.class) {
                device.deviceGps.addProperty("acc", acc);
            }
        }
    }

    static class Failure extends RuntimeException {
        final int status;

        Failure(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** Starts listening unless already started, with the seed's state on first start. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        if (state == null) {
            reset();
        }
        try (InputStream in = Files.newInputStream(Paths.get(KEY_STORE))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEY_STORE_PASSWORD);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, KEY_STORE_PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress(HOST, PORT), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        server.createContext(PREFIX, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Puts the state back to the seed. */
    public static synchronized void reset() {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(SEED)), StandardCharsets.UTF_8)) {
            state = gson.fromJson(reader, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The car whose device has this id, or null. */
    public static synchronized Car car(int deviceId) {
        for (Car car : state.cars) {
            if (car.device.id == deviceId) {
                return car;
            }
        }
        return null;
    }

    /** The device's track points (lat, lon, speed, direction, createDate), or null; a test may change them. */
    public static synchronized List<JsonObject> track(int deviceId) {
        return state.tracks.get(String.valueOf(deviceId));
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PREFIX.length());
        Map<String, String> params = new HashMap<>();
        readForm(exchange.getRequestURI().getRawQuery(), params);
        readForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        JsonObject reply;
        synchronized (TrackingServer.class) {
            try {
                reply = answer(name, params);
            } catch (Failure failure) {
                reply = new JsonObject();
                reply.addProperty("status", failure.status);
                reply.addProperty("msg", failure.getMessage());
            }
        }
        byte[] body = (reply == null ? "{\"msg\":\"no such endpoint\"}" : gson.toJson(reply))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The reply to one call, or null for a name that is no endpoint. */
    private static JsonObject answer(String name, Map<String, String> p) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", OK);
        switch (name) {
            case "Login": {
                Account account = account(p.get("user"));
                if (account == null || !md5(account.password).equals(p.get("pwd"))) {
                    throw new Failure(BAD_LOGIN, "用户名或密码错误");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                sessions.put(token, account.user);
                reply.addProperty("token", token);
                reply.addProperty("groupId", account.groupId);
                reply.addProperty("groupName", group(account, account.groupId).name);
                return reply;
            }
            case "GetVersion": {
                JsonObject version = state.versions.get(p.get("type"));
                if (version == null) {
                    throw new Failure(NOT_FOUND, "没有该类型的版本信息");
                }
                reply.add("version", version);
                return reply;
            }
            case "SetMobileInfo":
                if (account(p.get("userId")) == null) {
                    throw new Failure(NOT_FOUND, "用户不存在");
                }
                return reply;
            default:
                break;
        }

        Account account = session(p.get("token"));
        switch (name) {
            case "GetMessageList": {
                int off = intParam(p, "off");
                int length = intParam(p, "length");
                List<JsonObject> all = state.messages;
                int from = Math.max(0, Math.min(off, all.size()));
                int to = Math.max(from, Math.min(off + length, all.size()));
                reply.add("message", gson.toJsonTree(all.subList(from, to)));
                return reply;
            }
            case "GetTraceGroupList": {
                Group root = group(account, intParam(p, "groupId"));
                JsonArray list = new JsonArray();
                for (Group group : state.groups) {
                    if (within(group.id, root.id)) {
                        list.add(gson.toJsonTree(group));
                    }
                }
                reply.add("groupList", list);
                return reply;
            }
            case "GetTraceGroupUserList": {
                Group root = group(account, intParam(p, "groupId"));
                JsonArray list = new JsonArray();
                for (Car car : state.cars) {
                    if (within(car.groupId, root.id)) {
                        JsonObject entry = new JsonObject();
                        entry.add("user", car.user);
                        entry.add("device", gson.toJsonTree(car.device));
                        entry.add("carInfo", car.carInfo);
                        list.add(entry);
                    }
                }
                reply.add("userList", list);
                return reply;
            }
            case "GetDeviceGps":
                reply.add("deviceGps", car(account, p).device.deviceGps);
                return reply;
            case "GetDeviceGpsList": {
                Car car = car(account, p);
                Date begin = date(p, "beginDate");
                Date end = date(p, "endDate");
                JsonArray list = new JsonArray();
                List<JsonObject> track = state.tracks.get(String.valueOf(car.device.id));
                if (track != null) {
                    for (JsonObject point : track) {
                        Date at = parseDate(point.get("createDate").getAsString());
                        if (!at.before(begin) && !at.after(end)) {
                            list.add(point);
                        }
                    }
                }
                reply.add("gpsList", list);
                return reply;
            }
            case "SetDeviceFence": {
                Car car = car(account, p);
                int radius = intParam(p, "radius");
                if (radius <= 0) {
                    throw new Failure(BAD_PARAM, "围栏半径无效");
                }
                car.fenceRadius = radius;
                return reply;
            }
            case "SetDeviceCheckInConfig": {
                Car car = car(account, p);
                String time = p.get("checkInDate");
                int frequency = intParam(p, "frequency");
                if (time == null || !time.matches("([01]?\\d|2[0-3]):[0-5]\\d") || frequency <= 0) {
                    throw new Failure(BAD_PARAM, "签到时间或频率无效");
                }
                car.checkInDate = time;
                car.frequency = frequency;
                return reply;
            }
            case "GetDeviceCheckInConfig": {
                Car car = car(account, p);
                reply.addProperty("checkInDate", car.checkInDate);
                reply.addProperty("frequency", car.frequency);
                return reply;
            }
            case "SetDeviceTraceConfig": {
                Car car = car(account, p);
                int interval = intParam(p, "interval");
                if (!date(p, "beginDate").before(date(p, "endDate")) || interval <= 0) {
                    throw new Failure(BAD_PARAM, "追车时间段或间隔无效");
                }
                car.beginDate = p.get("beginDate");
                car.endDate = p.get("endDate");
                car.interval = interval;
                return reply;
            }
            case "GetDeviceTraceConfig": {
                Car car = car(account, p);
                reply.addProperty("beginDate", car.beginDate);
                reply.addProperty("endDate", car.endDate);
                reply.addProperty("interval", car.interval);
                return reply;
            }
            case "CancelDeviceTraceConfig": {
                Car car = car(account, p);
                car.beginDate = "";
                car.endDate = "";
                car.interval = 0;
                return reply;
            }
            default:
                return null;
        }
    }

    private static Account account(String user) {
        for (Account account : state.accounts) {
            if (account.user.equals(user)) {
                return account;
            }
        }
        return null;
    }

    private static Account session(String token) {
        if (token == null || token.isEmpty()) {
            throw new Failure(BAD_TOKEN, "请先登录");
        }
        Account account = account(sessions.get(token));
        if (account == null) {
            throw new Failure(BAD_TOKEN, "登录已失效，请重新登录");
        }
        return account;
    }

    /** Whether group id is the group root or lies below it. */
    private static boolean within(int id, int root) {
        while (id != 0) {
            if (id == root) {
                return true;
            }
            int parent = 0;
            for (Group group : state.groups) {
                if (group.id == id) {
                    parent = group.parentId;
                }
            }
            id = parent;
        }
        return false;
    }

    /** A group the account may see: its own group or one below it. */
    private static Group group(Account account, int id) {
        for (Group group : state.groups) {
            if (group.id == id && within(id, account.groupId)) {
                return group;
            }
        }
        throw new Failure(NOT_FOUND, "车组不存在");
    }

    /** The car of the deviceId parameter, if the account may see it. */
    private static Car car(Account account, Map<String, String> p) {
        Car car = car(intParam(p, "deviceId"));
        if (car == null || !within(car.groupId, account.groupId)) {
            throw new Failure(NOT_FOUND, "设备不存在");
        }
        return car;
    }

    private static int intParam(Map<String, String> p, String name) {
        try {
            return Integer.parseInt(p.get(name));
        } catch (NumberFormatException e) {
            throw new Failure(BAD_PARAM, "参数错误: " + name);
        }
    }

    private static Date date(Map<String, String> p, String name) {
        Date date = p.get(name) == null ? null : parseDate(p.get(name));
        if (date == null) {
            throw new Failure(BAD_PARAM, "日期格式错误: " + name);
        }
        return date;
    }

    /** Reads yyyy-MM-dd HH:mm:ss or yyyy-MM-dd HH:mm; null for anything else. */
    private static Date parseDate(String text) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        return null;
    }

    /** The password's form on the wire: MD5 of its UTF-8 bytes in lowercase hex, as the app sends it. */
    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void readForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
