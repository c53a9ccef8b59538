package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The time cards area: divisions with the user's time-card permissions (mbDivisionService), crews
 * (mbUserCrewService), the punch clock, timers, PINs and labor (mbTimeCardService). Its records are
 * in stubs/timecards.json (employees, PINs by employee id, crews by user and division, the cost codes
 * that labor names, time cards and manual labor); the jobs are the work orders and projects of their
 * areas. It keeps what the app writes.
 */
public class TimeCards implements Area {
    static final String PKG = "com.calvarix.dflowslope.mobile2.module.timecard.";
    static final String VIEW = PKG + "view.adapter.";
    static final String CREW = "com.calvarix.dflowslope.mobile2.module.usercrew.view.adapter.";
    static final String LIST = "java.util.ArrayList";

    StubServer server;
    ObjectNode data;

    @Override
    public void register(StubServer server) throws IOException {
        this.server = server;
        data = server.seed("timecards.json");
        int offset = ZoneId.systemDefault().getRules().getOffset(java.time.Instant.now()).getTotalSeconds() / 60;
        for (JsonNode labor : data.withArray("labor")) {
            ObjectNode l = (ObjectNode) labor;
            if (l.has("daysAgo")) {
                String date = LocalDate.now().minusDays(l.path("daysAgo").asLong()).toString();
                l.put("workDate", date).put("tzOffset", offset).put("tzId", ZoneId.systemDefault().getId());
                l.put("currentTimerStartTime", date + "T" + l.path("startTime").asText());
            }
        }
        server.rpc("mbDivisionService.fetchTimeCardPermissions", (args, call) -> {
            ArrayNode lists = server.mapper.createArrayNode();
            permissions(call).fields().forEachRemaining(p -> {
                ObjectNode list = lists.addObject().put("listName", p.getKey());
                ArrayNode options = list.putArray("options");
                for (JsonNode id : p.getValue()) {
                    options.addObject().put("id", id.asText()).put("value", find("divisions", id.asInt()).path("name").asText());
                }
            });
            return new StubServer.Answer(LIST, lists);
        });
        server.rpc("mbUserCrewService.retrieveCrew", (args, call) -> {
            int division = args.path(0).asInt();
            allowed(call, "CREW_SELECT", division);
            ObjectNode crew = crew(call, division);
            ObjectNode view = server.mapper.createObjectNode().put("id", crew.path("id").asInt())
                    .put("name", crew.path("name").asText());
            ArrayNode members = view.putArray("crew");
            for (JsonNode m : crew.path("members")) {
                members.addObject().put("crewMemberId", m.path("crewMemberId").asInt())
                        .put("employeeId", m.path("employeeId").asInt())
                        .put("employeeName", employee(m.path("employeeId").asInt()).path("name").asText());
            }
            return new StubServer.Answer(CREW + "MbUserCrewDetailViewAdapter", view);
        });
        server.rpc("mbUserCrewService.create", (args, call) -> {
            int employeeId = args.path(1).asInt();
            int division = args.path(2).asInt();
            allowed(call, "CREW_SELECT", division);
            employee(employeeId);
            ObjectNode crew = crew(call, division);
            for (JsonNode m : crew.path("members")) {
                if (m.path("employeeId").asInt() == employeeId) {
                    throw new StubServer.Failure(StubServer.SERVICE_EXCEPTION,
                            employee(employeeId).path("name").asText() + " is already in the crew");
                }
            }
            ObjectNode member = crew.withArray("members").insertObject(0)
                    .put("crewMemberId", server.nextId()).put("employeeId", employeeId);
            ObjectNode view = server.mapper.createObjectNode().put("id", crew.path("id").asInt());
            view.putArray("crew").add(member.deepCopy());
            return new StubServer.Answer(CREW + "MbUserCrewViewAdapter", view);
        });
        server.rpc("mbUserCrewService.delete", (args, call) -> {
            StubServer.user(call);
            for (JsonNode crew : data.path("crews")) {
                ArrayNode members = (ArrayNode) crew.path("members");
                for (int i = 0; i < members.size(); i++) {
                    if (members.get(i).path("crewMemberId").asInt() == args.path(0).asInt()) {
                        members.remove(i);
                        return done();
                    }
                }
            }
            throw new StubServer.Failure(StubServer.SERVICE_EXCEPTION, "No such crew member");
        });
        server.rpc("mbTimeCardService.queryPunchClock", (args, call) -> {
            JsonNode query = args.path(0);
            int division = query.path("divisionId").asInt();
            allowed(call, "TIME_CARD_VIEW", division);
            JsonNode job = query.path("job");
            if (job.isObject() && job.path("rootId").asInt() > 0
                    && job(job.path("root").asText(), job.path("rootId").asInt()).path("division").asInt() != division) {
                throw new StubServer.Failure(StubServer.SERVICE_EXCEPTION, "Selected division does not match Job division");
            }
            ArrayNode rows = server.mapper.createArrayNode();
            for (JsonNode m : crew(call, division).path("members")) {
                int employeeId = m.path("employeeId").asInt();
                ObjectNode active = active(employeeId);
                if (active != null) {
                    rows.add(timeCardView(active).put("totalHours", hours(active)));
                } else {
                    ObjectNode row = rows.addObject().put("id", 0);
                    row.set("worker", pair(employeeId, employee(employeeId).path("name").asText()));
                    row.put("currentStatus", "AVAILABLE");
                }
            }
            return new StubServer.Answer(LIST, rows);
        });
        server.rpc("mbTimeCardService.fetchTimeCardCreateFormV2", (args, call) -> {
            StubServer.user(call);
            JsonNode job = job(args.path(0).path("root").asText(), args.path(0).path("rootId").asInt());
            ObjectNode form = server.mapper.createObjectNode();
            form.set("job", rootInfo(job));
            ArrayNode workers = form.putArray("workers");
            for (JsonNode id : args.path(1)) {
                workers.addObject().put("employeeId", id.asInt())
                        .put("employeeName", employee(id.asInt()).path("name").asText())
                        .put("requiresPinValidation", data.path("pins").has(id.asText()));
            }
            ArrayNode codes = form.putArray("costCodes");
            for (JsonNode code : data.path("costCodes")) {
                if (code.path("division").asInt() == job.path("division").asInt()) {
                    codes.addObject().put("id", code.path("id").asInt()).put("name", code.path("name").asText())
                            .put("selected", codes.isEmpty());
                }
            }
            form.putArray("formErrors");
            return new StubServer.Answer(VIEW + "MbBulkTcCreateFormAdapter", form);
        });
        server.rpc("mbTimeCardService.bulkCreateTimeCard", (args, call) -> {
            StubServer.user(call);
            ObjectNode form = (ObjectNode) args.path(0);
            List<String> errors = new ArrayList<>();
            if (form.path("workers").isEmpty()) {
                errors.add("Select at least one worker");
            }
            for (JsonNode worker : form.path("workers")) {
                if (data.path("pins").has(worker.path("employeeId").asText())) {
                    errors.add(worker.path("employeeName").asText() + " must enter a PIN");
                }
            }
            List<ObjectNode> cards = new ArrayList<>();
            for (JsonNode worker : form.path("workers")) {
                cards.add(newCard(form, worker.path("employeeId").asInt(), errors));
            }
            reject("BulkCreateTimeCardValidationException", form, "formErrors", errors);
            cards.forEach(data.withArray("labor")::add);
            return done();
        });
        server.rpc("mbTimeCardService.createTimeCard", (args, call) -> {
            StubServer.user(call);
            ObjectNode form = (ObjectNode) args.path(0);
            int employeeId = form.path("worker").path("id").path("value").asInt();
            List<String> errors = new ArrayList<>();
            String pin = data.path("pins").path(String.valueOf(employeeId)).asText("");
            if (!pin.equals(form.path("pinValue").asText(""))) {
                errors.add("The PIN of " + employee(employeeId).path("name").asText() + " is not correct");
            }
            ObjectNode card = newCard(form, employeeId, errors);
            reject("CreateTimeCardValidationException", form, "formErrors", errors);
            data.withArray("labor").add(card);
            return done();
        });
        server.rpc("mbTimeCardService.retrieveActiveTimeCard", (args, call) -> {
            StubServer.user(call);
            ObjectNode card = labor(args.path(0).asInt());
            ObjectNode view = timeCardView(card);
            for (String f : new String[] {"workDate", "tzOffset", "tzId", "cumulativeRunningTime", "currentTimerStartTime"}) {
                if (card.hasNonNull(f)) {
                    view.set(f, card.get(f));
                }
            }
            return new StubServer.Answer(VIEW + "MbTimeCardActiveFormAdapter", view);
        });
        server.rpc("mbTimeCardService.editTimeCard", (args, call) -> {
            StubServer.user(call);
            ObjectNode form = (ObjectNode) args.path(0);
            ObjectNode card = labor(form.path("id").asInt());
            String action = form.path("action").asText();
            String status = card.path("status").asText();
            String at = form.path("userDateTime").asText();
            List<String> errors = new ArrayList<>();
            if (action.equals("RESUME") ? !status.equals("IS_PAUSED")
                    : !status.equals("RUNNING") && !(action.equals("STOP") && status.equals("IS_PAUSED"))) {
                errors.add("The timer can't " + action.toLowerCase() + " while it is " + status.toLowerCase().replace('_', ' '));
            }
            LocalDateTime when = parse(at, errors);
            reject("EditTimeCardValidationException", form, "formErrors", errors);
            if (status.equals("RUNNING")) {
                long run = Duration.between(LocalDateTime.parse(card.path("currentTimerStartTime").asText()), when).getSeconds();
                card.put("cumulativeRunningTime", card.path("cumulativeRunningTime").asLong() + Math.max(0, run));
            }
            card.put("status", action.equals("PAUSE") ? "IS_PAUSED" : action.equals("RESUME") ? "RUNNING" : "AVAILABLE");
            card.put("currentTimerStartTime", at);
            if (action.equals("STOP")) {
                card.put("endTime", when.toLocalTime().format(java.time.format.DateTimeFormatter.ISO_LOCAL_TIME));
            }
            ObjectNode event = card.withArray("events").addObject().put("action", action).put("at", at);
            event.set("gpsPoint", form.get("gpsPoint"));
            ObjectNode view = timeCardView(card).put("workDate", card.path("workDate").asText())
                    .put("totalHours", hours(card)).put("comments", card.path("comments").asText(""))
                    .put("endTime", card.path("endTime").asText(""));
            return new StubServer.Answer(LIST, server.mapper.createArrayNode().add(view));
        });
        server.rpc("mbTimeCardService.queryTimeCards", (args, call) -> {
            int division = args.path(0).path("divisionId").asInt();
            allowed(call, "TIME_CARD_VIEW", division);
            String date = args.path(0).path("workDate").asText();
            ObjectNode answer = server.mapper.createObjectNode();
            ArrayNode employees = answer.putArray("employees");
            double total = 0;
            for (JsonNode m : crew(call, division).path("members")) {
                int employeeId = m.path("employeeId").asInt();
                ObjectNode header = employees.addObject().put("employeeId", employeeId)
                        .put("name", employee(employeeId).path("name").asText());
                ArrayNode list = header.putArray("laborList");
                double sum = 0;
                String status = "AVAILABLE";
                for (JsonNode l : data.path("labor")) {
                    JsonNode job = job(l.path("root").asText(), l.path("rootId").asInt());
                    if (l.path("employeeId").asInt() == employeeId && l.path("workDate").asText().equals(date)
                            && job.path("division").asInt() == division) {
                        String s = l.path("status").asText("AVAILABLE");
                        status = s.equals("AVAILABLE") ? status : s;
                        sum += hoursOf(l);
                        ObjectNode row = list.addObject().put("id", l.path("id").asInt())
                                .put("start", l.path("startTime").asText("")).put("type", costCode(l).path("name").asText())
                                .put("hours", hours(l)).put("status", s).put("editable", !s.equals("AVAILABLE"));
                        row.set("job", rootInfo(job));
                    }
                }
                header.put("hours", String.format("%.2f", sum)).put("status", status);
                total += sum;
            }
            answer.put("hours", String.format("%.2f", total));
            return new StubServer.Answer(VIEW + "MbTimeCardListViewAdapter", answer);
        });
        server.rpc("mbTimeCardService.queryWOLabor", (args, call) -> {
            StubServer.user(call);
            JsonNode job = args.path(0).path("job");
            Map<String, List<JsonNode>> byDate = new TreeMap<>(Comparator.reverseOrder());
            for (JsonNode l : data.path("labor")) {
                if (l.path("root").asText().equals(job.path("root").asText()) && l.path("rootId").asInt() == job.path("rootId").asInt()) {
                    byDate.computeIfAbsent(l.path("workDate").asText(), d -> new ArrayList<>()).add(l);
                }
            }
            ObjectNode answer = server.mapper.createObjectNode();
            ArrayNode dates = answer.putArray("workDates");
            double total = 0;
            for (Map.Entry<String, List<JsonNode>> day : byDate.entrySet()) {
                ObjectNode date = dates.addObject().put("workDate", day.getKey());
                ArrayNode rows = date.putArray("labor");
                double sum = 0;
                String status = "AVAILABLE";
                for (JsonNode l : day.getValue()) {
                    String s = l.path("status").asText("AVAILABLE");
                    status = s.equals("AVAILABLE") ? status : s;
                    sum += hoursOf(l);
                    rows.addObject().put("id", l.path("id").asInt()).put("name", employee(l.path("employeeId").asInt()).path("name").asText())
                            .put("start", l.path("startTime").asText("")).put("type", costCode(l).path("name").asText())
                            .put("hours", hours(l)).put("status", s).put("laborType", l.path("laborType").asText())
                            .put("tcEditable", !s.equals("AVAILABLE")).put("manualEditable", true).put("approved", false);
                }
                date.put("hours", String.format("%.2f", sum)).put("status", status);
                total += sum;
            }
            answer.put("hours", String.format("%.2f", total));
            return new StubServer.Answer(VIEW + "MbWOLaborListViewAdapter", answer);
        });
        server.rpc("mbTimeCardService.fetchLaborCreateOptions", (args, call) -> {
            JsonNode job = job(args.path(0).path("root").asText(), args.path(0).path("rootId").asInt());
            int division = job.path("division").asInt();
            ObjectNode crew = crew(call, division);
            ObjectNode view = server.mapper.createObjectNode().put("divisionId", division);
            view.putObject("crewInfo").put("id", crew.path("id").asInt()).put("name", crew.path("name").asText());
            ArrayNode members = view.putArray("crewMembers");
            for (JsonNode m : crew.path("members")) {
                members.addObject().put("crewMemberId", m.path("crewMemberId").asInt()).put("employeeId", m.path("employeeId").asInt())
                        .put("employeeName", employee(m.path("employeeId").asInt()).path("name").asText()).put("selected", false);
            }
            ArrayNode codes = view.putArray("costCodes");
            for (JsonNode code : data.path("costCodes")) {
                if (code.path("division").asInt() == division) {
                    codes.addObject().put("id", code.path("id").asInt()).put("name", code.path("name").asText());
                }
            }
            return new StubServer.Answer(VIEW + "MbLaborCreateFormOptionsView", view);
        });
        server.rpc("mbTimeCardService.createLabor", (args, call) -> {
            StubServer.user(call);
            ObjectNode form = (ObjectNode) args.path(0);
            JsonNode job = form.path("job").path("value");
            job(job.path("root").asText(), job.path("rootId").asInt());
            List<String> errors = new ArrayList<>();
            parse(form.path("workDate").path("value").asText("") + "T00:00", errors);
            ArrayNode workerErrors = server.mapper.createArrayNode();
            ArrayNode codeErrors = server.mapper.createArrayNode();
            if (form.path("workers").isEmpty()) {
                workerErrors.addObject().put("tag", "Workers").put("message", "Select at least one worker");
            }
            JsonNode code = form.path("costCodes").path(0);
            if (code.path("timeCardHours").asDouble() <= 0) {
                codeErrors.addObject().put("tag", code.path("costCodeName").asText("Cost code")).put("message", "Enter the hours worked");
            }
            if (!workerErrors.isEmpty() || !codeErrors.isEmpty()) {
                form.set("workerErrors", workerErrors);
                form.set("costCodeErrors", codeErrors);
                errors.add("The labor was not saved");
            }
            reject("CreateLaborValidationException", form, "errors", errors);
            for (JsonNode worker : form.path("workers")) {
                data.withArray("labor").addObject().put("id", server.nextId()).put("laborType", "MANUAL")
                        .put("employeeId", worker.path("id").path("value").asInt())
                        .put("root", job.path("root").asText()).put("rootId", job.path("rootId").asInt())
                        .put("costCodeId", code.path("costCodeId").asInt()).put("workDate", form.path("workDate").path("value").asText())
                        .put("hours", code.path("timeCardHours").asDouble()).put("comments", form.path("comments").asText(""));
            }
            return done();
        });
        server.rpc("mbTimeCardService.fetchEditLaborForm", (args, call) -> {
            StubServer.user(call);
            ObjectNode l = labor(args.path(0).asInt());
            ObjectNode form = server.mapper.createObjectNode();
            form.putObject("id").put("value", l.path("id").asInt());
            JsonNode job = job(l.path("root").asText(), l.path("rootId").asInt());
            form.putObject("job").set("value", rootInfo(job));
            form.putObject("workDate").put("value", l.path("workDate").asText());
            form.put("comments", l.path("comments").asText(""));
            form.putArray("workers").add(pair(l.path("employeeId").asInt(), employee(l.path("employeeId").asInt()).path("name").asText()));
            ArrayNode codes = form.putArray("costCodes");
            codes.addObject().put("costCodeId", l.path("costCodeId").asInt())
                    .put("costCodeName", costCode(l).path("name").asText()).put("timeCardHours", hoursOf(l));
            for (JsonNode code : data.path("costCodes")) { // the job's other cost codes, as the create form offers them
                if (code.path("division").asInt() == job.path("division").asInt()
                        && code.path("id").asInt() != l.path("costCodeId").asInt()) {
                    codes.addObject().put("costCodeId", code.path("id").asInt()).put("costCodeName", code.path("name").asText())
                            .put("timeCardHours", 0.0);
                }
            }
            return new StubServer.Answer(VIEW + "MbLaborEditFormAdapter", form);
        });
        server.rpc("mbTimeCardService.editLabor", (args, call) -> {
            StubServer.user(call);
            ObjectNode form = (ObjectNode) args.path(0);
            ObjectNode l = labor(form.path("id").path("value").asInt());
            List<String> errors = new ArrayList<>();
            parse(form.path("workDate").path("value").asText("") + "T00:00", errors);
            JsonNode code = form.path("costCodes").path(0);
            if (l.path("laborType").asText().equals("MANUAL") && code.path("timeCardHours").asDouble() <= 0) {
                errors.add("Enter the hours worked");
            }
            reject("EditLaborValidationException", form, "errors", errors);
            l.put("workDate", form.path("workDate").path("value").asText()).put("comments", form.path("comments").asText(""));
            if (code.has("costCodeId")) {
                l.put("costCodeId", code.path("costCodeId").asInt());
                if (l.path("laborType").asText().equals("MANUAL")) {
                    l.put("hours", code.path("timeCardHours").asDouble());
                }
            }
            return done();
        });
        server.rpc("mbTimeCardService.editLaborComments", (args, call) -> {
            StubServer.user(call);
            ArrayNode forms = (ArrayNode) args.path(0);
            List<ObjectNode> found = new ArrayList<>();
            boolean bad = false;
            for (JsonNode form : forms) {
                try {
                    found.add(labor(form.path("id").path("value").asInt()));
                } catch (StubServer.Failure f) {
                    ((ObjectNode) form).putArray("errors").add(f.getMessage());
                    bad = true;
                }
            }
            if (bad) {
                ObjectNode error = server.mapper.createObjectNode();
                error.set("forms", forms);
                throw new StubServer.Failure(PKG + "EditLaborListValidationException", "The comments were not saved", error);
            }
            for (int i = 0; i < found.size(); i++) {
                found.get(i).put("comments", forms.get(i).path("comments").asText(""));
            }
            return done();
        });
        server.rpc("mbTimeCardService.deleteLabor", (args, call) -> {
            StubServer.user(call);
            ArrayNode labor = data.withArray("labor");
            for (int i = 0; i < labor.size(); i++) {
                if (labor.get(i).path("id").asInt() == args.path(0).asInt()) {
                    labor.remove(i);
                    return done();
                }
            }
            throw new StubServer.Failure(StubServer.SERVICE_EXCEPTION, "No such labor entry");
        });
    }

