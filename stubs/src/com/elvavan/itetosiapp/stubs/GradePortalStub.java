// Stand-in for the school's grade portal (the ASP.NET site at portal.example and gradebook.example), for runs and
// tests: login (over HTTPS only) with a session cookie, grades and absences pages built from <data>/registro.txt on
// every request.
package com.elvavan.itetosiapp.stubs;

import static com.elvavan.itetosiapp.stubs.SchoolStubs.esc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every request rereads registro.txt, so edits show at once. A login maps a random id to the user
 * in an in-memory table, and entries are never removed. ASP.NET session state, by contrast, drops
 * a session after its idle timeout.
 */
final class GradePortalStub implements HttpHandler {
    private static final String COOKIE = "ASP.NET_SessionId";
    private final Path file;
    private final Map<String, String> sessions = new HashMap<>();

    GradePortalStub(Path dataDir) {
        file = dataDir.resolve("registro.txt");
    }

    static final class Student {
        String pass;
        String name;
        final Map<String, Subject> subjects = new LinkedHashMap<>();
        final List<String[]> absences = new ArrayList<>(); // date, hour, type, subject, status
    }

    static final class Subject {
        String title;
        final List<String[]> skills = new ArrayList<>(); // short name, description
        final List<String[]> grades = new ArrayList<>(); // date, grade, levels (one per skill, space separated)
    }

