// Stands in for the "healthy" REST server (http://<host>:8080/healthy/rest/...): accounts with profile and
// photo, sport and heart-rate/blood-oxygen data by phone and day, and the software editions listed in a data
// file (stubs/host/editions.json, or the file named by the system property stubs.editions, read on each request).
// The app keeps its URLs; http.proxyHost/http.proxyPort send them here, so requests carry absolute URIs.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import java.util.HashMap;
import java.util.Map;

/**
 * In this stub every account, sport record and heart-rate list lives only in the static maps of
 * this JVM, so it lasts until reset() or exit. start() binds a free loopback port once, and on
 * each call points the JVM-wide http.proxyHost/http.proxyPort at it. handle() then serves each
 * request under the class lock, answering with JSON from answer() or with raw photo bytes.
 */
public class RestServer {
    private static final String PREFIX = "/healthy/rest/";
    private static final String[] SPORT_FIELDS = {"planSteps", "steps", "distance", "calorie", "sportTime",
            "shallowSleep", "depthSleep", "restTime", "speed"};
    private static final Gson GSON = new Gson();

    private static HttpServer server;
    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, JsonObject> sport = new HashMap<>();    // phone/yyyyMMdd -> userSportData
    private static final Map<String, JsonArray> heart = new HashMap<>();     // phone/yyyyMMdd -> userData items

    static class Account {
        String password;
        JsonObject userInfo = new JsonObject();
        byte[] photo;
    }

