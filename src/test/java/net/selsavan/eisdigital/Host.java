/*
 * Shared scaffolding for the tests and the start command. start installs an AsyncTask executor
 * that counts unfinished tasks in a static counter, starts the stub server, writes the login's
 * preferences and permissions, and syncs the config. settle uses that counter together with the
 * main looper to wait until background work and everything it posted have run, and config edits
 * the server's config data and then syncs again. await serves work the counter cannot see. The
 * counter and pool are static, so they are shared by every test in the JVM.
 */
package net.selsavan.eisdigital;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import net.selsavan.eisdigital.base.dao.PermissionAppDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.master.MasterSyncService;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

/**
 * The host's part, for the tests and the start command: the stub server, the session the login
 * stores, the config sync the login runs, and running background work to its end.
 */
public final class Host {

    /**
     * Number of tasks given to the overridden AsyncTask executor that have not finished; settle
     * waits for it to reach 0. Threads the app starts on its own are not counted.
     */
    private static final AtomicInteger running = new AtomicInteger();
    /**
     * A cached pool runs each task on a real thread, so blocking calls to the stub server never
     * run on the paused main looper.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    /**
     * Starts the stub server and logs in as role (a user of the server's data: Student or BO),
     * storing what the login stores: the session, the user's permissions, the institute's config.
     */
    public static StubServer start(String role) throws Exception {
        // The count goes up before the task reaches the pool, so settle never sees 0 between
        // submission and start; the decrement sits in finally, so a task that throws does not hold
        // settle until its timeout.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            pool.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
        StubServer server = StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        JsonObject session = server.session();
        JsonObject user = session.getAsJsonObject("users").getAsJsonObject(role);
        // commit writes synchronously, so nothing is still pending when sync and the activity read
        // these values through PrefHelper.
        context.getSharedPreferences(PrefHelper.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putInt(PrefHelper.INST_ID, session.get("instId").getAsInt())
                .putString(PrefHelper.INST_CODE, session.get("instCode").getAsString())
                .putString(PrefHelper.ROLE, role)
                .putInt(PrefHelper.USER_ID, user.get("userId").getAsInt())
                .putString(PrefHelper.ACCESS_TOKEN, user.get("accessToken").getAsString())
                .putString(PrefHelper.EIS_URL, server.url() + "/eis")
                .putString(PrefHelper.OPEN_LMS_URL, server.url() + "/lms")
                .putString(PrefHelper.UPLOAD_URL, server.url() + "/uploads")
                .putString(PrefHelper.VID_LIB_URL, server.url() + "/videolib")
                .putString(PrefHelper.VID_LIB_ROLE, user.get("vidLibRole").getAsString())
                .putInt(PrefHelper.VID_LIB_USER_ID, user.get("vidLibUserId").getAsInt())
                .commit();
        // Permissions are optional per user; the Gson array is passed as text and parsed into an
        // org.json JSONArray, which is the type the DAO takes.
        if (user.has("permissions"))
            new PermissionAppDao(context).replacePermissions(session.get("instId").getAsInt(), new JSONArray(user.get("permissions").toString()));
        // sync reads the institute id, role and token back from the preferences just written, so
        // it must follow the commit.
        sync();
        return server;
    }

    /**
     * Sets one prop of the institute's config on the server, and syncs the config as the login does.
     */
    public static void config(StubServer server, String formName, String propName, String value) {
        // Only the prop list under the key "1" is edited, whatever institute the session names.
        JsonArray props = server.data.getAsJsonObject("formConfig").getAsJsonArray("1");
        // Walks backwards so removing index i does not shift entries not yet visited; every prop
        // with this name is removed whatever its form, so the new prop becomes the only one.
        for (int i = props.size() - 1; i >= 0; i--)
            if (props.get(i).getAsJsonObject().get("propName").getAsString().equals(propName))
                props.remove(i);
        JsonObject prop = new JsonObject();
        prop.addProperty("formName", formName);
        prop.addProperty("propName", propName);
        prop.addProperty("propValue", value);
        props.add(prop);
        sync();
    }

    /**
     * Runs the same config sync as the login with the stored institute id, role and token, then
     * settles because the sync may hand its work to background tasks.
     */
    private static void sync() {
        Context context = RuntimeEnvironment.getApplication();
        PrefHelper pref = PrefHelper.get(context);
        new MasterSyncService(context, false).syncInstFormConfigProps(pref.getInstId(), pref.getRole(), pref.getAccessToken());
        settle();
    }

    /**
     * Lets the clock and the main looper run until condition holds (for work the app hands to
     * threads of its own, such as ExoPlayer's).
     */
    public static void await(BooleanSupplier condition) {
        // A 20 s limit in real time; each round moves the looper clock 10 ms and sleeps 10 ms, so
        // about 1000 rounds at most before the AssertionError.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("condition not reached");
            // Moving the clock runs delayed main-thread work, and the real sleep gives the app's
            // own threads time to make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper until no background task is left running and nothing is queued.
     */
    public static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            // Both checks are needed in the same round: a task that ends after idle() may post new
            // messages to the main looper, so the loop returns only once nothing is running and
            // nothing is queued.
            looper.idle();
            if (running.get() == 0 && looper.isIdle())
                return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Reached after 20 s of real time, for example when a task never returns or keeps posting
        // new messages.
        throw new AssertionError("background work did not finish");
    }
}
