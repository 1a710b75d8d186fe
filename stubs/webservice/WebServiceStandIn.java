// Stand-in for the app's own web service, which only hands out files: it serves the files of
// stubs/webservice/data on 127.0.0.1:6943. Its Content-Type names no charset, as the service's
// does, so Volley reads the text as ISO-8859-1 and the app re-reads it as UTF-8.
package webservice;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class WebServiceStandIn {

    public static final String BASE_URL = "http://127.0.0.1:6943/WcfMobilSporTv/";

    /**
     * Serves dataFolder/WcfMobilSporTv/X at /WcfMobilSporTv/X; anything else is 404.
     */
    public static HttpServer start(final File dataFolder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 6943), 0);
        server.createContext("/WcfMobilSporTv/", exchange -> {
            File file = new File(dataFolder, exchange.getRequestURI().getPath());
            boolean found = file.isFile();
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String contentType(String name) {
        if (name.endsWith(".png"))
            return "image/png";
        if (name.endsWith(".jpg"))
            return "image/jpeg";
        if (name.endsWith(".html"))
            return "text/html";
        return "text/plain";
    }
}
