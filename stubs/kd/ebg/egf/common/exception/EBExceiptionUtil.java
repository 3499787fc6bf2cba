// Stand-in for the bank-gateway platform's exception factory: gives the unchecked exception to throw.
package kd.ebg.egf.common.exception;

public class EBExceiptionUtil {
    public static RuntimeException serviceException(String msg) { return new RuntimeException(msg); }

    public static RuntimeException serviceException(Throwable e) { return new RuntimeException(e); }
}
