package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's ad server, on 127.0.0.1. POST getad.php (packagename, adtype) answers
 * {"success":1,"data":[...]} with the promoted apps of a JSON file (an empty list answers
 * {"success":0}); an item's relative app_icon is served from beside that file. POST
 * updatedownloadcount.php is counted. Every request is noted in requests.
 */
public class AdServer {

    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final File appsFile;

    /** Starts on a free port of 127.0.0.1. */
    public AdServer(File appsFile) throws IOException {
        this.appsFile = appsFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json";
        try {
            if (path.equals("getad.php")) {
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                requests.add(path + " adtype=" + formValue(form, "adtype"));
                body = ads().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("updatedownloadcount.php")) {
                requests.add(path);
                body = "{\"success\":1}".getBytes(StandardCharsets.UTF_8);
            } else {
                File icon = new File(appsFile.getParentFile(), path);
                if (!path.startsWith("icons/") || !icon.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                body = Files.readAllBytes(icon.toPath());
                type = "image/png";
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(500, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String ads() throws IOException, JSONException {
        JSONArray apps = new JSONArray(new String(Files.readAllBytes(appsFile.toPath()), StandardCharsets.UTF_8));
        JSONObject answer = new JSONObject();
        answer.put("success", apps.length() > 0 ? 1 : 0);
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            String icon = app.optString("app_icon");
            if (!icon.isEmpty() && !icon.startsWith("http")) {
                app.put("app_icon", baseUrl() + icon);
            }
        }
        answer.put("data", apps);
        return answer.toString();
    }

    private static String formValue(String form, String key) {
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals(key)) {
                return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }
}
