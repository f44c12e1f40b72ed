/*
 * Stand-in for the translate web service, for runs and tests on this machine.
 * It answers GET ?key=..&lang=<from>-<to>&text=.. (or lang=<to> alone, to detect the source)
 * in the service's JSON shape, translating word by word from glossary.tsv beside it; unknown
 * words stay as they are, and a language it has no column for gets code 501.
 * Start: java -cp target/classes translateservice.TranslateServiceStandIn [port]
 */
package translateservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranslateServiceStandIn {

    private static final int ANY_COLUMN = -2;

    private final List<String> languages;
    private final List<String[]> rows = new ArrayList<>();

    TranslateServiceStandIn() throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                TranslateServiceStandIn.class.getResourceAsStream("glossary.tsv"), StandardCharsets.UTF_8))) {
            languages = Arrays.asList(reader.readLine().split("\t"));
            String line;
            while ((line = reader.readLine()) != null) {
                rows.add(line.split("\t"));
            }
        }
    }

    /** Starts the server on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        TranslateServiceStandIn service = new TranslateServiceStandIn();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", service::handle);
        server.start();
        return server;
    }

    /** The address to give the app as its service URL. */
    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/translate";
    }

    /**
     * Reads only the query string and ignores the key, so any key is accepted; the real service
     * checks the key and refuses an invalid one with an error code.
     */
    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String parameter : raw == null ? new String[0] : raw.split("&")) {
            int eq = parameter.indexOf('=');
            if (eq > 0) {
                query.put(parameter.substring(0, eq), URLDecoder.decode(parameter.substring(eq + 1), "UTF-8"));
            }
        }
        String lang = query.getOrDefault("lang", "");
        String[] pair = lang.split("-", 2);
        int from = pair.length == 2 ? languages.indexOf(pair[0]) : ANY_COLUMN;
        int to = languages.indexOf(pair[pair.length - 1]);
        int status = 200;
        String body;
        if (to < 0 || from == -1) {
            status = 501;
            body = "{\"code\":501,\"message\":\"The specified translation direction is not supported\"}";
        } else {
            // When lang names only the target, this echoes it unchanged, whereas the real service
            // reports the detected direction, such as en-fr.
            body = "{\"code\":200,\"lang\":\"" + escape(lang) + "\",\"text\":[\""
                    + escape(translate(query.getOrDefault("text", ""), from, to)) + "\"]}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Word by word; from ANY_COLUMN looks each word up in every column. */
    private String translate(String text, int from, int to) {
        StringBuilder result = new StringBuilder();
        for (String word : text.trim().split("\\s+")) {
            result.append(result.length() == 0 ? "" : " ").append(lookUp(word, from, to));
        }
        return result.toString();
    }

    private String lookUp(String word, int from, int to) {
        for (String[] row : rows) {
            for (int column = 0; column < row.length; column++) {
                if ((from == ANY_COLUMN || column == from) && row[column].equalsIgnoreCase(word)) {
                    return row[to];
                }
            }
        }
        return word;
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Translate stand-in at " + url(server));
    }
}
