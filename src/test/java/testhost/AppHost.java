/*
 * A JUnit rule that sets up, around each Robolectric test, what the device and process would
 * provide. before() resets the shared ServerStandIn, sends all RxJava schedulers to a thread pool
 * owned by the test, marks the network as online and validated, starts the process lifecycle and
 * installs a WorkManager. after() undoes this in order: it restores the crash handler, detaches
 * the application and stops Koin, resets static caches by reflection, cancels work, and shuts down
 * and awaits every pool before clearing the RxJava hooks. The static helpers write login
 * preferences, pace the microphone, deliver taps and poll the main looper for asynchronous
 * results.
 */
package testhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import androidx.core.app.JobIntentService;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.lifecycle.CrashHandler;
import com.brasaren.vpsjangipur.base.ElsaApplication;
import com.bumptech.glide.Glide;
import com.paytm.pgsdk.PaytmPGService;
import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import org.junit.rules.ExternalResource;
import org.jetbrains.anko.AsyncKt;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import standin.server.ServerStandIn;

/**
 * What the device does for the app around each Robolectric test: the providers of the merged manifest start the
 * process lifecycle and WorkManager (Robolectric doesn't start providers), the process starts Koin only once
 * (Robolectric makes a new application per test in the same class loader), and the servers' stand-in answers.
 */
public class AppHost extends ExternalResource {

    /**
     * One shared server, reset by before() and handed to tests by server(); the other fields are
     * created in before() and released in after().
     */
    private ServerStandIn server;
    private ExecutorService workers;
    private ScheduledExecutorService rxThreads;
    private Thread.UncaughtExceptionHandler handlerFound;

