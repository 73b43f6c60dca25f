package com.torrelor.log;

import com.torrelor.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.WeakHashMap;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.MDC;
import org.apache.log4j.Priority;

/**
 * Wraps a log4j logger, adds request-duration and ident MDC values on each message, and renders
 * message objects through DeepToStringStyle.
 */
public class Logger {

    static boolean isshutdown = false;

    static {
        String containerHome = ".";
        if (StringUtils.isStringSet(System.getProperty("catalina.home"))) {
            containerHome = System.getProperty("catalina.home");
        } else if (StringUtils.isStringSet(System.getProperty("jetty.home"))) {
            containerHome = System.getProperty("jetty.home");
        }
        RollingFileAppender.setVariable("container.home", containerHome);
    }

    private final static String FQCN = Logger.class.getName();

    private org.apache.log4j.Logger logger = null;

    private static WeakHashMap<org.apache.log4j.Logger, Logger> instances = new WeakHashMap<org.apache.log4j.Logger, Logger>();

    private Logger(org.apache.log4j.Logger logger) {
        this.logger = logger;
    }

    /**
     * Returns the logger named after the calling class. Use only if really need to know origin; walking the stack trace adds overhead.
     */
    public static Logger getLogger() {
        String useName = null;
        // Frame 0 is this method, which belongs to FQCN, so the frame right after it is the
        // caller's class.
        StackTraceElement[] ste = new Throwable().getStackTrace();
        for (int i = 0; i < ste.length; i++) {
            if (ste[i].getClassName().equals(FQCN)) {
                // Always need next one on stack
                useName = ste[++i].getClassName();
                break;
            }
        }
        if (useName == null) {
            // Reached only if no frame of this class appears, such as when the JVM omits stack
            // frames.
            throw new Error("Can't find call origin");
        }
        return getLogger(useName);
    }

    public static synchronized Logger getLogger(String name) {
        org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(name);
        // One wrapper per log4j logger; the map holds its keys weakly.
        if (instances.containsKey(logger)) {
            return (instances.get(logger));
        } else {
            Logger log = new Logger(logger);
            instances.put(logger, log);
            return (log);
        }
    }

    /**
     * Use com.torrelor.log.Logger.getLogger() to log to classifier current class
     */
    public static Logger getLog(Class clazz) {
        return getLogger(clazz.getName());
    }

    /**
     * Check whether this category is enabled for the <code>DEBUG</code> Level.
     * 
     * <p>
     * This function is intended to lessen the computational cost of disabled log debug statements.
     * 
     * <p>
     * For some <code>cat</code> Category object, when you write,
     * 
     * <pre>
     * <code>
     * cat.debug(&quot;This is entry number: &quot; + i );
     * </code>
     * </pre>
     * 
     * <p>
     * You incur the cost constructing the message, either string construction or otherwise, even if you turn off debug level logging.
     * 
     * <p>
     * This is an issue mostly when the message is string concatenation. If you are worried about speed, then you should write
     * 
     * <pre>
     * <code>
     *   if(cat.isDebugEnabled()) {
     *     cat.debug("This is entry number: " + i );
     *   }
     * </code>
     * </pre>
     * 
     * <p>
     * This way you will not incur the cost of parameter construction if debugging is disabled for <code>cat</code>. On the other hand, if the
     * <code>cat</code> is debug enabled, you will incur the cost of evaluating whether the category is debug enabled twice. Once in
     * <code>isDebugEnabled</code> and once in the <code>debug</code>. This is an insignificant overhead since evaluating a category takes about 1%
     * of the time it takes to actually log.
     * 
     * @return boolean - <code>true</code> if this category is debug enabled, <code>false</code> otherwise.
     */
    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    /**
     * Check whether this category is enabled for the <code>ERROR</code> Level.
     * 
     * <p>
     * This function is intended to lessen the computational cost of disabled log debug statements.
     * 
     * <p>
     * See {@link #isDebugEnabled} for more details.
     * 
     * @return boolean - <code>true</code> if this category is enabled for <code>ERROR</code> level, <code>false</code> otherwise.
     */
    public boolean isErrorEnabled() {
        return logger.isEnabledFor(Level.ERROR);
    }

