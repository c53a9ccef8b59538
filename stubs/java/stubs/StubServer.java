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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import graphql.language.ArrayValue;
import graphql.language.BooleanValue;
import graphql.language.Document;
import graphql.language.EnumValue;
import graphql.language.Field;
import graphql.language.FloatValue;
import graphql.language.IntValue;
import graphql.language.ObjectField;
import graphql.language.ObjectValue;
import graphql.language.OperationDefinition;
import graphql.language.Selection;
import graphql.language.SelectionSet;
import graphql.language.StringValue;
import graphql.language.Value;
import graphql.parser.Parser;

/**
 * The replacement server (a stand-in for the business server, which cannot be had here): a small
 * HTTP server on this machine's loopback that serves what the app calls, from the data in
 * stubs/seed.json, which it keeps in memory and changes as the app writes.
 *
 * Channels, all on one loopback port:
 * <ul>
 * <li>the login directory ({@code POST /login.directory});</li>
 * <li>the legacy RPC ({@code POST /dflowslope/api/WebServices}, form fields method and args, answered
 * with the {type, messages, className, object} envelope); the session is a cookie set at login;</li>
 * <li>REST ({@code /dflowslope-api/private/mobile/...}, JSON, headers df-auth-token and
 * df-servicecode: an unknown or replaced token answers 303, a token whose session is gone 401, a
 * bad form 400 with {messages});</li>
 * <li>GraphQL ({@code POST /dflowslope-api/private/mobile/graphql}, the raw query text, each root
 * field resolved by the handler registered under its name and projected onto its selection);</li>
 * <li>documents ({@code /dflowslope/doc/DocumentService}, by its action parameter) and other raw
 * routes by path prefix (signed URLs).</li>
 * </ul>
 * StubServer holds the plumbing, sessions, API tokens, the login directory and the session calls;
 * each {@link Area} in {@link #AREAS} registers its own calls and reads its own seed file.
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
    final List<Route> routes = new ArrayList<>();
    final Map<String, GraphQl> fields = new LinkedHashMap<>();
    final Map<String, Raw> documentActions = new LinkedHashMap<>();
    final Map<String, Raw> rawRoutes = new LinkedHashMap<>();
    final Map<Class<?>, Area> areas = new LinkedHashMap<>();
    final Path seedDir;
    final AtomicLong ids = new AtomicLong(1000);

    /** The areas of the server, each with its calls and its own seed file beside seed.json. */
    static List<Area> areas() {
        return List.of(new Documents(), new Lookups(), new Buildings(), new WorkOrders(), new Projects(), new Shell(), new TimeCards(), new Contacts(), new Correspondence(),
                new SiteTags());
    }

    /** One RPC method: answers the object of the envelope, or throws {@link Failure}. */
    interface Rpc {
        Answer call(ArrayNode args, Call call) throws Failure;
    }

    /** One REST route: answers the JSON body (null for none), or throws {@link Failure}. */
    interface Rest {
        JsonNode call(Call call) throws Failure;
    }

    /** One GraphQL root field: answers its value from the field's arguments. */
    interface GraphQl {
        JsonNode resolve(ObjectNode args, Call call) throws Failure;
    }

    /** A document action or raw route: answers through {@link #reply} or {@link #replyBytes} itself. */
    interface Raw {
        void handle(Call call) throws IOException, Failure;
    }

    record Route(String verb, String[] parts, Rest rest) {
    }

    /**
     * What one call sees: its session (null before login), its exchange, the path's {id} parts with
     * the query and form fields ({@code params}), and the body as JSON or bytes.
     */
    static final class Call {
        String sessionId;
        ObjectNode user;
        HttpExchange exchange;
        final Map<String, String> params = new LinkedHashMap<>();
        JsonNode body;
        byte[] bytes;

        String param(String name) {
            return params.get(name);
        }

        long id(String name) {
            return Long.parseLong(params.get(name));
        }
    }

    record Answer(String className, JsonNode object) {
    }

    /**
     * An error answer: the exception's class name as the app knows it (RPC), or the HTTP status
     * (REST: 400 for a bad form, 404 for a missing record), and its message.
     */
    static final class Failure extends Exception {
        final String className;
        final int status;
        /** The exception's own fields (e.g. a validation exception's form), or null for {}. */
        JsonNode object;
        /** Field errors of a bad form (400), answered beside its messages. */
        ObjectNode fields;

        Failure(String className, String message, JsonNode object) {
            this(className, message);
            this.object = object;
        }

        Failure(String className, String message) {
            super(message);
            this.className = className;
            this.status = 500;
        }

        Failure(int status, String message) {
            super(message);
            this.className = SERVICE_EXCEPTION;
            this.status = status;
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
        seedDir = seedFile.toAbsolutePath().getParent();
        seed = (ObjectNode) mapper.readTree(Files.readString(seedFile));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        registerSessionService();
        registerListServices();
        for (Area area : areas()) {
            areas.put(area.getClass(), area);
            area.register(this);
        }
    }

    // ---- registration (what the areas call) ----------------------------------------------------

    /** A seed file of an area, beside seed.json. */
    ObjectNode seed(String fileName) throws IOException {
        return (ObjectNode) mapper.readTree(Files.readString(seedDir.resolve(fileName)));
    }

    @SuppressWarnings("unchecked")
    <A extends Area> A area(Class<A> type) {
        return (A) areas.get(type);
    }

    long nextId() {
        return ids.incrementAndGet();
    }

    void rpc(String method, Rpc rpc) {
        warnIfTaken(methods.containsKey(method), method);
        methods.put(method, rpc);
    }

    /** Two areas registering one call: the later one answers it. */
    static void warnIfTaken(boolean taken, String call) {
        if (taken) {
            System.err.println("StubServer: " + call + " is registered twice; the later area answers it");
        }
    }

    /** A REST route under private/mobile/, such as {@code rest("PUT", "projects/{id}", ...)}. */
    void rest(String verb, String path, Rest rest) {
        routes.add(new Route(verb, path.split("/"), rest));
    }

    void graphql(String field, GraphQl resolver) {
        warnIfTaken(fields.containsKey(field), "GraphQL " + field);
        fields.put(field, resolver);
    }

    /** An action of doc/DocumentService. */
    void document(String action, Raw handler) {
        documentActions.put(action, handler);
    }

    /** Any other path that starts with the prefix (signed URLs). */
    void raw(String prefix, Raw handler) {
        rawRoutes.put(prefix, handler);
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

    /** A stored document's record (filename, path, comments, root), or null. */
    public JsonNode documentRecord(long id) {
        return area(Documents.class).documents.get(id);
    }

    /** The completed documents of a record. */
    public java.util.List<? extends JsonNode> documentRecords(String root, long rootId) {
        return area(Documents.class).documentsOf(root, rootId);
    }

    public byte[] documentBytes(long id) {
        return area(Documents.class).bytesOf(id);
    }

    /** The stored site tags of a record (root as the app names it, e.g. "building"). */
    public java.util.List<JsonNode> siteTags(String root, long rootId) {
        return area(SiteTags.class).of(root, rootId);
    }

    /** A building's stored area by name (custom field answers included), or null. */
    public JsonNode areaRecord(long buildingId, String name) throws Failure {
        return area(Buildings.class).areaNamed(buildingId, name);
    }

    public int sessionCount() {
        return sessions.size();
    }

    /**
     * Stops the server, waiting a second for the connections it has accepted. The JDK's server closes
     * the connections that it knows of when it stops, but one that its dispatcher accepts while
     * stop(0) runs is added after that and stays open: a request on it waited out the app's 60 s read
     * timeout, holding the app's serial AsyncTask executor (the next test's sign-in waited too), or,
     * closed later, failed into the next test. With the delay it is answered or closed before the
     * test ends.
     */
    public void stop() {
        http.stop(1);
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/login.directory")) {
                reply(exchange, 200, loginDirectory(form(exchange)));
            } else if (path.equals("/" + RESOURCE + "/api/WebServices")) {
                reply(exchange, 200, rpc(exchange, form(exchange)));
            } else if (path.startsWith(API)) {
                api(exchange, path.substring(API.length()));
            } else if (path.equals("/" + RESOURCE + "/doc/DocumentService")) {
                Call call = sessionCall(exchange);
                readBody(exchange, call);
                raw(exchange, documentActions.get(call.params.getOrDefault("action",
                        call.params.containsKey("alt") ? "alt=" + call.param("alt") : "")), call);
            } else {
                String prefix = rawRoutes.keySet().stream().filter(path::startsWith).findFirst().orElse(null);
                if (prefix == null) {
                    reply(exchange, 404, mapper.createObjectNode().put("error", "no such path: " + path));
                } else {
                    Call call = sessionCall(exchange);
                    call.params.put("path", path.substring(prefix.length()));
                    readBody(exchange, call);
                    raw(exchange, rawRoutes.get(prefix), call);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, mapper.createObjectNode().put("error", String.valueOf(e)));
        }
    }

    void raw(HttpExchange exchange, Raw handler, Call call) throws IOException {
        if (handler == null) {
            reply(exchange, 404, mapper.createObjectNode().put("error", "no such action: " + call.params));
            return;
        }
        try {
            handler.handle(call);
        } catch (Failure f) {
            reply(exchange, f.status, errorDto(f.getMessage()));
        }
    }

    Call sessionCall(HttpExchange exchange) {
        Call call = new Call();
        call.exchange = exchange;
        call.sessionId = cookie(exchange, SESSION_COOKIE);
        call.user = call.sessionId == null ? null : sessions.get(call.sessionId);
        return call;
    }

    /** The query's fields, then a form body's fields; any other body is kept as bytes. */
    static void readBody(HttpExchange exchange, Call call) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            call.params.putAll(form(exchange));
        } else {
            call.params.putAll(form(exchange.getRequestURI().getRawQuery(), ""));
            try (InputStream in = exchange.getRequestBody()) {
                call.bytes = in.readAllBytes();
            }
        }
    }

    // ---- REST and GraphQL ------------------------------------------------------------------------

    static final String API = "/dflowslope-api/private/mobile/";

    void api(HttpExchange exchange, String path) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("df-auth-token");
        String sessionId = token == null ? null : apiTokens.get(token);
        if (sessionId == null) {
            replyBytes(exchange, 303, "text/plain", new byte[0]);
            return;
        }
        Call call = new Call();
        call.exchange = exchange;
        call.sessionId = sessionId;
        call.user = sessions.get(sessionId);
        if (call.user == null || !call.user.path("serviceCode").asText().equalsIgnoreCase(
                exchange.getRequestHeaders().getFirst("df-servicecode"))) {
            reply(exchange, 401, errorDto("Your session has expired, please sign in again."));
            return;
        }
        readBody(exchange, call);
        String verb = exchange.getRequestMethod();
        try {
            if (path.equals("graphql") && verb.equals("POST")) {
                reply(exchange, 200, graphql(new String(call.bytes, StandardCharsets.UTF_8), call));
                return;
            }
            if (call.bytes.length > 0) {
                call.body = mapper.readTree(call.bytes);
            }
            String[] parts = path.split("/");
            for (Route route : routes) {
                if (route.verb().equals(verb) && matches(route.parts(), parts, call.params)) {
                    JsonNode answer = route.rest().call(call);
                    if (answer == null) {
                        replyBytes(exchange, 204, "application/json", new byte[0]);
                    } else {
                        reply(exchange, 200, answer);
                    }
                    return;
                }
            }
            reply(exchange, 404, errorDto("No such call: " + verb + " " + path));
        } catch (Failure f) {
            reply(exchange, f.status, f.fields == null ? errorDto(f.getMessage()) : errorDto(f.getMessage()).setAll(f.fields));
        }
    }

    static boolean matches(String[] pattern, String[] parts, Map<String, String> params) {
        if (pattern.length != parts.length) {
            return false;
        }
        Map<String, String> found = new LinkedHashMap<>();
        for (int i = 0; i < parts.length; i++) {
            if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) {
                found.put(pattern[i].substring(1, pattern[i].length() - 1),
                        URLDecoder.decode(parts[i], StandardCharsets.UTF_8));
            } else if (!pattern[i].equals(parts[i])) {
                return false;
            }
        }
        params.putAll(found);
        return true;
    }

    /** The body that the app's ErrorDto reads. */
    ObjectNode errorDto(String message) {
        ObjectNode dto = mapper.createObjectNode();
        dto.putArray("messages").add(message);
        return dto;
    }

    /** Resolves each aliased root field of the query's operation through its registered handler. */
    ObjectNode graphql(String query, Call call) {
        ObjectNode answer = mapper.createObjectNode();
        ObjectNode data = answer.putObject("data");
        ArrayNode errors = mapper.createArrayNode();
        try {
            Document document = new Parser().parseDocument(query);
            OperationDefinition operation = document.getDefinitionsOfType(OperationDefinition.class).get(0);
            for (Selection<?> selection : operation.getSelectionSet().getSelections()) {
                Field field = (Field) selection;
                String alias = field.getAlias() != null ? field.getAlias() : field.getName();
                GraphQl resolver = fields.get(field.getName());
                try {
                    if (resolver == null) {
                        throw new Failure(400, "Validation error: field '" + field.getName()
                                + "' is undefined in type 'Query'");
                    }
                    ObjectNode args = mapper.createObjectNode();
                    field.getArguments().forEach(a -> args.set(a.getName(), json(a.getValue())));
                    data.set(alias, project(resolver.resolve(args, call), field.getSelectionSet()));
                } catch (Failure f) {
                    data.putNull(alias);
                    ObjectNode error = errors.addObject().put("message", f.getMessage());
                    error.putArray("path").add(alias);
                }
            }
        } catch (graphql.parser.InvalidSyntaxException e) {
            errors.addObject().put("message", "Invalid syntax: " + e.getMessage());
        }
        if (!errors.isEmpty()) {
            answer.set("errors", errors);
        }
        return answer;
    }

    JsonNode json(Value<?> value) {
        if (value instanceof StringValue v) {
            return mapper.getNodeFactory().textNode(v.getValue());
        } else if (value instanceof IntValue v) {
            return mapper.getNodeFactory().numberNode(v.getValue().longValue());
        } else if (value instanceof FloatValue v) {
            return mapper.getNodeFactory().numberNode(v.getValue());
        } else if (value instanceof BooleanValue v) {
            return mapper.getNodeFactory().booleanNode(v.isValue());
        } else if (value instanceof EnumValue v) {
            return mapper.getNodeFactory().textNode(v.getName());
        } else if (value instanceof ArrayValue v) {
            ArrayNode array = mapper.createArrayNode();
            v.getValues().forEach(item -> array.add(json(item)));
            return array;
        } else if (value instanceof ObjectValue v) {
            ObjectNode object = mapper.createObjectNode();
            for (ObjectField f : v.getObjectFields()) {
                object.set(f.getName(), json(f.getValue()));
            }
            return object;
        }
        return mapper.getNodeFactory().nullNode();
    }

    /** The value cut down to the selection: aliases, nested objects and lists. */
    JsonNode project(JsonNode value, SelectionSet selection) {
        if (value == null || value.isNull() || value.isMissingNode()) {
            return mapper.getNodeFactory().nullNode();
        }
        if (selection == null || selection.getSelections().isEmpty()) {
            return value;
        }
        if (value.isArray()) {
            ArrayNode out = mapper.createArrayNode();
            value.forEach(item -> out.add(project(item, selection)));
            return out;
        }
        ObjectNode out = mapper.createObjectNode();
        for (Selection<?> s : selection.getSelections()) {
            Field field = (Field) s;
            out.set(field.getAlias() != null ? field.getAlias() : field.getName(),
                    project(value.get(field.getName()), field.getSelectionSet()));
        }
        return out;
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
                .put("serviceCode", company.path("code").asText(serviceCode.toUpperCase()))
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
            ObjectNode envelope = error(f.className, f.getMessage());
            if (f.object != null) {
                envelope.set("object", f.object);
            }
            return envelope;
        } catch (IOException e) {
            return error(SERVICE_EXCEPTION, "Bad arguments: " + e.getMessage());
        }
    }

    /** The signed-in user of a call; a call without a live session is refused. */
    static ObjectNode user(Call call) throws Failure {
        if (call.user == null) {
            throw new Failure(LOGIN_EXCEPTION, "Authorization exception -- Access Denied: your session has expired, please sign in again.");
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
                    if (info.has("startsInSeconds")) { // an event that starts that long after the sync
                        java.time.Instant start = java.time.Instant.now().plusSeconds(info.remove("startsInSeconds").asLong());
                        info.put("startDateUtcStr", start.truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString());
                        info.put("endDateUtcStr", start.plusSeconds(3600).truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString());
                    }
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

    /** A new API token for the session; it replaces the session's earlier ones. */
    String newApiToken(String sessionId) {
        String token = UUID.randomUUID().toString();
        apiTokens.values().removeIf(sessionId::equals);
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
        try (InputStream in = exchange.getRequestBody()) {
            return form(exchange.getRequestURI().getRawQuery(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static Map<String, String> form(String query, String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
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
        replyBytes(exchange, status, "application/json; charset=utf-8", mapper.writeValueAsBytes(body));
    }

    static void replyBytes(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
