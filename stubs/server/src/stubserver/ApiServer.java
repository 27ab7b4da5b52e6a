// Stand-in for the app's backend, which can't be had: a small HTTP server on the loopback that
// answers every ApiUrls.API_ADDRESS call (POST /api/<CONSTANT>, form fields in, one JSON object
// out), serves placeholder images and makes the invoice page and PDF from the order.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class ApiServer {
    private static byte[] placeholderPng;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    /** All state is guarded by this lock: one call at a time. */
    private final Object lock = new Object();
    private final Catalogue catalogue = new Catalogue();
    private final Accounts accounts = new Accounts();
    private final Orders orders = new Orders(accounts, catalogue);

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server with fresh in-memory state from the seed; port 0 takes any free port. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last one-time code "sent" to that mobile, or null. */
    public String lastCode(String mobile) {
        synchronized (lock) {
            return accounts.lastCode(mobile);
        }
    }

    /** The push token the server holds for that buyer, or null for an unknown buyer. */
    public String pushToken(String buyerId) {
        synchronized (lock) {
            Accounts.Buyer b = accounts.byId(buyerId);
            return b == null ? null : b.fcmToken;
        }
    }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in backend listening on " + server.baseUrl() + " (POST " + server.baseUrl()
                + "api/<CONSTANT>); stop it with Ctrl-C");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                Map<String, String> params = form(ex);
                Map<String, Object> reply;
                synchronized (lock) {
                    reply = call(path.substring("/api/".length()), params);
                }
                if (reply == null) {
                    send(ex, 404, "application/json; charset=utf-8", json(Json.status("0", "Message", "no such call")));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", json(reply));
                }
            } else if (path.startsWith("/images/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", placeholderPng());
            } else if (path.startsWith("/invoice/") && (path.endsWith(".html") || path.endsWith(".pdf"))) {
                invoice(ex, path.substring("/invoice/".length()));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found\n".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", json(Json.status("0", "Message", String.valueOf(e))));
        } finally {
            ex.close();
        }
    }

    /** Routes "api/" + X for each constant X of ApiUrls.API_ADDRESS; null for an unknown one. */
    private Map<String, Object> call(String name, Map<String, String> p) {
        String base = baseUrl();
        LocalDate today = LocalDate.now();
        switch (name) {
            case "LOGINDATA": return catalogue.loginData();
            case "CHECKPINCODE": return catalogue.checkPincode(p);
            case "GETPACKAGESLIST": return catalogue.packages(p, base);
            case "GETDELPKGES": return catalogue.packs(p);
            case "GETTIMESLOT": return catalogue.timeSlots();
            case "LOGIN": return accounts.login(p);
            case "GETOTP": return accounts.getOtp(p);
            case "LOGINWITHOUTOTP": return accounts.loginWithCode(p);
            case "RESENDOTP": return accounts.resendOtp(p);
            case "REGISTRATION": return accounts.register(p);
            case "REGISTRATIONOTP": return accounts.verifyRegistration(p);
            case "UPDATEPROFILE": return accounts.updateProfile(p);
            case "CHANGEPASSWORD": return accounts.changePassword(p);
            case "LOGOUT": return accounts.logout(p);
            case "UPDATEFCMTOKEN": return accounts.updateFcmToken(p);
            case "PROMO_AMT": return orders.promotion(p);
            case "COUPONCODE_SERVICE": return orders.coupon(p);
            case "PLACEORDER": return orders.place(p, base, today);
            case "ORDERLIST": return orders.list(p, base, today);
            case "SINGLE_ORDR_DETAIL": return orders.detail(p, base, today);
            case "PARTICULAR_ORDER_ITEM": return orders.deliveries(p, today);
            case "RESCHEDULE_ORDR": return orders.reschedule(p, base, today);
            case "PAUSE_ORDER": return orders.pause(p, base, today);
            case "NOTIFICATIONLIST": return orders.notifications(p);
            default: return null;
        }
    }

    /** GET invoice/<order>.html or .pdf. */
    private void invoice(HttpExchange ex, String file) throws IOException {
        boolean pdf = file.endsWith(".pdf");
        String id = file.substring(0, file.lastIndexOf('.'));
        byte[] body;
        synchronized (lock) {
            Orders.Order o = orders.find(id);
            if (o == null) {
                body = null;
            } else {
                body = pdf ? Invoice.pdf(o, LocalDate.now()) : Invoice.html(o, LocalDate.now());
            }
        }
        if (body == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("No order " + id + "\n").getBytes(StandardCharsets.UTF_8));
        } else if (pdf) {
            ex.getResponseHeaders().set("Content-Disposition", "inline; filename=\"invoice_" + id + ".pdf\"");
            send(ex, 200, "application/pdf", body);
        } else {
            send(ex, 200, "text/html; charset=utf-8", body);
        }
    }

    /**
     * The form fields of the body (application/x-www-form-urlencoded, UTF-8) and of the query. A field
     * that was not sent reads as "", never null.
     */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> fields = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                String value = super.get(key);
                return value == null ? "" : value;
            }
        };
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String text : new String[] {query == null ? "" : query, body}) {
            for (String pair : text.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
        }
        return fields;
    }

    private static byte[] json(Map<String, Object> reply) {
        return Json.write(reply).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    /** A plain 64x64 image in one colour, made once. */
    private static synchronized byte[] placeholderPng() throws IOException {
        if (placeholderPng == null) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    image.setRGB(x, y, 0x8BC34A);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            placeholderPng = out.toByteArray();
        }
        return placeholderPng;
    }
}
