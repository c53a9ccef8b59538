package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The shell's calls: the geolocation samples that the GPS test and the geolocation
 * cycle post with {@code mbGeoLocationService.save}. Each point is kept for the signed-in user,
 * with the device that sent it, so that a later read shows what was stored.
 */
public class Shell implements Area {
    private StubServer server;
    /** The stored points, each with the user's name and the device identifier. */
    private final List<ObjectNode> points = new ArrayList<>();

    @Override
    public void register(StubServer server) throws IOException {
        this.server = server;
        server.rpc("mbGeoLocationService.save", (args, call) -> {
            ObjectNode user = StubServer.user(call);
            JsonNode sample;
            try {
                sample = server.mapper.readTree(args.path(0).asText(""));
            } catch (IOException e) {
                throw new StubServer.Failure(StubServer.SERVICE_EXCEPTION, "Geolocation data is not JSON.");
            }
            JsonNode geoPoints = sample.path("geoPoints");
            if (!geoPoints.isArray() || geoPoints.isEmpty()) {
                throw new StubServer.Failure(StubServer.SERVICE_EXCEPTION, "No geolocation points to save.");
            }
            for (JsonNode point : geoPoints) {
                if (!point.path("latitude").isNumber() || !point.path("longitude").isNumber()) {
                    throw new StubServer.Failure(StubServer.SERVICE_EXCEPTION, "A point has no latitude or longitude.");
                }
            }
            synchronized (points) {
                for (JsonNode point : geoPoints) {
                    ObjectNode stored = point.deepCopy();
                    stored.put("id", server.nextId());
                    stored.put("username", user.path("username").asText());
                    stored.put("identifierUUID", sample.path("identifierUUID").asText(""));
                    points.add(stored);
                }
            }
            return new StubServer.Answer("java.lang.Boolean", server.mapper.getNodeFactory().booleanNode(true));
        });
    }

    /** The shell area of a running server. */
    public static Shell of(StubServer server) {
        return server.area(Shell.class);
    }

    /** Forgets every session, as a server does when sessions expire. */
    public void forgetSessions() {
        server.sessions.clear();
    }

    /** The points stored for a user, oldest first. */
    public List<ObjectNode> points(String username) {
        List<ObjectNode> out = new ArrayList<>();
        synchronized (points) {
            for (ObjectNode point : points) {
                if (point.path("username").asText().equalsIgnoreCase(username)) {
                    out.add(point);
                }
            }
        }
        return out;
    }
}
