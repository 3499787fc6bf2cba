// Stand-in for the bank-gateway platform: the stand-in store keeps files unencrypted.
package kd.ebg.egf.common.utils;

public class DesUtil {
    public static byte[] decryptProxyCert(byte[] bytes, String customID, String cipherVersion, String certID) {
        return bytes;
    }
}
