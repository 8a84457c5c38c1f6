/*
 * Runs one screen of the app for the start command. System properties choose the login role, the
 * activity class and its intent extras, Host logs in and syncs the config, and Robolectric builds
 * the activity. The main looper is then moved forward one second at a time with a settle after
 * each step, so delayed work and the background tasks it starts both finish. After that it prints
 * the visible view tree, any showing dialog, the last toast and the next started activity, draws
 * the window to a PNG and stops the stub server.
 */
package net.selsavan.eisdigital;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The start command (see README): logs in against the stub server as -Drole, launches -Dactivity
 * with -Dextras ("name=value;..." where a value is text, int:N, bool:B or CLASS:{json}, and
 * {server} stands for the stub server's URL), runs its background work to the end, prints the
 * visible views and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Host.start has to come first: it installs the counting AsyncTask executor and stores the
        // session the activity reads when it is created.
        StubServer server = Host.start(System.getProperty("role", "Student"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                Class.forName(System.getProperty("activity", "com.selsavan.openlms.dashboard.DashboardActivity")));
        // An unset or empty property splits into one empty element, which the loop skips.
        String extras = System.getProperty("extras", "");
        for (String extra : extras.split(";")) {
            if (extra.isEmpty())
                continue;
            // Splits at the first '=', so a value may itself contain '='; an extra without '='
            // gives indexOf -1 and substring throws.
            String name = extra.substring(0, extra.indexOf('='));
            // {server} is replaced before the type is chosen, so it also works inside a JSON
            // value; for example "page=int:3" becomes an Integer extra 3 named page.
            String value = extra.substring(extra.indexOf('=') + 1).replace("{server}", server.url());
            if (value.startsWith("int:"))
                intent.putExtra(name, Integer.parseInt(value.substring(4)));
            else if (value.startsWith("bool:"))
                intent.putExtra(name, Boolean.parseBoolean(value.substring(5)));
            else if (value.matches("[\\w.]+:\\{.*"))
                intent.putExtra(name, (Serializable) new Gson().fromJson(value.substring(value.indexOf(':') + 1),
                        Class.forName(value.substring(0, value.indexOf(':')))));
            else
                intent.putExtra(name, value);
        }
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // view tree exists when printing starts.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        Host.settle();
        // work the screen schedules for later (the home screen checks for the config after 3 s)
        for (int second = 0; second < 5; second++) {
            // idleFor moves the looper clock forward, so callbacks posted with a delay of up to 5
            // s run; the settle after each step lets any tasks they start finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Host.settle();
        }

        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
        if (ShadowToast.getLatestToast() != null)
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null)
            System.out.println("== started: " + next);

        View root = activity.getWindow().getDecorView();
        try {
            // A window that was never laid out measures 0 by 0, and createBitmap rejects zero
            // sizes, so each side is at least 1.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== window saved as target/start.png");
        } catch (Throwable e) {
            System.out.println("== no PNG: " + e);
        }
        server.stop();
    }

    /**
     * Depth first, indenting two spaces per level; an invisible view is skipped together with its
     * subtree, and a visible view with neither id nor text is not printed but its children still
     * are.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Ids of 0 or below, including View.NO_ID, are not looked up.
        String id = view.getId() > 0 && view.getResources() != null ? nameOf(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty())
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }

    /**
     * Ids that are not resource entries, such as generated ones, make the lookup throw, so the
     * number is shown after '#' instead.
     */
    private static String nameOf(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "#" + view.getId();
        }
    }
}
