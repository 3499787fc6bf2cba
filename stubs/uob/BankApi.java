// Stand-in for UOB's API: HTTPS on a free loopback port that asks for a client certificate
// and answers each POST with the body it received.
package uob;

import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

import org.apache.http.ssl.SSLContextBuilder;

public class BankApi {
    public static HttpsServer start(KeyStore keyStore, char[] pwd) throws Exception {
        SSLContext ssl = SSLContextBuilder.create().loadKeyMaterial(keyStore, pwd).loadTrustMaterial(keyStore, null).build();
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters sslParameters = ssl.getDefaultSSLParameters();
                sslParameters.setNeedClientAuth(true);
                params.setSSLParameters(sslParameters);
            }
        });
        server.createContext("/", exchange -> {
            byte[] body = ByteStreams.toByteArray(exchange.getRequestBody());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
