/*
 * Records user gestures and screen changes as steps grouped by screen, as one shared instance. On
 * creation it clears the steps directory on an IO thread. It also subscribes to core events so
 * that a finished session trims the queue. recordEvent decides whether a new screen group is
 * needed before each step is added. Trimming keeps at most 20 groups when screenshots are enabled,
 * and at most 100 steps in all.
 */
package app.steps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;

import com.instabug.library.Instabug;
import com.instabug.library.core.InstabugCore;
import com.instabug.library.core.eventbus.coreeventbus.SDKCoreEvent;
import com.instabug.library.core.eventbus.coreeventbus.SDKCoreEventSubscriber;
import com.instabug.library.settings.SettingsManager;
import com.instabug.library.tracking.InstabugInternalTrackingDelegate;
import com.instabug.library.util.DiskUtils;
import com.instabug.library.util.InstabugSDKLogger;
import com.instabug.library.util.threading.PoolProvider;
import com.instabug.library.visualusersteps.VisualUserStepsHelper;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import io.reactivex.functions.Consumer;

import java.util.List;

import app.lifecycle.gesture.GestureType;

public class VisualUserStepsManager {

    /**
     * Created on the first getInstance call and then reused.
     */
    public static VisualUserStepsManager instance;
    /**
     * Shared by all groups; it is incremented before use, so group ids start at "1".
     */
    public static int screenCounter;
    public StepQueue stepQueue = new StepQueue();

    @SuppressLint("CheckResult")
    public VisualUserStepsManager() {
        PoolProvider.postIOTask(new Runnable() {
            @Override
            @SuppressFBWarnings("RV_RETURN_VALUE_IGNORED")
            public void run() {
                DiskUtils.getCleanDirectoryObservable(VisualUserStepsHelper.getVisualUserStepsDirectory(Instabug.getApplicationContext()))
                        .subscribe(new Consumer<List>() {
                            @Override
                            public void accept(List list) throws Exception {
                                // A list left after cleaning means some files could not be
                                // removed, so it is only logged.
                                if (list != null && !list.isEmpty()) {
                                    InstabugSDKLogger.w(VisualUserStepsManager.class, "Can't clean visual user steps directory");
                                }
                            }
                        });
            }
        });
        SDKCoreEventSubscriber.subscribe(new Consumer<SDKCoreEvent>() {
            @Override
            public void accept(SDKCoreEvent sdkCoreEvent) throws Exception {
                // Trimming runs only at the end of a session, so the limits are exceeded while a
                // session is still going.
                if (sdkCoreEvent.getType().equals("session")
                        && sdkCoreEvent.getValue().equals("finished")) {
                    trimSteps();
                }
            }
        });
    }

    public static VisualUserStepsManager getInstance() {
        if (instance == null) {
            instance = new VisualUserStepsManager();
        }
        return instance;
    }

    public void recordEvent(GestureType type, String path, String targetString) {
        // While the foreground is busy, events are dropped entirely and no step or group is
        // created.
        if (InstabugCore.isForegroundBusy()) {
            return;
        }

        switch (type) {
            case ACTIVITY_CREATED:
            case FRAGMENT_ATTACHED:
                startScreen(path);
                addStep(type, path, targetString);
                break;
            case ACTIVITY_RESUMED:
            case FRAGMENT_RESUMED:
                // The first resume after a create stays in the group that the create opened. A
                // later resume in a group that already holds one starts a new group.
                if (stepQueue.lastStep() == null || stepQueue.lastStep().resumed) {
                    startScreen(path);
                }
                if (SettingsManager.getInstance().isReproStepsScreenshotEnabled()){
                    final Activity topActivity = InstabugInternalTrackingDelegate.getInstance().getTargetActivity();
                    // The top activity is taken now, but the screenshot task runs 500 ms later on
                    // the Looper of the current thread.
                    new Handler().postDelayed(new ScreenshotTask(this, topActivity), 500);
                }
                addStep(type, path, targetString);
                break;
            default:
                addStep(type, path, targetString);
                break;
        }
    }

    private void addStep(GestureType type, String path, String target) {
        // Makes sure a group exists, so the lastStep calls below are never null.
        if (stepQueue.lastStep() == null) {
            startScreen(path);
        }
        Step.Builder builder = Step.create(type);
        builder.path = path;
        builder.groupId = stepQueue.lastStep().id;
        builder.targetString = target;
        Step step = builder.build();
        StepGroup lastGroup = stepQueue.lastStep();
        lastGroup.steps.add(step);
        // Marks the group so that the next resume event opens a new group.
        if (step.stepType.equals(GestureType.ACTIVITY_RESUMED) || step.stepType.equals(GestureType.FRAGMENT_RESUMED)) {
            lastGroup.resumed = true;
        }
        // Kept in step with the group lists, because trimSteps and dropOldest both depend on this
        // count.
        stepQueue.stepCount++;
    }

    private void startScreen(String title) {
        // The path passed in becomes the group name.
        stepQueue.steps.add(new StepGroup(String.valueOf(++screenCounter), title));
    }

    private void trimSteps() {
        if (SettingsManager.getInstance().isReproStepsScreenshotEnabled() && stepQueue.steps.size() > 20) {
            // With 23 groups, 3 of the oldest are dropped, and dropOldest lowers stepCount by
            // their sizes.
            int extraSteps = stepQueue.steps.size() - 20;
            for (int i = 0; i < extraSteps; i++) {
                stepQueue.dropOldest();
            }
        }
        //limit number of steps to 100 and drop oldest screen
        while (stepQueue.stepCount > 100) {
            // Removes one step at a time from the oldest group, or the whole group once it holds
            // one step or none. With a count of 102 and oldest groups of sizes 2 and 1, the first
            // pass drops a step to make 101, and the second drops the now one-step group to make
            // 100.
            StepGroup oldest = stepQueue.steps.getFirst();
            if (oldest.steps.size() > 1) {
                stepQueue.stepCount--;
                oldest.steps.removeFirst();
            } else {
                stepQueue.dropOldest();
            }
        }
    }

}
