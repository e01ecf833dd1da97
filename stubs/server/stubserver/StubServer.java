/* Stand-in for the app's backend (the tracking web API and the fixed "fleet" hosts): a small HTTP/1.1 server on
 * 127.0.0.1 that routes by path alone (origin-form or absolute-form request lines, so the app's fixed hosts reach it
 * through the JVM's http.proxyHost/http.proxyPort) and answers from the data in Backend.
 * An https host reaches it through https.proxyHost/https.proxyPort: the CONNECT tunnel is answered with TLS under the
 * stand-in's own certificate (data/stub-tls.p12, trusted by the tests through tls()). */
package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class StubServer {

    private static StubServer shared;
    private static volatile boolean log;
    private static volatile boolean down;
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private static SSLContext tls;
    private final Backend backend;
    private final ServerSocket socket;

    private StubServer(int port) throws IOException {
        Path dir = Path.of(System.getProperty("stubserver.data", "stubs/server/data"));
        if (!Files.isDirectory(dir)) {
            throw new IOException("stub server data folder not found: " + dir.toAbsolutePath());
        }
        backend = new Backend(dir);
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "stub-server");
        t.setDaemon(true);
        t.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port); see port(). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts one server per JVM on a free port, the first time only. */
    public static synchronized StubServer ensureStarted() {
        if (shared == null) {
            shared = start(0);
        }
        return shared;
    }

    /** While down, every connection is closed unanswered, as a dropped network would leave it (tests). */
    public static void setDown(boolean value) {
        down = value;
    }

    /** The request lines received, CONNECT lines included, oldest first (tests clear it). */
    public static List<String> requests() {
        return requests;
    }

    /** TLS with the stand-in's certificate, which it also trusts: the server's side and the tests' client side. */
    public static synchronized SSLContext tls() {
        if (tls == null) {
            try (InputStream in = Files.newInputStream(
                    Path.of(System.getProperty("stubserver.data", "stubs/server/data"), "stub-tls.p12"))) {
                char[] password = "stubpass".toCharArray();
                KeyStore keys = KeyStore.getInstance("PKCS12");
                keys.load(in, password);
                KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                km.init(keys, password);
                TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tm.init(keys);
                tls = SSLContext.getInstance("TLS", "SunJSSE");
                tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
            } catch (Exception e) {
                throw new IllegalStateException("stub TLS", e);
            }
        }
        return tls;
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    public static void main(String[] args) throws Exception {
        int port = 8080;
        if (args.length > 0 && args[0].matches("\\d+")) {
            port = Integer.parseInt(args[0]);
        }
        log = true;
        StubServer s = start(port);
        System.out.println("Stub server listening on http://127.0.0.1:" + s.port() + "/");
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                Thread t = new Thread(() -> serve(s), "stub-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!socket.isClosed() && log) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void serve(Socket s) {
        try (s) {
            if (down) {
                return;
            }
            s.setSoTimeout(15000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return;
            }
            // "METHOD target HTTP/1.1"; the target is whatever lies between the first and the last space
            int a = line.indexOf(' '), b = line.lastIndexOf(' ');
            if (a < 0 || b <= a) {
                return;
            }
            requests.add(line);
            String method = line.substring(0, a);
            String target = line.substring(a + 1, b).trim();
            int length = 0;
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int c = h.indexOf(':');
                if (c > 0 && h.substring(0, c).trim().equalsIgnoreCase("Content-Length")) {
                    length = Integer.parseInt(h.substring(c + 1).trim());
                }
            }
            byte[] body = in.readNBytes(length);
            if (method.equalsIgnoreCase("CONNECT")) {
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                SSLSocket t = (SSLSocket) tls().getSocketFactory().createSocket(s, null, s.getPort(), false);
                t.setUseClientMode(false);
                serve(t);
                return;
            }
            if (target.regionMatches(true, 0, "http://", 0, 7) || target.regionMatches(true, 0, "https://", 0, 8)) {
                int slash = target.indexOf('/', target.indexOf("//") + 2);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            if (q >= 0) {
                form(target.substring(q + 1), params);
            }
            form(new String(body, StandardCharsets.UTF_8), params);
            Backend.Reply r;
            synchronized (backend) {
                r = backend.handle(decode(path), params);
            }
            if (log) {
                System.out.println(method + " " + line.substring(a + 1, b) + " -> " + r.status());
            }
            byte[] out = r.body().getBytes(StandardCharsets.UTF_8);
            String head = "HTTP/1.1 " + (r.status() == 200 ? "200 OK" : "404 Not Found") + "\r\nContent-Type: "
                    + r.type() + "\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n\r\n";
            OutputStream o = s.getOutputStream();
            o.write(head.getBytes(StandardCharsets.ISO_8859_1));
            if (!method.equalsIgnoreCase("HEAD")) {
                o.write(out);
            }
            o.flush();
        } catch (IOException | RuntimeException e) {
            if (log) {
                e.printStackTrace();
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                b.write(c);
            }
        }
        return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
    }

    /** Form rules: pairs split on '&', '+' is a space, %XX is UTF-8; a later value wins. */
    private static void form(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int e = pair.indexOf('=');
            into.put(decode(e < 0 ? pair : pair.substring(0, e)), e < 0 ? "" : decode(pair.substring(e + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
