package standin.server;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An answer of the server stand-in (AppServer): the app's {code, message, data} JSON envelope,
 * or raw bytes (stored files) or a bare HTTP status.
 */
public class Response {

    public static final int SUCCESS = 5000;
    private static final Gson GSON = new Gson();

    final int status;
    final String contentType;
    final byte[] body;

    private Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Response ok(Object data) {
        return envelope(SUCCESS, "success", data);
    }

    public static Response ok(String message, Object data) {
        return envelope(SUCCESS, message, data);
    }

    /** A refusal the app reads from the envelope: any code other than 5000. */
    public static Response fail(int code, String message) {
        return envelope(code, message, null);
    }

    public static Response envelope(int code, String message, Object data) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("code", code);
        json.put("message", message);
        json.put("data", data);
        return new Response(200, "application/json;charset=UTF-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    public static Response bytes(String contentType, byte[] body) {
        return new Response(200, contentType, body);
    }

    public static Response status(int status, String text) {
        return new Response(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
