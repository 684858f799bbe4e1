// Stand-in for the report server, not part of the product: keeps what the client saves in memory
// under the names it sends, and runs report jobs over the product-structure data of
// stubs/data/parts.json.
package stubs.report;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

@RestController
@RequestMapping("/api")
public class ReportServerController {

    private static final Logger log = LoggerFactory.getLogger(ReportServerController.class);

    /** JSON objects saved by POST /admin/{kind}, and the field that holds each one's name. */
    private static final Map<String, String> NAME_FIELDS = Map.of(
            "reportwriter", "reportWriterName",
            "assemblyconfig", "assemblyConfigName",
            "dataconfig", "dataConfigName",
            "variantconfig", "variantsConfigName",
            "povconfig", "productOverviewConfigName",
            "reportjob", "reportJobId");

    /** Ids that a report job names, and the kind each must be saved as. */
    private static final Map<String, String> JOB_REFERENCES = Map.of(
            "reportWriterId", "reportwriter",
            "assemblyConfigId", "assemblyconfig",
            "dataConfigId", "dataconfig",
            "variantsConfigId", "variantconfig",
            "productOverviewConfigId", "povconfig",
            "fileNamingConfigId", "filenamingconfig");

    private static final Map<String, String> REPORT_EXTENSIONS = Map.of("PLMXML", "xml", "JSON", "json", "TEXT", "txt", "CSV", "csv");

    private final ObjectMapper mapper;
    private final JsonNode data;
    /** kind -> name -> saved object; globalsettings and classdefinitions hold the uploaded XML. */
    private final Map<String, Map<String, Object>> store = new ConcurrentHashMap<>();
    private final Map<String, ObjectNode> maintenanceTable = new ConcurrentHashMap<>();
    private final Map<String, Result> results = new ConcurrentHashMap<>();
    private final Map<String, Ticket> tickets = new ConcurrentHashMap<>();

    record Node(int level, JsonNode part) {
    }

    record Result(JsonNode job, List<Node> nodes) {
    }

    record Ticket(String resultId, JsonNode outputConfiguration) {
    }

    record PartFile(JsonNode part, JsonNode file) {
    }

    public ReportServerController(ObjectMapper mapper, @Value("${stubs.data}") String dataFile) throws IOException {
        this.mapper = mapper;
        this.data = mapper.readTree(new File(dataFile));
    }

    private Map<String, Object> kind(String kind) {
        return store.computeIfAbsent(kind, k -> new ConcurrentHashMap<>());
    }

    private static ResponseEntity<Object> error(HttpStatus status, String message) {
        return ResponseEntity.status(status).body(Map.of("message", message));
    }

    /* ------------------------------------------ admin ------------------------------------------ */

    @PostMapping("/admin/structureconfig")
    public ResponseEntity<Object> uploadStructureConfig(@RequestParam String structureGlobalSettingsName,
            @RequestParam String structureClassDefinitionsName, @RequestParam("structureConfigFileXml") MultipartFile file) throws IOException {
        String xml = new String(file.getBytes(), StandardCharsets.UTF_8);
        kind("globalsettings").put(structureGlobalSettingsName, xml);
        kind("classdefinitions").put(structureClassDefinitionsName, xml);
        log.info("saved structure config {} and {}", structureGlobalSettingsName, structureClassDefinitionsName);
        return ResponseEntity.ok("Structure configuration saved");
    }

    @PostMapping("/admin/filenamingconfig")
    public ResponseEntity<Object> saveFileNamingConfig(@RequestParam("fileNamingConfig") MultipartFile fileNamingConfig) throws IOException {
        JsonNode config = mapper.readTree(fileNamingConfig.getBytes());
        String name = config.path("fileNamingConfigurationName").asText("");
        if (name.isEmpty()) {
            return error(HttpStatus.BAD_REQUEST, "fileNamingConfigurationName missing in fileNamingConfig");
        }
        kind("filenamingconfig").put(name, config);
        log.info("saved file naming config {}", name);
        return ResponseEntity.ok("File naming configuration saved");
    }

