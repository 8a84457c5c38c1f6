/*
 * Registers the stub server's endpoints, each a lambda that reads or changes the shared JSON in
 * s.data, so a later request sees what an earlier one saved (schedules, likes and bookmarks,
 * viewers, doubts). StubServer adds the /eis, /lms or /videolib prefix and checks the token before
 * a route runs; a JsonElement result is sent as JSON, and any other result, such as an "ERROR:
 * ..." string, is sent as its text with status 200. The helpers where, page and matching do the
 * filtering and paging that most list routes share.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stub server (the stand-in for the institute's servers): the endpoints the app calls,
 * by server, each doing its work on the server's data.
 */
class Routes {

    static void register(StubServer s) {
        // the institute's form config, for the institute and role asked
        s.eis("/rest/common/getInstFormConfigProps", req -> {
            // Keyed only by instId; an unknown institute gets an empty array, because a null
            // result would be sent as the text "null".
            JsonArray props = s.data.getAsJsonObject("formConfig").getAsJsonArray(req.param("instId"));
            return props == null ? new JsonArray() : props;
        });

        // uploads of the batch (all when none is named), by free text, one page
        s.eis("/rest/student/listUploadBatchData", req -> StubServer.page(
                matching(uploads(s, req), req.param("freeText")), req.intParam("start", 0), req.intParam("limit", 20)));

        // sub-labels of superLabelId (top labels when none) and the uploads under it, one page of both
        s.eis("/rest/student/searchShareDataLabels", req -> {
            // Every label must carry a superLabelId field, JSON null for a top label, because
            // isJsonNull is called on it.
            String superLabelId = req.param("superLabelId");
            JsonArray all = new JsonArray();
            for (JsonElement label : s.array("labels")) {
                JsonElement parent = label.getAsJsonObject().get("superLabelId");
                // With no superLabelId, only top labels are kept; otherwise only labels whose
                // parent's text equals it.
                if (superLabelId == null ? parent.isJsonNull() : !parent.isJsonNull() && parent.getAsString().equals(superLabelId))
                    all.add(label);
            }
            // Uploads appear only under a named label, so a top-level search lists labels alone.
            if (superLabelId != null)
                all.addAll(StubServer.where(uploads(s, req), "lmsLabelId", superLabelId));
            JsonObject response = new JsonObject();
            response.add("lmsLabelDtoRestList", new JsonArray());
            response.add("uploadBatchDataDtoList", new JsonArray());
            // Labels and uploads are filtered and paged as one list and then split by uploadId, so
            // a page can mix both: with 15 labels and 10 uploads, start 0 and limit 20 give 15
            // labels and the first 5 uploads.
            for (JsonElement item : StubServer.page(matching(all, req.param("freeText")), req.intParam("start", 0), req.intParam("limit", 20)))
                response.getAsJsonArray(item.getAsJsonObject().has("uploadId") ? "uploadBatchDataDtoList" : "lmsLabelDtoRestList").add(item);
            return response;
        });

        // the video library: one video, and the other videos of the given batches
        s.videoLib("/rest/student/playVideo", req -> {
            JsonArray video = StubServer.where(s.array("videos"), "videoId", req.param("videoId"));
            return video.isEmpty() ? "ERROR: Video not found" : video.get(0);
        });
        s.videoLib("/rest/student/getRestVideos", req -> {
            // batchIds is a required comma-separated list; without it split throws, and the server
            // answers 500.
            List<String> batchIds = Arrays.asList(req.param("batchIds").split(","));
            JsonArray videos = new JsonArray();
            for (JsonElement video : s.array("videos")) {
                boolean inBatch = false;
                // A video counts when any one of its batchIds is asked for.
                for (JsonElement batchId : video.getAsJsonObject().getAsJsonArray("batchIds"))
                    inBatch |= batchIds.contains(batchId.getAsString());
                // The video being played is left out of the others.
                if (inBatch && !video.getAsJsonObject().get("videoId").getAsString().equals(req.param("videoId")))
                    videos.add(video);
            }
            return videos;
        });

        // the items of an LMS lecture, from the EIS or the open LMS, each video with its kept like and bookmark
        StubServer.Route lectureData = req -> {
            // Rows are deep-copied before like and bookmark are added, so the stored lecture data
            // is never changed by reading it.
            JsonArray items = s.data.getAsJsonObject("lectures").getAsJsonArray(req.param("lmsLectureId"));
            JsonArray answer = new JsonArray();
            for (JsonElement item : items == null ? new JsonArray() : items) {
                JsonObject row = item.getAsJsonObject().deepCopy();
                if (row.has("videoId")) {
                    // The key has the form lectureId/video/videoId, the same key likeBookmark
                    // builds when dataType is "video", e.g. "12/video/34".
                    JsonObject kept = s.data.getAsJsonObject("likeBookmarks").getAsJsonObject(req.param("lmsLectureId") + "/video/" + row.get("videoId").getAsString());
                    // A flag never saved reads as false.
                    for (String action : new String[]{"like", "bookmark"})
                        row.addProperty(action, kept != null && kept.has(action) && kept.get(action).getAsBoolean());
                }
                answer.add(row);
            }
            return answer;
        };
        // One route object serves both servers, so both read the same lecture data and the same
        // kept likes and bookmarks.
        s.eis("/rest/student/getAddedLectureData", lectureData);
        s.lms("/open_lms/getAddedLectureData", lectureData);

        // like or bookmark of a lecture's item, kept per lecture and item
        StubServer.Route likeBookmark = req -> {
            // The key is lectureId/dataType/dataId, e.g. "12/video/34"; the object under it holds
            // one boolean per action.
            String key = req.param("lmsLectureId") + "/" + req.param("dataType") + "/" + req.param("dataId");
            JsonObject likeBookmarks = s.data.getAsJsonObject("likeBookmarks");
            if (!likeBookmarks.has(key))
                likeBookmarks.add(key, new JsonObject());
            // parseBoolean turns anything other than "true" in any case, including a missing
            // value, into false; a second save of an action overwrites the first.
            likeBookmarks.getAsJsonObject(key).addProperty(req.param("action"), Boolean.parseBoolean(req.param("value")));
            return likeBookmarks.get(key);
        };
        s.eis("/rest/student/saveLikeBookmark", likeBookmark);
        s.lms("/open_lms/saveLikeBookmark", likeBookmark);

        // Registers the live-class routes twice, under /rest/student/ and under /rest/bo/, each
        // pair bound to that role's user.
        for (String role : new String[]{"student", "bo"})
            liveClasses(s, role);

        // batch schedules (staff): the batches, a batch's schedule and subjects, saving a schedule
        s.eis("/rest/bo/getBatches", req -> s.array("batches"));
        s.eis("/rest/bo/getScheduleCommand", req -> {
            JsonObject command = s.data.getAsJsonObject("scheduleCommands").getAsJsonObject(req.param("batchId"));
            // A batch with no saved command gets an empty one; a non-numeric batchId makes
            // parseInt throw and the server answer 500.
            if (command != null)
                return command;
            command = new JsonObject();
            command.addProperty("batchId", Integer.parseInt(req.param("batchId")));
            command.add("schedules", new JsonArray());
            return command;
        });
        s.eis("/rest/bo/getDegreeWiseSubjects", req -> {
            JsonArray subjects = s.data.getAsJsonObject("degreeWiseSubjects").getAsJsonArray(req.param("batchId"));
            return subjects == null ? new JsonArray() : subjects;
        });
        s.eis("/rest/bo/saveScheduleCommand", req -> {
            // scheduleCommand is JSON text in a form parameter.
            JsonObject command = JsonParser.parseString(req.param("scheduleCommand")).getAsJsonObject();
            if (!command.has("batchId"))
                return "ERROR: Batch is required";
            // Stored under the batchId's text, replacing any earlier command, so a numeric batchId
            // 7 is found again when getScheduleCommand asks for "7".
            s.data.getAsJsonObject("scheduleCommands").add(command.get("batchId").getAsString(), command);
            return command;
        });

        // the home dashboard: its blocks, a block's content, the user's subscribed labels
        s.lms("/open_lms/dashContentTypes", req -> s.array("dashContentTypes"));
        s.lms("/open_lms/getDashContent", req -> {
            JsonElement content = s.data.getAsJsonObject("dashContent").get(req.param("id"));
            return content == null ? "ERROR: No content for block " + req.param("id") : content;
        });
        for (String role : new String[]{"student", "bo"}) {
            // The user is looked up once, at registration, and bound into the route.
            JsonObject user = user(s, role);
            s.eis("/rest/" + role + "/getVideoLibDetails", req -> {
                JsonObject details = new JsonObject();
                // Points the app at this server's own video-library routes.
                details.addProperty("vidLibUrl", s.url() + "/videolib");
                details.add("vidLibRole", user.get("vidLibRole"));
                details.add("vidLibUserId", user.get("vidLibUserId"));
                return details;
            });
        }
        s.lms("/open_lms/getStudSubscribedLabel", req -> {
            JsonObject dashboard = new JsonObject();
            dashboard.add("lmsTitle", s.data.get("lmsTitle"));
            JsonArray labels = new JsonArray();
            // req.user is set by StubServer.answer from the bearer token; labels come back in the
            // order of subscribedLabelIds.
            for (JsonElement labelId : req.user.getAsJsonArray("subscribedLabelIds"))
                labels.addAll(StubServer.where(s.array("labels"), "lmsLabelId", labelId.getAsString()));
            dashboard.add("lmsLabelDtoRestList", labels);
            return dashboard;
        });

        // the session's other syncs: the student's batches, chat room titles, an employee's branches
        s.eis("/rest/student/getStudentBatches", req -> {
            JsonArray batches = new JsonArray();
            // Batches come back in the order of the user's batchIds, one match per id.
            for (JsonElement batchId : req.user.getAsJsonArray("batchIds"))
                batches.addAll(StubServer.where(s.array("batches"), "batchId", batchId.getAsString()));
            return batches;
        });
        s.eis("/rest/common/getRoomsTitle", req -> s.array("roomsTitle"));
        s.eis("/rest/admin/getBranchSwitchContext", req -> {
            JsonObject context = new JsonObject();
            context.add("empBranches", req.user.get("empBranches"));
            return context;
        });

        // online tests: the student's results, a test's sections and questions, a finished test's revision
        s.eis("/rest/student/getTestResults", req -> s.array("testResults"));
        s.eis("/rest/student/getTestSections", req -> {
            JsonObject test = s.data.getAsJsonObject("tests").getAsJsonObject(req.param("testId"));
            return test == null ? "ERROR: Test not found" : test;
        });
        s.eis("/rest/student/getTestRevision", req -> {
            JsonObject test = s.data.getAsJsonObject("tests").getAsJsonObject(req.param("testId"));
            // A test must carry a finished field; revision is refused until it is true.
            return test == null ? "ERROR: Test not found" : !test.get("finished").getAsBoolean() ? "ERROR: The test is not finished yet" : test;
        });
    }