    /**
     * Check whether this category is enabled for the <code>FATAL</code> Level.
     * 
     * <p>
     * This function is intended to lessen the computational cost of disabled log debug statements.
     * 
     * <p>
     * For some <code>cat</code> Category object, when you write,
     * 
     * <pre>
     * <code>
     * cat.fatal(&quot;This is entry number: &quot; + i );
     * </code>
     * </pre>
     * 
     * <p>
     * You incur the cost constructing the message, either string construction or otherwise, even if you turn off error level logging.
     * 
     * <p>
     * This is an issue mostly when the message is string concatenation. If you are worried about speed, then you should write
     * 
     * <pre>
     * <code>
     *   if(cat.isFatalEnabled()) {
     *     cat.fatal("This is entry number: " + i );
     *   }
     * </code>
     * </pre>
     * 
     * <p>
     * This way you will not incur the cost of parameter construction if debugging is disabled for <code>cat</code>. On the other hand, if the
     * <code>cat</code> is debug enabled, you will incur the cost of evaluating whether the category is debug enabled twice. Once in
     * <code>isFatalEnabled</code> and once in the <code>fatal</code>. This is an insignificant overhead since evaluating a category takes about 1%
     * of the time it takes to actually log.
     * 
     * @return boolean - <code>true</code> if this category is enabled for <code>FATAL</code> level, <code>false</code> otherwise.
     */
    public boolean isFatalEnabled() {
        return logger.isEnabledFor(Level.FATAL);
    }

    /**
     * Check whether this category is enabled for the Info Level.
     * 
     * <p>
     * This function is intended to lessen the computational cost of disabled log debug statements.
     * 
     * <p>
     * For some <code>cat</code> Category object, when you write,
     * 
     * <pre>
     * <code>
     * cat.info(&quot;This is entry number: &quot; + i );
     * </code>
     * </pre>
     * 
     * <p>
     * You incur the cost constructing the message, that is converting the integer i to a string and concatenating it to this log message. The cost of
     * message parameter construction ignored if your logging threshold is set to WARN level or above.
     * 
     * <p>
     * This is an issue mostly when the message is string concatenation. If you are worried about speed, then you should write
     * 
     * <pre>
     * <code>
     *   if(cat.isInfoEnabled()) {
     *     cat.info("This is entry number: " + i );
     *   }
     * </code>
     * </pre>
     * 
     * <p>
     * This way you will not incur the cost of parameter construction if misconfigured logging is turned off.
     * 
     * <p>
     * Note however that the above <code>if</code> statement will incur the evaluation cost of the method <code>isInfoEnabled()</code> which is about 1%
     * percent of the cost of writing a log statement.
     * 
     * @return boolean - <code>true</code> if this category is enabled for level info, <code>false</code> otherwise.
     */
    public boolean isInfoEnabled() {
        return logger.isInfoEnabled();
    }

    public boolean isTraceEnabled() {
        // Trace maps to log4j DEBUG; every guarded debug overload checks this.
        return logger.isDebugEnabled();
    }

