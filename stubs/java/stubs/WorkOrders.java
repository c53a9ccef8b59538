package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The work-orders area: mbWorkOrderService.* (not folders), mbChecklistService.* (not folders),
 * the work-order REST and GraphQL calls, from stubs/workorders.json. A work order's work date is
 * its seed's workDayOffset days from the day the server starts, so that "my work orders" always
 * has today's, coming and past days.
 */
public class WorkOrders implements Area {
    static final String PKG = "com.calvarix.dflowslope.mobile2.";
    static final String WO = PKG + "bo.explict.MbWorkOrder";
    static final String LIST = "java.util.ArrayList";
    static final String DATE_TIME = "MM/dd/yyyy HH:mm:ss";

    StubServer server;
    ObjectNode data;
    ArrayNode workOrders;

    @Override
    public void register(StubServer server) throws IOException {
        this.server = server;
        data = server.seed("workorders.json");
        workOrders = (ArrayNode) data.get("workOrders");
        Date today = day(new Date());
        for (JsonNode wo : workOrders) {
            data.path("defaults").fields().forEachRemaining(f -> {
                if (!wo.has(f.getKey())) {
                    ((ObjectNode) wo).set(f.getKey(), f.getValue());
                }
            });
            ((ObjectNode) wo).set("checklist", checklist(building(wo).path("name").asText()));
            ArrayNode areaChecklists = ((ObjectNode) wo).putArray("areaChecklists");
            areas(wo).forEach(area -> areaChecklists.add(checklist(area.path("name").asText())));
            ((ObjectNode) wo).put("workDate", format("MM/dd/yyyy",
                    new Date(today.getTime() + wo.path("workDayOffset").asLong() * 86400000L)));
        }
        Documents documents = server.area(Documents.class);
        if (documents != null) {
            documents.reports.put("workorder", id -> report((int) id));
        }
        server.graphql("permissions", (args, call) -> data.path("permissions")
                .path(StubServer.user(call).path("username").asText()));
        server.graphql("divisionSearch", (args, call) -> paged(args, data.path("divisions"),
                d -> !args.path("params").has("active") || d.path("active").asBoolean() == args.path("params").path("active").asBoolean()));
        server.graphql("workOrderFieldDefaultSearch", (args, call) -> fieldDefaults(args.path("params")));
        server.graphql("workOrderTypeSearch", (args, call) -> paged(args, data.path("types"), t -> true));
        server.graphql("workOrderSubtypeSearch", (args, call) -> paged(args,
                find(data.path("types"), args.path("params").path("typeId").asInt()).path("subtypes"), t -> true));
        server.graphql("workOrderSourceSearch", (args, call) -> paged(args, data.path("sources"), t -> true));
        server.graphql("workOrderSubsourceSearch", (args, call) -> paged(args,
                find(data.path("sources"), args.path("params").path("sourceId").asInt()).path("subsources"), t -> true));
        server.graphql("areaSearch", (args, call) -> paged(args,
                building(args.path("params").path("buildingId").asInt()).path("areas"), a -> true));
        for (String list : List.of("departmentSearch", "locationSearch", "customSearch")) {
            server.graphql(list, (args, call) -> paged(args, data.path("lists").path(list),
                    item -> item.path("divisionId").asInt() == args.path("params").path("divisionId").asInt()));
        }
        server.graphql("officeSearch", (args, call) -> paged(args, data.path("offices"),
                o -> o.path("companyId").asInt() == args.path("params").path("companyId").asInt()));
        server.graphql("customerPurchaseOrderSearch", (args, call) -> paged(args, data.path("purchaseOrders"),
                po -> po.path("rootId").asInt() == args.path("params").path("root").path("id").asInt()
                        && po.path("root").asText().equalsIgnoreCase(args.path("params").path("root").path("root").asText())));
        server.graphql("workOrder", (args, call) -> { // the name on a work order's site tag map
            ObjectNode wo = workOrder(args.path("id").asInt());
            return server.mapper.createObjectNode().put("id", wo.path("id").asInt())
                    .put("formattedName", "WO #" + wo.path("id").asInt() + " " + building(wo).path("name").asText());
        });
        server.graphql("workOrderChecklistItem", (args, call) -> { // the name on a checklist item's site tag map
            for (JsonNode list : workOrders.findValues("itemList")) {
                JsonNode item = find(list, args.path("id").asInt());
                if (!item.isMissingNode()) {
                    return server.mapper.createObjectNode().put("id", item.path("id").asInt()).put("formattedName", item.path("description").asText());
                }
            }
            throw new StubServer.Failure(404, "No checklist item #" + args.path("id").asText() + ".");
        });
        server.rest("POST", "workorder", call -> server.mapper.createObjectNode().put("id", create(call)));
        server.rpc("mbWorkOrderService.generateAutomatedWoCreateEmail", (args, call) -> {
            StubServer.user(call);
            workOrder(args.path(0).asInt()).withArray("emails").add(args);
            return new StubServer.Answer("java.lang.Boolean", server.mapper.getNodeFactory().booleanNode(true));
        });
        server.rpc("mbWorkOrderService.getAllWorkOrderOptionsList", (args, call) -> {
            StubServer.user(call);
            return new StubServer.Answer(LIST, data.path("optionLists"));
        });
        server.rpc("mbWorkOrderService.getWorkNotes", (args, call) -> {
            StubServer.user(call);
            return new StubServer.Answer(WO + "$Forms$WorkNotes$EditForm", workNotesForm(workOrder(args.path(0).asInt())));
        });
        server.rpc("mbWorkOrderService.updateWorkNotes", (args, call) -> {
            StubServer.user(call);
            JsonNode form = args.path(0);
            ObjectNode wo = workOrder(form.path("id").path("value").asInt());
            setStatus(wo, form);
            wo.put("workPerformed", form.path("workPerformedOriginal").path("value").asText(""))
                    .put("workToBePerformed", form.path("workToBePerformedNew").path("value").asText(""))
                    .put("workNotes", form.path("workNotesOriginal").path("value").asText(""))
                    .put("roofConditionListId", form.path("roofConditionListId").path("value").asInt())
                    .put("weatherConditionListId", form.path("weatherConditionListId").path("value").asInt());
            return new StubServer.Answer("java.lang.Boolean", server.mapper.getNodeFactory().booleanNode(true));
        });
        server.rpc("mbWorkOrderService.getWorkStatus", (args, call) -> {
            StubServer.user(call);
            ObjectNode wo = workOrder(args.path(0).asInt());
            ObjectNode form = server.mapper.createObjectNode();
            form.putObject("id").put("value", wo.path("id").asInt());
            form.putObject("statusDate").put("value", wo.path("statusDate").asText());
            form.putObject("status").put("value", wo.path("status").asText()).put("listName", "STATUS");
            return new StubServer.Answer(WO + "$Forms$WorkStatus$EditForm", form);
        });
        server.rpc("mbWorkOrderService.updateWorkStatus", (args, call) -> {
            StubServer.user(call);
            setStatus(workOrder(args.path(0).path("id").path("value").asInt()), args.path(0));
            return new StubServer.Answer("java.lang.Boolean", server.mapper.getNodeFactory().booleanNode(true));
        });
        charges("fetchProductsByworkOrderId", "createWorkOrderMaterialAll", "updateWorkOrderMaterialAll",
                "deleteWorkOrderMaterialAll", "materials", PKG + "bo.explict.MbProduct$Forms$WOMaterial$EditForm");
        charges("fetchOtherChargesByworkOrderId", "createOtherChargeAll", "updateOtherChargeAll",
                "deleteOtherChargeAll", "otherCharges", WO + "$Forms$OtherCharges$EditForm");
        server.rpc("mbWorkOrderService.queryOtherCharges", (args, call) -> {
            StubServer.user(call);
            String text = args.path(0).asText("").toLowerCase(Locale.ROOT);
            ObjectNode result = server.mapper.createObjectNode();
            ArrayNode found = result.putArray("resultList");
            for (JsonNode charge : data.path("otherChargeCatalog")) {
                if (charge.path("name").asText().toLowerCase(Locale.ROOT).contains(text)) {
                    found.add(charge);
                }
            }
            result.put("resultSize", found.size()).put("currentIndex", 1);
            return new StubServer.Answer(PKG + "bo.explict.MbQuickFindResult", result);
        });
        server.rpc("mbWorkOrderService.retriveReportInfo", (args, call) -> {
            StubServer.user(call);
            ObjectNode wo = workOrder(args.path(0).asInt());
            ObjectNode report = server.mapper.createObjectNode().put("workPerformed", wo.path("workPerformed").asText(""))
                    .put("statusDate", wo.path("statusDate").asText()).put("authorized", false).put("authorizedDateString", "");
            for (ObjectNode document : documents == null ? List.<ObjectNode>of() : documents.documents.values()) {
                if (document.path("root").path("root").asText().equalsIgnoreCase("workorder")
                        && document.path("root").path("id").asInt() == wo.path("id").asInt()
                        && document.path("path").asText().contains("Mobile Authorization Form")
                        && document.path("completed").asBoolean()) { // the date of the latest authorization sent
                    report.put("authorized", true).put("authorizedDateString",
                            format("MM/dd/yyyy hh:mm a", new Date(document.path("completedAt").asLong())));
                }
            }
            report.set("materialList", reportItems(wo.path("materials"), "name"));
            report.set("otherChargeList", reportItems(wo.path("otherCharges"), "description"));
            report.set("laborList", laborItems(wo.path("id").asInt()));
            report.putArray("workDates").addObject().put("startDate", wo.path("workDate").asText())
                    .put("endDate", wo.path("workDate").asText());
            return new StubServer.Answer(WO + "$Report$ReportInfo", report);
        });
        server.rpc("mbWorkOrderService.generateChecklistReport", (args, call) -> {
            StubServer.user(call);
            ObjectNode wo = workOrder(args.path(0).asInt());
            String file = "WO-" + wo.path("id").asInt() + "-checklist-" + (wo.withArray("reports").size() + 1) + ".pdf";
            wo.withArray("reports").add(file);
            return new StubServer.Answer("java.lang.String", server.mapper.getNodeFactory().textNode(file));
        });
        server.rpc("mbChecklistService.retrieve", (args, call) -> {
            StubServer.user(call);
            return new StubServer.Answer(PKG + "bo.explict.MbCheckList$Info",
                    workOrder(args.path(0).path("rootId").asInt()).path("checklist"));
        });
        server.rpc("mbWorkOrderService.retrieveWOAreasCheckList", (args, call) -> {
            StubServer.user(call);
            return new StubServer.Answer(LIST, workOrder(args.path(0).asInt()).path("areaChecklists"));
        });
        server.rpc("mbChecklistService.editItem", (args, call) -> {
            StubServer.user(call);
            JsonNode answer = args.path(0);
            for (JsonNode wo : workOrders) {
                for (JsonNode item : wo.findValues("itemList")) {
                    for (JsonNode stored : item) {
                        if (stored.path("id").asInt() == answer.path("id").asInt()) {
                            for (String field : List.of("checked", "notApplicable", "checkedNotes", "needToReview", "reviewNotes")) {
                                if (answer.has(field)) {
                                    ((ObjectNode) stored).set(field, answer.get(field));
                                }
                            }
                            return new StubServer.Answer(PKG + "bo.explict.MbCheckList$Item", stored);
                        }
                    }
                }
            }
            throw new StubServer.Failure(StubServer.SERVICE_EXCEPTION, "No checklist item #" + answer.path("id").asInt() + ".");
        });
        server.rpc("mbWorkOrderService.retrieveCheckListBldgAreas", (args, call) -> {
            StubServer.user(call);
            ObjectNode wo = workOrder(args.path(0).asInt());
            ArrayNode lists = server.mapper.createArrayNode();
            ArrayNode on = lists.addArray();
            ArrayNode off = lists.addArray();
            for (JsonNode area : building(wo).path("areas")) {
                boolean onWo = !find(wo.path("areas"), area.path("id").asInt()).isMissingNode();
                (onWo ? on : off).addObject().put("id", area.path("id").asInt()).put("name", area.path("name").asText())
                        .put("otherTableId", area.path("id").asInt());
            }
            return new StubServer.Answer(LIST, lists);
        });
        server.rpc("mbWorkOrderService.createWoAreas", (args, call) -> {
            StubServer.user(call);
            ObjectNode wo = workOrder(args.path(1).asInt());
            ArrayNode ids = server.mapper.createArrayNode();
            for (JsonNode areaId : args.path(0)) {
                JsonNode area = find(building(wo).path("areas"), areaId.asInt());
                if (area.isMissingNode()) {
                    throw new StubServer.Failure(StubServer.SERVICE_EXCEPTION, "Area #" + areaId.asInt() + " is not on this building.");
                }
                if (find(wo.path("areas"), areaId.asInt()).isMissingNode()) {
                    wo.withArray("areas").addObject().put("id", areaId.asInt());
                    wo.withArray("areaChecklists").add(checklist(area.path("name").asText()));
                }
                ids.add(areaId.asInt());
            }
            return new StubServer.Answer(LIST, ids);
        });
        server.rpc("mbWorkOrderService.quickFind", (args, call) -> {
            StubServer.user(call);
            return new StubServer.Answer(PKG + "module.PagedResult", quickFind(args.path(0).asText(""),
                    args.path(1).path("divisionIds")));
        });
        server.rpc("mbWorkOrderService.query", (args, call) -> {
            StubServer.user(call);
            return new StubServer.Answer(PKG + "module.PagedResult", quickFind(args.path(0).asText(""),
                    server.mapper.createArrayNode()));
        });
        server.rpc("mbWorkOrderService.retrieve", (args, call) -> {
            StubServer.user(call);
            return new StubServer.Answer(WO + "$Info", view(workOrder(args.path(0).asInt()))
                    .put("siteTagCount", server.area(SiteTags.class).of("workorder", args.path(0).asInt()).size()));
        });
        server.rpc("mbWorkOrderService.getMyGroupedWorkOrderCountsByWorkDateAndForeman", (args, call) ->
                new StubServer.Answer(WO + "$CommonQuickFindInfo", myCounts(StubServer.user(call))));
        server.rpc("mbWorkOrderService.queryShowMyWorkOrdersByDate", (args, call) ->
                new StubServer.Answer(PKG + "bo.explict.MbQuickFindResult",
                        myWorkOrders(StubServer.user(call), date(args.path(0)), false)));
        server.rpc("mbWorkOrderService.queryShowMyWorkOrdersByDateRange", (args, call) ->
                new StubServer.Answer(PKG + "bo.explict.MbQuickFindResult",
                        myWorkOrders(StubServer.user(call), date(args.path(0)), true)));
    }

