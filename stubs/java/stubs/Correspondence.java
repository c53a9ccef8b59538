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
 * The correspondence area: mbCorrespondenceService.* (search, follow-ups, view, create, edit,
 * follow-up create and edit, roles) and mbListService.* (lists with their sublists), from
 * stubs/correspondence.json, kept in memory as the app writes.
 */
class Correspondence implements Area {
    static final String PKG = "com.calvarix.dflowslope.mobile2.module.correspondence.";
    static final String ADAPTERS = PKG + "view.adapter.";
    static final String PAGED = "com.calvarix.dflowslope.mobile2.module.PagedResult";
    StubServer server;
    ObjectNode data;

    @Override
    public void register(StubServer server) throws IOException {
        this.server = server;
        data = server.seed("correspondence.json");
        server.rpc("mbListService.retrieveListWithSublists", (args, call) -> {
            StubServer.user(call);
            return new StubServer.Answer("java.util.ArrayList", cascade(args.path(0).asText(), args.path(1).asText(),
                    args.path(2).asBoolean()));
        });
        server.rpc("mbCorrespondenceService.retrieveAuthRoles", (args, call) ->
                new StubServer.Answer("java.util.ArrayList", data.path("roles").path(
                        StubServer.user(call).path("username").asText()).deepCopy()));
        server.rpc("mbCorrespondenceService.query", (args, call) -> {
            StubServer.user(call);
            JsonNode q = args.path(0);
            List<ObjectNode> found = new ArrayList<>();
            for (JsonNode c : data.withArray("correspondences")) {
                if (matches((ObjectNode) c, q)) {
                    found.add((ObjectNode) c);
                }
            }
            found.sort(Comparator.comparing((ObjectNode c) -> c.path("correspondenceDate").asText()).reversed());
            List<ObjectNode> rows = new ArrayList<>();
            found.forEach(c -> rows.add(listRow(c, c.path("correspondenceDate").asText())));
            return new StubServer.Answer(PAGED, page(rows, q));
        });
        server.rpc("mbCorrespondenceService.queryFollowUps", (args, call) -> {
            int me = StubServer.user(call).path("userId").asInt();
            JsonNode q = args.path(0);
            String today = LocalDate.now().toString();
            List<ObjectNode> rows = new ArrayList<>();
            for (JsonNode c : data.withArray("correspondences")) {
                for (JsonNode f : c.path("followUps")) {
                    String date = f.path("followUpDate").asText();
                    int cmp = date.substring(0, Math.min(10, date.length())).compareTo(today);
                    String frame = cmp < 0 ? "PAST" : cmp == 0 ? "TODAY" : "FUTURE";
                    if (contains(f.path("followUpWho"), me) && frame.equals(q.path("timeFrame").asText())) {
                        ObjectNode row = listRow((ObjectNode) c, null);
                        row.put("id", f.path("id").asInt()).put("correspondenceId", c.path("id").asInt())
                                .put("fupDate", date.substring(0, Math.min(10, date.length()))).put("comments", f.path("comments").asText());
                        rows.add(row);
                    }
                }
            }
            rows.sort(Comparator.comparing((ObjectNode r) -> r.path("fupDate").asText()));
            return new StubServer.Answer(PAGED, page(rows, q));
        });
        server.rpc("mbCorrespondenceService.retrieve", (args, call) -> {
            StubServer.user(call);
            return new StubServer.Answer(ADAPTERS + "MbCorrespondenceDetailViewAdapter", detail(find(args.path(0).asInt())));
        });
        registerForms();
    }

