// Stand-in for the app's config server (the real one can't be reached from here). It runs on 127.0.0.1 and answers
// each POST to get_ad.php or sponsor_app.php by its pname from a data file (config-data.json for the app): a known package gets
// {"Success":"True", ...its fields for that page}, an unknown one {"Success":"False","Message":...}. Any GET is served
// from files/ (the logos and the privacy page). "${server}" in the data stands for this server's base address.
package test.princess.cake.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONObject;

public class ConfigServer {
    static final Path HOME = Paths.get("stubs", "server");
    /** The data file of the app's packages. */
    public static final Path DATA = HOME.resolve("config-data.json");

    private final HttpServer server;
    private final JSONObject data;

    private ConfigServer(int port, Path dataFile) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        data = new JSONObject(text.replace("${server}", baseUrl()));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the port (0: any free one) that answers from the data file. */
    public static ConfigServer start(int port, Path dataFile) throws Exception {
        return new ConfigServer(port, dataFile);
    }

    /** The base address the app appends its page names to, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String page = exchange.getRequestURI().getPath().substring(1);
        try {
            if (exchange.getRequestMethod().equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                send(exchange, 200, "application/json", answer(page, formValue(body, "pname")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Path file = HOME.resolve("files").resolve(page).normalize();
            if (!page.isEmpty() && file.startsWith(HOME.resolve("files")) && Files.isRegularFile(file)) {
                send(exchange, 200, Files.probeContentType(file), Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String answer(String page, String pname) throws Exception {
        JSONObject app = data.getJSONObject("apps").optJSONObject(pname == null ? "" : pname);
        JSONObject out = new JSONObject();
        if (app == null || !app.has(page)) {
            out.put("Success", "False");
            out.put("Message", data.getString("unknown_message"));
            return out.toString();
        }
        out = new JSONObject(app.getJSONObject(page).toString());
        out.put("Success", "True");
        return out.toString();
    }

    private static String formValue(String body, String name) throws Exception {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
