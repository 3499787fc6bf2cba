// Stand-in for the bank-gateway platform: the stand-in store keeps certificate files as plain Base64 text.
package kd.ebg.egf.common.utils;

import kd.ebg.egf.common.framework.security.manage.CipherInfo;

import org.apache.commons.codec.binary.Base64;

public class CipherInfoUtil {
    public static CipherInfo getCipherInfo(String fileContent) {
        return new CipherInfo(Base64.decodeBase64(fileContent), "none");
    }
}
