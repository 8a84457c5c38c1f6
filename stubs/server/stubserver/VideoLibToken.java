package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the stub server (the stand-in for the institute's servers): the video library's check of
 * its access token, "base64url(time:userId:instId:role).hexHmacSha256". The signature must match
 * the payload under the shared key, the time must be within five minutes of now, and the user and
 * role must be the ones the request names.
 */
class VideoLibToken {

    static final long MAX_AGE_MILLIS = 5 * 60 * 1000;

    static boolean valid(StubServer server, StubServer.Req req) {
        try {
            String[] parts = req.token.split("\\.");
            String payload = new String(Base64.getUrlDecoder().decode(parts[0]), StandardCharsets.UTF_8);
            if (!sign(server.session().get("vidLibTokenKey").getAsString(), payload).equals(parts[1]))
                return false;
            String[] fields = payload.split(":");
            long time = Long.parseLong(fields[0]);
            return Math.abs(System.currentTimeMillis() - time) <= MAX_AGE_MILLIS
                    && fields[1].equals(req.param("studentId"))
                    && fields[3].equals(req.param("role"));
        } catch (Exception e) {
            return false;
        }
    }

    static String sign(String key, String payload) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(payload.getBytes(StandardCharsets.UTF_8)))
            hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