    // ---- what the tests read ----

    public static TimeCards of(StubServer server) {
        return server.area(TimeCards.class);
    }

    /** The stored labor entry (time card or manual), or null. */
    public ObjectNode laborEntry(int id) {
        for (JsonNode l : data.path("labor")) {
            if (l.path("id").asInt() == id) {
                return (ObjectNode) l;
            }
        }
        return null;
    }

    /** The employee ids of the user's crew in the division. */
    public List<Integer> crewOf(String username, int division) {
        List<Integer> out = new ArrayList<>();
        for (JsonNode crew : data.path("crews")) {
            if (crew.path("username").asText().equals(username) && crew.path("division").asInt() == division) {
                crew.path("members").forEach(m -> out.add(m.path("employeeId").asInt()));
            }
        }
        return out;
    }

    /** Every stored labor entry of the employee. */
    public List<ObjectNode> laborOf(int employeeId) {
        List<ObjectNode> out = new ArrayList<>();
        data.path("labor").forEach(l -> {
            if (l.path("employeeId").asInt() == employeeId) {
                out.add((ObjectNode) l);
            }
        });
        return out;
    }

    // ---- helpers ----

    StubServer.Answer done() {
        return new StubServer.Answer("java.lang.Boolean", server.mapper.getNodeFactory().booleanNode(true));
    }

