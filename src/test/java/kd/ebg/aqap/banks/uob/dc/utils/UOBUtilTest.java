/*
 * Tests UOBUtil against a fresh local bank for each test: setUp runs host() and tearDown stops the
 * server. Because host() writes every bank parameter again, a test may change or remove them
 * without affecting the next one.
 */
package kd.ebg.aqap.banks.uob.dc.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpsServer;

import java.security.Signature;

import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.common.model.repository.UserCertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.RequestContextUtils;

import org.apache.commons.codec.binary.Base64;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class UOBUtilTest {
    private HttpsServer bank;

    @Before
    public void setUp() throws Exception {
        bank = UOBExample.host();
    }

    @After
    public void tearDown() {
        bank.stop(0);
    }

    /**
     * Passes for RuntimeException and its subclasses only. The real message is used as the
     * assertion text, so a mismatch shows what was thrown.
     */
    private static void assertFails(ThrowingRunnable job, String message) {
        String error = assertThrows(RuntimeException.class, job).getMessage();
        assertTrue(error, error.contains(message));
    }

    @Test
    public void getKeyFromDB() {
        assertArrayEquals(UOBExample.PASSWORD.toCharArray(), UOBUtil.getKeyFromDB("signkey").getPwd());
        // The test expects "AQI=" to decode to the bytes {1, 2}, and a null password to come back
        // as an empty char array rather than null.
        SpringContextUtil.getBean(UserCertRepository.class).save(new CertInfo("c", "nopwd", "login1", "custom1", "AQI=", null));
        assertArrayEquals(new byte[]{1, 2}, UOBUtil.getKeyFromDB("nopwd").getStream());
        assertEquals(0, UOBUtil.getKeyFromDB("nopwd").getPwd().length);
        // An unknown property ID is expected to fail with the message telling the user to
        // configure the channel first.
        assertFails(() -> UOBUtil.getKeyFromDB("none"), "获取证书失败，请先到连接通道配置页面配置。");
    }

    @Test
    public void generateJWT() throws Exception {
        // Both the uob alias and an empty alias are expected to sign with the uob key. The payload
        // segment is the unpadded Base64url of the body, and the signature covers header.payload.
        for (String alias : new String[]{"uob", ""}) {
            RequestContextUtils.getRequestContext().bankParameters.put("sign_key_alias", alias);
            String[] jwt = UOBUtil.generateJWT("{\"a\":1}").split("\\.");
            assertEquals("eyJhIjoxfQ", jwt[1]);
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(UOBExample.keyStore.getCertificate("uob"));
            verifier.update((jwt[0] + "." + jwt[1]).getBytes("UTF-8"));
            assertTrue(verifier.verify(Base64.decodeBase64(jwt[2])));
        }
        // An alias missing from the key store is expected to fail while the private key is read.
        RequestContextUtils.getRequestContext().bankParameters.put("sign_key_alias", "other");
        assertFails(() -> UOBUtil.generateJWT("{}"), "获取私钥失败");
    }

    @Test
    public void url() {
        assertEquals("https://localhost:" + bank.getAddress().getPort() + "/pay", UOBUtil.url("/pay"));
        // Without a port, the URL is expected to drop the colon; setUp restores the port for later
        // tests.
        RequestContextUtils.getRequestContext().bankParameters.remove("exchangePort");
        assertEquals("https://localhost/pay", UOBUtil.url("/pay"));
    }

    @Test
    public void request() throws Exception {
        // The local bank echoes each body back, so the response equals what was sent. A body that
        // carries code and description is expected to raise an error quoting the description.
        assertEquals("{\"a\":1}", UOBUtil.request(UOBExample.post("{\"a\":1}"), "jwt"));
        assertFails(() -> UOBUtil.request(UOBExample.post("{\"code\":\"E1\",\"description\":\"rejected\"}"), "jwt"), "银行业务异常，响应信息：rejected。");
    }
}
