/*
 * Test/run stand-in, not part of the app.
 *
 * Stands in for the web sites the app reads but that cannot be reached here: the five show
 * sites (kkull.tv, www.marutv.com, www.kebitv.com, www.koreaba.com, www.linktube.co.kr), the
 * live-TV site (www.sinktv.com), the app's data server (203.0.113.10) and the store page
 * (play.google.com, over TLS through CONNECT). It is a local HTTP proxy on 127.0.0.1 that answers
 * by host name; every page is computed from a catalogue file, the page size and the request.
 * The app's addresses stay as written: a run points the JVM's proxy settings here (useAsProxy).
 *
 * Catalogue: UTF-8, one episode post a line, tab-separated
 *   site  category  program  title  date  links(space-separated)
 * blank lines and lines starting with '#' are skipped; rows are newest first.
 */
package standin;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.*;
import java.util.function.IntFunction;
import java.util.function.Predicate;
import java.util.regex.*;
import javax.net.ssl.*;
import static java.nio.charset.StandardCharsets.*;

public final class StandInSites {
    public volatile String check = "", message = "", notice = "";
    public volatile String storeVersion = null;   // null: the store is unreachable (CONNECT refused)

    private record Row(int r, String site, String category, String program, String title, String date, List<String> links) {}
    private record Request(String method, String target, Map<String, String> headers) {}

    private static final String STORE = "play.google.com", APP_ID = "com.brirovio.meruntv";
    private static final Set<String> SITES = Set.of("kkull", "marutv", "kebitv", "koreaba", "linktube");
    private static final Set<String> CATEGORIES = Set.of("drama", "enter", "sisa", "news", "ani");
    private static final Map<String, String> KKULL_CATEGORY = Map.of("drama", "drama", "enter", "enter", "docu", "sisa", "news", "news", "comic", "ani");
    private static final Map<String, String> LT_GENRE_LIST = Map.of("드라마", "drama", "예능", "enter", "시사|교양", "sisa", "스포츠", "news");
    private static final Map<String, String> LT_GENRE_WORD = Map.of("drama", "드라마", "enter", "예능", "sisa", "시사", "news", "스포츠");
    private static final String LT = "http://www.linktube.co.kr/bbs/board.php?bo_table=program_series";
    private static final String LI_FILLER = " | watch ";   // exactly 9 characters, no '_'

    private static final String PAGE = "(?:/page/(\\d{1,6}))?/?";
    private static final Pattern KK_CAT = Pattern.compile("/pin/category/tv/(drama|enter|docu|news|comic)" + PAGE);
    private static final Pattern KK_TAG = Pattern.compile("/tag/([A-Za-z_-]+)" + PAGE);
    private static final Pattern MARU_CAT = Pattern.compile("/category/(drama|enter|sisa|news)" + PAGE);
    private static final Pattern SEARCH = Pattern.compile(PAGE);
    private static final Pattern POST = Pattern.compile("/post-(\\d{1,9})/?");
    private static final Pattern PART = Pattern.compile("/post-(\\d{1,9})/part-(\\d{1,4})/?");
    private static final Pattern ABSOLUTE = Pattern.compile("(?i)http://([^/?]*)(.*)");
    private static final Pattern LIVE = Pattern.compile("/ch/korea/([A-Za-z0-9_.-]+)\\.php");

    private final List<Row> rows = new ArrayList<>();
    private final int pageSize;
    private final ServerSocket server;
    private final Thread acceptor;

