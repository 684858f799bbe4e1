/*
 * Starts BatchApplication in a new java process, with the given JVM options and arguments and with
 * its working directory at the given folder. Output and errors are merged into a temp file, and
 * the call waits up to five minutes. It returns the exit code, that merged output, and the text of
 * FDCUserLog.txt from the folder, or "" when that file does not exist.
 */
package com.drasato.smaragd.batch;

import com.drasato.smaragd.batch.application.BatchApplication;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: starts the program as a user does, in a new JVM running BatchApplication.main,
 * with HOME and the working directory at the given folder.
 */
public final class ProgramRun {

    public final int exitCode;
    public final String output;
    public final String userLog;

    private ProgramRun(int exitCode, String output, String userLog) {
        this.exitCode = exitCode;
        this.output = output;
        this.userLog = userLog;
    }

    public static ProgramRun run(Path home, Map<String, String> environment, List<String> jvmOptions, String... args)
            throws IOException, InterruptedException {
        List<String> command = new ArrayList<>();
        command.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
        command.addAll(jvmOptions);
        command.add("-cp");
        // Surefire puts the test class path in surefire.test.class.path. Outside Surefire, the
        // current java.class.path is used.
        command.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
        command.add(BatchApplication.class.getName());
        command.addAll(List.of(args));
        Path output = Files.createTempFile("fdc-run", ".out");
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output.toFile())
                .directory(home.toFile());
        builder.environment().putAll(environment);
        // Put after the caller's environment, so a HOME given there is always overwritten with the
        // folder.
        builder.environment().put("HOME", home.toString());
        Process process = builder.start();
        // A run that passes five minutes is killed rather than left running.
        if (!process.waitFor(5, TimeUnit.MINUTES)) {
            process.destroyForcibly();
        }
        Path log = home.resolve("FDCUserLog.txt");
        ProgramRun run = new ProgramRun(process.exitValue(), Files.readString(output, StandardCharsets.UTF_8),
                Files.exists(log) ? Files.readString(log) : "");
        // Only the merged output file is removed; the user log stays in the folder.
        Files.delete(output);
        return run;
    }

    public static ProgramRun run(Path home, String... args) throws IOException, InterruptedException {
        return run(home, Map.of(), List.of(), args);
    }
}
