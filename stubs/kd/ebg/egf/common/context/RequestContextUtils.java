// Stand-in for the bank-gateway platform's request context, which the host fills for each request.
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

public class RequestContextUtils {
    private static final ThreadLocal<RequestContext> CONTEXT = ThreadLocal.withInitial(RequestContext::new);

    public static RequestContext getRequestContext() { return CONTEXT.get(); }

    public static String getBankParameterValue(String name) { return getRequestContext().bankParameters.get(name); }

    public static class RequestContext {
        public String bankLoginID, customID;
        public final Map<String, String> bankParameters = new HashMap<>();

        public String getBankLoginID() { return bankLoginID; }

        public String getCustomID() { return customID; }
    }
}
