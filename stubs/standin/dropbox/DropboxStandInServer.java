/*
 * STAND-IN for Dropbox's API servers (api / content / web hosts), which can't be reached here.
 * A small HTTP server on the loopback address, on a free port, serving the files of one local
 * folder to the app's DbxClientV2 (dropbox-core-sdk 5.4.6) in the SDK's JSON wire format. Only the
 * endpoints the app's code calls through the SDK:
 *   POST /2/users/get_current_account   (DbxClientV2.users().getCurrentAccount())
 *   POST /2/files/search_v2             (files().searchV2Builder(q).withOptions(..).start())
 *   POST /2/files/download              (files().download(path), content host)
 *   POST /2/sharing/create_shared_link  (sharing().createSharedLink(path))
 *   GET  /1/connect                     (the sign-in page AuthActivity opens: answers with the
 *                                        db-APPKEY://1/connect?oauth_token..&state.. redirect)
 *   GET  /s/ID/NAME                     (what a created shared link points at: the file itself)
 * Calls need "Authorization: Bearer TOKEN" with a token this server issued through /1/connect.
 * The app reaches it through the setting HOST_SETTING (a system property, value "localhost:PORT";
 * see getHost()), read where the app builds its DbxClientV2, with PlainHttpRequestor.
 */
package standin.dropbox;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class DropboxStandInServer {

    /** System property holding "host:port" of the running stand-in; unset means Dropbox itself. */
    public static final String HOST_SETTING = "standin.dropbox.host";

    private static final JsonFactory JSON = new JsonFactory();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final File root;
    private final String email;
    private final String accountId;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Set<String> expired = ConcurrentHashMap.newKeySet();
    private final Map<String, File> links = new ConcurrentHashMap<>();
    private HttpServer server;

    /** Serves the files under root to the account with the given e-mail. */
    public DropboxStandInServer(File root, String email) {
        this.root = root;
        this.email = email;
        // The account id is a hash of the e-mail cut to a fixed length. It stays the same across
        // restarts for one e-mail, whereas Dropbox assigns its own account ids.
        this.accountId = "dbid:" + hex(sha256(email.getBytes(StandardCharsets.UTF_8))).substring(0, 35);
    }

    public synchronized DropboxStandInServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The value for HOST_SETTING: "localhost:PORT". */
    public String getHost() {
        return "localhost:" + server.getAddress().getPort();
    }

    /** Marks a token issued earlier as expired: calls with it get expired_access_token. */
    public void expire(String token) {
        expired.add(token);
    }

    // ---------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.equals("/1/connect")) {
                connect(ex);
                return;
            }
            if (path.startsWith("/s/")) {
                sharedLink(ex, path);
                return;
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
            // A token issued by /1/connect stays valid until expire() is called for it, and it is
            // kept only in memory. It has no lifetime of its own, unlike Dropbox's short-lived
            // tokens, which lapse after a set time.
            if (token == null || !tokens.contains(token)) {
                authError(ex, "invalid_access_token");
                return;
            }
            if (expired.contains(token)) {
                authError(ex, "expired_access_token");
                return;
            }
            switch (path) {
                case "/2/users/get_current_account":
                    send(ex, 200, "application/json", account());
                    break;
                case "/2/files/search_v2":
                    searchV2(ex);
                    break;
                case "/2/files/download":
                    download(ex);
                    break;
                case "/2/sharing/create_shared_link":
                    createSharedLink(ex);
                    break;
                default:
                    send(ex, 400, "text/plain", "Unknown API function: " + path);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** The sign-in page: the account here is always signed in, so it redirects straight back. */
    private void connect(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String appKey = q.get("k");
        if (appKey == null || appKey.isEmpty()) {
            send(ex, 400, "text/plain", "missing app key");
            return;
        }
        // Any nonempty app key gets a token at once, with no check of the key. The token travels
        // as oauth_token_secret beside the fixed "oauth2:" oauth_token.
        String token = randomToken();
        tokens.add(token);
        StringBuilder loc = new StringBuilder("db-").append(appKey).append("://1/connect")
                .append("?oauth_token=").append(enc("oauth2:"))
                .append("&oauth_token_secret=").append(enc(token))
                .append("&uid=").append(enc(uid()));
        if (q.get("state") != null) {
            loc.append("&state=").append(enc(q.get("state")));
        }
        ex.getResponseHeaders().set("Location", loc.toString());
        ex.sendResponseHeaders(302, -1);
    }

    private String account() throws IOException {
        return json(g -> {
            g.writeStartObject();
            g.writeStringField("account_id", accountId);
            g.writeObjectFieldStart("name");
            String local = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
            g.writeStringField("given_name", local);
            g.writeStringField("surname", "");
            g.writeStringField("familiar_name", local);
            g.writeStringField("display_name", local);
            g.writeStringField("abbreviated_name", local.substring(0, Math.min(2, local.length())).toUpperCase(Locale.ROOT));
            g.writeEndObject();
            g.writeStringField("email", email);
            g.writeBooleanField("email_verified", true);
            g.writeBooleanField("disabled", false);
            g.writeStringField("locale", "en");
            // The referral link points at this server, which has no /referrals handler. A request
            // there without a bearer token gets invalid_access_token.
            g.writeStringField("referral_link", "http://" + getHost() + "/referrals");
            g.writeBooleanField("is_paired", false);
            g.writeObjectFieldStart("account_type");
            g.writeStringField(".tag", "basic");
            g.writeEndObject();
            g.writeObjectFieldStart("root_info");
            g.writeStringField(".tag", "user");
            g.writeStringField("root_namespace_id", uid());
            g.writeStringField("home_namespace_id", uid());
            g.writeEndObject();
            g.writeEndObject();
        });
    }

    /**
     * search_v2: the query is matched against file names, case-insensitively; '*' and '?' are
     * wildcards, and without them a name matches when it contains the query. options.path limits
     * the search to a folder, options.max_results (default 100) caps the matches.
     */
    private void searchV2(HttpExchange ex) throws IOException {
        Map<String, Object> arg = readObject(body(ex));
        String query = (String) arg.get("query");
        @SuppressWarnings("unchecked")
        Map<String, Object> options = (Map<String, Object>) arg.get("options");
        long max = 100;
        String in = "";
        if (options != null) {
            if (options.get("max_results") != null) max = ((Number) options.get("max_results")).longValue();
            if (options.get("path") != null) in = (String) options.get("path");
        }
        if (query == null) {
            send(ex, 400, "text/plain", "Error in call to API function \"files/search_v2\": missing required field 'query'");
            return;
        }
        File base = in.isEmpty() ? root : resolve(in);
        if (base == null || !base.isDirectory()) {
            routeError(ex, "path/not_found/", "path", "not_found");
            return;
        }
        Pattern p = namePattern(query);
        List<File> found = new ArrayList<>();
        // Only files are collected, so folders never appear in matches, whereas Dropbox search can
        // also return folders.
        collect(base, p, found);
        found.sort((a, b) -> displayPath(a).compareToIgnoreCase(displayPath(b)));
        // When has_more is true, no cursor is written, so the SDK cannot ask for the next page as
        // it can with Dropbox, which sends a cursor along with has_more.
        final boolean hasMore = found.size() > max;
        final List<File> page = found.subList(0, (int) Math.min(max, found.size()));
        send(ex, 200, "application/json", json(g -> {
            g.writeStartObject();
            g.writeArrayFieldStart("matches");
            for (File f : page) {
                g.writeStartObject();
                g.writeObjectFieldStart("metadata");
                g.writeStringField(".tag", "metadata");
                g.writeFieldName("metadata");
                writeMetadata(g, f);
                g.writeEndObject();
                g.writeEndObject();
            }
            g.writeEndArray();
            g.writeBooleanField("has_more", hasMore);
            g.writeEndObject();
        }));
    }

    private void download(HttpExchange ex) throws IOException {
        String argText = ex.getRequestHeaders().getFirst("Dropbox-API-Arg");
        if (argText == null) {
            argText = query(ex.getRequestURI().getRawQuery()).get("arg");
        }
        if (argText == null) {
            send(ex, 400, "text/plain", "Error in call to API function \"files/download\": Must provide HTTP header \"Dropbox-API-Arg\" or URL parameter \"arg\".");
            return;
        }
        // The request body is read and discarded; the argument comes only from the header or the
        // arg parameter.
        body(ex);
        String path = (String) readObject(argText).get("path");
        File f = path == null ? null : resolve(path);
        if (f == null || !f.exists()) {
            routeError(ex, "path/not_found/", "path", "not_found");
            return;
        }
        if (f.isDirectory()) {
            routeError(ex, "path/not_file/", "path", "not_file");
            return;
        }
        ex.getResponseHeaders().set("Dropbox-API-Result", json(g -> writeMetadata(g, f)));
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, f.length());
        try (InputStream in = new FileInputStream(f); OutputStream out = ex.getResponseBody()) {
            copy(in, out);
        }
    }

    private void createSharedLink(HttpExchange ex) throws IOException {
        String path = (String) readObject(body(ex)).get("path");
        final File f = path == null ? null : resolve(path);
        if (f == null || !f.exists()) {
            routeError(ex, "path/not_found/", "path", "not_found");
            return;
        }
        final String id = fileId(f).substring(3);
        links.put(id, f);
        // URLEncoder turns spaces into '+', so they are rewritten as %20. Example: "my file.vce"
        // becomes "my%20file.vce". The link lives only in this server's memory and stops working
        // once it stops.
        final String url = "http://" + getHost() + "/s/" + id + "/" + enc(f.getName()).replace("+", "%20") + "?dl=0";
        send(ex, 200, "application/json", json(g -> {
            g.writeStartObject();
            g.writeStringField(".tag", "path");
            g.writeStringField("url", url);
            g.writeObjectFieldStart("visibility");
            g.writeStringField(".tag", "public");
            g.writeEndObject();
            g.writeStringField("path", displayPath(f).toLowerCase(Locale.ROOT));
            g.writeEndObject();
        }));
    }

    private void sharedLink(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        // "/s/ID/NAME" splits into "", "s", ID and NAME, so parts[2] is the id and the name is
        // ignored. The file is sent as raw bytes whatever dl says, while a Dropbox link with dl=0
        // opens a preview page.
        File f = parts.length > 2 ? links.get(parts[2]) : null;
        if (f == null || !f.isFile()) {
            send(ex, 404, "text/plain", "no such shared link");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, f.length());
        try (InputStream in = new FileInputStream(f); OutputStream out = ex.getResponseBody()) {
            copy(in, out);
        }
    }

    // ---------------------------------------------------------------------------------------

    private void writeMetadata(JsonGenerator g, File f) throws IOException {
        g.writeStartObject();
        g.writeStringField(".tag", f.isDirectory() ? "folder" : "file");
        g.writeStringField("name", f.getName());
        g.writeStringField("path_lower", displayPath(f).toLowerCase(Locale.ROOT));
        g.writeStringField("path_display", displayPath(f));
        g.writeStringField("id", fileId(f));
        if (f.isFile()) {
            String time = utc(f.lastModified());
            g.writeStringField("client_modified", time);
            g.writeStringField("server_modified", time);
            // The rev depends only on the modification time, unlike Dropbox revs, which differ for
            // each stored revision. Adding 0x100000000 keeps at least nine hex digits before the
            // trailing "0".
            g.writeStringField("rev", Long.toHexString(0x100000000L + f.lastModified()).toLowerCase(Locale.ROOT) + "0");
            g.writeNumberField("size", f.length());
            g.writeBooleanField("is_downloadable", true);
        }
        g.writeEndObject();
    }

    private void collect(File dir, Pattern p, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, p, out);
            } else if (p.matcher(f.getName()).matches()) {
                out.add(f);
            }
        }
    }

    private static Pattern namePattern(String query) {
        StringBuilder re = new StringBuilder();
        boolean wild = query.indexOf('*') >= 0 || query.indexOf('?') >= 0;
        if (!wild) re.append(".*");
        for (char c : query.toCharArray()) {
            if (c == '*') re.append(".*");
            else if (c == '?') re.append('.');
            else re.append(Pattern.quote(String.valueOf(c)));
        }
        if (!wild) re.append(".*");
        return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
    }

    /** A Dropbox path ("/a/b.vce", any case, or "id:...") to the file under root, or null. */
    private File resolve(String path) {
        if (path.startsWith("id:")) {
            return byId(root, path);
        }
        File cur = root;
        for (String part : path.split("/")) {
            if (part.isEmpty()) continue;
            File next = null;
            File[] files = cur.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.getName().equalsIgnoreCase(part)) {
                        next = f;
                        break;
                    }
                }
            }
            if (next == null) return null;
            cur = next;
        }
        return cur;
    }

    private File byId(File dir, String id) {
        File[] files = dir.listFiles();
        if (files == null) return null;
        for (File f : files) {
            if (fileId(f).equals(id)) return f;
            if (f.isDirectory()) {
                File found = byId(f, id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private String displayPath(File f) {
        String rel = root.toURI().relativize(f.toURI()).getPath();
        if (rel.endsWith("/")) rel = rel.substring(0, rel.length() - 1);
        return "/" + rel;
    }

    private String fileId(File f) {
        // The id hashes the lower-cased path, so renaming or moving a file gives it a new id,
        // while Dropbox ids stay with a file across moves.
        return "id:" + hex(sha256(displayPath(f).toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8))).substring(0, 22);
    }

    private String uid() {
        return String.valueOf(Math.abs((long) accountId.hashCode()));
    }

    private void authError(HttpExchange ex, String tag) throws IOException {
        send(ex, 401, "application/json", "{\"error_summary\": \"" + tag + "/\", \"error\": {\".tag\": \"" + tag + "\"}}");
    }

    private void routeError(HttpExchange ex, String summary, String tag, String inner) throws IOException {
        send(ex, 409, "application/json", "{\"error_summary\": \"" + summary + "\", \"error\": {\".tag\": \"" + tag
                + "\", \"" + tag + "\": {\".tag\": \"" + inner + "\"}}}");
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(ex.getRequestBody(), out);
        return out.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
    }

    /** Reads a JSON object into maps, lists, strings, numbers and booleans. */
    private static Map<String, Object> readObject(String text) throws IOException {
        try (JsonParser p = JSON.createParser(text)) {
            if (p.nextToken() != JsonToken.START_OBJECT) return new HashMap<>();
            @SuppressWarnings("unchecked")
            Map<String, Object> m = (Map<String, Object>) readValue(p);
            return m;
        }
    }

    private static Object readValue(JsonParser p) throws IOException {
        switch (p.currentToken()) {
            case START_OBJECT: {
                Map<String, Object> m = new HashMap<>();
                while (p.nextToken() == JsonToken.FIELD_NAME) {
                    String name = p.getCurrentName();
                    p.nextToken();
                    m.put(name, readValue(p));
                }
                return m;
            }
            case START_ARRAY: {
                List<Object> l = new ArrayList<>();
                while (p.nextToken() != JsonToken.END_ARRAY) l.add(readValue(p));
                return l;
            }
            case VALUE_STRING: return p.getText();
            case VALUE_NUMBER_INT: return p.getLongValue();
            case VALUE_NUMBER_FLOAT: return p.getDoubleValue();
            case VALUE_TRUE: return Boolean.TRUE;
            case VALUE_FALSE: return Boolean.FALSE;
            default: return null;
        }
    }

    private interface JsonWriting {
        void write(JsonGenerator g) throws IOException;
    }

    private static String json(JsonWriting w) throws IOException {
        StringWriter s = new StringWriter();
        try (JsonGenerator g = JSON.createGenerator(s)) {
            w.write(g);
        }
        return s.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                m.put(dec(pair.substring(0, i)), dec(pair.substring(i + 1)));
            }
        }
        return m;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String utc(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    private static String randomToken() {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
