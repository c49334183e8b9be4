package org.wikipedia;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for Wikipedia's API (http://en.wikipedia.org/w/api.php), which can't be reached here:
 * an HTTP server on the loopback address for the JVM's http.proxyHost and http.proxyPort to point
 * at. It serves a folder of pages, one wikitext file per title (spaces as underscores, ending in
 * .wiki), and answers from the request's own query:
 * - prop=revisions&rvprop=content&titles=T: T's wikitext as api/query/pages/page/revisions/rev;
 * - list=search&srsearch=Q: api/query/search/p elements for the articles (titles with no
 *   namespace, such as "Wikipedia:") whose title or text holds any of Q's words, each with its title
 *   and the start of its text as snippet.
 * Run by itself: java org.wikipedia.WikipediaServer PORT [PAGES_FOLDER]
 */
public final class WikipediaServer {
    /** The sample pages, relative to the project's root */
    public static final String SAMPLE_PAGES = "stubs/wikipedia-pages";

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : SAMPLE_PAGES));
        System.out.println("Wikipedia stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Starts the server on the loopback address; port 0 takes a free port.
     */
    public static HttpServer start(int port, final File pages) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/w/api.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                String xml;
                if (query.containsKey("titles")) {
                    xml = revisions(pages, query.get("titles"));
                } else if (query.containsKey("srsearch")) {
                    xml = search(pages, query.get("srsearch"));
                } else {
                    xml = "<api><error code=\"unknown_action\"/></api>";
                }
                byte[] body = ("<?xml version=\"1.0\"?>" + xml).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<String, String>();
        for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String revisions(File pages, String title) throws IOException {
        File page = new File(pages, title.replace(' ', '_') + ".wiki");
        String shownTitle = escape(title.replace('_', ' '));
        if (!page.isFile()) {
            return "<api><query><pages><page title=\"" + shownTitle + "\" missing=\"\"/></pages></query></api>";
        }
        return "<api><query><pages><page title=\"" + shownTitle + "\"><revisions><rev xml:space=\"preserve\">"
                + escape(read(page)) + "</rev></revisions></page></pages></query></api>";
    }

    private static String search(File pages, String search) throws IOException {
        StringBuilder xml = new StringBuilder("<api><query><search>");
        String[] words = search.toLowerCase(Locale.ROOT).trim().split("\\s+");
        File[] files = pages.listFiles();
        Arrays.sort(files);
        for (File page : files) {
            if (!page.getName().endsWith(".wiki") || page.getName().contains(":")) {
                continue;
            }
            String title = page.getName().substring(0, page.getName().length() - 5).replace('_', ' ');
            String text = read(page);
            String haystack = (title + "\n" + text).toLowerCase(Locale.ROOT);
            for (String word : words) {
                if (!word.isEmpty() && haystack.contains(word)) {
                    xml.append("<p ns=\"0\" title=\"").append(escape(title)).append("\" snippet=\"")
                            .append(escape(text.substring(0, Math.min(150, text.length())))).append("\"/>");
                    break;
                }
            }
        }
        return xml.append("</search></query></api>").toString();
    }

    private static String read(File page) throws IOException {
        return new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
