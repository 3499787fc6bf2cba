// Stand-in for the bank-gateway platform's certificate store, held in memory.
package kd.ebg.aqap.common.model.repository;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.aqap.common.model.CertInfo;

public class UserCertRepository {
    private final Map<Object, CertInfo> certs = new ConcurrentHashMap<>();

    public void save(CertInfo c) {
        certs.put(Arrays.asList(c.getPropertyID(), c.getBankLoginID(), c.getCustomID()), c);
    }

    public CertInfo findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID(String propertyID, String bankLoginID, String customID) {
        return certs.get(Arrays.asList(propertyID, bankLoginID, customID));
    }
}
