/*
 * Stand-in for the cloud backend of the gym box (not reachable from here): a small HTTP server on
 * the JDK's com.sun.net.httpserver that serves every endpoint of ApiService and the two
 * FileUploader posts. It answers from a data file (gym.json beside it: the gym, its boxes,
 * equipment, bands and their users, scene videos, app builds, stations, team classes) and from
 * what the boxes sent it: rankings from uploaded training records, the master box's address from
 * connectInfo, team records from sendRecord, one class trial per box and class.
 *
 * In-process: new BackendServer(dataFile).start(port); from the command line:
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.BackendServer -Dexec.args="8090"
 * and point the box at it with -Dbcore.api.url=http://127.0.0.1:8090/ .
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves the box's backend endpoints over HTTP on the loopback address, and always replies with
 * HTTP status 200. Success or failure is in the JSON code field: 200, UNKNOWN, UNKNOWN + 1 for a
 * repeated trial, or 500 while failConfig lasts. handle merges query, form or multipart fields
 * into one map, logs it in received, then calls answer under the server's lock, so the in-memory
 * state changes one request at a time. Replies about boxes, bands, apps, scenes and classes come
 * from the data file, read once. Rankings are recomputed on every request from the logged
 * trainingRecord/single uploads.
 */
public class BackendServer {
    public static final int UNKNOWN = 10010;

    private final JsonObject data;
    private HttpServer server;

