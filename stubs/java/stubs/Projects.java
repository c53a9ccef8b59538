package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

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
        server.graphql("fieldReportItem", (args, call) -> { // the name on a field report question's site tag map
            for (JsonNode questions : data.path("fieldReports").findValues("questions")) {
                for (JsonNode q : questions) {
                    if (q.path("id").asLong() == args.path("id").asLong()) {
                        return server.mapper.createObjectNode().put("id", q.path("id").asInt()).put("formattedName", q.path("question").asText());
                    }
                }
            }
            throw new StubServer.Failure(404, "No field report item #" + args.path("id").asText() + ".");
        });
        server.graphql("projectStatusTypeSearch", (args, call) -> listSearch("salesStatuses", args));
        server.graphql("productionStatusTypeSearch", (args, call) -> listSearch("productionStatuses", args));
        // Other areas hold their own permissions (work orders); a user's list is the union of all of them.
        StubServer.GraphQl earlier = server.fields.get("permissions");
        server.fields.put("permissions", (args, call) -> {
            ArrayNode all = server.mapper.createArrayNode();
            JsonNode before = earlier == null ? null : earlier.resolve(args, call);
            if (before != null && before.isArray()) {
                all.addAll((ArrayNode) before);
            }
            data.path("permissions").path(call.user.path("username").asText()).forEach(all::add);
            return all;
        });
        server.fields.putIfAbsent("currentUserRoles", (args, call) ->
                data.path("userRoles").path(call.user.path("username").asText()));
        server.rest("PUT", "projects/{id}", call -> editProject(project(call.id("id")), call.body));

        server.rpc("mbFieldReportService.fieldReportQuickFind", (args, call) -> {
            StubServer.user(call);
            return new StubServer.Answer(PAGED_RESULT, paged(fieldReportQuickFind(args.path(0).asText(""))));
        });
        server.rpc("mbFieldReportService.generateFieldReportReport", (args, call) -> {
            JsonNode report = fieldReport(args.path(0).asLong());
            return new StubServer.Answer("java.lang.String", server.mapper.getNodeFactory().textNode(
                    report.path("name").asText().replaceAll("\\W+", "_") + "_" + report.path("id").asText() + ".pdf"));
        });
        Documents documents = server.area(Documents.class);
        if (documents != null) {
            documents.reports.put("fieldreport", this::reportLines);
        }
        server.graphql("fieldReport", (args, call) -> fieldReportView(fieldReport(args.path("id").asLong())));
        server.graphql("lockSearch", (args, call) -> {
            JsonNode root = args.path("params").path("root");
            ObjectNode page = server.mapper.createObjectNode();
            ArrayNode dtos = page.putArray("dtos");
            for (JsonNode lock : fieldReport(root.path("id").asLong()).path("locks")) {
                dtos.addObject().put("id", lock.path("id").asInt()).set("key", item("keys", lock.path("keyId").asLong()));
            }
            return page;
        });
        server.rest("GET", "field-reports/defaults", call -> {
            ObjectNode answer = server.mapper.createObjectNode();
            ArrayNode defaults = answer.putArray("defaults");
            data.path("fieldReportDefaults").forEach(d -> defaults.addObject().put("id", d.path("id").asInt()).put("name", d.path("name").asText()));
            return answer;
        });
        server.rest("GET", "field-reports/{root}/{id}", call -> {
            ObjectNode answer = server.mapper.createObjectNode();
            ArrayNode reports = answer.putArray("reports");
            for (JsonNode report : fieldReports(call.param("root"), call.id("id"))) {
                ObjectNode row = reports.addObject().put("id", report.path("id").asInt());
                row.putObject("root").put("root", report.path("root").asText()).put("rootId", report.path("rootId").asInt());
                row.put("name", report.path("name").asText()).put("defaultName", report.path("defaultName").asText())
                        .put("dateCreated", report.path("dateCreated").asText()).put("whoCreated", report.path("whoCreated").asText());
            }
            return answer;
        });
        server.rest("POST", "field-reports", call -> createFieldReport(call.body, StubServer.user(call)));
        server.rest("PUT", "field-reports/{frId}", call -> editFieldReport(fieldReport(call.id("frId")), call.body));
        server.rest("POST", "field-reports/relationships/types/search", call -> {
            ObjectNode answer = server.mapper.createObjectNode();
            ArrayNode types = answer.putArray("types");
            String listName = call.body.path("listName").asText("");
            data.path("relationshipTypes").forEach(t -> {
                if (t.path("active").asBoolean() && (listName.isEmpty() || t.path("listName").asText().equals(listName))) {
                    types.add(t);
                }
            });
            return answer;
        });
        server.rest("POST", "field-reports/relationships", call -> {
            ObjectNode report = fieldReport(call.body.path("fieldReportId").asLong());
            String root = call.body.path("target").path("root").asText("").toUpperCase();
            String id = call.body.path("target").path("id").asText();
            JsonNode name = data.path("relationshipTargets").path(root).path(id);
            if (name.isMissingNode() || item("relationshipTypes", call.body.path("typeListId").asLong()).isMissingNode()) {
                throw new StubServer.Failure(400, "Choose a record and a relationship type.");
            }
            long relationshipId = server.nextId();
            ((ArrayNode) report.withArray("relationships")).addObject().put("id", relationshipId).put("target", root)
                    .put("targetId", Integer.parseInt(id)).put("name", name.asText()).put("typeId", call.body.path("typeListId").asInt());
            return server.mapper.createObjectNode().put("id", relationshipId);
        });
        server.rest("POST", "locks", call -> {
            ObjectNode report = fieldReport(call.body.path("root").path("id").asLong());
            if (item("keys", call.body.path("keyId").asLong()).isMissingNode()) {
                throw new StubServer.Failure(400, "Choose a key.");
            }
            long lockId = server.nextId();
            report.withArray("locks").addObject().put("id", lockId).put("keyId", call.body.path("keyId").asInt());
            return server.mapper.createObjectNode().put("id", lockId);
        });
        server.rest("DELETE", "locks/{lockId}", call -> {
            long lockId = call.id("lockId");
            for (JsonNode report : data.path("fieldReports")) {
                ArrayNode locks = (ArrayNode) report.path("locks");
                for (int i = 0; i < locks.size(); i++) {
                    if (locks.get(i).path("id").asLong() == lockId) {
                        locks.remove(i);
                        return server.mapper.createObjectNode().put("id", lockId);
                    }
                }
            }
            throw new StubServer.Failure(404, "No lock #" + lockId + ".");
        });
        server.rest("GET", "users/keys", call -> {
            String username = StubServer.user(call).path("username").asText();
            ObjectNode answer = server.mapper.createObjectNode();
            ArrayNode keys = answer.putArray("keys");
            data.path("keys").forEach(k -> {
                for (JsonNode user : k.path("users")) {
                    if (user.asText().equals(username)) {
                        keys.addObject().put("id", k.path("id").asInt()).put("name", k.path("name").asText());
                    }
                }
            });
            return answer;
        });
        server.rest("POST", "users/hasAccess", call -> hasAccess(StubServer.user(call), call.body));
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
        view.put("formattedName", project.path("name").asText()); // the name on a project's site tag map
        view.put("siteTagCount", server.area(SiteTags.class).of("project", project.path("id").asLong()).size());
        view.set("salesStatus", item("salesStatuses", project.path("salesStatusId").asLong()));
        view.set("productionStatus", item("productionStatuses", project.path("productionStatusId").asLong()));
        view.putObject("jobOperations").put("canEdit", true).put("canCreateLabor", true);
        view.put("fieldReportCount", fieldReports("PROJECT", project.path("id").asLong()).size());
        ObjectNode building = view.putArray("relationships").addObject().put("root", "BUILDING")
                .put("rootId", project.path("buildingId").asInt())
                .put("formattedName", WorkOrders.find(server.area(Buildings.class).buildings, project.path("buildingId").asInt())
                        .path("name").asText()).put("expandable", false);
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
        ObjectNode errors = server.mapper.createObjectNode();
        if (item("salesStatuses", form.path("salesStatusListId").asLong()).isMissingNode()) {
            errors.putArray("salesStatus").add("Sales status is required.");
        }
        if (item("productionStatuses", form.path("productionStatusListId").asLong()).isMissingNode()) {
            errors.putArray("productionStatus").add("Production status is required.");
        }
        if (!errors.isEmpty()) {
            StubServer.Failure failure = new StubServer.Failure(400, "The project has errors.");
            failure.fields = errors;
            throw failure;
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

    /** The field reports of a root record, newest first (the app groups them under date headers). */
    ArrayNode fieldReports(String root, long rootId) {
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode report : data.path("fieldReports")) {
            if (report.path("root").asText().equalsIgnoreCase(root) && report.path("rootId").asLong() == rootId) {
                found.add(report);
            }
        }
        found.sort(Comparator.comparing((JsonNode r) -> r.path("dateCreated").asText()).reversed());
        return server.mapper.createArrayNode().addAll(found);
    }

    ObjectNode fieldReport(long id) throws StubServer.Failure {
        for (JsonNode report : data.path("fieldReports")) {
            if (report.path("id").asLong() == id) {
                return (ObjectNode) report;
            }
        }
        throw new StubServer.Failure(404, "No field report #" + id + ".");
    }

    ArrayNode fieldReportQuickFind(String query) {
        ArrayNode items = server.mapper.createArrayNode();
        String text = query.trim().toLowerCase();
        for (JsonNode report : data.path("fieldReports")) {
            JsonNode project = item("projects", report.path("rootId").asLong());
            if (text.isEmpty() || report.path("name").asText().toLowerCase().contains(text)
                    || project.path("name").asText().toLowerCase().contains(text) || report.path("id").asText().equals(text)) {
                items.addObject().put("id", report.path("id").asInt()).put("prjId", report.path("rootId").asText())
                        .put("name", report.path("name").asText()).put("prjName", project.path("name").asText())
                        .put("frDate", report.path("dateCreated").asText());
            }
        }
        return items;
    }

    /** The field report as GraphQL shows it: its project, relationship types and counts resolved. */
    ObjectNode fieldReportView(ObjectNode report) {
        ObjectNode view = report.deepCopy();
        view.putObject("root").put("id", report.path("rootId").asInt()).put("root", report.path("root").asText());
        JsonNode project = item("projects", report.path("rootId").asLong());
        view.putObject("project").put("id", project.path("id").asInt()).put("name", project.path("name").asText())
                .put("altNumber", project.path("altNumber").asText()).put("divisionId", project.path("divisionId").asInt());
        for (JsonNode relationship : view.path("relationships")) {
            ((ObjectNode) relationship).putObject("type").put("listValue",
                    item("relationshipTypes", relationship.path("typeId").asLong()).path("listValue").asText());
        }
        int documents = 0;
        for (JsonNode question : view.path("questions")) {
            ((ObjectNode) question).put("documentCount", question.path("documentCount").asInt(0))
                    .put("siteTagCount", server.area(SiteTags.class).of("fieldreportitem", question.path("id").asLong()).size());
            documents += question.path("documentCount").asInt(0);
        }
        view.put("documentCount", documents);
        view.put("eventsCount", 0).put("correspondenceCount", 0).put("locksCount", report.path("locks").size());
        return view;
    }

    JsonNode createFieldReport(JsonNode form, ObjectNode user) throws StubServer.Failure {
        JsonNode template = item("fieldReportDefaults", form.path("defaultId").asLong());
        if (template.isMissingNode()) {
            throw new StubServer.Failure(400, "Choose a field report type.");
        }
        String root = form.path("root").path("root").asText("").toUpperCase();
        long rootId = form.path("root").path("id").asLong();
        if (root.equals("PROJECT")) {
            project(rootId);
        }
        ObjectNode report = ((ArrayNode) data.withArray("fieldReports")).addObject().put("id", server.nextId())
                .put("root", root).put("rootId", rootId).put("name", template.path("name").asText())
                .put("defaultName", template.path("name").asText()).put("dateCreated", LocalDate.now().toString())
                .put("whoCreated", user.path("name").asText());
        ArrayNode questions = report.putArray("questions");
        for (JsonNode q : template.path("questions")) {
            ObjectNode question = questions.addObject().put("id", server.nextId());
            question.setAll((ObjectNode) q.deepCopy());
            question.put("answer", "").putArray("selectAnswers");
            question.put("comments", "");
        }
        report.putArray("relationships");
        report.putArray("locks");
        return server.mapper.createObjectNode().put("id", report.path("id").asInt());
    }

    /** The lines of a field report's PDF: name, project, author, each question's answer and comments, relationships. */
    List<String> reportLines(long id) {
        ObjectNode report;
        try {
            report = fieldReport(id);
        } catch (StubServer.Failure missing) {
            return null;
        }
        List<String> lines = new ArrayList<>();
        lines.add(report.path("name").asText() + " #" + id);
        lines.add("Project: " + item("projects", report.path("rootId").asLong()).path("name").asText());
        lines.add("Created " + report.path("dateCreated").asText() + " by " + report.path("whoCreated").asText());
        for (JsonNode q : report.path("questions")) {
            List<String> selected = new ArrayList<>();
            q.path("selectAnswers").forEach(a -> selected.add(a.asText()));
            String answer = q.path("answer").asText("").isBlank() ? String.join(", ", selected) : q.path("answer").asText();
            lines.add(q.path("question").asText() + ": " + answer);
            if (!q.path("comments").asText("").isBlank()) {
                lines.add("    Comments: " + q.path("comments").asText());
            }
        }
        for (JsonNode r : report.path("relationships")) {
            lines.add(item("relationshipTypes", r.path("typeId").asLong()).path("listValue").asText() + ": " + r.path("name").asText());
        }
        return lines;
    }

    /** Stores the answers; a required question left empty is refused unless the form overrides it. */
    JsonNode editFieldReport(ObjectNode report, JsonNode form) throws StubServer.Failure {
        boolean override = form.path("requiredOverride").asBoolean(false);
        List<String> missing = new ArrayList<>();
        for (JsonNode answer : form.path("questions")) {
            JsonNode stored = question(report, answer.path("id").asLong());
            boolean empty = answer.path("answer").asText("").isBlank() && answer.path("selectAnswers").isEmpty();
            if (stored.path("required").asBoolean() && empty && !override) {
                missing.add(stored.path("question").asText());
            }
        }
        if (!missing.isEmpty()) {
            throw new StubServer.Failure(400, "Answer the required questions: " + String.join(", ", missing));
        }
        for (JsonNode answer : form.path("questions")) {
            ObjectNode stored = question(report, answer.path("id").asLong());
            stored.put("answer", answer.path("answer").asText(""));
            stored.set("selectAnswers", answer.path("selectAnswers").isArray() ? answer.path("selectAnswers") : server.mapper.createArrayNode());
            stored.put("comments", answer.path("comments").asText(""));
        }
        if (!form.path("name").asText("").isBlank()) {
            report.put("name", form.path("name").asText());
        }
        return server.mapper.createObjectNode().put("id", report.path("id").asInt());
    }

    ObjectNode question(ObjectNode report, long id) throws StubServer.Failure {
        for (JsonNode question : report.path("questions")) {
            if (question.path("id").asLong() == id) {
                return (ObjectNode) question;
            }
        }
        throw new StubServer.Failure(400, "No question #" + id + " on field report #" + report.path("id").asText() + ".");
    }

    /** The roles and permissions that the user lacks, and the keys of the record's locks that the user doesn't hold. */
    JsonNode hasAccess(ObjectNode user, JsonNode form) throws StubServer.Failure {
        String username = user.path("username").asText();
        ObjectNode answer = server.mapper.createObjectNode();
        ArrayNode roles = answer.putArray("missingMobileRoles");
        form.path("requiredMobileRoles").forEach(role -> {
            if (!contains(data.path("userRoles").path(username), role.asText())) {
                roles.add(role.asText());
            }
        });
        ArrayNode permissions = answer.putArray("missingMobilePermissions");
        form.path("requiredMobilePermissions").forEach(permission -> {
            boolean held = false;
            for (JsonNode p : data.path("permissions").path(username)) {
                held |= p.path("type").asText().equals(permission.asText())
                        && (form.path("divisionId").isNull() || form.path("divisionId").isMissingNode()
                        || p.path("divisionId").asInt() == form.path("divisionId").asInt());
            }
            if (!held) {
                permissions.add(permission.asText());
            }
        });
        ArrayNode keys = answer.putArray("missingKeys");
        if ("FIELDREPORT".equalsIgnoreCase(form.path("root").asText()) && !form.path("ignoreLocks").asBoolean(false)) {
            for (JsonNode lock : fieldReport(form.path("rootId").asLong()).path("locks")) {
                JsonNode key = item("keys", lock.path("keyId").asLong());
                if (!contains(key.path("users"), username)) {
                    keys.add(key.path("name").asText());
                }
            }
        }
        answer.put("hasAccess", roles.isEmpty() && permissions.isEmpty() && keys.isEmpty());
        return answer;
    }

    static boolean contains(JsonNode array, String value) {
        for (JsonNode item : array) {
            if (item.asText().equals(value)) {
                return true;
            }
        }
        return false;
    }

}