    @PostMapping("/admin/{kind}")
    public ResponseEntity<Object> save(@PathVariable String kind, @RequestBody JsonNode body) {
        String nameField = NAME_FIELDS.get(kind);
        if (nameField == null) {
            return error(HttpStatus.NOT_FOUND, "Unknown object kind " + kind);
        }
        String name = body.path(nameField).asText("");
        if (name.isEmpty()) {
            return error(HttpStatus.BAD_REQUEST, nameField + " missing");
        }
        List<String> unknown = new ArrayList<>();
        if ("reportwriter".equals(kind)) {
            unknownIds(body, Map.of("structureGlobalSettingsId", "globalsettings", "structureClassDefinitionsId", "classdefinitions"), true, unknown);
        } else if ("reportjob".equals(kind)) {
            unknownIds(body, JOB_REFERENCES, false, unknown);
        }
        if (!unknown.isEmpty()) {
            return error(HttpStatus.BAD_REQUEST, "Unknown ids in " + name + ": " + unknown);
        }
        kind(kind).put(name, body);
        log.info("saved {} {}", kind, name);
        return ResponseEntity.ok(name + " saved");
    }

    /** Adds each id that is not saved; a null id counts only where it is required. */
    private void unknownIds(JsonNode body, Map<String, String> references, boolean required, List<String> unknown) {
        new TreeMap<>(references).forEach((field, kind) -> {
            String id = body.path(field).asText("");
            boolean mandatory = required || "reportWriterId".equals(field);
            if ((id.isEmpty() && mandatory) || (!id.isEmpty() && !kind(kind).containsKey(id))) {
                unknown.add(field + "=" + id);
            }
        });
    }

    @DeleteMapping("/admin/{kind}/{name}")
    public ResponseEntity<Object> delete(@PathVariable String kind, @PathVariable String name) {
        if (kind(kind).remove(name) == null) {
            return error(HttpStatus.NOT_FOUND, name + " not found");
        }
        log.info("deleted {} {}", kind, name);
        return ResponseEntity.ok(name + " deleted");
    }

    @PostMapping("/admin/reportjob/{reportJobId}/run")
    public ResponseEntity<Object> run(@PathVariable String reportJobId) {
        JsonNode job = (JsonNode) kind("reportjob").get(reportJobId);
        if (job == null) {
            return error(HttpStatus.NOT_FOUND, reportJobId + " not found");
        }
        ObjectNode entry = mapper.createObjectNode();
        List<String> unknownIds = new ArrayList<>();
        unknownIds(job, JOB_REFERENCES, false, unknownIds);
        JsonNode writer = (JsonNode) kind("reportwriter").get(job.path("reportWriterId").asText(""));
        if (!unknownIds.isEmpty() || writer == null) {
            entry.put("status", "E").put("message", "The report job names objects that were never saved")
                    .put("messageLong", "Unknown ids: " + unknownIds);
        } else {
            Expansion expansion = new Expansion(writer.path("maxLevelOfExpansion").asInt(200));
            for (JsonNode startObject : job.path("startObjects")) {
                for (JsonNode query : startObject.path("queryFilterParametersList")) {
                    expansion.start(filterValue(query, "PartNumber"), filterValue(query, "j0RevSeq"));
                }
            }
            if (!expansion.unknown.isEmpty()) {
                entry.put("status", "E").put("message", "Unknown part number " + String.join(", ", expansion.unknown))
                        .put("messageLong", "No part found for the start objects " + expansion.unknown + " of " + reportJobId);
            } else {
                String resultId = "RR_" + reportJobId;
                results.put(resultId, new Result(job, expansion.nodes));
                entry.put("status", expansion.loop ? "L" : "S").put("reportResultId", resultId)
                        .put("message", expansion.loop ? "Loops in the product structure were cut" : "Report created");
            }
        }
        maintenanceTable.put(reportJobId, entry);
        log.info("ran {}: {}", reportJobId, entry);
        return ResponseEntity.ok("Started");
    }

    private static String filterValue(JsonNode query, String name) {
        for (JsonNode filter : query.path("filterSelectionList")) {
            if (name.equals(filter.path("name").asText())) {
                return filter.path("values").path(0).asText(null);
            }
        }
        return null;
    }

