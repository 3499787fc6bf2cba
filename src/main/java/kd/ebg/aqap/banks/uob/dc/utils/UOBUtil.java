/*
 * Builds signed, mutually authenticated HTTPS calls to the bank's API for the current request
 * context. Certificates are looked up by property ID and decrypted into a Cert holding PKCS12
 * bytes and a password. The "signkey" certificate signs the Authorization token and the "sslkey"
 * certificate becomes the TLS client identity. request sends through a freshly built client and
 * turns a response carrying a code into an exception. Every method reads bank parameters or IDs
 * from RequestContextUtils, so a request context must be set up before any call.
 */
package kd.ebg.aqap.banks.uob.dc.utils;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Collections;

import javax.net.ssl.SSLContext;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.common.model.repository.UserCertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.security.manage.CipherInfo;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.CipherInfoUtil;
import kd.ebg.egf.common.utils.DesUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.util.EntityUtils;

public class UOBUtil {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(UOBUtil.class);


    /**
     * The record is matched on the property ID plus the context's bank login ID and custom ID. Its
     * stored content is decrypted with the custom ID, cipher version and cert ID. A null or blank
     * password becomes an empty char array. A missing record logs the property ID and throws a
     * service exception.
     */
    public static Cert getKeyFromDB(String propertyID) {
        UserCertRepository userCertRepository = SpringContextUtil.getBean(UserCertRepository.class);
        CertInfo certInfo = userCertRepository.findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID(propertyID,
                RequestContextUtils.getRequestContext().getBankLoginID(),
                RequestContextUtils.getRequestContext().getCustomID());
        if (certInfo == null) {
            logger.info(propertyID);
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取证书失败，请先到连接通道配置页面配置。", "UOBUtil_0", "ebg-aqap-banks-uob-dc"));
        } else {
            CipherInfo cipherInfo = CipherInfoUtil.getCipherInfo(certInfo.getFileContent());
            byte[] bytes = DesUtil.decryptProxyCert(cipherInfo.getFileBytes(),
                    certInfo.getCustomID(), cipherInfo.getCipherVersion(), certInfo.getCertID());
            return new Cert(bytes, (StringUtils.isEmpty(certInfo.getCertPassword()) ? "" : certInfo.getCertPassword()).toCharArray());
        }
    }


