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
        registerLegacyAreas();
        registerAreas();
    }

    /** The area type list (from the legacy type items) as the GraphQL list entries. */
    ArrayNode areaTypes() {
        ArrayNode types = server.mapper.createArrayNode();
        for (JsonNode o : data.path("areaInfoListTypeItems").path(0).path("options")) {
            ObjectNode type = types.addObject().put("id", o.path("id").asInt()).put("listName", "Area Type 1")
                    .put("listValue", o.path("value").asText());
            ArrayNode subTypes = type.putArray("subTypes");
            for (JsonNode d : o.path("dependentOptions")) {
                subTypes.addObject().put("id", d.path("id").asInt()).put("listName", "Area Subtype 1")
                        .put("listValue", d.path("value").asText());
            }
        }
        return types;
    }

    static ObjectNode paged(StubServer server, ArrayNode dtos) {
        ObjectNode page = server.mapper.createObjectNode().put("stRow", 0).put("limit", dtos.size()).put("resultSize", dtos.size());
        page.set("dtos", dtos);
        return page;
    }

    /** The custom fields of the root kind and area type (and subtype, where a field names one). */
    ArrayNode customFields(String root, int typeId, JsonNode subtypeId) {
        ArrayNode out = server.mapper.createArrayNode();
        for (JsonNode f : data.path("customFields")) {
            if (f.path("root").asText().equalsIgnoreCase(root) && f.path("typeId").asInt() == typeId
                    && (!f.has("subtypeId") || f.path("subtypeId").asInt() == subtypeId.asInt())) {
                out.add(f.deepCopy());
            }
        }
        return out;
    }

    /** The area as the GraphQL area record, its custom fields with their saved answers. */
    ObjectNode areaRecord(ObjectNode a) {
        ObjectNode out = a.deepCopy();
        out.put("altNumber", a.path("numberalt").asText(""));
        out.put("typeId", a.path("areaType1").asInt(0));
        out.put("subtypeId", a.path("areaSubtype1").asInt(0));
        out.put("heightValue", a.path("height").asText(""));
        out.put("heightUnits", a.path("heightUnit").asText(""));
        out.put("areaValue", a.path("squareFeet").asText(""));
        out.put("areaUnits", a.path("squareFeetUnit").asText(""));
        ArrayNode fields = customFields("area", out.path("typeId").asInt(), out.path("subtypeId"));
        for (JsonNode f : fields) {
            ArrayNode answers = ((ObjectNode) f).putArray("answers");
            for (JsonNode answer : a.path("customFields")) {
                if (answer.path("customFieldId").asInt() == f.path("id").asInt()) {
                    answers.add(answer.deepCopy());
                }
            }
        }
        out.set("customFields", fields);
        return out;
    }

    /** Stores the REST area form on the area record; a missing name or type is a 400. */
    void storeArea(ObjectNode a, JsonNode form) throws StubServer.Failure {
        if (form.path("name").asText("").isBlank()) {
            throw new StubServer.Failure(400, "Name is required.");
        }
        if (form.path("typeId").asInt(0) == 0) {
            throw new StubServer.Failure(400, "Type is required.");
        }
        a.put("name", form.path("name").asText());
        a.put("numberalt", form.path("altNumber").asText(""));
        a.put("notes", form.path("notes").asText(""));
        a.put("areaType1", form.path("typeId").asText());
        a.put("areaSubtype1", form.path("subtypeId").asText(""));
        a.put("height", form.path("heightValue").asText(""));
        a.put("heightUnit", form.path("heightUnits").asText(""));
        a.put("squareFeet", form.path("areaValue").asText(""));
        a.put("squareFeetUnit", form.path("areaUnits").asText(""));
        ArrayNode answers = a.putArray("customFields");
        for (JsonNode field : form.path("customFields")) {
            for (JsonNode given : field.path("answers")) {
                answers.addObject().put("id", server.nextId()).put("answer", given.path("answer").asText(""))
                        .put("comments", given.path("comments").asText(""))
                        .put("customFieldOptionId", given.path("selectedOptionId").asInt(0))
                        .put("customFieldId", field.path("customFieldId").asInt());
            }
        }
    }

    void registerAreas() {
        server.graphql("areaTypeSearch", (args, call) -> paged(server, areaTypes()));
        for (String list : new String[]{"deckTypeSearch", "drainageSearch", "insulationAttachmentMethodSearch",
                "insulationAttachmentTypeSearch", "insulationTypeSearch", "roofAccessTypeSearch", "roofMembraneTypeSearch",
                "roofSurfacingSearch", "roofSystemSearch", "slopeTypeSearch"}) {
            server.graphql(list, (args, call) -> paged(server, data.path("areaLists").has(list)
                    ? data.path("areaLists").get(list).deepCopy() : server.mapper.createArrayNode()));
        }
        server.graphql("heightUnitsSearch", (args, call) -> paged(server, data.path("heightUnits").deepCopy()));
        server.graphql("areaUnitsSearch", (args, call) -> paged(server, data.path("areaUnits").deepCopy()));
        server.graphql("area", (args, call) -> areaRecord(area(args.path("id").asLong())[0]));
        server.graphql("customFieldSearch", (args, call) -> {
            JsonNode params = args.path("params");
            return paged(server, customFields(params.path("root").asText(), params.path("typeId").asInt(),
                    params.path("subTypeId")));
        });
        server.rest("POST", "areas", call -> {
            ObjectNode b = building(call.body.path("root").path("id").asLong());
            ObjectNode a = server.mapper.createObjectNode();
            storeArea(a, call.body);
            a.put("id", server.nextId());
            ((ArrayNode) b.withArray("areas")).add(a);
            return server.mapper.createObjectNode().put("id", a.path("id").asInt());
        });
        server.rest("PUT", "areas/{id}", call -> {
            ObjectNode a = area(call.id("id"))[0];
            storeArea(a, call.body);
            return server.mapper.createObjectNode().put("id", a.path("id").asInt());
        });
    }

    /** An area of any building by id, with its building. */
    ObjectNode[] area(long id) throws StubServer.Failure {
        for (JsonNode b : buildings) {
            for (JsonNode a : b.path("areas")) {
                if (a.path("id").asLong() == id) {
                    return new ObjectNode[]{(ObjectNode) a, (ObjectNode) b};
                }
            }
        }
        throw new StubServer.Failure(404, "No area with id " + id);
    }

    /** A building's stored area by name, or null. */
    ObjectNode areaNamed(long buildingId, String name) throws StubServer.Failure {
        for (JsonNode a : building(buildingId).path("areas")) {
            if (a.path("name").asText().equals(name)) {
                return (ObjectNode) a;
            }
        }
        return null;
    }

    /** The legacy area form's text fields and the area record's names for them. */
    static final String[][] AREA_FORM_FIELDS = {{"name", "name"}, {"numberalt", "numberalt"}, {"notes", "notes"},
            {"datumValueHeight", "height"}, {"datumValueArea", "squareFeet"}, {"roofaccessNotes", "roofaccessNotes"},
            {"roofinsulation1Notes", "roofinsulation1Notes"}, {"roofinsulation2Notes", "roofinsulation2Notes"},
            {"currentRoofSystemNotes", "currentRoofSystemNotes"}};

    void registerLegacyAreas() {
        server.rpc("mbBuildingService.getArea", (args, call) -> {
            StubServer.user(call);
            ObjectNode[] found = area(args.path(0).asLong());
            ObjectNode form = server.mapper.createObjectNode();
            form.putObject("id").put("value", found[0].path("id").asInt());
            form.putObject("rootId").put("value", found[1].path("id").asInt());
            form.putObject("root").put("value", "BUILDING");
            for (String[] f : AREA_FORM_FIELDS) {
                form.putObject(f[0]).put("value", found[0].path(f[1]).asText(""));
            }
            form.putObject("areaType1ListName").put("value", found[0].path("areaType1").asText(""))
                    .set("options", data.path("areaInfoListTypeItems").path(0).path("options").deepCopy());
            form.put("bitPERMISSIONS", found[1].path("bitAreaPermissions").asInt());
            return new StubServer.Answer(MODEL + "bo.explict.MbBuilding$AreaForms$EditForm", form);
        });
        server.rpc("mbBuildingService.updateAreaInfo", (args, call) -> {
            StubServer.user(call);
            JsonNode form = args.path(0);
            ObjectNode[] found = area(form.path("id").path("value").asLong());
            if (form.path("name").path("value").asText("").isBlank()) {
                ObjectNode failed = form.deepCopy();
                throw new StubServer.Failure(MODEL + "bo.explict.MbBuilding$AreaForms$EditForm$ValidationException",
                        "Name is required.", server.mapper.createObjectNode().set("form", failed));
            }
            for (String[] f : AREA_FORM_FIELDS) {
                if (form.path(f[0]).has("value")) {
                    found[0].put(f[1], form.path(f[0]).path("value").asText(""));
                }
            }
            return new StubServer.Answer("java.lang.Boolean", server.mapper.getNodeFactory().booleanNode(true));
        });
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

    /**
     * The history items of the building: the projects of the projects area or the work orders of the
     * work-orders area that name it, each under its status (a project's sales status).
     */
    List<ObjectNode> history(ObjectNode b, String service) {
        List<ObjectNode> items = new ArrayList<>();
        if (service.contains("Proj")) {
            Projects projects = server.area(Projects.class);
            for (JsonNode p : projects.data.path("projects")) {
                if (p.path("buildingId").asLong() == b.path("id").asLong()) {
                    items.add(server.mapper.createObjectNode().put("id", p.path("id").asInt()).put("name", p.path("name").asText())
                            .put("type", projects.item("salesStatuses", p.path("salesStatusId").asLong()).path("listValue").asText())
                            .put("subType", p.path("type").path("listValue").asText())
                            .put("statusDate", LocalDate.parse(p.path("salesStatusDate").asText())
                                    .atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli()));
                }
            }
        } else {
            for (JsonNode wo : server.area(WorkOrders.class).workOrders) {
                if (wo.path("buildingId").asLong() == b.path("id").asLong()) {
                    items.add(server.mapper.createObjectNode().put("id", wo.path("id").asInt())
                            .put("name", wo.path("workDescription").asText()).put("type", wo.path("status").asText())
                            .put("subType", wo.path("woType").path("name").asText())
                            .put("statusDate", WorkOrders.parse(WorkOrders.DATE_TIME, wo.path("statusDate").asText()).getTime()));
                }
            }
        }
        return items;
    }

    /** The correspondences of the correspondence area that are regarding the building. */
    int correspondences(ObjectNode b) {
        int count = 0;
        for (JsonNode c : server.area(Correspondence.class).data.path("correspondences")) {
            for (JsonNode list : c.path("regarding")) {
                for (JsonNode item : list.path("items")) {
                    count += list.path("listName").asText().equalsIgnoreCase("BUILDING")
                            && item.path("otherTableId").asLong() == b.path("id").asLong() ? 1 : 0;
                }
            }
        }
        return count;
    }

    /** The name of an area's subtype (e.g. Low slope), from the area type list. */
    String subtypeName(JsonNode a) {
        for (JsonNode o : data.path("areaInfoListTypeItems").path(0).path("options")) {
            for (JsonNode d : o.path("dependentOptions")) {
                if (o.path("id").asText().equals(a.path("areaType1").asText()) && d.path("id").asText().equals(a.path("areaSubtype1").asText())) {
                    return d.path("value").asText();
                }
            }
        }
        return "";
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
                    "notes", "complexNotes", "latitude", "longitude"}) {
                if (b.hasNonNull(f)) {
                    info.set(f, b.get(f));
                }
            }
            info.put("type", option("buildingTypes", b.path("typeId").asText()));
            info.put("address", address(b));
            info.put("workOrders", history(b, "queryWOByBuildingId").size());
            info.put("projects", history(b, "queryProjByBuildingId").size());
            info.put("events", server.area(Contacts.class).events("building", b.path("id").asInt()));
            info.put("correspondences", correspondences(b));
            info.put("siteTagCount", server.area(SiteTags.class).of("building", b.path("id").asLong()).size());
            info.put("frontOfBuildingId", b.path("frontOfBuildingId").asInt(0));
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
                        items.add(item);
                    }
                }
                return new StubServer.Answer(QUICK_FIND_RESULT, quickFindResult(items));
            });
        }
        server.rpc("mbBuildingService.getAreaInfoListTypeItems", (args, call) -> {
            StubServer.user(call);
            return new StubServer.Answer(LIST, data.path("areaInfoListTypeItems").deepCopy());
        });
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
            return new StubServer.Answer(LIST, states(args.path(0).asText()));
        });
        server.rpc("mbBuildingService.create", (args, call) -> {
            StubServer.user(call);
            ObjectNode b = checked(args.path(0), MODEL + "module.building.CreateBuildingValidationException");
            b.put("id", server.nextId());
            b.put("deleted", false).put("bitPermissions", 532510).put("bitAreaPermissions", 532510);
            b.putArray("areas");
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
        form.set("typesList", withNone("0", data.path("buildingTypes")));
        form.set("countriesList", withNone("", data.path("countries")));
        form.set("statesList", states(values.path("country").asText("")));
        form.putArray("formErrors");
        return form;
    }

    /** The states (regions) of a country; none for an unknown or unset country. */
    ArrayNode states(String country) {
        return withNone("", data.path("states").path(country));
    }

    /** An option list led by the entry for no selection, which the form's spinners start on. */
    ArrayNode withNone(String id, JsonNode options) {
        ArrayNode list = server.mapper.createArrayNode();
        list.addObject().put("id", id).put("value", "None");
        options.forEach(list::add);
        return list;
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
