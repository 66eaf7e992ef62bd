/*
 * Mirrors the bug invocation flow for feedback. It fires the SDK-invoked callback if set, prepares
 * the shared BugSession draft, tags the draft with the English feedback header and may capture a
 * target-activity screenshot. When feedback has sub-categories it shows the shared SoundPlayer
 * with a title built through PlaceHolderUtils from REPORT_FEEDBACK. Otherwise it starts the
 * invocation dialog activity and then the feedback screen.
 */
package bug.reporting;

import android.content.Context;
import android.net.Uri;

import com.instabug.bug.R;
import com.instabug.bug.model.ReportCategory;
import com.instabug.library.Instabug;
import com.instabug.library.InstabugCustomTextPlaceHolder;
import com.instabug.library.core.InstabugCore;
import com.instabug.library.core.plugin.PluginPromptOption;
import com.instabug.library.invocation.invocationdialog.InstabugDialogActivity;
import com.instabug.library.util.InstabugSDKLogger;
import com.instabug.library.util.LocaleUtils;
import com.instabug.library.util.PlaceHolderUtils;

import bug.reporting.model.ReportType;

import common.report.intents.ReportIntentFactory;

import java.util.Locale;

/**
 * A listener for trigger feedback reporting
 */
public final class FeedbackInvocationListener implements PluginPromptOption.OnInvocationListener {

    public final Context context;

    public FeedbackInvocationListener(Context context) {
        this.context = context;
    }


    @Override
    public void onInvoke(Uri screenshotUri) {
        if (InstabugCore.getOnSdkInvokedCallback() != null) {
            InstabugCore.getOnSdkInvokedCallback().onSdkInvoked();
        }

        InstabugSDKLogger.d(ReportUtils.class, "Handle invocation request new feedback");
        // This runs first because it initializes BugSession, and the next line writes to its
        // draft.
        ReportUtils.prepareInvocation(screenshotUri);
        // Forcing English keeps the stored category label independent of the app's display locale,
        // which is used only for the prompt title below.
        BugSession.instance.draft.categories.add(LocaleUtils.getLocaleStringResource(new Locale("en"), R.string.instabug_str_feedback_header, context));
        ReportUtils.cleanUpTargetActivity();

        if (ReportCategory.hasSubCategories(ReportType.FEEDBACK)) {
            // lazily create the shared instance
            SoundPlayer soundPlayer = SoundPlayer.instance;
            if (soundPlayer == null) {
                soundPlayer = new SoundPlayer();
                SoundPlayer.instance = soundPlayer;
            }

            String promptOptionTitle = LocaleUtils.getLocaleStringResource(Instabug.getLocale(context),
                    R.string.instabug_str_feedback_header, context);

            soundPlayer.show(context, PlaceHolderUtils.getPlaceHolder(
                    InstabugCustomTextPlaceHolder.Key.REPORT_FEEDBACK,
                    promptOptionTitle
            ), screenshotUri, ReportType.FEEDBACK);
        } else {
            // Both activities are started in this order when feedback has no sub-categories, so no
            // category choice is offered.
            context.startActivity(InstabugDialogActivity.getIntent(context, null, null, null, true));
            context.startActivity(ReportIntentFactory.createFeedbackIntent(context));
        }
    }
}