    private static JsonArray uploads(StubServer s, StubServer.Req req) {
        // With no batchId every upload is returned.
        return req.param("batchId") == null ? s.array("uploads") : StubServer.where(s.array("uploads"), "batchId", req.param("batchId"));
    }

    /** The items whose text fields contain freeText, ignoring case (all when there is none). */
    static JsonArray matching(JsonArray items, String freeText) {
        // A missing or empty search returns the very same array, not a copy.
        if (freeText == null || freeText.isEmpty())
            return items;
        JsonArray found = new JsonArray();
        for (JsonElement item : items)
            for (String field : new String[]{"topic", "description", "fileName", "labelName"}) {
                JsonElement value = item.getAsJsonObject().get(field);
                // Fields are tried in order, and the break adds an item once even when several
                // fields match: "alg" matches topic "Algebra" and stops there.
                if (value != null && !value.isJsonNull() && value.getAsString().toLowerCase().contains(freeText.toLowerCase())) {
                    found.add(item);
                    break;
                }
            }
        return found;
    }

    /** The user of the data's session for a role as the REST path names it ("student", "bo"). */
    static JsonObject user(StubServer s, String role) {
        // Names match the role ignoring case, so a "Student" key serves the "student" routes; a
        // role with no user throws at registration, so the data must hold both.
        for (String name : s.session().getAsJsonObject("users").keySet())
            if (name.equalsIgnoreCase(role))
                return s.session().getAsJsonObject("users").getAsJsonObject(name);
        throw new IllegalArgumentException(role);
    }

