// Stand-in for the bank-gateway platform's logger: hands on to SLF4J.
package kd.ebg.egf.common.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EBGLogger {
    private final Logger log;

    private EBGLogger(Logger log) { this.log = log; }

    public static EBGLogger getInstance() { return new EBGLogger(LoggerFactory.getLogger(EBGLogger.class)); }

    public EBGLogger getLogger(Class<?> type) { return new EBGLogger(LoggerFactory.getLogger(type)); }

    public void info(String msg, Object... args) { log.info(msg, args); }
}
