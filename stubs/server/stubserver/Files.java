package stubserver;

import java.io.IOException;

/**
 * Part of the stub server (the stand-in for the institute's servers): its stores, the institute's
 * uploads (/uploads/INST_CODE/PATH), the video library's uploads (/videolib_uploads/PATH) and
 * Vimeo-style player configs (/vimeo.com/ID/config, from the data's "vimeo" object). Anything
 * else is 404.
 */
class Files {

    static StubServer.Reply serve(StubServer server, String path) throws IOException {
        if (path.startsWith("/vimeo.com/") && path.endsWith("/config")) {
            String id = path.substring("/vimeo.com/".length(), path.length() - "/config".length());
            if (server.data.getAsJsonObject("vimeo").has(id))
                return new StubServer.Reply(200, server.data.getAsJsonObject("vimeo").get(id).toString().replace("{server}", server.url()));
        } else if (path.startsWith("/uploads/") || path.startsWith("/videolib_uploads/")) {
            byte[] body = path.contains("..") ? null : StubServer.readResource(path.substring(1));
            if (body != null)
                return new StubServer.Reply(200, body, type(path));
        }
        return new StubServer.Reply(404, "{\"error\":\"Not found\"}");
    }

    private static String type(String path) {
        String name = path.toLowerCase();
        if (name.endsWith(".pdf")) return "application/pdf";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".html")) return "text/html";
        return "application/octet-stream";
    }
}
