// Stand-in for the ad SDK's server (not part of the plug-in): answers POST /app/coldStart and
// POST /activity/list from server-data.json (or the file named by the "sdkserver.data" setting),
// and GET /files/<name> from the files/ folder beside it. "${server}" in the data becomes url().
package sdkserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SdkServer {
    private static final SecretKeySpec KEY = new SecretKeySpec("YOUR_16_BYTE_KEY".getBytes(StandardCharsets.UTF_8), "AES");
    private final HttpServer server;
    private final File dir;
    private final JsonObject data;

    /** Starts on a free loopback port and points the SDK ("gamecore.host") at it. */
    public static SdkServer start() throws IOException {
        SdkServer s = new SdkServer(new File(System.getProperty("sdkserver.data", "stubs/sdkserver/server-data.json")));
        System.setProperty("gamecore.host", s.url());
        return s;
    }

    private SdkServer(File file) throws IOException {
        dir = file.getAbsoluteFile().getParentFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("${server}", url());
        data = JsonParser.parseString(text).getAsJsonObject();
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        byte[] reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("/files/") && new File(dir, path).isFile()) {
                reply = Files.readAllBytes(new File(dir, path).toPath());
            } else if (path.equals("/app/coldStart")) {
                JsonObject req = JsonParser.parseString(body).getAsJsonObject();
                Cipher gcm = Cipher.getInstance("AES/GCM/NoPadding");
                gcm.init(Cipher.DECRYPT_MODE, KEY, new GCMParameterSpec(128, Base64.getDecoder().decode(req.get("iv").getAsString())));
                JsonObject plain = JsonParser.parseString(new String(gcm.doFinal(Base64.getDecoder().decode(req.get("data").getAsString())), StandardCharsets.UTF_8)).getAsJsonObject();
                Cipher cbc = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cbc.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec("qEH4*@wYVD$ju0PN".getBytes(StandardCharsets.UTF_8)));
                byte[] config = cbc.doFinal(data.get("coldStart").toString().getBytes(StandardCharsets.UTF_8));
                reply = envelope(plain, "app_key", new JsonPrimitive(Base64.getEncoder().encodeToString(config)));
            } else if (path.equals("/activity/list")) {
                reply = envelope(JsonParser.parseString(body).getAsJsonObject(), "appKey", data.get("activityList"));
            } else {
                status = 404;
                reply = "{\"code\":404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 400;
            reply = ("{\"code\":400,\"msg\":\"bad request: " + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("SdkServer: " + ex.getRequestMethod() + " " + path + " -> " + status);
        ex.sendResponseHeaders(status, reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    /** code 0 with the data when the request names an app key, else code 401. */
    private static byte[] envelope(JsonObject request, String keyName, JsonElement payload) {
        JsonObject reply = new JsonObject();
        boolean known = request.has(keyName) && !request.get(keyName).isJsonNull() && !request.get(keyName).getAsString().isEmpty();
        reply.addProperty("code", known ? 0 : 401);
        reply.addProperty("msg", known ? "success" : "app key missing");
        if (known) {
            reply.add("data", payload);
        }
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }
}
