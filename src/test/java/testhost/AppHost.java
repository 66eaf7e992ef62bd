package testhost;

import android.app.Application;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import org.junit.rules.ExternalResource;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import standin.server.ServerStandIn;

/**
 * What the device does for the app around each Robolectric test: the providers of the merged manifest start the
 * process lifecycle and WorkManager (Robolectric doesn't start providers), the process starts Koin only once
 * (Robolectric makes a new application per test in the same class loader), and the servers' stand-in answers.
 */
public class AppHost extends ExternalResource {

    private ServerStandIn server;

    @Override
    protected void before() {
        server = ServerStandIn.get();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // WorkManager as its initializer makes it, over a database of this test's own
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
    }

    @Override
    protected void after() {
        // the process lifecycle outlives the test: the application's observer goes with the application
        ProcessLifecycleOwner.get().getLifecycle().removeObserver((LifecycleObserver) RuntimeEnvironment.getApplication());
        GlobalContext.INSTANCE.stopKoin();
    }

    public ServerStandIn server() {
        return server;
    }
}
