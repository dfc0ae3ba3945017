// Stand-in for the four sites the app reads (readmng, manganelo, mangakatana, thewatch), which
// cannot be reached here: a small HTTP server on localhost:8765 that builds every page from its
// own catalogue (stubs/site/catalogue.txt) and really pages, searches and filters it. Tests and
// the start command start it.
package stubsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class SiteServer {
    public static final String HOME = "http://localhost:8765";
    static final int PAGE_SIZE = 4;
    private static HttpServer server;
    private static List<Title> titles;

    static class Title {
        String site, slug, name, genre, status, summary;
        int views, created, updated, chapters, pages;
        String[] players;

        String url() {
            return HOME + "/" + site + "/title/" + slug;
        }
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        titles = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/site/catalogue.txt"), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            Title t = new Title();
            t.site = f[0];
            t.slug = f[1];
            t.name = f[2];
            t.genre = f[3];
            t.status = f[4];
            t.views = Integer.parseInt(f[5]);
            t.created = Integer.parseInt(f[6]);
            t.updated = Integer.parseInt(f[7]);
            t.chapters = Integer.parseInt(f[8]);
            t.pages = Integer.parseInt(f[9]);
            t.players = f[10].split(",");
            t.summary = f[11];
            titles.add(t);
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        } catch (BindException e) {
            return; // already served by another copy of this class in the same machine
        }
        server.createContext("/", SiteServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] answer;
        String type = "text/html; charset=utf-8";
        int code = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                answer = image(path);
                type = "image/png";
            } else {
                String html = page(path.substring(1).split("/"), form(body));
                code = html == null ? 404 : 200;
                answer = (html == null ? "<html><body>Not found</body></html>" : html).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 404;
            answer = "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> values = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    /**
     * The page at site/what/..., or null when there is none.
     */
    private static String page(String[] p, Map<String, String> form) {
        String site = p[0];
        String what = p.length > 1 ? p[1] : "";
        if (what.equals("title")) {
            Title t = titles.stream().filter(x -> x.site.equals(site) && x.slug.equals(p[2])).findFirst().orElse(null);
            if (t == null) {
                return null;
            }
            if (p.length == 3) {
                return titlePage(t);
            }
            int n = Integer.parseInt(p[3]);
            if (n < 1 || n > t.chapters) {
                return null;
            }
            if (site.equals("thewatch")) {
                return episodePage(t, n);
            }
            return site.equals("readmng") ? readmngChapter(t, n) : chapterPage(t, n);
        }
        if (site.equals("thewatch") && what.equals("player")) {
            return "<html><body><h1>" + escape(p[2]) + " " + escape(p[3]) + "</h1><video controls src=\"" + HOME
                    + "/img/" + p[2] + ".png\"></video></body></html>";
        }
        switch (site + "/" + what) {
            case "readmng/top":
            case "manganelo/top":
                return list(select(site, "all", "all", 0, "", "top"), Integer.parseInt(p[2]));
            case "manganelo/latest":
            case "mangakatana/latest":
                return list(select(site, "all", "all", 0, "", "latest"), Integer.parseInt(p[2]));
            case "manganelo/newest":
            case "mangakatana/newest":
                return list(select(site, "all", "all", 0, "", "newest"), Integer.parseInt(p[2]));
            case "readmng/search":
                return list(select(site, "all", "all", 0, form.getOrDefault("query", ""), "az"), 0);
            case "manganelo/search":
            case "mangakatana/search":
            case "thewatch/search":
                return list(select(site, "all", "all", 0, p.length > 2 ? p[2] : "", "az"), 0);
            case "readmng/advanced":
                return list(select(site, form.get("include[]"), form.get("status"), 0, "", form.get("type")), 0);
            case "manganelo/advanced":
                return list(select(site, p[2], p[3], 0, "", p[4]), Integer.parseInt(p[5]));
            case "mangakatana/advanced":
                return list(select(site, p[2], p[3], Integer.parseInt(p[5]), "", p[4]), Integer.parseInt(p[6]));
            case "thewatch/subbed":
            case "thewatch/dubbed":
            case "thewatch/cartoon":
                return list(select(site, what, "all", 0, "", "latest"), 0);
            default:
                return null;
        }
    }

    /**
     * The site's titles of that genre and status ("all" for any), with at least minChapters, whose
     * name holds every word of the query, in the given order.
     */
    private static List<Title> select(String site, String genre, String status, int minChapters, String query, String order) {
        Comparator<Title> comparator;
        switch (order) {
            case "top":
                comparator = Comparator.comparingInt(t -> -t.views);
                break;
            case "newest":
                comparator = Comparator.comparingInt(t -> -t.created);
                break;
            case "latest":
                comparator = Comparator.comparingInt(t -> -t.updated);
                break;
            default:
                comparator = Comparator.comparing(t -> t.name);
        }
        return titles.stream()
                .filter(t -> t.site.equals(site))
                .filter(t -> genre.equals("all") || t.genre.equals(genre))
                .filter(t -> status.equals("all") || t.status.equals(status))
                .filter(t -> t.chapters >= minChapters)
                .filter(t -> {
                    for (String word : query.toLowerCase(Locale.ROOT).split("[\\s_+]+")) {
                        if (!t.name.toLowerCase(Locale.ROOT).contains(word)) {
                            return false;
                        }
                    }
                    return true;
                })
                .sorted(comparator)
                .collect(Collectors.toList());
    }

    /**
     * One page (from 1) of the titles, or all of them for page 0, in the one list markup.
     */
    private static String list(List<Title> found, int page) {
        List<Title> shown = page == 0 ? found
                : found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE), Math.min(found.size(), page * PAGE_SIZE));
        StringBuilder html = new StringBuilder("<html><body><div class=\"content-list\"><div class=\"style-list\">\n");
        for (Title t : shown) {
            html.append("<div class=\"box\"><a href=\"").append(t.url()).append("\"><img src=\"").append(HOME)
                    .append("/img/").append(t.slug).append(".png\"></a><h2><a href=\"").append(t.url()).append("\">")
                    .append(escape(t.name)).append("</a></h2></div>\n");
        }
        return html.append("</div></div></body></html>").toString();
    }

    private static String titlePage(Title t) {
        StringBuilder html = new StringBuilder("<html><head><title>").append(escape(t.name)).append("</title></head><body>\n")
                .append("<div class=\"story-info-left\"><span class=\"info-image\"><img src=\"").append(HOME).append("/img/")
                .append(t.slug).append(".png\"></span></div>\n<div class=\"story-info-right\"><h1>").append(escape(t.name))
                .append("</h1><p>Genre: ").append(t.genre).append("</p><p>Status: ").append(t.status).append("</p></div>\n")
                .append("<div class=\"panel-story-info-description\" style=\"color:#333\">").append(t.summary)
                .append("</div>\n<ul class=\"row-content-chapter\">\n");
        for (int n = t.chapters; n >= 1; n--) {
            html.append("<li><a class=\"chapter-name\" href=\"").append(t.url()).append("/").append(n).append("\">")
                    .append(t.site.equals("thewatch") ? "Episode " : "Chapter ").append(n).append("</a></li>\n");
        }
        return html.append("</ul></body></html>").toString();
    }

    private static String pageImages(Title t, int n, String attributes) {
        StringBuilder html = new StringBuilder();
        for (int page = 1; page <= t.pages; page++) {
            html.append("<img ").append(attributes).append(" src=\"").append(HOME).append("/img/").append(t.slug)
                    .append("-").append(n).append("-").append(page).append(".png\" onerror=\"this.remove()\">\n");
        }
        return html.toString();
    }

    private static String readmngChapter(Title t, int n) {
        StringBuilder html = new StringBuilder("<html><body><select name=\"chapter_list\">\n");
        for (int c = t.chapters; c >= 1; c--) {
            html.append("<option value=\"").append(t.url()).append("/").append(c).append("\"")
                    .append(c == n ? " selected=\"selected\"" : "").append(">").append(escape(t.name))
                    .append(" - Chapter ").append(c).append("</option>\n");
        }
        return html.append("</select>\n<div class=\"content-list page_chapter\">\n")
                .append(pageImages(t, n, "class=\"img-responsive\"")).append("</div></body></html>").toString();
    }

    private static String chapterPage(Title t, int n) {
        return "<html><body><div class=\"panel-chapter-info-top\"><h1>" + escape(t.name) + " Chapter " + n
                + "</h1></div>\n<div class=\"container-chapter-reader\">\n" + pageImages(t, n, "alt=\"page\"")
                + "</div></body></html>";
    }

    /**
     * An episode page: the series link, the title, and, unless the episode has no player, a script
     * whose items each hold, base64-encoded among letters, one character of the player iframe plus
     * the offset that String.fromCharCode takes off again.
     */
    private static String episodePage(Title t, int n) {
        String player = t.players[n - 1];
        StringBuilder html = new StringBuilder("<html><body><div class=\"header-tag\"><h2><a href=\"").append(t.url())
                .append("\">").append(escape(t.name)).append("</a></h2></div>\n<div class=\"video-title\"><h1>")
                .append(escape(t.name)).append(" Episode ").append(n).append("</h1></div>\n<div class=\"fourteen\">");
        if (!player.equals("none")) {
            String link = (player.equals("abs") ? HOME : "") + "/thewatch/player/" + t.slug + "/" + n;
            String iframe = "<iframe src=\"" + link + "\" allowfullscreen></iframe>";
            int offset = 300 + n;
            List<String> items = new ArrayList<>();
            for (char c : iframe.toCharArray()) {
                String plain = "ab" + (c + offset) + "z";
                while (plain.length() % 3 != 0) {
                    plain += "q";
                }
                items.add("\"" + Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.US_ASCII)) + "\"");
            }
            html.append("<script>\nvar parts = [").append(String.join(", ", items)).append("];\n")
                    .append("parts.forEach(function (part) { document.write(String.fromCharCode(parseInt(atob(part)")
                    .append(".replace(/\\D/g, '')) - ").append(offset).append(")); });\n</script>");
        }
        return html.append("</div></body></html>").toString();
    }

    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 80; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