    public static synchronized int start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", RestServer::handle);
            server.start();
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public static synchronized void reset() {
        accounts.clear();
        sport.clear();
        heart.clear();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            if (!path.startsWith(PREFIX)) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            synchronized (RestServer.class) {
                String op = path.substring(PREFIX.length());
                if (op.equals("user/DownloadPhotograph")) {
                    Account a = accounts.get(p.get("strMobile"));
                    if (a == null || a.photo == null) {
                        send(ex, 404, "text/plain", new byte[0]);
                    } else {
                        send(ex, 200, "image/png", a.photo);
                    }
                    return;
                }
                JsonObject answer = answer(op, p, type, body);
                if (answer == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject answer(String op, Map<String, String> p, String type, byte[] body) throws IOException {
        String phone = p.get("strMobile");
        Account account = phone == null ? null : accounts.get(phone);
        switch (op) {
            case "user/UserRegister":
                // The stub accepts a phone number only as exactly 11 digits and checks nothing
                // else about it.
                if (phone == null || !phone.matches("\\d{11}")) return error("手机号无效");
                if (account != null) return error("手机号已经注册");
                if (empty(p.get("strPW"))) return error("密码不能为空！");
                account = new Account();
                account.password = p.get("strPW");
                account.userInfo.addProperty("mobileTelephone", phone);
                account.userInfo.addProperty("modifyTime", String.valueOf(System.currentTimeMillis()));
                accounts.put(phone, account);
                return ok();
            case "user/Login":
                if (account == null) return error("手机号未注册，账户不存在");
                if (empty(p.get("strPW"))) return error("密码不能为空！");
                if (!account.password.equals(p.get("strPW"))) return error("密码错误");
                return userInfo(account);
            case "user/GetUserInfo":
                if (account == null) return error("手机号未注册，账户不存在");
                return userInfo(account);
            case "user/AbcMy":
                if (account == null) return error("手机号未注册，账户不存在");
                if (empty(p.get("new"))) return error("密码不能为空！");
                account.password = p.get("new");
                return ok();
            case "user/AppendUserInfo":
                if (account == null) return error("手机号未注册，账户不存在");
                for (Map.Entry<String, JsonElement> e : GSON.fromJson(p.get("strUserInfo"), JsonObject.class).entrySet()) {
                    account.userInfo.add(e.getKey(), e.getValue());
                }
                account.userInfo.addProperty("modifyTime", String.valueOf(System.currentTimeMillis()));
                return ok();
            case "user/UploadPhotograph":
                if (account == null) return error("手机号未注册，账户不存在");
                account.photo = part(type, body, "images");
                return account.photo == null ? error("没有图片") : ok();
            case "user/AppendUserSportInfo": {
                JsonObject given = GSON.fromJson(p.get("strSport"), JsonObject.class);
                JsonObject data = new JsonObject();
                for (String f : SPORT_FIELDS) {
                    // Each of the nine sport fields is stored as an int, cut toward zero from the
                    // number sent, and a field left out is stored as 0; for example, a sent
                    // distance of 3.7 is kept as 3.
                    data.addProperty(f, given.has(f) ? (int) given.get(f).getAsDouble() : 0);
                }
                String day = p.get("dataStr");
                data.addProperty("sportDate", dayStart(day));
                data.addProperty("sportDateStr", day);
                sport.put(phone + "/" + day, data);
                return ok();
            }
            case "user/GetUserSportDataByMobileTelephoneAndDate": {
                JsonObject data = sport.get(phone + "/" + p.get("dataStr"));
                if (data == null) return status("false");
                JsonObject o = ok();
                o.add("userSportData", data);
                return o;
            }
            case "user/AppendUserHeartRateBloodOxInfo": {
                // detectData is JS-object-like ({heartRate:"72,75",bloodOx:"98,97"}); Gson reads it leniently
                JsonObject detect = GSON.fromJson(p.get("detectData"), JsonObject.class);
                JsonObject data = new JsonObject();
                data.add("heartRate", plot(detect.get("heartRate").getAsString()));
                data.add("bloodOx", plot(detect.get("bloodOx").getAsString()));
                JsonObject item = new JsonObject();
                String time = p.get("detectTime");
                item.addProperty("detectTime", time);
                item.addProperty("deviceInfo", p.get("strDeviceInfo"));
                item.add("data", data);
                // The day key takes the first ten characters of detectTime with the dashes
                // removed, so a time in yyyy-MM-dd form is filed under the same yyyyMMdd key that
                // GetUserHeartRateBloodOxInfoByDate looks up through detectData.
                String key = phone + "/" + time.substring(0, 10).replace("-", "");
                if (!heart.containsKey(key)) heart.put(key, new JsonArray());
                heart.get(key).add(item);
                return ok();
            }
            case "user/GetUserHeartRateBloodOxInfoByDate": {
                JsonArray items = heart.get(phone + "/" + p.get("detectData"));
                JsonObject o = ok();
                o.addProperty("strMobile", phone);
                o.add("userData", items == null ? new JsonArray() : items);
                return o;
            }
            case "system/GetLatestSoftwareEdition": {
                JsonObject latest = null;
                for (JsonElement e : editions()) {
                    JsonObject ed = e.getAsJsonObject();
                    if (sameSoftware(ed, p) && (latest == null
                            || latest.get("edition").getAsString().compareTo(ed.get("edition").getAsString()) < 0)) {
                        latest = ed;
                    }
                }
                if (latest == null) return status("false");
                JsonObject o = ok();
                o.addProperty("latestSoftwareEdition", latest.get("edition").getAsString());
                return o;
            }
            case "system/GetSoftwareInfo":
                for (JsonElement e : editions()) {
                    JsonObject ed = e.getAsJsonObject();
                    if (sameSoftware(ed, p) && ed.get("edition").getAsString().equals(p.get("strEdition"))) {
                        JsonObject o = ok();
                        o.add("softwareUpdate", ed);
                        return o;
                    }
                }
                return status("false");
            default:
                return null;
        }
    }

    private static JsonObject userInfo(Account account) {
        JsonObject o = ok();
        o.add("userInfo", account.userInfo);
        return o;
    }

    private static JsonObject plot(String values) {
        String[] v = values.split(",");
        int sum = 0;
        for (String s : v) sum += Integer.parseInt(s.trim());
        JsonObject o = new JsonObject();
        o.addProperty("plot", values);
        // The average is integer division, cut toward zero: "72,75" sums to 147 and gives 73.
        o.addProperty("avg", sum / v.length);
        return o;
    }

    private static long dayStart(String yyyyMMdd) {
        try {
            return new java.text.SimpleDateFormat("yyyyMMdd").parse(yyyyMMdd).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static boolean sameSoftware(JsonObject ed, Map<String, String> p) {
        return ed.get("name").getAsString().equals(p.get("strName")) && ed.get("type").getAsString().equals(p.get("iType"));
    }

    private static JsonArray editions() throws IOException {
        String file = System.getProperty("stubs.editions", "stubs/host/editions.json");
        return GSON.fromJson(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), JsonArray.class);
    }

    /** The bytes of the named part of a multipart/form-data body, or null. */
    private static byte[] part(String type, byte[] body, String name) {
        if (type == null || !type.contains("boundary=")) return null;
        String text = new String(body, StandardCharsets.ISO_8859_1);   // one char per byte
        String delimiter = "--" + type.substring(type.indexOf("boundary=") + 9);
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int end = part.indexOf("\r\n\r\n");
            if (end >= 0 && part.substring(0, end).contains("name=\"" + name + "\"")) {
                String content = part.substring(end + 4, part.length() - 2);   // drop the CRLF before the delimiter
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static JsonObject ok() {
        return status("true");
    }

    private static JsonObject status(String s) {
        JsonObject o = new JsonObject();
        o.addProperty("status", s);
        return o;
    }

    private static JsonObject error(String text) {
        JsonObject o = status("false");
        o.addProperty("error", text);
        return o;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            try {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
