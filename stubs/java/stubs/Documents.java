/*
 * Keeps document records as JSON objects keyed by id, with their bytes in separate growable
 * buffers; register loads the seed documents from documents.json as completed and binds every
 * channel, RPC, REST and GraphQL handler, so it must run before the other methods, which read
 * server and seedFolders. A channel upload goes init (an incomplete record with empty bytes), then
 * resume or chunk calls that report or append bytes, then uploadCompleted, which sets completed.
 * Until then, documentsOf, folders, search and downloads skip the record, and upload() refuses it
 * once completed. Signed URL keys map either to a document id, for GET or PUT of its bytes, or
 * through signedUploads to a cloud file buffer; a REST POST of documents removes that buffer and
 * turns it into a new record. Report PDFs are built from the line functions that other areas put
 * in reports under their root name, and the saveToDb variants also store the PDF as a document
 * under /Reports.
 */
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.LongFunction;

/**
 * The documents area of the replacement server: the document channel (doc/DocumentService: chunked
 * uploads with resume, downloads of the stored bytes, report PDFs made from the record), signed URLs
 * that take a PUT of the bytes or answer a GET with them, and the documents' REST and GraphQL calls.
 * Documents of the seed data come from stubs/documents.json; their bytes are base64 there.
 */
class Documents implements Area {
    StubServer server;
    /** Document id -> record: id, filename, fileExt, contentType, path, comments, root {root, id}, completed. */
    final Map<Long, ObjectNode> documents = new ConcurrentHashMap<>();
    final Map<Long, ByteArrayOutputStream> bytes = new ConcurrentHashMap<>();
    /** Signed URL key -> document id (GET), or -> cloud file id (PUT, before the document is created). */
    final Map<String, Long> signed = new ConcurrentHashMap<>();
    final Map<String, String> signedUploads = new ConcurrentHashMap<>();
    final Map<String, byte[]> cloudFiles = new ConcurrentHashMap<>();
    /** Root name (WorkOrder, Project, ...) -> the lines of a record's report, registered by its area. */
    final Map<String, LongFunction<List<String>>> reports = new LinkedHashMap<>();
    /** Root name -> the folders that every record of that kind has. */
    JsonNode seedFolders;

