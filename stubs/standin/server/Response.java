// Part of the stand-in for the app's own server (see AppServer): an answer, either the app's
// {code, message, data} JSON envelope (a page of rows among them), bare JSON (Qiniu's answers),
// raw bytes (stored files) or a bare HTTP status; and the row helpers the areas share.
package standin.server;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Response {

    private static final int SUCCESS = 5000;
    /** Rows per page of every paged list. */
    static final int PAGE_SIZE = 10;
    static final Gson GSON = new Gson();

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
        return ok(row("indexNo", index, "pageCount", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE,
                "rows", rows.subList(from, Math.min(from + PAGE_SIZE, rows.size())), "count", rows.size(),
                "hasError", false, "hasLogin", !request.token().isEmpty()));
    }

    private static Response envelope(int code, String message, Object data) {
        byte[] json = GSON.toJson(row("code", code, "message", message, "data", data)).getBytes(StandardCharsets.UTF_8);
        return new Response(200, "application/json;charset=UTF-8", json);
    }

    /** A bare JSON body, without the envelope (the Qiniu service's answers). */
    static Response json(Object body) {
        return new Response(200, "application/json", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static Response bytes(String contentType, byte[] body) {
        return new Response(200, contentType, body);
    }

    static Response status(int status, String text) {
        return new Response(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON object of the keys and values, in this order. */
    static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    /** A copy of the list (kept oldest first), newest first. */
    static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }
}