    /**
     * Check whether this category is enabled for the warn Level.
     * 
     * <p>
     * This function is intended to lessen the computational cost of disabled log debug statements.
     * 
     * <p>
     * For some <code>cat</code> Category object, when you write,
     * 
     * <pre>
     * <code>
     * cat.warn(&quot;This is entry number: &quot; + i );
     * </code>
     * </pre>
     * 
     * <p>
     * You incur the cost constructing the message, concatenatiing the integer i to the string, and so on. The cost of message parameter construction
     * ignored if your logging threshold is set to WARN level or above.
     * 
     * <p>
     * This is an issue mostly when the message is string concatenation. If you are worried about speed, then you should write
     * 
     * <pre>
     * <code>
     *   if(cat.isWarnEnabled()) {
     *     cat.warn("This is entry number: " + i );
     *   }
     * </code>
     * </pre>
     * 
     * <p>
     * This way you will not incur the cost of parameter construction if misconfigured logging is turned off.
     * 
     * <p>
     * Note however that the above <code>if</code> statement will incur the evaluation cost of the method <code>isWarnEnabled()</code> which is about 1%
     * percent of the cost of writing a log statement.
     * 
     * @return boolean - <code>true</code> if this category is enabled for level warn, <code>false</code> otherwise.
     */
    public boolean isWarnEnabled() {
        return logger.isEnabledFor(Level.WARN);
    }

    /**
     * Returns the category name
     */
    public String getName() {
        return logger.getName();
    }

    /**
     * Pads to at least four digits: 42 ms becomes "0042", 12345 stays "12345".
     */
    private static DecimalFormat durationFormat = new DecimalFormat("0000");
    static {
        durationFormat.setMinimumIntegerDigits(4);
    }

    /**
     * This is the most generic printing method. It is intended to be invoked by <b>wrapper</b> classes.
     * 
     * @param callerFQCN
     *            The wrapper class name.
     * @param level
     *            One of the level constants defined either in third party implementation or in this class
     * @param message
     *            The message object to log.
     * @param t
     *            the Throwable to log, including its stack trace.
     */

    public void log(String callerFQCN, Priority level, Object message, Throwable t) {
        // After shutdown() every message is dropped here without reaching log4j.
        if (isshutdown) {
            return;
        }

        if (LogMDCConsts.reqDuration) {
            Long start = (Long) MDC.get(LogMDCConsts.MDC_reqStart);
            if (start != null) {
                // Nanoseconds to whole milliseconds: a start 250,000,000 ns earlier gives 250,
                // written "0250". The value stays in the MDC until the next log call overwrites
                // it.
                long duration = (System.nanoTime() - start) / 1000000;
                synchronized (durationFormat) {
                    MDC.put(LogMDCConsts.MDC_reqDuration, durationFormat.format(duration));
                }
            }
            if (MDC.get(LogMDCConsts.MDC_messageIdent) == null) {
                // Ensures the ident key is present, empty, when the caller has set none.
                MDC.put(LogMDCConsts.MDC_messageIdent, "");
            }

        }

        // Passing the wrapper's class name lets log4j report the location of the code calling this
        // wrapper rather than this class.
        logger.log(callerFQCN, level, message, t);
    }

    /**
     * Log a message with the specific Priority.
     * 
     * @param message
     *            message to be logged
     * @param t
     *            the Throwable to log, including its stack trace.
     */
    public void debug(String message, Throwable t) {
        if (isTraceEnabled()) {
            log(FQCN, Level.DEBUG, message, t);
        }
    }

    public void debug(Object[] value) {
        if (isTraceEnabled()) {
            StringBuffer buffer = new StringBuffer();
            // Elements are joined with no separator: {"a", 1} logs "a1".
            for (int i = 0; i < value.length; i++) {
                buffer.append(toString(value[i]));
            }
            log(FQCN, Level.DEBUG, buffer.toString(), null);
        }
    }

    public void debug(String message, long value) {
        if (isTraceEnabled()) {
            log(FQCN, Level.DEBUG, message + "[" + value + "]", null);
        }
    }

    public void debug(String message, long value1, long value2) {
        if (isTraceEnabled()) {
            log(FQCN, Level.DEBUG, message + "[" + value1 + ", " + value2 + "]", null);
        }
    }

    public void debug(String message, double value) {
        if (isTraceEnabled()) {
            log(FQCN, Level.DEBUG, message + "[" + value + "]", null);
        }
    }

    public void debug(String message, double value1, double value2) {
        if (isTraceEnabled()) {
            log(FQCN, Level.DEBUG, message + "[" + value1 + ", " + value2 + "]", null);
        }
    }