    @Override
    public void register(StubServer server) throws IOException {
        this.server = server;
        ObjectNode data = server.seed("documents.json");
        seedFolders = data.path("folders");
        for (JsonNode seed : data.path("documents")) {
            ObjectNode document = seed.deepCopy();
            document.remove("base64");
            document.put("completed", true);
            documents.put(document.path("id").asLong(), document);
            store(document.path("id").asLong()).writeBytes(Base64.getDecoder().decode(seed.path("base64").asText("")));
        }
        server.document("uploadinit", this::uploadInit);
        server.document("uploadResume", this::uploadResume);
        server.document("uploadFileDataChunkAsStream", this::uploadChunk);
        server.document("uploadCompleted", this::uploadCompleted);
        server.document("downloadThumbnail", call -> media(call, documentOf(call, "id")));
        server.document("alt=media", call -> media(call, documentOf(call, "document_id")));
        server.document("downloadPdfTemplate", call -> report(call, false));
        server.document("saveToDbAndDownloadFieldReportPdfReport", call -> report(call, true));
        server.document("saveToDbAndDownloadChecklistPdfReport", call -> report(call, true));
        server.raw("/signed/", this::signedUrl);
        server.rest("PATCH", "documents/{id}/comments", call -> {
            ObjectNode document = documents.get(call.id("id"));
            if (document == null) {
                throw new StubServer.Failure(404, "No document " + call.param("id"));
            }
            document.put("comments", call.body.path("comments").asText(""));
            return server.mapper.createObjectNode().put("id", call.id("id"));
        });
        for (String method : List.of("mbWorkOrderService.retrieveFolders", "mbProjectService.retrieveFolders",
                "mbBuildingService.retrieveFolders", "mbBuildingService.retrieveBuildingAreaFolders",
                "mbProjectService.retrieveFieldReportItemFolders", "mbFieldReportService.retrieveFieldReportItemFolders",
                "mbChecklistService.retrieveChecklistFolders", "mbEventService.retrieveFolders",
                "mbDocumentService.retrieveFolders")) {
            server.rpc(method, (args, call) -> {
                StubServer.user(call);
                return new StubServer.Answer("java.util.ArrayList", folders(args.path(0)));
            });
        }
        server.rpc("mbDocumentService.retrieveDownloadItemDocInfosByType", (args, call) -> {
            StubServer.user(call);
            int type = args.path(1).asInt(1);
            ArrayNode items = server.mapper.createArrayNode();
            for (ObjectNode document : documentsOf(args.path(0).path("root").asText(), args.path(0).path("rootId").asLong())) {
                if ((type & typeBit(document.path("fileExt").asText())) != 0) {
                    items.addObject().put("id", document.path("id").asInt())
                            .put("name", document.path("filename").asText())
                            .put("serverDocPath", document.path("path").asText())
                            .put("comments", document.path("comments").asText())
                            .put("annotationStatus", document.path("annotationStatus").asInt(0))
                            .put("annotationTag", document.path("annotationTag").asText(""));
                }
            }
            return new StubServer.Answer("java.util.ArrayList", items);
        });
        server.rpc("mbDocumentService.updateDescription", (args, call) -> {
            StubServer.user(call);
            ObjectNode document = documents.get(parseId(args.path(0).asText()));
            if (document == null) {
                throw new StubServer.Failure(StubServer.SERVICE_EXCEPTION, "Document not found");
            }
            document.put("comments", args.path(1).asText(""));
            return new StubServer.Answer("java.lang.Boolean", server.mapper.getNodeFactory().booleanNode(true));
        });
        server.rpc("mbDocumentService.delete", (args, call) -> {
            StubServer.user(call);
            ArrayNode reports = server.mapper.createArrayNode();
            for (JsonNode id : args.path(0)) {
                ObjectNode removed = documents.remove(id.asLong());
                bytes.remove(id.asLong());
                ObjectNode report = reports.addObject().put("id", id.asInt())
                        .put("name", removed == null ? "" : removed.path("filename").asText());
                ArrayNode errors = report.putObject("errorReport").putArray("errors");
                if (removed == null) {
                    errors.addObject().put("message", "Document " + id.asText() + " not found").put("tag", "").put("flag", true);
                }
            }
            return new StubServer.Answer("java.util.ArrayList", reports);
        });
        StubServer.GraphQl search = (args, call) -> {
            StubServer.user(call);
            JsonNode filter = args.path("params");
            List<ObjectNode> found = new ArrayList<>();
            documents.values().stream().filter(d -> d.path("completed").asBoolean() && matches(d, filter))
                    .sorted((a, b) -> Long.compare(a.path("id").asLong(), b.path("id").asLong())).forEach(found::add);
            int from = Math.min(found.size(), args.path("stRow").asInt(0));
            int to = args.has("limit") ? Math.min(found.size(), from + args.path("limit").asInt()) : found.size();
            ObjectNode page = server.mapper.createObjectNode().put("resultSize", found.size());
            ArrayNode dtos = page.putArray("dtos");
            found.subList(from, to).forEach(d -> dtos.add(d.deepCopy().put("url", signedUrl(d.path("id").asLong()))));
            return page;
        };
        server.graphql("documentSearchWithPermissions", search);
        server.graphql("documentSearch", search); // the site tag form's photo count
        server.graphql("documentSignedUploadUrl", (args, call) -> {
            StubServer.user(call);
            JsonNode params = args.path("params");
            if (blank(params.path("root").path("root").asText(null)) || blank(params.path("path").asText(null))) {
                throw new StubServer.Failure(400, "root and path are required");
            }
            String cloudFileId = UUID.randomUUID().toString();
            cloudFiles.put(cloudFileId, new byte[0]);
            String key = UUID.randomUUID().toString();
            signedUploads.put(key, cloudFileId);
            return server.mapper.createObjectNode()
                    .put("resourceIdentifier", params.path("resourceIdentifier").asText())
                    .put("cloudFileId", cloudFileId)
                    .put("signedUrl", "http://127.0.0.1:" + server.port() + "/signed/" + key);
        });
        server.rest("POST", "documents", call -> {
            JsonNode form = call.body;
            String name = form.path("name").asText("");
            byte[] content = cloudFiles.remove(form.path("cloudFileId").asText(""));
            if (blank(name) || blank(form.path("root").asText(null)) || form.path("rootId").asLong() <= 0) {
                throw new StubServer.Failure(400, "name, root and rootId are required");
            }
            if (content == null) {
                throw new StubServer.Failure(400, "No uploaded file " + form.path("cloudFileId").asText());
            }
            String path = form.path("path").asText("/");
            if (form.path("replaceExisting").asBoolean()) {
                documentsOf(form.path("root").asText(), form.path("rootId").asLong()).stream()
                        .filter(d -> d.path("filename").asText().equals(name) && d.path("path").asText().equals(path))
                        .forEach(d -> documents.remove(d.path("id").asLong()));
            }
            long id = server.nextId();
            ObjectNode document = server.mapper.createObjectNode().put("id", id).put("filename", name)
                    .put("fileExt", extension(name)).put("contentType", form.path("contentType").asText(contentType(name)))
                    .put("path", path).put("comments", form.path("comments").asText(""))
                    .put("createdBy", call.user.path("username").asText()).put("completed", true);
            document.putObject("root").put("root", form.path("root").asText()).put("id", form.path("rootId").asLong());
            documents.put(id, document);
            store(id).writeBytes(content);
            return server.mapper.createObjectNode().put("id", id);
        });
        server.rest("DELETE", "documents", call -> {
            ArrayNode deleted = server.mapper.createArrayNode();
            for (JsonNode id : call.body.path("ids")) {
                if (documents.remove(id.asLong()) != null) {
                    bytes.remove(id.asLong());
                    deleted.add(id.asLong());
                }
            }
            ObjectNode answer = server.mapper.createObjectNode();
            answer.set("ids", deleted);
            return answer;
        });
        server.graphql("documentWithPermissions", (args, call) -> {
            StubServer.user(call);
            ObjectNode document = documents.get(args.path("id").asLong());
            if (document == null || !document.path("completed").asBoolean()) {
                throw new StubServer.Failure(404, "No document " + args.path("id").asText());
            }
            return document.deepCopy().put("url", signedUrl(document.path("id").asLong()));
        });
    }

