package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * The contacts area: contacts (quick find, detail, create with duplicate check, edit), companies,
 * their offices, and the events calendar (mbContactService, mbCompanyService, mbOfficeService,
 * mbEventService but its folders). Records come from stubs/contacts.json and change in memory.
 */
class Contacts implements Area {
    static final String PAGED_RESULT = "com.calvarix.dflowslope.mobile2.module.PagedResult";
    static final String QUICK_FIND_RESULT = "com.calvarix.dflowslope.mobile2.bo.explict.MbQuickFindResult";
    static final String CONTACT_ADAPTERS = "com.calvarix.dflowslope.mobile2.module.contact.view.adapter.";
    static final String CREATE_INVALID = "com.calvarix.dflowslope.mobile2.module.contact.CreateContactValidationException";
    static final String EDIT_INVALID = "com.calvarix.dflowslope.mobile2.module.contact.EditContactValidationException";
    static final int EVENTS_PAGE = 20;
    static final DateTimeFormatter EVENT_TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a", Locale.US);
    static final DateTimeFormatter EVENT_DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);

    StubServer server;
    ObjectNode data;

    @Override
    public void register(StubServer server) throws IOException {
        this.server = server;
        data = server.seed("contacts.json");

        server.rpc("mbContactService.quickFind", (args, call) -> {
            StubServer.user(call);
            JsonNode filter = args.path(1);
            ArrayNode items = server.mapper.createArrayNode();
            for (JsonNode c : data.path("contacts")) {
                JsonNode company = find("companies", c.path("companyId").asInt());
                String name = c.path("firstName").asText() + " " + c.path("lastName").asText();
                if (!matches(args.path(0).asText(""), name, c.path("nickName").asText(), c.path("title").asText(),
                        company.path("name").asText())
                        || filter.path("buildingId").isInt() && !contains(c.path("buildingIds"), filter.path("buildingId").asInt())) {
                    continue;
                }
                ObjectNode item = items.addObject().put("id", c.path("id").asInt()).put("name", name)
                        .put("title", c.path("title").asText()).put("companyId", c.path("companyId").asInt())
                        .put("companyName", company.path("name").asText());
                if (filter.path("salesEstimator").asBoolean(false)) {
                    item.put("salesEstimator", c.path("salesEstimator").asBoolean());
                }
            }
            return new StubServer.Answer(PAGED_RESULT, paged(items));
        });
        server.rpc("mbContactService.retrieveInfo", (args, call) -> {
            StubServer.user(call);
            return new StubServer.Answer(CONTACT_ADAPTERS + "MbContactInfo", contactInfo(contact(args.path(0).asInt())));
        });
        server.rpc("mbContactService.createForm", (args, call) -> {
            StubServer.user(call);
            ObjectNode form = server.mapper.createObjectNode().put("country", "US");
            lists(form, 0);
            return new StubServer.Answer(CONTACT_ADAPTERS + "MbContactCreateForm", form);
        });
        server.rpc("mbContactService.editForm", (args, call) -> {
            StubServer.user(call);
            ObjectNode c = contact(args.path(0).asInt());
            ObjectNode form = server.mapper.createObjectNode().put("id", c.path("id").asInt());
            for (String field : List.of("firstName", "lastName", "nickName", "title", "street1", "street2", "street3",
                    "city", "country", "state", "postalCode")) {
                form.put(field, c.path(field).asText());
            }
            form.put("typeId", c.path("typeId").asInt());
            if (c.path("companyId").asInt() > 0) {
                form.putObject("company").put("root", "company").put("rootId", c.path("companyId").asInt())
                        .put("name", find("companies", c.path("companyId").asInt()).path("name").asText()).put("description", "");
                form.put("officeId", c.path("officeId").asInt());
            } else {
                form.putNull("company");
            }
            form.set("phoneNumbers", phoneForms(c.path("phones")));
            ArrayNode emails = form.putArray("emails");
            c.path("emails").forEach(e -> emails.addObject().put("value", e.path("email").asText())
                    .putObject("id").put("value", e.path("id").asInt()));
            lists(form, c.path("companyId").asInt());
            return new StubServer.Answer(CONTACT_ADAPTERS + "MbContactEditForm", form);
        });
        server.rpc("mbContactService.create", (args, call) -> {
            StubServer.user(call);
            ObjectNode form = (ObjectNode) args.path(0);
            validate(form, CREATE_INVALID);
            ArrayNode duplicates = duplicates(form);
            ObjectNode answer = server.mapper.createObjectNode();
            if (duplicates.isEmpty()) {
                answer.put("newId", store(form, 0).path("id").asInt());
            } else {
                answer.put("newId", 0).set("duplicates", duplicates);
            }
            return new StubServer.Answer(CONTACT_ADAPTERS + "MbContactCreateResponse", answer);
        });
        server.rpc("mbContactService.createWithDuplicates", (args, call) -> {
            StubServer.user(call);
            ObjectNode form = (ObjectNode) args.path(0);
            validate(form, CREATE_INVALID);
            int id = store(form, args.path(1).asInt()).path("id").asInt();
            return new StubServer.Answer("java.lang.Integer", server.mapper.getNodeFactory().numberNode(id));
        });
        server.rpc("mbContactService.edit", (args, call) -> {
            StubServer.user(call);
            ObjectNode form = (ObjectNode) args.path(0);
            ObjectNode c = contact(form.path("id").asInt());
            if ((c.path("permissions").asInt() & 0x4) == 0) {
                throw new StubServer.Failure(StubServer.SERVICE_EXCEPTION, "You may not edit this contact.");
            }
            validate(form, EDIT_INVALID);
            copy(form, c);
            return new StubServer.Answer("java.lang.Boolean", server.mapper.getNodeFactory().booleanNode(true));
        });

        server.rpc("mbCompanyService.quickFind", (args, call) -> {
            StubServer.user(call);
            ArrayNode items = server.mapper.createArrayNode();
            for (JsonNode co : data.path("companies")) {
                if (matches(args.path(0).asText(""), co.path("name").asText(), co.path("nickname").asText())) {
                    items.addObject().put("id", co.path("id").asInt()).put("name", co.path("name").asText())
                            .put("nickname", co.path("nickname").asText()).put("address", address(co))
                            .put("type", co.path("type").asText());
                }
            }
            return new StubServer.Answer(PAGED_RESULT, paged(items));
        });
        server.rpc("mbCompanyService.retrieveInfo", (args, call) -> {
            StubServer.user(call);
            JsonNode co = find("companies", args.path(0).asInt());
            if (co.isMissingNode()) {
                throw new StubServer.Failure(StubServer.SERVICE_EXCEPTION, "No company with id " + args.path(0).asInt());
            }
            ObjectNode info = server.mapper.createObjectNode().put("id", co.path("id").asInt())
                    .put("name", co.path("name").asText()).put("address", address(co)).put("url", co.path("url").asText());
            info.set("phones", phoneInfos(co.path("phones")));
            ArrayNode offices = info.putArray("offices");
            for (JsonNode o : data.path("offices")) {
                if (o.path("companyId").asInt() == co.path("id").asInt()) {
                    offices.addObject().put("first", o.path("id").asInt()).put("second", o.path("name").asText());
                }
            }
            ArrayNode contacts = info.putArray("contacts");
            for (JsonNode c : data.path("contacts")) {
                if (c.path("companyId").asInt() == co.path("id").asInt()) {
                    contacts.addObject().put("first", c.path("id").asInt())
                            .put("second", c.path("firstName").asText() + " " + c.path("lastName").asText());
                }
            }
            info.put("events", events("company", co.path("id").asInt()));
            info.put("correspondences", server.area(Correspondence.class).count("company", co.path("id").asInt()));
            return new StubServer.Answer("com.calvarix.dflowslope.mobile2.module.company.view.adapter.MbCompanyInfo", info);
        });

        server.rpc("mbOfficeService.fetchCompanyOffices", (args, call) -> {
            StubServer.user(call);
            return new StubServer.Answer("java.util.ArrayList", offices(args.path(0).asInt(), args.path(1).asBoolean()));
        });
        server.rpc("mbOfficeService.retrieve", (args, call) -> {
            StubServer.user(call);
            JsonNode o = find("offices", args.path(0).asInt());
            if (o.isMissingNode()) {
                throw new StubServer.Failure(StubServer.SERVICE_EXCEPTION, "No office with id " + args.path(0).asInt());
            }
            ObjectNode info = server.mapper.createObjectNode().put("name", o.path("name").asText()).put("address", address(o));
            info.set("latitude", o.path("latitude").isNumber() ? o.path("latitude") : server.mapper.getNodeFactory().nullNode());
            info.set("longitude", o.path("longitude").isNumber() ? o.path("longitude") : server.mapper.getNodeFactory().nullNode());
            info.put("autoGeocoded", false);
            ArrayNode phones = info.putArray("phoneNumbers");
            o.path("phones").forEach(p -> phones.addObject().put("phoneNumber", number(p)));
            return new StubServer.Answer("com.calvarix.dflowslope.mobile2.bo.explict.MbOffice$Info", info);
        });

        server.rpc("mbEventService.queryEventDays", (args, call) -> {
            ObjectNode user = StubServer.user(call);
            JsonNode query = args.path(0);
            TreeSet<Integer> days = new TreeSet<>();
            for (JsonNode e : events(user, query)) {
                LocalDateTime start = time(e, "start", query);
                if (start.getYear() == query.path("year").asInt() && start.getMonthValue() - 1 == query.path("month").asInt()) {
                    days.add(start.getDayOfMonth());
                }
            }
            ArrayNode out = server.mapper.createArrayNode();
            days.forEach(out::add);
            return new StubServer.Answer("java.util.ArrayList", out);
        });
        server.rpc("mbEventService.queryEvents", (args, call) -> {
            ObjectNode user = StubServer.user(call);
            JsonNode query = args.path(0);
            LocalDate day = LocalDate.of(query.path("year").asInt(), query.path("month").asInt() + 1, query.path("day").asInt());
            ArrayNode found = server.mapper.createArrayNode();
            for (JsonNode e : events(user, query)) {
                if (time(e, "start", query).toLocalDate().equals(day)) {
                    found.addObject().put("id", e.path("id").asInt()).put("title", e.path("title").asText())
                            .put("summary", e.path("summary").asText())
                            .put("startTime", time(e, "start", query).format(EVENT_TIME))
                            .put("endTime", time(e, "end", query).format(EVENT_TIME));
                }
            }
            return new StubServer.Answer(QUICK_FIND_RESULT, page(found, args.path(1).asInt()));
        });
        server.rpc("mbEventService.queryEventDates", (args, call) -> {
            ObjectNode user = StubServer.user(call);
            JsonNode query = args.path(0);
            LocalDate from = LocalDate.of(query.path("year").asInt(), query.path("month").asInt() + 1,
                    Math.max(1, query.path("day").asInt()));
            TreeSet<LocalDate> dates = new TreeSet<>();
            for (JsonNode e : events(user, query)) {
                LocalDate day = time(e, "start", query).toLocalDate();
                if (!day.isBefore(from)) {
                    dates.add(day);
                }
            }
            ArrayNode found = server.mapper.createArrayNode();
            dates.forEach(d -> found.addObject().put("id", (int) d.toEpochDay()).put("name", d.format(EVENT_DAY)));
            return new StubServer.Answer(QUICK_FIND_RESULT, page(found, args.path(1).asInt()));
        });
    }

    // ---- contacts ----------------------------------------------------------------------------

    ObjectNode contact(int id) throws StubServer.Failure {
        JsonNode c = find("contacts", id);
        if (c.isMissingNode()) {
            throw new StubServer.Failure(StubServer.SERVICE_EXCEPTION, "No contact with id " + id);
        }
        return (ObjectNode) c;
    }

    ObjectNode contactInfo(ObjectNode c) {
        JsonNode company = find("companies", c.path("companyId").asInt());
        JsonNode office = find("offices", c.path("officeId").asInt());
        JsonNode type = option(data.path("contactTypes"), c.path("typeId").asText());
        ObjectNode info = server.mapper.createObjectNode().put("id", c.path("id").asInt())
                .put("bitPermissions", c.path("permissions").asInt())
                .put("firstName", c.path("firstName").asText()).put("middleName", c.path("middleName").asText(""))
                .put("lastName", c.path("lastName").asText()).put("nickName", c.path("nickName").asText())
                .put("title", c.path("title").asText()).put("type", type.path("value").asText())
                .put("companyId", c.path("companyId").asInt()).put("companyName", company.path("name").asText())
                .put("officeId", c.path("officeId").asInt()).put("officeName", office.path("name").asText())
                .put("address", c.path("street1").asText().isEmpty() ? "" : address(c));
        ArrayNode emails = info.putArray("emails");
        c.path("emails").forEach(e -> emails.addObject().put("id", e.path("id").asInt()).put("email", e.path("email").asText()));
        info.set("phones", phoneInfos(c.path("phones")));
        info.put("events", events("contact", c.path("id").asInt()));
        info.put("correspondences", server.area(Correspondence.class).count("contact", c.path("id").asInt()));
        return info;
    }

    /** The option lists of the contact form; the offices are those of the form's company. */
    void lists(ObjectNode form, int companyId) {
        form.set("typesList", data.path("contactTypes").deepCopy());
        form.set("countriesList", data.path("countries").deepCopy());
        form.set("statesList", data.path("states").path(form.path("country").asText()).deepCopy());
        form.set("phoneNumberTypesList", data.path("phoneTypes").deepCopy());
        form.set("officesList", offices(companyId, companyId == 0));
    }

    /** Refuses a form without the names, or without an address where no office gives one. */
    void validate(ObjectNode form, String exception) throws StubServer.Failure {
        List<String> errors = new ArrayList<>();
        if (form.path("firstName").asText("").isBlank()) {
            errors.add("First name is required.");
        }
        if (form.path("lastName").asText("").isBlank()) {
            errors.add("Last name is required.");
        }
        if (form.path("officeId").asInt(0) <= 0 && (form.path("street1").asText("").isBlank()
                || form.path("city").asText("").isBlank())) {
            errors.add("A contact without an office needs a street address and a city.");
        }
        if (!errors.isEmpty()) {
            ArrayNode list = form.putArray("formErrors");
            errors.forEach(list::add);
            StubServer.Failure failure = new StubServer.Failure(exception, String.join(" ", errors));
            failure.object = server.mapper.createObjectNode().set("form", form);
            throw failure;
        }
    }

    /** Contacts whose names are within two letters of the new one's, or who share its e-mail. */
    ArrayNode duplicates(ObjectNode form) {
        ArrayNode found = server.mapper.createArrayNode();
        List<String> emails = new ArrayList<>();
        form.path("emails").forEach(e -> emails.add(e.path("value").asText().toLowerCase(Locale.ROOT)));
        for (JsonNode c : data.path("contacts")) {
            boolean emailDup = false;
            for (JsonNode e : c.path("emails")) {
                emailDup |= emails.contains(e.path("email").asText().toLowerCase(Locale.ROOT));
            }
            boolean nameDup = distance(c.path("firstName").asText(), form.path("firstName").asText()) <= 2
                    && distance(c.path("lastName").asText(), form.path("lastName").asText()) <= 1;
            if (nameDup || emailDup) {
                found.addObject().put("contactId", c.path("id").asInt()).put("personId", c.path("personId").asInt())
                        .put("name", c.path("firstName").asText() + " " + c.path("lastName").asText())
                        .put("emailDup", emailDup).put("title", c.path("title").asText())
                        .put("companyName", find("companies", c.path("companyId").asInt()).path("name").asText());
            }
        }
        return found;
    }

    /** A new contact from the form; a chosen duplicate's person becomes the new contact's person. */
    ObjectNode store(ObjectNode form, int personId) {
        ObjectNode c = ((ArrayNode) data.withArray("contacts")).addObject();
        c.put("id", (int) server.nextId()).put("personId", personId > 0 ? personId : (int) server.nextId())
                .put("middleName", "").put("permissions", 6).put("salesEstimator", false);
        c.putArray("buildingIds");
        copy(form, c);
        return c;
    }

    void copy(ObjectNode form, ObjectNode c) {
        for (String field : List.of("firstName", "lastName", "nickName", "title", "street1", "street2", "street3",
                "city", "country", "state", "postalCode")) {
            c.put(field, form.path(field).asText(""));
        }
        c.put("typeId", form.path("typeId").asInt());
        c.put("companyId", form.path("company").path("rootId").asInt(0));
        c.put("officeId", form.path("officeId").asInt(0));
        ArrayNode phones = c.putArray("phones");
        for (JsonNode p : form.path("phoneNumbers")) {
            phones.addObject().put("id", p.path("id").asInt() > 0 ? p.path("id").asInt() : (int) server.nextId())
                    .put("type", p.path("type").asText()).put("areaCode", p.path("areaCode").asText())
                    .put("localNumber", p.path("localNumber").asText());
        }
        ArrayNode emails = c.putArray("emails");
        for (JsonNode e : form.path("emails")) {
            int id = e.path("id").path("value").asInt(0);
            emails.addObject().put("id", id > 0 ? id : (int) server.nextId()).put("email", e.path("value").asText());
        }
    }

    // ---- offices, phones, addresses ------------------------------------------------------------

    /** The company's offices, after an empty choice where the office is optional. */
    ArrayNode offices(int companyId, boolean optional) {
        ArrayNode out = server.mapper.createArrayNode();
        if (optional) {
            out.addObject().put("officeId", 0).put("officeName", "").put("mainOffice", false).putArray("phoneNumbers");
        }
        for (JsonNode o : data.path("offices")) {
            if (o.path("companyId").asInt() == companyId) {
                out.addObject().put("officeId", o.path("id").asInt()).put("officeName", o.path("name").asText())
                        .put("mainOffice", o.path("main").asBoolean()).set("phoneNumbers", phoneForms(o.path("phones")));
            }
        }
        return out;
    }

    ArrayNode phoneForms(JsonNode phones) {
        ArrayNode out = server.mapper.createArrayNode();
        phones.forEach(p -> out.addObject().put("id", p.path("id").asInt()).put("areaCode", p.path("areaCode").asText())
                .put("localNumber", p.path("localNumber").asText()).put("type", p.path("type").asText()));
        return out;
    }

    ArrayNode phoneInfos(JsonNode phones) {
        ArrayNode out = server.mapper.createArrayNode();
        phones.forEach(p -> out.addObject().put("id", p.path("id").asInt())
                .put("type", option(data.path("phoneTypes"), p.path("type").asText()).path("value").asText(p.path("type").asText()))
                .put("phoneNumber", number(p)));
        return out;
    }

    /** A contact's name as the lists show it. */
    static String name(JsonNode c) {
        return c.path("firstName").asText() + " " + c.path("lastName").asText();
    }

    static String number(JsonNode phone) {
        String area = phone.path("areaCode").asText();
        return (area.isEmpty() ? "" : "(" + area + ") ") + phone.path("localNumber").asText();
    }

    static String address(JsonNode r) {
        String street = r.has("street") ? r.path("street").asText() : String.join(" ", r.path("street1").asText(),
                r.path("street2").asText(), r.path("street3").asText()).trim().replaceAll(" +", " ");
        return street + ", " + r.path("city").asText() + ", " + r.path("state").asText() + " " + r.path("postalCode").asText();
    }

    // ---- events --------------------------------------------------------------------------------

    /** The events that the query's participant takes part in, else those of the signed-in user. */
    List<JsonNode> events(ObjectNode user, JsonNode query) {
        List<JsonNode> out = new ArrayList<>();
        JsonNode participant = query.path("participant").path(0);
        for (JsonNode e : data.path("events")) {
            if (participant.isMissingNode() ? contains(e.path("users"), user.path("username").asText())
                    : takesPart(e, participant.path("root").asText(), participant.path("rootId").asInt())) {
                out.add(e);
            }
        }
        return out;
    }

    int events(String root, int id) {
        int count = 0;
        for (JsonNode e : data.path("events")) {
            count += takesPart(e, root, id) ? 1 : 0;
        }
        return count;
    }

    static boolean takesPart(JsonNode event, String root, int id) {
        for (JsonNode p : event.path("participants")) {
            if (p.path("root").asText().equalsIgnoreCase(root) && p.path("rootId").asInt() == id) {
                return true;
            }
        }
        return false;
    }

    /** An event's time (stored in UTC) in the query's time zone. */
    static LocalDateTime time(JsonNode event, String which, JsonNode query) {
        ZoneId zone = ZoneId.of(query.path("timeZone").asText("").isEmpty() ? "UTC" : query.path("timeZone").asText());
        return LocalDateTime.parse(event.path(which).asText()).atOffset(ZoneOffset.UTC).atZoneSameInstant(zone).toLocalDateTime();
    }

    ObjectNode page(ArrayNode found, int index) {
        ObjectNode result = server.mapper.createObjectNode().put("resultSize", found.size()).put("currentIndex", index);
        ArrayNode list = result.putArray("resultList");
        for (int i = index * EVENTS_PAGE; i < Math.min(found.size(), (index + 1) * EVENTS_PAGE); i++) {
            list.add(found.get(i));
        }
        return result;
    }

    // ---- helpers -------------------------------------------------------------------------------

    JsonNode find(String list, int id) {
        for (JsonNode r : data.path(list)) {
            if (r.path("id").asInt() == id) {
                return r;
            }
        }
        return server.mapper.missingNode();
    }

    static JsonNode option(JsonNode options, String id) {
        for (JsonNode o : options) {
            if (o.path("id").asText().equalsIgnoreCase(id)) {
                return o;
            }
        }
        return com.fasterxml.jackson.databind.node.MissingNode.getInstance();
    }

    static boolean contains(JsonNode array, Object value) {
        for (JsonNode v : array) {
            if (value instanceof Integer ? v.asInt() == (Integer) value : v.asText().equalsIgnoreCase(value.toString())) {
                return true;
            }
        }
        return false;
    }

    /** Each word of the query ('%' matches anything) is found in one of the texts. */
    static boolean matches(String query, String... texts) {
        String all = String.join(" ", texts).toLowerCase(Locale.ROOT);
        for (String word : query.replace("%", " ").toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!word.isEmpty() && !all.contains(word)) {
                return false;
            }
        }
        return true;
    }

    ObjectNode paged(ArrayNode items) {
        ObjectNode result = server.mapper.createObjectNode().put("startRow", 0).put("pageSize", items.size())
                .put("resultSize", items.size());
        result.set("items", items);
        return result;
    }

    static int distance(String a, String b) {
        a = a.toLowerCase(Locale.ROOT);
        b = b.toLowerCase(Locale.ROOT);
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            row[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            int diagonal = row[0];
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int above = row[j];
                row[j] = Math.min(Math.min(row[j] + 1, row[j - 1] + 1), diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                diagonal = above;
            }
        }
        return row[b.length()];
    }
}