    /** A form error answer: the form comes back with its errors, as the app's exception holds it. */
    void reject(String exception, ObjectNode form, String field, List<String> errors) throws StubServer.Failure {
        if (!errors.isEmpty()) {
            ArrayNode list = form.putArray(field);
            errors.forEach(list::add);
            ObjectNode object = server.mapper.createObjectNode();
            object.set("form", form);
            throw new StubServer.Failure(PKG + exception, String.join("\n", errors), object);
        }
    }

    ObjectNode newCard(JsonNode form, int employeeId, List<String> errors) throws StubServer.Failure {
        JsonNode job = job(form.path("job").path("root").asText(), form.path("job").path("rootId").asInt());
        JsonNode chosen = null;
        for (JsonNode code : form.path("costCodes")) {
            if (chosen == null || code.path("selected").asBoolean()) {
                chosen = code;
            }
        }
        if (chosen == null) {
            errors.add("Select a cost code");
        }
        if (active(employeeId) != null) {
            errors.add(employee(employeeId).path("name").asText() + " is already on the clock");
        }
        String at = form.path("userDateTime").asText();
        LocalDateTime when = parse(at, errors);
        ObjectNode card = server.mapper.createObjectNode().put("id", server.nextId()).put("laborType", "TIME_CARD")
                .put("employeeId", employeeId).put("root", job.path("root").asText()).put("rootId", job.path("rootId").asInt())
                .put("costCodeId", chosen == null ? 0 : chosen.path("id").asInt()).put("status", "RUNNING")
                .put("cumulativeRunningTime", 0).put("currentTimerStartTime", at)
                .put("tzOffset", form.path("tzOffset").asInt()).put("tzId", form.path("tzId").asText()).put("comments", "");
        if (when != null) {
            card.put("workDate", when.toLocalDate().toString()).put("startTime", when.toLocalTime().format(java.time.format.DateTimeFormatter.ISO_LOCAL_TIME));
        }
        ObjectNode event = card.putArray("events").addObject().put("action", "START").put("at", at);
        event.set("gpsPoint", form.get("gpsPoint"));
        return card;
    }

