// Stand-in for the Instabug SDK (com.instabug.*): the surveys plugin. It sets up the app's survey and announcement
// state, and woken with a session it shows the next survey put in (else the next announcement) through the
// PresentationManager, while the app's survey settings allow it. The SDK fetches them from its servers; here a test
// or the run puts them in.
package com.instabug.survey;

import android.content.Context;
import android.content.Intent;

import com.instabug.library.PresentationManager;
import com.instabug.library.core.plugin.Plugin;
import com.instabug.survey.announcements.ui.activity.AnnouncementActivity;
import com.instabug.survey.models.Survey;
import com.instabug.survey.ui.SurveyActivity;

import java.util.ArrayList;
import java.util.List;

import app.sdk.survey.announcement.models.Announcement;
import app.sdk.survey.announcement.settings.AnnouncementPreferences;
import survey.state.SurveyPreferences;
import survey.state.SurveyState;
import survey.state.SurveyStore;
import survey.util.SurveyUtils;

public class SurveyPlugin extends Plugin {
    public static final List<Survey> surveys = new ArrayList<>();
    public static final List<Announcement> announcements = new ArrayList<>();

    public SurveyPlugin(Context appContext) {
        super(appContext);
        SurveyState.instance = new SurveyState();
        SurveyPreferences.instance = new SurveyPreferences(appContext);
        AnnouncementPreferences.instance = new AnnouncementPreferences(appContext);
    }

    @Override
    public void wake() {
        if (!SurveyUtils.isSurveysEnabled() || !SurveyStore.isEnabled() || SurveyStore.isVisible()) {
            return;
        }
        final Intent intent;
        if (!surveys.isEmpty()) {
            intent = SurveyActivity.newIntent(getAppContext(), surveys.remove(0));
        } else if (!announcements.isEmpty()) {
            intent = new Intent(getAppContext(), AnnouncementActivity.class).putExtra("announcement", announcements.remove(0));
        } else {
            return;
        }
        PresentationManager.getInstance().show(new Runnable() {
            @Override
            public void run() {
                getAppContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    @Override
    public void sleep() {
    }
}
