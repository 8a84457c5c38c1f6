package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

        // uploads of the batch (all when none is named), by free text, one page
        s.eis("/rest/student/listUploadBatchData", req -> StubServer.page(
                matching(uploads(s, req), req.param("freeText")), req.intParam("start", 0), req.intParam("limit", 20)));

        // sub-labels of superLabelId (top labels when none) and the uploads under it, one page of both
        s.eis("/rest/student/searchShareDataLabels", req -> {
            String superLabelId = req.param("superLabelId");
            JsonArray all = new JsonArray();
            for (JsonElement label : s.array("labels")) {
                JsonElement parent = label.getAsJsonObject().get("superLabelId");
                if (superLabelId == null ? parent.isJsonNull() : !parent.isJsonNull() && parent.getAsString().equals(superLabelId))
                    all.add(label);
            }
            if (superLabelId != null)
                all.addAll(StubServer.where(uploads(s, req), "lmsLabelId", superLabelId));
            JsonObject response = new JsonObject();
            response.add("lmsLabelDtoRestList", new JsonArray());
            response.add("uploadBatchDataDtoList", new JsonArray());
            for (JsonElement item : StubServer.page(matching(all, req.param("freeText")), req.intParam("start", 0), req.intParam("limit", 20)))
                response.getAsJsonArray(item.getAsJsonObject().has("uploadId") ? "uploadBatchDataDtoList" : "lmsLabelDtoRestList").add(item);
            return response;
        });
    }

    private static JsonArray uploads(StubServer s, StubServer.Req req) {
        return req.param("batchId") == null ? s.array("uploads") : StubServer.where(s.array("uploads"), "batchId", req.param("batchId"));
    }

    /** The items whose text fields contain freeText, ignoring case (all when there is none). */
    static JsonArray matching(JsonArray items, String freeText) {
        if (freeText == null || freeText.isEmpty())
            return items;
        JsonArray found = new JsonArray();
        for (JsonElement item : items)
            for (String field : new String[]{"topic", "description", "fileName", "labelName"}) {
                JsonElement value = item.getAsJsonObject().get(field);
                if (value != null && !value.isJsonNull() && value.getAsString().toLowerCase().contains(freeText.toLowerCase())) {
                    found.add(item);
                    break;
                }
            }
        return found;
    }
}