    LocalDateTime parse(String at, List<String> errors) {
        try {
            return LocalDateTime.parse(at);
        } catch (java.time.format.DateTimeParseException e) {
            errors.add("The date and time '" + at + "' is not valid");
            return null;
        }
    }

    ObjectNode timeCardView(JsonNode card) throws StubServer.Failure {
        int employeeId = card.path("employeeId").asInt();
        ObjectNode view = server.mapper.createObjectNode().put("id", card.path("id").asInt());
        view.set("worker", pair(employeeId, employee(employeeId).path("name").asText()));
        view.set("job", rootInfo(job(card.path("root").asText(), card.path("rootId").asInt())));
        view.set("costCode", pair(card.path("costCodeId").asInt(), costCode(card).path("name").asText()));
        return view.put("startTime", card.path("startTime").asText("")).put("currentStatus", card.path("status").asText("AVAILABLE"));
    }

    ObjectNode pair(int id, String value) {
        ObjectNode pair = server.mapper.createObjectNode();
        pair.putObject("id").put("value", id);
        return pair.put("value", value);
    }

    ObjectNode rootInfo(JsonNode job) {
        return server.mapper.createObjectNode().put("root", job.path("root").asText()).put("rootId", job.path("rootId").asInt())
                .put("name", job.path("name").asText()).put("description", job.path("description").asText());
    }

