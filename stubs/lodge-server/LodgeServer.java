/*
 * A stand-in for the holiday lodge's content server, written for this project so that the app and
 * its tests have something real to talk to on this machine. It answers the requests the app makes
 * (see RestClient.API_Interface) from plain content files; it is not the lodge's own server.
 *
 * Run from the project root:  java stubs/lodge-server/LodgeServer.java 8181 [contentSet] [storageDir]
 * From JUnit:                 LodgeServer s = LodgeServer.start(0, "lodge", tmpDir); ...; s.stop();
 *
 * Content: stubs/lodge-server/content/<contentSet>/<pageID>/ holds languages.json,
 * data_<langID>.json, articles.json and accounts.tsv; "{{BASE}}" in them becomes baseUrl().
 * Accepted bookings, push tokens and photos are kept in memory and written under storageDir.
 * Java 11 (the project compiles this file as a test source with release 11).
 */
package lodgeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class LodgeServer {

    /** Where content sets and placeholder images are read from, relative to the working directory. */
    public static Path contentRoot = Paths.get("stubs/lodge-server/content");
    public static Path imageRoot = Paths.get("stubs/lodge-server/img");

    private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9_-]+");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final String TEXT = "text/plain; charset=utf-8", JSON = "application/json; charset=utf-8";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Path storage;
    private volatile Path content;
    private final List<String> requests = new ArrayList<>();
    private final Map<String, List<String>> tokens = new LinkedHashMap<>();
    private final List<Map<String, String>> bookings = new ArrayList<>();
    private boolean verbose;

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8181;
        String set = args.length > 1 ? args[1] : "lodge";
        Path storage = Paths.get(args.length > 2 ? args[2] : "stubs/lodge-server/var");
        LodgeServer server = start(port, set, storage);
        server.verbose = true;
        System.out.println("Lodge server (content '" + set + "', storage " + storage + ") at " + server.baseUrl());
    }

    public static LodgeServer start(int port, String contentSet, Path storageDir) {
        Path dir = contentRoot.resolve(contentSet);
        if (!SAFE_NAME.matcher(contentSet).matches() || !Files.isDirectory(dir))
            throw new IllegalArgumentException("No content set at " + dir.toAbsolutePath());
        try {
            return new LodgeServer(port, dir, storageDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private LodgeServer(int port, Path content, Path storage) throws IOException {
        this.content = content;
        this.storage = storage;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Serves another content set from now on; a set that does not exist makes every page unknown. */
    public void useContent(String contentSet) {
        content = contentRoot.resolve(contentSet);
    }

    /** The paths asked for so far, in the order they came. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Push tokens registered for pageID, in the order they came. */
    public synchronized List<String> tokens(String pageID) {
        return new ArrayList<>(tokens.getOrDefault(pageID, List.of()));
    }

    /** Accepted booking requests, each as field -> value. */
    public synchronized List<Map<String, String>> bookings() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> b : bookings) copy.add(new LinkedHashMap<>(b));
        return copy;
    }

    // ------------------------------------------------------------------------------ dispatch

    /** An answer: HTTP status, content type and body. */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, Object body) {
            this.status = status;
            this.type = type;
            this.body = body instanceof byte[] ? (byte[]) body : (type.equals(JSON) && !(body instanceof String)
                    ? Json.write(body) : body.toString()).getBytes(StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath().substring(1);
        Reply reply;
        synchronized (this) {
            requests.add(path);
        }
        try {
            reply = route(method, path, ex, ex.getRequestBody().readAllBytes());
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, TEXT, "Server failure: " + e);
        }
        if (verbose) System.out.println(method + " /" + path + " -> " + reply.status);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(String method, String path, HttpExchange ex, byte[] body) throws IOException {
        if (method.equals("GET") && path.startsWith("img/")) return image(path.substring(4));
        if (method.equals("GET") && path.equals("api/articles/mobile_app_articles")) return articles(params(ex, body));
        if (method.equals("POST")) {
            switch (path) {
                case "languages.php": return languages(params(ex, body));
                case "data.php": return data(params(ex, body));
                case "booking.php": return booking(params(ex, body));
                case "pushAPI.php": return push(params(ex, body));
                case "api/auth/mobile_application_login": return login(params(ex, body));
                case "uploadPhoto.php": return upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
                default: break;
            }
        }
        return new Reply(404, TEXT, "Not found: " + method + " /" + path);
    }

    // ------------------------------------------------------------------------------ endpoints

    private Reply languages(Map<String, List<String>> p) throws IOException {
        Path page = page(one(p, "pageID"));
        return page == null ? new Reply(404, TEXT, "Unknown pageID") : new Reply(200, JSON, read(page.resolve("languages.json")));
    }

    private Reply data(Map<String, List<String>> p) throws IOException {
        Path page = page(one(p, "pageID"));
        if (page == null) return new Reply(404, TEXT, "Unknown pageID");
        String lang = one(p, "langID");
        Path file = page.resolve("data_" + lang + ".json");
        if (!SAFE_NAME.matcher(lang).matches() || !Files.isRegularFile(file)) return new Reply(404, TEXT, "Unknown langID");
        return new Reply(200, JSON, read(file));
    }

    private Reply booking(Map<String, List<String>> p) throws IOException {
        Map<String, String> b = new LinkedHashMap<>();
        for (String f : List.of("check_in", "check_out", "guest", "child", "name", "last_name", "email", "phone_number", "notes"))
            b.put(f, one(p, f).trim());
        String refusal = refusal(b);
        if (refusal != null) return new Reply(200, TEXT, "error: " + refusal);
        synchronized (this) {
            bookings.add(b);
            append("bookings.txt", Json.write(b));
        }
        return new Reply(200, TEXT, "Thank you! We received your booking request for " + b.get("check_in")
                + " to " + b.get("check_out") + " and will reply by email soon.");
    }

    /** Why a booking request is refused, or null when it is acceptable. */
    private static String refusal(Map<String, String> b) {
        LocalDate in = date(b.get("check_in")), out = date(b.get("check_out"));
        if (in == null) return "check_in must be a date (yyyy-MM-dd)";
        if (out == null) return "check_out must be a date (yyyy-MM-dd)";
        if (!out.isAfter(in)) return "check_out must be after check_in";
        if (in.isBefore(LocalDate.now())) return "check_in must not be in the past";
        for (String f : List.of("guest", "name", "last_name", "phone_number"))
            if (b.get(f).isEmpty()) return f + " is required";
        return EMAIL.matcher(b.get("email")).matches() ? null : "email is not a valid address";
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private Reply push(Map<String, List<String>> p) throws IOException {
        String command = one(p, "command"), token = one(p, "deviceToken").trim(), pageID = one(p, "pageID");
        if (!command.equals("join")) return new Reply(400, JSON, obj("message", "Unknown command '" + command + "'"));
        if (token.isEmpty()) return new Reply(400, JSON, obj("message", "deviceToken is required"));
        if (page(pageID) == null) return new Reply(400, JSON, obj("message", "Unknown pageID"));
        synchronized (this) {
            List<String> list = tokens.computeIfAbsent(pageID, k -> new ArrayList<>());
            if (list.contains(token)) return new Reply(200, JSON, obj("message", "Device already registered"));
            list.add(token);
            append("tokens.txt", pageID + "\t" + token);
        }
        return new Reply(200, JSON, obj("message", "Device registered"));
    }

    /** accounts.tsv: email, password, first name, last name, image; '#' starts a comment line. */
    private Reply login(Map<String, List<String>> p) throws IOException {
        Path page = page(one(p, "api_key"));
        if (page == null) return new Reply(200, JSON, obj("code", 403, "message", "Unknown api_key"));
        String email = one(p, "email").trim(), password = one(p, "password");
        for (String line : read(page.resolve("accounts.tsv")).split("\n")) {
            String[] a = line.trim().split("\t");
            if (!line.startsWith("#") && a.length == 5 && a[0].equalsIgnoreCase(email) && a[1].equals(password))
                return new Reply(200, JSON, obj("code", 200,
                        "user", obj("first_name", a[2], "last_name", a[3], "email", a[0], "image", a[4])));
        }
        return new Reply(200, JSON, obj("code", 401, "message", "Wrong email or password"));
    }

    @SuppressWarnings("unchecked")
    private Reply articles(Map<String, List<String>> p) throws IOException {
        Path page = page(one(p, "api_key"));
        if (page == null) return new Reply(404, TEXT, "Unknown api_key");
        String lang = one(p, "lang");
        Map<String, Object> langs = (Map<String, Object>) Json.parse(read(page.resolve("languages.json")));
        if (((List<Map<String, Object>>) langs.get("langs")).stream().noneMatch(l -> lang.equals(l.get("id"))))
            return new Reply(404, TEXT, "Unknown lang");
        int limit, offset;
        try {
            limit = p.containsKey("limit") ? Integer.parseInt(one(p, "limit")) : Integer.MAX_VALUE;
            offset = p.containsKey("offset") ? Integer.parseInt(one(p, "offset")) : 0;
        } catch (NumberFormatException e) {
            return new Reply(400, TEXT, "limit and offset must be whole numbers");
        }
        if (limit < 1 || offset < 0) return new Reply(400, TEXT, "limit must be at least 1 and offset at least 0");
        List<String> categories = p.getOrDefault("categories", List.of());
        List<Object> featured = new ArrayList<>(), matches = new ArrayList<>();
        for (Map<String, Object> a : (List<Map<String, Object>>) Json.parse(read(page.resolve("articles.json")))) {
            if (!categories.isEmpty() && !categories.contains(a.get("category"))) continue;
            Map<String, Object> out = obj("title", a.get("title"), "subtitle", a.get("subtitle"), "description",
                    a.get("description"), "created", a.get("created"), "thumb", a.get("thumb"), "images", a.get("images"));
            matches.add(out);
            if (Boolean.TRUE.equals(a.get("featured"))) featured.add(out);
        }
        int from = Math.min(offset, matches.size()), to = (int) Math.min((long) from + limit, matches.size());
        return new Reply(200, JSON, obj("featured", featured, "entries", matches.subList(from, to)));
    }

    private Reply upload(String contentType, byte[] body) throws IOException {
        String type = contentType == null ? "" : contentType;
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!type.startsWith("multipart/form-data") || !boundary.find())
            return new Reply(200, JSON, obj("status", "error", "message", "Expected multipart/form-data with a boundary"));
        Map<String, String> text = new LinkedHashMap<>();
        Part file = null;
        for (Part part : Part.split(body, boundary.group(1))) {
            if (part.fileName != null) file = part;
            else if (part.name != null) text.put(part.name, part.text());
        }
        String albumID = text.getOrDefault("albumID", ""), album = galleryTitle(albumID);
        String refusal = albumID.isEmpty() ? "albumID is required" : album == null ? "Unknown album " + albumID
                : file == null ? "No file part in the request" : file.data.length == 0 ? "The uploaded file is empty" : null;
        if (refusal != null) return new Reply(200, JSON, obj("status", "error", "message", refusal));
        String stored;
        synchronized (this) {
            Path dir = Files.createDirectories(storage.resolve("uploads").resolve(albumID));
            try (Stream<Path> s = Files.list(dir)) {
                stored = (s.count() + 1) + "-" + file.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            }
            Files.write(dir.resolve(stored), file.data);
            append("uploads.txt", Json.write(obj("albumID", albumID, "file", stored,
                    "title", text.getOrDefault("title", ""), "command", text.getOrDefault("command", ""))));
        }
        return new Reply(200, JSON, obj("status", "success", "message", "Photo uploaded to " + album, "file", stored));
    }

    private Reply image(String name) throws IOException {
        Path file = imageRoot.resolve(name);
        if (!name.endsWith(".png") || !SAFE_NAME.matcher(name.substring(0, name.length() - 4)).matches()
                || !Files.isRegularFile(file)) return new Reply(404, TEXT, "No such image");
        return new Reply(200, "image/png", Files.readAllBytes(file));
    }

    // ------------------------------------------------------------------------------ helpers

    /** The content directory of pageID, or null when the content set has no such page. */
    private Path page(String pageID) {
        Path dir = content.resolve(pageID);
        return SAFE_NAME.matcher(pageID).matches() && Files.isDirectory(dir) ? dir : null;
    }

    /** The title of the user gallery albumID in any data file of this content set, or null. */
    @SuppressWarnings("unchecked")
    private String galleryTitle(String albumID) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(content)) {
            files = s.filter(f -> f.getFileName().toString().matches("data_.*\\.json")).sorted().collect(Collectors.toList());
        }
        for (Path f : files) {
            Object galleries = ((Map<String, Object>) Json.parse(read(f))).get("user_galleries");
            for (Object g : galleries instanceof List ? (List<Object>) galleries : List.of())
                if (albumID.equals(((Map<String, Object>) g).get("id"))) return (String) ((Map<String, Object>) g).get("title");
        }
        return null;
    }

    /** A content file's text, with {{BASE}} filled in. */
    private String read(Path file) throws IOException {
        return Files.readString(file, StandardCharsets.UTF_8).replace("{{BASE}}", baseUrl());
    }

    private void append(String fileName, String line) throws IOException {
        Files.createDirectories(storage);
        Files.writeString(storage.resolve(fileName), line + "\n", StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /** Query and url-encoded form fields together; a repeated name keeps all its values. */
    private static Map<String, List<String>> params(HttpExchange ex, byte[] body) {
        Map<String, List<String>> p = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery(), type = ex.getRequestHeaders().getFirst("Content-Type");
        String form = type != null && type.startsWith("application/x-www-form-urlencoded") ? new String(body, StandardCharsets.UTF_8) : "";
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            p.computeIfAbsent(k, x -> new ArrayList<>()).add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    private static String one(Map<String, List<String>> p, String name) {
        List<String> v = p.get(name);
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    /** An ordered JSON object from key, value, key, value... */
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    /** One part of a multipart/form-data body, cut out on bytes. */
    private static final class Part {
        String name, fileName, type;
        byte[] data;

        static List<Part> split(byte[] body, String boundary) {
            List<Part> parts = new ArrayList<>();
            byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), blank = {'\r', '\n', '\r', '\n'};
            int at = indexOf(body, first, 0);
            while (at >= 0) {
                int start = at + first.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing "--boundary--"
                int next = indexOf(body, delim, start), headEnd = indexOf(body, blank, start);
                if (next < 0 || headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                Part part = new Part();
                part.name = header(head, ";\\s*name=\"([^\"]*)\"");
                part.fileName = header(head, "filename=\"([^\"]*)\"");
                part.type = header(head, "(?im)^content-type:\\s*(\\S+)");
                part.data = Arrays.copyOfRange(body, headEnd + 4, next);
                parts.add(part);
                at = next + 2;
            }
            return parts;
        }

        private static String header(String head, String regex) {
            Matcher m = Pattern.compile(regex).matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = from; i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }

        /** A text part's value as sent, as a form handler reads it: a JSON string literal keeps its quotes. */
        String text() {
            return new String(data, StandardCharsets.UTF_8).trim();
        }
    }

    /** Just enough JSON: objects become LinkedHashMaps, arrays Lists, numbers Doubles. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            if (j.skip() < text.length()) throw j.fail("trailing text");
            return v;
        }

        private IllegalArgumentException fail(String why) {
            return new IllegalArgumentException("Bad JSON at " + i + ": " + why);
        }

        private int skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            return i;
        }

        private boolean eat(char c) {
            if (skip() >= s.length() || s.charAt(i) != c) return false;
            i++;
            return true;
        }

        private Object value() {
            if (skip() >= s.length()) throw fail("unexpected end");
            if (eat('{')) {
                Map<String, Object> m = new LinkedHashMap<>();
                if (eat('}')) return m;
                do {
                    String k = (skip() < s.length() && s.charAt(i) == '"') ? string() : null;
                    if (k == null || !eat(':')) throw fail("\"key\": expected");
                    m.put(k, value());
                } while (eat(','));
                if (!eat('}')) throw fail("'}' expected");
                return m;
            }
            if (eat('[')) {
                List<Object> l = new ArrayList<>();
                if (eat(']')) return l;
                do l.add(value()); while (eat(','));
                if (!eat(']')) throw fail("']' expected");
                return l;
            }
            if (s.charAt(i) == '"') return string();
            for (String word : List.of("true", "false", "null"))
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            try {
                return Double.parseDouble(s.substring(start, i));
            } catch (NumberFormatException e) {
                throw fail("value expected");
            }
        }

        private String string() {
            StringBuilder b = new StringBuilder();
            for (i++; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"') {
                    i++;
                    return b.toString();
                }
                if (c != '\\') b.append(c);
                else if (s.charAt(++i) == 'u') b.append((char) Integer.parseInt(s.substring(i + 1, (i += 4) + 1), 16));
                else b.append("\"\\/\b\f\n\r\t".charAt("\"\\/bfnrt".indexOf(s.charAt(i))));
            }
            throw fail("unterminated string");
        }

        static String write(Object v) {
            if (v == null || v instanceof Boolean) return String.valueOf(v);
            if (v instanceof Number) {
                double d = ((Number) v).doubleValue();
                return d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : v.toString();
            }
            StringBuilder b = new StringBuilder();
            if (v instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
                    b.append(b.length() == 0 ? "{" : ",").append(write(String.valueOf(e.getKey()))).append(':').append(write(e.getValue()));
                return (b.length() == 0 ? "{" : b) + "}";
            }
            if (v instanceof List) {
                for (Object o : (List<?>) v) b.append(b.length() == 0 ? "[" : ",").append(write(o));
                return (b.length() == 0 ? "[" : b) + "]";
            }
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            return "\"" + b + "\"";
        }
    }
}