    /** Lines "kind | user | ...": student, subject, skill, grade, absence (format described in registro.txt). */
    private Map<String, Student> load() throws IOException {
        Map<String, Student> students = new LinkedHashMap<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|");
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            Student st = students.get(f[1]);
            switch (f[0]) {
                case "student":
                    st = new Student();
                    st.pass = f[2];
                    st.name = f[3];
                    students.put(f[1], st);
                    break;
                case "subject":
                    Subject sub = new Subject();
                    sub.title = f.length > 3 && !f[3].isEmpty() ? f[2] + " - " + f[3] : f[2];
                    st.subjects.put(f[2], sub);
                    break;
                case "skill":
                    st.subjects.get(f[2]).skills.add(new String[] {f[3], f[4]});
                    break;
                case "grade":
                    st.subjects.get(f[2]).grades.add(new String[] {f[3], f[4], f.length > 5 ? f[5] : ""});
                    break;
                case "absence":
                    st.absences.add(Arrays.copyOfRange(f, 2, 7));
                    break;
                default:
                    break;
            }
        }
        return students;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, Student> students = load();
        String user;
        synchronized (sessions) {
            user = sessions.get(cookie(ex));
        }
        if (ex.getRequestMethod().equals("POST") && path.equalsIgnoreCase("/Default.aspx")) {
            Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!(ex instanceof HttpsExchange)) {
                SchoolStubs.html(ex, 200, loginPage("Accesso consentito solo su HTTPS."));
                return;
            }
            user = form.get("ctl00$content$txtUser");
            Student st = user == null ? null : students.get(user);
            if (st == null || !st.pass.equals(form.get("ctl00$content$txtPass"))) {
                SchoolStubs.html(ex, 200, loginPage("Nome utente o password errati."));
                return;
            }
            String id = UUID.randomUUID().toString().replace("-", "");
            synchronized (sessions) {
                sessions.put(id, user);
            }
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; path=/; HttpOnly");
            path = "/Home.aspx";
        }
        Student st = user == null ? null : students.get(user);
        if (st != null && path.equalsIgnoreCase("/Home.aspx")) {
            SchoolStubs.html(ex, 200, SchoolStubs.page("Registro online - Home", "<h1>Registro online</h1>\n<p>"
                    + esc(st.name) + "</p>\n<p><a href=\"Home.aspx\">Home</a> | <a href=\"VotiElenco.aspx\">Voti</a> | "
                    + "<a href=\"AssenzeElenco.aspx\">Assenze</a></p>"));
        } else if (st != null && path.equalsIgnoreCase("/VotiElenco.aspx")) {
            SchoolStubs.html(ex, 200, SchoolStubs.page("Registro online - Voti", grades(st)));
        } else if (st != null && path.equalsIgnoreCase("/AssenzeElenco.aspx")) {
            SchoolStubs.html(ex, 200, SchoolStubs.page("Registro online - Assenze", absences(st)));
        } else {
            // Any other path, even one that names no page, gets the login form with status 200, as
            // does any page asked for without a known session; a real ASP.NET site answers a page
            // that does not exist with 404.
            SchoolStubs.html(ex, 200, loginPage(""));
        }
    }

    /**
     * One table per subject: row 0 title ("Subject - Professor"), row 1 "Abilità" + one date per grade, row 2 "Voto" +
     * one grade each, rows 3.. one per skill (td title = description, span = short name, then one level per grade);
     * then a legend table that is not a subject (the app skips the last table).
     */
    private static String grades(Student st) {
        StringBuilder b = new StringBuilder("<h1>Voti di " + esc(st.name) + "</h1>\n<div id=\"ctl00_content_pnlMaterie\">\n");
        for (Subject sub : st.subjects.values()) {
            b.append("<table width=\"100%\" border=\"1\">\n<tr><td colspan=\"").append(sub.grades.size() + 1)
                    .append("\"><span>").append(esc(sub.title)).append("</span></td></tr>\n<tr><td><span>")
                    .append(esc("Abilità")).append("</span></td>");
            for (String[] g : sub.grades) b.append("<td><span>").append(esc(g[0])).append("</span></td>");
            b.append("</tr>\n<tr><td><span>Voto</span></td>");
            for (String[] g : sub.grades) b.append("<td><span>").append(esc(g[1])).append("</span></td>");
            b.append("</tr>\n");
            for (int k = 0; k < sub.skills.size(); k++) {
                b.append("<tr><td title=\"").append(esc(sub.skills.get(k)[1])).append("\"><span>")
                        .append(esc(sub.skills.get(k)[0])).append("</span></td>");
                for (String[] g : sub.grades) {
                    String[] levels = g[2].split("\\s+");
                    b.append("<td><span>").append(esc(k < levels.length && !levels[k].isEmpty() ? levels[k] : "-"))
                            .append("</span></td>");
                }
                b.append("</tr>\n");
            }
            b.append("</table>\n");
        }
        return b.append("<table width=\"100%\"><tr><td>Legenda livelli: 1 base non raggiunto, 2 base, 3 intermedio,"
                + " 4 avanzato, - non valutato</td></tr></table>\n</div>").toString();
    }

    private static String absences(Student st) {
        StringBuilder b = new StringBuilder("<h1>Assenze di " + esc(st.name) + "</h1>\n<table id=\"ctl00_content_tbElenco\">\n"
                + "<tr><th>Data</th><th>Ora</th><th>Tipo</th><th>Materia</th><th>Giustificazione</th></tr>\n");
        for (String[] a : st.absences) {
            b.append("<tr>");
            for (String field : a) b.append("<td><span>").append(esc(field)).append("</span></td>");
            b.append("</tr>\n");
        }
        return b.append("</table>").toString();
    }

    private static String loginPage(String error) {
        return SchoolStubs.page("Registro online - Accesso", "<h1>Registro online</h1>\n<p>" + esc(error) + "</p>\n"
                + "<form method=\"post\" action=\"Default.aspx\">\n"
                + "<input type=\"hidden\" name=\"__EVENTTARGET\" value=\"ctl00$content$lnklogin\">\n"
                + "<p>Matricola <input name=\"ctl00$content$txtUser\"></p>\n"
                + "<p>Password <input type=\"password\" name=\"ctl00$content$txtPass\"></p>\n"
                + "<p><input type=\"submit\" value=\"Accedi\"></p>\n</form>");
    }

    private static String cookie(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE)) return kv[1];
            }
        }
        return "";
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                m.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return m;
    }
}
