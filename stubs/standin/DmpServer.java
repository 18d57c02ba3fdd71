/*
 * Stand-in for the DMP server, which can't be had here: a small HTTPS server on 127.0.0.1:443 that
 * serves the SDK's config, page-audience, state, event and error-report endpoints from the data its
 * caller hands it, and records every request. stubs/standin.hosts points the SDK's fixed host names
 * here; stubs/standin.p12 is its key and the client's trust store (see surefire's argLine).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DmpServer {
    /** One request as it arrived; body is JSON null when there was none. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final JsonElement body;

        Request(String method, String path, String query, JsonElement body) {
            this.method = method;
            this.path = path;
            this.query = query == null ? "" : query;
            this.body = body;
        }

        /** The query parameter's value, or null when it is absent. */
        public String param(String name) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
            }
            return null;
        }
    }

    private static class User {
        final Map<String, JsonObject> events = new LinkedHashMap<>();
        long lastModified;
    }

    public final Map<String, JsonObject> configs = new HashMap<>();
    /** The page audiences served; null answers 404, as a failed fetch. */
    public JsonArray pageAudiences = new JsonArray();
    public final JsonArray definitions = new JsonArray();
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, User> users = new HashMap<>();
    private final HttpsServer server;

    /** Starts serving, with the key store that the client trusts. */
    public DmpServer() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** A copy of the requests so far, in order of arrival. */
    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonElement body;
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            body = JsonParser.parseReader(reader);
        }
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), body);
        JsonElement reply;
        synchronized (this) {
            requests.add(request);
            reply = answer(request);
        }
        byte[] bytes = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The reply to a request, or null for 404. */
    private JsonElement answer(Request request) {
        String[] path = request.path.split("/");
        if (request.path.equals("/tags/page-audiences-config") && pageAudiences != null) {
            JsonObject reply = new JsonObject();
            reply.add("pageAudiences", pageAudiences);
            return reply;
        }
        if (path.length == 4 && path[1].equals("tags") && path[3].equals("config")) {
            return configs.get(path[2]);
        }
        switch (request.path) {
            case "/rest/api/v1/state":
                return state(user(request.param("dmpid")));
            case "/rest/api/v1/events":
                if (request.body.isJsonObject() && request.body.getAsJsonObject().has("event")
                        && request.body.getAsJsonObject().get("event").getAsString().equals("PAGE_VIEW")) {
                    return pageView(user(request.param("dmpid")), request.body.getAsJsonObject());
                }
                return new JsonObject();
            case "/rest/api/v1/report-error":
                return new JsonObject();
            default:
                return null;
        }
    }

    /** The user named by dmpid; an absent or unknown id gets a new user. */
    private String user(String dmpid) {
        if (dmpid != null && users.containsKey(dmpid)) return dmpid;
        String id = UUID.randomUUID().toString();
        User user = new User();
        users.put(id, user);
        touch(user);
        return id;
    }

    private void touch(User user) {
        user.lastModified = Math.max(user.lastModified + 1, System.currentTimeMillis());
    }

    /**
     * The stand-in's own rule: a page view counts as one event, now, of every behaviour of the
     * definitions whose code equals the page's category.
     */
    private JsonElement pageView(String userId, JsonObject body) {
        User user = users.get(userId);
        JsonElement category = body.getAsJsonObject("properties").get("category");
        long now = System.currentTimeMillis();
        for (JsonElement definition : definitions) {
            String defId = definition.getAsJsonObject().get("defId").getAsString();
            JsonElement behaviours = definition.getAsJsonObject().get("behaviours");
            for (JsonElement behaviour : behaviours == null ? new JsonArray() : behaviours.getAsJsonArray()) {
                JsonElement code = behaviour.getAsJsonObject().get("code");
                if (category == null || !code.equals(category)) continue;
                JsonObject event = user.events.computeIfAbsent(defId + "/" + code.getAsString(), key -> {
                    JsonObject created = new JsonObject();
                    created.addProperty("defId", defId);
                    created.add("behaviourCode", code);
                    created.add("timestamps", new JsonArray());
                    return created;
                });
                event.getAsJsonArray("timestamps").add(now);
                touch(user);
            }
        }
        return state(userId);
    }

    private JsonElement state(String userId) {
        User user = users.get(userId);
        JsonObject reply = new JsonObject();
        reply.addProperty("action", "REPLACE");
        reply.addProperty("userId", userId);
        reply.add("definitions", definitions.deepCopy());
        reply.add("deletedDefinitionIds", new JsonArray());
        reply.add("events", new Gson().toJsonTree(user.events.values()));
        reply.addProperty("lastModifiedTimestamp", user.lastModified);
        return reply;
    }
}
