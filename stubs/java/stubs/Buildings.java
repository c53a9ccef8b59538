package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The buildings area: buildings (mbBuildingService), their areas (RPC, REST and GraphQL), custom
 * fields and site tags, from stubs/buildings.json, kept in memory as the app changes them.
 */
class Buildings implements Area {
    static final String MODEL = "com.calvarix.dflowslope.mobile2.";
    static final String PAGED_RESULT = MODEL + "module.PagedResult";
    static final String QUICK_FIND_RESULT = MODEL + "bo.explict.MbQuickFindResult";
    static final String ADAPTERS = MODEL + "module.building.view.adapter.";
    static final String LIST = "java.util.ArrayList";

    StubServer server;
    ObjectNode data;
    ArrayNode buildings;

    @Override
    public void register(StubServer server) throws IOException {
        this.server = server;
        data = server.seed("buildings.json");
        buildings = (ArrayNode) data.get("buildings");
        registerBuildings();
    }

    /** A building by id, or the RPC's service error. */
    ObjectNode building(long id) throws StubServer.Failure {
        for (JsonNode b : buildings) {
            if (b.path("id").asLong() == id) {
                return (ObjectNode) b;
            }
        }
        throw new StubServer.Failure(404, "No building with id " + id);
    }

    static String address(JsonNode b) {
        StringBuilder out = new StringBuilder();
        for (String f : new String[]{"street1", "street2", "street3", "city", "state", "postalCode"}) {
            String part = b.path(f).asText("");
            if (!part.isEmpty()) {
                out.append(out.length() == 0 ? "" : f.equals("postalCode") ? " " : ", ").append(part);
            }
        }
        return out.toString();
    }

    String option(String list, String id) {
        for (JsonNode o : data.path(list)) {
            if (o.path("id").asText().equals(id)) {
                return o.path("value").asText();
            }
        }
        return "";
    }

    ObjectNode quickFindResult(List<JsonNode> items) {
        ObjectNode result = server.mapper.createObjectNode().put("resultSize", items.size()).put("currentIndex", 0);
        result.putArray("resultList").addAll(items);
        return result;
    }

    /** The building's projects or work orders (history items), by their status name. */
    ArrayNode history(ObjectNode b, String service) {
        return (ArrayNode) b.path(service.contains("Proj") ? "projects" : "workOrders");
    }

