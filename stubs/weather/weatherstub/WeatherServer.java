// Stand-in for the outside weather server's current-weather call
// (GET /data/2.5/weather?lat&lon&appid&units=metric&mode=json&lang), which cannot be reached here.
// It runs on loopback; runs and tests point the JVM's http proxy at it, so the app's URL stays as
// written. It answers with the observations of the place in places.csv nearest to lat/lon.
package weatherstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WeatherServer implements Closeable {

    private final HttpServer server;
    private final List<String[]> places = new ArrayList<>();
    private final AtomicInteger requests = new AtomicInteger();
    private final String oldHost = System.getProperty("http.proxyHost");
    private final String oldPort = System.getProperty("http.proxyPort");

    /**
     * Starts the server on a free loopback port and makes it the JVM's http proxy.
     */
    public WeatherServer() throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                WeatherServer.class.getResourceAsStream("places.csv"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.startsWith("#") && !line.isBlank()) {
                    places.add(line.split(","));
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/data/2.5/weather", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /**
     * @return how many weather requests have been answered so far
     */
    public int requests() {
        return requests.get();
    }

    /**
     * Stops the server and restores the http proxy settings.
     */
    @Override
    public void close() {
        server.stop(0);
        restore("http.proxyHost", oldHost);
        restore("http.proxyPort", oldPort);
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(query.get("lat"));
            lon = Double.parseDouble(query.get("lon"));
        } catch (NullPointerException | NumberFormatException e) {
            reply(exchange, 400, "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}");
            return;
        }
        String appid = query.get("appid");
        // Any non-empty appid is accepted in this stub, whereas the real service checks the key
        // and answers 401 to one it does not know.
        if (appid == null || appid.isEmpty()) {
            reply(exchange, 401, "{\"cod\":401,\"message\":\"Invalid API key\"}");
            return;
        }
        String[] p = nearest(lat, lon);
        long today = LocalDate.now(ZoneOffset.UTC).toEpochDay() * 86400;
        // This stub ignores the lang and units parameters and always leaves weather main empty.
        // Descriptions and numbers come straight from the table. The real service translates the
        // description by lang, converts values by units, and fills main with a group such as
        // Clouds.
        reply(exchange, 200, String.format(Locale.US,
                "{\"coord\":{\"lon\":%s,\"lat\":%s},"
                        + "\"weather\":[{\"main\":\"\",\"description\":\"%s\"}],"
                        + "\"main\":{\"temp\":%s,\"feels_like\":%s,\"temp_min\":%s,\"temp_max\":%s,"
                        + "\"pressure\":%s,\"humidity\":%s},"
                        + "\"visibility\":%s,\"wind\":{\"speed\":%s,\"deg\":%s},\"dt\":%d,"
                        + "\"sys\":{\"sunrise\":%d,\"sunset\":%d},\"timezone\":%s,\"name\":\"%s\",\"cod\":200}",
                p[2], p[1], p[10], p[4], p[7], p[5], p[6], p[8], p[9], p[13], p[11], p[12],
                System.currentTimeMillis() / 1000,
                today + LocalTime.parse(p[14]).toSecondOfDay(),
                today + LocalTime.parse(p[15]).toSecondOfDay(), p[3], p[0]));
    }

    /**
     * @return the place nearest to lat/lon, by great-circle distance
     */
    private String[] nearest(double lat, double lon) {
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String[] p : places) {
            double lat2 = Math.toRadians(Double.parseDouble(p[1]));
            double lat1 = Math.toRadians(lat);
            double dLon = Math.toRadians(Double.parseDouble(p[2]) - lon);
            double distance = Math.acos(Math.max(-1, Math.min(1, Math.sin(lat1) * Math.sin(lat2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon))));
            if (distance < bestDistance) {
                bestDistance = distance;
                best = p;
            }
        }
        return best;
    }

    private void reply(HttpExchange exchange, int code, String body) throws IOException {
        requests.incrementAndGet();
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
