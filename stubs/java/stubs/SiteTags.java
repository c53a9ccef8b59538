package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The site tags area: the pins on a building's (or other root's) map, their types and subtypes and
 * the type defaults (GraphQL), and their create, edit, relocate and delete (REST under siteTags),
 * from stubs/sitetags.json, kept in memory as the app changes them. A building root's name and
 * location come from the buildings area.
 */
class SiteTags implements Area {
    StubServer server;
    ObjectNode data;
    ArrayNode siteTags;

    @Override
    public void register(StubServer server) throws IOException {
        this.server = server;
        data = server.seed("sitetags.json");
        siteTags = (ArrayNode) data.get("siteTags");
        server.graphql("siteTagSearch", (args, call) -> {
            StubServer.user(call);
            JsonNode root = args.path("params").path("root");
            ArrayNode dtos = server.mapper.createArrayNode();
            for (JsonNode tag : siteTags) {
                if (sameRoot(tag.path("root"), root)) {
                    dtos.add(view(tag));
                }
            }
            return page(dtos, args);
        });
        server.graphql("siteTag", (args, call) -> {
            StubServer.user(call);
            return view(siteTag(args.path("id").asLong()));
        });
        server.graphql("building", (args, call) -> {
            StubServer.user(call);
            ObjectNode b = server.area(Buildings.class).building(args.path("id").asLong());
            return server.mapper.createObjectNode().put("id", b.path("id").asInt()).put("formattedName", b.path("name").asText());
        });
        server.graphql("siteTagBuildingLocations", (args, call) -> {
            StubServer.user(call);
            JsonNode root = args.path("params").path("root");
            ArrayNode locations = server.mapper.createArrayNode();
            if ("building".equalsIgnoreCase(root.path("root").asText())) {
                ObjectNode b = server.area(Buildings.class).building(root.path("id").asLong());
                locations.addObject().put("id", b.path("id").asInt())
                        .put("lat", b.path("latitude").asDouble()).put("lng", b.path("longitude").asDouble());
            }
            return locations;
        });
        server.graphql("siteTagTypeSearch", (args, call) -> {
            StubServer.user(call);
            boolean activeOnly = args.path("params").path("active").asBoolean(false);
            ArrayNode dtos = server.mapper.createArrayNode();
            for (JsonNode type : data.path("types")) {
                if (!activeOnly || type.path("active").asBoolean()) {
                    dtos.add(type(type));
                }
            }
            return page(dtos, args);
        });
        server.graphql("siteTagDefaultSearch", (args, call) -> {
            StubServer.user(call);
            JsonNode params = args.path("params");
            ArrayNode dtos = server.mapper.createArrayNode();
            for (JsonNode d : data.path("defaults")) {
                boolean system = params.path("system").asBoolean(false) && d.path("system").asBoolean(false);
                boolean user = params.has("user") && params.path("user").asText().equalsIgnoreCase(d.path("user").asText());
                if (system || user) {
                    dtos.addObject().put("typeId", d.path("typeId").asInt()).put("subTypeId", d.path("subTypeId").asInt(0));
                }
            }
            return page(dtos, args);
        });
        server.rest("POST", "siteTags", call -> {
            StubServer.user(call);
            JsonNode root = call.body.path("root");
            if (root.path("root").asText("").isEmpty() || root.path("id").asLong(0) <= 0) {
                throw new StubServer.Failure(400, "The site tag's root is required.");
            }
            ObjectNode tag = server.mapper.createObjectNode().put("id", server.nextId());
            tag.putObject("root").put("root", root.path("root").asText()).put("id", root.path("id").asInt())
                    .put("formattedName", rootName(root));
            siteTags.add(fill(tag, call.body));
            return server.mapper.createObjectNode().put("id", tag.path("id").asInt());
        });
        server.rest("PUT", "siteTags/{id}", call -> {
            StubServer.user(call);
            ObjectNode tag = siteTag(call.id("id"));
            fill(tag, call.body);
            return server.mapper.createObjectNode().put("id", tag.path("id").asInt());
        });
        server.rest("PUT", "siteTags/relocate/{id}", call -> {
            StubServer.user(call);
            ObjectNode tag = siteTag(call.id("id"));
            if (!call.body.path("lat").isNumber() || !call.body.path("lng").isNumber()) {
                throw new StubServer.Failure(400, "A position is required.");
            }
            tag.put("lat", call.body.path("lat").asDouble()).put("lng", call.body.path("lng").asDouble());
            return server.mapper.createObjectNode().put("id", tag.path("id").asInt());
        });
        server.rest("DELETE", "siteTags/{id}", call -> {
            StubServer.user(call);
            ObjectNode tag = siteTag(call.id("id"));
            for (int i = 0; i < siteTags.size(); i++) {
                if (siteTags.get(i) == tag) {
                    siteTags.remove(i);
                }
            }
            return server.mapper.createObjectNode().put("id", tag.path("id").asInt());
        });
    }