    public void debug(String message, boolean value) {
        if (isTraceEnabled()) {
            log(FQCN, Level.DEBUG, message + "[" + ValueFormat.valueOf(value) + "]", null);
        }
    }

    public void debug(String message, boolean value1, boolean value2) {
        if (isTraceEnabled()) {
            log(FQCN, Level.DEBUG, message + "[" + ValueFormat.valueOf(value1) + ", " + ValueFormat.valueOf(value2) + "]", null);
        }
    }

    public void debug(String message, Object[] value) {
        if (isTraceEnabled()) {
            // Uses the multi-line reflection style, not the deep rendering of toString(Object).
            log(FQCN, Level.DEBUG, message + ToStringBuilder.reflectionToString(value, ToStringStyle.MULTI_LINE_STYLE), null);
        }
    }

    static public String toString(Object value) {
        return DeepToStringStyle.toString(value);
    }

    public void debug(String message, Object value) {
        if (isTraceEnabled()) {
            log(FQCN, Level.DEBUG, message + "[" + toString(value) + "]", null);
        }
    }

    public void debug(String message, Object value1, Object value2) {
        if (isTraceEnabled()) {
            log(FQCN, Level.DEBUG, message + "[" + toString(value1) + ", " + toString(value2) + "]", null);
        }
    }

    public void debug(String message1, Object value1, String message2, Object value2) {
        if (isTraceEnabled()) {
            // value2 uses its own toString(), not the deep rendering applied to value1.
            log(FQCN, Level.DEBUG, message1 + "[" + toString(value1) + "], " + message2 + " [" + value2 + "]", null);
        }
    }

    public void debug(Object message) {
        // No level guard: toString(message) runs even when DEBUG is off, and log4j discards the
        // result afterwards; the other levels below behave the same.
        log(FQCN, Level.DEBUG, toString(message), null);
    }

    public void debugClassLoader(String message, Object obj) {
        if (obj == null) {
            log(FQCN, Level.DEBUG, message + " no class, no object", null);
            return;
        }
        StringBuffer buf = new StringBuffer();
        buf.append(message).append(" ");
        Class klass;
        if (obj instanceof Class) {
            klass = (Class) obj;
            buf.append("class ");
        } else {
            klass = obj.getClass();
            buf.append("instance ");
        }
        buf.append(klass.getName() + " loaded by ");
        // A null loader means the bootstrap loader, reported as "system"; other loaders are
        // identified by their hash code.
        if (klass.getClassLoader() != null) {
            buf.append(klass.getClassLoader().hashCode());
        } else {
            buf.append("system");
        }
        log(FQCN, Level.DEBUG, buf.toString(), null);
    }

    public void debug(Object message, Throwable t) {
        log(FQCN, Level.DEBUG, toString(message), t);
    }

    public void info(Object message) {
        log(FQCN, Level.INFO, toString(message), null);
    }

    public void info(Object message, Throwable t) {
        log(FQCN, Level.INFO, toString(message), t);
    }

    public void warn(Object message) {
        log(FQCN, Level.WARN, toString(message), null);
    }

    public void warn(Object message, Throwable t) {
        log(FQCN, Level.WARN, toString(message), t);
    }

    public void error(Object message) {
        log(FQCN, Level.ERROR, toString(message), null);
    }

    public void error(Object message, Throwable t) {
        log(FQCN, Level.ERROR, toString(message), t);
    }

    public void fatal(Object message) {
        log(FQCN, Level.FATAL, toString(message), null);
    }

    public void fatal(Object message, Throwable t) {
        log(FQCN, Level.FATAL, toString(message), t);
    }

    public static void setContextName(String name) {
        RollingFileAppender.setContextName(name);
    }

    public static void shutdown() {
        // The flag is set first so messages logged while LogManager.shutdown() closes appenders
        // are dropped instead.
        isshutdown = true;
        LogManager.shutdown();
    }

}
