// Stand-in for the Instabug SDK (com.instabug.*): the ways the SDK is invoked (shake, floating button) and their
// settings. start() sets the app's ShakeInvocationController and FloatingButtonPresenter going with this manager
// as their listener; an invocation opens the prompt (InstabugDialogActivity) with the options of getPromptOptions().
package com.instabug.library.invocation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.instabug.featuresrequest.ui.FeaturesRequestActivity;
import com.instabug.library.Instabug;
import com.instabug.library.R;
import com.instabug.library.core.plugin.PluginPromptOption;
import com.instabug.library.invocation.invocationdialog.InstabugDialogActivity;
import com.instabug.library.invocation.util.InstabugFloatingButtonEdge;

import java.util.Arrays;
import java.util.List;

import app.chat.ChatHelper;
import app.invocation.InvocationListener;
import app.invocation.ui.FloatingButtonPresenter;
import app.invocation.ui.ShakeInvocationController;
import bug.reporting.BugInvocationListener;
import bug.reporting.FeedbackInvocationListener;

public class InvocationManager implements InvocationListener {
    public static InvocationManager instance;
    public final InvocationSettings settings = new InvocationSettings();
    public InstabugInvocationEvent[] events = {InstabugInvocationEvent.SHAKE};
    public ShakeInvocationController shakeController;
    public FloatingButtonPresenter floatingButton;

    public static InvocationManager getInstance() {
        if (instance == null) {
            instance = new InvocationManager();
        }
        return instance;
    }

    public InvocationSettings getCurrentInvocationSettings() {
        return settings;
    }

    public InstabugInvocationEvent[] getCurrentInstabugInvocationEvents() {
        return events;
    }

    /** Starts listening to the invocation events that are set, once. */
    public void start(Context context) {
        if (shakeController == null && Arrays.asList(events).contains(InstabugInvocationEvent.SHAKE)) {
            shakeController = new ShakeInvocationController(context, this);
            shakeController.listen();
        }
        if (floatingButton == null && Arrays.asList(events).contains(InstabugInvocationEvent.FLOATING_BUTTON)) {
            floatingButton = new FloatingButtonPresenter(this);
            floatingButton.attach();
        }
    }

    @Override
    public void onInvocationRequested() {
        onInvocationRequested(null);
    }

    /** Opens the invocation prompt. */
    @Override
    public void onInvocationRequested(Uri screenshotUri) {
        Context context = Instabug.getApplicationContext();
        context.startActivity(InstabugDialogActivity.getIntent(context, null, screenshotUri, null, false));
    }

    /**
     * The prompt's options: a bug report and feedback (the app's BugInvocationListener and
     * FeedbackInvocationListener), feature requests and the support chats.
     */
    public List<PluginPromptOption> getPromptOptions(final Context context) {
        return Arrays.asList(
                new PluginPromptOption(R.string.instabug_str_bug_header, new BugInvocationListener(context)),
                new PluginPromptOption(R.string.instabug_str_feedback_header, new FeedbackInvocationListener(context)),
                new PluginPromptOption(R.string.instabug_str_request_feature, new PluginPromptOption.OnInvocationListener() {
                    @Override
                    public void onInvoke(Uri screenshotUri) {
                        context.startActivity(new Intent(context, FeaturesRequestActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }),
                new PluginPromptOption(R.string.instabug_str_ask_question, new PluginPromptOption.OnInvocationListener() {
                    @Override
                    public void onInvoke(Uri screenshotUri) {
                        context.startActivity(ChatHelper.createChatIntent(context));
                    }
                }));
    }

    public enum InstabugInvocationEvent {
        SHAKE,
        FLOATING_BUTTON
    }

    public static class InvocationSettings {
        public final FloatingButtonParams floatingButtonParams = new FloatingButtonParams();

        public FloatingButtonParams getFloatingButtonParams() {
            return floatingButtonParams;
        }
    }

    public static class FloatingButtonParams {
        public InstabugFloatingButtonEdge edge = InstabugFloatingButtonEdge.RIGHT;
        public int margin = 250;
    }
}
