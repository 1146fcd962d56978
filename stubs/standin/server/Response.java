// Part of the stand-in for the app's own server (see AppServer): an answer, either the app's
// {code, message, data} JSON envelope (a page of rows among them), raw bytes (stored files) or a
// bare HTTP status.
package standin.server;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Response {

    private static final int SUCCESS = 5000;
    /** Rows per page of every paged list. */
    static final int PAGE_SIZE = 10;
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

    /** The page of rows the request's indexNO asks for, the first page being firstPage (0 or 1). */
    static Response page(Request request, List<Map<String, Object>> rows, int firstPage) {
        int index = Integer.parseInt(request.param("indexNO"));
        int from = Math.min((index - firstPage) * PAGE_SIZE, rows.size());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("indexNo", index);
        data.put("pageCount", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        data.put("rows", rows.subList(from, Math.min(from + PAGE_SIZE, rows.size())));
        data.put("count", rows.size());
        data.put("hasError", false);
        data.put("hasLogin", !request.token().isEmpty());
        return ok(data);
    }

    private static Response envelope(int code, String message, Object data) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("code", code);
        json.put("message", message);
        json.put("data", data);
        return new Response(200, "application/json;charset=UTF-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    static Response bytes(String contentType, byte[] body) {
        return new Response(200, contentType, body);
    }

    static Response status(int status, String text) {
        return new Response(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
