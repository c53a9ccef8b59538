package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The replacement server (a stand-in for the business server, which cannot be had here): a small
 * HTTP server on this machine's loopback that serves what the app calls, from the data in
 * stubs/seed.json, which it keeps in memory and changes as the app writes.
 *
 * Channels (see ../shared/PROJECT.md): the login directory ({@code POST /login.directory}) and the
 * legacy RPC ({@code POST /dflowslope/api/WebServices}, form fields method and args, answered with
 * the {type, messages, className, object} envelope). The session is a cookie set at login.
 *
 * Run: {@code java -cp <classpath with jackson-databind> stubs.StubServer [port] [seed.json]};
 * tests start it with {@link #start(int, Path)} on a free port.
 */
public class StubServer {
    static final String LOOKUP_VIEW = "com.calvarix.mastercontrol.engine.bo.explicit.McService$LookupView";
    static final String HOMEPAGE_INFO = "com.calvarix.dflowslope.mobile2.bo.explict.MbHomepage$Info";
    static final String AUTHENTICATION_EXCEPTION = "com.calvarix.dflowslope.mobile2.bo.explict.MbUserSession$AuthenticationException";
    static final String LOGIN_EXCEPTION = "com.calvarix.dflowslope.mobile2.exception.MbLoginException";
    static final String SERVICE_EXCEPTION = "com.calvarix.commons.util.app.ServiceException";
    static final String RESOURCE = "dflowslope";
    static final String SESSION_COOKIE = "DFSESSION";

    final ObjectMapper mapper = new ObjectMapper();
    final ObjectNode seed;
    final HttpServer http;
    /** Session cookie value -> the signed-in user's seed record. */
    final Map<String, ObjectNode> sessions = new ConcurrentHashMap<>();
    /** API token -> session cookie value. */
    final Map<String, String> apiTokens = new ConcurrentHashMap<>();
    final Map<String, Rpc> methods = new LinkedHashMap<>();

    /** One RPC method: answers the object of the envelope, or throws {@link Failure}. */
    interface Rpc {
        Answer call(ArrayNode args, Call call) throws Failure;
    }

    /** What one RPC call sees: its session (null before login) and its exchange. */
    static final class Call {
        String sessionId;
        ObjectNode user;
        HttpExchange exchange;
    }

    record Answer(String className, JsonNode object) {
    }

    /** An error answer: the exception's class name as the app knows it, and its message. */
    static final class Failure extends Exception {
        final String className;

        Failure(String className, String message) {
            super(message);
            this.className = className;
        }
    }

    public static StubServer start(int port, Path seedFile) throws IOException {
        StubServer server = new StubServer(port, seedFile);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path seed = Path.of(args.length > 1 ? args[1] : "stubs/seed.json");
        StubServer server = start(port, seed);
        System.out.println("Replacement server on " + server.baseUrl() + " (login directory "
                + server.loginDirectoryUrl() + ")");
    }

    StubServer(int port, Path seedFile) throws IOException {
        seed = (ObjectNode) mapper.readTree(Files.readString(seedFile));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        registerSessionService();
        registerListServices();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/" + RESOURCE;
    }

    public String loginDirectoryUrl() {
        return "http://127.0.0.1:" + port() + "/login.directory";
    }

    /** The push tokens registered for a seed user. */
    public java.util.List<String> devices(String username) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (JsonNode user : seed.path("users")) {
            if (user.path("username").asText().equals(username)) {
                user.path("devices").forEach(d -> out.add(d.asText()));
            }
        }
        return out;
    }

    public int sessionCount() {
        return sessions.size();
    }

    public void stop() {
        http.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/login.directory")) {
                reply(exchange, 200, loginDirectory(form(exchange)));
            } else if (path.equals("/" + RESOURCE + "/api/WebServices")) {
                reply(exchange, 200, rpc(exchange, form(exchange)));
            } else {
                reply(exchange, 404, mapper.createObjectNode().put("error", "no such path: " + path));
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, mapper.createObjectNode().put("error", String.valueOf(e)));
        }
    }

    // ---- login directory -------------------------------------------------------------------

    JsonNode loginDirectory(Map<String, String> form) {
        String serviceCode = form.getOrDefault("servicecode", "");
        JsonNode company = seed.path("serviceCodes").path(serviceCode.toUpperCase());
        if (serviceCode.isEmpty() || company.isMissingNode()) {
            return error(SERVICE_EXCEPTION, "Unknown service code: " + serviceCode);
        }
        ObjectNode view = mapper.createObjectNode()
                .put("url", baseUrl())
                .put("serviceCode", serviceCode.toUpperCase())
                .put("port", port())
                .put("protocol", "http")
                .put("host", "127.0.0.1")
                .put("resource", RESOURCE)
                .put("version", seed.path("serverVersion").asText("1"));
        return success(LOOKUP_VIEW, view);
    }

    // ---- legacy RPC --------------------------------------------------------------------------

    JsonNode rpc(HttpExchange exchange, Map<String, String> form) {
        String method = form.getOrDefault("method", "");
        Rpc rpc = methods.get(method);
        if (rpc == null) {
            return error(SERVICE_EXCEPTION, "Unknown method: " + method);
        }
        Call call = new Call();
        call.exchange = exchange;
        call.sessionId = cookie(exchange, SESSION_COOKIE);
        call.user = call.sessionId == null ? null : sessions.get(call.sessionId);
        try {
            JsonNode parsed = mapper.readTree(form.getOrDefault("args", "[]"));
            ArrayNode args = parsed instanceof ArrayNode ? (ArrayNode) parsed : mapper.createArrayNode();
            Answer answer = rpc.call(args, call);
            return success(answer.className(), answer.object());
        } catch (Failure f) {
            return error(f.className, f.getMessage());
        } catch (IOException e) {
            return error(SERVICE_EXCEPTION, "Bad arguments: " + e.getMessage());
        }
    }

    /** The signed-in user of a call; a call without a live session is refused. */
    static ObjectNode user(Call call) throws Failure {
        if (call.user == null) {
            throw new Failure(LOGIN_EXCEPTION, "Your session has expired, please sign in again.");
        }
        return call.user;
    }

    void registerSessionService() {
        methods.put("mbUserSessionService.login", (args, call) -> {
            JsonNode token = args.path(0);
            String serviceCode = token.path("serviceCode").asText("").toUpperCase();
            String username = token.path("username").asText("");
            String password = token.path("password").asText("");
            ObjectNode user = null;
            for (JsonNode candidate : seed.path("users")) {
                if (candidate.path("serviceCode").asText().equalsIgnoreCase(serviceCode)
                        && candidate.path("username").asText().equalsIgnoreCase(username)
                        && candidate.path("password").asText().equals(password)) {
                    user = (ObjectNode) candidate;
                }
            }
            if (user == null) {
                throw new Failure(AUTHENTICATION_EXCEPTION, "Invalid service code, user name or password.");
            }
            String sessionId = UUID.randomUUID().toString();
            sessions.put(sessionId, user);
            call.exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + sessionId + "; Path=/");
            ObjectNode info = user.path("homepage").deepCopy();
            info.put("authenticated", true);
            info.put("companyName", seed.path("serviceCodes").path(serviceCode).path("companyName").asText(""));
            info.put("dfApiToken", newApiToken(sessionId));
            return new Answer(HOMEPAGE_INFO, info);
        });
        methods.put("mbUserSessionService.logout", (args, call) -> {
            if (call.sessionId != null) {
                sessions.remove(call.sessionId);
                apiTokens.values().removeIf(call.sessionId::equals);
            }
            return new Answer("java.lang.Boolean", mapper.getNodeFactory().booleanNode(true));
        });
        methods.put("mbUserSessionService.generateApiToken", (args, call) -> {
            user(call);
            return new Answer("java.lang.String", mapper.getNodeFactory().textNode(newApiToken(call.sessionId)));
        });
        methods.put("mbGCMService.registerDevice", (args, call) -> {
            ObjectNode user = user(call);
            ArrayNode devices = user.withArray("devices");
            for (JsonNode old : args.path(2)) {
                for (int i = devices.size() - 1; i >= 0; i--) {
                    if (devices.get(i).asText().equals(old.asText())) {
                        devices.remove(i);
                    }
                }
            }
            devices.add(args.path(1).asText());
            return new Answer("java.lang.Boolean", mapper.getNodeFactory().booleanNode(true));
        });
        methods.put("mbReminderService.retrieveUserReminders", (args, call) -> {
            ObjectNode user = user(call);
            ArrayNode reminders = mapper.createArrayNode();
            for (JsonNode reminder : seed.path("reminders")) {
                if (reminder.path("username").asText().equalsIgnoreCase(user.path("username").asText())) {
                    ObjectNode info = reminder.deepCopy();
                    info.remove("username");
                    info.put("serviceCode", user.path("serviceCode").asText());
                    reminders.add(info);
                }
            }
            return new Answer("java.util.ArrayList", reminders);
        });
    }

    /** The option lists of the seed data, served under the method that names them. */
    void registerListServices() {
        seed.path("optionLists").fields().forEachRemaining(list ->
                methods.put(list.getKey(), (args, call) -> {
                    user(call);
                    return new Answer("java.util.ArrayList", list.getValue());
                }));
    }

    String newApiToken(String sessionId) {
        String token = UUID.randomUUID().toString();
        apiTokens.put(token, sessionId);
        return token;
    }

    // ---- helpers -----------------------------------------------------------------------------

    ObjectNode success(String className, JsonNode object) {
        ObjectNode envelope = mapper.createObjectNode().put("type", "success");
        envelope.putArray("messages");
        envelope.put("className", className);
        envelope.set("object", object);
        return envelope;
    }

    ObjectNode error(String className, String message) {
        ObjectNode envelope = mapper.createObjectNode().put("type", "error");
        envelope.putArray("messages").add(message);
        envelope.put("className", className);
        envelope.putObject("object");
        return envelope;
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return form;
    }

    static String cookie(HttpExchange exchange, String name) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", java.util.List.of())) {
            for (String pair : header.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    void reply(HttpExchange exchange, int status, JsonNode body) throws IOException {
        byte[] bytes = mapper.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
