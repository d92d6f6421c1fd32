/*
 * Stand-in for the school's timetable server (www.timetable.example), which can't be had here.
 * It answers the three requests that orarendFrissites makes, building each answer at the request
 * from the data set beside this file: orarend.tsv (the lessons of each class), csengetesiRend.txt
 * (the bell schedule) and valtozasok.html (the changes page).
 * The app's addresses stay as they are: the JVM's http.proxyHost / http.proxyPort point it here,
 * and requests in proxy form are answered by their path.
 * Start it from the project's root: java stubs/TimetableServer.java <port>
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class TimetableServer {
    static final Path DATA = Paths.get("stubs");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Timetable stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/app/getLatestTimetableForNewApp.php", ex -> answer(ex, "text/plain", timetable(classOf(ex))));
        server.createContext("/app/getCsengRend.php", ex -> answer(ex, "text/plain", bells()));
        server.createContext("/elmarado_orak.php", ex -> answer(ex, "text/html", new String(Files.readAllBytes(DATA.resolve("valtozasok.html")), StandardCharsets.UTF_8)));
        server.start();
        return server;
    }

    static String classOf(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("class=")) {
                return URLDecoder.decode(pair.substring(6), "UTF-8");
            }
        }
        return "";
    }

    /** "class§§" then the class's records, each "day&lesson&subject&teacher&gender&room&group%%", then a newline. */
    static String timetable(String osztaly) throws IOException {
        StringBuilder body = new StringBuilder(osztaly).append("§§");
        for (String[] f : rows("orarend.tsv", "\t")) {
            if (!f[0].equals(osztaly)) {
                continue;
            }
            for (int i = 1; i < f.length; i++) {
                body.append(i > 1 ? "&" : "").append(encode(f[i]));
            }
            body.append("%%");
        }
        return body.append("\n").toString();
    }

    /** Each field URL-encoded as UTF-8, except Ő ő Ű ű, which the app reads as |u0150| |u0151| |u0170| |u0171|. */
    static String encode(String field) throws IOException {
        return URLEncoder.encode(field, "UTF-8").replace("%C5%90", "|u0150|").replace("%C5%91", "|u0151|")
                .replace("%C5%B0", "|u0170|").replace("%C5%B1", "|u0171|");
    }

    /** "8:00 8:45" lines become "8&0&8&45%%" records, then a newline. */
    static String bells() throws IOException {
        StringBuilder body = new StringBuilder();
        for (String[] f : rows("csengetesiRend.txt", "[: ]+")) {
            for (int i = 0; i < 4; i++) {
                body.append(i > 0 ? "&" : "").append(Integer.parseInt(f[i]));
            }
            body.append("%%");
        }
        return body.append("\n").toString();
    }

    /** The data file's lines, without blank and # lines, each split on the given pattern. */
    static List<String[]> rows(String file, String separator) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(DATA.resolve(file), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split(separator));
            }
        }
        return rows;
    }

    /** The body goes as UTF-8 bytes with no charset named, as the school's server sends it. */
    static void answer(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
