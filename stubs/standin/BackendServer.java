/*
 * Stand-in for the vendor's two HTTPS back ends (the device API and the in-app API), for this
 * machine only. It serves the endpoints that the SDK calls, on localhost, from the applications in
 * a data file (see stubs/backend.json), and keeps devices, topic subscriptions and events in
 * memory. TLS takes its key from javax.net.ssl.keyStore.
 *
 *   java -Djavax.net.ssl.keyStore=KEYSTORE -Djavax.net.ssl.keyStorePassword=PASS \
 *        -cp CLASSPATH standin.BackendServer PORT DATA_FILE
 *
 * The device API is served under /v1, the in-app API under /inapp/v1.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.SSLContext;

public class BackendServer {

    /** A refused request: its HTTP status and message. */
    private static class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final JsonObject applications;
    private final HttpsServer server;
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final Map<String, String> deviceApps = new HashMap<>();
    private final Map<String, Set<String>> subscriptions = new HashMap<>();
    private final Map<String, Set<String>> campaignsShown = new HashMap<>();
    private final List<JsonObject> events = new ArrayList<>();

    public BackendServer(int port, String dataFile) throws Exception {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            applications = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("applications");
        }
        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws Exception {
        BackendServer backend = new BackendServer(Integer.parseInt(args[0]), args[1]);
        backend.start();
        System.out.println("Stand-in back end on https://localhost:" + backend.getPort()
                + " (device API /v1, in-app API /inapp/v1)");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The device as the server keeps it, or null. */
    public synchronized JsonObject getDevice(String deviceId) {
        JsonObject device = devices.get(deviceId);
        return device != null ? device.deepCopy() : null;
    }

    /** The events received so far on that path, such as "/event/push", oldest first. */
    public synchronized List<JsonObject> getEvents(String path) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject event : events) {
            if (event.get("path").getAsString().equals(path)) {
                result.add(event.deepCopy());
            }
        }
        return result;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String answer;
        try {
            answer = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    query(exchange.getRequestURI().getRawQuery()), body).toString();
        } catch (Refused refused) {
            status = refused.status;
            answer = wrap(status, refused.getMessage(), null).toString();
        } catch (RuntimeException e) {
            status = 400;
            answer = wrap(status, "Bad request: " + e.getMessage(), null).toString();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JsonElement route(String method, String path, Map<String, String> query, String body)
            throws Refused {
        JsonObject app = application(query.get("appKey"));
        JsonObject json = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        String route = method + " " + path;
        if (route.equals("GET /v1/application/all")) {
            JsonObject data = new JsonObject();
            data.add("configuration", app.get("configuration"));
            if (app.has("externalApps")) {
                data.add("externalApps", app.get("externalApps"));
            }
            return wrap(200, "OK", data);
        } else if (route.equals("POST /v1/device")) {
            String deviceId = UUID.randomUUID().toString();
            json.addProperty("deviceId", deviceId);
            json.addProperty("enabled", true);
            devices.put(deviceId, json);
            deviceApps.put(deviceId, query.get("appKey"));
            subscriptions.put(deviceId, new LinkedHashSet<>());
            return wrap(201, "Created", answer(json, app));
        } else if (route.equals("PUT /v1/device")) {
            JsonObject device = device(query);
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                device.add(entry.getKey(), entry.getValue());
            }
            return wrap(200, "OK", answer(device, app));
        } else if (route.equals("GET /v1/device")) {
            return wrap(200, "OK", answer(device(query), app));
        } else if (path.equals("/v1/device/topics")) {
            Set<String> subscribed = subscriptions.get(device(query).get("deviceId").getAsString());
            JsonArray codes = json.has("topics") ? json.getAsJsonArray("topics") : new JsonArray();
            for (JsonElement code : codes) {
                if (method.equals("POST")) {
                    subscribed.add(code.getAsString());
                } else if (method.equals("DELETE")) {
                    subscribed.remove(code.getAsString());
                }
            }
            JsonArray topics = new JsonArray();
            for (JsonElement element : app.getAsJsonArray("topics")) {
                JsonObject topic = element.getAsJsonObject().deepCopy();
                topic.addProperty("subscribed", subscribed.contains(topic.get("code").getAsString()));
                topics.add(topic);
            }
            return wrap(200, "OK", topics);
        } else if (method.equals("POST") && (path.startsWith("/v1/event/") || path.equals("/inapp/v1/event/inApp"))) {
            if (!json.has("deviceId") || !devices.containsKey(json.get("deviceId").getAsString())) {
                throw new Refused(404, "Unknown device");
            }
            json.addProperty("path", path.substring(path.indexOf("/event/")));
            events.add(json);
            System.out.println("[stand-in] event " + json);
            return wrap(200, "OK", new JsonObject());
        } else if (method.equals("GET") && path.startsWith("/inapp/v1/campaign/")) {
            String tag = URLDecoder.decode(path.substring("/inapp/v1/campaign/".length()), StandardCharsets.UTF_8);
            String deviceId = device(query).get("deviceId").getAsString();
            JsonObject campaigns = app.getAsJsonObject("campaigns");
            JsonObject campaign = campaigns != null && campaigns.has(tag) ? campaigns.getAsJsonObject(tag) : null;
            Set<String> shown = campaignsShown.computeIfAbsent(deviceId, id -> new LinkedHashSet<>());
            if (campaign == null || (campaign.get("showOnce").getAsBoolean() && shown.contains(tag))) {
                return new JsonObject();
            }
            shown.add(tag);
            return wrap(200, "OK", campaign);
        }
        throw new Refused(404, "No such endpoint: " + route);
    }

    private JsonObject application(String appKey) throws Refused {
        if (appKey == null || !applications.has(appKey)) {
            throw new Refused(401, "Unknown app key");
        }
        return applications.getAsJsonObject(appKey);
    }

    private JsonObject device(Map<String, String> query) throws Refused {
        String deviceId = query.get("deviceId");
        if (deviceId == null || !devices.containsKey(deviceId) || !deviceApps.get(deviceId).equals(query.get("appKey"))) {
            throw new Refused(404, "Unknown device");
        }
        return devices.get(deviceId);
    }

    /** The device as the SDK reads it: each stored external-app id replaced by the application's external app of that id. */
    private static JsonObject answer(JsonObject device, JsonObject app) {
        if (!device.has("externalApps")) {
            return device;
        }
        JsonArray externalApps = new JsonArray();
        for (JsonElement id : device.getAsJsonArray("externalApps")) {
            for (JsonElement externalApp : app.getAsJsonArray("externalApps")) {
                if (externalApp.getAsJsonObject().get("id").equals(id)) {
                    externalApps.add(externalApp);
                }
            }
        }
        JsonObject answer = device.deepCopy();
        answer.add("externalApps", externalApps);
        return answer;
    }

    private static JsonObject wrap(int statusCode, String message, JsonElement data) {
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("statusCode", statusCode);
        wrapper.addProperty("message", message);
        if (data != null) {
            wrapper.add("data", data);
        }
        return wrapper;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> result = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    result.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return result;
    }
}
