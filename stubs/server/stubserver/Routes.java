package stubserver;

import com.google.gson.JsonArray;

/**
 * The endpoints the app calls, by server.
 */
class Routes {

    static void register(StubServer s) {
        // the institute's form config, for the institute and role asked
        s.eis("/rest/common/getInstFormConfigProps", req -> {
            JsonArray props = s.data.getAsJsonObject("formConfig").getAsJsonArray(req.param("instId"));
            return props == null ? new JsonArray() : props;
        });
    }
}