    void registerForms() {
        server.rpc("mbCorrespondenceService.createForm", (args, call) -> {
            ObjectNode user = StubServer.user(call);
            JsonNode params = args.path(0);
            ObjectNode form = form(null, user);
            String strategy = params.path("strategy").asText();
            if (strategy.equals("CLONE")) {
                ObjectNode source = form(find(params.path("cloneId").asInt()), user);
                source.set("who", field(user.path("username").asText()));
                source.set("correspondenceDate", field(now()));
                source.remove("id");
                form = source;
            } else if (strategy.equals("CREATE_FROM_CONTACT_MODULE") && params.path("rootIds").size() > 0) {
                int id = params.path("rootIds").path(0).asInt();
                form.set("mainContact", rootInfo(id, contact(id).path("name").asText()));
            }
            form.putArray("followUps");
            form.putArray("fupErrors");
            return new StubServer.Answer(ADAPTERS + "MbCorrespondenceCreateFormAdapter", form);
        });
        server.rpc("mbCorrespondenceService.create", (args, call) -> {
            ObjectNode user = StubServer.user(call);
            ObjectNode form = (ObjectNode) args.path(0);
            validate(form, PKG + "CreateFormValidationException");
            for (JsonNode fup : form.path("followUps")) {
                validateFollowUp((ObjectNode) fup, PKG + "CreateFormValidationException", form);
            }
            ObjectNode c = data.withArray("correspondences").addObject().put("id", server.nextId());
            store(c, form, user);
            for (JsonNode fup : form.path("followUps")) {
                storeFollowUp(c.withArray("followUps").addObject().put("id", server.nextId()), fup, user);
            }
            return new StubServer.Answer("java.lang.Integer", server.mapper.getNodeFactory().numberNode(c.path("id").asInt()));
        });
        server.rpc("mbCorrespondenceService.editForm", (args, call) ->
                new StubServer.Answer(ADAPTERS + "MbCorrespondenceEditFormAdapter",
                        form(find(args.path(0).asInt()), StubServer.user(call))));
        server.rpc("mbCorrespondenceService.edit", (args, call) -> {
            ObjectNode user = StubServer.user(call);
            ObjectNode form = (ObjectNode) args.path(0);
            ObjectNode c = find(form.path("id").path("value").asInt());
            validate(form, PKG + "EditFormValidationException");
            store(c, form, user);
            return new StubServer.Answer("java.lang.Boolean", server.mapper.getNodeFactory().booleanNode(true));
        });
        server.rpc("mbCorrespondenceService.newFollowUpForms", (args, call) -> {
            ObjectNode user = StubServer.user(call);
            ObjectNode fup = followUpForm(server.mapper.createObjectNode().put("id", 0)
                    .put("followUpDate", now()).put("status", args.path(2).asText("").isEmpty() ? "open" : args.path(2).asText())
                    .put("comments", "").set("followUpWho", server.mapper.createArrayNode().add(user.path("userId").asInt())), 0);
            return new StubServer.Answer("java.util.ArrayList", server.mapper.createArrayNode().add(fup));
        });
        server.rpc("mbCorrespondenceService.createFollowUp", (args, call) -> {
            ObjectNode user = StubServer.user(call);
            ObjectNode form = (ObjectNode) args.path(0);
            ObjectNode c = find(form.path("correspondenceId").path("value").asInt());
            validateFollowUp(form, PKG + "FollowUpFormValidationException", form);
            ObjectNode fup = c.withArray("followUps").addObject().put("id", server.nextId());
            storeFollowUp(fup, form, user);
            return new StubServer.Answer("java.lang.Integer", server.mapper.getNodeFactory().numberNode(fup.path("id").asInt()));
        });
        server.rpc("mbCorrespondenceService.editFollowUpForm", (args, call) -> {
            StubServer.user(call);
            ObjectNode[] found = findFollowUp(args.path(0).asInt());
            return new StubServer.Answer(ADAPTERS + "MbCorrespondenceFollowUpFormAdapter",
                    followUpForm(found[1], found[0].path("id").asInt()));
        });
        server.rpc("mbCorrespondenceService.editFollowUp", (args, call) -> {
            ObjectNode user = StubServer.user(call);
            ObjectNode form = (ObjectNode) args.path(0);
            ObjectNode fup = findFollowUp(form.path("id").path("value").asInt())[1];
            validateFollowUp(form, PKG + "FollowUpFormValidationException", form);
            storeFollowUp(fup, form, user);
            return new StubServer.Answer("java.lang.Boolean", server.mapper.getNodeFactory().booleanNode(true));
        });
    }

    static String now() {
        return java.time.LocalDateTime.now().withSecond(0).withNano(0).toString().substring(0, 16);
    }

    ObjectNode field(Object value) {
        ObjectNode f = server.mapper.createObjectNode();
        f.set("value", server.mapper.valueToTree(value));
        f.putArray("errors");
        return f;
    }

    /** A FieldWithOptions over one of the lists. */
    ObjectNode options(String list, String value) {
        ObjectNode f = field(value).put("listName", list);
        if (value.matches("\\d+")) {
            f.put("listId", Integer.parseInt(value));
        }
        ArrayNode options = f.putArray("options");
        data.path("lists").path(list).forEach(o -> options.addObject().put("id", o.path("id").asText()).put("value", o.path("value").asText()));
        return f;
    }

