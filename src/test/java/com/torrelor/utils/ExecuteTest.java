/*
 * Runs a shell script that writes one line to stdout and one to stderr and exits with 3. It goes
 * through both forms of Execute.executeCommand, one that logs the output and one that copies it to
 * streams, and each returns the process exit code.
 */
package com.torrelor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringWriter;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExecuteTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Writes the script into the temporary folder, which the logging form uses as its working
     * directory.
     */
    private File script() throws Exception {
        File file = dir.newFile("run.sh");
        FileUtils.writeStringToFile(file, "echo out\necho err >&2\nexit 3\n", "UTF-8");
        return file;
    }

    @Test
    public void runsIntoALogger() throws Exception {
        script();
        StringWriter out = new StringWriter();
        Logger log = Logger.getLogger("exec");
        log.addAppender(new WriterAppender(new PatternLayout("%p %m%n"), out));
        // The relative sh run.sh resolves because the command runs in that folder.
        assertEquals(3, Execute.executeCommand(dir.getRoot().getPath(), "sh run.sh", log));
        // stdout lines are logged at DEBUG with OUTPUT> before them, and stderr lines at ERROR
        // with ERROR>.
        assertTrue(out.toString(), out.toString().contains("DEBUG OUTPUT>out\n"));
        assertTrue(out.toString(), out.toString().contains("ERROR ERROR>err\n"));
        // A command that cannot start gives -1 instead of an exception.
        assertEquals(-1, Execute.executeCommand(dir.getRoot().getPath(), "no-such-command-here", log));
    }

    /**
     * The timeout turns a run that blocks into a failure instead of a hang.
     */
    @Test(timeout = 20000)
    public void runsIntoStreams() throws Exception {
        File file = script();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        assertEquals(3, Execute.executeCommand("sh " + file.getPath(), new PrintStream(out), new PrintStream(err)));
        // out holds more than the script's line, and the expected text shows a quote and a newline
        // before out, while err holds exactly what the script wrote.
        assertTrue(out.toString(), out.toString().contains("'\nout\n"));
        assertEquals("err\n", err.toString());
        // more on stderr than its pipe holds, and nothing on stdout
        FileUtils.writeStringToFile(file, "seq 100000 >&2\n", "UTF-8");
        err.reset();
        // seq 100000 writes 588,895 bytes, the numbers 1 to 100000 each with a newline, and exits
        // with 0.
        assertEquals(0, Execute.executeCommand("sh " + file.getPath(), new PrintStream(out), new PrintStream(err)));
        // The last number must arrive, so all of stderr was copied.
        assertTrue(err.toString().endsWith("\n100000\n"));
    }
}
