package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The lookups area: the searches that the forms of every area open to pick a record (employees,
 * equipment, library texts, products and product profiles, users, groups and their members),
 * answered from stubs/lookups.json, filtered by the search text and paged as each caller asks.
 */
class Lookups implements Area {
    static final String QUICK_FIND_RESULT = "com.calvarix.dflowslope.mobile2.bo.explict.MbQuickFindResult";
    static final String PAGED_RESULT = "com.calvarix.dflowslope.mobile2.module.PagedResult";
    static final String LIST = "java.util.ArrayList";
    /** Rows of one page of the legacy search screens (GenericSearchActivity). */
    static final int PAGE = 20;
    /** Rows of a quick find, without and with "show more". */
    static final int QUICK = 10;
    static final int MORE = 50;

    StubServer server;
    ObjectNode data;

    @Override
    public void register(StubServer server) throws IOException {
        this.server = server;
        data = server.seed("lookups.json");

        // employees: the employee search screen (quick find) and the legacy employee library search
        server.rpc("mbEmployeeService.quickFind", (args, call) -> {
            StubServer.user(call);
            JsonNode division = args.path(1).path("divisionId");
            List<JsonNode> found = find("employees", args.path(0).asText(""), e -> division.isNull()
                    || division.isMissingNode() || e.path("divisionId").asInt() == division.asInt());
            return new StubServer.Answer(PAGED_RESULT, paged(collection(found), args.path(2).asBoolean(false)));
        });
        server.rpc("mbEmployeeService.queryAcEmployeeTable", (args, call) ->
                page(args, call, collection(find("employees", args.path(0).asText(""), e -> true))));

        // library texts: legacy RPC search and the GraphQL quick find
        server.rpc("mbLibraryService.query", (args, call) -> {
            ArrayNode items = server.mapper.createArrayNode();
            for (JsonNode entry : find("library", args.path(0).asText(""), e -> true)) {
                items.addObject().put("id", entry.path("id").asInt())
                        .put("name", entry.path("title").asText() + ":\n" + entry.path("description").asText());
            }
            return page(args, call, items);
        });
        server.graphql("libraryQuickFind", (args, call) -> {
            List<JsonNode> found = find("library", args.path("searchString").asText(""), e -> true);
            int start = Math.max(0, args.path("startRow").asInt(0));
            int size = args.path("pageSize").asInt(PAGE) > 0 ? args.path("pageSize").asInt(PAGE) : PAGE;
            ObjectNode result = server.mapper.createObjectNode().put("stRow", start).put("limit", size)
                    .put("resultSize", found.size());
            ArrayNode dtos = result.putArray("dtos");
            found.stream().skip(start).limit(size).forEach(dtos::add);
            return result;
        });

        // products and product profiles (the material step and the correspondence regarding list)
        server.rpc("mbProductService.queryProducts", (args, call) ->
                page(args, call, found("products", args.path(0).asText(""))));
        server.rpc("mbProductService.queryProductProfiles", (args, call) ->
                page(args, call, collection(find("productProfiles", args.path(0).asText(""), p -> true))));
        server.rpc("mbProductService.fetchProductsByGroupId", (args, call) -> {
            StubServer.user(call);
            JsonNode profile = byId("productProfiles", args.path(0).asInt());
            if (profile == null) {
                throw new StubServer.Failure(StubServer.SERVICE_EXCEPTION, "No such product profile: " + args.path(0));
            }
            // each product of the profile as a material line (MbProduct.Forms.WOMaterial.EditForm)
            ArrayNode forms = server.mapper.createArrayNode();
            for (JsonNode line : profile.path("products")) {
                JsonNode product = byId("products", line.path("productId").asInt());
                ObjectNode form = forms.addObject();
                form.putObject("productId").put("value", product.path("id").asInt());
                form.putObject("name").put("value", product.path("productName").asText());
                form.putObject("units").put("value", product.path("units").asText());
                form.putObject("quantity").put("value", line.path("quantity").asDouble());
            }
            return new StubServer.Answer(LIST, forms);
        });

        // users and groups
        server.rpc("mbUserService.query", (args, call) ->
                page(args, call, collection(find("users", args.path(0).asText(""), u -> true))));
        server.rpc("mbGroupService.quickFind", (args, call) -> {
            // the second argument names the root whose members the caller wants ("" for any)
            StubServer.user(call);
            String root = args.path(1).asText("");
            List<JsonNode> found = find("groups", args.path(0).asText(""), g -> root.isEmpty()
                    || members(g, root).iterator().hasNext());
            ArrayNode all = collection(found);
            ObjectNode result = server.mapper.createObjectNode().put("resultSize", all.size()).put("currentIndex", 0);
            result.set("resultList", all);
            return new StubServer.Answer(QUICK_FIND_RESULT, result);
        });
        server.rpc("mbGroupService.fetchGroupMembersByGroupId", (args, call) -> {
            StubServer.user(call);
            JsonNode group = byId("groups", args.path(0).asInt());
            if (group == null) {
                throw new StubServer.Failure(StubServer.SERVICE_EXCEPTION, "No such group: " + args.path(0));
            }
            String root = args.path(1).asText("");
            // one list (MbRelationship.QuickFindInfo) per root type of the members, in their order
            ArrayNode lists = server.mapper.createArrayNode();
            for (JsonNode member : group.path("members")) {
                String memberRoot = member.path("root").asText();
                if (!root.isEmpty() && !root.equals(memberRoot)) {
                    continue;
                }
                ObjectNode list = null;
                for (JsonNode l : lists) {
                    if (l.path("listName").asText().equals(memberRoot)) {
                        list = (ObjectNode) l;
                    }
                }
                if (list == null) {
                    list = lists.addObject().put("listName", memberRoot);
                    list.putArray("items");
                }
                ((ArrayNode) list.get("items")).addObject().put("id", member.path("otherTableId").asInt())
                        .put("name", memberName(member))
                        .put("otherTableId", member.path("otherTableId").asInt())
                        .put("selectable", true);
            }
            return new StubServer.Answer(LIST, lists);
        });

        // equipment (REST)
        server.rest("POST", "equipments/quickfind", call -> {
            JsonNode body = call.body == null ? server.mapper.createObjectNode() : call.body;
            return paged(collection(find("equipment", body.path("query").asText(""), e -> true)),
                    body.path("showMore").asBoolean(false));
        });
    }

