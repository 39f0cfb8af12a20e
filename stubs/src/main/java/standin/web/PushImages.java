// Stand-in for the push-image server that the app's push popup (MessageDialog) fetches from, which
// can't be had here: serves the files of stubs/src/main/resources/standin/web/outbreak by name.
package standin.web;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

final class PushImages {

    private PushImages() {
    }

    /** GET /outbreak/NAME: the file NAME of the folder, 404 for a name it doesn't hold. */
    static void serve(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/outbreak/".length());
        try (InputStream in = name.matches("[^/]+") ? PushImages.class.getResourceAsStream("outbreak/" + name) : null) {
            if (in == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            WebServer.reply(ex, URLConnection.guessContentTypeFromName(name), in.readAllBytes());
        }
    }
}
