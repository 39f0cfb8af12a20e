// Stand-in for the web servers the app calls over HTTP, which can't be had here: one HTTP server on
// 127.0.0.1 in the middleware stand-in's program, a context for each service (sign-in: SignIn;
// push images: PushImages; addresses: Address).
package standin.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class WebServer {

    private final HttpServer http;

    /** @param port the port on 127.0.0.1, 0 for any free one */
    public WebServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        // One line a service: the path the app calls and the method that answers it.
        http.createContext("/html/AppLoginBL.jsp", SignIn::login);
        http.createContext("/html/AppPWChangeBL.jsp", SignIn::changePassword);
        http.createContext("/outbreak/", PushImages::serve);
        http.createContext("/gcenmap/wservice/", Address::service);
        http.createContext("/TYPE2/SearchAddrBL2.jsp", Address::search);
    }

    /** Starts a server on the port (0: any free one) and returns it. */
    public static WebServer start(int port) throws IOException {
        WebServer web = new WebServer(port);
        web.http.start();
        System.out.println("web on " + web.url(""));
        return web;
    }

    /** @return the address of a path on this server */
    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    /** The fields of a request: its query string's and those of a form-encoded body. */
    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                f.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return f;
    }

    /** Answers 200 with the body. */
    static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