    /** The records of a list whose name (or title and description) holds the text, ignoring case. */
    List<JsonNode> find(String list, String text, Predicate<JsonNode> filter) {
        String needle = text.trim().toLowerCase();
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode record : data.path(list)) {
            String hay = (record.path("name").asText("") + " " + record.path("productName").asText("") + " "
                    + record.path("title").asText("") + " " + record.path("description").asText("")).toLowerCase();
            if (hay.contains(needle) && filter.test(record)) {
                found.add(record);
            }
        }
        return found;
    }

    /** Found records as they are stored (the class's own field names). */
    ArrayNode found(String list, String text) {
        ArrayNode out = server.mapper.createArrayNode();
        find(list, text, r -> true).forEach(out::add);
        return out;
    }

    JsonNode byId(String list, int id) {
        for (JsonNode record : data.path(list)) {
            if (record.path("id").asInt() == id) {
                return record;
            }
        }
        return null;
    }

    /** A group member's name: a user's from the users, a contact's from the contacts area. */
    String memberName(JsonNode member) {
        int id = member.path("otherTableId").asInt();
        if (member.path("root").asText().equals("contact")) {
            JsonNode c = server.area(Contacts.class).find("contacts", id);
            return c.path("lastName").asText() + ", " + c.path("firstName").asText();
        }
        JsonNode user = byId("users", id);
        return user == null ? "" : user.path("name").asText();
    }

    Iterable<JsonNode> members(JsonNode group, String root) {
        List<JsonNode> out = new ArrayList<>();
        group.path("members").forEach(m -> {
            if (m.path("root").asText().equals(root)) {
                out.add(m);
            }
        });
        return out;
    }

    /** Records as MbCollectionBoItem {id, name}. */
    ArrayNode collection(List<JsonNode> records) {
        ArrayNode items = server.mapper.createArrayNode();
        records.forEach(r -> items.addObject().put("id", r.path("id").asInt()).put("name", r.path("name").asText()));
        return items;
    }

    /** One page of a legacy search (arguments query, page): an MbQuickFindResult. */
    StubServer.Answer page(ArrayNode args, StubServer.Call call, ArrayNode all) throws StubServer.Failure {
        StubServer.user(call);
        int page = Math.max(0, args.path(1).asInt(0));
        ObjectNode result = server.mapper.createObjectNode().put("resultSize", all.size()).put("currentIndex", page);
        ArrayNode list = result.putArray("resultList");
        for (int i = page * PAGE; i < Math.min(all.size(), (page + 1) * PAGE); i++) {
            list.add(all.get(i));
        }
        return new StubServer.Answer(QUICK_FIND_RESULT, result);
    }

    /** A quick find's first rows (more of them with "show more"): a PagedResult / MobilePagedDto. */
    ObjectNode paged(ArrayNode all, boolean showMore) {
        int size = showMore ? MORE : QUICK;
        ObjectNode result = server.mapper.createObjectNode().put("startRow", 0).put("pageSize", size)
                .put("resultSize", all.size());
        ArrayNode items = result.putArray("items");
        for (int i = 0; i < Math.min(size, all.size()); i++) {
            items.add(all.get(i));
        }
        return result;
    }
}
