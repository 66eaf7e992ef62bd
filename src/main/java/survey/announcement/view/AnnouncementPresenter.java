/*
 * Submits an announcement and sets a bar colour on the attached view. submitAnnouncement first
 * saves the announcement through the cache manager and stores the current time in the announcement
 * preferences. It then checks that the view is still attached, starts the submitter service and
 * clears the view's submitting state. setSubmitting applies the theme's secondary colour to one
 * system bar.
 */
package survey.announcement.view;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.instabug.library.core.ui.BasePresenter;
import com.instabug.survey.announcements.cache.AnnouncementCacheManager;
import com.instabug.survey.announcements.network.InstabugAnnouncementSubmitterService;

import app.sdk.core.util.color.ColorResolver;
import app.sdk.survey.announcement.models.Announcement;
import app.sdk.survey.announcement.settings.AnnouncementPreferences;
import app.sdk.survey.theme.ThemeColor;

public class AnnouncementPresenter extends BasePresenter<AnnouncementView> {

    public AnnouncementPresenter(AnnouncementView view) {
        super(view);
    }

    /**
     * The cache update and the timestamp are written before the view check, so they are kept even
     * when the view is already gone.
     */
    public final void submitAnnouncement(Announcement announcement) {
        AnnouncementCacheManager.updateAnnouncement(announcement);
        AnnouncementPreferences preferences = AnnouncementPreferences.instance;
        long currentTimeMillis = System.currentTimeMillis();
        preferences.editor.putLong("last_announcement_time", currentTimeMillis);
        preferences.editor.apply();

        AnnouncementView view = this.view.get();
        if (view == null || view.getViewContext() == null) return;

        // Only announcements whose type equals 100 have their cached assets deleted before the
        // service is started.
        if (announcement.type == 100) {
            AnnouncementCacheManager.deleteAnnouncementAssets();
        }

        Intent intent = new Intent(view.getViewContext(), InstabugAnnouncementSubmitterService.class);
        InstabugAnnouncementSubmitterService.a(view.getViewContext(), intent);

        // Reached only when the view and its context exist, so a detached view is never updated.
        view.setSubmitting(false);
    }

    public void setSubmitting(boolean isSubmitting) {
        AnnouncementView view = this.view.get();
        if (view == null || view.getViewContext() == null) return;

        FragmentActivity activity = view.getViewContext();
        if (activity == null) return;

        int secondaryColor = ColorResolver.resolveColor(activity, ThemeColor.SECONDARY);
        // true colours the navigation bar and false colours the status bar, both with the same
        // secondary colour.
        if (isSubmitting) {
            view.setNavigationBarColor(secondaryColor);
        } else {
            view.setStatusBarColor(secondaryColor);
        }
    }
}
