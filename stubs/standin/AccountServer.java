/*
 * Each signed-form route goes through handle. Only POST is accepted, and the URL-encoded body
 * becomes a name-to-value map. The action runs while holding this server's lock, because the
 * accounts map and id counter are plain fields, and its answer is sent as JSON with status 200. A
 * RefusedException becomes its own status and message, and any other runtime failure becomes a
 * 500. Register, login, password restore and feedback report a bad signature inside a 200 answer
 * with success false. The subscription routes instead answer 403, then 401 for an unknown userId
 * and userKey pair. The exam-key routes take any method, check no signature and read the key from
 * the path.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the account server (the real one can't be had here), speaking the JSON the app's
 * client (unnamed.SubscriptionApi) expects. It keeps accounts in memory: registers a new e-mail and
 * refuses a known one, logs in with the right password only, answers a password restore for a
 * known e-mail, takes feedback, and answers every subscription check "not active" (it has no store
 * to verify a purchase against, so a bound purchase is never valid). It also resolves private exam
 * keys from the key-to-file map it is given, and serves those files. Each request's signature (SHA-256
 * over its values, see RequestSigner) is checked. It listens on 127.0.0.1 on a free port; the app
 * reaches it through the system property vcesimulator.api.url set to getBaseUrl().
 */
public final class AccountServer {

    /** The plan lengths in months that every account may buy. */
    private static final List<Integer> PERIODS = Arrays.asList(1, 3, 6, 12);

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, File> examKeyFiles;
    private final List<String> feedback = Collections.synchronizedList(new ArrayList<>());
    private final List<String> passwordRestores = Collections.synchronizedList(new ArrayList<>());
    private int nextUserId = 1;

    private static final class Account {
        final int userId;
        final String userKey;
        final String password;

        Account(int userId, String userKey, String password) {
            this.userId = userId;
            this.userKey = userKey;
            this.password = password;
        }
    }

    private AccountServer(Map<String, File> examKeyFiles) throws IOException {
        this.examKeyFiles = new HashMap<>(examKeyFiles);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setExecutor(executor);
        server.createContext("/account/register", exchange -> handle(exchange, this::register));
        server.createContext("/account/login", exchange -> handle(exchange, this::login));
        server.createContext("/account/restore-password", exchange -> handle(exchange, this::restorePassword));
        server.createContext("/subscriptions/check", exchange -> handle(exchange, this::checkSubscriptions));
        server.createContext("/subscriptions/purchase", exchange -> handle(exchange, this::bindPurchase));
        server.createContext("/feedback", exchange -> handle(exchange, this::takeFeedback));
        server.createContext("/exam-keys/", this::lookUpExamKey);
        server.createContext("/exam-files/", this::serveExamFile);
    }

    public static AccountServer start() throws IOException {
        return start(Collections.emptyMap());
    }