    /** The area of a running server, and a stored work order as the app last wrote it (tests read it). */
    public static WorkOrders of(StubServer server) {
        return server.area(WorkOrders.class);
    }

    public JsonNode stored(int id) {
        return find(workOrders, id);
    }

    /** One page of a GraphQL search: the items that pass, from stRow, at most limit of them. */
    ObjectNode paged(ObjectNode args, JsonNode items, java.util.function.Predicate<JsonNode> keep) {
        ArrayNode found = server.mapper.createArrayNode();
        items.forEach(item -> {
            if (keep.test(item)) {
                found.add(item);
            }
        });
        int start = args.path("stRow").asInt(0);
        int limit = args.path("limit").asInt(found.size());
        ObjectNode page = server.mapper.createObjectNode().put("stRow", start).put("limit", limit)
                .put("resultSize", found.size());
        ArrayNode dtos = page.putArray("dtos");
        for (int i = start; i < Math.min(found.size(), start + limit); i++) {
            dtos.add(found.get(i));
        }
        return page;
    }

    static JsonNode find(JsonNode items, int id) {
        for (JsonNode item : items) {
            if (item.path("id").asInt() == id) {
                return item;
            }
        }
        return com.fasterxml.jackson.databind.node.MissingNode.getInstance();
    }

    /** The field defaults of the names asked, and a building's default invoice-to. */
    ObjectNode fieldDefaults(JsonNode params) {
        ObjectNode answer = server.mapper.createObjectNode();
        ArrayNode dtos = answer.putArray("dtos");
        List<String> names = new ArrayList<>();
        if (params.has("name")) {
            names.add(params.path("name").asText());
        }
        params.path("names").forEach(name -> names.add(name.asText()));
        for (JsonNode fieldDefault : data.path("fieldDefaults")) {
            if (names.contains(fieldDefault.path("name").asText())) {
                dtos.add(fieldDefault);
            }
        }
        if (params.has("buildingId")) {
            answer.set("defaultInvoiceTo", building(params.path("buildingId").asInt()).path("defaultInvoiceTo"));
        }
        return answer;
    }