    /** Expands start parts down to the writer's level limit, cutting loops. */
    private class Expansion {
        final int maxLevel;
        final List<Node> nodes = new ArrayList<>();
        final List<String> unknown = new ArrayList<>();
        boolean loop;

        Expansion(int maxLevel) {
            this.maxLevel = maxLevel;
        }

        void start(String partNumber, String version) {
            JsonNode part = findPart(partNumber, version);
            if (part == null) {
                unknown.add(version == null ? String.valueOf(partNumber) : partNumber + " version " + version);
            } else {
                expand(part, 0, new ArrayDeque<>());
            }
        }

        private void expand(JsonNode part, int level, Deque<JsonNode> path) {
            nodes.add(new Node(level, part));
            if (level >= maxLevel) {
                return;
            }
            path.push(part);
            for (JsonNode childNumber : part.path("children")) {
                JsonNode child = findPart(childNumber.asText(), null);
                if (child == null) {
                    unknown.add(childNumber.asText());
                } else if (path.contains(child)) {
                    loop = true;
                } else {
                    expand(child, level + 1, path);
                }
            }
            path.pop();
        }
    }

    /** The part of that number in the given version, or in its highest version. */
    private JsonNode findPart(String partNumber, String version) {
        JsonNode found = null;
        for (JsonNode part : data.path("parts")) {
            if (part.path("partNumber").asText().equals(partNumber)
                    && (version == null ? found == null || part.path("version").asInt() > found.path("version").asInt()
                    : version.equals(part.path("version").asText()))) {
                found = part;
            }
        }
        return found;
    }

    /* ----------------------------------------- consumer ----------------------------------------- */

    @GetMapping("/consumer/maintenancetable")
    public Map<String, Object> maintenanceTable(@RequestParam("ReportJobName") String reportJobName) {
        ObjectNode entry = maintenanceTable.get(reportJobName);
        return Map.of("tableEntries", entry == null ? List.of() : List.of(entry));
    }