    ObjectNode rootInfo(int contactId, String name) {
        return server.mapper.createObjectNode().put("root", "CONTACT").put("rootId", contactId).put("name", name).put("description", "");
    }

    /** The create or edit form of a correspondence (a blank one for null). */
    ObjectNode form(ObjectNode c, ObjectNode user) {
        ObjectNode form = server.mapper.createObjectNode();
        JsonNode source = c != null ? c : server.mapper.createObjectNode();
        form.set("subject", field(source.path("subject").asText("")));
        form.set("who", field(source.path("who").asText(user.path("username").asText())));
        form.set("correspondenceDate", field(source.path("correspondenceDate").asText(now())));
        int contactId = source.path("mainContact").asInt();
        form.set("mainContact", rootInfo(contactId, contact(contactId).path("name").asText("")));
        form.put("comments", source.path("comments").asText("")).put("followUpStatus", "");
        for (String f : new String[] {"type", "subtype", "category", "subcategory"}) {
            form.put(f, source.path(f).asInt());
        }
        form.set("direction", options("Correspondence_Direction", source.path("direction").asText("2")));
        form.set("how", options("Correspondence_How", source.path("how").asText("1")));
        ArrayNode cc = form.putArray("relationshipCC");
        if (source.path("cc").size() > 0) {
            cc.add(contactsQuickFind(source.path("cc")));
        }
        ArrayNode regarding = form.putArray("relationshipRegarding");
        source.path("regarding").forEach(r -> regarding.add(quickFind(r)));
        ArrayNode locks = form.putArray("lockKeyIds");
        ArrayNode keys = form.putArray("availableKeys");
        for (JsonNode key : data.path("lockKeys")) {
            keys.addObject().put("id", key.path("id").asInt()).put("name", key.path("name").asText());
            if (contains(source.path("locks"), key.path("id").asInt())) {
                locks.addObject().put("id", key.path("id").asInt()).put("name", key.path("name").asText())
                        .put("otherTableId", key.path("id").asInt());
            }
        }
        form.putArray("errors");
        if (c != null) {
            form.set("id", field(c.path("id").asInt()));
        }
        return form;
    }

    /** Refuses a form without a subject or date with the app's own validation exception. */
    void validate(ObjectNode form, String exception) throws StubServer.Failure {
        boolean bad = false;
        for (String[] required : new String[][] {{"subject", "Subject"}, {"correspondenceDate", "Date"}}) {
            if (form.path(required[0]).path("value").asText("").isBlank()) {
                ((ObjectNode) form.path(required[0])).withArray("errors").addObject()
                        .put("tag", required[1]).put("message", "is required");
                bad = true;
            }
        }
        if (bad) {
            StubServer.Failure failure = new StubServer.Failure(exception, "The correspondence could not be saved.");
            failure.object = server.mapper.createObjectNode().set("form", form);
            throw failure;
        }
    }

    void validateFollowUp(ObjectNode fup, String exception, ObjectNode form) throws StubServer.Failure {
        if (fup.path("followUpDate").path("value").asText("").isBlank()) {
            fup.withArray("otherErrors").addObject().put("tag", "Follow-Up Date").put("message", "is required");
            StubServer.Failure failure = new StubServer.Failure(exception, "The follow-up could not be saved.");
            failure.object = server.mapper.createObjectNode().set("form", form);
            throw failure;
        }
    }

    /** Writes the form's values into the stored correspondence. */
    void store(ObjectNode c, ObjectNode form, ObjectNode user) {
        c.put("subject", form.path("subject").path("value").asText())
                .put("comments", form.path("comments").asText(""))
                .put("correspondenceDate", form.path("correspondenceDate").path("value").asText())
                .put("who", form.path("who").path("value").asText(user.path("username").asText()))
                .put("direction", form.path("direction").path("listId").asText(""))
                .put("how", form.path("how").path("listId").asText(""));
        for (String f : new String[] {"type", "subtype", "category", "subcategory"}) {
            c.put(f, form.path(f).asInt());
        }
        c.put("mainContact", form.path("mainContact").path("rootId").asInt());
        ArrayNode cc = c.putArray("cc");
        for (JsonNode list : form.path("relationshipCC")) {
            for (JsonNode item : list.path("items")) {
                cc.add(item.path("otherTableId").asInt());
            }
        }
        ArrayNode regarding = c.putArray("regarding");
        for (JsonNode list : form.path("relationshipRegarding")) {
            ObjectNode r = regarding.addObject().put("listName", list.path("listName").asText());
            ArrayNode items = r.putArray("items");
            list.path("items").forEach(i -> items.addObject().put("otherTableId", i.path("otherTableId").asInt())
                    .put("name", i.path("name").asText()));
        }
        ArrayNode locks = c.putArray("locks");
        form.path("lockKeyIds").forEach(l -> locks.add(l.path("otherTableId").asInt()));
    }

