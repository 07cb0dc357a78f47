package com.braridex.flipbeats.host;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Host part, stands in for the certificate a public https host (the album-info lookup,
 * ws.audioscrobbler.com) would present. Once per JVM it makes a self-signed key pair with the
 * JDK's keytool in a temp keystore (deleted after loading; nothing is committed), and makes it
 * trusted JVM-wide next to the JDK's own CA certificates: SSLContext.setDefault and
 * HttpsURLConnection.setDefaultSSLSocketFactory, which the app's HttpURLConnection calls use.
 */
final class StandInTls {

    static final String HOST = "ws.audioscrobbler.com";
    private static final char[] PASS = "standin".toCharArray();
    private static SSLContext context;

    private StandInTls() {
    }

    /**
     * Returns the stand-in's SSL context, made and installed as the JVM default on the first call.
     */
    static synchronized SSLContext context() throws IOException {
        if (context != null) {
            return context;
        }
        try {
            File dir = Files.createTempDirectory("webstandin").toFile();
            File store = new File(dir, "standin.p12");
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HOST,
                    "-ext", "SAN=dns:" + HOST + ",dns:localhost,ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", new String(PASS), "-keypass", new String(PASS))
                    .redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                throw new IOException("WebStandIn: keytool failed: " + output);
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, PASS);
            }
            store.delete();
            dir.delete();
            Certificate certificate = keys.getCertificate("standin");

            // The JDK's CA certificates stay trusted beside the stand-in's own.
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
            if (cacerts.isFile()) {
                try (InputStream in = new FileInputStream(cacerts)) {
                    trusted.load(in, null);
                }
            } else {
                trusted.load(null, null);
            }
            trusted.setCertificateEntry("webstandin", certificate);

            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keys, PASS);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            tmf.init(trusted);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

            SSLContext.setDefault(ssl);
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
            context = ssl;
            return ssl;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("WebStandIn: cannot set up TLS: " + e, e);
        }
    }
}