    /**
     * Live classes: the institute's (or the user's own), the one asked, joining and leaving, and
     * their doubts. The data gives times as minutes from now (startInMinutes, endedMinutesAgo).
     */
    static void liveClasses(StubServer s, String role) {
        String base = "/rest/" + role + "/";
        JsonObject user = user(s, role);
        s.eis(base + "listLiveStreaming", req -> {
            JsonArray found = new JsonArray();
            for (JsonElement live : s.array("liveStreams"))
                if (!Boolean.parseBoolean(req.param("onlyMine")) || live.getAsJsonObject().getAsJsonArray("userIds").contains(user.get("userId")))
                    found.add(withTimes(live.getAsJsonObject()));
            return found;
        });
        // An unknown liveStreamingId makes get(0) throw, and the server answers 500.
        s.eis(base + "getLiveStreaming", req -> withTimes(StubServer.where(s.array("liveStreams"), "liveStreamingId", req.param("liveStreamingId")).get(0).getAsJsonObject()));
        s.eis(base + "getLiveStreamingDoubts", req -> {
            JsonArray doubts = StubServer.where(s.array("liveDoubts"), "liveStreamingId", req.param("liveStreamingId"));
            JsonArray newestFirst = new JsonArray();
            // saveLiveStreamingDoubt appends, so walking backwards gives newest first.
            for (int i = doubts.size() - 1; i >= 0; i--)
                newestFirst.add(doubts.get(i));
            return newestFirst;
        });
        s.eis(base + "joinLiveStreaming", req -> viewers(s, req.param("liveStreamingId"), user, true));
        s.eis(base + "leftLiveStreaming", req -> viewers(s, req.param("liveStreamingId"), user, false));
        s.eis(base + "saveLiveStreamingDoubt", req -> {
            JsonObject doubt = new JsonObject();
            doubt.addProperty("liveStreamingId", Integer.parseInt(req.param("liveStreamingId")));
            if (req.param("audio") != null) {
                // Audio doubts arrive Base64-encoded; the bytes are kept in received under
                // voice/fileName, and only that path is stored in the doubt.
                String path = "voice/" + req.param("fileName");
                s.received.put(path, Base64.getDecoder().decode(req.param("audio")));
                doubt.addProperty("audioPath", path);
            } else {
                doubt.addProperty("doubt", req.param("doubt"));
            }
            doubt.addProperty("askedBy", user.get("name").getAsString());
            // Only the time of day is kept, in US 12-hour form such as "03:05 PM".
            doubt.addProperty("askedAt", new SimpleDateFormat("hh:mm a", Locale.US).format(new Date()));
            s.array("liveDoubts").add(doubt);
            return doubt;
        });
    }