    @PostMapping("/consumer/jobresult/{resultId}")
    public ResponseEntity<Object> jobResult(@PathVariable String resultId, @RequestParam(required = false) String fileName,
            @RequestBody(required = false) String body) throws IOException {
        Result result = results.get(resultId);
        if (result == null) {
            return error(HttpStatus.NOT_FOUND, resultId + " not found");
        }
        JsonNode output = body == null || body.isBlank() || "null".equals(body.trim())
                ? result.job().path("individualReportConfig").path("outputConfiguration") : mapper.readTree(body);
        String format = REPORT_EXTENSIONS.containsKey(output.path("outputFormat").asText()) ? output.path("outputFormat").asText() : "PLMXML";
        String name = (fileName == null || fileName.isBlank() ? result.job().path("reportJobId").asText() : fileName)
                + "." + REPORT_EXTENSIONS.get(format);
        String ticket = UUID.randomUUID().toString();
        tickets.put(ticket, new Ticket(resultId, output));
        return ResponseEntity.ok()
                .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + name + "\"")
                .header("ticket", ticket)
                .body(report(result, format, output.path("withFiles").asBoolean()));
    }

    private String report(Result result, String format, boolean withFiles) throws IOException {
        String owner = result.job().path("individualReportConfig").path("ownerName").asText("");
        StringBuilder out = new StringBuilder();
        switch (format) {
            case "JSON" -> {
                ArrayNode parts = mapper.createArrayNode();
                for (Node node : result.nodes()) {
                    ObjectNode part = parts.addObject().put("level", node.level()).put("partNumber", node.part().path("partNumber").asText())
                            .put("version", node.part().path("version").asText()).put("class", node.part().path("class").asText());
                    if (withFiles) {
                        ArrayNode names = part.putArray("files");
                        shownFiles(result.job(), node.part()).forEach(file -> names.add(file.path("name").asText()));
                    }
                }
                ObjectNode report = mapper.createObjectNode().put("reportJob", result.job().path("reportJobId").asText()).put("owner", owner);
                report.set("parts", parts);
                return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(report);
            }
            case "CSV" -> out.append("level,partNumber,version,class,files\n");
            case "TEXT" -> out.append("Report ").append(result.job().path("reportJobId").asText()).append(" owner ").append(owner).append('\n');
            default -> out.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PLMXML reportJob=\"")
                    .append(result.job().path("reportJobId").asText()).append("\" owner=\"").append(owner).append("\">\n");
        }
        for (Node node : result.nodes()) {
            JsonNode part = node.part();
            List<String> names = withFiles ? shownFiles(result.job(), part).stream().map(file -> file.path("name").asText()).toList() : List.of();
            switch (format) {
                case "CSV" -> out.append(node.level()).append(',').append(part.path("partNumber").asText()).append(',')
                        .append(part.path("version").asText()).append(',').append(part.path("class").asText()).append(',')
                        .append(String.join(";", names)).append('\n');
                case "TEXT" -> out.append("  ".repeat(node.level())).append(part.path("partNumber").asText()).append(" version ")
                        .append(part.path("version").asText()).append(names.isEmpty() ? "" : " files " + String.join(", ", names)).append('\n');
                default -> {
                    out.append("  <Part level=\"").append(node.level()).append("\" partNumber=\"").append(part.path("partNumber").asText())
                            .append("\" version=\"").append(part.path("version").asText()).append("\" class=\"")
                            .append(part.path("class").asText()).append("\">\n");
                    names.forEach(fileName -> out.append("    <File name=\"").append(fileName).append("\"/>\n"));
                    out.append("  </Part>\n");
                }
            }
        }
        if ("PLMXML".equals(format)) {
            out.append("</PLMXML>\n");
        }
        return out.toString();
    }

    /** The part's files that the job's enabled cadFileTypesInResult lets through. */
    private List<JsonNode> shownFiles(JsonNode job, JsonNode part) {
        JsonNode filter = job.path("cadFileTypesInResult");
        List<JsonNode> shown = new ArrayList<>();
        for (JsonNode file : part.path("files")) {
            if (!filter.path("enabled").asBoolean()
                    || contains(filter.path("shownClasses"), file.path("type").asText())
                    || contains(filter.path("shownCategories"), file.path("category").asText())) {
                shown.add(file);
            }
        }
        return shown;
    }

    private static boolean contains(JsonNode array, String value) {
        for (JsonNode item : array) {
            if (item.asText().equals(value)) {
                return true;
            }
        }
        return false;
    }

    @GetMapping("/consumer/handles/byticket/{ticket}")
    public ResponseEntity<Object> handlesByTicket(@PathVariable String ticket) {
        Ticket found = tickets.get(ticket);
        if (found == null || !results.containsKey(found.resultId())) {
            return error(HttpStatus.NOT_FOUND, "ticket " + ticket + " not found");
        }
        return ResponseEntity.ok(descriptors(results.get(found.resultId()), found.outputConfiguration().path("fileConfiguration")));
    }

    @PostMapping("/consumer/handles/byresult/{resultId}")
    public ResponseEntity<Object> handlesByResult(@PathVariable String resultId, @RequestBody JsonNode fileConfiguration) {
        Result result = results.get(resultId);
        if (result == null) {
            return error(HttpStatus.NOT_FOUND, resultId + " not found");
        }
        return ResponseEntity.ok(descriptors(result, fileConfiguration));
    }

    /** One descriptor per shown file, its filename under downloadPaths[type] or downloadBasePath. */
    private List<Map<String, Object>> descriptors(Result result, JsonNode fileConfiguration) {
        Map<String, Map<String, Object>> descriptors = new LinkedHashMap<>();
        if (!fileConfiguration.path("downloadModels").asBoolean(true)) {
            return List.of();
        }
        JsonNode naming = (JsonNode) kind("filenamingconfig").get(result.job().path("fileNamingConfigId").asText(""));
        boolean upperCase = naming != null && naming.path("smdUppercaseModname").asBoolean();
        for (Node node : result.nodes()) {
            for (JsonNode file : shownFiles(result.job(), node.part())) {
                String type = file.path("type").asText();
                String directory = fileConfiguration.path("downloadPaths").path(type).asText(fileConfiguration.path("downloadBasePath").asText());
                String name = file.path("name").asText();
                if (upperCase) {
                    int dot = name.lastIndexOf('.');
                    name = name.substring(0, dot).toUpperCase() + name.substring(dot);
                }
                Map<String, Object> descriptor = new LinkedHashMap<>();
                descriptor.put("objectHandle", handle(node.part(), file));
                descriptor.put("filename", Path.of(directory, name).toString());
                descriptor.put("relations", List.of(node.part().path("partNumber").asText()));
                descriptor.put("generationDate", data.path("generationDate").asText());
                descriptors.put((String) descriptor.get("objectHandle"), descriptor);
            }
        }
        return new ArrayList<>(descriptors.values());
    }

    private static String handle(JsonNode part, JsonNode file) {
        return part.path("partNumber").asText() + "_" + part.path("version").asText() + "~" + file.path("type").asText() + "~" + file.path("name").asText();
    }

    @DeleteMapping("/consumer/jobresult/{resultId}")
    public ResponseEntity<Object> deleteResult(@PathVariable String resultId, @RequestParam("ReportJobName") String reportJobName) {
        if (results.remove(resultId) == null) {
            return error(HttpStatus.NOT_FOUND, resultId + " not found");
        }
        maintenanceTable.remove(reportJobName);
        tickets.values().removeIf(ticket -> ticket.resultId().equals(resultId));
        log.info("deleted result {} of {}", resultId, reportJobName);
        return ResponseEntity.ok(resultId + " deleted");
    }

    /* --------------------------------------- download, FMS --------------------------------------- */

    @PostMapping("/download/files")
    public ResponseEntity<Object> downloadFile(@RequestBody JsonNode descriptor) throws IOException {
        PartFile file = findFile(descriptor.path("objectHandle").asText());
        if (file == null) {
            return error(HttpStatus.NOT_FOUND, descriptor.path("objectHandle").asText() + " not found");
        }
        return ResponseEntity.ok()
                .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + descriptor.path("filename").asText() + "\"")
                .body(content(file));
    }

    @PostMapping("/fms/urls")
    public List<Map<String, String>> fileUrls(@RequestBody JsonNode descriptors) {
        String base = ServletUriComponentsBuilder.fromCurrentContextPath().path("/api/fms/files/").toUriString();
        List<Map<String, String>> urls = new ArrayList<>();
        for (JsonNode descriptor : descriptors) {
            String handle = descriptor.path("objectHandle").asText();
            if (findFile(handle) != null) {
                urls.add(Map.of("objectHandle", handle, "url", base + URLEncoder.encode(handle, StandardCharsets.UTF_8)));
            }
        }
        return urls;
    }

    @GetMapping("/fms/files/{handle}")
    public ResponseEntity<Object> fmsFile(@PathVariable String handle) throws IOException {
        PartFile file = findFile(handle);
        return file == null ? error(HttpStatus.NOT_FOUND, handle + " not found") : ResponseEntity.ok(content(file));
    }

    private PartFile findFile(String handle) {
        for (JsonNode part : data.path("parts")) {
            for (JsonNode file : part.path("files")) {
                if (handle(part, file).equals(handle)) {
                    return new PartFile(part, file);
                }
            }
        }
        return null;
    }

    /** A text naming the part and file; a file with entries is a zip holding one such text each. */
    private static byte[] content(PartFile file) throws IOException {
        String text = "Stand-in content of " + file.file().path("name").asText() + " of part "
                + file.part().path("partNumber").asText() + " version " + file.part().path("version").asText() + "\n";
        if (!file.file().has("entries")) {
            return text.getBytes(StandardCharsets.UTF_8);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (JsonNode entry : file.file().path("entries")) {
                zip.putNextEntry(new ZipEntry(entry.asText()));
                zip.write((entry.asText() + ": " + text).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /* ---------------------------------- for the project's tests ---------------------------------- */

    /** Names of everything the stand-in holds, so a test can see what a run left behind. */
    @GetMapping("/stub/objects")
    public Map<String, Object> objects() {
        Map<String, Object> held = new TreeMap<>();
        store.forEach((kind, objects) -> objects.keySet().stream().sorted().forEach(name -> held.put(kind + "/" + name, kind)));
        results.keySet().forEach(id -> held.put("jobresult/" + id, "jobresult"));
        maintenanceTable.keySet().forEach(job -> held.put("maintenancetable/" + job, "maintenancetable"));
        return held;
    }
}