    void storeFollowUp(ObjectNode fup, JsonNode form, ObjectNode user) {
        fup.put("followUpDate", form.path("followUpDate").path("value").asText())
                .put("status", form.path("status").path("value").asText("open"))
                .put("comments", form.path("comments").asText(""));
        ArrayNode who = fup.putArray("followUpWho");
        form.path("followUpWhos").forEach(w -> who.add(w.path("otherTableId").asInt()));
        if (who.isEmpty()) {
            who.add(user.path("userId").asInt());
        }
    }

    /** The correspondence and the follow-up with this id. */
    ObjectNode[] findFollowUp(int id) throws StubServer.Failure {
        for (JsonNode c : data.withArray("correspondences")) {
            for (JsonNode f : c.path("followUps")) {
                if (f.path("id").asInt() == id) {
                    return new ObjectNode[] {(ObjectNode) c, (ObjectNode) f};
                }
            }
        }
        throw new StubServer.Failure(StubServer.SERVICE_EXCEPTION, "Follow-up " + id + " was not found.");
    }

    /** MbCorrespondenceFollowUpFormAdapter of a stored follow-up. */
    ObjectNode followUpForm(JsonNode f, int correspondenceId) {
        ObjectNode form = server.mapper.createObjectNode();
        form.set("id", field(f.path("id").asInt()));
        form.set("correspondenceId", field(correspondenceId));
        form.set("followUpDate", field(f.path("followUpDate").asText()));
        form.set("status", options("Correspondence_Status", f.path("status").asText()));
        form.put("comments", f.path("comments").asText(""));
        ArrayNode whos = form.putArray("followUpWhos");
        f.path("followUpWho").forEach(u -> whos.addObject().put("otherTableId", u.asInt()).put("name", userName(u.asInt())));
        form.putArray("whoErrors");
        form.putArray("otherErrors");
        return form;
    }

    /** The stored correspondence, or the service's error for a missing one. */
    ObjectNode find(int id) throws StubServer.Failure {
        for (JsonNode c : data.withArray("correspondences")) {
            if (c.path("id").asInt() == id) {
                return (ObjectNode) c;
            }
        }
        throw new StubServer.Failure(StubServer.SERVICE_EXCEPTION, "Correspondence " + id + " was not found.");
    }

    /**
     * A list with its sublist: each option carries the sublist options whose parent it is; with
     * noSelection, the list and each sublist start with the "-1" no-selection option.
     */
    ArrayNode cascade(String listName, String sublistName, boolean noSelection) throws StubServer.Failure {
        JsonNode list = data.path("lists").path(listName);
        if (list.isMissingNode()) {
            throw new StubServer.Failure(StubServer.SERVICE_EXCEPTION, "Unknown list: " + listName);
        }
        ArrayNode out = server.mapper.createArrayNode();
        ArrayNode options = server.mapper.createArrayNode();
        if (noSelection) {
            options.addObject().put("id", "-1").put("value", "-- No Selection --");
        }
        options.addAll((ArrayNode) list);
        for (JsonNode option : options) {
            ObjectNode o = out.addObject().put("id", option.path("id").asText()).put("value", option.path("value").asText());
            ArrayNode dependents = o.putArray("dependentOptions");
            o.putArray("dependentOptionsTwo");
            if (noSelection) {
                dependents.addObject().put("id", "-1").put("value", "-- No Selection --");
            }
            for (JsonNode sub : data.path("lists").path(sublistName)) {
                if (sub.path("parent").asText().equals(option.path("id").asText())) {
                    dependents.addObject().put("id", sub.path("id").asText()).put("value", sub.path("value").asText());
                }
            }
        }
        return out;
    }

