package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

/**
 * The projects and field reports area: mbProjectService.* and mbFieldReportService.*, the projects,
 * field-reports, relationships, locks and users (keys, hasAccess) REST routes and their GraphQL
 * fields, from stubs/projects.json.
 */
class Projects implements Area {
    static final String PAGED_RESULT = "com.calvarix.dflowslope.mobile2.module.PagedResult";

    StubServer server;
    ObjectNode data;

    @Override
    public void register(StubServer server) throws IOException {
        this.server = server;
        data = server.seed("projects.json");
        server.rpc("mbProjectService.quickFind", (args, call) -> {
            StubServer.user(call);
            return new StubServer.Answer(PAGED_RESULT, paged(quickFind(args.path(0).asText(""))));
        });
        server.graphql("project", (args, call) -> projectView(project(args.path("id").asLong())));
        server.graphql("projectStatusTypeSearch", (args, call) -> listSearch("salesStatuses", args));
        server.graphql("productionStatusTypeSearch", (args, call) -> listSearch("productionStatuses", args));
        server.fields.putIfAbsent("permissions", (args, call) ->
                data.path("permissions").path(call.user.path("username").asText()));
        server.fields.putIfAbsent("currentUserRoles", (args, call) ->
                data.path("userRoles").path(call.user.path("username").asText()));
        server.rest("PUT", "projects/{id}", call -> editProject(project(call.id("id")), call.body));
    }

    // ---- projects ------------------------------------------------------------------------------

    ArrayNode quickFind(String query) {
        ArrayNode items = server.mapper.createArrayNode();
        String text = query.trim().toLowerCase();
        for (JsonNode project : data.path("projects")) {
            if (text.isEmpty() || project.path("name").asText().toLowerCase().contains(text)
                    || project.path("id").asText().equals(text) || project.path("altNumber").asText().toLowerCase().contains(text)) {
                items.addObject().put("id", project.path("id").asInt())
                        .put("name", project.path("name").asText())
                        .put("type", project.path("type").path("listValue").asText())
                        .put("salesStatus", item("salesStatuses", project.path("salesStatusId").asInt()).path("listValue").asText())
                        .put("salesStatusDate", project.path("salesStatusDate").asText())
                        .put("divisionId", project.path("divisionId").asInt());
            }
        }
        return items;
    }

    ObjectNode paged(ArrayNode items) {
        ObjectNode page = server.mapper.createObjectNode().put("startRow", 0).put("pageSize", items.size())
                .put("resultSize", items.size());
        page.set("items", items);
        return page;
    }

    ObjectNode project(long id) throws StubServer.Failure {
        for (JsonNode project : data.path("projects")) {
            if (project.path("id").asLong() == id) {
                return (ObjectNode) project;
            }
        }
        throw new StubServer.Failure(404, "No project #" + id + ".");
    }

    /** An entry of one of the seed's lists (divisions, statuses) by id, or a missing node. */
    JsonNode item(String list, long id) {
        for (JsonNode item : data.path(list)) {
            if (item.path("id").asLong() == id) {
                return item;
            }
        }
        return server.mapper.missingNode();
    }

    /** The project as GraphQL shows it: its statuses, division, counts and relationships resolved. */
    ObjectNode projectView(ObjectNode project) {
        ObjectNode view = project.deepCopy();
        JsonNode division = item("divisions", project.path("divisionId").asLong());
        view.set("division", division);
        view.set("salesStatus", item("salesStatuses", project.path("salesStatusId").asLong()));
        view.set("productionStatus", item("productionStatuses", project.path("productionStatusId").asLong()));
        view.putObject("jobOperations").put("canEdit", true).put("canCreateLabor", true);
        view.put("fieldReportCount", fieldReports(project.path("id").asLong()).size());
        ObjectNode building = view.putArray("relationships").addObject().put("root", "BUILDING")
                .put("rootId", project.path("buildingId").asInt())
                .put("formattedName", project.path("buildingName").asText()).put("expandable", false);
        building.putObject("type").put("listValue", "Building");
        building.set("division", division);
        return view;
    }

    /** A status list search: {dtos} of the entries, only the active ones when asked. */
    ObjectNode listSearch(String list, ObjectNode args) {
        boolean activeOnly = args.path("params").path("active").asBoolean(false);
        ObjectNode page = server.mapper.createObjectNode();
        ArrayNode dtos = page.putArray("dtos");
        data.path(list).forEach(item -> {
            if (!activeOnly || item.path("active").asBoolean()) {
                dtos.add(item);
            }
        });
        return page;
    }

    JsonNode editProject(ObjectNode project, JsonNode form) throws StubServer.Failure {
        if (item("salesStatuses", form.path("salesStatusListId").asLong()).isMissingNode()) {
            throw new StubServer.Failure(400, "Sales status is required.");
        }
        if (item("productionStatuses", form.path("productionStatusListId").asLong()).isMissingNode()) {
            throw new StubServer.Failure(400, "Production status is required.");
        }
        project.put("salesStatusId", form.path("salesStatusListId").asInt());
        project.put("salesStatusDate", form.path("salesStatusDate").asText(""));
        project.put("productionStatusId", form.path("productionStatusListId").asInt());
        project.put("productionStatusDate", form.path("productionStatusDate").asText(""));
        project.put("notes", form.path("notes").asText(""));
        String added = form.path("addedRunningNotes").asText("");
        if (!added.isEmpty()) {
            String notes = project.path("runningNotes").asText("");
            project.put("runningNotes", notes.isEmpty() ? added : notes + "\n" + added);
        }
        return server.mapper.createObjectNode().put("id", project.path("id").asInt());
    }

    // ---- field reports ---------------------------------------------------------------------------

    ArrayNode fieldReports(long projectId) {
        ArrayNode out = server.mapper.createArrayNode();
        for (JsonNode report : data.path("fieldReports")) {
            if (report.path("projectId").asLong() == projectId) {
                out.add(report);
            }
        }
        return out;
    }

}