    /**
     * Produces a compact JWS. The header {"alg":"RS256","typ":"JWT"} and the payload are
     * base64url-encoded without padding and joined by a dot. That text is signed with
     * SHA256withRSA, and the signature is appended as the third segment. data is used verbatim as
     * the payload, so callers pass the JSON text itself.
     */
    public static String generateJWT(String data) {
        JSONObject header = new JSONObject();
        header.put("alg", "RS256");
        header.put("typ", "JWT");
        String Header = Base64.encodeBase64URLSafeString(header.toJSONString().getBytes(StandardCharsets.UTF_8));
        String Payload = Base64.encodeBase64URLSafeString(data.getBytes(StandardCharsets.UTF_8));

        Cert cert = getKeyFromDB("signkey");
        String alias = RequestContextUtils.getBankParameterValue("sign_key_alias");
        try {
            try (InputStream is = new ByteArrayInputStream(cert.getStream())) {
                //1、获取私钥pfx文件
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                keyStore.load(is, cert.getPwd());

                // With no sign_key_alias configured, the first alias the keystore enumerates is
                // used. An empty keystore makes get(0) throw, and the general catch below wraps
                // that.
                if (StringUtils.isEmpty(alias)) {
                    //2、获取证书别名
                    ArrayList<String> aliasesList = Collections.list(keyStore.aliases());
                    alias = aliasesList.get(0);
                }
                //3、获取证书私钥
                Key key = keyStore.getKey(alias, cert.getPwd());
                PrivateKey privateKey;
                // getKey returns null for an unknown alias and a non-private key for a
                // certificate-only entry; both fail this check and raise the alias error.
                if (key instanceof PrivateKey) {
                    privateKey = (PrivateKey) key;
                } else {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取私钥失败，请检查配置的别名是否有误。", "", "ebg-aqap-banks-uob-dc"));
                }
                Signature signer = Signature.getInstance("SHA256withRSA");
                signer.initSign(privateKey);
                String beSigned = Header + "." + Payload;
                signer.update(beSigned.getBytes(StandardCharsets.UTF_8));

                String signature = Base64.encodeBase64URLSafeString(signer.sign());
                return String.join(".", Lists.newArrayList(Header, Payload, signature));
            }

        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException | IOException e) {
            logger.info("签名异常{}", e.getClass().getName(), e);
            throw EBExceiptionUtil.serviceException(e);
        } catch (Exception e) {
            // The service exception from the alias check is also caught here and passed to
            // serviceException again.
            logger.info("签名其他异常{}", e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }


    /**
     * msg goes into the Authorization header unchanged, so any scheme prefix is the caller's job.
     * Each call builds a new client through getClient, which reloads the SSL certificate. Both
     * client and response are closed before returning.
     */
    public static String request(HttpRequestBase request, String msg) throws IOException {
        String appID = RequestContextUtils.getBankParameterValue("appid");
        String apiKey = RequestContextUtils.getBankParameterValue("apikey");
        String clientID = RequestContextUtils.getBankParameterValue("clientid");
        request.setHeader("Application-ID", appID);
        request.setHeader("API-Key", apiKey);
        request.setHeader("Client-ID", clientID);
        request.setHeader("Authorization", msg);
        request.setHeader("Country", "CN");
        request.setHeader("Content-Type", "application/json");


        try (CloseableHttpClient client = getClient()) {
            try (CloseableHttpResponse response = client.execute(request)) {
                int statusCode = response.getStatusLine().getStatusCode();
                String resp = EntityUtils.toString(response.getEntity());
                logger.info("响应码{} 响应的报文->{}", statusCode, resp);
                JSONObject root = JSONObject.parseObject(resp);
                // Success is judged by the absence of a "code" field, not by the HTTP status. For
                // example, a 500 response whose body has no code is returned as-is, while a 200
                // body with a code throws with its "description".
                if (!StringUtils.isEmpty(root.getString("code"))) {
                    throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行业务异常，响应信息：%s。", "", "ebg-aqap-banks-uob-dc"), root.getString("description")));
                }
                return resp;
            }

        }
    }

    /**
     * The "sslkey" PKCS12 is presented as the client certificate. No trust material is loaded, so
     * the server is checked against the JVM's default trust store.
     */
    public static CloseableHttpClient getClient() {
        Cert cert = getKeyFromDB("sslkey");
        try (InputStream is = new ByteArrayInputStream(cert.getStream())) {
            //1、获取SSL证书pfx文件
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(is, cert.getPwd());

            //2、构建SSLContext
            SSLContext sslcontext = SSLContextBuilder.create().loadKeyMaterial(keyStore, cert.getPwd()).build();
            // Only TLSv1 and TLSv1.2 are enabled. The null leaves cipher suites at their defaults,
            // and hostnames are verified.
            SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslcontext,
                    new String[]{"TLSv1", "TLSv1.2"}, null,
                    new DefaultHostnameVerifier());
            // The timeout parameter is in minutes: "3" gives a 180000 ms socket timeout, while the
            // connect timeout stays at 2000 ms. A missing or non-numeric value throws
            // NumberFormatException, which the catch wraps.
            int timeOut = Integer.parseInt(RequestContextUtils.getBankParameterValue("timeout"));
            RequestConfig config = RequestConfig.custom()
                    .setConnectTimeout(2000).setSocketTimeout(timeOut * 60 * 1000).build();
            return HttpClients.custom().setDefaultRequestConfig(config).setSSLSocketFactory(sslsf).build();
        } catch (Exception e) {
            logger.info("获取HttpClient异常 {}", e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }


    public static String url(String uri) {
        String ip = RequestContextUtils.getBankParameterValue("ip");
        String port = RequestContextUtils.getBankParameterValue("exchangePort");
        String protocol = RequestContextUtils.getBankParameterValue("exchangeProtocol");
        if (StringUtils.isNotEmpty(port)) {
            return protocol + "://" + ip + ":" + port + uri;
        }
        return protocol + "://" + ip + uri;
    }
}
