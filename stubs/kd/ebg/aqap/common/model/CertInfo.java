// Stand-in for the bank-gateway platform's stored certificate record.
package kd.ebg.aqap.common.model;

public class CertInfo {
    private final String certID, propertyID, bankLoginID, customID, fileContent, certPassword;

    public CertInfo(String certID, String propertyID, String bankLoginID, String customID, String fileContent, String certPassword) {
        this.certID = certID;
        this.propertyID = propertyID;
        this.bankLoginID = bankLoginID;
        this.customID = customID;
        this.fileContent = fileContent;
        this.certPassword = certPassword;
    }

    public String getCertID() { return certID; }

    public String getPropertyID() { return propertyID; }

    public String getBankLoginID() { return bankLoginID; }

    public String getCustomID() { return customID; }

    public String getFileContent() { return fileContent; }

    public String getCertPassword() { return certPassword; }
}
