// Stand-in for the three lyric sites that LyricSearcher and LyricsFetcher read (a search page and a
// lyric page on each); not those sites. A small local HTTP server (the JDK's com.sun.net.httpserver)
// over a folder of .lrc files: every answer is computed from the files at the time of the request.
// A search lists the files whose name, tags or text hold every word of the query; a lyric page holds
// one file's text. The pages have the shapes the app's parsers read:
//   GET /search/all?qry=Q&display=more            <a class="entity_name" href="/lrc/maker/F" name="T">
//   GET /lrc/maker/F                              <div class="lyrics_details entity_more_info">text</div>
//   GET /en/subtitles/subtitles4songs.aspx?src=Q  a run of <a href="getsubtitle.aspx?file=F">T</a>
//   GET|POST /en/subtitles/getsubtitle.aspx?file=F <span id="ctl00_ContentPlaceHolder1_lbllyrics_simple"><h3>T</h3>line<br>...
//   GET /search?title=Q                           <a class="title" href="/lyrics/F">T</a>
//   GET /lyrics/F                                 <div class="entry"><p>T</p>text</div>
// F is the URL-encoded file name, T the title ("artist - title" from the [ar:]/[ti:] tags, else
// the file name without ".lrc"). An unknown file gives 404.
// Start: java -cp target/classes lyricsites.LyricSitesServer PORT FOLDER, then run the app with
// -Dlyrics.site=http://127.0.0.1:PORT. A test calls start(0, folder), address() and stop().
package lyricsites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class LyricSitesServer {
    private final HttpServer server;
    private final File folder;

    private LyricSitesServer(HttpServer server, File folder) {
        this.server = server;
        this.folder = folder;
    }

    /** Serves the folder on 127.0.0.1:port (0 = a free port). */
    public static LyricSitesServer start(int port, File folder) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        LyricSitesServer sites = new LyricSitesServer(http, folder);
        http.createContext("/", sites::answer);
        http.start();
        return sites;
    }

    /** The base address to put in the "lyrics.site" system property. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: LyricSitesServer PORT FOLDER-OF-LRC-FILES");
            System.exit(2);
        }
        LyricSitesServer sites = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Lyric sites stand-in for " + args[1] + " at " + sites.address());
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        String page;
        if (path.equals("/search/all")) {
            page = searchPage(param(query, "qry"), "<a class=\"entity_name\" href=\"/lrc/maker/%s\" name=\"%s\">%2$s</a>\n");
        } else if (path.equals("/en/subtitles/subtitles4songs.aspx")) {
            page = "<a href=\"/en/subtitles/\">Subtitles</a>\n"
                    + searchPage(param(query, "src"), "<a href=\"getsubtitle.aspx?file=%s\">%s</a><br>\n")
                    + "<a href=\"/en/contact.aspx\">Contact</a>\n";
        } else if (path.equals("/search")) {
            page = searchPage(param(query, "title"), "<a class=\"title\" href=\"/lyrics/%s\">%s</a>\n");
        } else if (path.startsWith("/lrc/maker/")) {
            page = lyricPage(decode(path.substring(11)), "<div class=\"lyrics_details entity_more_info\">%2$s</div>");
        } else if (path.equals("/en/subtitles/getsubtitle.aspx")) {
            page = lyricPage(param(query, "file"), "<span id=\"ctl00_ContentPlaceHolder1_lbllyrics_simple\"><h3>%s</h3>%s</span>");
            if (page != null) page = page.replace("\n", "<br>");
        } else if (path.startsWith("/lyrics/")) {
            page = lyricPage(decode(path.substring(8)), "<div class=\"entry\"><p>%s</p>%s</div>");
        } else {
            page = null;
        }
        byte[] body = ("<html><body>\n" + (page != null ? page : "Not found") + "\n</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(page != null ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One line per file that holds every word of the query, in file name order. */
    private String searchPage(String query, String line) throws IOException {
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        StringBuilder page = new StringBuilder();
        for (File file : lrcFiles()) {
            String text = read(file);
            String haystack = (file.getName() + "\n" + text).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) all &= haystack.contains(word);
            if (all) page.append(String.format(line, URLEncoder.encode(file.getName(), "UTF-8"), escape(title(file, text))));
        }
        return page.toString();
    }

    /** The page of one file (format arguments: title, text), or null if there is no such file. */
    private String lyricPage(String name, String shape) throws IOException {
        for (File file : lrcFiles()) {
            if (file.getName().equals(name)) {
                String text = read(file);
                return String.format(shape, escape(title(file, text)), escape(text.trim()));
            }
        }
        return null;
    }

    private List<File> lrcFiles() {
        File[] files = folder.listFiles((dir, name) -> name.toLowerCase(Locale.ROOT).endsWith(".lrc"));
        List<File> list = new ArrayList<>(files != null ? Arrays.asList(files) : new ArrayList<>());
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    private static String title(File file, String text) {
        String artist = tag(text, "ar"), title = tag(text, "ti");
        if (title == null) title = file.getName().substring(0, file.getName().length() - 4);
        return artist != null ? artist + " - " + title : title;
    }

    private static String tag(String text, String name) {
        for (String line : text.split("\n")) {
            line = line.trim();
            if (line.startsWith("[" + name + ":") && line.endsWith("]")) return line.substring(name.length() + 2, line.length() - 1).trim();
        }
        return null;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("\r\n", "\n");
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) return decode(pair.substring(name.length() + 1));
            }
        }
        return "";
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
