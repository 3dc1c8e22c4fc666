/*
 * Replacement for the Google Drive server, which can't be reached here. It serves HTTPS on
 * 127.0.0.1 and takes the Drive v3 client's multipart upload (POST /upload/drive/v3/files),
 * keeping each file's name and bytes in names and contents, by the id it gives back. The Maven
 * build makes its certificate and points the real client at it (see README).
 */
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DriveServer {
    public final Map<String, String> names = new LinkedHashMap<>();
    public final Map<String, byte[]> contents = new LinkedHashMap<>();
    private final HttpsServer server;

    /** Serves on the port with the key in the PKCS12 key store. */
    public DriveServer(int port, String keyStore, String password) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // Only the multipart upload path is served; other Drive calls, such as listing or
        // downloading files, get the JDK server's 404, while Drive serves them.
        server.createContext("/upload/drive/v3/files", this::upload);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        byte[] body = in.readAllBytes();
        // Media-only and resumable uploads, which Drive also accepts at this path, get a 400 here.
        if (!"POST".equals(exchange.getRequestMethod()) || type == null || !type.startsWith("multipart/related")) {
            reply(exchange, 400, "{\"error\":\"multipart upload expected\"}");
            return;
        }

        // parts: "--boundary\r\nheaders\r\n\r\ncontent\r\n", the last boundary ends with "--"
        byte[] boundary = ("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        byte[][] parts = new byte[2][];
        int start = indexOf(body, boundary, 0);
        for (int i = 0; i < 2 && start >= 0; i++) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start) + 4;
            int next = indexOf(body, boundary, headersEnd);
            if (headersEnd < 4 || next < 0) break;
            parts[i] = Arrays.copyOfRange(body, headersEnd, next - 2);
            start = next;
        }
        if (parts[1] == null) {
            reply(exchange, 400, "{\"error\":\"metadata and media parts expected\"}");
            return;
        }

        JsonObject metadata = JsonParser.parseString(new String(parts[0], StandardCharsets.UTF_8)).getAsJsonObject();
        String name = metadata.has("name") ? metadata.get("name").getAsString() : "Untitled";
        // Ids run file1, file2 and so on, and the reply holds only id and name, while Drive gives
        // opaque ids and a fuller file resource.
        String id = "file" + (names.size() + 1);
        names.put(id, name);
        contents.put(id, parts[1]);
        JsonObject file = new JsonObject();
        file.addProperty("id", id);
        file.addProperty("name", name);
        reply(exchange, 200, file.toString());
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) j++;
            if (j == part.length) return i;
        }
        return -1;
    }
}
