// Stand-in for the bank-gateway platform's stored file and the version of the cipher it was kept under.
package kd.ebg.egf.common.framework.security.manage;

public class CipherInfo {
    private final byte[] fileBytes;
    private final String cipherVersion;

    public CipherInfo(byte[] fileBytes, String cipherVersion) {
        this.fileBytes = fileBytes;
        this.cipherVersion = cipherVersion;
    }

    public byte[] getFileBytes() { return fileBytes; }

    public String getCipherVersion() { return cipherVersion; }
}
