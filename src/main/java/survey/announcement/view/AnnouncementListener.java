/*
 * Contract for showing and for dismissing a given announcement.
 */
package survey.announcement.view;

import app.sdk.survey.announcement.models.Announcement;

public interface AnnouncementListener {

    void showAnnouncement(Announcement announcement);

    void dismissAnnouncement(Announcement announcement);

}
