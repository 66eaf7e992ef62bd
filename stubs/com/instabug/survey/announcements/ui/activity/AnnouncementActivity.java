// Stand-in for the Instabug SDK (com.instabug.*): the screen of an announcement (extra "announcement"; the
// SurveyPlugin starts it): its title and a done button that submits it through the app's AnnouncementPresenter.
package com.instabug.survey.announcements.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.instabug.library.Instabug;
import com.instabug.survey.R;

import app.sdk.survey.announcement.models.Announcement;
import survey.announcement.view.AnnouncementListener;
import survey.announcement.view.AnnouncementPresenter;
import survey.announcement.view.AnnouncementView;

public class AnnouncementActivity extends AppCompatActivity implements AnnouncementView, AnnouncementListener {
    public AnnouncementPresenter presenter;
    public Announcement announcement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instabug.applicationContext = getApplicationContext();
        presenter = new AnnouncementPresenter(this);
        setContentView(R.layout.instabug_announcement_activity);
        showAnnouncement((Announcement) getIntent().getSerializableExtra("announcement"));
    }

    @Override
    public void showAnnouncement(final Announcement announcement) {
        this.announcement = announcement;
        ((TextView) findViewById(R.id.instabug_announcement_title)).setText(announcement.title);
        Button done = findViewById(R.id.instabug_btn_submit);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAnnouncement(announcement);
            }
        });
        presenter.setSubmitting(true);
    }

    @Override
    public void dismissAnnouncement(Announcement announcement) {
        presenter.submitAnnouncement(announcement);
        finishActivity();
    }

    @Override
    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    @Override
    public void setNavigationBarColor(int color) {
        getWindow().setNavigationBarColor(color);
    }

    @Override
    public void setSubmitting(boolean submitting) {
        presenter.setSubmitting(submitting);
    }

    @Override
    public AppCompatActivity getViewContext() {
        return this;
    }

    @Override
    public void finishActivity() {
        finish();
    }
}