    boolean matches(ObjectNode c, JsonNode q) {
        // who holds user names as the user search shows them, or the signed-in username
        if (q.path("who").size() > 0 && !containsText(q.path("who"), c.path("who").asText())
                && !containsText(q.path("who"), fullName(c.path("who").asText()))) {
            return false;
        }
        if (!q.path("id").isNull() && q.has("id") && q.path("id").asInt() != c.path("id").asInt()) {
            return false;
        }
        for (String field : new String[] {"type", "subtype", "category", "subcategory"}) {
            if (q.path(field).asInt() > 0 && q.path(field).asInt() != c.path(field).asInt()) {
                return false;
            }
        }
        String date = c.path("correspondenceDate").asText();
        if (!q.path("dateCreatedBefore").asText().isEmpty() && date.compareTo(q.path("dateCreatedBefore").asText()) >= 0
                || !q.path("dateCreatedOnAfter").asText().isEmpty() && date.compareTo(q.path("dateCreatedOnAfter").asText()) < 0) {
            return false;
        }
        JsonNode context = q.path("contextSearch");
        if (context.isObject() && !context.path("root").isNull()) {
            boolean related = "CONTACT".equalsIgnoreCase(context.path("root").asText())
                    && c.path("mainContact").asInt() == context.path("rootId").asInt();
            for (JsonNode r : c.path("regarding")) {
                for (JsonNode item : r.path("items")) {
                    related |= r.path("listName").asText().equalsIgnoreCase(context.path("root").asText())
                            && item.path("otherTableId").asInt() == context.path("rootId").asInt();
                }
            }
            if (!related) {
                return false;
            }
        }
        boolean fupFilter = q.path("followUpUser").size() > 0 || !q.path("followUpStatus").asText().isEmpty()
                || !q.path("fupDateCreatedBefore").asText().isEmpty() || !q.path("fupDateCreatedOnAfter").asText().isEmpty();
        if (!fupFilter) {
            return true;
        }
        for (JsonNode f : c.path("followUps")) {
            String fd = f.path("followUpDate").asText();
            boolean userOk = q.path("followUpUser").size() == 0 || contains(f.path("followUpWho"), q.path("followUpUser").path(0).asInt());
            boolean statusOk = q.path("followUpStatus").asText().isEmpty() || q.path("followUpStatus").asText().equals(f.path("status").asText());
            boolean beforeOk = q.path("fupDateCreatedBefore").asText().isEmpty() || fd.compareTo(q.path("fupDateCreatedBefore").asText()) < 0;
            boolean afterOk = q.path("fupDateCreatedOnAfter").asText().isEmpty() || fd.compareTo(q.path("fupDateCreatedOnAfter").asText()) >= 0;
            if (userOk && statusOk && beforeOk && afterOk) {
                return true;
            }
        }
        return false;
    }

    static boolean contains(JsonNode array, int value) {
        for (JsonNode v : array) {
            if (v.asInt() == value) {
                return true;
            }
        }
        return false;
    }

