// Stand-in for the theme catalog server (www.theme-catalog.example), which can't be had here. It
// answers in proxy form: runs and tests point http.proxyHost and http.proxyPort at it, so the app
// keeps its URL. Start: java catalog.CatalogServer <port> [data dir, default stubs/catalog].
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;

public class CatalogServer implements HttpHandler {
    static final String CATEGORY_PATH = "/fancy_keyboard/request/themescategory.php";

    private final JSONArray themes;
    private final File dataDir;

    CatalogServer(File dataDir) throws Exception {
        this.dataDir = dataDir;
        themes = new JSONArray(new String(Files.readAllBytes(new File(dataDir, "themes.json").toPath()), "UTF-8"));
    }

    /** Listens on 127.0.0.1 at the port (0: any free one) and serves the themes of dataDir. */
    public static HttpServer start(int port, File dataDir) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new CatalogServer(dataDir));
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/catalog"));
        System.out.println("Catalog stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            byte[] body = null;
            String type = "application/json";
            if (CATEGORY_PATH.equals(uri.getPath())) {
                body = category(parameter(uri.getRawQuery(), "category_type")).getBytes("UTF-8");
            } else {
                File preview = preview(uri.getPath());
                if (preview != null) {
                    body = Files.readAllBytes(preview.toPath());
                    type = "image/png";
                }
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            exchange.close();
        }
    }

    /** {"category":[...]}: the entries whose category is the one asked for. */
    String category(String categoryType) throws Exception {
        JSONArray answer = new JSONArray();
        for (int i = 0; i < themes.length(); i++) {
            JSONObject theme = themes.getJSONObject(i);
            if (theme.getString("category").equals(categoryType))
                answer.put(theme);
        }
        return new JSONObject().put("category", answer).toString();
    }

    /** The placeholder file of the entry whose preview URL has this path, or null. */
    File preview(String path) throws Exception {
        for (int i = 0; i < themes.length(); i++) {
            String source = themes.getJSONObject(i).getString("source");
            if (!source.equals("NA") && URI.create(source).getPath().equals(path))
                return new File(dataDir, path.substring(path.lastIndexOf('/') + 1));
        }
        return null;
    }

    static String parameter(String query, String name) throws Exception {
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0 && pair.substring(0, equals).equals(name))
                    return URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
            }
        }
        return null;
    }
}