    /** What the boxes sent, in arrival order: the path and its parameters (files as their text). */
    public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());
    /** gymAddr to the master box's {ip, wifi} as reported by connectInfo. */
    private final Map<String, JsonObject> masterBoxes = new LinkedHashMap<>();
    private final List<JsonObject> teamRecords = new ArrayList<>();
    private final Set<String> trials = new HashSet<>();
    /** How many gym configuration requests to answer with an error before answering again. */
    public volatile int failConfig = 0;

    public BackendServer(String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests received on a path (without its leading slash). */
    public List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        synchronized (received) {
            for (Map<String, String> r : received) {
                if (path.equals(r.get("path"))) list.add(r);
            }
        }
        return list;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> p = new LinkedHashMap<>();
        p.put("path", path);
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p);
        } else if (body.length > 0) {
            p.put("body", new String(body, StandardCharsets.UTF_8));
        }
        received.add(p);
        JsonObject reply;
        synchronized (this) {
            reply = answer(path, p);
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "gymInfo/getBoxInfo": return boxInfo(p.get("boxMac"));
            case "binding/equipment2bracelet": return bandUser(p.get("rangNo"));
            case "android/updateInfo": return appUpdate(toInt(p.get("version")));
            case "reconnect/connectInfo": {
                JsonObject box = new JsonObject();
                box.addProperty("ip", p.get("ip"));
                box.addProperty("wifi", p.get("wifi"));
                masterBoxes.put(p.get("gymAddr"), box);
                return ok();
            }
            case "reconnect/getBoxInfo": {
                JsonObject box = masterBoxes.get(p.get("gymAddr"));
                if (box == null) return code(UNKNOWN, "no master box reported");
                JsonObject r = box.deepCopy();
                r.addProperty("code", 200);
                return r;
            }
            case "ranking/strong": return strongRanking(p.get("equipmentType"));
            case "ranking/box": return boxRanking();
            case "FrontLoadInfoController/clientGetScreenVideo": {
                JsonElement videos = data.getAsJsonObject("scenes").get(String.valueOf(p.get("equipmentType")));
                if (videos == null) return code(UNKNOWN, "no scene");
                JsonObject r = code(200, "ok");
                r.add("videoList", videos);
                return r;
            }
            case "node/nodes": return withData(data.get("nodes"));
            case "classScreen/getScreenClassList.do": return classList(p);
            case "classScreen/getScreenClassDetails.do": {
                JsonObject c = findClass(p.get("classLeagueUuid"));
                return c == null ? code(UNKNOWN, "no such class") : withData(c);
            }
            case "classScreen/getActionsList.do": return withData(data.get("actions"));
            case "classPay/classTrial.do": {
                JsonObject c = findClass(p.get("classLeagueUuid"));
                if (c == null) return code(UNKNOWN, "no such class");
                if (!trials.add(p.get("boxNum") + "/" + p.get("classLeagueUuid"))) return code(UNKNOWN + 1, "trial already taken");
                return withData(c.get("prices"));
            }
            case "classPay/getClassPay.do": {
                JsonObject c = findClass(p.get("classLeagueUuid"));
                return c == null ? code(UNKNOWN, "no such class") : withData(c.get("prices"));
            }
            case "classRecord/sendRecord.do":
                teamRecords.add(JsonParser.parseString(p.get("body")).getAsJsonObject());
                return ok();
            case "classRecord/getRecord.do": {
                String box = JsonParser.parseString(p.get("body")).getAsJsonObject().get("box").getAsString();
                JsonArray list = new JsonArray();
                for (JsonObject r : teamRecords) {
                    if (box.equals(r.get("box").getAsString()) && r.has("list")) list.addAll(r.getAsJsonArray("list"));
                }
                return withData(list);
            }
            case "rocketmq/producer/produceMsg": return code(200, "queued");
            default:
                // uploads: battery, training records, status codes, diagnose messages, log files
                return ok();
        }
    }

    private JsonObject boxInfo(String mac) {
        JsonObject box = data.getAsJsonObject("boxes").getAsJsonObject(String.valueOf(mac));
        if (box == null) return code(UNKNOWN, "unknown box");
        if (failConfig > 0) {
            failConfig--;
            return code(500, "configuration not ready");
        }
        JsonObject r = code(200, "ok");
        r.addProperty("resource", data.get("resource").getAsString());
        r.addProperty("isFather", box.get("isFather").getAsBoolean());
        r.addProperty("boxNo", box.get("boxNo").getAsString());
        r.addProperty("gymAddr", data.get("gymAddr").getAsString());
        r.addProperty("version", data.get("version").getAsInt());
        JsonObject gymInfo = new JsonObject();
        gymInfo.add("club", data.get("club"));
        gymInfo.add("trainingEquipments", data.get("trainingEquipments"));
        r.add("gymInfo", gymInfo);
        return r;
    }

    private JsonObject bandUser(String band) {
        JsonObject user = data.getAsJsonObject("bands").getAsJsonObject(String.valueOf(band));
        if (user == null) return code(UNKNOWN, "band bound to no user");
        JsonObject u = user.deepCopy();
        u.addProperty("rangNo", band);
        u.addProperty("gymAddr", data.get("gymAddr").getAsString());
        return withData(u);
    }

    private JsonObject appUpdate(int version) {
        JsonObject newest = null;
        for (JsonElement e : data.getAsJsonArray("apps")) {
            int v = e.getAsJsonObject().get("newVersioncode").getAsInt();
            if (v > version && (newest == null || v > newest.get("newVersioncode").getAsInt())) newest = e.getAsJsonObject();
        }
        if (newest == null) return code(UNKNOWN, "no newer build");
        JsonObject r = code(200, "ok");
        r.add("updateInfo", newest);
        return r;
    }

    /** Per user, the count and the number of records uploaded today, most first. */
    private Map<String, int[]> totals(String equipmentType) {
        Map<String, String> typeOfDevice = new LinkedHashMap<>();
        for (JsonElement e : data.getAsJsonArray("trainingEquipments")) {
            JsonObject ep = e.getAsJsonObject();
            for (JsonElement s : ep.getAsJsonArray("trainingMagicSticks")) {
                typeOfDevice.put(s.getAsJsonObject().get("deviceId").getAsString(), ep.get("equipmentType").getAsString());
            }
        }
        Map<String, int[]> totals = new LinkedHashMap<>();
        for (Map<String, String> r : received("trainingRecord/single")) {
            if (equipmentType != null && !equipmentType.equals(typeOfDevice.get(r.get("deviceId")))) continue;
            int[] t = totals.computeIfAbsent(r.get("openId"), k -> new int[2]);
            t[0] += toInt(r.get("number"));
            t[1]++;
        }
        List<Map.Entry<String, int[]>> list = new ArrayList<>(totals.entrySet());
        list.sort((a, b) -> b.getValue()[0] - a.getValue()[0]);
        Map<String, int[]> sorted = new LinkedHashMap<>();
        for (Map.Entry<String, int[]> e : list) sorted.put(e.getKey(), e.getValue());
        return sorted;
    }

    private JsonObject userOf(String openId) {
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("bands").entrySet()) {
            if (openId != null && openId.equals(e.getValue().getAsJsonObject().get("openId").getAsString())) return e.getValue().getAsJsonObject();
        }
        JsonObject unknown = new JsonObject();
        unknown.addProperty("nickname", openId);
        return unknown;
    }

    private JsonObject strongRanking(String equipmentType) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, int[]> e : totals(equipmentType).entrySet()) {
            JsonObject user = userOf(e.getKey());
            JsonObject row = new JsonObject();
            row.add("nickname", user.get("nickname"));
            row.add("head", user.get("head"));
            row.addProperty("calorie", e.getValue()[0]);
            row.addProperty("duration", String.valueOf(e.getValue()[1]));
            list.add(row);
        }
        JsonObject r = code(200, "ok");
        r.addProperty("msg", "ok");
        r.add("StrongList", list);
        return r;
    }

    private JsonObject boxRanking() {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, int[]> e : totals(null).entrySet()) {
            JsonObject row = new JsonObject();
            row.add("nickname", userOf(e.getKey()).get("nickname"));
            row.addProperty("number", e.getValue()[0]);
            list.add(row);
        }
        JsonObject r = code(200, "ok");
        r.add("boxRanking", list);
        return r;
    }

    private JsonObject classList(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("classes")) {
            JsonObject c = e.getAsJsonObject();
            // flag 1: every class of the gym; 2: the classes of this box
            if ("2".equals(p.get("flag")) && !c.get("boxNum").getAsString().equals(p.get("boxNum"))) continue;
            list.add(c);
        }
        return withData(list);
    }

    private JsonObject findClass(String uuid) {
        for (JsonElement e : data.getAsJsonArray("classes")) {
            if (e.getAsJsonObject().get("classLeagueUuid").getAsString().equals(uuid)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject code(int code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        return r;
    }

    private static JsonObject ok() {
        return code(200, "ok");
    }

    private static JsonObject withData(JsonElement value) {
        JsonObject r = ok();
        r.add("data", value);
        return r;
    }

    private static int toInt(String s) {
        try {
            return s == null ? 0 : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Each part becomes a parameter by its name; a file part also gives "filename". */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String value = part.substring(headEnd + 4).replaceFirst("\r\n$", "");
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"")) {
                p.put("filename", head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            }
            p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        String file = args.length > 1 ? args[1] : "stubs/server/gym.json";
        new BackendServer(file).start(port);
        System.out.println("backend stand-in on http://127.0.0.1:" + port + "/ serving " + file);
    }
}