    /** A new work order from the create form (REST), numbered and stored; a bad form is a 400. */
    int create(StubServer.Call call) throws StubServer.Failure {
        ObjectNode user = StubServer.user(call);
        JsonNode form = call.body;
        JsonNode building = building(form.path("buildingId").asInt());
        JsonNode type = find(data.path("types"), form.path("typeListId").asInt());
        JsonNode division = find(data.path("divisions"), form.path("divisionId").asInt());
        if (building.isMissingNode()) {
            throw new StubServer.Failure(400, "A building is required.");
        } else if (division.isMissingNode()) {
            throw new StubServer.Failure(400, "A division is required.");
        } else if (type.isMissingNode()) {
            throw new StubServer.Failure(400, "A type is required.");
        } else if (form.path("workDescription").asText("").isBlank()) {
            throw new StubServer.Failure(400, "The description of work is required.");
        } else if (form.path("reportedById").asInt() <= 0) {
            throw new StubServer.Failure(400, "Reported by is required.");
        }
        ObjectNode wo = server.mapper.createObjectNode();
        data.path("defaults").fields().forEachRemaining(f -> wo.set(f.getKey(), f.getValue()));
        int id = (int) server.nextId();
        String status = form.path("status").asText("REPORTED");
        wo.put("id", id).put("altId", form.path("numberAlt").asText("")).put("clientId", form.path("numberClient").asText(""))
                .put("client", building.path("defaultInvoiceTo").path("company").path("name").asText(""))
                .put("status", status.charAt(0) + status.substring(1).toLowerCase(Locale.ROOT).replace('_', '-'))
                .put("statusDate", format(DATE_TIME, new Date())).put("buildingId", building.path("id").asInt())
                .put("workDate", format("MM/dd/yyyy", day(new Date()))).put("workTime", "")
                .put("foreman", user.path("username").asText()).put("processType", "CHK_FT")
                .put("workDescription", form.path("workDescription").asText()).put("workNotes", form.path("notes").asText(""));
        wo.putObject("woType").put("id", type.path("id").asInt()).put("name", type.path("value").asText());
        JsonNode subtype = find(type.path("subtypes"), form.path("subtypeListId").asInt());
        wo.putObject("woSubType").put("id", subtype.path("id").asInt()).put("name", subtype.path("value").asText());
        wo.putObject("division").put("id", division.path("id").asInt()).put("name", division.path("name").asText());
        wo.putObject("reportedBy").put("id", form.path("reportedById").asInt());
        ArrayNode areas = wo.putArray("areas");
        form.path("areaIds").forEach(areaId -> areas.addObject().put("id", areaId.asInt()));
        wo.set("checklist", checklist(building.path("name").asText()));
        ArrayNode areaChecklists = wo.putArray("areaChecklists");
        areas(wo).forEach(area -> areaChecklists.add(checklist(area.path("name").asText())));
        workOrders.add(wo);
        return id;
    }

