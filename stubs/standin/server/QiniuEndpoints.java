// Stands in for Qiniu cloud storage as qiniu-android-sdk 7.3.15 speaks to it, on the AppServer:
// the app server's upload token (base/getQNtoken.do: accessKey:sign:policy, the policy
// {"scope","deadline"} signed with HMAC-SHA1), the form upload (POST / with token, key, crc32 and
// the file part), the chunked upload for files over the put threshold (mkblk/<blockSize>,
// bput/<ctx>/<offset>, mkfile/<size>/.../key/<base64 key> with the block contexts, each with the
// "Authorization: UpToken <token>" header), and the stored files served back at the public URL
// base (the server's base URL) + key.
package standin.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class QiniuEndpoints {

    private static final String BUCKET = "elvozo";
    private static final String ACCESS_KEY = "standin-access-key";
    private static final byte[] SECRET_KEY = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);

    private final AppServer server;
    private final Map<String, ByteArrayOutputStream> blocks = new ConcurrentHashMap<>();

    QiniuEndpoints(AppServer server) {
        this.server = server;
        server.handle("base/getQNtoken.do", request -> Response.ok(Collections.singletonMap("token", token())));
        server.handle("", this::formUpload);
        server.handle("mkblk/*", this::chunk);
        server.handle("bput/*", this::chunk);
        server.handle("mkfile/*", this::makeFile);
    }

    private static String token() throws Exception {
        Map<String, Object> policy = Response.row("scope", BUCKET, "deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = base64(Response.GSON.toJson(policy).getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
    }

    private static String sign(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SECRET_KEY, "HmacSHA1"));
        return base64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    /** Null when the token is signed here and not past its deadline, else the refusal. */
    private static Response refuse(String token) throws Exception {
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3 || !parts[0].equals(ACCESS_KEY) || !sign(parts[2]).equals(parts[1])) {
            return Response.status(401, "bad token");
        }
        Map<?, ?> policy = Response.GSON.fromJson(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8), Map.class);
        // Only the policy's deadline is checked here; its scope is never read, so any token signed
        // here may write any key. Qiniu holds an upload to the scope's bucket, and to a single key
        // when the scope is "bucket:key".
        return ((Number) policy.get("deadline")).longValue() * 1000 < System.currentTimeMillis() ? Response.status(401, "expired token") : null;
    }

    private static long crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    private Response formUpload(Request request) throws Exception {
        Response refused = refuse(request.param("token"));
        Request.Part file = request.files.get("file");
        if (refused != null || file == null) {
            return refused != null ? refused : Response.status(400, "file is empty");
        }
        if (request.param("crc32") != null && Long.parseLong(request.param("crc32")) != crc32(file.bytes)) {
            return Response.status(406, "crc32 not match");
        }
        return store(request.param("key"), file.contentType, file.bytes);
    }

    // mkblk/<blockSize> opens a block with its first chunk; bput/<ctx>/<offset> adds the next one.
    private Response chunk(Request request) throws Exception {
        Response refused = refuse(upToken(request));
        if (refused != null) {
            return refused;
        }
        String[] parts = request.path.split("/");
        String ctx = parts[0].equals("mkblk") ? UUID.randomUUID().toString() : parts[1];
        ByteArrayOutputStream block = parts[0].equals("mkblk") ? new ByteArrayOutputStream() : blocks.get(ctx);
        if (block == null || (parts[0].equals("bput") && Integer.parseInt(parts[2]) != block.size())) {
            return Response.status(701, "block or offset not found");
        }
        block.write(request.body);
        blocks.put(ctx, block);
        return Response.json(Response.row("ctx", ctx, "crc32", crc32(request.body), "offset", block.size(), "host", server.baseUrl()));
    }

    // mkfile/<size>[/mimeType/<b64>/fname/<b64>][/key/<b64>], body: the blocks' last contexts.
    private Response makeFile(Request request) throws Exception {
        Response refused = refuse(upToken(request));
        if (refused != null) {
            return refused;
        }
        String[] parts = request.path.split("/");
        Map<String, String> args = new LinkedHashMap<>();
        for (int i = 2; i + 1 < parts.length; i += 2) {
            args.put(parts[i], new String(Base64.getUrlDecoder().decode(parts[i + 1]), StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        for (String ctx : new String(request.body, StandardCharsets.UTF_8).split(",")) {
            ByteArrayOutputStream block = blocks.remove(ctx);
            if (block == null) {
                return Response.status(701, "block not found");
            }
            block.writeTo(file);
        }
        if (file.size() != Long.parseLong(parts[1])) {
            return Response.status(400, "size not match");
        }
        return store(args.get("key"), args.get("mimeType"), file.toByteArray());
    }

    private static String upToken(Request request) {
        String auth = request.header("Authorization");
        return auth != null && auth.startsWith("UpToken ") ? auth.substring(8) : null;
    }

    // The key's path serves the bytes back; without a key the hash names the file, as on Qiniu.
    private Response store(String key, String mimeType, byte[] bytes) throws Exception {
        // The hash here is the plain SHA-1 of all the bytes, URL-safe Base64. Qiniu's hash puts a
        // prefix byte before the SHA-1, and for files over 4 MB it hashes the blocks' SHA-1s
        // instead.
        String hash = base64(MessageDigest.getInstance("SHA-1").digest(bytes));
        String name = key != null ? key : hash;
        String type = mimeType != null ? mimeType : "application/octet-stream";
        server.handle(name, request -> Response.bytes(type, bytes));
        return Response.json(Response.row("hash", hash, "key", name));
    }
}
