/*
 * Serializable, so a whole announcement can be put into a Bundle or an Intent.
 */
package app.sdk.survey.announcement.models;

import java.io.Serializable;

/**
 * An announcement to the app's users: its type (100: what's new, with assets) and title.
 */
public class Announcement implements Serializable {
    public long id;
    public int type;
    public String title;
}