    /** The form's fields on the record, after the required ones are checked (400 as ErrorDto). */
    ObjectNode fill(ObjectNode tag, JsonNode form) throws StubServer.Failure {
        List<String> missing = new ArrayList<>();
        if (form.path("title").asText("").isBlank()) {
            missing.add("Title is required.");
        }
        if (form.path("label").asText("").isBlank()) {
            missing.add("Label is required.");
        }
        JsonNode type = typeRecord(form.path("typeId").asLong(0));
        if (type == null) {
            missing.add("Type is required.");
        }
        if (!missing.isEmpty()) {
            throw new StubServer.Failure(400, String.join(" ", missing));
        }
        long subTypeId = form.path("subTypeId").asLong(0);
        boolean subTypeOfType = false;
        for (JsonNode s : type.path("subTypes")) {
            subTypeOfType |= s.path("id").asLong() == subTypeId;
        }
        if (subTypeId != 0 && !subTypeOfType) {
            throw new StubServer.Failure(400, "The subtype does not belong to the type " + type.path("value").asText() + ".");
        }
        tag.put("lat", form.path("lat").asDouble()).put("lng", form.path("lng").asDouble())
                .put("title", form.path("title").asText()).put("label", form.path("label").asText())
                .put("typeId", type.path("id").asInt()).put("comments", form.path("comments").asText(""));
        if (subTypeId == 0) {
            tag.putNull("subTypeId");
        } else {
            tag.put("subTypeId", subTypeId);
        }
        return tag;
    }

    ObjectNode siteTag(long id) throws StubServer.Failure {
        for (JsonNode tag : siteTags) {
            if (tag.path("id").asLong() == id) {
                return (ObjectNode) tag;
            }
        }
        throw new StubServer.Failure(404, "No site tag with id " + id);
    }

    /** The site tags of a root (a building's count on its detail). */
    List<JsonNode> of(String root, long id) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode tag : siteTags) {
            if (sameRoot(tag.path("root"), server.mapper.createObjectNode().put("root", root).put("id", id))) {
                out.add(tag);
            }
        }
        return out;
    }

    static boolean sameRoot(JsonNode a, JsonNode b) {
        return a.path("root").asText().equalsIgnoreCase(b.path("root").asText()) && a.path("id").asLong() == b.path("id").asLong();
    }

    String rootName(JsonNode root) {
        if ("building".equalsIgnoreCase(root.path("root").asText())) {
            try {
                return server.area(Buildings.class).building(root.path("id").asLong()).path("name").asText();
            } catch (StubServer.Failure e) {
                return "";
            }
        }
        for (JsonNode tag : siteTags) {
            if (sameRoot(tag.path("root"), root)) {
                return tag.path("root").path("formattedName").asText();
            }
        }
        return "";
    }

    JsonNode typeRecord(long id) {
        for (JsonNode type : data.path("types")) {
            if (type.path("id").asLong() == id && type.path("active").asBoolean()) {
                return type;
            }
        }
        return null;
    }

    /** A type with its active subtypes. */
    ObjectNode type(JsonNode type) {
        ObjectNode out = server.mapper.createObjectNode().put("id", type.path("id").asInt()).put("value", type.path("value").asText());
        ArrayNode subTypes = out.putArray("subTypes");
        for (JsonNode s : type.path("subTypes")) {
            if (s.path("active").asBoolean()) {
                subTypes.addObject().put("id", s.path("id").asInt()).put("value", s.path("value").asText());
            }
        }
        return out;
    }

    /** The record as the GraphQL site tag: its root, type (with subtypes) and subtype objects. */
    ObjectNode view(JsonNode tag) {
        ObjectNode out = tag.deepCopy();
        JsonNode type = null;
        for (JsonNode t : data.path("types")) {
            type = t.path("id").asLong() == tag.path("typeId").asLong() ? t : type;
        }
        out.set("type", type == null ? server.mapper.createObjectNode() : type(type));
        out.putNull("subType");
        if (type != null) {
            for (JsonNode s : type.path("subTypes")) {
                if (s.path("id").asLong() == tag.path("subTypeId").asLong(-1)) {
                    out.putObject("subType").put("id", s.path("id").asInt()).put("value", s.path("value").asText());
                }
            }
        }
        return out;
    }

    ObjectNode page(ArrayNode all, JsonNode args) {
        int from = Math.min(all.size(), args.path("stRow").asInt(0));
        int to = args.has("limit") ? Math.min(all.size(), from + args.path("limit").asInt()) : all.size();
        ObjectNode page = server.mapper.createObjectNode().put("stRow", from).put("limit", to - from).put("resultSize", all.size());
        ArrayNode dtos = page.putArray("dtos");
        for (int i = from; i < to; i++) {
            dtos.add(all.get(i));
        }
        return page;
    }
}
