/*
 * Runs external commands through Runtime.exec and copies what they print. The logger variant
 * starts two StreamReaderThreads, one each for stderr and stdout. It waits for the process to
 * exit, then gives each reader up to 100 ms to finish. The PrintStream variant reads stdout on the
 * calling thread while a StreamReaderThread copies stderr, then waits for both. Both return the
 * exit code, or a negative value when the process cannot be run or the wait is interrupted.
 */
package com.torrelor.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.apache.log4j.Logger;

public class Execute {

    private final static Logger log = Logger.getLogger(Execute.class);

    /**
     * Marks a reader as the stderr reader; the run loop compares against it to choose error level
     * instead of debug.
     */
    private final static String ERROR = "ERROR";

    /**
     * Drains one process stream line by line on its own thread until end of stream. Each line goes
     * to a PrintStream or to a logger.
     */
    static class StreamReaderThread extends Thread {

        Logger redirectLog;

        InputStream is;

        String type;

        PrintStream printStream;

        StreamReaderThread(InputStream is, String type, Logger redirectLog) {
            this.is = is;
            this.type = type;
            // The name joins the creating thread's name and the type, e.g. a caller named "main"
            // with type "ERROR" gives "main-ERROR".
            setName(Thread.currentThread().getName() + "-" + type);
            this.redirectLog = redirectLog;
        }

        /**
         * Copies the lines to printStream instead of a logger.
         */
        StreamReaderThread(InputStream is, String type, PrintStream printStream) {
            // The logger is left null, which is never reached because run checks printStream
            // first.
            this(is, type, (Logger) null);
            this.printStream = printStream;
        }

        @Override
        public void run() {
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String line = null;
                while ((line = br.readLine()) != null) {
                    // Lines are copied to printStream when one is set. Otherwise lines from stderr
                    // are logged at error level and stdout lines at debug level.
                    if (printStream != null) {
                        printStream.println(line);
                    } else if (type.equals(ERROR)) {
                        redirectLog.error(type + ">" + line);
                    } else {
                        redirectLog.debug(type + ">" + line);
                    }
                }
                br.close();
            } catch (IOException e) {
                // Read failures go to the class logger, not to redirectLog or printStream.
                log.error("StreamReader error", e);
            }
        }

        /**
         * Waits up to millis for the reader to reach end of stream; an interruption of that wait
         * is ignored. A reader still alive afterwards is interrupted.
         */
        public void quit(long millis) {
            try {
                join(millis);
            } catch (InterruptedException ignore) {
            }
            if (isAlive()) {
                interrupt();
            }
        }
    }

    /**
     * Executes a command in a specified directory.
     * 
     * @return Process exit code.
     */
    public static int executeCommand(String dir, String command, Logger redirectLog) {

        Process proc;
        try {
            // A null environment makes the child inherit this process's environment, and the
            // command string is split on whitespace into arguments.
            proc = Runtime.getRuntime().exec(command, null, new File(dir));
        } catch (Exception e) {
            log.error("Exec error dir[" + dir + "] cmd[" + command + "]", e);
            // -1 means the process could not be started; -2 below means the wait was interrupted.
            return -1;
        }
        Logger useLog = redirectLog;
        // With no logger given, child output is logged through this class's own logger.
        if (useLog == null) {
            useLog = log;
        }
        StreamReaderThread errors = new StreamReaderThread(proc.getErrorStream(), ERROR, useLog);
        StreamReaderThread output = new StreamReaderThread(proc.getInputStream(), "OUTPUT", useLog);

        // Readers start before waitFor so the child is never stalled writing into a full pipe that
        // nobody drains.
        errors.start();
        output.start();

        log.debug("Process started " + command);
        int exitVal;
        try {
            exitVal = proc.waitFor();
        } catch (InterruptedException e) {
            log.error("Exec wait interrupted", e);
            exitVal = -2;
        }
        // Lines still buffered after exit get 100 ms per reader to be copied before the exit code
        // is returned.
        errors.quit(100);
        output.quit(100);

        log.debug("exitVal " + exitVal);

        return exitVal;
    }
    
    /**
     * Executes a command in the current directory.
     * 
     * @return Process exit code.
     */
    public static int executeCommand(String command, PrintStream out, PrintStream err) {
        try {
            out.println("Executing '" + command + "'");
            // Runs in the JVM's working directory with its environment.
            Process proc = Runtime.getRuntime().exec(command);

            BufferedReader bufferedInputStreamReader = new BufferedReader(new InputStreamReader(proc.getInputStream()));

            // stderr is copied by its own thread, so a child that fills it while writing nothing
            // to stdout is not left blocked.
            StreamReaderThread errors = new StreamReaderThread(proc.getErrorStream(), ERROR, err);
            errors.start();

            String inputLine;
            // Reading ends at end of stream, when the child closes its stdout.
            while ((inputLine = bufferedInputStreamReader.readLine()) != null) {
                out.println(inputLine);
            }
            bufferedInputStreamReader.close();

            try {
                proc.waitFor();
                // Joining without a timeout makes every stderr line print before the completion
                // message.
                errors.join();
                out.println("Execution of '" + command + "' is completed. Exit value is " + proc.exitValue() + ".");
                return proc.exitValue();
            } catch (InterruptedException ie) {
                log.error("executeCommand Interrupted ", ie);
                return -1;
            }
        } catch (Exception e) {
            log.error("executeCommand Failed ", e);
            // Both an interrupted wait and any failure to start or read the process return -1.
            return -1;
        }
    }

}
