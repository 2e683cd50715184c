package com.galrafen.u;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

/**
 * What the tests share: the stub server (started once when it isn't running), a device registered
 * through the API, the SMS codes from the server's log, and driving the main looper until a reply
 * has landed.
 */
public final class Stub {

    private static final File LOG = new File("stubs/server/certs/server.log");
    private static Process sServer;

    public static synchronized void start() throws Exception {
        if (listening()) {
            return;
        }
        new File("target").mkdirs();
        sServer = new ProcessBuilder("sh", "stubs/server/start.sh").redirectErrorStream(true)
                .redirectOutput(new File("target/stub-server.out")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(sServer::destroy));
        long end = System.currentTimeMillis() + 180_000;
        while (!listening()) {
            if (!sServer.isAlive() || System.currentTimeMillis() > end) {
                throw new IllegalStateException("the stub server did not start: see target/stub-server.out");
            }
            Thread.sleep(200);
        }
    }

    private static boolean listening() {
        try (Socket ignored = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The last code that the server texted to this phone. */
    public static String smsCode(String phone) throws Exception {
        return smsText(phone).substring(0, 4);
    }

    /** The last text that the server sent to this phone: its 4-digit code first. */
    public static String smsText(String phone) throws Exception {
        List<String> lines = Files.readAllLines(LOG.toPath(), StandardCharsets.UTF_8);
        Pattern sms = Pattern.compile("SMS to \\+?\\d*" + Pattern.quote(phone) + ": (\\d{4}.*)");
        for (int i = lines.size() - 1; i >= 0; i--) {
            Matcher m = sms.matcher(lines.get(i));
            if (m.find()) {
                return m.group(1);
            }
        }
        throw new AssertionError("no SMS to " + phone);
    }

    /** The last push of this type that the server sent to this device (as the socket hands it). */
    public static String push(String deviceId, int code) throws Exception {
        List<String> lines = Files.readAllLines(LOG.toPath(), StandardCharsets.UTF_8);
        String prefix = "push to " + deviceId + ": ";
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith(prefix) && new JSONObject(lines.get(i).substring(prefix.length())).getInt("Code") == code) {
                return lines.get(i).substring(prefix.length());
            }
        }
        throw new AssertionError("no push " + code + " to " + deviceId);
    }

    /** Registers a phone through the API as the app does, and answers its device id. */
    public static String register(String countryCode, String phone) throws Exception {
        JSONObject body = new JSONObject().put("phoneNumber", phone).put("countryCode", countryCode)
                .put("userType", 1);
        call("PUT", "api/user/register", body);
        body = new JSONObject().put("phoneNumber", phone).put("countryCode", countryCode)
                .put("code", smsCode(phone));
        return call("POST", "api/user/verify", body).getJSONObject("payload").getString("deviceId");
    }

    /** A JSON call to the stub server, answering the reply envelope. */
    public static JSONObject call(String method, String path, JSONObject body) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://localhost/" + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The session that the server holds this device in: "0" for none. */
    public static String sessionOf(String deviceId) {
        try {
            return call("GET", "api/session?deviceId=" + URLEncoder.encode(deviceId, "UTF-8"), null)
                    .getJSONObject("payload").getString("sessionId");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, with background work going on, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
