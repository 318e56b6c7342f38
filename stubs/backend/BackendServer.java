package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the VPN list backend, which can't be had here: answers the four URLs of
 * PathManager on this machine from the files in its data folder. Each request must be a POST of
 * the app's JSON body naming its package and version code; any other request is refused with 400.
 * Run: java stubs/backend/BackendServer.java [port] [data folder]
 */
public class BackendServer {
    private static final Pattern PACKAGE = Pattern.compile("\"packagename\"\\s*:\\s*\"([\\w.]+)\"");
    private static final Pattern VERSION = Pattern.compile("\"versioncode\"\\s*:\\s*\"(\\d+)\"");
    private static final String[][] ROUTES = {{"/list", "list.json"}, {"/form", "form.json"},
            {"/profile", "profile.ovpn"}, {"/profile_new", "profile_new.ovpn"}};

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (String[] route : ROUTES) {
            server.createContext(route[0], exchange -> answer(exchange, data.resolve(route[1])));
        }
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path file) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher packageName = PACKAGE.matcher(body);
        Matcher versionCode = VERSION.matcher(body);
        boolean valid = exchange.getRequestMethod().equals("POST") && packageName.find() && versionCode.find();
        System.out.println(exchange.getRequestURI() + (valid
                ? " from " + packageName.group(1) + " version " + versionCode.group(1) : " refused: " + body));
        byte[] answer = valid ? Files.readAllBytes(file) : "malformed request".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(valid ? 200 : 400, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/backend/data");
        start(port, data);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port);
    }
}