    public static AccountServer start(Map<String, File> examKeyFiles) throws IOException {
        AccountServer accountServer = new AccountServer(examKeyFiles);
        accountServer.server.start();
        return accountServer;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The feedback messages taken, oldest first. */
    public List<String> getFeedback() {
        return new ArrayList<>(feedback);
    }

    /** The e-mails a new password was sent to, oldest first. */
    public List<String> getPasswordRestores() {
        return new ArrayList<>(passwordRestores);
    }

    /**
     * Runs the server until the process ends; prints its base URL. Arguments: KEY=FILE pairs for
     * the private exam keys.
     */
    public static void main(String[] args) throws IOException {
        Map<String, File> keys = new LinkedHashMap<>();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq > 0) {
                keys.put(arg.substring(0, eq), new File(arg.substring(eq + 1)));
            }
        }
        AccountServer accountServer = start(keys);
        System.out.println(accountServer.getBaseUrl());
    }

    private interface Action {
        Object answer(Map<String, String> form) throws RefusedException;
    }

    /** An answer the server gives as an HTTP error status. */
    private static final class RefusedException extends Exception {
        final int status;

        RefusedException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange exchange, Action action) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new RefusedException(405, "POST only");
            }
            Map<String, String> form = parseForm(readBody(exchange.getRequestBody()));
            Object answer;
            synchronized (this) {
                answer = action.answer(form);
            }
            send(exchange, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RefusedException e) {
            send(exchange, e.status, "text/plain", e.getMessage().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object register(Map<String, String> form) {
        String email = normalise(form.get("email"));
        String password = form.get("password");
        if (!signed(form, "email", "password", "deviceId")) {
            return actionResponse(failure("bad_signature"), null);
        }
        if (accounts.containsKey(email)) {
            return actionResponse(failure("email_taken"), null);
        }
        Account account = new Account(nextUserId++, UUID.randomUUID().toString(), password);
        accounts.put(email, account);
        return actionResponse(success(account), subscriptions());
    }

    private Object login(Map<String, String> form) {
        if (!signed(form, "email", "password", "deviceId")) {
            return actionResponse(failure("bad_signature"), null);
        }
        Account account = accounts.get(normalise(form.get("email")));
        if (account == null || !account.password.equals(form.get("password"))) {
            return actionResponse(failure("wrong_credentials"), null);
        }
        return actionResponse(success(account), subscriptions());
    }

    private Object restorePassword(Map<String, String> form) {
        if (!signed(form, "email", "deviceId")) {
            return failure("bad_signature");
        }
        String email = normalise(form.get("email"));
        if (!accounts.containsKey(email)) {
            return failure("unknown_email");
        }
        passwordRestores.add(email);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("success", true);
        return result;
    }

    private Object checkSubscriptions(Map<String, String> form) throws RefusedException {
        if (!signed(form, "userId", "userKey", "deviceId")) {
            throw new RefusedException(403, "bad signature");
        }
        requireAccount(form);
        return subscriptions();
    }

    private Object bindPurchase(Map<String, String> form) throws RefusedException {
        if (!signed(form, "userId", "userKey", "deviceId", "productId", "purchaseToken")) {
            throw new RefusedException(403, "bad signature");
        }
        requireAccount(form);
        Map<String, Object> purchase = new LinkedHashMap<>();
        purchase.put("valid", false);
        purchase.put("subscriptionId", 0);
        return purchase;
    }

    private Object takeFeedback(Map<String, String> form) {
        if (!signed(form, "email", "message", "deviceId")) {
            return failure("bad_signature");
        }
        feedback.add(form.get("email") + ": " + form.get("message"));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("success", true);
        return result;
    }

    private void lookUpExamKey(HttpExchange exchange) throws IOException {
        String key = URLDecoder.decode(exchange.getRequestURI().getPath().substring("/exam-keys/".length()), "UTF-8");
        File file = examKeyFiles.get(key);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("valid", file != null && file.isFile());
        if (file != null && file.isFile()) {
            info.put("fileName", file.getName());
            info.put("fileSize", file.length());
            info.put("downloadUrl", getBaseUrl() + "/exam-files/" + key);
        }
        send(exchange, 200, "application/json", gson.toJson(info).getBytes(StandardCharsets.UTF_8));
    }

    private void serveExamFile(HttpExchange exchange) throws IOException {
        String key = URLDecoder.decode(exchange.getRequestURI().getPath().substring("/exam-files/".length()), "UTF-8");
        File file = examKeyFiles.get(key);
        if (file == null || !file.isFile()) {
            send(exchange, 404, "text/plain", "no such exam".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private void requireAccount(Map<String, String> form) throws RefusedException {
        for (Account account : accounts.values()) {
            if (String.valueOf(account.userId).equals(form.get("userId")) && account.userKey.equals(form.get("userKey"))) {
                return;
            }
        }
        throw new RefusedException(401, "unknown user");
    }

    private static Map<String, Object> success(Account account) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("success", true);
        result.put("userId", account.userId);
        result.put("userKey", account.userKey);
        return result;
    }

    private static Map<String, Object> failure(String error) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("success", false);
        result.put("error", error);
        return result;
    }

    private static Map<String, Object> subscriptions() {
        Map<String, Object> subscriptions = new LinkedHashMap<>();
        subscriptions.put("active", false);
        subscriptions.put("periods", PERIODS);
        subscriptions.put("startDateTime", 0L);
        subscriptions.put("endDateTime", 0L);
        subscriptions.put("message", "");
        return subscriptions;
    }

    private static Map<String, Object> actionResponse(Map<String, Object> result, Map<String, Object> subscriptions) {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("result", result);
        if (subscriptions != null) {
            response.put("subscriptions", subscriptions);
        }
        return response;
    }

    private static String normalise(String email) {
        return email == null ? "" : email.trim().toLowerCase();
    }

    /** The signature field must be the SHA-256 hex of the named fields joined by newlines. */
    private static boolean signed(Map<String, String> form, String... fields) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                joined.append('\n');
            }
            String value = form.get(fields[i]);
            joined.append(value == null ? "" : value);
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(joined.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equals(form.get("signature"));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(name, value);
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
