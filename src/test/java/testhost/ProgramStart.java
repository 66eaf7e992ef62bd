package testhost;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the program under Robolectric (README: "Start"): the application, with the servers' stand-in answering
 * from the JSON file named by -Danswers=FILE ({"GET /path": {...}, "POST /path": {...}}), and prints what started.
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
                String[] key = answer.getKey().split(" ", 2);
                host.server().answer(key[0], key[1], answer.getValue().toString());
            }
        }
        System.out.println("Started " + RuntimeEnvironment.getApplication().getClass().getName());
    }
}