    @Override
    protected void before() {
        server = ServerStandIn.get();
        // Reset before each test, so answers and requests registered by an earlier test do not
        // carry over.
        server.reset();
        // the default handler as it was before this test's process start put the app's crash handler around it
        handlerFound = Thread.getDefaultUncaughtExceptionHandler();
        while (handlerFound instanceof CrashHandler) handlerFound = ((CrashHandler) handlerFound).defaultHandler;
        // RxJava's schedulers run this test's work on threads of its own, which end with it
        rxThreads = Executors.newScheduledThreadPool(16);
        // The true argument makes workers interruptible, so shutdownNow() in after() can interrupt
        // tasks still running.
        Scheduler rx = Schedulers.from(rxThreads, true);
        // All four scheduler hooks return the same scheduler, so io, computation, new-thread and
        // single work all runs on rxThreads and ends with them.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> rx);
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> rx);
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> rx);
        RxJavaPlugins.setSingleSchedulerHandler(scheduler -> rx);
        Application app = RuntimeEnvironment.getApplication();
        // the process's name (Robolectric leaves it unset when the manifest's application holds a meta-data, and
        // WorkManager then takes this for a secondary process and runs nothing)
        app.getApplicationInfo().processName = app.getPackageName();
        // the device is online: its network validated, as WorkManager's network constraint asks from API 26
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The capabilities are attached to the active network, which is the one the app's
        // connectivity checks query.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // Runs the initializer's onCreate, which hooks ProcessLifecycleOwner to the application's
        // activity callbacks.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // WorkManager as its initializer makes it, over a database of this test's own
        workers = Executors.newFixedThreadPool(2);
        Configuration configuration = new Configuration.Builder().setExecutor(workers).build();
        // setDelegate makes WorkManager.getInstance return this instance instead of building one
        // from the manifest.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
    }

    @Override
    protected void after() {
        // Restored first, so a failure later in teardown still leaves the handler found before the
        // test.
        Thread.setDefaultUncaughtExceptionHandler(handlerFound);
        // the process ends: its application no longer hears the process lifecycle, which outlives the test
        Application app = RuntimeEnvironment.getApplication();
        if (app instanceof LifecycleObserver) ProcessLifecycleOwner.get().getLifecycle().removeObserver((LifecycleObserver) app);
        // Koin refuses to start while a context is still started, so stopping it here lets the
        // next test's application start Koin again.
        GlobalContext.INSTANCE.stopKoin();
        // and what else lives in static fields starts anew, as in a new process: the app's own caches, the process
        // lifecycle (an activity a test left started would keep it from starting again), the local broadcasts, the
        // job enqueuers (holding an earlier test's scheduler), FileProvider's roots (an earlier test's directories), the
        // view-model factory and Glide (an earlier application)
        if (app instanceof ElsaApplication) ((ElsaApplication) app).initComponents();
        Object owner = ProcessLifecycleOwner.get();
        set(ProcessLifecycleOwner.class, owner, "mStartedCounter", 0);
        set(ProcessLifecycleOwner.class, owner, "mResumedCounter", 0);
        set(ProcessLifecycleOwner.class, owner, "mPauseSent", true);
        set(ProcessLifecycleOwner.class, owner, "mStopSent", true);
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).setCurrentState(Lifecycle.State.CREATED);
        set(LocalBroadcastManager.class, null, "mInstance", null);
        set(ViewModelProvider.AndroidViewModelFactory.class, null, "sInstance", null);
        try {
            // Both maps are private statics, reached by reflection; a missing field becomes an
            // IllegalStateException that fails the teardown instead of leaving stale entries.
            Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
            enqueuers.setAccessible(true);
            ((Map<?, ?>) enqueuers.get(null)).clear();
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Glide.tearDown();
        // the process's work ends with it: none of it posts to the servers' stand-in in the next test
        WorkManager.getInstance(app).cancelAllWork();
        workers.shutdown();
        // and so does what it started on RxJava's schedulers, Anko's doAsync pool and the PDF pager's downloads: none of
        // it delivers to the next test
        rxThreads.shutdownNow();
        // The old executor is read before a fresh cached pool replaces it, so code that runs later
        // finds a working executor while the old one is interrupted and drained.
        ExecutorService anko = (ExecutorService) get(AsyncKt.class, "backgroundExecutor");
        set(AsyncKt.class, null, "backgroundExecutor", Executors.newCachedThreadPool());
        anko.shutdownNow();
        // The same swap for the PDF pager's download executor.
        ExecutorService downloads = (ExecutorService) get(RemotePDFViewPager.class, "downloads");
        set(RemotePDFViewPager.class, null, "downloads", Executors.newCachedThreadPool());
        downloads.shutdownNow();
        try {
            // Each pool gets up to 10 seconds, so teardown waits at most 40 seconds in all.
            workers.awaitTermination(10, TimeUnit.SECONDS);
            rxThreads.awaitTermination(10, TimeUnit.SECONDS);
            anko.awaitTermination(10, TimeUnit.SECONDS);
            downloads.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Null handlers give RxJava back its own default schedulers.
        RxJavaPlugins.setIoSchedulerHandler(null);
        RxJavaPlugins.setComputationSchedulerHandler(null);
        RxJavaPlugins.setNewThreadSchedulerHandler(null);
        RxJavaPlugins.setSingleSchedulerHandler(null);
        // what the test set on the stand-ins lasts only for it
        set(PaytmPGService.class, null, "paidBankTransactionId", null);
    }

    /**
     * Reads a static field, whatever its access modifier; reflection failures come back as
     * IllegalStateException.
     */
    private static Object get(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes a field by reflection; a null target means a static field, as every call in after()
     * uses.
     */
    private static void set(Class<?> type, Object target, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The same instance before() reset, valid for the current test.
     */
    public ServerStandIn server() {
        return server;
    }

    /** Leaves the preferences as the app's login does for this user, and returns the profile for further details. */
    public static ProfilePrefs logIn(Application app, String username, String password, int studentId, String role) {
        new SessionPrefs(app).saveCredentials(username, password);
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setStudentId(studentId);
        profile.setUserRole(role);
        return profile;
    }

    /** A microphone giving its samples at a device's pace (Robolectric's gives them at once, without end). */
    public static void pacedMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
    }

    /** A finger's tap near the top left of [view] on [screen], handed in through the window's callback as touches are. */
    public static void tap(Activity screen, View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Window coordinates 5 pixels in from the view's top left corner; for a view at (0, 100)
        // the tap lands at (5, 105).
        float x = location[0] + 5;
        float y = location[1] + 5;
        long time = SystemClock.uptimeMillis();
        // Going through the window's callback hands the touch to the activity's dispatchTouchEvent
        // first, as a real touch would, rather than straight to the view.
        Window.Callback callback = screen.getWindow().getCallback();
        callback.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event is dated 50 ms after the down event, at the same point, so the pair reads
        // as a tap.
        callback.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger's tap on a "Start" button in a plain screen of the app, as a user's step that the gesture tracker records. */
    public static void tapStartInAScreen() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Button start = new Button(screen);
        start.setText("Start");
        screen.setContentView(start);
        // Idling 100 ms lets the new content be laid out so its window location is known; the 500
        // ms afterwards lets the click and anything it posted run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(screen, start);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Idles the main looper until the condition holds (true), or gives up after about 100 rounds (false). */
    public static boolean waitFor(BooleanSupplier what) throws InterruptedException {
        // Each round advances the main looper by 50 ms, checks the condition, then sleeps 30 ms of
        // real time so background threads can post; at most 100 rounds, so about 3 seconds of
        // sleep in all.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (what.getAsBoolean()) return true;
            Thread.sleep(30);
        }
        return false;
    }

    /** Idles the main looper until the supplier gives something (returned), or gives up after about 100 rounds (null). */
    public static <T> T waitFor(Supplier<T> what) throws InterruptedException {
        // The same polling with 100 ms per round; the first non-null value is returned, and null
        // after 100 rounds.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T found = what.get();
            if (found != null) return found;
            Thread.sleep(30);
        }
        return null;
    }
}
