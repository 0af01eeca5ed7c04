/*
 * Stand-in for the game's global score server, which can't be had here. It answers
 * /backend/globalhighscore1.asp?game=ID&series=SERIES from a plain data file (by default
 * stubs/globalscores.txt, one "game series name score" a line): it takes the scores of that game and
 * series, sorts them highest first, numbers them, keeps the first ten and replies as the score
 * screen reads it, each entry ended by "~~", then "{" and the count. Run it on this machine and
 * point the emulator's JVM at it as its HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort).
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ScoreServer {

    private static final int SHOWN = 10;

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/globalscores.txt");
    }

    public static HttpServer start(int port, final String dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/backend/globalhighscore1.asp", exchange -> answer(exchange, dataFile));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, String dataFile) throws IOException {
        String game = null;
        String series = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            String value = parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "";
            if (parts[0].equals("game")) {
                game = value;
            } else if (parts[0].equals("series")) {
                series = value;
            }
        }
        byte[] body = reply(game, series, dataFile).getBytes("ISO-8859-1");
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String reply(String game, String series, String dataFile) throws IOException {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new FileReader(dataFile))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length == 4 && fields[0].equals(game) && fields[1].equals(series)) {
                    rows.add(fields);
                }
            }
        }
        Collections.sort(rows, (a, b) -> Integer.parseInt(b[3]) - Integer.parseInt(a[3]));
        int count = Math.min(SHOWN, rows.size());
        StringBuilder reply = new StringBuilder();
        for (int i = 0; i < count; ++i) {
            reply.append(i + 1).append(". ").append(rows.get(i)[2]).append(' ').append(rows.get(i)[3]).append("~~");
        }
        return reply.append('{').append(count).toString();
    }
}