    static boolean containsText(JsonNode array, String value) {
        for (JsonNode v : array) {
            if (v.asText().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /** One page of rows, as PagedResult. */
    ObjectNode page(List<ObjectNode> rows, JsonNode q) {
        int start = Math.max(0, q.path("startRow").asInt());
        int size = q.path("pageSize").asInt(20) > 0 ? q.path("pageSize").asInt(20) : 20;
        ObjectNode out = server.mapper.createObjectNode().put("startRow", start).put("pageSize", size).put("resultSize", rows.size());
        ArrayNode items = out.putArray("items");
        rows.subList(Math.min(start, rows.size()), Math.min(start + size, rows.size())).forEach(items::add);
        return out;
    }

    /** A row of the correspondence list (MbCorrespondenceListViewAdapter / MbFollowUpListViewAdapter). */
    ObjectNode listRow(ObjectNode c, String date) {
        ObjectNode row = server.mapper.createObjectNode().put("id", c.path("id").asInt())
                .put("subject", c.path("subject").asText()).put("comments", c.path("comments").asText());
        if (date != null) {
            row.put("correspondenceDate", date.substring(0, Math.min(10, date.length()))).put("who", c.path("who").asText());
        }
        row.put("direction", option("Correspondence_Direction", c.path("direction").asText()))
                .put("how", option("Correspondence_How", c.path("how").asText()).toLowerCase())
                .put("mainContact", contact(c.path("mainContact").asInt()).path("name").asText())
                .put("ccCount", c.path("cc").size());
        if (c.path("regarding").size() > 0) {
            row.set("regarding", quickFind(c.path("regarding").get(0)));
            row.put("regardingCount", c.path("regarding").size() - 1);
        }
        return row;
    }

    /** The shown value of a list option by its id. */
    String option(String list, String id) {
        for (JsonNode o : data.path("lists").path(list)) {
            if (o.path("id").asText().equals(id)) {
                return o.path("value").asText();
            }
        }
        return "";
    }

    /** A contact of the contacts area with its name, or an empty record. */
    JsonNode contact(int id) {
        JsonNode c = server.area(Contacts.class).find("contacts", id);
        return c.isMissingNode() ? server.mapper.createObjectNode() : ((ObjectNode) c.deepCopy()).put("name", Contacts.name(c));
    }

    /** How many correspondences the list of a record (root as the app names it) shows. */
    int count(String root, int id) {
        ObjectNode q = server.mapper.createObjectNode();
        q.putObject("contextSearch").put("root", root).put("rootId", id);
        int count = 0;
        for (JsonNode c : data.withArray("correspondences")) {
            count += matches((ObjectNode) c, q) ? 1 : 0;
        }
        return count;
    }

    /** A stored relationship list as MbRelationship.QuickFindInfo. */
    ObjectNode quickFind(JsonNode list) {
        ObjectNode out = server.mapper.createObjectNode().put("listName", list.path("listName").asText());
        ArrayNode items = out.putArray("items");
        for (JsonNode item : list.path("items")) {
            items.addObject().put("id", item.path("otherTableId").asInt()).put("name", item.path("name").asText())
                    .put("otherTableId", item.path("otherTableId").asInt()).put("selectable", false);
        }
        return out;
    }

    ObjectNode contactsQuickFind(JsonNode ids) {
        ObjectNode list = server.mapper.createObjectNode().put("listName", "CONTACT");
        ArrayNode items = list.putArray("items");
        for (JsonNode id : ids) {
            items.addObject().put("otherTableId", id.asInt()).put("name", contact(id.asInt()).path("name").asText());
        }
        return quickFind(list);
    }

    String fullName(String username) {
        for (JsonNode u : data.path("users")) {
            if (u.path("username").asText().equals(username)) {
                return u.path("name").asText();
            }
        }
        return "";
    }

    String userName(int id) {
        for (JsonNode u : data.path("users")) {
            if (u.path("id").asInt() == id) {
                return u.path("username").asText();
            }
        }
        return "";
    }

    /** MbCorrespondenceDetailViewAdapter of a stored correspondence. */
    ObjectNode detail(ObjectNode c) {
        ObjectNode d = server.mapper.createObjectNode().put("id", c.path("id").asInt())
                .put("subject", c.path("subject").asText()).put("comments", c.path("comments").asText())
                .put("correspondenceDate", c.path("correspondenceDate").asText()).put("who", c.path("who").asText())
                .put("direction", option("Correspondence_Direction", c.path("direction").asText()))
                .put("how", option("Correspondence_How", c.path("how").asText()))
                .put("typeString", join(option("Correspondence_Type", c.path("type").asText()),
                        option("Correspondence_Subtype", c.path("subtype").asText())))
                .put("categoryString", join(option("Correspondence_Category", c.path("category").asText()),
                        option("Correspondence_Subcategory", c.path("subcategory").asText())));
        JsonNode main = contact(c.path("mainContact").asInt());
        if (main.has("id")) {
            d.set("mainContact", contactsQuickFind(server.mapper.createArrayNode().add(main.path("id").asInt())));
            d.put("phoneNumber", Contacts.number(main.path("phones").path(0))).put("phoneCount", main.path("phones").size())
                    .put("emailAddress", main.path("emails").path(0).path("email").asText()).put("emailCount", main.path("emails").size());
        }
        ArrayNode cc = d.putArray("relationshipCC");
        if (c.path("cc").size() > 0) {
            cc.add(contactsQuickFind(c.path("cc")));
        }
        ArrayNode regarding = d.putArray("relationshipRegarding");
        c.path("regarding").forEach(r -> regarding.add(quickFind(r)));
        ArrayNode locks = d.putArray("locks");
        for (JsonNode lock : c.path("locks")) {
            for (JsonNode key : data.path("lockKeys")) {
                if (key.path("id").asInt() == lock.asInt()) {
                    locks.add(key.path("name").asText());
                }
            }
        }
        ArrayNode fups = d.putArray("followUps");
        for (JsonNode f : c.path("followUps")) {
            ObjectNode fup = fups.addObject().put("id", f.path("id").asInt()).put("followUpDate", f.path("followUpDate").asText())
                    .put("status", option("Correspondence_Status", f.path("status").asText()))
                    .put("comments", f.path("comments").asText());
            ArrayNode who = fup.putArray("followUpWho");
            f.path("followUpWho").forEach(u -> who.add(userName(u.asInt())));
        }
        return d;
    }

    static String join(String a, String b) {
        return b.isEmpty() ? a : a + " / " + b;
    }
}