    public StandInSites(Path catalogue, int pageSize) throws IOException {
        if (pageSize < 1) throw new IllegalArgumentException("page size must be at least 1");
        this.pageSize = pageSize;
        int lineNo = 0;
        for (String line : Files.readAllLines(catalogue, UTF_8)) {
            lineNo++;
            if (line.startsWith("\uFEFF")) line = line.substring(1);
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            if (f.length != 6) throw new IOException(catalogue + ":" + lineNo + ": expected 6 tab-separated fields");
            for (int i = 0; i < 6; i++) f[i] = f[i].trim();
            List<String> links = f[5].isEmpty() ? List.of() : List.of(f[5].split("\\s+"));
            if (!SITES.contains(f[0]) || !CATEGORIES.contains(f[1]) || (f[1].equals("ani") && !f[0].equals("kkull"))
                    || !f[2].matches("[A-Za-z_-]+") || links.stream().anyMatch(l -> l.contains("_") || l.contains("&")))
                throw new IOException(catalogue + ":" + lineNo + ": bad site, category, program or link");
            rows.add(new Row(rows.size() + 1, f[0], f[1], f[2], f[3], f[4], links));
        }
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        acceptor = new Thread(this::acceptLoop, "stand-in-sites-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() { return server.getLocalPort(); }

    public void useAsProxy() {
        String port = String.valueOf(port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keys());
            SSLContext client = SSLContext.getInstance("TLS");
            client.init(null, tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("cannot set up the stand-in TLS trust", e);
        }
    }

    public void stop() {
        try { server.close(); } catch (IOException ignored) { }
        try { acceptor.join(2_000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    // ---------------------------------------------------------------- connections

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                if (server.isClosed()) { s.close(); return; }
                Thread t = new Thread(() -> serve(s), "stand-in-sites-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (server.isClosed()) return;
            }
        }
    }

    private void serve(Socket socket) {
        try (socket) {
            socket.setSoTimeout(30_000);
            Request req = readRequest(socket.getInputStream());
            if (req == null) return;
            OutputStream out = socket.getOutputStream();
            if (!req.method().equals("CONNECT")) { answer(req, null, out); return; }
            String host = req.target().replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            // Unlike a general proxy, which tunnels CONNECT to any host, this answers 502 to every
            // host but the store page, and to the store as well while storeVersion is null.
            if (!host.equals(STORE) || storeVersion == null) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(ISO_8859_1));
                out.flush();
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
            out.flush();
            // The store page is served with a key that keytool makes on the fly, self-signed for
            // the store's host name and valid for 2 days, whereas the real site presents a
            // certificate from a public authority; the client accepts this key only through the
            // trust that useAsProxy installs.
            try (SSLSocket tls = (SSLSocket) serverTls().getSocketFactory().createSocket(socket, STORE, 443, true)) {
                tls.setUseClientMode(false);
                Request inner = readRequest(tls.getInputStream());
                if (inner != null) answer(inner, STORE, tls.getOutputStream());
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or spoke nonsense: just drop the connection
        }
    }

    private static Request readRequest(InputStream in) throws IOException {
        String first = readLine(in);
        if (first == null || first.isBlank()) return null;
        String[] parts = first.trim().split(" +");
        if (parts.length < 2) throw new IOException("bad request line");
        Map<String, String> headers = new HashMap<>();
        for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
            int c = h.indexOf(':');
            if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
        }
        String length = headers.get("content-length");
        if (length != null) in.skipNBytes(Long.parseLong(length));   // a body is read and ignored
        return new Request(parts[0].toUpperCase(Locale.ROOT), parts[1], headers);
    }

    /** One CRLF- or LF-terminated line, read byte by byte (nothing is buffered past it). */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return b.size() == 0 ? null : b.toString(UTF_8);
            if (b.size() > 65_536) throw new IOException("line too long");
            b.write(c);
        }
        String s = b.toString(UTF_8);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private void answer(Request req, String tunnelHost, OutputStream out) throws IOException {
        Matcher absolute = ABSOLUTE.matcher(req.target());   // a proxied request names its host in the URI
        String host = absolute.matches() ? absolute.group(1) : tunnelHost != null ? tunnelHost : req.headers().getOrDefault("host", "");
        String target = absolute.matches() ? absolute.group(2) : req.target();
        host = host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        String body;
        try {
            body = route(host, path, parseQuery(q < 0 ? "" : target.substring(q + 1)));
        } catch (IllegalArgumentException e) {   // malformed percent-encoding or number
            body = null;
        }
        boolean found = body != null;
        if (!found) body = html("Not found", "<h1>404 Not Found</h1><p>" + esc(host + path) + "</p>");
        byte[] bytes = body.getBytes(UTF_8);
        String head = "HTTP/1.1 " + (found ? "200 OK" : "404 Not Found") + "\r\nContent-Type: text/html; charset=UTF-8\r\n"
                + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(ISO_8859_1));
        if (!req.method().equals("HEAD")) out.write(bytes);
        out.flush();
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String p : query.split("&")) {
            if (p.isEmpty()) continue;
            int e = p.indexOf('=');
            m.put(URLDecoder.decode(e < 0 ? p : p.substring(0, e), UTF_8), e < 0 ? "" : URLDecoder.decode(p.substring(e + 1), UTF_8));
        }
        return m;
    }

    // ---------------------------------------------------------------- routing

    /** The page body for a request, or null for 404. */
    private String route(String host, String path, Map<String, String> q) {
        if (host.startsWith("www.")) host = host.substring(4);
        Matcher m;
        switch (host) {
            case "kkull.tv":
                if ((m = KK_CAT.matcher(path)).matches()) {
                    String cat = KKULL_CATEGORY.get(m.group(1)), base = "http://kkull.tv/pin/category/tv/" + m.group(1) + "/page/";
                    return kkullList(select(r -> r.site().equals("kkull") && r.category().equals(cat)), page(m, 2), k -> base + k);
                }
                if ((m = KK_TAG.matcher(path)).matches()) {
                    String program = m.group(1), base = "http://kkull.tv/tag/" + program + "/page/";
                    return kkullList(select(r -> r.site().equals("kkull") && r.program().equals(program)), page(m, 2), k -> base + k);
                }
                if ((m = SEARCH.matcher(path)).matches() && q.containsKey("s")) {
                    String word = q.get("s");
                    return kkullList(select(r -> r.site().equals("kkull") && r.title().contains(word)), page(m, 1),
                            k -> "http://kkull.tv/page/" + k + "/?s=" + enc(word));
                }
                if ((m = POST.matcher(path)).matches()) return kkullPost(row("kkull", m.group(1)));
                return null;
            case "marutv.com": case "kebitv.com": case "koreaba.com": {
                String site = host.substring(0, host.indexOf('.')), origin = "http://www." + host;
                if ((m = MARU_CAT.matcher(path)).matches()) {
                    String cat = m.group(1), base = origin + "/category/" + cat + "/page/";
                    return maruList(select(r -> r.site().equals(site) && r.category().equals(cat)), page(m, 2), k -> base + k);
                }
                if ((m = SEARCH.matcher(path)).matches() && q.containsKey("s")) {
                    String word = q.get("s");
                    return maruList(select(r -> r.site().equals(site) && r.title().contains(word)), page(m, 1),
                            k -> origin + "/page/" + k + "/?s=" + enc(word));
                }
                if ((m = POST.matcher(path)).matches()) return maruPost(row(site, m.group(1)));
                if ((m = PART.matcher(path)).matches()) return maruPart(row(site, m.group(1)), Integer.parseInt(m.group(2)));
                return null;
            }
            case "linktube.co.kr":
                if (!path.equals("/bbs/board.php") || !"program_series".equals(q.get("bo_table"))) return null;
                int n = Integer.parseInt(q.getOrDefault("page", "1"));
                if (q.containsKey("wr_id")) return linktubePost(row("linktube", q.get("wr_id")));
                if (q.containsKey("stx")) {
                    String word = q.get("stx");
                    return linktubeList(select(r -> r.site().equals("linktube") && r.title().contains(word)), n,
                            k -> LT + "&sca=&sop=or&sfl=" + enc("wr_subject||wr_content") + "&stx=" + enc(word) + "&search=&page=" + k);
                }
                String genre = q.get("sgenre"), cat = genre == null ? null : LT_GENRE_LIST.get(genre);
                if (cat == null) return null;
                return linktubeList(select(r -> r.site().equals("linktube") && r.category().equals(cat)), n,
                        k -> LT + "&sca=" + enc("한국TV") + "&sgenre=" + enc(genre) + "&page=" + k);
            case "sinktv.com":
                if (!(m = LIVE.matcher(path)).matches()) return null;
                return html(m.group(1), "<video><source src=\"" + esc("http://stream.sinktv.com/live/" + m.group(1) + "/index.m3u8")
                        + "\" type=\"application/x-mpegURL\"></video>");
            case "203.0.113.10":
                return switch (path) {
                    case "/ds/meruntv/check" -> Objects.toString(check, "");
                    case "/ds/meruntv/message" -> Objects.toString(message, "");
                    case "/ds/meruntv/notice" -> Objects.toString(notice, "");
                    default -> null;
                };
            case STORE:
                String version = storeVersion;
                if (version == null || !path.equals("/store/apps/details") || !APP_ID.equals(q.get("id"))) return null;
                return html(APP_ID, "<div class=\"content\" itemprop=\"softwareVersion\"> " + esc(version) + " </div>");
            default:
                return null;
        }
    }

    private List<Row> select(Predicate<Row> p) { return rows.stream().filter(p).toList(); }

    private Row row(String site, String number) {
        int r = Integer.parseInt(number);
        return r >= 1 && r <= rows.size() && rows.get(r - 1).site().equals(site) ? rows.get(r - 1) : null;
    }

    private static int page(Matcher m, int group) { return m.group(group) == null ? 1 : Integer.parseInt(m.group(group)); }

    private int lastPage(List<Row> list) { return Math.max(1, (list.size() + pageSize - 1) / pageSize); }

    private List<Row> slice(List<Row> list, int n) {
        return list.subList(Math.min(list.size(), (n - 1) * pageSize), Math.min(list.size(), n * pageSize));
    }

    // ---------------------------------------------------------------- kkull.tv

    private String kkullList(List<Row> list, int n, IntFunction<String> url) {
        int last = lastPage(list);
        if (n < 1 || n > last) return null;
        StringBuilder b = new StringBuilder();
        for (Row r : slice(list, n))
            b.append("<div class=\"post status-publish\"><div class=\"thumb-holder\"><a href=\"").append(esc(postUrl(r)))
             .append("\"><img src=\"").append(esc(imgUrl(r))).append("\" alt=\"").append(esc(r.title())).append("\"></a>")
             .append("<span class=\"date\">").append(esc(r.date())).append("</span></div></div>\n");
        b.append("<div class=\"pagination\">");
        if (last > 1) {   // a window of 5 page numbers, then 〉 (next) and 》 (last)
            int from = Math.max(1, Math.min(n - 2, last - 4)), to = Math.min(last, from + 4);
            for (int k = from; k <= to; k++)
                b.append(k == n ? "<span class=\"current\">" + k + "</span>" : a(url.apply(k), String.valueOf(k)));
            if (n < last) b.append(a(url.apply(n + 1), "〉"));
            if (last > to) b.append("<a class=\"last\" href=\"").append(esc(url.apply(last))).append("\">》</a>");
        }
        return html("kkull", b.append("</div>").toString());
    }

    private String kkullPost(Row row) {
        if (row == null) return null;
        StringBuilder b = new StringBuilder("<div class=\"tag-navibx\">")
                .append(a("http://kkull.tv/tag/" + row.program() + "/", row.program())).append("</div>\n<div class=\"post-content\">");
        for (String link : row.links()) b.append(a(link, hostOf(link)));
        return html(row.title(), b.append("</div>").toString());
    }

    // ---------------------------------------------------------------- www.marutv.com, www.kebitv.com, www.koreaba.com

    private String maruList(List<Row> list, int n, IntFunction<String> url) {
        int last = lastPage(list);
        if (n < 1 || n > last) return null;
        StringBuilder b = new StringBuilder("<div class=\"video-section\">\n");
        for (Row r : slice(list, n))
            b.append("<div class=\"item\"><a href=\"").append(esc(postUrl(r))).append("\"><img src=\"").append(esc(imgUrl(r)))
             .append("\"></a><h3>").append(esc(r.title())).append("</h3><div class=\"meta\"><span class=\"date\">")
             .append(esc(r.date())).append("</span></div></div>\n");
        b.append("</div>\n");
        if (last > 1) {   // a list of one page has no pager
            b.append("<ul class=\"pagination\">");
            for (int k = 1; k <= last; k++) b.append("<li>").append(a(url.apply(k), String.valueOf(k))).append("</li>");
            if (n < last) b.append("<li>").append(a(url.apply(n + 1), "다음 →")).append("</li>");
            b.append("</ul>");
        }
        return html("list", b.toString());
    }

    private String maruPost(Row row) {
        if (row == null) return null;
        StringBuilder b = new StringBuilder("<ul class=\"pagination post-tape\">");
        for (int k = 1; k <= row.links().size(); k++) b.append("<li>").append(a(postUrl(row) + "part-" + k + "/", String.valueOf(k))).append("</li>");
        b.append("</ul>\n<div class=\"carousel-inner\">\n");
        for (Row r : select(r -> r.site().equals(row.site()) && r.program().equals(row.program())))
            b.append("<div class=\"item\"><a href=\"").append(esc(postUrl(r))).append("\" title=\"").append(esc(r.title()))
             .append("\"><img src=\"").append(esc(imgUrl(r))).append("\"></a><span class=\"date\">").append(esc(r.date()))
             .append("</span></div>\n");
        return html(row.title(), b.append("</div>").toString());
    }

    private String maruPart(Row row, int k) {
        if (row == null || k < 1 || k > row.links().size()) return null;
        return html(row.title(), "<div class=\"player\"><iframe src=\"" + esc(row.links().get(k - 1)) + "\"></iframe></div>");
    }

    // ---------------------------------------------------------------- www.linktube.co.kr

    private String linktubeList(List<Row> list, int n, IntFunction<String> url) {
        int last = lastPage(list);
        if (n < 1 || n > last) return null;
        StringBuilder b = new StringBuilder();
        for (Row r : slice(list, n)) b.append(thumb(r, true)).append('\n');
        b.append("<div class=\"pagination\">");
        if (last > 1) for (int k = 1; k <= last; k++) b.append(a(url.apply(k), String.valueOf(k)));
        return html("linktube", b.append("</div>").toString());
    }

    private String linktubePost(Row row) {
        if (row == null) return null;
        StringBuilder b = new StringBuilder();
        for (Row r : select(r -> r.site().equals("linktube") && r.program().equals(row.program())))
            b.append(thumb(r, false)).append("<div class=\"post-des\">").append(a(postUrl(r), r.title() + " 동영상 보기")).append("</div>\n");
        b.append("<div class=\"singlePostDescription\"><ul>");
        for (int k = 1; k <= row.links().size(); k++) b.append("<li>").append(esc(linktubeLi(row.links().get(k - 1), k))).append("</li>");
        return html(row.title(), b.append("</ul></div>").toString());
    }

    private String thumb(Row r, boolean alt) {
        return "<div class=\"post-thumb\"><a href=\"" + esc(postUrl(r)) + "\"><img src=\"" + esc(imgUrl(r)) + "\""
                + (alt ? " alt=\"" + esc(r.title()) + "\"" : "") + "></a><span class=\"thumb-stats\">"
                + esc(LT_GENRE_WORD.get(r.category())) + "</span><span class=\"date\">" + esc(r.date()) + "</span></div>";
    }

    /**
     * The text of one link's li, shaped for the app's cutting rule on the li's outer html:
     * after the first "k" skip 3, keep up to 9 characters before the first "_", then cut a k-vid
     * prefix "k: " again or put "http:" back in front of a dailymotion link.
     */
    static String linktubeLi(String link, int k) {
        String x = link;
        if (link.contains("k-vid")) x = "k: " + link;
        else if (link.contains("dailymotion") && link.startsWith("http:")) x = link.substring(5);
        return "k: " + x + LI_FILLER + "_" + k;
    }

    // ---------------------------------------------------------------- helpers

    private static String origin(String site) {
        return site.equals("kkull") ? "http://kkull.tv" : site.equals("linktube") ? "http://www.linktube.co.kr" : "http://www." + site + ".com";
    }

    private static String postUrl(Row r) { return r.site().equals("linktube") ? LT + "&wr_id=" + r.r() : origin(r.site()) + "/post-" + r.r() + "/"; }

    private static String imgUrl(Row r) { return origin(r.site()) + "/img/" + r.r() + ".jpg"; }

    private static String hostOf(String link) { return link.replaceFirst("^(?:[A-Za-z]+:)?//(?:www\\.)?([^/?:]*).*$", "$1"); }

    private static String a(String href, String text) { return "<a href=\"" + esc(href) + "\">" + esc(text) + "</a>"; }

    private static String enc(String s) { return URLEncoder.encode(s, UTF_8); }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>\n"
                + body + "\n</body></html>\n";
    }

    // ---------------------------------------------------------------- TLS for the store page

    private static final char[] PASSWORD = "standin-pass".toCharArray();
    private static KeyStore keyStore;
    private static SSLContext serverContext;

    /** A key pair for play.google.com made once per JVM with the JDK's keytool. */
    private static synchronized KeyStore keys() throws IOException {
        if (keyStore != null) return keyStore;
        Path dir = Files.createTempDirectory("standin-tls"), file = dir.resolve("standin.p12");
        try {
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "standin",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=" + STORE, "-ext", "SAN=dns:" + STORE,
                    "-storetype", "PKCS12", "-keystore", file.toString(), "-storepass", new String(PASSWORD),
                    "-keypass", new String(PASSWORD)).redirectErrorStream(true).start();
            String output = new String(p.getInputStream().readAllBytes(), UTF_8);
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + output);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(file)) { ks.load(in, PASSWORD); }
            return keyStore = ks;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while running keytool", e);
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot load the stand-in key store", e);
        } finally {
            Files.deleteIfExists(file);
            Files.deleteIfExists(dir);
        }
    }

    private static synchronized SSLContext serverTls() throws IOException {
        if (serverContext != null) return serverContext;
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys(), PASSWORD);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return serverContext = ctx;
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot set up the stand-in TLS server", e);
        }
    }
}