    /**
     * Times are computed at each request, so the data stays relative: startInMinutes 30 gives now
     * plus 1,800,000 ms, and a negative value gives a start in the past.
     */
    private static JsonObject withTimes(JsonObject live) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US);
        long now = System.currentTimeMillis();
        JsonObject copy = live.deepCopy();
        copy.addProperty("startDateTimeStr", format.format(new Date(now + live.get("startInMinutes").getAsLong() * 60000)));
        // actualEndTimeStr is added only to streams whose data has endedMinutesAgo.
        if (live.has("endedMinutesAgo"))
            copy.addProperty("actualEndTimeStr", format.format(new Date(now - live.get("endedMinutesAgo").getAsLong() * 60000)));
        return copy;
    }

    private static JsonArray viewers(StubServer s, String liveStreamingId, JsonObject user, boolean join) {
        JsonObject all = s.data.getAsJsonObject("liveViewers");
        if (!all.has(liveStreamingId))
            all.add(liveStreamingId, new JsonArray());
        JsonArray viewers = all.getAsJsonArray(liveStreamingId);
        // Removing first keeps a user listed once even after joining twice; leaving only removes.
        viewers.remove(user.get("userId"));
        if (join)
            viewers.add(user.get("userId"));
        // The returned array is the stored viewer list itself.
        return viewers;
    }
}
