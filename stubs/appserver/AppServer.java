/*
 * Replacement for the app's own server, which can't be had here: it takes the form posts that
 * the app sends (push keys to /push_key, contact messages to /contact), keeps them and prints
 * them. The app's server_url string points at it.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppServer {
    public final List<Map<String, String>> pushKeys = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> contacts = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final HttpServer server;

    public AppServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/push_key", keepInto(pushKeys));
        server.createContext("/contact", keepInto(contacts));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static HttpHandler keepInto(final List<Map<String, String>> store) {
        return new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] answer;
                if ("POST".equals(exchange.getRequestMethod())) {
                    Map<String, String> form = parseForm(read(exchange.getRequestBody()));
                    store.add(form);
                    System.out.println(exchange.getRequestURI().getPath() + " " + form);
                    answer = "success".getBytes("UTF-8");
                    exchange.sendResponseHeaders(200, answer.length);
                } else {
                    answer = "POST only".getBytes("UTF-8");
                    exchange.sendResponseHeaders(405, answer.length);
                }
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        };
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, length);
        }
        return bytes.toString("UTF-8");
    }

    static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        new AppServer(port);
        System.out.println("App server replacement on http://127.0.0.1:" + port + "/");
    }
}