    // ---- what other areas use ------------------------------------------------------------------

    /** The completed documents of a record, in the order they came. */
    List<ObjectNode> documentsOf(String root, long rootId) {
        List<ObjectNode> out = new ArrayList<>();
        documents.values().stream()
                .filter(d -> d.path("completed").asBoolean()
                        && d.path("root").path("root").asText().equalsIgnoreCase(root)
                        && d.path("root").path("id").asLong() == rootId)
                .sorted((a, b) -> Long.compare(a.path("id").asLong(), b.path("id").asLong()))
                .forEach(out::add);
        return out;
    }

    /**
     * The upload folders of a record (MbSelectableBoItem): those that its kind of record has in
     * documents.json, then the paths of its documents; the first is selected.
     */
    ArrayNode folders(JsonNode rootObject) {
        String root = rootObject.path("root").asText();
        java.util.LinkedHashSet<String> paths = new java.util.LinkedHashSet<>();
        seedFolders.path(root.toLowerCase()).forEach(path -> paths.add(path.asText()));
        documentsOf(root, rootObject.path("rootId").asLong()).forEach(d -> paths.add(d.path("path").asText()));
        ArrayNode folders = server.mapper.createArrayNode();
        for (String path : paths) {
            folders.addObject().put("id", folders.size() + 1).put("name", path).put("selected", folders.isEmpty());
        }
        return folders;
    }

    /** Whether a document passes the search filter's set fields (ids, root, rootId, path, isFile). */
    static boolean matches(ObjectNode document, JsonNode filter) {
        if (filter.path("ids").isArray() && filter.path("ids").size() > 0) {
            boolean listed = false;
            for (JsonNode id : filter.path("ids")) {
                listed |= id.asLong() == document.path("id").asLong();
            }
            if (!listed) {
                return false;
            }
        }
        if (!blank(filter.path("root").asText(null))
                && !filter.path("root").asText().equalsIgnoreCase(document.path("root").path("root").asText())) {
            return false;
        }
        if (filter.has("rootId") && !filter.path("rootId").isNull()
                && filter.path("rootId").asLong() != document.path("root").path("id").asLong()) {
            return false;
        }
        return blank(filter.path("path").asText(null)) || filter.path("path").asText().equals(document.path("path").asText());
    }