    void registerBuildings() {
        server.rpc("mbBuildingService.quickFind", (args, call) -> {
            StubServer.user(call);
            String text = args.path(0).asText("").trim().toLowerCase();
            boolean deletedToo = args.path(2).asBoolean(false);
            ArrayNode items = server.mapper.createArrayNode();
            for (JsonNode b : buildings) {
                String haystack = (b.path("name").asText() + " " + b.path("nickName").asText() + " " + address(b)).toLowerCase();
                if (haystack.contains(text) && (deletedToo || !b.path("deleted").asBoolean())) {
                    items.addObject().put("id", b.path("id").asInt()).put("name", b.path("name").asText())
                            .put("address", address(b));
                }
            }
            ObjectNode page = server.mapper.createObjectNode().put("startRow", 0).put("pageSize", items.size())
                    .put("resultSize", items.size());
            page.set("items", items);
            return new StubServer.Answer(PAGED_RESULT, page);
        });
        server.rpc("mbBuildingService.retrieveInfo", (args, call) -> {
            StubServer.user(call);
            ObjectNode b = building(args.path(0).asLong());
            ObjectNode info = server.mapper.createObjectNode();
            for (String f : new String[]{"id", "bitPermissions", "bitAreaPermissions", "name", "nickName", "description",
                    "notes", "complexNotes", "events", "correspondences", "latitude", "longitude"}) {
                info.set(f, b.get(f));
            }
            info.put("type", option("buildingTypes", b.path("typeId").asText()));
            info.put("address", address(b));
            info.put("workOrders", b.path("workOrders").size());
            info.put("projects", b.path("projects").size());
            info.put("siteTagCount", b.path("siteTags").size());
            return new StubServer.Answer(ADAPTERS + "MbBuildingInfo", info);
        });
        server.rpc("mbBuildingService.getAreas", (args, call) -> {
            StubServer.user(call);
            ObjectNode b = building(args.path(0).path("rootId").asLong());
            int page = Math.max(1, args.path(1).asInt(1));
            List<JsonNode> items = new ArrayList<>();
            ArrayNode areas = (ArrayNode) b.path("areas");
            for (int i = (page - 1) * 20; i < Math.min(areas.size(), page * 20); i++) {
                items.add(server.mapper.createObjectNode().put("id", areas.get(i).path("id").asInt())
                        .put("name", areas.get(i).path("name").asText()));
            }
            ObjectNode result = quickFindResult(items);
            result.put("resultSize", areas.size());
            return new StubServer.Answer(QUICK_FIND_RESULT, result);
        });
        for (String service : new String[]{"getGroupedProjectCounts", "getGoupedWorkOrderCounts"}) {
            server.rpc("mbBuildingService." + service, (args, call) -> {
                StubServer.user(call);
                Map<String, Integer> counts = new LinkedHashMap<>();
                for (JsonNode item : history(building(args.path(0).asLong()), service)) {
                    counts.merge(item.path("type").asText(), 1, Integer::sum);
                }
                ObjectNode info = server.mapper.createObjectNode();
                ArrayNode types = info.putArray("types");
                counts.forEach((name, count) -> types.addObject().put("typeName", name).put("count", count));
                return new StubServer.Answer(MODEL + "bo.explict.MbBuilding$BuildingCommonQuickFindInfo", info);
            });
        }
        for (String service : new String[]{"queryProjByBuildingId", "queryWOByBuildingId"}) {
            server.rpc("mbBuildingService." + service, (args, call) -> {
                StubServer.user(call);
                List<JsonNode> items = new ArrayList<>();
                for (JsonNode item : history(building(args.path(0).asLong()), service)) {
                    if (item.path("type").asText().equalsIgnoreCase(args.path(1).asText())) {
                        ObjectNode row = item.deepCopy();
                        row.put("statusDate", LocalDate.parse(item.path("statusDate").asText())
                                .atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli());
                        items.add(row);
                    }
                }
                return new StubServer.Answer(QUICK_FIND_RESULT, quickFindResult(items));
            });
        }
        server.rpc("mbBuildingService.createForm", (args, call) -> {
            StubServer.user(call);
            return new StubServer.Answer(ADAPTERS + "MbBuildingCreateForm", form(server.mapper.createObjectNode()));
        });
        server.rpc("mbBuildingService.editForm", (args, call) -> {
            StubServer.user(call);
            ObjectNode b = building(args.path(0).asLong());
            return new StubServer.Answer(ADAPTERS + "MbBuildingEditForm", form(b.deepCopy()));
        });
        server.rpc("mbBuildingService.fetchStates", (args, call) -> {
            StubServer.user(call);
            return new StubServer.Answer(LIST, data.path("states").path(args.path(0).asText()).deepCopy());
        });
        server.rpc("mbBuildingService.create", (args, call) -> {
            StubServer.user(call);
            ObjectNode b = checked(args.path(0), MODEL + "module.building.CreateBuildingValidationException");
            b.put("id", server.nextId());
            b.put("deleted", false).put("bitPermissions", 532510).put("bitAreaPermissions", 532510);
            b.putArray("areas");
            b.putArray("projects");
            b.putArray("workOrders");
            buildings.add(b);
            return new StubServer.Answer("java.lang.Integer", b.get("id"));
        });
        server.rpc("mbBuildingService.edit", (args, call) -> {
            StubServer.user(call);
            ObjectNode b = building(args.path(0).path("id").asLong());
            b.setAll(checked(args.path(0), MODEL + "module.building.EditBuildingValidationException"));
            return new StubServer.Answer("java.lang.Boolean", server.mapper.getNodeFactory().booleanNode(true));
        });
    }

    /** The create or edit form of a building (its values, with the option lists). */
    ObjectNode form(ObjectNode values) {
        ObjectNode form = server.mapper.createObjectNode();
        for (String f : FORM_FIELDS) {
            form.put(f, values.path(f).asText(""));
        }
        form.put("typeId", values.path("typeId").asInt(0));
        if (values.has("id")) {
            form.put("id", values.path("id").asInt());
        }
        form.set("typesList", data.path("buildingTypes").deepCopy());
        form.set("countriesList", data.path("countries").deepCopy());
        form.set("statesList", data.path("states").path(values.path("country").asText("")).deepCopy());
        form.putArray("formErrors");
        return form;
    }

    static final String[] FORM_FIELDS = {"name", "nickName", "street1", "street2", "street3", "city", "country",
            "state", "postalCode", "description", "notes"};

    /** The form's values, or the validation exception with the form and its errors. */
    ObjectNode checked(JsonNode form, String exception) throws StubServer.Failure {
        List<String> errors = new ArrayList<>();
        if (form.path("name").asText("").isBlank()) {
            errors.add("Name is required.");
        }
        if (form.path("typeId").asInt(0) == 0) {
            errors.add("Type is required.");
        }
        if (!errors.isEmpty()) {
            ObjectNode failed = form(form.deepCopy());
            errors.forEach(failed.withArray("formErrors")::add);
            throw new StubServer.Failure(exception, String.join(" ", errors),
                    server.mapper.createObjectNode().set("form", failed));
        }
        ObjectNode values = server.mapper.createObjectNode();
        for (String f : FORM_FIELDS) {
            values.put(f, form.path(f).asText(""));
        }
        values.put("typeId", form.path("typeId").asInt());
        return values;
    }
}
