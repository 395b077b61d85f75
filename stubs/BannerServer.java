/*
 * Stand-in for the banner server, which is the maker's and can't be had here. It listens on
 * loopback at the port of the banner_click_url setting, takes the click statistic's POST, prints
 * the banner id it got and answers the status JSON that EmptyResponseHandler reads.
 *
 * Start: java stubs/BannerServer.java
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class BannerServer {

    private static final int PORT = 8089;

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/banner/click", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String bannerId = null;
            for (String pair : form.split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2 && keyValue[0].equals("banner")) {
                    bannerId = URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8);
                }
            }
            System.out.println("banner click: " + bannerId);
            String status = bannerId == null ? "{\"code\":0,\"message\":\"no banner id\"}"
                    : "{\"code\":1,\"message\":\"click counted for banner " + bannerId + "\"}";
            byte[] body = ("{\"status\":" + status + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("banner server stand-in on http://127.0.0.1:" + PORT + "/banner/click");
    }
}
