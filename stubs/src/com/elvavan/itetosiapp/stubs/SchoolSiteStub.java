// Stand-in for the school's WordPress site (www.school.example/wp/: RSS feed, post pages, uploads, sign-up list) and
// webmail page (www.school.example/webmail/), for runs and tests; built from <data>/posts, uploads and adesioni.txt.
package com.elvavan.itetosiapp.stubs;

import static com.elvavan.itetosiapp.stubs.SchoolStubs.esc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Each request rereads posts, uploads and adesioni.txt, so edits to the data show without a
 * restart.
 */
final class SchoolSiteStub implements HttpHandler {
    static final String BASE = "http://www.school.example";
    static final String UPLOADS = BASE + "/wp/wp-content/uploads/";
    private final Path dir;

    SchoolSiteStub(Path dataDir) {
        dir = dataDir;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String p = ex.getRequestURI().getPath();
        String name = p.substring(p.lastIndexOf('/', p.length() - 2) + 1).replace("/", "");
        String activity = p.startsWith("/wp/adesioni/") ? find(name) : null;
        // GET and POST get the same blank form; user and pass are never read, so no login happens,
        // unlike a real webmail.
        if (p.equals("/webmail/")) {
            SchoolStubs.html(ex, 200, SchoolStubs.page("Webmail - Posta elettronica della scuola",
                    "<h1>Webmail della scuola</h1>\n<form method=\"post\" action=\"/webmail/\">\n"
                    + "<p>Utente <input name=\"user\"></p>\n<p>Password <input type=\"password\" name=\"pass\"></p>\n"
                    + "<p><input type=\"submit\" value=\"Entra\"></p>\n</form>"));
        } else if (p.equals("/wp/feed/")) {
            SchoolStubs.send(ex, 200, "application/rss+xml; charset=utf-8", feed().getBytes(StandardCharsets.UTF_8));
        } else if (p.startsWith("/wp/wp-content/uploads/") && Files.isRegularFile(dir.resolve("uploads").resolve(name))) {
            String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png"
                    : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
            SchoolStubs.send(ex, 200, type, Files.readAllBytes(dir.resolve("uploads").resolve(name)));
        } else if (p.equals("/wp/adesioni-attivita/")) {
            StringBuilder b = new StringBuilder("<p>Scegli l'attivit&#224; a cui aderire:</p>\n<ul>\n");
            for (String[] a : signUps()) {
                b.append("<li><a href=\"").append(BASE).append("/wp/adesioni/").append(a[0]).append("/\">")
                        .append(esc(a[1])).append("</a></li>\n");
            }
            SchoolStubs.html(ex, 200, post("Adesioni attivit\u00e0", b.append("</ul>").toString()));
        } else if (activity != null) {
            // A POST reads neither nome nor classe and stores nothing, yet always answers that the
            // sign-up was recorded.
            String body = ex.getRequestMethod().equals("POST") ? "<p>Adesione registrata. Grazie!</p>"
                    : "<form method=\"post\" action=\"" + p + "\">\n<p>Nome e cognome <input name=\"nome\"></p>\n"
                    + "<p>Classe <input name=\"classe\"></p>\n<p><input type=\"submit\" value=\"Aderisci\"></p>\n</form>";
            SchoolStubs.html(ex, 200, post("Adesione: " + activity, body));
        } else if (p.matches("/wp/[^/]+/") && Files.isRegularFile(dir.resolve("posts").resolve(name + ".txt"))) {
            Map<String, String> m = read(dir.resolve("posts").resolve(name + ".txt"));
            StringBuilder b = new StringBuilder();
            if (m.containsKey("image")) b.append("<p><img src=\"").append(UPLOADS).append(m.get("image")).append("\" alt=\"\"></p>\n");
            for (String para : m.get("text").split("\n\\s*\n")) {
                b.append("<p>").append(esc(para.trim()).replace("\n", "<br>\n")).append("</p>\n");
            }
            if (m.containsKey("pdf")) b.append("<p><a href=\"").append(UPLOADS).append(m.get("pdf")).append("\">Scarica il PDF</a></p>");
            SchoolStubs.html(ex, 200, post(m.get("title"), b.toString()));
        } else {
            SchoolStubs.html(ex, 404, SchoolStubs.page("Pagina non trovata", "<h1>Pagina non trovata</h1>"));
        }
    }

    /** A WordPress-like page: h2.posttitle and div.postentry. */
    private static String post(String title, String entry) {
        return SchoolStubs.page(title, "<div class=\"post\">\n<h2 class=\"posttitle\">" + esc(title)
                + "</h2>\n<div class=\"postentry\">\n" + entry + "\n</div>\n</div>");
    }

    /** RSS 2.0 of the posts, newest first; the link is the PDF when the post has one. */
    private String feed() throws IOException {
        List<Map<String, String>> posts = new ArrayList<>();
        // Every post file goes into the feed, whereas WordPress caps a feed at a set number of
        // items, 10 by default.
        try (Stream<Path> files = Files.list(dir.resolve("posts"))) {
            files.filter(f -> f.toString().endsWith(".txt")).forEach(f -> posts.add(read(f)));
        }
        posts.sort((a, b) -> b.get("date").compareTo(a.get("date")));
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n"
                + "<title>Notizie della scuola</title>\n<link>" + BASE + "/wp/</link>\n"
                + "<description>Notizie e circolari</description>\n<language>it-IT</language>\n");
        DateTimeFormatter rfc822 = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        for (Map<String, String> m : posts) {
            String link = m.containsKey("pdf") ? UPLOADS + m.get("pdf") : BASE + "/wp/" + m.get("slug") + "/";
            String date = LocalDateTime.parse(m.get("date"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
                    .atZone(ZoneId.of("Europe/Rome")).format(rfc822);
            String image = m.containsKey("image") ? "<img src=\"" + UPLOADS + m.get("image") + "\" alt=\"\" /> " : "";
            b.append("<item>\n<title>").append(esc(m.get("title"))).append("</title>\n<link>").append(link)
                    .append("</link>\n<guid>").append(link).append("</guid>\n<pubDate>").append(date)
                    .append("</pubDate>\n<description><![CDATA[").append(image).append("<p>")
                    .append(esc(m.get("text").trim().split("\n\\s*\n")[0])).append("</p>]]></description>\n</item>\n");
        }
        return b.append("</channel>\n</rss>\n").toString();
    }

    /** A post file: "key: value" lines (title, date yyyy-MM-dd HH:mm, optional image and pdf), a blank line, the text. */
    private static Map<String, String> read(Path f) {
        List<String> lines;
        try {
            lines = Files.readAllLines(f, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        Map<String, String> m = new HashMap<>();
        int i = 0;
        for (; i < lines.size() && !lines.get(i).isBlank(); i++) {
            String[] kv = lines.get(i).split(":", 2);
            m.put(kv[0].trim(), kv[1].trim());
        }
        m.put("text", String.join("\n", lines.subList(Math.min(i + 1, lines.size()), lines.size())));
        m.put("slug", f.getFileName().toString().replace(".txt", ""));
        return m;
    }

    /** adesioni.txt: one "slug | title" line per activity. */
    private List<String[]> signUps() throws IOException {
        List<String[]> list = new ArrayList<>();
        for (String line : Files.readAllLines(dir.resolve("adesioni.txt"), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) list.add(line.split("\\s*\\|\\s*", 2));
        }
        return list;
    }

    private String find(String slug) throws IOException {
        for (String[] a : signUps()) if (a[0].trim().equals(slug)) return a[1].trim();
        return null;
    }
}
