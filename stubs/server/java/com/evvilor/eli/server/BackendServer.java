// Stand-in for the app's backend (not reachable here): a small in-memory HTTP server on loopback (JDK HttpServer + Gson), seeded from stubs/server/seed.json.
package com.evvilor.eli.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Usage: {@code BackendServer s = BackendServer.start(); s.url(); s.stop();}. The seed file is
 * stubs/server/seed.json (system property eli.seed), the default tables are read from
 * src/main/assets (system property eli.assets). State lives in memory, fresh per start().
 */
public class BackendServer {
    private static final String JSON = "application/json; charset=utf-8";
    private static final String COOKIE = "ELISESSION";
    private static final String[] ANALYZE_FIELDS = {"isTally", "statusQuo", "maybeHarm", "hiddenLevel",
            "governPeriod", "governDate", "differenceAnalysis"};
    private static final String[] CHECK_FIELDS = {"checkResult", "checkResultDesc", "governPeriod", "governDate"};
    private static final String[] RESOURCE_FIELDS = {"resourceFormat", "resourceUrl", "realUrl", "width", "height"};

    private final HttpServer http;
    private final ExecutorService pool;
    private final String assets;
    private final JsonArray members;
    private final JsonArray companies;
    private final List<JsonObject> projects = new ArrayList<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId;
    private int fileSeq;
    /** The paid quota ("risk" units). This stand-in answers unpaid: it starts at 0 and only consume changes it. */
    private int balance = 0;