    /** The DOCUMENT_TYPE bit (image 1, pdf 2, rtf 4) of a file extension. */
    static int typeBit(String extension) {
        switch (extension.toLowerCase()) {
            case "jpg": case "jpeg": case "png": return 1;
            case "pdf": return 2;
            case "rtf": return 4;
            default: return 0;
        }
    }

    byte[] bytesOf(long id) {
        ByteArrayOutputStream stored = bytes.get(id);
        return stored == null ? null : stored.toByteArray();
    }

    /** A URL on this server that answers a GET with the document's bytes, or takes a PUT of them. */
    String signedUrl(long documentId) {
        String key = UUID.randomUUID().toString();
        signed.put(key, documentId);
        return "http://127.0.0.1:" + server.port() + "/signed/" + key;
    }

    // ---- the document channel ------------------------------------------------------------------

    ByteArrayOutputStream store(long id) {
        return bytes.computeIfAbsent(id, k -> new ByteArrayOutputStream());
    }

    /** Starts an upload: a new document of the record, with no bytes yet. */
    void uploadInit(StubServer.Call call) throws IOException {
        if (call.user == null) {
            result(call, "error", "Login Exception", 0);
            return;
        }
        if (blank(call.param("root")) || blank(call.param("root_id")) || blank(call.param("filename"))) {
            result(call, "error", "root, root_id and filename are required", 0);
            return;
        }
        long id = server.nextId();
        ObjectNode document = server.mapper.createObjectNode().put("id", id)
                .put("filename", call.param("filename"))
                .put("fileExt", extension(call.param("filename")))
                .put("contentType", contentType(call.param("filename")))
                .put("path", call.params.getOrDefault("path", "/"))
                .put("comments", call.params.getOrDefault("comment", ""))
                .put("createdBy", call.user.path("username").asText())
                .put("completed", false);
        document.putObject("root").put("root", call.param("root")).put("id", Long.parseLong(call.param("root_id")));
        documents.put(id, document);
        store(id);
        result(call, "ok", "", id);
    }

    /** How many bytes of an unfinished upload the server holds, in msg. */
    void uploadResume(StubServer.Call call) throws IOException {
        ObjectNode document = upload(call);
        if (document != null) {
            result(call, "ok", String.valueOf(store(document.path("id").asLong()).size()), document.path("id").asLong());
        }
    }

    /** Appends the request's body to the document's bytes. */
    void uploadChunk(StubServer.Call call) throws IOException {
        ObjectNode document = upload(call);
        if (document != null) {
            ByteArrayOutputStream stored = store(document.path("id").asLong());
            stored.writeBytes(call.bytes == null ? new byte[0] : call.bytes);
            result(call, "ok", String.valueOf(stored.size()), document.path("id").asLong());
        }
    }

    /** Ends the upload: the document shows in its record's lists from now on. */
    void uploadCompleted(StubServer.Call call) throws IOException {
        ObjectNode document = upload(call);
        if (document != null) {
            document.put("completed", true).put("completedAt", System.currentTimeMillis());
            document.put("annotationStatus", call.params.getOrDefault("annotation_status", "0"));
            document.put("annotationTag", call.params.getOrDefault("annotation_tag", ""));
            if (!blank(call.param("comment"))) {
                document.put("comments", call.param("comment"));
            }
            result(call, "ok", "", document.path("id").asLong());
        }
    }

    /** The unfinished upload that document_id names, or null after answering the error. */
    ObjectNode upload(StubServer.Call call) throws IOException {
        if (call.user == null) {
            result(call, "error", "Login Exception", 0);
            return null;
        }
        ObjectNode document = documents.get(parseId(call.param("document_id")));
        if (document == null || document.path("completed").asBoolean()) {
            result(call, "error", "No upload " + call.param("document_id"), 0);
            return null;
        }
        return document;
    }

    void result(StubServer.Call call, String code, String msg, long id) throws IOException {
        ObjectNode answer = server.mapper.createObjectNode();
        answer.putObject("result").put("code", code).put("msg", msg).put("ver", "1")
                .put("document_id", String.valueOf(id));
        server.reply(call.exchange, 200, answer);
    }

    ObjectNode documentOf(StubServer.Call call, String idParam) {
        ObjectNode document = documents.get(parseId(call.param(idParam)));
        return document != null && document.path("completed").asBoolean() ? document : null;
    }

