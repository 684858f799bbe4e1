/*
 * Runs download_mode end to end in a separate JVM for each case. The example input is copied into
 * a per-test temp folder, and its fixed folder path is rewritten to that folder. Credentials are
 * encrypted once for the whole class into a shared temp home. Each run gets a fresh pid, so the
 * server's object listing can be narrowed to that run. Each case is judged from some mix of the
 * exit code, the sorted status marker files, the written report and model files, the user log, the
 * merged console output and what the report server still holds.
 */
package com.drasato.smaragd.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasato.smaragd.batch.util.Messages;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * download_mode with client credentials, started as a user starts it, against the stand-ins of
 * stubs/ (started by the README's test command) and on the README's example input.
 */
class DownloadModeTest {

    /**
     * Makes the child JVM resolve host names through stubs/hosts and check TLS certificates
     * against the truststore built under stubs/target. Both paths are absolute, because the child
     * runs in the temp folder.
     */
    static final List<String> JVM_OPTIONS = List.of(
            "-Djdk.net.hosts.file=" + Path.of("stubs/hosts").toAbsolutePath(),
            "-Djavax.net.ssl.trustStore=" + Path.of("stubs/target/truststore.p12").toAbsolutePath(),
            "-Djavax.net.ssl.trustStorePassword=changeit");
    /**
     * Shared by every test in the class and raised on each download call, so no two runs in this
     * JVM get the same pid.
     */
    static final AtomicInteger RUNS = new AtomicInteger();

    @TempDir
    static Path credentialsHome;

    @TempDir
    Path work;

    /**
     * Set by each download call and read by leftOnServer. A test may replace it when the server
     * records another owner name.
     */
    String pid;

    /**
     * Extra environment for the child process. It is empty except in the authorization-code test,
     * which sets it before calling download.
     */
    Map<String, String> environment = Map.of();

    @BeforeAll
    static void encryptCredentials() throws Exception {
        // Writes Credentials/EncryptedCred.txt under credentialsHome, and download points
        // --encryptedCredLocation at that file by default.
        ProgramRun run = ProgramRun.run(credentialsHome, "encrypt_mode", "--client-id=tech-client", "--client-secret=s3cret", "--x-api-key=k1");
        assertEquals(0, run.exitCode, run.output);
    }

    /** The README's example input, placed in the test's folder. */
    String exampleInput() throws Exception {
        // The structure config is copied beside the input, and every /tmp/fdc-example in the
        // example input becomes this test's folder, so all outputs land in the temp folder.
        Files.copy(Path.of("example/StructureConfig.xml"), work.resolve("StructureConfig.xml"));
        return Files.readString(Path.of("example/input.xml")).replace("/tmp/fdc-example", work.toString());
    }

    ProgramRun download(String input, String... options) throws Exception {
        Files.writeString(work.resolve("input.xml"), input);
        // For process 4242 on its third run this gives T4242X3. It is passed as t4242x3 in
        // --user-pid, while the assertions look for the mixed-case form.
        pid = "T" + ProcessHandle.current().pid() + "X" + RUNS.incrementAndGet();
        List<String> args = new ArrayList<>(List.of("download_mode", "--inputFileLocation=" + work.resolve("input.xml"),
                "--encryptedCredLocation=" + credentialsHome.resolve("Credentials/EncryptedCred.txt"),
                "--user-pid=" + pid.toLowerCase(), "--fdc-run-status-path=" + work.resolve("status"), "--status-check-interval=0.005"));
        // An option replaces any default of the same name. The prefix removed is the text up to
        // and including '=': --user-pid= drops the default --user-pid=t4242x3 before the empty one
        // is added. An option without '=' gives the prefix "" (indexOf -1 plus 1 is 0), which
        // matches and removes every default.
        for (String option : options) {
            args.removeIf(arg -> arg.startsWith(option.substring(0, option.indexOf('=') + 1)));
            args.add(option);
        }
        return ProgramRun.run(work, environment, JVM_OPTIONS, args.toArray(String[]::new));
    }

    /**
     * Sorted so the checks do not depend on the order the program wrote the markers in. Files.list
     * throws if the status folder was never created.
     */
    List<String> statusFiles() throws Exception {
        try (var files = Files.list(work.resolve("status"))) {
            return files.map(file -> file.getFileName().toString()).sorted().toList();
        }
    }

    /** Names of what the report server still holds from this test's run. */
    String leftOnServer() throws Exception {
        // Returns the whole listing only when some held name contains _pid_, and otherwise "". So
        // "" means nothing from this run is left, whatever other runs left behind.
        try (InputStream in = URI.create("http://localhost:8085/api/stub/objects").toURL().openStream()) {
            String objects = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return objects.contains("_" + pid + "_") ? objects : "";
        }
    }

    static void assertModelsDownloaded(Path models) throws Exception {
        // Ten files that must exist and be non-empty. Files.size throws on a missing file, which
        // also fails the test, and the file name is given as the failure message.
        for (String file : List.of("catia/A100.CATProduct", "jt/A100.jt", "jt/B200.jt", "jt/D500.jt", "B200.cgr", "B300.xml",
                "drawings/B300.tif", "C400.CMIArchive", "C400.lu/geometry/C400_body.CATPart", "C400.lu/geometry/C400_rib.CATPart")) {
            assertTrue(Files.size(models.resolve(file)) > 0, file);
        }
    }

    @Test
    void downloadsTheExampleThroughFmsUrls() throws Exception {
        ProgramRun run = download(exampleInput());

        assertEquals(0, run.exitCode, run.output);
        // Markers sorted by name: start, end, and a SUCCESS for both the structure report and the
        // physical files.
        assertEquals(List.of("FDC.END", "FDC.PHYSICAL_FILES.SUCCESS", "FDC.PLMXML.SUCCESS", "FDC.START"), statusFiles());
        String report = Files.readString(work.resolve("structure/A100_structure.xml"));
        assertTrue(report.contains("<PLMXML") && report.contains("partNumber=\"D500\"") && report.contains("owner=\"" + pid + "\""), report);
        Path models = work.resolve("models");
        assertModelsDownloaded(models);
        List<String> modelList = Files.readAllLines(models.resolve("A100_structure.lst"));
        // The model list holds absolute paths, and it also holds the path of the FDC.END marker.
        assertTrue(modelList.containsAll(List.of(models.resolve("jt/D500.jt").toString(),
                models.resolve("C400.lu/geometry/C400_rib.CATPart").toString(), work.resolve("status/FDC.END").toString())), modelList.toString());
        assertEquals("", leftOnServer());
        // No warning that the JT file type was missing may appear.
        assertFalse(run.userLog.contains(String.format(Messages.getMessage("fileType.not.found"), "JT")), run.userLog);
    }

    @Test
    void downloadsThroughTheDownloadEndpointWithTheApiKeyProfile() throws Exception {
        // KEEP_MODELLIST false, so the .lst file must not be written this time.
        String input = exampleInput().replace("<KEEP_MODELLIST>true", "<KEEP_MODELLIST>false");

        // Switches from FMS URLs to the download endpoint and runs with the TI profile active.
        ProgramRun run = download(input, "--non-fms-url-based=true", "--spring.profiles.active=TI");

        assertEquals(0, run.exitCode, run.output);
        assertModelsDownloaded(work.resolve("models"));
        assertFalse(Files.exists(work.resolve("models/A100_structure.lst")));
        assertEquals(List.of("FDC.END", "FDC.PHYSICAL_FILES.SUCCESS", "FDC.PLMXML.SUCCESS", "FDC.START"), statusFiles());
    }

    @Test
    void aFileOutsideTheDownloadMapFailsThePhysicalFilesOfTheDownloadEndpoint() throws Exception {
        // Only the drawings directory moves outside the download map, so exactly one file fails.
        // PHYSICAL_FILES ends in ERROR, PLMXML still succeeds, and the log gives the count 1 and
        // the failed path. The exit code is not checked.
        String input = exampleInput().replace(">models/drawings<", ">outside/drawings<");

        ProgramRun run = download(input, "--non-fms-url-based=true");

        assertEquals(List.of("FDC.END", "FDC.PHYSICAL_FILES.ERROR", "FDC.PLMXML.SUCCESS", "FDC.START"), statusFiles());
        assertFalse(Files.exists(work.resolve("outside/drawings/B300.tif")));
        assertTrue(run.userLog.contains(String.format(Messages.getMessage("couldnot.download.items"), 1)), run.userLog);
        assertTrue(run.userLog.contains(work.resolve("outside/drawings/B300.tif").toString()), run.userLog);
    }

    @Test
    void downloadsFilesOnlyAndKeepsInternalObjectsWhenAsked() throws Exception {
        // No structure report is written, but models still download. --keep-internal-objects
        // leaves the report job on the server, which leftOnServer then shows.
        String input = exampleInput().replace("<CREATE_PLMXML_FILE>true", "<CREATE_PLMXML_FILE>false");

        ProgramRun run = download(input, "--keep-internal-objects=true");

        assertEquals(0, run.exitCode, run.output);
        assertFalse(Files.exists(work.resolve("structure/A100_structure.xml")));
        assertTrue(Files.exists(work.resolve("models/jt/D500.jt")), run.output);
        // Only the message text before its first %s is compared, followed by the result id
        // RR_FDC_RJ_<pid>.
        assertTrue(run.userLog.contains(Messages.getMessage("collecting.fileDesc").split("%s")[0] + "RR_FDC_RJ_" + pid), run.userLog);
        assertTrue(leftOnServer().contains("reportjob/FDC_RJ_" + pid));
    }

    @Test
    void sendsTheOutputConfigurationWithTheResultRequestWithoutIndividualReport() throws Exception {
        // JSON instead of PLMXML and no models. The report must come out as A100_structure.json
        // with an empty owner, and the log must say there are no physical files.
        String input = exampleInput().replace("<REPORT_FORMAT>PLMXML", "<REPORT_FORMAT>JSON")
                .replace("<DOWNLOAD_MODELS>true", "<DOWNLOAD_MODELS>false");

        ProgramRun run = download(input, "--enable-individual-report=false");

        assertEquals(0, run.exitCode, run.output);
        String report = Files.readString(work.resolve("structure/A100_structure.json"));
        assertTrue(report.contains("\"partNumber\" : \"C400\"") && report.contains("\"owner\" : \"\""), report);
        assertFalse(Files.exists(work.resolve("models/jt/A100.jt")));
        assertTrue(run.userLog.contains(Messages.getMessage("no.physical.files")), run.userLog);
    }

    @Test
    void runsEachDownloadWithItsOwnCommonParams() throws Exception {
        // A second DOWNLOAD block with its own download map, TIFF directory and report name,
        // rooted at B300. Its files must land under second/, apart from those of the first block.
        String second = "<DOWNLOAD><COMMON_PARAMS><DOWNLOAD_PATH_CONFIG><DOWNLOAD_MAP>second</DOWNLOAD_MAP>"
                + "<DOWNLOAD_DIR type=\"TIFF\" message=\"true\">second/tif</DOWNLOAD_DIR></DOWNLOAD_PATH_CONFIG>"
                + "<PLMXML_OUTPUT_CONFIGURATION><DOWNLOAD_NAME>B300_structure</DOWNLOAD_NAME></PLMXML_OUTPUT_CONFIGURATION>"
                + "</COMMON_PARAMS><START_OBJECT_CONFIG><VIEW>ENGINEERING</VIEW>"
                + "<ROOT_NODE class=\"j0PrtVer\" version=\"1\">B300</ROOT_NODE></START_OBJECT_CONFIG></DOWNLOAD>";
        String input = exampleInput().replace("</DOWNLOAD_CLIENT_INPUT>", second + "</DOWNLOAD_CLIENT_INPUT>");

        ProgramRun run = download(input);

        assertEquals(0, run.exitCode, run.output);
        assertModelsDownloaded(work.resolve("models"));
        assertTrue(Files.exists(work.resolve("structure/B300_structure.xml")));
        assertTrue(Files.exists(work.resolve("second/tif/B300.tif")));
        assertTrue(Files.exists(work.resolve("second/B300.xml")));
    }

    @Test
    void deletesOldModelsAndSkipsFilesThatAreUpToDate() throws Exception {
        String input = exampleInput();
        // A stray model that no run downloads; only the DELETE_OLD_MODELS run should remove it.
        Path old = Files.writeString(Files.createDirectories(work.resolve("models/jt")).resolve("OLD.jt"), "old");

        ProgramRun run = download(input.replace("<DELETE_OLD_MODELS>false", "<DELETE_OLD_MODELS>true"));

        assertEquals(0, run.exitCode, run.output);
        assertFalse(Files.exists(old));
        assertModelsDownloaded(work.resolve("models"));
        // The second run uses the unchanged input, with the first run's files already in place.
        // Its log must show the handles message formatted with true and 0.
        ProgramRun again = download(input);
        assertTrue(again.userLog.contains(String.format(Messages.getMessage("handles.downloaded"), true, 0)), again.userLog);
    }

    @Test
    void signsInThroughTheSystemBrowserForTheAuthorizationCodeGrant() throws Exception {
        // Writes a separate credentials file in this test's own folder that holds only the
        // authorization-code client id and the API key. The download below is pointed at it.
        ProgramRun encrypt = ProgramRun.run(work, "encrypt_mode", "--grant-type=AUTHORIZATION_CODE", "--auth-code-client-id=rich-client", "--x-api-key=k1");
        assertEquals(0, encrypt.exitCode, encrypt.output);
        Path xdg = Path.of("stubs/target/xdg").toAbsolutePath();
        // These two base directories are passed only to the child process, through the environment
        // field that download reads.
        environment = Map.of("XDG_DATA_HOME", xdg.resolve("data").toString(), "XDG_CONFIG_HOME", xdg.resolve("config").toString());

        ProgramRun run = download(exampleInput(), "--grant-type=AUTHORIZATION_CODE",
                "--encryptedCredLocation=" + work.resolve("Credentials/EncryptedCred.txt"));

        assertEquals(0, run.exitCode, run.output);
        // The names checked below come from the sign-in, not from --user-pid. So pid becomes
        // fdc-user before leftOnServer searches for it.
        pid = "fdc-user";
        assertEquals(List.of("FDC.END", "FDC.PHYSICAL_FILES.SUCCESS", "FDC.PLMXML.SUCCESS", "FDC.START"), statusFiles());
        assertTrue(Files.readString(work.resolve("structure/A100_structure.xml")).contains("owner=\"fdc-user\""));
        assertTrue(run.output.contains("Report Job FDC_RJ_fdc-user_"), run.output);
        assertModelsDownloaded(work.resolve("models"));
        assertEquals("", leftOnServer());
    }

    /** Without SMD_XPPATH_PREFIX, a bare structure config name is read from the working directory. */
    @Test
    void aBareStructureConfigNameWithASpaceNeedsNoPathPrefix() throws Exception {
        // Without the path prefix, the input names a structure config file with a space, and the
        // file is renamed to match. keep-internal-objects lets the listing show global settings
        // saved under that bare name.
        String input = exampleInput().replaceFirst("<SMD_XPPATH_PREFIX>.*</SMD_XPPATH_PREFIX>", "")
                .replace(">StructureConfig.xml<", ">Structure Config.xml<");
        Files.move(work.resolve("StructureConfig.xml"), work.resolve("Structure Config.xml"));

        ProgramRun run = download(input, "--keep-internal-objects=true");

        assertEquals(0, run.exitCode, run.output);
        assertEquals(List.of("FDC.END", "FDC.PHYSICAL_FILES.SUCCESS", "FDC.PLMXML.SUCCESS", "FDC.START"), statusFiles());
        assertTrue(leftOnServer().contains("globalsettings/Structure Config_globSett_"), leftOnServer());
        assertTrue(Files.size(work.resolve("models/jt/D500.jt")) > 0);
    }

    @Test
    void anUnknownPartNumberEndsInPlmxmlError() throws Exception {
        // The exit code is not checked. Only PLMXML ends in ERROR, with no physical-files marker,
        // and the log carries the server's message.
        ProgramRun run = download(exampleInput().replace(">A100</ROOT_NODE>", ">X999</ROOT_NODE>"));

        assertEquals(List.of("FDC.END", "FDC.PLMXML.ERROR", "FDC.START"), statusFiles());
        assertTrue(run.userLog.contains(String.format(Messages.getMessage("job.execution.failed"), "Unknown part number X999")), run.userLog);
    }

    @Test
    void aLoopingStructureIsReportedAndSucceeds() throws Exception {
        // A looping structure still exits with 0 and both SUCCESS markers. The log reports the cut
        // loop and warns that no j0CatPrd file was found.
        ProgramRun run = download(exampleInput().replace(">A100</ROOT_NODE>", ">L900</ROOT_NODE>"));

        assertEquals(0, run.exitCode, run.output);
        assertTrue(run.userLog.contains(Messages.getMessage("loop.present.PLMXML")), run.userLog);
        assertEquals(List.of("FDC.END", "FDC.PHYSICAL_FILES.SUCCESS", "FDC.PLMXML.SUCCESS", "FDC.START"), statusFiles());
        assertTrue(Files.exists(work.resolve("models/jt/L910.jt")));
        assertTrue(run.userLog.contains(String.format(Messages.getMessage("fileType.not.found"), "j0CatPrd")), run.userLog);
    }

    @Test
    void doesNothingWhenNeitherStructureNorModelsAreRequired() throws Exception {
        // With both switches off, only the start and end markers may appear, and the log gives the
        // message for this case.
        String input = exampleInput().replace("<CREATE_PLMXML_FILE>true", "<CREATE_PLMXML_FILE>false")
                .replace("<DOWNLOAD_MODELS>true", "<DOWNLOAD_MODELS>false");

        ProgramRun run = download(input);

        assertEquals(0, run.exitCode, run.output);
        assertTrue(run.userLog.contains(Messages.getMessage("createplmxml.downloadmodels.false")), run.userLog);
        assertEquals(List.of("FDC.END", "FDC.START"), statusFiles());
    }

    @Test
    void invalidInputStopsTheRunWithItsMessage() throws Exception {
        String input = exampleInput();

        // A bad DOWNLOAD_DIR type is reported in the console output, not in the user log.
        ProgramRun badType = download(input.replace("type=\"JT\"", "type=\"STEP\""));
        assertNotEquals(0, badType.exitCode);
        assertTrue(badType.output.contains("Value provided for type in DOWNLOAD_DIR : STEP is invalid"), badType.output);

        ProgramRun badFlag = download(input.replace("<KEEP_MODELLIST>true", "<KEEP_MODELLIST>yes"));
        assertTrue(badFlag.userLog.contains(String.format(Messages.getMessage("boolean.value.check"), "KEEP_MODELLIST")), badFlag.userLog);

        ProgramRun noProject = download(input.replace("<PROJECT>DEMO</PROJECT>", ""));
        // All three runs share this test's folder, so a missing FDC.END shows that none of the
        // three wrote the end marker.
        assertTrue(noProject.userLog.contains(Messages.getMessage("provide.mandatory.project")), noProject.userLog);
        assertFalse(Files.exists(work.resolve("status/FDC.END")));
    }

    @Test
    void credentialsAndPidAreRequired() throws Exception {
        String input = exampleInput();

        // An empty --user-pid= replaces the default pid option.
        ProgramRun noPid = download(input, "--user-pid=");
        assertNotEquals(0, noPid.exitCode);
        assertTrue(noPid.userLog.contains(Messages.getMessage("no.pid")), noPid.userLog);

        // A file whose only line is clientId, with no '=' and no value; the message must name
        // clientId.
        Files.writeString(work.resolve("cred.txt"), "clientId\n");
        ProgramRun badCredentials = download(input, "--encryptedCredLocation=" + work.resolve("cred.txt"));
        assertTrue(badCredentials.userLog.contains(String.format(Messages.getMessage("invalid.data.credFile"), "clientId")), badCredentials.userLog);
    }
}
