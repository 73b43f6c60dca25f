/*
 * MDC key names plus a switch read by Logger.log, which stamps the request duration and a default
 * ident while it is true.
 */
package com.torrelor.log;

public interface LogMDCConsts {

    public final static String MDC_sessionNum = "sessionNum";

    public final static String MDC_userID = "userID";

    public final static String MDC_reqStart = "reqStart";

    public final static boolean reqDuration = true;

    public final static String MDC_reqDuration = "reqDuration";

    public final static String MDC_messageIdent = "ident";
}