    /** The stored bytes (from the Range header's offset on), or the error envelope that the downloader reads. */
    void media(StubServer.Call call, ObjectNode document) throws IOException {
        if (call.user == null) {
            server.reply(call.exchange, 200, server.error(StubServer.LOGIN_EXCEPTION, "Your session has expired, please sign in again."));
        } else if (document == null) {
            server.reply(call.exchange, 200, server.error(StubServer.SERVICE_EXCEPTION, "Document not found"));
        } else {
            byte[] all = bytesOf(document.path("id").asLong());
            String range = call.exchange.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Math.min(all.length, Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1")));
            byte[] part = java.util.Arrays.copyOfRange(all, from, all.length);
            StubServer.replyBytes(call.exchange, 200, document.path("contentType").asText("application/octet-stream"), part);
        }
    }

    /** A PDF made from the record's report lines; the saveToDb actions also keep it among the record's documents. */
    void report(StubServer.Call call, boolean save) throws IOException {
        String root = call.params.getOrDefault("root", "");
        long rootId = parseId(call.param("rootId"));
        if (call.user == null) {
            server.reply(call.exchange, 200, server.error(StubServer.LOGIN_EXCEPTION, "Your session has expired, please sign in again."));
            return;
        }
        LongFunction<List<String>> lines = reports.get(root);
        List<String> text = lines == null ? null : lines.apply(rootId);
        if (text == null) {
            server.reply(call.exchange, 200, server.error(StubServer.SERVICE_EXCEPTION, "No report for " + root + " " + rootId));
            return;
        }
        byte[] pdf = pdf(text);
        if (save) {
            long id = server.nextId();
            String filename = call.params.getOrDefault("filename", root + "-" + rootId + ".pdf");
            ObjectNode document = server.mapper.createObjectNode().put("id", id).put("filename", filename)
                    .put("fileExt", "pdf").put("contentType", "application/pdf").put("path", "/Reports")
                    .put("comments", "").put("createdBy", call.user.path("username").asText()).put("completed", true);
            document.putObject("root").put("root", root).put("id", rootId);
            documents.put(id, document);
            store(id).writeBytes(pdf);
        }
        StubServer.replyBytes(call.exchange, 200, "application/pdf", pdf);
    }

    /** GET answers the bytes of the document that the key names; PUT replaces them. */
    void signedUrl(StubServer.Call call) throws IOException {
        String cloudFileId = signedUploads.get(call.param("path"));
        if (cloudFileId != null && call.exchange.getRequestMethod().equals("PUT")) {
            cloudFiles.put(cloudFileId, call.bytes);
            StubServer.replyBytes(call.exchange, 200, "text/plain", new byte[0]);
            return;
        }
        Long id = signed.get(call.param("path"));
        if (id == null || !documents.containsKey(id)) {
            StubServer.replyBytes(call.exchange, 404, "text/plain", "No such signed URL".getBytes(StandardCharsets.UTF_8));
        } else if (call.exchange.getRequestMethod().equals("PUT")) {
            ByteArrayOutputStream stored = new ByteArrayOutputStream();
            stored.writeBytes(call.bytes);
            bytes.put(id, stored);
            StubServer.replyBytes(call.exchange, 200, "text/plain", new byte[0]);
        } else {
            StubServer.replyBytes(call.exchange, 200, documents.get(id).path("contentType").asText(), bytesOf(id));
        }
    }

    /** A one-page PDF with the lines in Helvetica. */
    static byte[] pdf(List<String> lines) {
        StringBuilder content = new StringBuilder("BT /F1 11 Tf 50 780 Td 14 TL\n");
        for (String line : lines) {
            content.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
                    .append(") Tj T*\n");
        }
        content.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        offsets.forEach(o -> pdf.append(String.format("%010d 00000 n \n", o)));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static long parseId(String value) {
        try {
            return value == null ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static boolean blank(String value) {
        return value == null || value.isBlank();
    }

    static String extension(String filename) {
        int dot = filename.lastIndexOf('.');
        return dot < 0 ? "" : filename.substring(dot + 1).toLowerCase();
    }

    static String contentType(String filename) {
        switch (extension(filename)) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "pdf": return "application/pdf";
            default: return "application/octet-stream";
        }
    }
}