    public static BackendServer start() throws IOException {
        return new BackendServer();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().url());
    }

    private BackendServer() throws IOException {
        JsonObject seed = JsonParser.parseString(read(System.getProperty("eli.seed", "stubs/server/seed.json"))).getAsJsonObject();
        assets = System.getProperty("eli.assets", "src/main/assets");
        members = seed.getAsJsonArray("members");
        companies = seed.getAsJsonArray("companies");
        for (JsonElement e : seed.getAsJsonArray("projects")) {
            JsonObject p = e.getAsJsonObject();
            p.add("analyze", keyed(p.remove("analyze"), "projectCode"));
            p.add("check", keyed(p.remove("check"), "itemCode"));
            if (!p.has("create_by")) {
                JsonObject m = find(members, "ID", str(p, "createBy"));
                p.addProperty("create_by", m == null ? "" : str(m, "NickName"));
            }
            nextId = Math.max(nextId, num(p, "id"));
            projects.add(p);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- plumbing

    private static class Reply {
        int code = 200;
        String type = JSON;
        byte[] body;
        String cookie;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        Reply(JsonObject json) {
            body = json.toString().getBytes(StandardCharsets.UTF_8);
        }
    }

    /** A refused request: answered as {"_STATUS":0,"_MESSAGE":message}. */
    private static class Fail extends RuntimeException {
        Fail(String message) {
            super(message, null, false, false);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                r = route(ex, body);
            }
        } catch (Fail f) {
            r = new Reply(status(0, f.getMessage()));
        } catch (Exception e) {
            r = new Reply(status(0, "服务器错误: " + e));
            r.code = 500;
        }
        if (r.cookie != null) ex.getResponseHeaders().add("Set-Cookie", r.cookie);
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
    }

    private Reply route(HttpExchange ex, byte[] body) {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        if (method.equals("GET") && path.startsWith("/files/")) return file(path.substring(7));
        if (method.equals("GET") && path.startsWith("/avatar/")) return avatar(path.substring(8));
        if (method.equals("POST") && path.startsWith("/hzxApp/")) {
            JsonElement data = app(path.substring(8), json(body));
            if (data != null) {
                JsonObject o = status(1, "");
                o.add("data", data);
                return new Reply(o);
            }
        }
        switch (method + " " + path) {
            case "POST /member/identifier/lookup":
                return new Reply(find(members, "login", str(json(body), "identifier")) == null
                        ? status(0, "用户不存在") : status(1, ""));
            case "POST /member/challenge":
                return challenge(json(body));
            case "POST /execute":
                return execute(ex, body);
            case "GET /ebiz/assest/balance": {
                JsonObject o = status(1, "");
                o.addProperty("balance", String.valueOf(balance));
                return new Reply(o);
            }
            case "POST /ebiz/assest/cosume":
                if (balance <= 0) return new Reply(status(0, "余额不足"));
                balance--;
                return new Reply(status(1, ""));
            case "POST /uploadResource":
                return upload(ex, body);
            default:
                return notFound();
        }
    }

    // ---- members

    private Reply challenge(JsonObject q) {
        JsonObject m = find(members, "login", str(q, "UserName"));
        if (m == null) return new Reply(status(0, "用户不存在"));
        if (!str(m, "password").equals(str(q, "Password"))) return new Reply(status(0, "密码错误"));
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, m);
        Reply r = new Reply(status(1, ""));
        r.cookie = COOKIE + "=" + sid + "; Path=/";
        return r;
    }

    private Reply execute(HttpExchange ex, byte[] body) {
        JsonObject m = null;
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE) && sessions.containsKey(kv[1])) m = sessions.get(kv[1]);
            }
        }
        if (m == null) return new Reply(status(0, "未登录"));
        Map<String, String> form = form(ex.getRequestURI().getRawQuery());
        form.putAll(form(new String(body, StandardCharsets.UTF_8)));
        String method = form.getOrDefault("_METHOD", "");
        JsonObject o = status(1, "");
        JsonArray own = m.has("Companys") ? m.getAsJsonArray("Companys") : new JsonArray();
        if (method.equals("People.getMemberBasicMessage")) {
            o.remove("_MESSAGE");
            for (String k : new String[]{"ID", "NickName", "Mobile", "Gender", "Address", "LogoFile", "Type"}) {
                o.add(k, m.get(k));
            }
            o.addProperty("Verified", 1);
            if (own.size() > 0) o.addProperty("Company", num(own.get(0).getAsJsonObject(), "Company"));
        } else if (method.equals("mhr.company.list")) {
            o.remove("_MESSAGE");
            JsonArray list = new JsonArray();
            for (JsonElement c : own) {
                JsonObject item = new JsonObject();
                item.addProperty("Company", str(c.getAsJsonObject(), "Company"));
                item.addProperty("Name", str(c.getAsJsonObject(), "Name"));
                list.add(item);
            }
            o.add("Companys", list);
        } else {
            return new Reply(status(0, "未知方法: " + method));
        }
        return new Reply(o);
    }

    // ---- projects and tables (/hzxApp/*)

    private JsonElement app(String name, JsonObject q) {
        switch (name) {
            case "PhoneCompanyProjectList":
                return home(q, p -> num(p, "submitState") == 0);
            case "checkEvaluateList":
                return home(q, p -> str(p, "companyId").equals(str(q, "companyId")));
            case "checkProjectList":
                return home(q, p -> num(p, "submitState") == 1);
            case "getPreventionControlInfo":
                return table(project(str(q, "evaluateID")), true);
            case "getEmergencyManageInfo":
                return table(project(str(q, "evaluateID")), false);
            case "updatePreventionControlInfo": {
                List<JsonObject> rows = rows(q);
                String id = str(q, "evaluateID");
                JsonObject p = id.isEmpty() ? create(q) : project(id);
                store(p.getAsJsonObject("analyze"), rows, "projectCode");
                return evaluateId(p);
            }
            case "updateEmergencyManageInfo": {
                List<JsonObject> rows = rows(q);
                JsonObject p = project(str(q, "evaluateID"));
                store(p.getAsJsonObject("check"), rows, "itemCode");
                p.addProperty("submitState", 1);
                return evaluateId(p);
            }
            default:
                return null;
        }
    }

    /** HomeData of the request's scope: counters over the whole scope, checklist = in-scope projects that pass keep. */
    private JsonObject home(JsonObject q, Predicate<JsonObject> keep) {
        String user = str(q, "UserName");
        String company = str(q, "company");
        List<JsonObject> list = new ArrayList<>();
        int done = 0;
        int open = 0;
        for (JsonObject p : projects) {
            if (company.isEmpty() ? !str(p, "createBy").equals(user) : !str(p, "acount").equals(company)) continue;
            if (num(p, "submitState") == 1) done++;
            else open++;
            if (keep.test(p)) list.add(p);
        }
        list.sort((a, b) -> {
            int c = str(b, "create_date").compareTo(str(a, "create_date"));
            return c != 0 ? c : num(b, "id") - num(a, "id");
        });
        JsonArray checklist = new JsonArray();
        for (JsonObject p : list) {
            JsonObject m = new JsonObject();
            m.addProperty("id", str(p, "id"));
            m.addProperty("project_name", str(p, "project_name"));
            JsonObject c = find(companies, "companyID", str(p, "companyId"));
            m.addProperty("companyName", c == null ? "" : str(c, "companyName"));
            m.addProperty("projecttype", num(p, "projecttype"));
            m.addProperty("create_date", str(p, "create_date"));
            m.addProperty("create_by", str(p, "create_by"));
            m.addProperty("submitState", num(p, "submitState"));
            checklist.add(m);
        }
        JsonObject o = new JsonObject();
        o.addProperty("accomplishcheck", done);
        o.addProperty("notcheck", open);
        o.addProperty("residuecheck", balance);
        o.add("companylist", companies.deepCopy());
        o.add("checklist", checklist);
        return o;
    }

    private JsonObject project(String id) {
        JsonObject p = id.isEmpty() ? null : find(projects, "id", id);
        if (p == null) throw new Fail("项目不存在");
        return p;
    }

    private JsonObject create(JsonObject q) {
        JsonObject p = new JsonObject();
        p.addProperty("id", String.valueOf(++nextId));
        p.addProperty("project_name", str(q, "projectName"));
        p.addProperty("companyId", str(q, "companyId"));
        p.addProperty("projecttype", num(q, "projectType"));
        String date = str(q, "createDate");
        p.addProperty("create_date", !date.isEmpty() ? date : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        p.addProperty("create_by", str(q, "addUserName"));
        p.addProperty("createBy", str(q, "createBy"));
        p.addProperty("acount", str(q, "acount"));
        p.addProperty("submitState", 0);
        p.add("analyze", new JsonObject());
        p.add("check", new JsonObject());
        projects.add(p);
        return p;
    }

    private static JsonObject evaluateId(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("evaluateID", str(p, "id"));
        return o;
    }

    private static List<JsonObject> rows(JsonObject q) {
        List<JsonObject> rows = new ArrayList<>();
        JsonElement data = q.get("jsonData");
        if (data == null || data.isJsonNull()) return rows;
        if (!data.isJsonArray()) throw new Fail("jsonData 格式错误");
        for (JsonElement e : data.getAsJsonArray()) {
            if (!e.isJsonObject()) throw new Fail("jsonData 格式错误");
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    private static void store(JsonObject stored, List<JsonObject> rows, String codeKey) {
        for (JsonObject row : rows) {
            String code = str(row, codeKey);
            if (!code.isEmpty()) stored.add(code, row.deepCopy());
        }
    }

    private static JsonObject keyed(JsonElement list, String codeKey) {
        JsonObject o = new JsonObject();
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) o.add(str(e.getAsJsonObject(), codeKey), e);
        }
        return o;
    }

    /** The default table from the assets, each row filled from the project's stored row with the same code. */
    private JsonArray table(JsonObject p, boolean analyze) {
        JsonObject stored = p.getAsJsonObject(analyze ? "analyze" : "check");
        JsonElement raw;
        try {
            raw = JsonParser.parseString(read(assets + (analyze ? "/analyze_table_raw_json.txt" : "/check_table_raw_json.txt")));
        } catch (Exception e) {
            throw new Fail("默认表读取失败");
        }
        JsonArray out = new JsonArray();
        for (JsonElement s : raw.getAsJsonObject().getAsJsonArray("data")) {
            JsonObject section = s.getAsJsonObject();
            JsonObject o = new JsonObject();
            copy(section, o, "itemNumber", "itemContent");
            JsonArray children = new JsonArray();
            for (JsonElement c : section.getAsJsonArray("childList")) {
                JsonObject a = c.getAsJsonObject();
                JsonObject row = new JsonObject();
                copy(a, row, "itemNumber", "itemContent");
                String code = str(a, analyze ? "projectCode" : "item_code");
                row.addProperty(analyze ? "projectCode" : "itemCode", code);
                if (!analyze) row.addProperty("isFill", a.has("isFill") ? num(a, "isFill") : 1);
                JsonObject st = stored.has(code) ? stored.getAsJsonObject(code) : new JsonObject();
                copy(st, row, analyze ? ANALYZE_FIELDS : CHECK_FIELDS);
                JsonArray resources = new JsonArray();
                if (st.has("resourceList") && st.get("resourceList").isJsonArray()) {
                    for (JsonElement r : st.getAsJsonArray("resourceList")) {
                        if (!r.isJsonObject()) continue;
                        JsonObject res = new JsonObject();
                        copy(r.getAsJsonObject(), res, RESOURCE_FIELDS);
                        resources.add(res);
                    }
                }
                row.add("resourceList", resources);
                children.add(row);
            }
            o.add("childList", children);
            out.add(o);
        }
        return out;
    }

    // ---- files

    private Reply upload(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) throw new Fail("需要 multipart/form-data");
        byte[] delimiter = ("--" + type.substring(at + 9).split(";")[0].trim().replace("\"", ""))
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        byte[] data = null;
        String fileName = "";
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            int headEnd = indexOf(body, blankLine, start);
            int next = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = param(head, "name");
            String fn = param(head, "filename");
            if (fn == null) fields.put(name, new String(content, StandardCharsets.UTF_8));
            else if ("file".equals(name)) {
                data = content;
                fileName = fn;
            }
            pos = next;
        }
        if (data == null) throw new Fail("缺少文件");
        String ext = fileName.lastIndexOf('.') < 0 ? "" : fileName.substring(fileName.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "");
        String stored = "upload" + (++fileSeq) + ext;
        files.put(stored, data);
        String format = fields.getOrDefault("resource_format", "1");
        String width = "";
        String height = "";
        if (!"2".equals(format)) {
            try {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
                if (img != null) {
                    width = String.valueOf(img.getWidth());
                    height = String.valueOf(img.getHeight());
                }
            } catch (Exception ignored) {
                // not an image: no size
            }
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        String fileUrl = (host == null ? url() : "http://" + host) + "/files/" + stored;
        JsonObject res = new JsonObject();
        res.addProperty("resourceFormat", format);
        res.addProperty("resourceUrl", fileUrl);
        res.addProperty("realUrl", fileUrl);
        res.addProperty("width", width);
        res.addProperty("height", height);
        JsonArray list = new JsonArray();
        list.add(res);
        JsonObject data2 = new JsonObject();
        data2.add("resourceList", list);
        JsonObject o = status(1, "");
        o.add("data", data2);
        return new Reply(o);
    }

    private Reply file(String name) {
        byte[] data = files.get(name);
        if (data == null) return notFound();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type;
        switch (ext) {
            case "png": type = "image/png"; break;
            case "jpg": case "jpeg": type = "image/jpeg"; break;
            case "gif": type = "image/gif"; break;
            case "mp4": type = "video/mp4"; break;
            case "3gp": type = "video/3gpp"; break;
            default: type = "application/octet-stream";
        }
        return new Reply(200, type, data);
    }

    /** A plain 64x64 placeholder PNG in a colour from the name, for names some member has as LogoFile. */
    private Reply avatar(String name) {
        if (find(members, "LogoFile", name) == null) return notFound();
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int colour = name.hashCode() & 0xFFFFFF;
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) img.setRGB(x, y, colour);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new Fail("图片生成失败");
        }
        return new Reply(200, "image/png", out.toByteArray());
    }

    // ---- small helpers

    private static Reply notFound() {
        return new Reply(404, JSON, status(0, "Not Found").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject status(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("_STATUS", status);
        o.addProperty("_MESSAGE", message);
        return o;
    }

    private static JsonObject json(byte[] body) {
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // answered below
        }
        throw new Fail("请求数据格式错误");
    }

    /** A value as a string: "" when missing or null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A value as an int: 0 when missing or not a number. */
    private static int num(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject find(Iterable<? extends JsonElement> list, String key, String value) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            if (from.has(k) && !from.get(k).isJsonNull()) to.add(k, from.get(k).deepCopy());
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null) return map;
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String param(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
