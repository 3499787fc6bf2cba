/*
 * Builds a local test setup for UOBUtil. host() loads uob.p12 from the classpath, starts BankApi
 * with it and points the request context's bank parameters at that server. It also saves the same
 * file as the signkey and sslkey certificates. post() builds the JSON request through UOBUtil.url,
 * which depends on those parameters, so host() must run first. main() sends args[0] through
 * UOBUtil and stops the server whatever happens.
 */
package kd.ebg.aqap.banks.uob.dc.utils;

import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;

import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.common.model.repository.UserCertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.RequestContextUtils;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

import uob.BankApi;

// Plays the platform: fills the request context, stores the certificates, starts the bank's stand-in.
public class UOBExample {
    /**
     * One password opens the uob.p12 store, is handed to BankApi.start and is saved with each
     * certificate, so the file must use it throughout.
     */
    static final String PASSWORD = "changeit";
    /**
     * Kept so tests can fetch the uob certificate to check signatures; it is null until host()
     * runs.
     */
    static KeyStore keyStore;

    static HttpsServer host() throws Exception {
        File p12 = new File(UOBExample.class.getResource("/uob.p12").toURI());
        // The default SSL setup reads these properties when it is first built, so host() should
        // run before any other HTTPS use in the JVM.
        System.setProperty("javax.net.ssl.trustStore", p12.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        // Read once: these bytes load the key store here and are stored again, Base64-encoded, as
        // the certificate content below.
        byte[] bytes = Files.readAllBytes(p12.toPath());
        keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new ByteArrayInputStream(bytes), PASSWORD.toCharArray());
        HttpsServer bank = BankApi.start(keyStore, PASSWORD.toCharArray());
        RequestContextUtils.RequestContext context = RequestContextUtils.getRequestContext();
        context.bankLoginID = "login1";
        context.customID = "custom1";
        // Flat name/value pairs, so the array length must stay even. The port comes from the
        // running server because it binds to a free port.
        String[] values = {"ip", "localhost", "exchangeProtocol", "https", "exchangePort", "" + bank.getAddress().getPort(),
                "appid", "app1", "apikey", "key1", "clientid", "client1", "timeout", "1", "sign_key_alias", "uob"};
        for (int i = 0; i < values.length; i += 2) {
            context.bankParameters.put(values[i], values[i + 1]);
        }
        // The IDs login1 and custom1 match the context set above, so lookups made under that
        // context find these records.
        for (String property : new String[]{"signkey", "sslkey"}) {
            SpringContextUtil.getBean(UserCertRepository.class).save(new CertInfo(property, property, "login1", "custom1", Base64.encodeBase64String(bytes), PASSWORD));
        }
        return bank;
    }

    static HttpPost post(String body) {
        HttpPost post = new HttpPost(UOBUtil.url("/api/v1/payments"));
        post.setEntity(new StringEntity(body, ContentType.APPLICATION_JSON));
        return post;
    }

    public static void main(String[] args) throws Exception {
        HttpsServer bank = host();
        try {
            HttpPost post = post(args[0]);
            System.out.println("URL: " + post.getURI());
            String jwt = UOBUtil.generateJWT(args[0]);
            System.out.println("JWT: " + jwt);
            System.out.println("Bank: " + UOBUtil.request(post, jwt));
        } catch (RuntimeException e) {
            System.out.println("Bank error: " + e.getMessage());
        } finally {
            bank.stop(0);
        }
    }
}
