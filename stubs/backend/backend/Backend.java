// Stand-in for the app's backend (http://api.example/ and http://app-backend.example/): a loopback
// server on the JDK's HttpServer that computes every reply from data.json beside it and the request,
// and serves placeholder.png for every image path that the data names. The app keeps its URLs: start()
// points the JVM's http.proxyHost/http.proxyPort at this server, which sees each request's full URL.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Backend {

    public static final int PAGE_SIZE = 10;

    private final HttpServer server;
    private final JSONObject data;
    private final Set<String> imagePaths = new HashSet<>();
    private final byte[] placeholder;

    /** Image paths that tests take away: each request for one gets 404; "*" takes every image. */
    public final Set<String> missing = ConcurrentHashMap.newKeySet();
    /** Image paths whose next request alone gets 404. */
    public final Set<String> missingOnce = ConcurrentHashMap.newKeySet();
    public final AtomicInteger imageRequests = new AtomicInteger();

    private Backend() throws IOException, JSONException {
        data = new JSONObject(new String(read("data.json"), StandardCharsets.UTF_8));
        placeholder = read("placeholder.png");
        collectImagePaths(data);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", new byte[0]);
            }
        });
        server.start();
    }

    /** Starts a server on a free loopback port and sends the JVM's http:// requests to it. */
    public static Backend start() throws IOException, JSONException {
        Backend backend = new Backend();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.server.getAddress().getPort()));
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException, JSONException {
        String path = URI.create(exchange.getRequestURI().toString()).getPath();
        if (!"POST".equals(exchange.getRequestMethod())) {
            imageRequests.incrementAndGet();
            boolean gone = missing.contains(path) || missing.contains("*") || missingOnce.remove(path);
            if (imagePaths.contains(path) && !gone)
                send(exchange, 200, "image/png", placeholder);
            else
                send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> params = formParams(exchange);
        // Titles are [English, Arabic] in the data; lang "2" asks for Arabic.
        int titleIdx = "2".equals(params.get("lang")) ? 1 : 0;
        JSONObject reply;
        switch (path) {
            case "/ajax/Lookup/All":
                JSONObject lookups = new JSONObject();
                for (String key : new String[]{"Sections", "Countries", "Banners"})
                    lookups.put(key, data.get(key));
                reply = success(localize(lookups, titleIdx));
                break;
            case "/ajax/Company/List":
                reply = success(companyList(params, titleIdx));
                break;
            case "/ajax/Company/Details":
                JSONObject company = findCompany(Integer.parseInt(params.get("id")));
                reply = company == null ? failure("No company has the id " + params.get("id"))
                        : success(localize(company, titleIdx));
                break;
            default:
                send(exchange, 404, "text/plain", new byte[0]);
                return;
        }
        byte[] body = new JSONArray().put(reply).toString().getBytes(StandardCharsets.UTF_8);
        send(exchange, 200, "application/json; charset=utf-8", body);
    }

    /** The page pageIdx of the companies that match every filter; -1 and "" match any. */
    private JSONObject companyList(Map<String, String> params, int titleIdx) throws JSONException {
        JSONArray companies = data.getJSONArray("Companies");
        JSONArray matches = new JSONArray();
        String q = params.containsKey("q") ? params.get("q").toLowerCase() : "";
        for (int i = 0; i < companies.length(); i++) {
            JSONObject company = companies.getJSONObject(i);
            if (matches(params, "sectionId", company.getInt("SectionId"))
                    && matches(params, "countryId", company.getInt("CountryId"))
                    && matches(params, "pavilionId", company.getInt("PavilionId"))
                    && company.getJSONArray("Title").getString(titleIdx).toLowerCase().contains(q))
                matches.put(company);
        }
        int from = Integer.parseInt(params.get("pageIdx")) * PAGE_SIZE;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(from + PAGE_SIZE, matches.length()); i++) {
            JSONObject company = matches.getJSONObject(i);
            JSONObject row = new JSONObject();
            for (String key : new String[]{"Id", "SectionId", "PavilionId", "CountryId"})
                row.put(key, company.getInt(key));
            row.put("Title", company.getJSONArray("Title").getString(titleIdx));
            page.put(row);
        }
        return new JSONObject().put("OverallTotal", matches.length()).put("Companies", page);
    }

    private static boolean matches(Map<String, String> params, String name, int value) {
        String wanted = params.get(name);
        return wanted == null || wanted.equals("-1") || Integer.parseInt(wanted) == value;
    }

    private JSONObject findCompany(int id) throws JSONException {
        JSONArray companies = data.getJSONArray("Companies");
        for (int i = 0; i < companies.length(); i++) {
            if (companies.getJSONObject(i).getInt("Id") == id)
                return companies.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject success(Object returnData) throws JSONException {
        return new JSONObject().put("HasError", false).put("ErrorMessage", "").put("ReturnData", returnData);
    }

    private static JSONObject failure(String message) throws JSONException {
        return new JSONObject().put("HasError", true).put("ErrorMessage", message).put("ReturnData", JSONObject.NULL);
    }

    /** A copy of value in which every Title array is replaced by its entry at titleIdx. */
    private static Object localize(Object value, int titleIdx) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value, copy = new JSONObject();
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                copy.put(key, key.equals("Title") ? object.getJSONArray(key).getString(titleIdx)
                        : localize(object.get(key), titleIdx));
            }
            return copy;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value, copy = new JSONArray();
            for (int i = 0; i < array.length(); i++)
                copy.put(localize(array.get(i), titleIdx));
            return copy;
        }
        return value;
    }

    /** Every string in the data that ends in .png names an image, by path, relative or absolute. */
    private void collectImagePaths(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONArray names = ((JSONObject) value).names();
            for (int i = 0; names != null && i < names.length(); i++)
                collectImagePaths(((JSONObject) value).get(names.getString(i)));
        } else if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++)
                collectImagePaths(((JSONArray) value).get(i));
        } else if (value instanceof String && ((String) value).endsWith(".png")) {
            String path = URI.create((String) value).getPath();
            imagePaths.add(path.startsWith("/") ? path : "/" + path);
        }
    }

    private static Map<String, String> formParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0)
            exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static byte[] read(String resource) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream(resource)) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