    /** The fetch, create, update and delete calls of one kind of charge list of a work order. */
    void charges(String fetch, String create, String update, String delete, String key, String form) {
        server.rpc("mbWorkOrderService." + fetch, (args, call) -> {
            StubServer.user(call);
            return new StubServer.Answer(LIST, workOrder(args.path(0).asInt()).withArray(key));
        });
        server.rpc("mbWorkOrderService." + create, (args, call) -> {
            StubServer.user(call);
            ArrayNode ids = server.mapper.createArrayNode();
            for (JsonNode item : args.path(0)) {
                ObjectNode stored = item.deepCopy();
                stored.putObject("id").put("value", server.nextId());
                stored.put("bitPERMISSIONS", data.path("defaults").path("materialbitPERMISSIONS").asInt());
                workOrder(item.path("workorderId").path("value").asInt()).withArray(key).add(stored);
                ids.add(stored.path("id").path("value").asInt());
            }
            return new StubServer.Answer(LIST, ids);
        });
        server.rpc("mbWorkOrderService." + update, (args, call) -> {
            StubServer.user(call);
            for (JsonNode item : args.path(0)) {
                ObjectNode stored = charge(key, item.path("id").path("value").asInt());
                item.fields().forEachRemaining(f -> stored.set(f.getKey(), f.getValue()));
            }
            return new StubServer.Answer("java.lang.Boolean", server.mapper.getNodeFactory().booleanNode(true));
        });
        server.rpc("mbWorkOrderService." + delete, (args, call) -> {
            StubServer.user(call);
            for (JsonNode id : args.path(0)) {
                charge(key, id.asInt());
                for (JsonNode wo : workOrders) {
                    ArrayNode list = ((ObjectNode) wo).withArray(key);
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (list.get(i).path("id").path("value").asInt() == id.asInt()) {
                            list.remove(i);
                        }
                    }
                }
            }
            return new StubServer.Answer("java.lang.Boolean", server.mapper.getNodeFactory().booleanNode(true));
        });
    }

    ObjectNode charge(String key, int id) throws StubServer.Failure {
        for (JsonNode wo : workOrders) {
            for (JsonNode item : wo.path(key)) {
                if (item.path("id").path("value").asInt() == id) {
                    return (ObjectNode) item;
                }
            }
        }
        throw new StubServer.Failure(StubServer.SERVICE_EXCEPTION, "No such item #" + id + ".");
    }

    ArrayNode reportItems(JsonNode charges, String name) {
        ArrayNode items = server.mapper.createArrayNode();
        for (JsonNode charge : charges) {
            items.addObject().put("itemDescription", charge.path(name).path("value").asText())
                    .put("listValue", charge.path("quantity").path("value").asText() + " "
                            + charge.path("units").path("value").asText("")).put("workDate", charge.path("workDate").path("value").asText());
        }
        return items;
    }

    /** The work order's labor in the time-cards area, as report lines: who and on what, the day and the hours. */
    ArrayNode laborItems(int id) throws StubServer.Failure {
        TimeCards timeCards = server.area(TimeCards.class);
        ArrayNode items = server.mapper.createArrayNode();
        for (JsonNode labor : timeCards.data.path("labor")) {
            if (labor.path("root").asText().equals("workorder") && labor.path("rootId").asInt() == id) {
                items.addObject().put("itemDescription", timeCards.employee(labor.path("employeeId").asInt()).path("name").asText()
                                + " (" + timeCards.costCode(labor).path("name").asText() + ")")
                        .put("listValue", timeCards.hours(labor) + " h")
                        .put("workDate", format(DATE_TIME, parse("yyyy-MM-dd", labor.path("workDate").asText())));
            }
        }
        return items;
    }

    /** A building of the buildings area (missing when there is none). */
    JsonNode building(int id) {
        return find(server.area(Buildings.class).buildings, id);
    }

    JsonNode building(JsonNode wo) {
        return building(wo.path("buildingId").asInt());
    }

    /** The work order's areas (it keeps their ids), each read from its building: id, name and roof type. */
    ArrayNode areas(JsonNode wo) {
        Buildings buildings = server.area(Buildings.class);
        ArrayNode out = server.mapper.createArrayNode();
        JsonNode buildingAreas = building(wo).path("areas");
        for (JsonNode area : wo.path("areas")) {
            JsonNode stored = find(buildingAreas, area.path("id").asInt());
            out.addObject().put("id", area.path("id").asInt()).put("name", stored.path("name").asText())
                    .put("rooftypename", buildings.subtypeName(stored));
        }
        return out;
    }

    /** The work order as the app reads it, with its building's name, address, description and notes and its areas. */
    ObjectNode view(JsonNode wo) {
        JsonNode building = building(wo);
        ObjectNode view = ((ObjectNode) wo.deepCopy()).put("buildingName", building.path("name").asText())
                .put("woBuildingAddress", Buildings.address(building))
                .put("woBuildingDescription", building.path("description").asText(""))
                .put("woBuildingNotes", building.path("notes").asText(""));
        view.set("areas", areas(wo));
        return view;
    }

    /** The status of a notes or status form: its list value (e.g. IN-PROGRESS) stored as the label. */
    void setStatus(ObjectNode wo, JsonNode form) {
        String value = form.path("status").path("value").asText("");
        for (JsonNode list : data.path("optionLists")) {
            for (JsonNode option : list.path("options")) {
                if (list.path("listName").asText().equals("STATUS") && option.path("value").asText().equalsIgnoreCase(value)) {
                    wo.put("status", option.path("id").asText());
                }
            }
        }
        if (!form.path("statusDate").path("value").isNull() && form.path("statusDate").has("value")) {
            wo.put("statusDate", form.path("statusDate").path("value").asText());
        }
    }

    ObjectNode workNotesForm(JsonNode wo) {
        ObjectNode form = server.mapper.createObjectNode();
        form.putObject("id").put("value", wo.path("id").asInt());
        form.putObject("workPerformedOriginal").put("value", wo.path("workPerformed").asText(""));
        form.putObject("workToBePerformedOriginal").put("value", wo.path("workToBePerformed").asText(""));
        form.putObject("workNotesOriginal").put("value", wo.path("workNotes").asText(""));
        form.putObject("status").put("value", wo.path("status").asText()).put("listName", "STATUS");
        form.putObject("statusDate").put("value", wo.path("statusDate").asText());
        for (String condition : List.of("roof", "weather")) {
            int id = wo.path(condition + "ConditionListId").asInt();
            String listName = condition.equals("roof") ? "Roof Condition" : "Weather Condition";
            String value = "";
            for (JsonNode list : data.path("optionLists")) {
                for (JsonNode option : list.path("options")) {
                    if (list.path("listName").asText().equals(listName) && option.path("id").asInt() == id) {
                        value = option.path("value").asText();
                    }
                }
            }
            form.putObject(condition + "Condition").put("value", value).put("listName", listName);
            form.putObject(condition + "ConditionListId").put("value", id);
        }
        return form;
    }

    /** A checklist of the seed's template, its items numbered apart from every other. */
    ObjectNode checklist(String name) {
        ObjectNode list = data.path("checklistTemplate").deepCopy();
        list.put("name", name);
        for (JsonNode item : list.findValues("itemList")) {
            item.forEach(i -> ((ObjectNode) i).put("id", server.nextId()));
        }
        return list;
    }

    /** The lines of a work order's checklist report: the work order, then each item and its answer. */
    List<String> report(int id) {
        JsonNode wo = find(workOrders, id);
        if (wo.isMissingNode()) {
            return null;
        }
        List<String> lines = new ArrayList<>(List.of("Work order #" + id + " - " + building(wo).path("name").asText(),
                "Status: " + wo.path("status").asText()));
        for (JsonNode phase : wo.path("checklist").path("phaseList")) {
            lines.add(phase.path("name").asText());
            for (JsonNode item : phase.path("itemList")) {
                lines.add("  " + item.path("description").asText() + ": " + (item.path("notApplicable").asBoolean()
                        ? "not applicable" : item.path("checked").asText("").isEmpty() ? "open" : item.path("checked").asText()));
            }
        }
        return lines;
    }

    /** The work order with the id, or the app's service error. */
    ObjectNode workOrder(int id) throws StubServer.Failure {
        for (JsonNode wo : workOrders) {
            if (wo.path("id").asInt() == id) {
                return (ObjectNode) wo;
            }
        }
        throw new StubServer.Failure(StubServer.SERVICE_EXCEPTION, "No work order #" + id + ".");
    }

    /** Work orders whose number, ids, client, building or status hold the text, in the divisions. */
    ObjectNode quickFind(String text, JsonNode divisionIds) {
        String needle = text.trim().toLowerCase(Locale.ROOT);
        ArrayNode items = server.mapper.createArrayNode();
        for (JsonNode wo : workOrders) {
            JsonNode building = building(wo);
            String hay = String.join(" ", wo.path("id").asText(), wo.path("altId").asText(),
                    wo.path("clientId").asText(), wo.path("client").asText(), building.path("name").asText(),
                    Buildings.address(building), wo.path("status").asText()).toLowerCase(Locale.ROOT);
            boolean inDivision = divisionIds.isEmpty();
            for (JsonNode division : divisionIds) {
                inDivision |= division.asInt() == wo.path("division").path("id").asInt();
            }
            if (hay.contains(needle) && inDivision) {
                items.addObject().put("id", wo.path("id").asInt()).put("altId", wo.path("altId").asText())
                        .put("client", wo.path("client").asText()).put("status", wo.path("status").asText())
                        .put("woBuildingName", building.path("name").asText())
                        .put("woBuildingAddress", Buildings.address(building))
                        .put("statusDate", wo.path("statusDate").asText())
                        .put("divisionId", wo.path("division").path("id").asInt());
            }
        }
        ObjectNode page = server.mapper.createObjectNode().put("startRow", 0).put("pageSize", items.size())
                .put("resultSize", items.size());
        page.set("items", items);
        return page;
    }

    /** The user's work orders (as foreman): one heading a work day from today on, and one for the past. */
    ObjectNode myCounts(ObjectNode user) {
        Date today = day(new Date());
        java.util.TreeMap<Date, Integer> days = new java.util.TreeMap<>();
        int past = 0;
        for (JsonNode wo : mine(user)) {
            Date day = parse("MM/dd/yyyy", wo.path("workDate").asText());
            if (day.before(today)) {
                past++;
            } else {
                days.merge(day, 1, Integer::sum);
            }
        }
        ObjectNode info = server.mapper.createObjectNode();
        ArrayNode dates = info.putArray("dates");
        days.forEach((day, count) -> dates.addObject().put("count", count)
                .put("label", format("EEE MM/dd/yyyy", day) + " - " + user.path("name").asText())
                .put("date", format(DATE_TIME, day)));
        if (past > 0) {
            dates.addObject().put("count", past).put("label", "Past").put("date", format(DATE_TIME, today));
        }
        return info;
    }

    /** The user's work orders of the day, or (range) of the days before it. */
    ObjectNode myWorkOrders(ObjectNode user, Date date, boolean before) {
        ObjectNode result = server.mapper.createObjectNode();
        ArrayNode list = result.putArray("resultList");
        for (JsonNode wo : mine(user)) {
            Date day = parse("MM/dd/yyyy", wo.path("workDate").asText());
            if (before ? day.before(day(date)) : day.equals(day(date))) {
                JsonNode building = building(wo);
                ObjectNode item = list.addObject().put("id", wo.path("id").asInt())
                        .put("altId", wo.path("altId").asText()).put("client", wo.path("client").asText())
                        .put("status", wo.path("status").asText())
                        .put("woBuildingName", building.path("name").asText())
                        .put("woBuildingAddress", Buildings.address(building))
                        .put("workTime", wo.path("workDate").asText() + " " + wo.path("workTime").asText())
                        .put("divisionId", wo.path("division").path("id").asInt());
                ArrayNode areas = item.putArray("areaNames");
                areas(wo).forEach(area -> areas.add(area.path("name").asText()));
            }
        }
        result.put("resultSize", list.size());
        return result;
    }

    List<JsonNode> mine(ObjectNode user) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode wo : workOrders) {
            if (wo.path("foreman").asText().equalsIgnoreCase(user.path("username").asText())) {
                out.add(wo);
            }
        }
        return out;
    }

    static Date day(Date date) {
        return parse("MM/dd/yyyy", format("MM/dd/yyyy", date));
    }

    /** A date of the app's JSON: its "MM/dd/yyyy HH:mm:ss" text (UTC) or milliseconds. */
    static Date date(JsonNode node) throws StubServer.Failure {
        if (node.isNumber()) {
            return new Date(node.asLong());
        }
        if (node.asText("").isEmpty()) {
            throw new StubServer.Failure(StubServer.SERVICE_EXCEPTION, "A date is required.");
        }
        return parse(DATE_TIME, node.asText());
    }

    static String format(String pattern, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    static Date parse(String pattern, String text) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date: " + text);
        }
    }
}