    /** Hours of a labor entry: the manual hours, or the timer's banked time plus its running segment. */
    double hoursOf(JsonNode l) {
        if (!l.path("laborType").asText().equals("TIME_CARD")) {
            return l.path("hours").asDouble();
        }
        long seconds = l.path("cumulativeRunningTime").asLong();
        if (l.path("status").asText().equals("RUNNING")) {
            seconds += Math.max(0, Duration.between(LocalDateTime.parse(l.path("currentTimerStartTime").asText()), LocalDateTime.now()).getSeconds());
        }
        return seconds / 3600.0;
    }

    String hours(JsonNode l) {
        return String.format("%.2f", hoursOf(l));
    }

    ObjectNode active(int employeeId) {
        for (JsonNode l : data.path("labor")) {
            String s = l.path("status").asText();
            if (l.path("employeeId").asInt() == employeeId && (s.equals("RUNNING") || s.equals("IS_PAUSED"))) {
                return (ObjectNode) l;
            }
        }
        return null;
    }

    ObjectNode labor(int id) throws StubServer.Failure {
        ObjectNode l = laborEntry(id);
        if (l == null) {
            throw new StubServer.Failure(StubServer.SERVICE_EXCEPTION, "No such labor entry: " + id);
        }
        return l;
    }

    JsonNode find(String list, int id) {
        for (JsonNode item : data.path(list)) {
            if (item.path("id").asInt() == id) {
                return item;
            }
        }
        return server.mapper.missingNode();
    }

