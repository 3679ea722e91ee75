// Stand-ins for the school's servers (grade portal, WordPress site, webmail page, SMTP server), for runs and tests:
// one entry point that starts them all on 127.0.0.1 (HTTP on port 80, the portal also on HTTPS port 443, SMTP on
// port 587) for a data directory. The HTTPS certificate is stubs/portal.p12 (self-signed, for portal.example and
// gradebook.example, password "stubs-only"), which the test JVM trusts through the surefire argLine.
package com.elvavan.itetosiapp.stubs;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SchoolStubs {
    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;
    private static GreenMail mail;

    private SchoolStubs() {
    }

    /**
     * Starts the HTTP stand-ins on 127.0.0.1:80, the portal on 127.0.0.1:443 too, and the SMTP server on
     * 127.0.0.1:587, reading dataDir on each request.
     */
    public static synchronized void start(Path dataDir) throws IOException {
        stop();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        SchoolSiteStub site = new SchoolSiteStub(dataDir);
        GradePortalStub portal = new GradePortalStub(dataDir);
        http.createContext("/", portal);
        http.createContext("/wp/", site);
        http.createContext("/webmail/", site);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls(Paths.get("stubs/portal.p12"))));
        https.createContext("/", portal);
        https.setExecutor(pool);
        https.start();
        // Any user name and password is accepted by SMTP AUTH; no STARTTLS is offered.
        mail = new GreenMail(new ServerSetup(587, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        mail.start();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            pool.shutdownNow();
            http = null;
            https = null;
        }
        if (mail != null) {
            mail.stop();
            mail = null;
        }
    }

    private static SSLContext tls(Path keyStore) throws IOException {
        char[] password = "stubs-only".toCharArray();
        try (InputStream in = Files.newInputStream(keyStore)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The running SMTP server (getReceivedMessages(), waitForIncomingEmail(...)), or null when stopped. */
    public static synchronized GreenMail mail() {
        return mail;
    }

    public static void main(String[] args) throws IOException {
        start(Paths.get(args.length > 0 ? args[0] : "stubs/data"));
        System.out.println("Stand-ins running: http://127.0.0.1:80/, https://127.0.0.1:443/ and smtp 127.0.0.1:587 (Ctrl-C to stop)");
    }

    /** HTML/XML text escape; non-ASCII characters become numeric references so any client charset reads them. */
    static String esc(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '&') b.append("&amp;");
            else if (c == '<') b.append("&lt;");
            else if (c == '>') b.append("&gt;");
            else if (c == '"') b.append("&quot;");
            else if (c > 126) b.append("&#").append((int) c).append(';');
            else b.append(c);
        }
        return b.toString();
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html lang=\"it\"><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head>\n<body>\n" + body + "\n</body></html>\n";
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void html(HttpExchange ex, int code, String html) throws IOException {
        send(ex, code, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
