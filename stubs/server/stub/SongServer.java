// Stand-in for the app's song server, which can't be had here. It answers from its own small
// catalog (catalog.tsv beside this folder: id, category, title, media file under media/):
//   api.php?cat_id=...&cat_ext=...  the songs of that category
//   api_search.php?q=...            the songs whose title holds q, ignoring case
//   media/<file>                    a catalog song's file, with Content-Length
// Songs are a JSON array of {"id", "title", "url"}. Each request line is logged with its Referer.
// Run from the project root: java stubs/server/stub/SongServer.java [port]  (8089: server_url)
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class SongServer implements HttpHandler {

    private final List<String[]> catalog = new ArrayList<String[]>();
    private final File mediaFolder;
    private final HttpServer server;

    /** Each request line with its query and Referer, in the order they came. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    public SongServer(int port, File folder) throws IOException {
        for (String line : Files.readAllLines(new File(folder, "catalog.tsv").toPath(), StandardCharsets.UTF_8))
            if (!line.isEmpty() && !line.startsWith("#"))
                catalog.add(line.split("\t"));
        mediaFolder = new File(folder, "media");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String line = exchange.getRequestMethod() + " " + uri + " Referer: "
                + exchange.getRequestHeaders().getFirst("Referer");
        log.add(line);
        System.out.println(line);

        Map<String, String> query = parseQuery(uri.getRawQuery());
        String path = uri.getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/media/";
        StringBuilder json = new StringBuilder("[");
        if (path.equals("/api.php") || path.equals("/api_search.php")) {
            String words = query.containsKey("q") ? query.get("q").toLowerCase(Locale.ROOT) : "";
            for (String[] song : catalog) {
                boolean match = path.equals("/api.php") ? song[1].equals(query.get("cat_id"))
                        : song[2].toLowerCase(Locale.ROOT).contains(words);
                if (match)
                    json.append(json.length() > 1 ? "," : "").append("{\"id\":").append(song[0])
                            .append(",\"title\":\"").append(song[2].replace("\\", "\\\\").replace("\"", "\\\""))
                            .append("\",\"url\":\"").append(base).append(song[3]).append("\"}");
            }
            reply(exchange, json.append("]").toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        for (String[] song : catalog)
            if (path.equals("/media/" + song[3])) {
                reply(exchange, Files.readAllBytes(new File(mediaFolder, song[3]).toPath()));
                return;
            }
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null)
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0)
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        return query;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new SongServer(port, new File("stubs/server"));
        System.out.println("Song server on http://localhost:" + port + "/");
    }
}
