/*
 * Replacement of the park's backend, which can't be had: a small local HTTP server (JDK com.sun.net.httpserver)
 * that answers the app service (POST /AppSvc.asmx/{Method}, used by WebService), the chat service
 * (POST /ChatSvc.asmx/{Method}, replies wrapped in "d") and the image files the app fetches by url, drawn as
 * plain solid PNGs. The park's content comes from one data file (stubs/data/park.json); what the app sends is
 * kept in memory. Started by the README command (main) or in-process by tests (start/stop).
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Backend {

    private static final int[] PALETTE = {0x2E4057, 0x3B6E52, 0x6B3E75, 0x8A5A2B, 0x2F5D8A, 0x8A2F4B, 0x4F6D1F, 0x5A5A8F, 0x1F6F6F, 0x7A6A1F};
    private static final String[] IMAGE_PREFIXES = {"img", "simg", "aicon", "aimage", "siimage", "siicon", "ssimage", "icon", "plan", "pframe"};

    private final HttpServer server;
    private final ExecutorService executor;
    private final ParkService park;
    private final ChatService chat;

    private Backend(int port, JSONObject data) throws IOException, JSONException {
        park = new ParkService(data);
        chat = new ChatService();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the given port (0 = any free port) with stubs/data/park.json of the working directory. */
    public static Backend start(int port) throws IOException {
        return start(port, new File("stubs/data/park.json"));
    }

    public static Backend start(int port, File dataFile) throws IOException {
        try {
            return new Backend(port, new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("bad data file " + dataFile + ": " + e.getMessage());
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The service url for WebService.serviceUrl. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public List<JSONObject> orders() { return park.orders(); }

    public List<JSONObject> complaints() { return park.complaints(); }

    public List<JSONObject> reservations() { return park.reservations(); }

    /** Places left in a program slot (recreation id) starting at uStart (epoch seconds). */
    public int spotsLeft(int recreationId, int uStart) { return park.spotsLeft(recreationId, uStart); }

    /** Device uuid to push token. */
    public Map<String, String> deviceTokens() { return park.deviceTokens(); }

    public int openedPushCount() { return park.openedPushCount(); }

    /** Every chat message: subjectid, subject, email, name, msg, stamp. */
    public List<JSONObject> chatMessages() { return chat.messages(); }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean post = "POST".equals(exchange.getRequestMethod());
            if (post && (path.startsWith("/AppSvc.asmx/") || path.startsWith("/ChatSvc.asmx/"))) {
                String method = path.substring(path.lastIndexOf('/') + 1);
                String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-type"));
                Charset charset = type.contains("charset=") ? Charset.forName(type.substring(type.indexOf("charset=") + 8).trim()) : StandardCharsets.UTF_8;
                String body = new String(readAll(exchange.getRequestBody()), charset).trim(); // read in the charset the request declares, as a server does
                JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
                JSONObject reply = path.startsWith("/AppSvc.asmx/") ? park.call(method, request) : chat.call(method, request);
                if (reply == null) {
                    send(exchange, 404, "text/plain", "unknown method".getBytes(StandardCharsets.UTF_8));
                } else {
                    if (path.startsWith("/ChatSvc.asmx/")) {
                        reply = new JSONObject().put("d", reply);
                    }
                    send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if ("GET".equals(exchange.getRequestMethod()) && path.matches("/videos/\\d+\\.html")) {
                String title = park.videoTitle(Integer.parseInt(path.replaceAll("\\D", "")));
                send(exchange, title == null ? 404 : 200, "text/html; charset=utf-8",
                        ("<html><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(exchange.getRequestMethod())) {
                byte[] png = image(path.substring(1), exchange.getRequestURI().getRawQuery());
                send(exchange, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
            } else {
                send(exchange, 405, "text/plain", new byte[0]);
            }
        } catch (JSONException | NumberFormatException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (type.startsWith("application/json") && accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    // name "img.png" with query "id=3": a solid picture whose colour follows the kind and the id;
    // plan.jpg?app=A&p=N the plan N of app A; pframe.png?w=W&...: a W x W frame, transparent inside
    private byte[] image(String name, String query) throws IOException {
        String prefix = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
        if (!Arrays.asList(IMAGE_PREFIXES).contains(prefix) || query == null) {
            return null;
        }
        Map<String, Integer> params = new HashMap<>();
        for (String part : query.split("&")) {
            String[] kv = part.split("=", 2);
            if (kv.length == 2 && kv[1].matches("-?\\d{1,9}")) {
                params.put(kv[0], Integer.parseInt(kv[1]));
            }
        }
        if (prefix.equals("pframe")) {
            Integer w = params.get("w");
            if (w == null || w < 8 || w > 4096) {
                return null;
            }
            return png(w, w, PALETTE[Math.floorMod(params.getOrDefault("l", 0), PALETTE.length)], Math.max(2, w / 20));
        }
        if (prefix.equals("plan")) {
            Integer p = params.get("p");
            if (p == null || !park.isPlan(params.getOrDefault("app", -1), p)) {
                return null;
            }
            return png(160, 120, PALETTE[p % PALETTE.length], 0);
        }
        Integer id = params.get("id");
        if (id == null) {
            return null;
        }
        int size = prefix.contains("icon") ? 48 : 96;
        return png(size, prefix.contains("icon") ? 48 : 64, PALETTE[Math.floorMod(id * 7 + prefix.length(), PALETTE.length)], 0);
    }

    // an RGBA PNG of one colour; with border > 0 only a border of that width is coloured, the inside is transparent
    private static byte[] png(int width, int height, int rgb, int border) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + width * 4];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    boolean inside = border > 0 && x >= border && y >= border && x < width - border && y < height - border;
                    row[1 + x * 4] = (byte) (rgb >> 16);
                    row[2 + x * 4] = (byte) (rgb >> 8);
                    row[3 + x * 4] = (byte) rgb;
                    row[4 + x * 4] = (byte) (inside ? 0 : 255);
                }
                deflate.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, width);
        writeInt(header, height);
        header.write(new byte[]{8, 6, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    /** README start: java ... stubs.backend.Backend [port] [data file]; port 8089 when none is given. */
    public static void main(String[] args) throws IOException {
        Backend backend = args.length > 1 ? start(Integer.parseInt(args[0]), new File(args[1]))
                : start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Park backend on " + backend.url());
    }
}