    JsonNode employee(int id) throws StubServer.Failure {
        JsonNode e = find("employees", id);
        if (e.isMissingNode()) {
            throw new StubServer.Failure(StubServer.SERVICE_EXCEPTION, "No such employee: " + id);
        }
        return e;
    }

    JsonNode costCode(JsonNode labor) {
        return find("costCodes", labor.path("costCodeId").asInt());
    }

    /** The job that labor names: a work order of the work-orders area or a project of the projects area. */
    JsonNode job(String root, int rootId) throws StubServer.Failure {
        ObjectNode job = server.mapper.createObjectNode().put("root", root).put("rootId", rootId);
        JsonNode record = com.fasterxml.jackson.databind.node.MissingNode.getInstance();
        if (root.equals("workorder")) {
            record = WorkOrders.find(server.area(WorkOrders.class).workOrders, rootId);
            job.put("name", "WO #" + rootId).put("description", record.path("workDescription").asText())
                    .put("division", record.path("division").path("id").asInt());
        } else if (root.equals("project")) {
            record = server.area(Projects.class).item("projects", rootId);
            job.put("name", record.path("name").asText()).put("description", record.path("notes").asText())
                    .put("division", record.path("divisionId").asInt());
        }
        if (record.isMissingNode()) {
            throw new StubServer.Failure(StubServer.SERVICE_EXCEPTION, "No such job: " + root + " " + rootId);
        }
        return job;
    }

    ObjectNode permissions(StubServer.Call call) throws StubServer.Failure {
        return (ObjectNode) data.path("permissions").path(StubServer.user(call).path("username").asText()).deepCopy();
    }

    void allowed(StubServer.Call call, String permission, int division) throws StubServer.Failure {
        for (JsonNode id : permissions(call).path(permission)) {
            if (id.asInt() == division) {
                return;
            }
        }
        throw new StubServer.Failure(StubServer.SERVICE_EXCEPTION, "You have no " + permission + " access to this division");
    }

    /** The user's crew in the division; a user without one gets an empty crew. */
    ObjectNode crew(StubServer.Call call, int division) throws StubServer.Failure {
        String username = StubServer.user(call).path("username").asText();
        for (JsonNode crew : data.path("crews")) {
            if (crew.path("username").asText().equals(username) && crew.path("division").asInt() == division) {
                return (ObjectNode) crew;
            }
        }
        ObjectNode crew = data.withArray("crews").addObject().put("id", server.nextId()).put("username", username)
                .put("division", division).put("name", find("divisions", division).path("name").asText() + " crew");
        crew.putArray("members");
        return crew;
    }
}
