/*
 * Loads canned server answers from an optional JSON file into the test host's server, then
 * launches the app as the launcher would and follows at most one more screen, printing each class
 * that starts. The answers are registered before any activity is built, so requests made during
 * the first setup already find them. After each setup, the main looper runs two seconds of
 * simulated time so posted work and any follow-on navigation happen before the next started intent
 * is read.
 */
package testhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import java.nio.file.Files;
import java.time.Duration;
import java.nio.file.Paths;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the program under Robolectric (README: "Start"): its launcher activity, started as the system's launcher starts
 * it, then the screen it routes to, with the servers' stand-in answering from the JSON file named by -Danswers=FILE
 * ({"GET /path": {...}, "POST /path": {...}}), and prints what started.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void start() throws Exception {
        String answers = System.getProperty("answers");
        if (answers != null) {
            JsonObject all = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(answers)), "UTF-8"), JsonObject.class);
            for (Map.Entry<String, JsonElement> answer : all.entrySet()) {
                // The key splits only at its first space, so "GET /a b" gives method GET and path
                // "/a b". A key with no space leaves no key[1] and throws. The value is passed on
                // as compact JSON text.
                String[] key = answer.getKey().split(" ", 2);
                host.server().answer(key[0], key[1], answer.getValue().toString());
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Started " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Covers at most two screens: the launcher activity and the one it starts. The loop ends
        // early when the package has no launch intent or when nothing new was started.
        for (int screen = 0; screen < 2 && intent != null; screen++) {
            // Only the intent's component class name is used to build the activity, so the intent
            // must name one.
            Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Robolectric.buildActivity(activity, intent).setup();
            System.out.println("Started " + activity.getName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            intent = shadowOf(app).getNextStartedActivity();
        }
    }
}
